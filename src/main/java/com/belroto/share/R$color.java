package com.belroto.share;

/**
 * All color IDs share the 0x7f05 prefix, so type byte 0x05 marks them as colors. For example,
 * headerbarcolor 0x7f05000e is entry 14 of that type.
 */
public final class R$color {
    /**
     * Fields are not sorted by value. When looking for the next free entry or a collision, compare
     * the low 16 bits, not the field order.
     */
    public static final int headerbarcolor = 0x7f05000e;
    public static final int bannerbgcolor = 0x7f050012;
    public static final int textshadowcolor = 0x7f050011;
    public static final int datepickerbgcolor = 0x7f050010;
    public static final int tabmenucolor = 0x7f05000f;
    public static final int defaulttextcolor = 0x7f05000d;
    public static final int bluehnc = 0x7f050008;
    public static final int textcolorhighlight = 0x7f05000a;
    public static final int white = 0x7f050003;
    public static final int cubtheme = 0x7f05000c;
    public static final int blue = 0x7f050000;
    public static final int lightgreen = 0x7f050005;
    public static final int greenics = 0x7f050009;
    /**
     * Unlike the plain colors around it, radio_colors is referenced the same way, as a color ID.
     * Whether it resolves to a single color or a state list depends on the resource it names.
     */
    public static final int radio_colors = 0x7f050026;
    public static final int mainbgcolor = 0x7f050018;
    public static final int popupdialogbgcolor = 0x7f05001d;
    public static final int greendroid = 0x7f050006;
    public static final int followbuttontextcolor = 0x7f050022;
    public static final int commentbgcolor = 0x7f050019;
    public static final int bookdetailbgcolor = 0x7f05001e;
    public static final int canvas = 0x7f050023;
    public static final int edittextbgcolor = 0x7f050013;
    public static final int tabheadertextcolor = 0x7f050020;
    public static final int disabled_color = 0x7f050017;
    public static final int epubtitletextcolor = 0x7f050025;
    public static final int tabheaderbarcolor = 0x7f05001f;
    public static final int black = 0x7f050002;
    public static final int red = 0x7f050004;
    public static final int edittextbgcolor_2 = 0x7f050014;
    public static final int grey = 0x7f050001;
    public static final int popupdialogtextcolor = 0x7f05001c;
    public static final int titlebackgroundcolor = 0x7f05001a;
    public static final int edittexthinttextcolor = 0x7f050016;
    /**
     * The _v11 suffix is part of the resource name as it stands. This ID is a separate entry
     * (0x0b) from textcolorhighlight (0x0a), not a variant lookup.
     */
    public static final int textcolorhighlight_v11 = 0x7f05000b;
    public static final int titletextcolor = 0x7f05001b;
    public static final int tabheadertextshadowcolor = 0x7f050021;
    public static final int edittexttextcolor = 0x7f050015;
    public static final int bar = 0x7f050024;
    public static final int blueics = 0x7f050007;
}
