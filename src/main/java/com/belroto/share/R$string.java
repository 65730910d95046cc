package com.belroto.share;

/**
 * String IDs all carry type byte 0x06. For example, hello 0x7f060000 is entry 0.
 */
public final class R$string {
    public static final int app_name=0x7f060001;
    /**
     * The crash_* strings occupy entries 0x04 to 0x0b. They are ordinary string resources looked
     * up by these IDs.
     */
    public static final int crash_notif_ticker_text=0x7f060005;
    public static final int error_config=0x7f06001a;
    public static final int enter_password=0x7f060015;
    public static final int crash_toast_text=0x7f060004;
    public static final int already_registered=0x7f06001b;
    public static final int crash_dialog_ok_toast=0x7f06000b;
    public static final int outline_title=0x7f060014;
    public static final int cancel=0x7f06000f;
    public static final int no_media_warning=0x7f06000c;
    public static final int picker_title=0x7f060013;
    public static final int search_forwards=0x7f060011;
    public static final int crash_dialog_text=0x7f060009;
    public static final int link_control=0x7f060018;
    public static final int myshelf_empty=0x7f060003;
    public static final int crash_dialog_title=0x7f060008;
    public static final int crash_dialog_comment_prompt=0x7f06000a;
    public static final int text_not_found=0x7f060016;
    public static final int hello=0x7f060000;
    public static final int search_document=0x7f060012;
    public static final int no_media_hint=0x7f06000d;
    public static final int crash_notif_title=0x7f060006;
    public static final int open_failed=0x7f06000e;
    public static final int archive_empty=0x7f060002;
    public static final int banner=0x7f060019;
    public static final int crash_notif_text=0x7f060007;
    /**
     * The gcm_* strings span 0x1c to 0x21, and the server_* strings span 0x22 to 0x26. Their order
     * here does not match those ranges.
     */
    public static final int gcm_deleted=0x7f060021;
    public static final int gcm_error=0x7f06001f;
    public static final int gcm_message=0x7f06001e;
    public static final int gcm_recoverable_error=0x7f060020;
    public static final int gcm_registered=0x7f06001c;
    public static final int gcm_unregistered=0x7f06001d;
    public static final int options_clear=0x7f060029;
    public static final int options_exit=0x7f06002a;
    public static final int options_register=0x7f060027;
    public static final int options_unregister=0x7f060028;
    public static final int search_backwards=0x7f060010;
    /**
     * The trailing underscore in searching_ is part of the name and must be kept in references.
     */
    public static final int searching_=0x7f060017;
    public static final int server_register_error=0x7f060025;
    public static final int server_registered=0x7f060023;
    public static final int server_registering=0x7f060022;
    public static final int server_unregister_error=0x7f060026;
    public static final int server_unregistered=0x7f060024;
}
