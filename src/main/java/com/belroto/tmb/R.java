package com.belroto.tmb;

public final class R {
/**
 * Each constant is an Android resource ID of the form 0x7fTTEEEE: 0x7f is the app's own package,
 * TT is the resource type (0x07 for string arrays here), and EEEE is the entry index. For example,
 * search_order=0x7f070006 is entry 6 of type 7.
 */
public static final class array {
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

/**
 * This class has no fields, so the app defines no custom attributes of its own. Styleables below
 * refer only to android.R.attr entries.
 */
public static final class attr {
}

/**
 * The type byte 0x05 marks color resources. The values run from 0x7f050000 to 0x7f050026, giving
 * 0x26 + 1 = 39 entries, one per field.
 */
public static final class color {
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

/**
 * The type byte 0x02 marks drawables. The values span 0x7f020000 to 0x7f0200b9, giving 0xb9 + 1 =
 * 186 entries with no gaps.
 */
public static final class drawable {
    /**
     * Each value must match the entry the packaged resource table holds for that name. If a field
     * is edited here without rebuilding the resources, the ID points at a different image or at
     * none.
     */
    public static final int arrowup=0x7f020000;
    public static final int bg_color_selector=0x7f020001;
    public static final int blank=0x7f020002;
    public static final int book=0x7f020003;
    public static final int busy=0x7f020004;
    public static final int buttontextcolor=0x7f020005;
    public static final int buy_button=0x7f020006;
    public static final int buybutton=0x7f020007;
    public static final int buybutton2=0x7f020008;
    public static final int cart=0x7f020009;
    public static final int cell_back_ipad_light_v3=0x7f02000a;
    public static final int cell_back_ipad_light_v3_click=0x7f02000b;
    public static final int chula_shelf_bg=0x7f02000c;
    public static final int darkdenim3=0x7f02000d;
    public static final int drop_shadow=0x7f02000e;
    public static final int drop_shadow2=0x7f02000f;
    public static final int drop_shadow3=0x7f020010;
    public static final int firstbutton=0x7f020011;
    public static final int firstbuttonclicked=0x7f020012;
    public static final int firstbuttondefault=0x7f020013;
    public static final int followbtn=0x7f020014;
    public static final int ic_add=0x7f020015;
    public static final int ic_arrow_left=0x7f020016;
    public static final int ic_arrow_right=0x7f020017;
    public static final int ic_camera=0x7f020018;
    public static final int ic_cancel=0x7f020019;
    public static final int ic_check=0x7f02001a;
    public static final int ic_close=0x7f02001b;
    public static final int ic_delete=0x7f02001c;
    public static final int ic_launcher=0x7f02001d;
    public static final int ic_list=0x7f02001e;
    public static final int ic_magnifying_glass=0x7f02001f;
    public static final int ic_magnifying_glass2=0x7f020020;
    public static final int ic_meb=0x7f020021;
    public static final int ic_menu_exit=0x7f020022;
    public static final int ic_play_pause=0x7f020023;
    public static final int ic_shopping_cart=0x7f020024;
    /**
     * The tab icons come in groups such as ic_tab_all, ic_tab_all_selected and
     * ic_tab_all_unselected. Each of these is its own ID, so swapping an image means touching
     * every member of the group that is referenced.
     */
    public static final int ic_tab_all=0x7f020025;
    public static final int ic_tab_all_selected=0x7f020026;
    public static final int ic_tab_all_unselected=0x7f020027;
    public static final int ic_tab_archive=0x7f020028;
    public static final int ic_tab_archive_selected=0x7f020029;
    public static final int ic_tab_archive_unselected=0x7f02002a;
    public static final int ic_tab_bestseller=0x7f02002b;
    public static final int ic_tab_bestseller_selected=0x7f02002c;
    public static final int ic_tab_bestseller_unselected=0x7f02002d;
    public static final int ic_tab_camera=0x7f02002e;
    public static final int ic_tab_camera_selected=0x7f02002f;
    public static final int ic_tab_camera_unselected=0x7f020030;
    public static final int ic_tab_cat_selected=0x7f020031;
    public static final int ic_tab_cat_unselected=0x7f020032;
    public static final int ic_tab_categories=0x7f020033;
    public static final int ic_tab_category=0x7f020034;
    public static final int ic_tab_category_selected=0x7f020035;
    public static final int ic_tab_category_unselected=0x7f020036;
    public static final int ic_tab_contact=0x7f020037;
    public static final int ic_tab_contact_selected=0x7f020038;
    public static final int ic_tab_contact_unselected=0x7f020039;
    public static final int ic_tab_feature=0x7f02003a;
    public static final int ic_tab_feature_selected=0x7f02003b;
    /**
     * ic_tab_feature_selected2 and ic_tab_myshelf_selected2 are extra IDs beside the plain
     * _selected ones. Both forms must be kept while anything still refers to either of them.
     */
    public static final int ic_tab_feature_selected2=0x7f02003c;
    public static final int ic_tab_feature_unselected=0x7f02003d;
    public static final int ic_tab_follow=0x7f02003e;
    public static final int ic_tab_follow_selected=0x7f02003f;
    public static final int ic_tab_follow_unselected=0x7f020040;
    public static final int ic_tab_free=0x7f020041;
    public static final int ic_tab_free_selected=0x7f020042;
    public static final int ic_tab_free_unselected=0x7f020043;
    public static final int ic_tab_hall=0x7f020044;
    public static final int ic_tab_hall_selected=0x7f020045;
    public static final int ic_tab_hall_unselected=0x7f020046;
    public static final int ic_tab_hit=0x7f020047;
    public static final int ic_tab_hit_selected=0x7f020048;
    public static final int ic_tab_hit_unselected=0x7f020049;
    public static final int ic_tab_myshelf=0x7f02004a;
    public static final int ic_tab_myshelf_selected=0x7f02004b;
    public static final int ic_tab_myshelf_selected2=0x7f02004c;
    public static final int ic_tab_myshelf_unselected=0x7f02004d;
    public static final int ic_tab_new=0x7f02004e;
    public static final int ic_tab_new_selected=0x7f02004f;
    public static final int ic_tab_new_unselected=0x7f020050;
    public static final int ic_tab_paid=0x7f020051;
    public static final int ic_tab_paid_selected=0x7f020052;
    public static final int ic_tab_paid_unselected=0x7f020053;
    public static final int ic_tab_publisher=0x7f020054;
    public static final int ic_tab_publisher_selected=0x7f020055;
    public static final int ic_tab_publisher_unselected=0x7f020056;
    public static final int ic_tab_publishers=0x7f020057;
    public static final int ic_tab_publishers_selected=0x7f020058;
    public static final int ic_tab_publishers_unselected=0x7f020059;
    public static final int ic_tab_recommend=0x7f02005a;
    public static final int ic_tab_recommend_selected=0x7f02005b;
    public static final int ic_tab_recommend_unselected=0x7f02005c;
    public static final int ic_tab_setting=0x7f02005d;
    public static final int ic_tab_setting_selected=0x7f02005e;
    public static final int ic_tab_setting_unselected=0x7f02005f;
    public static final int ic_tab_web=0x7f020060;
    public static final int ic_tab_web_selected=0x7f020061;
    public static final int ic_tab_web_unselected=0x7f020062;
    public static final int ic_tab_writers=0x7f020063;
    public static final int ic_tab_writers_selected=0x7f020064;
    public static final int ic_tab_writers_unselected=0x7f020065;
    /**
     * The drawable named icon (0x7f020066) and the view ID named icon in R$id (0x7f09007d) are
     * different numbers. Passing R$id.icon where a drawable is expected still compiles, because
     * both are plain ints, but it resolves to the wrong resource.
     */
    public static final int icon=0x7f020066;
    public static final int iconcommentnew=0x7f020067;
    public static final int iconhandleftnew=0x7f020068;
    public static final int iconhandrightnew=0x7f020069;
    public static final int iconmodelandscape=0x7f02006a;
    public static final int iconmodemoon=0x7f02006b;
    public static final int iconmodeorientation=0x7f02006c;
    public static final int iconmodeportrait=0x7f02006d;
    public static final int iconmodesepia=0x7f02006e;
    public static final int iconmodesun=0x7f02006f;
    public static final int icontoc=0x7f020070;
    public static final int iconviewasgrid=0x7f020071;
    public static final int iconviewaslist=0x7f020072;
    public static final int lastbutton=0x7f020073;
    public static final int lastbuttonclicked=0x7f020074;
    public static final int lastbuttondefault=0x7f020075;
    public static final int layout_selector=0x7f020076;
    public static final int list_item_bg_color_1=0x7f020077;
    public static final int list_item_bg_color_2=0x7f020078;
    public static final int list_selector_normal=0x7f020079;
    public static final int login_bg3=0x7f02007a;
    public static final int meblogo=0x7f02007b;
    public static final int meblogodroid=0x7f02007c;
    public static final int meblogodroidxl=0x7f02007d;
    public static final int middlebutton=0x7f02007e;
    public static final int middlebuttonclicked=0x7f02007f;
    public static final int middlebuttondefault=0x7f020080;
    public static final int new_badge1=0x7f020081;
    public static final int page_num=0x7f020082;
    public static final int popup=0x7f020083;
    public static final int popupdialogbgcolorselector=0x7f020084;
    public static final int relatebookbg=0x7f020085;
    public static final int relatebookbgand=0x7f020086;
    public static final int ribbonaward=0x7f020087;
    public static final int ribbonaward_small=0x7f020088;
    public static final int ribbonbestseller=0x7f020089;
    public static final int ribbonbestseller_small=0x7f02008a;
    public static final int ribbonmovie=0x7f02008b;
    public static final int ribbonmovie_small=0x7f02008c;
    public static final int rounded_border=0x7f02008d;
    public static final int row_bg3=0x7f02008e;
    public static final int row_button=0x7f02008f;
    public static final int row_button_odd=0x7f020090;
    public static final int sample_badge=0x7f020091;
    public static final int search=0x7f020092;
    public static final int segment_button=0x7f020093;
    public static final int segment_grey=0x7f020094;
    public static final int segment_grey_focus=0x7f020095;
    public static final int segment_grey_press=0x7f020096;
    /**
     * The segment_radio_* drawables cover left, middle and right positions, each with focus and
     * press variants. Adding a position or a state adds new IDs rather than reusing these.
     */
    public static final int segment_radio_grey_left=0x7f020097;
    public static final int segment_radio_grey_left_focus=0x7f020098;
    public static final int segment_radio_grey_left_press=0x7f020099;
    public static final int segment_radio_grey_middle=0x7f02009a;
    public static final int segment_radio_grey_middle_focus=0x7f02009b;
    public static final int segment_radio_grey_middle_press=0x7f02009c;
    public static final int segment_radio_grey_right=0x7f02009d;
    public static final int segment_radio_grey_right_focus=0x7f02009e;
    public static final int segment_radio_grey_right_press=0x7f02009f;
    public static final int segment_radio_left=0x7f0200a0;
    public static final int segment_radio_middle=0x7f0200a1;
    public static final int segment_radio_right=0x7f0200a2;
    public static final int segment_radio_white_left=0x7f0200a3;
    public static final int segment_radio_white_left_focus=0x7f0200a4;
    public static final int segment_radio_white_left_press=0x7f0200a5;
    public static final int segment_radio_white_middle=0x7f0200a6;
    public static final int segment_radio_white_middle_focus=0x7f0200a7;
    public static final int segment_radio_white_middle_press=0x7f0200a8;
    public static final int segment_radio_white_right=0x7f0200a9;
    public static final int segment_radio_white_right_focus=0x7f0200aa;
    public static final int segment_radio_white_right_press=0x7f0200ab;
    public static final int segment_white=0x7f0200ac;
    public static final int segment_white_focus=0x7f0200ad;
    public static final int shelfbanner=0x7f0200ae;
    public static final int shelfbanner2=0x7f0200af;
    public static final int shopping_cart2=0x7f0200b0;
    public static final int singlebutton=0x7f0200b1;
    public static final int singlebuttonclicked=0x7f0200b2;
    public static final int singlebuttondefault=0x7f0200b3;
    public static final int slider=0x7f0200b4;
    /**
     * The drawable named spinner (0x7f0200b5) and the view ID spinner in R$id (0x7f09007f) share a
     * name but not a value. The two cannot be used in place of each other.
     */
    public static final int spinner=0x7f0200b5;
    public static final int text_color_selector=0x7f0200b6;
    public static final int tiled_background=0x7f0200b7;
    public static final int togglebuttontextcolor=0x7f0200b8;
    public static final int update_badge1=0x7f0200b9;
}

/**
 * The type byte 0x09 marks view IDs. The values run from 0x7f090000 to 0x7f09012d, giving 0x12d +
 * 1 = 302 entries, and each field here uses one of them exactly once.
 */
public static final class id {
    /**
     * findViewById with one of these IDs returns null when the current layout has no view carrying
     * that ID. Moving a view between layouts therefore changes which screens can look it up.
     */
    public static final int ButtonBuy=0x7f0900cf;
    public static final int ButtonCheckOut=0x7f0900d2;
    public static final int ButtonComment=0x7f0900e5;
    public static final int ButtonFollow=0x7f09005b;
    public static final int ButtonLoadMoreComment=0x7f0900e7;
    public static final int ButtonSample=0x7f0900d0;
    public static final int ButtonSubscribe=0x7f0900d1;
    public static final int ImageButtonColorMode=0x7f090044;
    public static final int ImageButtonHand=0x7f090046;
    public static final int ImageButtonOrientation=0x7f090047;
    public static final int ImageButtonShare=0x7f090048;
    public static final int ImageViewBadge=0x7f090080;
    public static final int ImageViewSample=0x7f09007e;
    public static final int ScanButton=0x7f090129;
    /**
     * Names such as TableRow01, TableRow02 and TableRow03 do not follow their values: TableRow03
     * (0x...d4) is lower than TableRow01 (0x...d6). Neither the name nor the value encodes
     * position on screen.
     */
    public static final int TableRow01=0x7f0900d6;
    public static final int TableRow02=0x7f0900d8;
    public static final int TableRow03=0x7f0900d4;
    public static final int TableRowPrice=0x7f0900c6;
    public static final int TableRowRating=0x7f0900c7;
    public static final int TableRowSave=0x7f0900c4;
    public static final int TextView01=0x7f09010b;
    public static final int TextView02=0x7f09010f;
    public static final int TextView03=0x7f09010e;
    public static final int TextViewAuthor=0x7f0900cd;
    public static final int TextViewBookDetail=0x7f0900d3;
    public static final int TextViewCategory=0x7f0900da;
    public static final int TextViewCoverPrice=0x7f0900d7;
    public static final int TextViewDownloadStatus=0x7f0900a3;
    public static final int TextViewFileSize=0x7f0900db;
    public static final int TextViewFileType=0x7f0900df;
    public static final int TextViewISBN=0x7f0900de;
    public static final int TextViewPageCount=0x7f0900d5;
    public static final int TextViewPriceBaht=0x7f0900d9;
    public static final int TextViewYouSave=0x7f0900dc;
    public static final int TextViewYouSaveLabel=0x7f0900dd;
    public static final int actionListView=0x7f0900e0;
    public static final int actionTextView=0x7f090000;
    public static final int backButton=0x7f090126;
    public static final int bannerAdGallery=0x7f0900bc;
    /**
     * bannerCantainer is spelled as it stands here. Any layout that refers to this view must use
     * the same spelling.
     */
    public static final int bannerCantainer=0x7f090031;
    public static final int bannerSpinner=0x7f090032;
    public static final int birthdayDatePicker=0x7f090055;
    public static final int bookAuthorTextView=0x7f090007;
    public static final int bookContainer=0x7f0900f8;
    public static final int bookEmptyTextView=0x7f09009a;
    public static final int bookGridView=0x7f090099;
    public static final int bookListView=0x7f090098;
    /**
     * bookRow1 to bookRow3 are consecutive (0x...f9 to 0x...fb), but bookRow4 is 0x...fd. Code
     * must not derive one row ID from another by adding 1.
     */
    public static final int bookRow1=0x7f0900f9;
    public static final int bookRow2=0x7f0900fa;
    public static final int bookRow3=0x7f0900fb;
    public static final int bookRow4=0x7f0900fd;
    public static final int bookStoreListView=0x7f0900a6;
    public static final int bookTitleTextview=0x7f090006;
    public static final int bookdetailScrollView=0x7f0900cb;
    public static final int bottomTextView=0x7f090076;
    public static final int browserItemIcon=0x7f090036;
    public static final int browserItemText=0x7f090037;
    public static final int browserTabHost=0x7f090035;
    public static final int buttonABACStudent=0x7f090116;
    public static final int buttonAuthor=0x7f090097;
    public static final int buttonCheckOutCart=0x7f090106;
    public static final int buttonDownload=0x7f0900a4;
    public static final int buttonEditMyFollow=0x7f090104;
    public static final int buttonKeepShopping=0x7f0900ac;
    public static final int buttonL=0x7f09001b;
    public static final int buttonM=0x7f09001a;
    public static final int buttonMyShelf=0x7f090113;
    public static final int buttonNight=0x7f090012;
    public static final int buttonNormal=0x7f090010;
    public static final int buttonOpen=0x7f0900a5;
    public static final int buttonProceedCheckout=0x7f0900ab;
    public static final int buttonPublicStudent=0x7f090117;
    public static final int buttonRecent=0x7f090095;
    public static final int buttonS=0x7f090019;
    public static final int buttonSS=0x7f090018;
    public static final int buttonSSS=0x7f090017;
    public static final int buttonScan=0x7f09012a;
    public static final int buttonScanner=0x7f0900b5;
    public static final int buttonSearch=0x7f090107;
    public static final int buttonSepia=0x7f090011;
    public static final int buttonTitle=0x7f090096;
    public static final int buttonXL=0x7f09001c;
    public static final int buttonXXL=0x7f09001d;
    public static final int cameraButton=0x7f09011c;
    public static final int cameraPreview=0x7f090127;
    /**
     * cancel exists both as a view ID (0x7f09003e) and as a string in R$string (0x7f06000f). The
     * int type does not tell the two apart, so using the wrong one compiles anyway.
     */
    public static final int cancel=0x7f09003e;
    public static final int categoryIcon=0x7f0900fe;
    public static final int cellRelateGallery=0x7f0900c0;
    public static final int cellRelateGalleryContainer=0x7f0900bf;
    public static final int checkImageView=0x7f090083;
    public static final int cir_gallery_background=0x7f0900e2;
    public static final int cir_gallery_container=0x7f0900e3;
    public static final int clearSearchTextButton=0x7f090091;
    public static final int commentListView=0x7f0900e6;
    public static final int confirmNewPasswordEditText=0x7f09004d;
    public static final int confirmPasswordEditText=0x7f090051;
    public static final int deleteButton=0x7f090082;
    public static final int deleteForeverButton=0x7f090081;
    public static final int detailTextViewPublisher=0x7f0900ce;
    public static final int deviceLoginButton=0x7f090077;
    public static final int divider=0x7f09009b;
    public static final int docNameText=0x7f09003c;
    /**
     * editBottonDeselectAll and editBottonSelectAll are spelled as they stand. The matching layout
     * attributes must use the same spelling.
     */
    public static final int editBottonDeselectAll=0x7f090086;
    public static final int editBottonSelectAll=0x7f090085;
    public static final int editButton=0x7f090079;
    public static final int editButtonMove=0x7f090087;
    public static final int editMenuBar=0x7f090084;
    public static final int emailEditText=0x7f090052;
    public static final int epubBookTitleBar=0x7f09002a;
    public static final int epubBookTitleTextView=0x7f09002b;
    public static final int epubBottomRowLayout=0x7f09001e;
    public static final int epubButtonGroup=0x7f090009;
    public static final int epubButtonGroupContainer=0x7f090008;
    public static final int epubCurentPageTextView=0x7f090028;
    public static final int epubCurrentPage=0x7f090003;
    public static final int epubFontButton=0x7f09000d;
    public static final int epubFontFamilyCellRowExampleTextView=0x7f09005f;
    public static final int epubFontFamilyCellRowIndentTextView=0x7f09005d;
    public static final int epubFontFamilyCellRowTextView=0x7f09005e;
    public static final int epubFontLayout=0x7f09000b;
    public static final int epubFontTextView=0x7f09000c;
    public static final int epubHandModeButton=0x7f090024;
    public static final int epubHandModeTextView=0x7f090025;
    public static final int epubListViewDialog=0x7f090060;
    public static final int epubLockOrientationButton=0x7f090020;
    public static final int epubLockOrientationTextView=0x7f090021;
    public static final int epubMiddleRowLayout=0x7f090013;
    public static final int epubNextChapter=0x7f090005;
    public static final int epubNextPage=0x7f090004;
    public static final int epubPageSeekBar=0x7f090027;
    public static final int epubPageSeekBarLayout=0x7f090026;
    public static final int epubProgressBar=0x7f09002c;
    public static final int epubReviewButton=0x7f090022;
    public static final int epubReviewTextView=0x7f090023;
    public static final int epubRootLayout=0x7f090001;
    public static final int epubTextSizeButtonGroup=0x7f090014;
    public static final int epubTextSizeTextView=0x7f090015;
    public static final int epubThemeLayout=0x7f09000e;
    public static final int epubThemeTextView=0x7f09002d;
    public static final int epubTocButton=0x7f09001f;
    public static final int epubTopRowLayout=0x7f09000a;
    public static final int epubTotalPageTextView=0x7f090029;
    public static final int epubWebView=0x7f090002;
    public static final int femaleRadioButton=0x7f090058;
    public static final int filterLayout=0x7f09008c;
    public static final int filterSpinner=0x7f09008e;
    public static final int filterTextView=0x7f09008d;
    public static final int firstLineLabel=0x7f0900a0;
    public static final int firstnameEditText=0x7f090053;
    public static final int followListView=0x7f090109;
    public static final int followNameTextView=0x7f09005c;
    public static final int forgotButton=0x7f090073;
    public static final int genderRadioGroup=0x7f090056;
    public static final int goToButton=0x7f090063;
    public static final int header=0x7f090049;
    public static final int headerMarketTextView=0x7f090105;
    public static final int headerMenuBar=0x7f090088;
    public static final int headerTextView=0x7f09007a;
    /**
     * icon (0x7f09007d) is only a view ID. The drawable of the same name is a separate constant in
     * R$drawable.
     */
    public static final int icon=0x7f09007d;
    public static final int imageGalleryHolder=0x7f090064;
    public static final int imageGalleryProgressBar=0x7f090066;
    public static final int imageGalleryTextView=0x7f090065;
    public static final int imageView1=0x7f09006a;
    public static final int imageViewContainer=0x7f0900b6;
    public static final int isShowAsListButton=0x7f090092;
    public static final int lastnameEditText=0x7f090054;
    public static final int linearLayout1=0x7f090069;
    public static final int linearLayout2=0x7f09004e;
    public static final int listviewDialogListView=0x7f090068;
    public static final int listviewDialogTextView=0x7f090067;
    public static final int loginButton=0x7f090072;
    public static final int lowerButtons=0x7f090042;
    public static final int magazineContainer=0x7f0900f1;
    /**
     * magazineRow4 (0x...fc) is not next to magazineRow3 (0x...f4), so the rows cannot be reached
     * by stepping through the values.
     */
    public static final int magazineRow1=0x7f0900f2;
    public static final int magazineRow2=0x7f0900f3;
    public static final int magazineRow3=0x7f0900f4;
    public static final int magazineRow4=0x7f0900fc;
    public static final int mainLayout=0x7f0900e8;
    public static final int maleRadioButton=0x7f090057;
    public static final int marketButton=0x7f09007b;
    public static final int mebLogoImageView=0x7f090078;
    public static final int menuListView=0x7f0900b7;
    public static final int myShelfButton=0x7f090121;
    public static final int newPasswordEditText=0x7f09004c;
    public static final int notSpecifyRadioButton=0x7f090059;
    public static final int orientationIcon=0x7f0900af;
    public static final int orientationTextView=0x7f0900b0;
    public static final int outlineButton=0x7f09003b;
    public static final int page=0x7f0900b2;
    public static final int pageNumber=0x7f090045;
    public static final int pageNumberTextEdit=0x7f090062;
    public static final int pageSlider=0x7f090043;
    public static final int passwordEditText=0x7f09004b;
    public static final int passwordTextView=0x7f09006f;
    public static final int popupTextview=0x7f090061;
    public static final int priceButton=0x7f0900ca;
    public static final int progressBar1=0x7f09002e;
    public static final int progressBar2=0x7f090030;
    public static final int progressBarDownload=0x7f0900a2;
    public static final int progressBarScanner=0x7f0900b4;
    public static final int publicForm=0x7f09011b;
    public static final int radioCounterService=0x7f0900aa;
    public static final int radioCredit=0x7f0900a9;
    public static final int radioGroup1=0x7f0900a8;
    public static final int ratingBar=0x7f0900c9;
    public static final int ratingBar1=0x7f0900c8;
    public static final int ratingBarAdd=0x7f0900ba;
    public static final int registerButton=0x7f090075;
    public static final int relatedBookGallery=0x7f0900e4;
    public static final int relatedBookImageView=0x7f0900b3;
    public static final int relatedBookPageNameTextView=0x7f0900c1;
    public static final int relatedBookTextView=0x7f0900e1;
    public static final int relativeLayout1=0x7f0900eb;
    public static final int removeButton=0x7f090123;
    public static final int resetButton=0x7f09005a;
    public static final int reviewText=0x7f0900bb;
    public static final int ribbon=0x7f0900cc;
    public static final int rowBgContainer=0x7f09009c;
    public static final int scanComponent=0x7f09012b;
    public static final int scanListView=0x7f09012d;
    public static final int scanManualTextView=0x7f09012c;
    public static final int scanText=0x7f090128;
    public static final int searchBack=0x7f090040;
    public static final int searchButton=0x7f09003a;
    public static final int searchCategoryEditText=0x7f0900ea;
    public static final int searchCategoryLayout=0x7f0900e9;
    public static final int searchForward=0x7f090041;
    public static final int searchMyBookEditText=0x7f090090;
    public static final int searchMyBookLayout=0x7f09008f;
    public static final int searchText=0x7f09003f;
    public static final int searchTextView=0x7f09010a;
    public static final int secondLineLabel=0x7f09009e;
    public static final int seeAllBookButton=0x7f0900f7;
    public static final int seeAllMagazineButton=0x7f0900f0;
    public static final int settingTextView=0x7f0900b8;
    public static final int sortLayout=0x7f090089;
    public static final int sortSpinner=0x7f09008b;
    public static final int sortTextView=0x7f09008a;
    /**
     * spinner here is the view ID. The drawable with the same name lives in R$drawable under
     * another value.
     */
    public static final int spinner=0x7f09007f;
    public static final int spinnerFrom=0x7f09010c;
    public static final int spinnerLoadingBook=0x7f0900bd;
    public static final int spinnerOrder=0x7f090111;
    public static final int spinnerPrice=0x7f09010d;
    public static final int spinnerSort=0x7f090110;
    public static final int spinnerTarget=0x7f0900b9;
    public static final int statusTextView=0x7f09002f;
    public static final int storeBookRelativeLayout=0x7f0900ec;
    public static final int storeFollowListRelativeLayout=0x7f090108;
    public static final int storeNoBannerTextView=0x7f0900ee;
    public static final int storeNoBookTextView=0x7f0900ed;
    public static final int storeNoMagazineTextView=0x7f0900f5;
    public static final int studentForm=0x7f090118;
    public static final int studentIdEditText=0x7f090119;
    public static final int studentNameEditText=0x7f09011a;
    public static final int studentVerificationImageView=0x7f09011d;
    public static final int studentVerificationTextView=0x7f09011e;
    public static final int submitButton=0x7f09004f;
    public static final int switcher=0x7f090038;
    public static final int tabBackgroundImage=0x7f09007c;
    public static final int tableLayout1=0x7f09006b;
    public static final int tableLayout2=0x7f090070;
    public static final int tableRow1=0x7f09006c;
    public static final int tableRow2=0x7f09006e;
    public static final int tableRow3=0x7f090071;
    public static final int tableRowAuthor=0x7f0900a1;
    public static final int tableRowBookName=0x7f09009f;
    public static final int tableRowPublisher=0x7f09009d;
    public static final int textView1=0x7f090074;
    public static final int textViewAuthor=0x7f0900c3;
    public static final int textViewBookName=0x7f0900ad;
    public static final int textViewCategoryName=0x7f0900ff;
    public static final int textViewComment=0x7f090103;
    public static final int textViewCommentDate=0x7f090102;
    public static final int textViewLoadingBook=0x7f0900be;
    public static final int textViewNext=0x7f090100;
    public static final int textViewPrice=0x7f0900ae;
    public static final int textViewPublisher=0x7f0900c2;
    public static final int textViewTotal=0x7f0900a7;
    public static final int textViewUserName=0x7f090101;
    public static final int textViewYouSave=0x7f0900c5;
    public static final int title=0x7f0900b1;
    public static final int titleBookRowTextView=0x7f0900f6;
    public static final int titleMagazineRowTextView=0x7f0900ef;
    public static final int titleTextView=0x7f09004a;
    /**
     * tmpImageContainer and tmpImageView are adjacent entries (0x...33 and 0x...34). They are
     * still independent IDs, and adjacency carries no meaning.
     */
    public static final int tmpImageContainer=0x7f090033;
    public static final int tmpImageView=0x7f090034;
    public static final int toggleGroupSort=0x7f090094;
    public static final int toggleGroupStudent=0x7f090115;
    public static final int toggleGroupTextSize=0x7f090016;
    public static final int toggleGroupTheme=0x7f09000f;
    public static final int toggleSortLayout=0x7f090093;
    public static final int toggleStudentLayout=0x7f090114;
    public static final int topBar=0x7f090039;
    public static final int topBar2=0x7f09003d;
    public static final int totalResultTextView=0x7f090112;
    public static final int usernameEditText=0x7f090050;
    public static final int usernameTextView=0x7f09006d;
    public static final int webBackButton=0x7f090120;
    public static final int webView1=0x7f09011f;
    public static final int wishlistCellContainer=0x7f090122;
    public static final int wishlistGridView=0x7f090124;
    public static final int youtubeplayer=0x7f090125;
}

/**
 * The type byte 0x03 marks layouts. The values span 0x7f030000 to 0x7f03005d, giving 0x5d + 1 = 94
 * entries with no gaps.
 */
public static final class layout {
    public static final int actiontextview=0x7f030000;
    /**
     * Many layouts come in pairs, a base name and the same name ending in tablet, such as
     * actiontextview and actiontextviewtablet. Each one is a separate resource, so a change to one
     * half of a pair does not reach the other.
     */
    public static final int actiontextviewtablet=0x7f030001;
    /**
     * These are static final int constants, so callers hold a copied value. Code that inflates a
     * layout must be recompiled whenever this value changes.
     */
    public static final int askepubviewerlayout=0x7f030002;
    public static final int askepubviewerlayouttablet=0x7f030003;
    public static final int askpdfviewerlayout=0x7f030004;
    public static final int bannerlayout=0x7f030005;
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
    public static final int epublistviewdialoglayout=0x7f030012;
    public static final int footnotepopuplayout=0x7f030013;
    public static final int gotopage=0x7f030014;
    public static final int header_gradient=0x7f030015;
    public static final int imagegallerylayout=0x7f030016;
    public static final int listviewdialoglayout=0x7f030017;
    public static final int main=0x7f030018;
    public static final int maintablet=0x7f030019;
    public static final int maintabviewlayout=0x7f03001a;
    public static final int maintabviewlayouttablet=0x7f03001b;
    public static final int mupdfmain=0x7f03001c;
    public static final int mybookgridcelllayout=0x7f03001d;
    public static final int mybookgridcelllayouttablet=0x7f03001e;
    public static final int mybooklayout=0x7f03001f;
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
    /**
     * scannerloaddinglayout, scollableimageviewlayout and studentrverificationlayout are spelled
     * as they stand. Any reference must use the same spelling.
     */
    public static final int scannerloaddinglayout=0x7f03002c;
    public static final int scollableimageviewlayout=0x7f03002d;
    public static final int settinglayout=0x7f03002e;
    public static final int settinglayouttablet=0x7f03002f;
    public static final int settingrowlayout=0x7f030030;
    public static final int settingrowlayouttablet=0x7f030031;
    public static final int spinner_item=0x7f030032;
    public static final int spinner_itemtablet=0x7f030033;
    public static final int spinner_list_item=0x7f030034;
    public static final int spinner_list_itemtablet=0x7f030035;
    public static final int storeaddcommentviewlayout=0x7f030036;
    public static final int storeaddcommentviewlayouttablet=0x7f030037;
    public static final int storebookcellbannerlayout=0x7f030038;
    public static final int storebookcellloadinglayout=0x7f030039;
    public static final int storebookcellloadinglayouttablet=0x7f03003a;
    public static final int storebookcellrelatedlayout=0x7f03003b;
    public static final int storebookcellrelatedlayouttablet=0x7f03003c;
    public static final int storebookcellrowlayout=0x7f03003d;
    public static final int storebookcellrowlayouttablet=0x7f03003e;
    public static final int storebookcellsmalllayout=0x7f03003f;
    public static final int storebookcellsmalllayouttablet=0x7f030040;
    public static final int storebookdetaillayout=0x7f030041;
    public static final int storebookdetaillayouttablet=0x7f030042;
    public static final int storebooklayout=0x7f030043;
    public static final int storebooklayouttablet=0x7f030044;
    public static final int storebookmagazinemainlayout=0x7f030045;
    public static final int storebookmagazinemainlayouttablet=0x7f030046;
    public static final int storecategorycellrowlayout=0x7f030047;
    public static final int storecategorycellrowlayouttablet=0x7f030048;
    public static final int storecommentrowlayout=0x7f030049;
    public static final int storecommentrowlayouttablet=0x7f03004a;
    public static final int storemyfollowbooklayout=0x7f03004b;
    public static final int storemyfollowbooklayouttablet=0x7f03004c;
    public static final int storesearchbooklayout=0x7f03004d;
    public static final int storesearchbooklayouttablet=0x7f03004e;
    public static final int storetabsectionviewlayout=0x7f03004f;
    public static final int storetabsectionviewlayouttablet=0x7f030050;
    public static final int storetabviewlayout=0x7f030051;
    public static final int studentrverificationlayout=0x7f030052;
    public static final int studentrverificationlayouttablet=0x7f030053;
    public static final int webviewclientlayout=0x7f030054;
    public static final int webviewlayout=0x7f030055;
    public static final int wishlistcelllayout=0x7f030056;
    public static final int wishlistcelllayouttablet=0x7f030057;
    public static final int wishlistmainlayout=0x7f030058;
    public static final int wishlistmainlayouttablet=0x7f030059;
    public static final int youtubeplayerlayout=0x7f03005a;
    /**
     * zbarlayoutmain has no tablet twin, while zbarscannerlayout does. Not every layout comes in a
     * pair.
     */
    public static final int zbarlayoutmain=0x7f03005b;
    public static final int zbarscannerlayout=0x7f03005c;
    public static final int zbarscannerlayouttablet=0x7f03005d;
}

/**
 * The type byte 0x06 marks strings. The values run from 0x7f060000 to 0x7f06002a, giving 0x2a + 1
 * = 43 entries, one per field.
 */
public static final class string {
    public static final int already_registered=0x7f06001b;
    public static final int app_name=0x7f060001;
    public static final int archive_empty=0x7f060002;
    public static final int banner=0x7f060019;
    /**
     * cancel here is a string ID (0x7f06000f). It is distinct from the view ID cancel in R$id, and
     * only this one resolves to text.
     */
    public static final int cancel=0x7f06000f;
    /**
     * The crash_* strings span 0x04 to 0x0b and are separate entries. Renaming one means updating
     * each reference on its own.
     */
    public static final int crash_dialog_comment_prompt=0x7f06000a;
    public static final int crash_dialog_ok_toast=0x7f06000b;
    public static final int crash_dialog_text=0x7f060009;
    public static final int crash_dialog_title=0x7f060008;
    public static final int crash_notif_text=0x7f060007;
    public static final int crash_notif_ticker_text=0x7f060005;
    public static final int crash_notif_title=0x7f060006;
    public static final int crash_toast_text=0x7f060004;
    public static final int enter_password=0x7f060015;
    public static final int error_config=0x7f06001a;
    /**
     * The gcm_* and server_* entries are plain string IDs. What they say comes from the resource
     * files, not from these numbers.
     */
    public static final int gcm_deleted=0x7f060021;
    public static final int gcm_error=0x7f06001f;
    public static final int gcm_message=0x7f06001e;
    public static final int gcm_recoverable_error=0x7f060020;
    public static final int gcm_registered=0x7f06001c;
    public static final int gcm_unregistered=0x7f06001d;
    public static final int hello=0x7f060000;
    public static final int link_control=0x7f060018;
    public static final int myshelf_empty=0x7f060003;
    public static final int no_media_hint=0x7f06000d;
    public static final int no_media_warning=0x7f06000c;
    public static final int open_failed=0x7f06000e;
    public static final int options_clear=0x7f060029;
    public static final int options_exit=0x7f06002a;
    public static final int options_register=0x7f060027;
    public static final int options_unregister=0x7f060028;
    public static final int outline_title=0x7f060014;
    public static final int picker_title=0x7f060013;
    public static final int search_backwards=0x7f060010;
    public static final int search_document=0x7f060012;
    public static final int search_forwards=0x7f060011;
    /**
     * The name searching_ ends in an underscore as it stands. References must keep that
     * underscore.
     */
    public static final int searching_=0x7f060017;
    public static final int server_register_error=0x7f060025;
    public static final int server_registered=0x7f060023;
    public static final int server_registering=0x7f060022;
    public static final int server_unregister_error=0x7f060026;
    public static final int server_unregistered=0x7f060024;
    public static final int text_not_found=0x7f060016;
}

/**
 * The type byte 0x08 marks styles. There are two entries, 0x00 and 0x01, and a theme name given in
 * the manifest or in code must map to one of them.
 */
public static final class style {
    public static final int AlertDialogCustom=0x7f080000;
    public static final int Theme_NoBackground_NoTitle=0x7f080001;
}

/**
 * Each int[] lists the attributes that obtainStyledAttributes is asked for. The matching
 * _android_* constant is the position in that array at which the result can be read.
 */
public static final class styleable {
    /**
     * Index 0 is right only because CompoundButton holds a single attribute. Inserting another
     * attribute ahead of android.R.attr.button would shift this index.
     */
    public static final int CompoundButton_android_button = 0;
    public static final int HelloGallery_android_galleryItemBackground = 0;
    /**
     * The arrays are public and not wrapped. Writing to an element changes what every later
     * obtainStyledAttributes call using this array requests.
     */
    public static final int[] CompoundButton={android.R.attr.button};
    public static final int[] HelloGallery={android.R.attr.galleryItemBackground};
}

/**
 * The type byte 0x04 marks XML resources. searchable is entry 0, the only one of this type.
 */
public static final class xml {
    public static final int searchable=0x7f040000;
}
}
