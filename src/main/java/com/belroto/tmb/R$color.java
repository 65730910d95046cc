package com.belroto.tmb;

/**
 * The type byte 0x05 marks color resources. The values run from 0x7f050000 to 0x7f050026, giving
 * 0x26 + 1 = 39 entries, one per field.
 */
public final class R$color {
    /**
     * These are static final int constants, so javac copies each value into every class that reads
     * it. A changed value only takes effect after the classes that use it are recompiled.
     */
    public static final int bannerbgcolor=0x7f050012;
    public static final int bar=0x7f050024;
    public static final int black=0x7f050002;
    public static final int blue=0x7f050000;
    public static final int bluehnc=0x7f050008;
    public static final int blueics=0x7f050007;
    public static final int bookdetailbgcolor=0x7f05001e;
    public static final int canvas=0x7f050023;
    public static final int commentbgcolor=0x7f050019;
    public static final int cubtheme=0x7f05000c;
    public static final int datepickerbgcolor=0x7f050010;
    public static final int defaulttextcolor=0x7f05000d;
    public static final int disabled_color=0x7f050017;
    public static final int edittextbgcolor=0x7f050013;
    public static final int edittextbgcolor_2=0x7f050014;
    public static final int edittexthinttextcolor=0x7f050016;
    public static final int edittexttextcolor=0x7f050015;
    public static final int epubtitletextcolor=0x7f050025;
    public static final int followbuttontextcolor=0x7f050022;
    public static final int greendroid=0x7f050006;
    public static final int greenics=0x7f050009;
    public static final int grey=0x7f050001;
    public static final int headerbarcolor=0x7f05000e;
    public static final int lightgreen=0x7f050005;
    public static final int mainbgcolor=0x7f050018;
    public static final int popupdialogbgcolor=0x7f05001d;
    public static final int popupdialogtextcolor=0x7f05001c;
    /**
     * radio_colors shares the color type with the plain colors. Code that passes it where a single
     * color is expected compiles, but the value it resolves to depends on how the resource is
     * defined.
     */
    public static final int radio_colors=0x7f050026;
    public static final int red=0x7f050004;
    public static final int tabheaderbarcolor=0x7f05001f;
    public static final int tabheadertextcolor=0x7f050020;
    public static final int tabheadertextshadowcolor=0x7f050021;
    public static final int tabmenucolor=0x7f05000f;
    public static final int textcolorhighlight=0x7f05000a;
    /**
     * textcolorhighlight and textcolorhighlight_v11 are distinct IDs. A change made to one is not
     * carried over to the other.
     */
    public static final int textcolorhighlight_v11=0x7f05000b;
    public static final int textshadowcolor=0x7f050011;
    public static final int titlebackgroundcolor=0x7f05001a;
    public static final int titletextcolor=0x7f05001b;
    public static final int white=0x7f050003;
}
