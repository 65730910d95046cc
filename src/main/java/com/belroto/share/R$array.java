package com.belroto.share;

/**
 * Each constant is a resource ID of the form 0xPPTTEEEE: package byte, type byte, then entry
 * index. For example, 0x7f070002 is package 0x7f, type 0x07, entry 2. Every ID in this class
 * shares type 0x07, so they must never be mixed with IDs from another R class.
 */
public final class R$array {
    /**
     * The declaration order here does not follow entry order. The entry indices alone are what the
     * resource table resolves.
     */
    public static final int filter_menu=0x7f070002;
    public static final int search_from=0x7f070003;
    public static final int search_order=0x7f070006;
    public static final int search_price=0x7f070004;
    public static final int search_sort=0x7f070005;
    public static final int setting_menu=0x7f070000;
    public static final int setting_menu_guest=0x7f070007;
    public static final int sort_menu=0x7f070001;
}
