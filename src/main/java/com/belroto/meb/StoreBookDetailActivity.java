/*
 * Shows one store book and lets the user get, open, buy, subscribe to, follow, wish-list or review
 * it. onCreate binds the views and listeners, shows any cached cover and calls refreshDetail,
 * which posts getBookDetail through ApiRequestTask. Replies, and the ends of cover downloads
 * started by FileDownloadTask, are handled in onHookPair: the prefix of the string key picks the
 * branch, and some keys also carry a page, id or label that the branch reads back. Page 1 of the
 * detail fills the fields through showDetail and sets detailLoaded, and later pages only append
 * reviews. price, subsId, packages and selectedIndex are shared by showButtons, the option dialog,
 * applySelection and cartItem, so the cart takes whatever the last detail load and option choice
 * left.
 */
package com.belroto.meb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belroto.meb.view.CircularGallery;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestTask;
import unnamed.BookDetailClickListener;
import unnamed.BookDetailStringAdapter;
import unnamed.BookItem;
import unnamed.BookSubscribePackage;
import unnamed.BookSubscribePackageAdapter;
import unnamed.DetailTabClickListener;
import unnamed.FileDownloadTask;
import unnamed.FollowItemClickListener;
import unnamed.ItemInfo;
import unnamed.OptionItemClickListener;
import unnamed.RatedItemAdapter;
import unnamed.ShuffledBookList;
import unnamed.StoragePaths;

/**
 * Detail page of one store book, opened with the extras bookId (int), bookThumbnailPath (server
 * prefix of the cover, may be null or empty), and from a scanned promotion promo_code with its
 * book_baht_price. The book's data, its reviews (10 a page) and related books come from
 * Store/getBookDetail. Its listeners are the top-level listener classes beside it (such as
 * DetailPublisherClickListener and GuestRegisterListener) and the unnamed listeners, so this class
 * holds no inner classes of its own.
 */
public class StoreBookDetailActivity extends ASKActivity {

	/**
	 * Each ApiRequestTask in this class is executed against this one URL; the requests differ only
	 * in the key, module and method names and JSON body passed to the task.
	 */
	private static final String API_URL = "https://api.bookstore.example/private/store/api/released/index.php";
	// request codes of the screens opened from here; 6114 is the one GuestRegisterListener uses for registration
	private static final int REQUEST_REVIEW = 6113;
	private static final int REQUEST_REGISTER = 6114;
	/**
	 * Login is opened from here after registration succeeds; any result of it, OK or cancelled,
	 * reloads the detail with the progress dialog.
	 */
	private static final int REQUEST_LOGIN = 6112;

	/**
	 * One reference serves refreshDetail, downloadFree and purchaseBook; the reply branches close
	 * it through dismissProgress.
	 */
	ProgressDialog progressDialog;
	/**
	 * Last review page loaded; a later page number is stored only after that page's reply
	 * succeeds, and showDetail sets it back to 1.
	 */
	int pageIndex = 1;

	TextView publisherView, categoryView;
	/**
	 * Text of the publisher and category links, copied from the names each time showDetail runs.
	 */
	String publisherLabel = "", categoryLabel = "";
	/**
	 * Ids from getBookDetail; showFollowDialog compares them with the ids in the follow list, and
	 * the wish-list row stores them.
	 */
	public int publisherId, categoryId;
	/**
	 * authorName is compared with the follow list by name, ignoring case, because authors there
	 * carry no id in this code.
	 */
	public String publisherName = "", categoryName = "", authorName = "";
	/**
	 * Price to pay in baht; 0 makes showButtons offer Get Free instead of the cart, and a
	 * promotion code replaces the server's value with the one from the intent.
	 */
	double price;
	/**
	 * Issues left on the user's subscription; showDetail sets it to 0 on each load and only a
	 * successful getMySubscriptionIssueLeft reply changes it.
	 */
	int subscriptionCount = 0;

	/**
	 * Built anew each time showFollowDialog or showOptions runs; the field always holds the latest
	 * dialog.
	 */
	public Dialog followDialog, optionDialog;
	/**
	 * Index into packages; slot 0 is the single issue, and applySelection sets any out-of-range
	 * value back to 0.
	 */
	public int selectedIndex = 0;
	/**
	 * Related ids as strings, in the same order as the ids given to ShuffledBookList; empty after
	 * a detail with no related books, null before any detail.
	 */
	public String[] bookIds;

	/**
	 * 0 when the intent has no bookId extra; every request, cache file name and database query
	 * below uses it.
	 */
	private int bookId;
	/**
	 * Server prefix of the cover; downloadCover appends small.gif to it. The intent's value wins,
	 * and the detail's value is used only when that was null or empty.
	 */
	private String thumbnailPath;
	private String promoCode;
	/**
	 * Used only when promoCode is non-empty; it is 0 when the book_baht_price extra is missing.
	 */
	private double promoPrice;
	private String title = "", description = "", fileType = "", articleCode = "", subsName = "", isbn = "";
	/**
	 * coverPrice defaults to the already adjusted price, so a book without a cover price never
	 * shows the cover price row.
	 */
	private double coverPrice, dollarPrice, rating;
	/**
	 * hasStruct (has_struct == 1) makes any file type readable; isOwned is the server's is_owned
	 * and is also set true once a free book is taken.
	 */
	private boolean hasStruct, isOwned;
	/**
	 * subsId above 0 marks a magazine issue: it shows Subscribe, asks for issues left, and sends
	 * purchaseBook to the package list.
	 */
	private int subsId, pageCount, reviewCount;
	/**
	 * Set only after page 1 of the detail is shown; nothing in this class clears it again.
	 */
	private boolean detailLoaded = false;
	private String appVersion = "";

	private ScrollView scrollView;
	private ImageView coverView;
	private TextView titleView, authorView, descriptionView, priceView, coverPriceView, relatedTitleView, reviewCountView;
	private View priceRow, coverPriceRow, ratingRow;
	private RatingBar ratingBar;
	private Button getButton, buyButton, subscribeButton, sampleButton, followButton, wishListButton, commentButton, loadMoreButton;
	private GridView tabView;
	private CircularGallery relatedGallery;
	private ListView commentListView;

