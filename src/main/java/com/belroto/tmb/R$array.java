package com.belroto.tmb;

/**
 * Each constant is an Android resource ID of the form 0x7fTTEEEE: 0x7f is the app's own package,
 * TT is the resource type (0x07 for string arrays here), and EEEE is the entry index. For example,
 * search_order=0x7f070006 is entry 6 of type 7.
 */
public final class R$array {
    /**
     * Fields are sorted by name, not by value, so the order of the lines says nothing about the
     * order of the entries. The eight values fill 0x00 to 0x07 with no gaps.
     */
    public static final int filter_menu=0x7f070002;
    public static final int search_from=0x7f070003;
    public static final int search_order=0x7f070006;
    public static final int search_price=0x7f070004;
    public static final int search_sort=0x7f070005;
    public static final int setting_menu=0x7f070000;
    /**
     * setting_menu and setting_menu_guest are separate resources. Changing the items of one does
     * not change the other.
     */
    public static final int setting_menu_guest=0x7f070007;
    public static final int sort_menu=0x7f070001;
}
