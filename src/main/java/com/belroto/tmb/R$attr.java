package com.belroto.tmb;

/**
 * This class has no fields, so the app defines no custom attributes of its own. Styleables below
 * refer only to android.R.attr entries.
 */
public final class R$attr {
}