	/**
	 * ItemInfo rows shared with reviewAdapter; showDetail clears it and addReviews appends to it,
	 * so the adapter keeps the same list object throughout.
	 */
	private ArrayList reviews = new ArrayList();
	private RatedItemAdapter reviewAdapter;
	/**
	 * Null when the last detail had no related books; showRelated and the cover-download branch of
	 * onHookPair check it first.
	 */
	private ShuffledBookList relatedList;
	// related book id -> its book_thumbnail_path, handed on when a related book is opened
	private HashMap relatedThumbnailPaths = new HashMap();
	// ids whose cover download has started
	private HashSet downloading = new HashSet();
	/**
	 * Null until a subscription reply arrives and again after each detail load; when built, slot 0
	 * is the single issue made from the book's own prices.
	 */
	private BookSubscribePackage[] packages;

	/* Start: accessors used by the listener classes and the unnamed listeners */

	// Buttons answer only once the detail is shown and the screen is in front.
	static boolean isActive(StoreBookDetailActivity activity) {
		return activity.detailLoaded && !activity.isPaused;
	}

	// The book's data came from the server, so there is something to act on.
	public static boolean isConnected(StoreBookDetailActivity activity) {
		return activity.detailLoaded;
	}

	public boolean isOnline() {
		return isNetworkAvailable();
	}

	// Whether the user owns the book, on the local shelf or by the server's word.
	static boolean access$500(StoreBookDetailActivity activity) {
		return activity.isOwned || GlobalVariables.isBookOnShelf(activity.bookId);
	}

	static void access$700(StoreBookDetailActivity activity) {
		activity.showSample();
	}

	// Follow button: asks which of author, publisher and category the user follows, then shows the
	// follow dialog.
	static void access$900(StoreBookDetailActivity activity) {
		activity.requestFollowList();
	}

	// Wish list button.
	static void access$1000(StoreBookDetailActivity activity) {
		activity.addToWishList();
	}

	public static ShuffledBookList getShuffledList(StoreBookDetailActivity activity) {
		return activity.relatedList;
	}

	public static void addFollow(StoreBookDetailActivity activity, String type, String label) {
		// The method name is also the key prefix, so onHookPair tells an add from a remove by it;
		// the label goes out as the id field.
		activity.changeFollow("userAddFollowList", type, label);
	}

	public static void removeFollow(StoreBookDetailActivity activity, String type, String label) {
		activity.changeFollow("userDeleteFollowList", type, label);
	}

	// A signed-in user's choice of a purchase option goes straight into the cart.
	public static void selectOption(StoreBookDetailActivity activity, int index) {
		// selectedIndex is stored before applySelection, which sets an out-of-range index back to
		// 0, so addToCart then takes the single issue.
		activity.selectedIndex = index;
		activity.applySelection();
		activity.addToCart();
	}

