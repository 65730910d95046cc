package com.belroto.share;

/**
 * This class has no members, so no custom attributes are referenced through it.
 */
public final class R$attr {
}
