package com.belroto.share;

/**
 * Style IDs carry type byte 0x08.
 */
public final class R$style {
    public static final int AlertDialogCustom=0x7f080000;
    public static final int Theme_NoBackground_NoTitle=0x7f080001;
}
