package com.belroto.tmb;

/**
 * The type byte 0x04 marks XML resources. searchable is entry 0, the only one of this type.
 */
public final class R$xml {
    public static final int searchable=0x7f040000;
}
