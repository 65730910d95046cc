package com.belroto.share;

/**
 * View IDs all carry type byte 0x09. For example, actionTextView 0x7f090000 is entry 0, the lowest
 * ID in this class.
 */
public final class R$id {
    /**
     * Order here is unrelated to value. Two fields with different names never share a value within
     * one type, so lookups by ID map to exactly one view name.
     */
    public static final int ImageButtonColorMode=0x7f090044;
    public static final int scanListView=0x7f09012d;
    public static final int orientationIcon=0x7f0900af;
    public static final int studentNameEditText=0x7f09011a;
    public static final int priceButton=0x7f0900ca;
    /**
     * TextView01, TextView02 and TextView03 are numbered by name only. Their values (0x10b, 0x10f,
     * 0x10e) do not follow that numbering.
     */
    public static final int TextView02=0x7f09010f;
    public static final int imageView1=0x7f09006a;
    public static final int submitButton=0x7f09004f;
    public static final int firstLineLabel=0x7f0900a0;
    public static final int epubWebView=0x7f090002;
    public static final int secondLineLabel=0x7f09009e;
    public static final int followNameTextView=0x7f09005c;
    public static final int epubHandModeTextView=0x7f090025;
    public static final int confirmNewPasswordEditText=0x7f09004d;
    public static final int listviewDialogTextView=0x7f090067;
    public static final int removeButton=0x7f090123;
    public static final int epubNextPage=0x7f090004;
    public static final int editButtonMove=0x7f090087;
    public static final int editButton=0x7f090079;
    public static final int lastnameEditText=0x7f090054;
    public static final int editMenuBar=0x7f090084;
    public static final int TextViewPriceBaht=0x7f0900d9;
    public static final int title=0x7f0900b1;
    public static final int ImageViewSample=0x7f09007e;
    public static final int searchForward=0x7f090041;
    public static final int searchCategoryLayout=0x7f0900e9;
    public static final int headerMenuBar=0x7f090088;
    public static final int epubBookTitleBar=0x7f09002a;
    public static final int orientationTextView=0x7f0900b0;
    public static final int linearLayout2=0x7f09004e;
    public static final int epubFontTextView=0x7f09000c;
    public static final int TextView03=0x7f09010e;
    public static final int epubFontFamilyCellRowTextView=0x7f09005e;
    public static final int TextViewBookDetail=0x7f0900d3;
    public static final int divider=0x7f09009b;
    public static final int searchCategoryEditText=0x7f0900ea;
    public static final int filterLayout=0x7f09008c;
    public static final int headerMarketTextView=0x7f090105;
    public static final int sortTextView=0x7f09008a;
    public static final int epubRootLayout=0x7f090001;
    public static final int rowBgContainer=0x7f09009c;
    public static final int TableRow02=0x7f0900d8;
    public static final int clearSearchTextButton=0x7f090091;
    public static final int TextView01=0x7f09010b;
    public static final int emailEditText=0x7f090052;
    public static final int searchButton=0x7f09003a;
    public static final int maleRadioButton=0x7f090057;
    /**
     * buttonS, buttonSS, buttonSSS, buttonM, buttonL, buttonXL and buttonXXL use consecutive
     * entries 0x17 to 0x1d, except that buttonSSS comes first at 0x17 and buttonSS at 0x18. Do not
     * infer their order from the names.
     */
    public static final int buttonSSS=0x7f090017;
    public static final int myShelfButton=0x7f090121;
    public static final int webBackButton=0x7f090120;
    public static final int TextViewCategory=0x7f0900da;
    public static final int TableRow03=0x7f0900d4;
    public static final int filterTextView=0x7f09008d;
    public static final int webView1=0x7f09011f;
    public static final int ButtonBuy=0x7f0900cf;
    public static final int followListView=0x7f090109;
    public static final int femaleRadioButton=0x7f090058;
    public static final int epubMiddleRowLayout=0x7f090013;
    public static final int firstnameEditText=0x7f090053;
    public static final int ScanButton=0x7f090129;
    public static final int relatedBookTextView=0x7f0900e1;
    public static final int scanComponent=0x7f09012b;
    public static final int epubButtonGroup=0x7f090009;
    public static final int searchTextView=0x7f09010a;
    public static final int toggleSortLayout=0x7f090093;
    public static final int resetButton=0x7f09005a;
    public static final int loginButton=0x7f090072;
    public static final int actionListView=0x7f0900e0;
    public static final int epubFontButton=0x7f09000d;
    public static final int TextViewCoverPrice=0x7f0900d7;
    public static final int buttonL=0x7f09001b;
    public static final int topBar2=0x7f09003d;
    public static final int TextViewAuthor=0x7f0900cd;
    public static final int epubProgressBar=0x7f09002c;
    public static final int detailTextViewPublisher=0x7f0900ce;
    public static final int epubFontFamilyCellRowIndentTextView=0x7f09005d;
    public static final int TextViewFileType=0x7f0900df;
    public static final int reviewText=0x7f0900bb;
    public static final int bookdetailScrollView=0x7f0900cb;
    public static final int goToButton=0x7f090063;
    public static final int TableRowPrice=0x7f0900c6;
    public static final int TextViewYouSave=0x7f0900dc;
    public static final int epubFontFamilyCellRowExampleTextView=0x7f09005f;
    public static final int publicForm=0x7f09011b;
    public static final int menuListView=0x7f0900b7;
    public static final int marketButton=0x7f09007b;
    public static final int TableRow01=0x7f0900d6;
    public static final int tableRow1=0x7f09006c;
    public static final int statusTextView=0x7f09002f;
    public static final int passwordEditText=0x7f09004b;
    public static final int titleMagazineRowTextView=0x7f0900ef;
    public static final int epubPageSeekBarLayout=0x7f090026;
    public static final int searchMyBookLayout=0x7f09008f;
    public static final int backButton=0x7f090126;
    public static final int textView1=0x7f090074;
    public static final int lowerButtons=0x7f090042;
    public static final int epubNextChapter=0x7f090005;
    public static final int searchText=0x7f09003f;
    public static final int searchMyBookEditText=0x7f090090;
    public static final int headerTextView=0x7f09007a;
    public static final int epubPageSeekBar=0x7f090027;
    public static final int pageSlider=0x7f090043;
    public static final int pageNumberTextEdit=0x7f090062;
    public static final int epubTocButton=0x7f09001f;
    public static final int epubReviewButton=0x7f090022;
    public static final int cameraButton=0x7f09011c;
    public static final int ButtonFollow=0x7f09005b;
    public static final int epubReviewTextView=0x7f090023;
    public static final int popupTextview=0x7f090061;
    public static final int checkImageView=0x7f090083;
    public static final int linearLayout1=0x7f090069;
    public static final int genderRadioGroup=0x7f090056;
    public static final int epubLockOrientationButton=0x7f090020;
    public static final int TextViewFileSize=0x7f0900db;
    public static final int tableLayout1=0x7f09006b;
    public static final int epubThemeTextView=0x7f09002d;
    public static final int epubFontLayout=0x7f09000b;
    public static final int epubBottomRowLayout=0x7f09001e;
    public static final int titleTextView=0x7f09004a;
    public static final int epubCurrentPage=0x7f090003;
    public static final int epubLockOrientationTextView=0x7f090021;
    public static final int tableLayout2=0x7f090070;
    public static final int bookAuthorTextView=0x7f090007;
    public static final int usernameEditText=0x7f090050;
    public static final int buttonTitle=0x7f090096;
    public static final int ImageButtonHand=0x7f090046;
    public static final int outlineButton=0x7f09003b;
    public static final int forgotButton=0x7f090073;
    public static final int settingTextView=0x7f0900b8;
    public static final int textViewNext=0x7f090100;
    public static final int cameraPreview=0x7f090127;
    public static final int epubTextSizeButtonGroup=0x7f090014;
    public static final int ButtonSubscribe=0x7f0900d1;
    public static final int epubThemeLayout=0x7f09000e;
    public static final int ButtonSample=0x7f0900d0;
    public static final int ratingBarAdd=0x7f0900ba;
    public static final int epubTotalPageTextView=0x7f090029;
    public static final int tableRow2=0x7f09006e;
    public static final int deleteButton=0x7f090082;
    public static final int usernameTextView=0x7f09006d;
    public static final int registerButton=0x7f090075;
    public static final int listviewDialogListView=0x7f090068;
    public static final int studentForm=0x7f090118;
    public static final int confirmPasswordEditText=0x7f090051;
    public static final int epubListViewDialog=0x7f090060;
    public static final int TextViewISBN=0x7f0900de;
    public static final int newPasswordEditText=0x7f09004c;
    public static final int ButtonCheckOut=0x7f0900d2;
    public static final int passwordTextView=0x7f09006f;
    public static final int isShowAsListButton=0x7f090092;
    public static final int textViewAuthor=0x7f0900c3;
    public static final int bannerSpinner=0x7f090032;
    public static final int header=0x7f090049;
    public static final int studentVerificationImageView=0x7f09011d;
    public static final int editBottonSelectAll=0x7f090085;
    public static final int epubHandModeButton=0x7f090024;
    public static final int tmpImageView=0x7f090034;
    public static final int tableRow3=0x7f090071;
    public static final int TableRowRating=0x7f0900c7;
    public static final int epubTopRowLayout=0x7f09000a;
    public static final int ButtonComment=0x7f0900e5;
    public static final int ButtonLoadMoreComment=0x7f0900e7;
    public static final int ImageButtonOrientation=0x7f090047;
    public static final int ImageButtonShare=0x7f090048;
    public static final int ImageViewBadge=0x7f090080;
    public static final int TableRowSave=0x7f0900c4;
    public static final int TextViewDownloadStatus=0x7f0900a3;
    public static final int TextViewPageCount=0x7f0900d5;
    public static final int TextViewYouSaveLabel=0x7f0900dd;
    public static final int actionTextView=0x7f090000;
    public static final int bannerAdGallery=0x7f0900bc;
    /**
     * bannerCantainer is spelled as it stands. Code must use this exact name to reach the view.
     */
    public static final int bannerCantainer=0x7f090031;
    public static final int birthdayDatePicker=0x7f090055;
    public static final int bookContainer=0x7f0900f8;
    public static final int bookEmptyTextView=0x7f09009a;
    public static final int bookGridView=0x7f090099;
    public static final int bookListView=0x7f090098;
    public static final int bookRow1=0x7f0900f9;
    public static final int bookRow2=0x7f0900fa;
    public static final int bookRow3=0x7f0900fb;
    public static final int bookRow4=0x7f0900fd;
    public static final int bookStoreListView=0x7f0900a6;
    public static final int bookTitleTextview=0x7f090006;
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
    public static final int buttonScan=0x7f09012a;
    public static final int buttonScanner=0x7f0900b5;
    public static final int buttonSearch=0x7f090107;
    public static final int buttonSepia=0x7f090011;
    public static final int buttonXL=0x7f09001c;
    public static final int buttonXXL=0x7f09001d;
    /**
     * cancel here is a view ID (type 0x09). R$string.cancel is a string ID (type 0x06) with a
     * different value.
     */
    public static final int cancel=0x7f09003e;
    public static final int categoryIcon=0x7f0900fe;
    public static final int cellRelateGallery=0x7f0900c0;
    public static final int cellRelateGalleryContainer=0x7f0900bf;
    public static final int cir_gallery_background=0x7f0900e2;
    public static final int cir_gallery_container=0x7f0900e3;
    public static final int commentListView=0x7f0900e6;
    public static final int deleteForeverButton=0x7f090081;
    public static final int deviceLoginButton=0x7f090077;
    public static final int docNameText=0x7f09003c;
    public static final int editBottonDeselectAll=0x7f090086;
    public static final int epubBookTitleTextView=0x7f09002b;
    public static final int epubButtonGroupContainer=0x7f090008;
    /**
     * epubCurentPageTextView keeps this spelling. It is a separate entry from epubCurrentPage
     * (0x7f090003).
     */
    public static final int epubCurentPageTextView=0x7f090028;
    public static final int epubTextSizeTextView=0x7f090015;
    public static final int filterSpinner=0x7f09008e;
    /**
     * icon is a view ID distinct from R$drawable.icon. findViewById needs this one.
     */
    public static final int icon=0x7f09007d;
    public static final int imageGalleryHolder=0x7f090064;
    public static final int imageGalleryProgressBar=0x7f090066;
    public static final int imageGalleryTextView=0x7f090065;
    public static final int imageViewContainer=0x7f0900b6;
    public static final int magazineContainer=0x7f0900f1;
    public static final int magazineRow1=0x7f0900f2;
    public static final int magazineRow2=0x7f0900f3;
    public static final int magazineRow3=0x7f0900f4;
    public static final int magazineRow4=0x7f0900fc;
    public static final int mainLayout=0x7f0900e8;
    public static final int mebLogoImageView=0x7f090078;
    public static final int notSpecifyRadioButton=0x7f090059;
    public static final int page=0x7f0900b2;
    public static final int pageNumber=0x7f090045;
    public static final int progressBar1=0x7f09002e;
    public static final int progressBar2=0x7f090030;
    public static final int progressBarDownload=0x7f0900a2;
    public static final int progressBarScanner=0x7f0900b4;
    public static final int radioCounterService=0x7f0900aa;
    public static final int radioCredit=0x7f0900a9;
    public static final int radioGroup1=0x7f0900a8;
    public static final int ratingBar=0x7f0900c9;
    public static final int ratingBar1=0x7f0900c8;
    public static final int relatedBookGallery=0x7f0900e4;
    public static final int relatedBookImageView=0x7f0900b3;
    public static final int relatedBookPageNameTextView=0x7f0900c1;
    public static final int relativeLayout1=0x7f0900eb;
    public static final int ribbon=0x7f0900cc;
    public static final int scanManualTextView=0x7f09012c;
    public static final int scanText=0x7f090128;
    public static final int searchBack=0x7f090040;
    public static final int seeAllBookButton=0x7f0900f7;
    public static final int seeAllMagazineButton=0x7f0900f0;
    public static final int sortLayout=0x7f090089;
    public static final int sortSpinner=0x7f09008b;
    /**
     * spinner here is a view ID. R$drawable.spinner is a drawable with type byte 0x02.
     */
    public static final int spinner=0x7f09007f;
    public static final int spinnerFrom=0x7f09010c;
    public static final int spinnerLoadingBook=0x7f0900bd;
    public static final int spinnerOrder=0x7f090111;
    public static final int spinnerPrice=0x7f09010d;
    public static final int spinnerSort=0x7f090110;
    public static final int spinnerTarget=0x7f0900b9;
    public static final int storeBookRelativeLayout=0x7f0900ec;
    public static final int storeFollowListRelativeLayout=0x7f090108;
    public static final int storeNoBannerTextView=0x7f0900ee;
    public static final int storeNoBookTextView=0x7f0900ed;
    public static final int storeNoMagazineTextView=0x7f0900f5;
    public static final int studentIdEditText=0x7f090119;
    public static final int studentVerificationTextView=0x7f09011e;
    public static final int switcher=0x7f090038;
    public static final int tabBackgroundImage=0x7f09007c;
    public static final int tableRowAuthor=0x7f0900a1;
    public static final int tableRowBookName=0x7f09009f;
    public static final int tableRowPublisher=0x7f09009d;
    public static final int textViewBookName=0x7f0900ad;
    public static final int textViewCategoryName=0x7f0900ff;
    public static final int textViewComment=0x7f090103;
    public static final int textViewCommentDate=0x7f090102;
    public static final int textViewLoadingBook=0x7f0900be;
    public static final int textViewPrice=0x7f0900ae;
    public static final int textViewPublisher=0x7f0900c2;
    public static final int textViewTotal=0x7f0900a7;
    public static final int textViewUserName=0x7f090101;
    public static final int textViewYouSave=0x7f0900c5;
    public static final int titleBookRowTextView=0x7f0900f6;
    public static final int tmpImageContainer=0x7f090033;
    public static final int toggleGroupSort=0x7f090094;
    public static final int toggleGroupStudent=0x7f090115;
    public static final int toggleGroupTextSize=0x7f090016;
    public static final int toggleGroupTheme=0x7f09000f;
    public static final int toggleStudentLayout=0x7f090114;
    public static final int topBar=0x7f090039;
    public static final int totalResultTextView=0x7f090112;
    public static final int wishlistCellContainer=0x7f090122;
    public static final int wishlistGridView=0x7f090124;
    public static final int youtubeplayer=0x7f090125;
}
