package com.belroto.share;

/**
 * XML resource IDs carry type byte 0x04. searchable is entry 0 of that type.
 */
public final class R$xml {
    public static final int searchable=0x7f040000;
}
