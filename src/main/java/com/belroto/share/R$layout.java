package com.belroto.share;

/**
 * Layout IDs all carry type byte 0x03. For example, actiontextview 0x7f030000 is entry 0.
 */
public final class R$layout {
    /**
     * Most layouts have a tablet twin whose entry is usually the next index, for example main 0x18
     * and maintablet 0x19. The twin is a separate ID, so code must choose between them explicitly.
     */
    public static final int bannerlayout=0x7f030005;
    /**
     * scollableimageviewlayout is spelled as it stands. References must match it exactly.
     */
    public static final int scollableimageviewlayout=0x7f03002d;
    public static final int imagegallerylayout=0x7f030016;
    public static final int listviewdialoglayout=0x7f030017;
    public static final int actiontextview=0x7f030000;
    public static final int storebooklayout=0x7f030043;
    public static final int storetabsectionviewlayout=0x7f03004f;
    public static final int storetabviewlayout=0x7f030051;
    public static final int storemyfollowbooklayout=0x7f03004b;
    public static final int storebookdetaillayout=0x7f030041;
    /**
     * scannerloaddinglayout keeps this spelling as the resource name.
     */
    public static final int scannerloaddinglayout=0x7f03002c;
    public static final int storebookcellsmalllayout=0x7f03003f;
    public static final int storebookcellrowlayout=0x7f03003d;
    public static final int wishlistcelllayout=0x7f030056;
    public static final int zbarlayoutmain=0x7f03005b;
    public static final int storesearchbooklayout=0x7f03004d;
    public static final int epublistviewdialoglayout=0x7f030012;
    public static final int storeaddcommentviewlayout=0x7f030036;
    public static final int main=0x7f030018;
    public static final int mybooklayout=0x7f03001f;
    public static final int actiontextviewtablet=0x7f030001;
    public static final int askepubviewerlayout=0x7f030002;
    public static final int askepubviewerlayouttablet=0x7f030003;
    public static final int askpdfviewerlayout=0x7f030004;
    public static final int browser=0x7f030006;
    public static final int browseritem=0x7f030007;
    public static final int buttons=0x7f030008;
    public static final int changepasswordlayout=0x7f030009;
    public static final int changepasswordlayouttablet=0x7f03000a;
    public static final int createuserlayout=0x7f03000b;
    public static final int createuserlayouttablet=0x7f03000c;
    public static final int editfollowrowlayout=0x7f03000d;
    public static final int editfollowrowlayouttablet=0x7f03000e;
    public static final int editprofilelayout=0x7f03000f;
    public static final int editprofilelayouttablet=0x7f030010;
    public static final int epubfontrowlayout=0x7f030011;
    public static final int footnotepopuplayout=0x7f030013;
    public static final int gotopage=0x7f030014;
    public static final int header_gradient=0x7f030015;
    public static final int maintablet=0x7f030019;
    public static final int maintabviewlayout=0x7f03001a;
    public static final int maintabviewlayouttablet=0x7f03001b;
    public static final int mupdfmain=0x7f03001c;
    public static final int mybookgridcelllayout=0x7f03001d;
    public static final int mybookgridcelllayouttablet=0x7f03001e;
    public static final int mybooklayouttablet=0x7f030020;
    public static final int mybookrowlayout=0x7f030021;
    public static final int mybookrowlayouttablet=0x7f030022;
    public static final int mycartlayout=0x7f030023;
    public static final int mycartlayouttablet=0x7f030024;
    public static final int mycartrowlayout=0x7f030025;
    public static final int mycartrowlayouttablet=0x7f030026;
    public static final int orientationlistviewlayout=0x7f030027;
    public static final int orientationrowlayout=0x7f030028;
    public static final int outline_entry=0x7f030029;
    public static final int picker_entry=0x7f03002a;
    public static final int relatedbooklayout=0x7f03002b;
    public static final int settinglayout=0x7f03002e;
    public static final int settinglayouttablet=0x7f03002f;
    public static final int settingrowlayout=0x7f030030;
    public static final int settingrowlayouttablet=0x7f030031;
    public static final int spinner_item=0x7f030032;
    public static final int spinner_itemtablet=0x7f030033;
    public static final int spinner_list_item=0x7f030034;
    public static final int spinner_list_itemtablet=0x7f030035;
    public static final int storeaddcommentviewlayouttablet=0x7f030037;
    public static final int storebookcellbannerlayout=0x7f030038;
    public static final int storebookcellloadinglayout=0x7f030039;
    public static final int storebookcellloadinglayouttablet=0x7f03003a;
    public static final int storebookcellrelatedlayout=0x7f03003b;
    public static final int storebookcellrelatedlayouttablet=0x7f03003c;
    public static final int storebookcellrowlayouttablet=0x7f03003e;
    public static final int storebookcellsmalllayouttablet=0x7f030040;
    public static final int storebookdetaillayouttablet=0x7f030042;
    public static final int storebooklayouttablet=0x7f030044;
    public static final int storebookmagazinemainlayout=0x7f030045;
    public static final int storebookmagazinemainlayouttablet=0x7f030046;
    public static final int storecategorycellrowlayout=0x7f030047;
    public static final int storecategorycellrowlayouttablet=0x7f030048;
    public static final int storecommentrowlayout=0x7f030049;
    public static final int storecommentrowlayouttablet=0x7f03004a;
    public static final int storemyfollowbooklayouttablet=0x7f03004c;
    public static final int storesearchbooklayouttablet=0x7f03004e;
    public static final int storetabsectionviewlayouttablet=0x7f030050;
    /**
     * studentrverificationlayout and its tablet form keep this spelling. They are entries 0x52 and
     * 0x53.
     */
    public static final int studentrverificationlayout=0x7f030052;
    public static final int studentrverificationlayouttablet=0x7f030053;
    public static final int webviewclientlayout=0x7f030054;
    public static final int webviewlayout=0x7f030055;
    public static final int wishlistcelllayouttablet=0x7f030057;
    public static final int wishlistmainlayout=0x7f030058;
    public static final int wishlistmainlayouttablet=0x7f030059;
    public static final int youtubeplayerlayout=0x7f03005a;
    public static final int zbarscannerlayout=0x7f03005c;
    public static final int zbarscannerlayouttablet=0x7f03005d;
}