	/* End: accessors */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The profile's label is the token of every request, so it is loaded before the first one
		// is built.
		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
		}

		// Both layouts must hold every view id looked up below, or the casts and listener calls
		// fail.
		if (GlobalVariables.isTabletScreen(this)) {
			setContentView(R.layout.storebookdetaillayouttablet);
		} else {
			setContentView(R.layout.storebookdetaillayout);
		}

		Intent intent = getIntent();
		// Missing extras give 0 for bookId and the promotion price and null for the two strings.
		bookId = intent.getIntExtra("bookId", 0);
		thumbnailPath = intent.getStringExtra("bookThumbnailPath");
		promoCode = intent.getStringExtra("promo_code");
		promoPrice = intent.getDoubleExtra("book_baht_price", 0);

		try {
			// versionName is sent as app_ver by downloadFree and purchaseBook; if the lookup fails
			// it stays empty.
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		scrollView = (ScrollView) findViewById(R.id.bookdetailScrollView);
		coverView = (ImageView) findViewById(R.id.ImageViewSample);
		titleView = (TextView) findViewById(R.id.TextViewBookTitle);
		authorView = (TextView) findViewById(R.id.TextViewAuthor);
		publisherView = (TextView) findViewById(R.id.detailTextViewPublisher);
		categoryView = (TextView) findViewById(R.id.TextViewCategory);
		priceRow = findViewById(R.id.TableRowPrice);
		priceView = (TextView) findViewById(R.id.TextViewPriceBaht);
		coverPriceRow = findViewById(R.id.TableRowCoverPrice);
		coverPriceView = (TextView) findViewById(R.id.TextViewCoverPrice);
		ratingRow = findViewById(R.id.TableRowRating);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		descriptionView = (TextView) findViewById(R.id.TextViewBookDetail);
		getButton = (Button) findViewById(R.id.priceButton);
		buyButton = (Button) findViewById(R.id.ButtonBuy);
		subscribeButton = (Button) findViewById(R.id.ButtonSubscribe);
		sampleButton = (Button) findViewById(R.id.ButtonSample);
		followButton = (Button) findViewById(R.id.ButtonFollow);
		wishListButton = (Button) findViewById(R.id.ButtonWishList);
		tabView = (GridView) findViewById(R.id.detailTabView);
		relatedTitleView = (TextView) findViewById(R.id.relatedBookTextView);
		relatedGallery = (CircularGallery) findViewById(R.id.relatedBookGallery);
		reviewCountView = (TextView) findViewById(R.id.TextViewReviewCount);
		commentButton = (Button) findViewById(R.id.ButtonComment);
		commentListView = (ListView) findViewById(R.id.commentListView);
		loadMoreButton = (Button) findViewById(R.id.ButtonLoadMoreComment);

		// Listeners are attached before any data arrives, so taps can come while detailLoaded is
		// still false.
		loadMoreButton.setOnClickListener(new LoadMoreReviewsClickListener(this));
		publisherView.setOnClickListener(new DetailPublisherClickListener(this));
		commentButton.setOnClickListener(new WriteReviewClickListener(this));
		categoryView.setOnClickListener(new DetailCategoryClickListener(this));
		getButton.setOnClickListener(new GetBookClickListener(this));
		buyButton.setOnClickListener(new AddToCartClickListener(this));
		subscribeButton.setOnClickListener(new SubscribeClickListener(this));
		sampleButton.setOnClickListener(new DetailPreviewClickListener(this));
		followButton.setOnClickListener(new DetailFollowClickListener(this));
		wishListButton.setOnClickListener(new AddToWishListClickListener(this));
		relatedTitleView.setOnClickListener(new RelatedBooksClickListener(this));
		descriptionView.setOnClickListener(new DescriptionPreviewClickListener(this));
		coverView.setOnClickListener(new CoverSampleClickListener(this));

		// Placeholder tab labels until showDetail swaps in the real publisher and category names.
		tabView.setAdapter(new BookDetailStringAdapter(this, this, new String[] { "Summary", "Publisher", "Category" }));
		tabView.setOnItemClickListener(new DetailTabClickListener(this));
		relatedGallery.setOnItemClickListener(new BookDetailClickListener(this));

		// The adapter wraps the reviews list itself, so addReviews needs only notifyDataSetChanged
		// after changing it.
		reviewAdapter = new RatedItemAdapter(this, reviews);
		commentListView.setAdapter(reviewAdapter);

		// A cached cover shows at once; with no cache and no thumbnail extra, downloadCover skips
		// and the default image stays until showDetail tries again with the server's path.
		showCover();
		refreshDetail(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the review screen reloads, and without the progress dialog so the
		// page stays in view.
		if (requestCode == REQUEST_REVIEW && resultCode == RESULT_OK) {
			// the new review is on the server now; reload so it shows
			refreshDetail(false);
		} else if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			// the new account signs in on the login screen, which returns here
			Intent login = new Intent(getApplicationContext(), AskbookandroidActivity.class);
			login.putExtra("fromStore", true);
			startActivityForResult(login, REQUEST_LOGIN);
		} else if (requestCode == REQUEST_LOGIN) {
			// Any login result reloads the detail; requestDetail then reads the token from
			// GlobalVariables.userProfile again.
			refreshDetail(true);
		}
	}

	/* Start: API communication */

	/**
	 * Loads the book's data and the first page of its reviews. With showProgress the progress
	 * dialog covers the screen until the reply.
	 */
	public void refreshDetail(boolean showProgress) {
		// Offline, no request is made; the Retry dialog's DetailRetryListener handles a second
		// attempt.
		if (!isNetworkAvailable()) {
			showRetryDialog("No internet connection", "No internet connection detected. Cannot load the book detail.");
			return;
		}
		// A progress dialog already showing is kept, so a retry during loading does not stack a
		// second one.
		if (showProgress && (progressDialog == null || !progressDialog.isShowing())) {
			progressDialog = ProgressDialog.show(this, "Connect to Server", "Loading ... Please wait", true, false);
		}
		// Always page 1, which makes the reply rebuild the whole screen instead of appending
		// reviews.
		requestDetail(1);
	}

	/**
	 * Loads one more page of reviews; the reply appends them to the list.
	 */
	public void loadPage(int page) {
		if (!isNetworkAvailable()) {
			// No request goes out, so any progress dialog still open is closed here since no reply
			// will close it.
			dismissProgress();
			showToast("No internet connection. Cannot load more reviews");
			return;
		}
		requestDetail(page);
	}

	private void requestDetail(int page) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Needs GlobalVariables.userProfile loaded; onCreate and onHookPair load it when it is
			// null.
			jsonObject.put("token", GlobalVariables.userProfile.label);
			jsonObject.put("book_id", bookId);
			jsonObject.put("page_no", page);
			jsonObject.put("app_id", "YOUR_APP_ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The page travels in the key, so getBookDetail/3 comes back to onHookPair as page 3 and
		// is appended rather than shown as a new detail.
		new ApiRequestTask("getBookDetail/" + page, "Store", "getBookDetail", jsonObject, this, false).execute(API_URL);
	}

	private void requestIssueLeft() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", GlobalVariables.userProfile.label);
			jsonObject.put("subs_id", subsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// No progress dialog here; the reply only updates subscriptionCount.
		new ApiRequestTask("getMySubscriptionIssueLeft/" + subsId, "MyBook", "getMySubscriptionIssueLeft", jsonObject, this, false)
				.execute(API_URL);
	}

	private void requestFollowList() {
		if (!isNetworkAvailable()) {
			showToast("No internet connection. Cannot load your following");
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", GlobalVariables.userProfile.label);
			jsonObject.put("is_detail", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The key holds no book id; onHookPair matches this reply by exact equality, not by
		// prefix.
		new ApiRequestTask("userGetFollowList", "Store", "userGetFollowList", jsonObject, this, false).execute(API_URL);
	}

	private void changeFollow(String method, String type, String label) {
		if (!isNetworkAvailable()) {
			showToast("No internet connection. Cannot change your following");
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", GlobalVariables.userProfile.label);
			jsonObject.put("type", type);
			jsonObject.put("id", label);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Key form is method/type:label; for example userAddFollowList/category:Comics comes back
		// as the toast "You now follow Comics", since onHookPair shows everything after the first
		// colon.
		new ApiRequestTask(method + "/" + type + ":" + label, "Store", method, jsonObject, this, false).execute(API_URL);
	}

	/**
	 * Takes a free book (or a book a promotion code makes free) onto the user's shelf; one already
	 * there opens.
	 */
	public void downloadFree() {
		// A book already owned opens instead of being requested again.
		if (access$500(this)) {
			openBook();
			return;
		}
		if (!isNetworkAvailable()) {
			showToast("No internet connection. Cannot get the book");
			return;
		}
		// An unsupported file stops here; isSupportedFile has already shown its alert.
		if (!isSupportedFile()) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", GlobalVariables.userProfile.label);
			jsonObject.put("book_id", bookId);
			jsonObject.put("app_id", "YOUR_APP_ID");
			jsonObject.put("app_ver", appVersion);
			jsonObject.put("app_platform", "AND");
			// The promotion code is sent only when non-empty.
			if (promoCode != null && promoCode.length() > 0) {
				jsonObject.put("promo_code", promoCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike refreshDetail, this shows a new progress dialog without checking for one already
		// showing.
		progressDialog = ProgressDialog.show(this, "Connect to Server", "Loading ... Please wait", true, false);
		new ApiRequestTask("requestFreeBookViaWeb/" + bookId, "Store", "requestFreeBookViaWeb", jsonObject, this, false).execute(API_URL);
	}

	/**
	 * Buy/subscribe: a magazine issue offers its subscription packages; any other book goes to the
	 * cart.
	 */
	public void purchaseBook() {
		// subsId of 0 or less means a plain book, which goes to the cart without a server call.
		if (subsId <= 0) {
			addToCart();
			return;
		}
		if (!isNetworkAvailable()) {
			showToast("No internet connection. Cannot load the subscription");
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// This request carries no token, only the subscription and app fields.
			jsonObject.put("subs_id", subsId);
			jsonObject.put("app_id", "YOUR_APP_ID");
			jsonObject.put("app_platform", "AND");
			jsonObject.put("app_ver", appVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		progressDialog = ProgressDialog.show(this, "Connect to Server", "Loading ... Please wait", true, false);
		// The key holds bookId, but the reply branch matches only the prefix.
		new ApiRequestTask("getSubscriptionDetailsApp/" + bookId, "Store", "getSubscriptionDetailsApp", jsonObject, this, false)
				.execute(API_URL);
	}

	@Override
	public void onHookPair(String key, String response) {
		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
		}

		// a finished cover download (the body is always empty)
		if (key.startsWith("downloadThumbnailByUrl/")) {
			// Key downloadThumbnailByUrl/57 gives id 57; removing it from downloading lets a later
			// downloadCover start again if the file did not land.
			int id = Integer.parseInt(key.substring("downloadThumbnailByUrl/".length()));
			downloading.remove(id);
			// Only the shown book's own cover is redrawn here; related covers are refreshed
			// through the gallery adapter.
			if (id == bookId) {
				showCover();
			}
			if (relatedList != null && relatedGallery.getAdapter() != null) {
				((BaseAdapter) relatedGallery.getAdapter()).notifyDataSetChanged();
			}
			return;
		}

		// A missing body, unparsable JSON or a missing status object all leave jsonObjRecv null
		// and success false, which the branches below report as a connection error.
		JSONObject jsonObjRecv = null;
		boolean success = false;
		String message = "";
		if (response != null && response.length() > 0) {
			try {
				jsonObjRecv = new JSONObject(response);
				JSONObject status = jsonObjRecv.getJSONObject("status");
				success = status.optBoolean("success", false);
				message = status.optString("message", "");
			} catch (JSONException e) {
				e.printStackTrace();
				jsonObjRecv = null;
			}
		}

		if (key.startsWith("getBookDetail/")) {
			dismissProgress();
			// success is true only when the body parsed, so jsonObjRecv is non-null inside it;
			// getBookDetail/1 goes to showDetail, while getBookDetail/2 sets pageIndex to 2 and
			// appends.
			int page = Integer.parseInt(key.substring("getBookDetail/".length()));
			if (success) {
				JSONObject data = jsonObjRecv.optJSONObject("data");
				if (page == 1) {
					showDetail(data);
				} else {
					pageIndex = page;
					addReviews(data);
				}
			} else if (page == 1) {
				if (jsonObjRecv == null) {
					showRetryDialog("Connection Error", "Cannot connect to server. Cannot load the book detail.");
				} else if ("STOREgetBookDetail_NotFoundBook".equals(message)) {
					showAlert("Book not found", "This book is not in the store.\n\u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e17\u0e35\u0e48\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23");
				} else {
					showRetryDialog("Connection Error", message);
				}
			} else {
				showToast("Cannot load more reviews");
			}
		} else if (key.startsWith("getMySubscriptionIssueLeft/")) {
			// Both the flag and this exact message must match; otherwise subscriptionCount keeps
			// the 0 that showDetail set.
			if (success && "MyBooksGetMySubscriptionIssueLeftSuccess".equals(message)) {
				JSONObject data = jsonObjRecv.optJSONObject("data");
				subscriptionCount = data == null ? 0 : data.optInt("issue_left");
			}
		} else if (key.startsWith("getSubscriptionDetailsApp/")) {
			dismissProgress();
			if (success) {
				// A reply without a subscription object still opens the dialog, holding only the
				// single issue.
				showOptions(jsonObjRecv.optJSONObject("subscription"));
			} else {
				// no packages: the single issue is bought
				packages = null;
				selectedIndex = 0;
				addToCart();
			}
		} else if (key.startsWith("requestFreeBookViaWeb/")) {
			dismissProgress();
			// isOwned is set before showButtons, so the button turns to Open before the dialog
			// appears.
			if (success) {
				isOwned = true;
				showButtons();
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setIcon(R.drawable.ic_bookicon);
				dialog.setTitle("Success get book");
				dialog.setMessage("The book has add to your shelf. \n \u0e40\u0e1e\u0e34\u0e48\u0e21\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e43\u0e19 shelf \u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\u0e40\u0e23\u0e35\u0e22\u0e1a\u0e23\u0e49\u0e2d\u0e22\u0e41\u0e25\u0e49\u0e27");
				dialog.setPositiveButton("OK", new FreeBookReloadListener(this));
				dialog.setNeutralButton("Related Books", new RelatedBooksDialogListener(this));
				dialog.show();
			} else if (jsonObjRecv == null) {
				showToast("Cannot connect to server. Cannot get the book");
			} else if ("requestFreeBookViaWebHasBookAlready".equals(message)) {
				showAlert("Get Book Error", "You already have this Book \u0e04\u0e38\u0e13\u0e21\u0e35\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e19\u0e35\u0e49\u0e2d\u0e22\u0e39\u0e48\u0e41\u0e25\u0e49\u0e27");
			} else {
				showAlert("Get Free Book Error", message);
			}
		} else if (key.equals("userGetFollowList")) {
			// A not-found follow list counts as an empty one, so the dialog opens with every row
			// offering Follow.
			if (success || "Store_userGetFollowList_NotFoundFollowList".equals(message)) {
				showFollowDialog(success ? jsonObjRecv.optJSONObject("data") : null);
			} else if (jsonObjRecv == null) {
				showToast("Cannot connect to server. Cannot load your following");
			} else {
				showAlert("Connection Error", message);
			}
		} else if (key.startsWith("userAddFollowList/")) {
			// Already following is reported like a success.
			if (success || "Store_userAddFollowList_AlreadyFollowList".equals(message)) {
				showToast("You now follow " + key.substring(key.indexOf(':') + 1));
			} else {
				showToast("Cannot follow: " + (jsonObjRecv == null ? "Cannot connect to server" : message));
			}
		} else if (key.startsWith("userDeleteFollowList/")) {
			if (success) {
				showToast("You no longer follow " + key.substring(key.indexOf(':') + 1));
			} else {
				showToast("Cannot unfollow: " + (jsonObjRecv == null ? "Cannot connect to server" : message));
			}
		}
	}

	/* End: API communication */

	private void showDetail(JSONObject data) {
		// A successful reply without data changes nothing, so detailLoaded keeps its old value.
		if (data == null) {
			return;
		}
		title = data.optString("book_name");
		authorName = data.optString("book_author");
		publisherId = data.optInt("publisher_id");
		// publisher_name falls back to book_publisher when absent.
		publisherName = data.optString("publisher_name", data.optString("book_publisher"));
		categoryId = data.optInt("category_id");
		categoryName = data.optString("category_name");
		publisherLabel = publisherName;
		categoryLabel = categoryName;
		// Example: server price 120 with a non-empty promoCode and an intent price of 0 makes
		// price 0, so the page shows FREE and the Get Free button.
		price = data.optDouble("book_baht_price", 0);
		// a promotion code from the scanner brings its own price
		if (promoCode != null && promoCode.length() > 0) {
			price = promoPrice;
		}
		// Defaults to the adjusted price from above, not to the server's own price.
		coverPrice = data.optDouble("book_cover_price", price);
		dollarPrice = data.optDouble("book_dollar_price", 0);
		rating = data.optDouble("book_ratings", 0);
		description = data.optString("book_description");
		fileType = data.optString("file_type");
		hasStruct = data.optInt("has_struct") == 1;
		articleCode = data.optString("article_code");
		subsId = data.optInt("subs_id");
		subsName = data.optString("subs_name");
		isbn = data.optString("isbn");
		pageCount = data.optInt("page_count");
		isOwned = data.optInt("is_owned") == 1;
		// The intent's path wins; the server's is used only when none was passed.
		if (thumbnailPath == null || thumbnailPath.length() == 0) {
			thumbnailPath = data.optString("book_thumbnail_path");
		}

		DecimalFormat format = new DecimalFormat("#,##0.##");
		titleView.setText(title);
		authorView.setText(authorName);
		publisherView.setText(publisherLabel);
		categoryView.setText(categoryLabel);
		// DecimalFormat "#,##0.##" shows 1234.5 as 1,234.5 and 120.0 as 120; a price of 0 shows
		// FREE.
		priceView.setText(price == 0 ? "FREE" : format.format(price) + " \u0e1a\u0e32\u0e17");
		priceRow.setVisibility(View.VISIBLE);
		// The cover price row shows only when strictly above the price to pay, for example 150
		// against 120.
		if (coverPrice > price) {
			coverPriceView.setText(format.format(coverPrice) + " \u0e1a\u0e32\u0e17");
			coverPriceRow.setVisibility(View.VISIBLE);
		} else {
			coverPriceRow.setVisibility(View.GONE);
		}
		ratingBar.setRating((float) rating);
		ratingRow.setVisibility(View.VISIBLE);
		descriptionView.setText(description);
		// Only the adapter changes; the item click listener set in onCreate stays on tabView.
		tabView.setAdapter(new BookDetailStringAdapter(this, this, new String[] { "Summary", publisherName, categoryName }));

		// A reload forgets any earlier package choice, so the cart takes the single issue until
		// the user picks again.
		packages = null;
		selectedIndex = 0;
		subscriptionCount = 0;
		// Guests get no issues-left request, so their count stays 0.
		if (subsId > 0 && !GlobalVariables.isTempUser) {
			requestIssueLeft();
		}

		// Every full reload restarts the reviews from page 1.
		reviews.clear();
		pageIndex = 1;
		addReviews(data);
		showRelatedBooks(data.optJSONArray("related"));
		showCover();
		// Set only after every field above is filled, so isActive and isConnected never report a
		// half-filled page.
		detailLoaded = true;
		showButtons();
	}

	private void addReviews(JSONObject data) {
		if (data == null) {
			return;
		}
		// review_count keeps its previous value when a page omits it.
		reviewCount = data.optInt("review_count", reviewCount);
		JSONArray rows = data.optJSONArray("reviews");
		if (rows != null) {
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				// ItemInfo fields hold the review parts: title the user name, path the comment,
				// author the date, id the rating.
				ItemInfo review = new ItemInfo(0);
				review.title = row.optString("user_name");
				review.path = row.optString("comment");
				review.author = row.optString("date");
				review.id = row.optInt("rating");
				reviews.add(review);
			}
		}
		reviewAdapter.notifyDataSetChanged();
		// The list sits inside the scroll view, so its height is refitted after every change.
		fitListHeight(commentListView);
		reviewCountView.setText(reviewCount == 0 ? "No review yet" : "Reviews (" + reviewCount + ")");
		// Example: review_count 23 with 20 loaded shows the load-more button; once 23 are loaded
		// it hides.
		loadMoreButton.setVisibility(reviews.size() < reviewCount ? View.VISIBLE : View.GONE);
	}

	private void showRelatedBooks(JSONArray related) {
		// Old paths are dropped first, so showBook only finds books of the current list.
		relatedThumbnailPaths.clear();
		if (related == null || related.length() == 0) {
			relatedList = null;
			bookIds = new String[0];
			relatedGallery.setVisibility(View.GONE);
			relatedTitleView.setText("No related book");
			return;
		}
		Integer[] ids = new Integer[related.length()];
		String[] imagePaths = new String[related.length()];
		bookIds = new String[related.length()];
		for (int i = 0; i < related.length(); i++) {
			JSONObject book = related.optJSONObject(i);
			int id = book.optInt("book_id");
			String path = book.optString("book_thumbnail_path");
			ids[i] = id;
			bookIds[i] = String.valueOf(id);
			// Related covers use the same small/<id>.jpgmeb name as the main cover, so opening
			// that book later finds its cover cached.
			imagePaths[i] = StoragePaths.storeThumbnailsDir + "small/" + id + ".jpgmeb";
			relatedThumbnailPaths.put(id, path);
			// downloadCover skips ids already cached or in flight, so a reload starts no duplicate
			// downloads.
			downloadCover(id, path);
		}
		relatedList = new ShuffledBookList(ids, imagePaths);
		relatedGallery.setVisibility(View.VISIBLE);
		relatedGallery.initGallery(this, relatedList.titles);
		relatedGallery.setSpacing((int) GlobalVariables.dpToPx(10F, this));
		relatedTitleView.setText("Related Books");
	}

	// The cached cover, or a download of it when it is not cached yet.
	private void showCover() {
		File cover = new File(StoragePaths.storeThumbnailsDir + "small/" + bookId + ".jpgmeb");
		if (cover.exists()) {
			coverView.setImageBitmap(BitmapFactory.decodeFile(cover.getAbsolutePath()));
		} else {
			coverView.setImageResource(R.drawable.book_thumbnail);
			downloadCover(bookId, thumbnailPath);
		}
	}

	private void downloadCover(int id, String path) {
		File dir = new File(StoragePaths.storeThumbnailsDir + "small/");
		String dest = StoragePaths.storeThumbnailsDir + "small/" + id + ".jpgmeb";
		// Skips an empty path or the text "null", a cover already on disk, and an id whose
		// download is still running.
		if (path == null || path.length() == 0 || path.equals("null") || new File(dest).exists() || downloading.contains(id)) {
			return;
		}
		// The id is marked before the task starts and unmarked in onHookPair when its key comes
		// back.
		downloading.add(id);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		// Example: id 57 with prefix p fetches p + small.gif into small/57.jpgmeb and reports back
		// as downloadThumbnailByUrl/57.
		new FileDownloadTask("downloadThumbnailByUrl/" + id, dest, this).execute(path + "small.gif");
	}

	// Get (free) / Open (owned) on priceButton, Add to Cart for a paid book, Subscribe for a
	// magazine issue.
	private void showButtons() {
		// Ownership from either the shelf or the server decides first, so an owned book never
		// shows a price button.
		boolean owned = access$500(this);
		if (owned) {
			getButton.setText("Open");
			getButton.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.GONE);
		} else if (price == 0) {
			getButton.setText("Get Free");
			getButton.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.GONE);
		} else {
			getButton.setVisibility(View.GONE);
			buyButton.setVisibility(View.VISIBLE);
		}
		subscribeButton.setVisibility(subsId > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Opens an owned book: in its viewer when the shelf has already downloaded it, otherwise on the
	 * shelf, which downloads it.
	 */
	public void openBook() {
		boolean ready = false;
		String bookFileType = fileType;
		boolean bookHasStruct = hasStruct;
		// Only this user's non-sample row counts; its file type and has_struct replace the store's
		// values.
		SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT file_type, has_struct, enc_optkey FROM mybooks WHERE user_name = ? AND book_id = ? AND is_sample = 0",
				new String[] { GlobalVariables.userProfile.name, String.valueOf(bookId) });
		if (cursor.moveToFirst()) {
			bookFileType = cursor.getString(0);
			bookHasStruct = cursor.getInt(1) != 0;
			String optKey = cursor.getString(2);
			// Ready needs a non-empty enc_optkey that is not the text "null", and the user's tmb
			// folder for this book.
			ready = optKey != null && optKey.length() > 0 && !"null".equals(optKey)
					&& new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + bookId).isDirectory();
		}
		cursor.close();
		db.close();

		Intent intent;
		// Books with structure, and books not ready, go to the shelf screen instead of a viewer.
		if (ready && !bookHasStruct) {
			if ("mpub".equals(bookFileType)) {
				intent = new Intent(getApplicationContext(), ASKEpubViewerActivity.class);
				intent.putExtra("bookId", bookId);
			} else {
				intent = new Intent(getApplicationContext(), ASKPdfViewerActivity.class);
				intent.putExtra("bookId", bookId);
				intent.putExtra("hasStruct", false);
			}
			startActivityForResult(intent, 0);
		} else {
			showToast("The book is on your shelf");
			intent = new Intent(getApplicationContext(), MainTabViewActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Puts the book, or the subscription package chosen in the option list, into the cart. A guest
	 * is asked to register first.
	 */
	public void addToCart() {
		// Guests never reach the cart; Register continues through GuestRegisterListener, and
		// REQUEST_REGISTER leads on to login in onActivityResult.
		if (GlobalVariables.isTempUser) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setIcon(R.drawable.ic_bookicon);
			dialog.setTitle("Not Login");
			dialog.setMessage("please register before add book to cart.\n\n\u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e07\u0e17\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19\u0e01\u0e48\u0e2d\u0e19\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e25\u0e07\u0e15\u0e30\u0e01\u0e23\u0e49\u0e32");
			dialog.setPositiveButton("Register", new GuestRegisterListener(this));
			dialog.setNegativeButton("Cancel", null);
			dialog.show();
			return;
		}
		if (!isSupportedFile()) {
			return;
		}
		// userSession is reloaded through loadUserProfile when missing, before the cart call needs
		// it.
		if (GlobalVariables.userSession == null) {
			GlobalVariables.loadUserProfile(this);
		}
		// The returned flag picks the success or the failure dialog below.
		boolean isBookAdded = GlobalVariables.userSession.addIfAbsent(cartItem());

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(R.drawable.ic_bookicon);
		if (isBookAdded) {
			dialog.setTitle("Success add book to cart");
			dialog.setMessage("\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e43\u0e19\u0e15\u0e30\u0e01\u0e23\u0e49\u0e32\u0e40\u0e23\u0e35\u0e22\u0e1a\u0e23\u0e49\u0e2d\u0e22\u0e41\u0e25\u0e49\u0e27");
		} else {
			dialog.setTitle("Add book to cart fail");
			dialog.setMessage("\u0e04\u0e38\u0e13\u0e21\u0e35\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e19\u0e35\u0e49\u0e43\u0e19\u0e15\u0e30\u0e01\u0e23\u0e49\u0e32\u0e2d\u0e22\u0e39\u0e48\u0e41\u0e25\u0e49\u0e27");
		}
		dialog.setPositiveButton("OK", null);
		dialog.show();
	}

	// The book itself, or the package at selectedIndex (slot 0 is the single issue).
	private BookItem cartItem() {
		BookItem item = new BookItem(bookId);
		item.title = title;
		item.author = authorName;
		item.publisher = publisherName;
		item.categoryName = categoryName;
		item.price = price;
		item.originalPrice = coverPrice;
		item.dollarPrice = dollarPrice;
		item.rating = rating;
		item.thumbnailPath = thumbnailPath;
		item.articleCode = articleCode;
		item.subsId = subsId;
		item.subsName = subsName;
		item.isMagazine = subsId > 0;
		item.hasStruct = hasStruct;
		item.fileType = fileType;
		// Example: with 3 packages and selectedIndex 2, the title becomes subsName, that package's
		// issue count and a suffix, and the prices come from it; index 0 or out of range keeps the
		// single book.
		if (packages != null && selectedIndex > 0 && selectedIndex < packages.length) {
			BookSubscribePackage selected = packages[selectedIndex];
			item.title = subsName + " " + selected.issueNum + " \u0e09\u0e1a\u0e31\u0e1a";
			item.price = selected.priceBaht;
			item.originalPrice = selected.priceFull;
			item.dollarPrice = selected.priceDollar;
			item.hasSubscription = true;
			item.subsPackageId = selected.packageId;
			item.subsArticleCode = selected.articleCode;
		}
		return item;
	}

	// The subscription's packages after the single issue, in the option dialog.
	private void showOptions(JSONObject subscription) {
		JSONArray rows = subscription == null ? null : subscription.optJSONArray("packages");
		int count = rows == null ? 0 : rows.length();
		// One slot more than the server rows: slot 0 is built from the book's own prices so the
		// single issue stays selectable.
		packages = new BookSubscribePackage[count + 1];
		packages[0] = new BookSubscribePackage(this);
		packages[0].issueNum = 1;
		packages[0].priceBaht = price;
		packages[0].priceDollar = dollarPrice;
		// The full price falls back to price when coverPrice is 0 or less.
		packages[0].priceFull = coverPrice > 0 ? coverPrice : price;
		packages[0].articleCode = articleCode;
		for (int i = 0; i < count; i++) {
			JSONObject row = rows.optJSONObject(i);
			BookSubscribePackage option = new BookSubscribePackage(this);
			option.packageId = row.optInt("subs_package_id");
			option.issueNum = row.optInt("subs_issue_num");
			option.priceBaht = row.optDouble("subs_price_baht");
			option.priceDollar = row.optDouble("subs_price_dollar");
			option.priceFull = row.optDouble("subs_price_full");
			option.articleCode = row.optString("article_code");
			packages[i + 1] = option;
		}
		// A non-empty subs_name from this reply replaces the one from the detail, and also feeds
		// the dialog title and cartItem.
		if (subscription != null && subscription.optString("subs_name").length() > 0) {
			subsName = subscription.optString("subs_name");
		}

		ListView list = new ListView(this);
		list.setAdapter(new BookSubscribePackageAdapter(this, this, packages));
		list.setOnItemClickListener(new OptionItemClickListener(this));
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(R.drawable.ic_bookicon);
		dialog.setTitle("Subscribe " + subsName);
		dialog.setView(list);
		dialog.setNegativeButton("Cancel", null);
		optionDialog = dialog.create();
		optionDialog.show();
	}

	/**
	 * Shows the option at selectedIndex as the price to pay; the cart then takes that option.
	 */
	public void applySelection() {
		// Out of range resets to 0 without changing the price text; for example index 4 with 3
		// packages.
		if (packages == null || selectedIndex < 0 || selectedIndex >= packages.length) {
			selectedIndex = 0;
			return;
		}
		DecimalFormat format = new DecimalFormat("#,##0.##");
		// Example: a 12-issue package at 1000 baht shows "12 issues: 1,000" with the suffix.
		priceView.setText(packages[selectedIndex].issueNum + " issues: " + format.format(packages[selectedIndex].priceBaht) + " \u0e1a\u0e32\u0e17");
	}

	// Follow/unfollow rows for the author, publisher and category; flags[i] true means "follow".
	private void showFollowDialog(JSONObject data) {
		// Every row starts as Follow; a match in the user's list turns it into Unfollow.
		boolean[] flags = new boolean[] { true, true, true };
		if (data != null) {
			JSONArray authors = data.optJSONArray("author_list");
			for (int i = 0; authors != null && i < authors.length(); i++) {
				// Authors match by name ignoring case; publishers and categories match by id.
				if (authorName.equalsIgnoreCase(authors.optJSONObject(i).optString("author_name"))) {
					flags[0] = false;
				}
			}
			JSONArray publishers = data.optJSONArray("publisher_list");
			for (int i = 0; publishers != null && i < publishers.length(); i++) {
				if (publishers.optJSONObject(i).optInt("publisher_id") == publisherId) {
					flags[1] = false;
				}
			}
			JSONArray categories = data.optJSONArray("category_list");
			for (int i = 0; categories != null && i < categories.length(); i++) {
				if (categories.optJSONObject(i).optInt("category_id") == categoryId) {
					flags[2] = false;
				}
			}
		}
		String[] rows = new String[] {
				(flags[0] ? "Follow" : "Unfollow") + " author: " + authorName,
				(flags[1] ? "Follow" : "Unfollow") + " publisher: " + publisherName,
				(flags[2] ? "Follow" : "Unfollow") + " category: " + categoryName };

		ListView list = new ListView(this);
		list.setId(R.id.followListView);
		list.setAdapter(new BookDetailStringAdapter(this, this, rows));
		// flags reaches the listener in row order: author, publisher, category.
		list.setOnItemClickListener(new FollowItemClickListener(this, flags));
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(R.drawable.ic_bookicon);
		dialog.setTitle("Follow");
		dialog.setView(list);
		dialog.setNegativeButton("Cancel", null);
		followDialog = dialog.create();
		followDialog.show();
	}

	// Adds the shown book to the user's wish list (the wish list tab lists it).
	private void addToWishList() {
		if (access$500(this)) {
			showToast("You already have this book");
			return;
		}
		// A writable handle, because the same handle also inserts below.
		SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT book_id FROM wishlist WHERE user_name = ? AND book_id = ?",
				new String[] { GlobalVariables.userProfile.name, String.valueOf(bookId) });
		boolean listed = cursor.moveToFirst();
		cursor.close();
		if (listed) {
			showToast("This book is already in your wish list");
		} else {
			// Locale.US keeps the digits and format fixed whatever the device language.
			String addDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			db.execSQL("INSERT INTO wishlist (user_name, book_id, naiin_id, book_name, author, publisher_id, publisher_name, category_id, category_name, has_struct, file_type, add_date) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { GlobalVariables.userProfile.name, bookId, articleCode, title, authorName, publisherId,
							publisherName, categoryId, categoryName, hasStruct ? 1 : 0, fileType, addDate });
			showToast("Added to your wish list");
		}
		db.close();
	}

	public void openReview() {
		Intent intent = new Intent(getApplicationContext(), StoreAddCommentActivity.class);
		intent.putExtra("bookId", bookId);
		// REQUEST_REVIEW, so an OK result reloads the reviews in onActivityResult.
		startActivityForResult(intent, REQUEST_REVIEW);
	}

	// The publisher or category link opens that publisher's or category's store page.
	public void updateField(String type, int id, String label) throws IOException {
		// The label goes on as the page name.
		openList(type, label, id);
	}

	public void openList(String type, String name, int id) throws IOException {
		if (!isNetworkAvailable()) {
			showToast("No internet connection. Cannot change view");
			return;
		}
		Intent intent = new Intent(this, StoreTabSectionViewActivity.class);
		// type is passed as pageCache, and the page opens on its "new" section.
		intent.putExtra("pageCache", type);
		intent.putExtra("pageId", id);
		intent.putExtra("tabSection", "new");
		intent.putExtra("pageName", name);
		startActivityForResult(intent, 0);
	}

	public void refreshSummary() {
		scrollView.smoothScrollTo(0, 0);
	}

	public void showBook(int relatedBookId) throws IOException {
		if (!isNetworkAvailable()) {
			showToast("No internet connection. Cannot load website.");
			return;
		}
		Intent intent = new Intent(getApplicationContext(), StoreBookDetailActivity.class);
		intent.putExtra("bookId", relatedBookId);
		// Passes the related book's cover prefix so the new page can fetch its cover before its
		// detail arrives; null when the id is not in the current list.
		intent.putExtra("bookThumbnailPath", (String) relatedThumbnailPaths.get(relatedBookId));
		startActivityForResult(intent, 0);
	}

	public void showRelated() {
		if (relatedList == null) {
			showToast("No related book");
			return;
		}
		// relatedList is null when there are no related books, which the check above turns into a
		// toast.
		scrollView.smoothScrollTo(0, relatedTitleView.getTop());
	}

	/**
	 * A preview of the book: its pages, file type, ISBN and description.
	 */
	public void startPreview() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(R.drawable.ic_bookicon);
		dialog.setTitle(title);
		// The ISBN part is left out when empty.
		dialog.setMessage(authorName + "\n" + pageCount + " pages, " + fileType + (isbn.length() > 0 ? ", ISBN " + isbn : "")
				+ "\n\n" + description);
		dialog.setPositiveButton("Close", null);
		dialog.setNeutralButton("Related Books", new RelatedBooksDialogListener(this));
		dialog.show();
	}

	/**
	 * The cover at full size.
	 */
	public void showSample() {
		ImageView image = new ImageView(this);
		image.setAdjustViewBounds(true);
		// The same cached small cover as showCover; without it the default image shows and no
		// download starts.
		File cover = new File(StoragePaths.storeThumbnailsDir + "small/" + bookId + ".jpgmeb");
		if (cover.exists()) {
			image.setImageBitmap(BitmapFactory.decodeFile(cover.getAbsolutePath()));
		} else {
			image.setImageResource(R.drawable.book_thumbnail);
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title);
		dialog.setView(image);
		dialog.setPositiveButton("Close", null);
		dialog.setNeutralButton("Preview", new SamplePreviewListener(this));
		dialog.show();
	}

	// Files with a structure, meb, mpub or no type can be read here; others get the alert.
	private boolean isSupportedFile() {
		// Example: a pdf without structure fails and shows the alert; has_struct 1 passes whatever
		// the type.
		if (hasStruct || fileType == null || fileType.length() == 0 || "null".equals(fileType)
				|| "meb".equals(fileType) || "mpub".equals(fileType)) {
			return true;
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(R.drawable.ic_bookicon);
		dialog.setTitle("Book currently not support");
		dialog.setMessage("\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e02\u0e13\u0e30\u0e19\u0e35\u0e49\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e19\u0e35\u0e49\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e2d\u0e48\u0e32\u0e19\u0e44\u0e14\u0e49\u0e1a\u0e19 Android");
		dialog.setPositiveButton("OK", null);
		dialog.setNeutralButton("Preview", new UnsupportedFilePreviewListener(this));
		dialog.show();
		return false;
	}

	private void showRetryDialog(String dialogTitle, String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(R.drawable.ic_bookicon);
		dialog.setTitle(dialogTitle);
		dialog.setMessage(message);
		// DetailRetryListener handles Retry; Close only dismisses the dialog.
		dialog.setPositiveButton("Retry", new DetailRetryListener(this));
		dialog.setNegativeButton("Close", null);
		dialog.show();
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// A list inside the scroll view gets the height of all its rows.
	private void fitListHeight(ListView list) {
		ListAdapter adapter = list.getAdapter();
		int height = 0;
		// Before layout the width is 0, so the screen width stands in.
		int width = list.getWidth() > 0 ? list.getWidth() : getResources().getDisplayMetrics().widthPixels;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Each row is measured at most that wide with unbounded height; for example 3 rows of
			// 80 px with 2 px dividers give 80 × 3 + 2 × 2 = 244.
			row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = height + list.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		list.setLayoutParams(params);
	}
}
