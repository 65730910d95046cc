package com.belroto.tmb;

/**
 * The type byte 0x02 marks drawables. The values span 0x7f020000 to 0x7f0200b9, giving 0xb9 + 1 =
 * 186 entries with no gaps.
 */
public final class R$drawable {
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
