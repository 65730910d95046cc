package com.belroto.tmb;

/**
 * The type byte 0x08 marks styles. There are two entries, 0x00 and 0x01, and a theme name given in
 * the manifest or in code must map to one of them.
 */
public final class R$style {
    public static final int AlertDialogCustom=0x7f080000;
    public static final int Theme_NoBackground_NoTitle=0x7f080001;
}
