/*
 * Runs a paged book-store search screen. Spinner choices and a typed keyword become a JSON search
 * request, and each JSON reply is appended to an in-memory book list that a list adapter shows.
 * Scrolling to the bottom of a whole page asks for the next page. Every reply comes back through
 * onHookPair, which tells requests apart by the context string each was started with.
 * loadedPageCount, totalResultCount and isLoading together decide whether another page may be
 * requested, and a one-row placeholder marks a page load in progress. Books without a cached small
 * thumbnail are either downloaded from their thumbnail path or queued in bookIdQueue for link
 * lookups that run one at a time.
 */
package com.belroto.meb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestTask;
import unnamed.BookItem;
import unnamed.StoragePaths;
import unnamed.FileDownloadTask;
import unnamed.BookListAdapter;
import unnamed.SearchEditorActionListener4;
import unnamed.SearchFilterSelectListener;
import unnamed.SearchSortSelectListener;
import unnamed.SearchTypeSelectListener;
import unnamed.SearchCategorySelectListener;
import unnamed.SearchResultItemClickListener;

public class StoreSearchMainActivity extends ASKActivity implements AbsListView.OnScrollListener {
	/**
	 * Page size sent as result_per_page, and also the multiple that onScroll checks the row count
	 * against before loading more.
	 */
	private static int RESULTS_PER_PAGE = 20;

	/**
	 * Count of search pages received for the current query, used as the zero-based offset of the
	 * next page, so page_no is this value plus one. The search button resets it to zero and each
	 * successful search reply increments it.
	 */
	public int loadedPageCount;

	public ListView bookListView;
	private BookListAdapter bookAdapter;
	/**
	 * Rows shown by bookAdapter. The adapter is built over this same list, so additions and
	 * removals appear once refreshBookList runs.
	 */
	public ArrayList bookList;

	private TextView keywordEditText;

	private TextView totalResultTextView;

	private ImageButton searchButton;

	private Spinner searchTypeSpinner;
	private Spinner priceSpinner;

	private Spinner sortBySpinner;
	private Spinner sortOrderSpinner;

	private ProgressDialog progressDialog;

	/**
	 * True from the moment a search request is sent until its reply has been handled. While it is
	 * true and a result count is known, searchBooks sends no further page.
	 */
	private Boolean isLoading = false;
	/**
	 * Total matching books reported by the server in the count field; zero until the first reply
	 * arrives.
	 */
	private int totalResultCount = 0;
	private int pageOffset;

	private String[] searchTypeValues;

	/**
	 * Scroll position recorded by onScroll, so that a finished thumbnail download redraws the list
	 * only when that book is on screen.
	 */
	private int firstVisibleItem = 0;
	private int visibleItemCount = 0;
	/**
	 * Makes the first refreshBookList call build and attach the adapter; later calls only notify
	 * it.
	 */
	private Boolean isFirstAdapterSetup = true;
	/**
	 * Keeps at most one thumbnail-link request in flight. It is set when a lookup is sent and
	 * cleared when its reply is handled.
	 */
	private boolean isThumbnailLinkPending = false;

	/**
	 * Ever-growing key for bookIdQueue. Because of it, the TreeMap's smallest key always belongs
	 * to the earliest queued book, so lookups run in arrival order.
	 */
	private int queueCounter = 0;
	/**
	 * Maps queue position to book id, for books that have no usable thumbnail path and no cached
	 * file.
	 */
	private SortedMap bookIdQueue;

	/**
	 * Last accepted search settings, stored by searchBooks once the keyword passes its length
	 * check.
	 */
	private String keyword = "";

	private String searchType = "";
	private String priceFilter = "";
	private String sortOrder = "";
	private String sortBy = "";

	public StoreSearchMainActivity() {
		Environment.getExternalStorageDirectory();
	}

	/**
	 * onScroll, called when scroll pos changed, this method will check for
	 * whether the user has read the final item in the book list, and if so it
	 * will automatically load more available books from the server.
	 */
	@Override
	public void onScroll(AbsListView view, int Firstvisible, int visibleitem,
			int total) {

		// With no network, only a toast is shown and no page is requested.
		if (!isNetworkAvailable()) {

			if("CLIENT".equals("STUDIO")){
		    	this.showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
		    }else{
		    	this.showToast("No internet connection. Cannot load website");
		    }

		} else {

			boolean hasReachedEnd = false;

			// True when the last visible row is the last row of the list; for example, first row
			// 30 with 10 visible and 40 in total gives 40 >= 40.
			if (Firstvisible + visibleitem >= total) {
				hasReachedEnd = true;
			}

			// Saved for the downloadThumbnailByUrl branch of onHookPair.
			this.firstVisibleItem = Firstvisible;
			this.visibleItemCount = visibleitem;

			/*
			 * If hasReachedEnd, load more when the list holds whole pages
			 * 		i.e. listNum%20 == 0
			 */

			String abc = 
			"firstVisibleItem" + Firstvisible + "  visibleItemCount"
					+ visibleitem + "  totalItemCount" + total;

			// Loads more only at a full-page boundary. With 40 rows, 40 % 20 == 0, so page 3 is
			// requested. Once the loading placeholder is appended the list holds 41 rows, so later
			// scroll events do not fire again. A short last page, such as 45 rows, never triggers
			// a request.
			if (hasReachedEnd && total > 0 && total % RESULTS_PER_PAGE == 0) {
				String abc1 = 
				"LoadmorefirstVisibleItem" + Firstvisible
						+ "  visibleItemCount" + visibleitem
						+ "  totalItemCount" + total;

				// Reads the current widgets rather than the stored search fields, so a spinner
				// changed mid-list affects the next page.
				searchBooks(String.valueOf(keywordEditText.getText()),
						String.valueOf(searchTypeSpinner.getSelectedItem()),
						String.valueOf(priceSpinner.getSelectedItem()),
						String.valueOf(sortBySpinner.getSelectedItem()),
						String.valueOf(sortOrderSpinner.getSelectedItem()));
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Static accessors that hand out this activity's widgets; the search button's click listener
	 * reads the current query through them.
	 */
	public static TextView getKeywordEditText(StoreSearchMainActivity instance) {
		return instance.keywordEditText;
	}

	public static Spinner getSearchTypeSpinner(
			StoreSearchMainActivity instance) {
		return instance.searchTypeSpinner;
	}

	public static Spinner getPriceSpinner(StoreSearchMainActivity instance) {
		return instance.priceSpinner;
	}

	public static Spinner getSortBySpinner(StoreSearchMainActivity instance) {
		return instance.sortBySpinner;
	}

	public static Spinner getSortOrderSpinner(StoreSearchMainActivity instance) {
		return instance.sortOrderSpinner;
	}

	/**
	 * Returns the first key mapped to the given value, or null.
	 * 
	 * @param map
	 * @param value
	 * @return Object key as Integer
	 */

	private static Object findKeyByValue(SortedMap map, Object value) {
		// Walks the entries in ascending key order and returns the first key whose value equals
		// the argument, so {1=42, 2=42} with 42 gives 1. An empty map or no match gives null, and
		// value must not be null because equals is called on it.
		Iterator entries = map.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			if (value.equals(entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * setLoadingState, currently does nothing.
	 * 
	 * @param instance
	 * @param loadingState
	 */
	public static void setLoadingState(StoreSearchMainActivity instance,
			boolean loadingState) {
	}

	/**
	 * addPlaceholderBooks
	 * 
	 * This method will insert a blank placeholder item to the end of
	 * our current browse result set. This is used as a way to give visual
	 * feedback to the user that we are loading more items.
	 * 
	 */
	private void addPlaceholderBooks(int totalToAdd) {

		BookItem thisBook;

		// The loop runs once, for i equal to 0, so exactly one placeholder row is added whatever
		// totalToAdd is.
		for (int i = 0; i <= 0; i++) {

			// A type of -1 marks the row as a placeholder, and removeDuplicateBooks deletes every
			// such row.
			thisBook = new BookItem(-1);
			thisBook.type = -1;
			thisBook.title = "loading...";
			thisBook.author = "loading...";
			thisBook.publisher = "loading...";
			thisBook.setTimestamp("loading...");

			thisBook.price = 0;
			thisBook.originalPrice = 0;
			thisBook.rating = 0;

			// add these books to list
			bookList.add(thisBook);
		}
	}

	/*
	 * MAIN SEARCH function to search books by keyword
	 */

	/**
	 * searchBooks
	 * 
	 * sends a userSearchBooks request to the store API
	 * 
	 * @param value		Keyword to search
	 * @param filter	search type
	 */
	public void searchBooks(String value, String filter, String price, String by, String order) {

		if (!isNetworkAvailable()) {

			if("CLIENT".equals("STUDIO")){
				this.showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			}else{
				this.showToast("No internet connection. Cannot load website");
			}

		} else {

			// A keyword shorter than three characters is rejected with a toast and no request is
			// sent; "ab" is refused and "abc" goes ahead.
			if (value == null || value.length() < 3) {
				this.showToast("No keyword to search or keyword is too short");
			} else {

				this.keyword = value;
				this.searchType = filter;
				this.priceFilter = price;
				this.sortBy = by;
				this.sortOrder = order;

				String abc = 
					"val \n" + 
							keyword + 
							"\n" + 
							searchType +
							"\n" + 
							priceFilter +	
							"\n" + 
							sortBy +
							"\n" + 
							sortOrder;

				GlobalVariables.logDebug();

				int bookOffset = this.loadedPageCount;

				// Because && binds tighter than ||, this reads as "idle and more pages exist, or
				// no count known yet", so with a count of zero a request goes out even while
				// isLoading is true. With 45 results and two pages loaded, 2 * 20 = 40 < 45 lets
				// page 3 go out. After three pages, 60 is not below 45 and nothing is sent.
				if (!this.isLoading && bookOffset * RESULTS_PER_PAGE < totalResultCount
						|| totalResultCount <= 0) {

					this.pageOffset = bookOffset;
					int pageNo = this.pageOffset + 1;

					// The spinner labels are lowercased so the contains checks below match any
					// capitalisation.
					String searchFilterLower = filter.toLowerCase();

					String priceFilterLower = price.toLowerCase();
					String sortByLower = by.toLowerCase();
					String sortOrderLower = order.toLowerCase();

					// A label containing keyword or tag is sent as the filter type tag. Any other
					// label goes to the server as its lowercased text.
					if (searchFilterLower == null) {
						searchFilterLower = "title";
					} else if (searchFilterLower.contains("keyword")
							|| searchFilterLower.contains("tag")) {
						searchFilterLower = "tag";
					}

					String currentSortByMatch = "date";
					// Sort labels map to server field names: best seller or sales gives
					// sale_count, price gives book_baht_price, rating gives rating, and anything
					// else falls back to date. For example, a label "Price" lowercases to price
					// and sends book_baht_price.
					if (sortByLower.contains("best seller")
							|| sortByLower.contains("sales")) {
						currentSortByMatch = "sale_count";
					} else if (sortByLower.contains("price")) {
						currentSortByMatch = "book_baht_price";
					} else if (sortByLower.contains("rating")) {
						currentSortByMatch = "rating";
					} else {
						currentSortByMatch = "date";
					}

					String currentSortOrderMatch = "desc";
					// Only a label containing ascending sends asc; every other label, including an
					// empty one, sends desc.
					if (sortOrderLower.contains("ascending")) {
						currentSortOrderMatch = "asc";
					} else {
						currentSortOrderMatch = "desc";
					}

					String abc1 = 
						"val \n" + 
								keyword + 
								"\n" + 
								searchFilterLower +
								"\n" + 
								priceFilterLower +	
								"\n" + 
								currentSortByMatch +
								"\n" + 
								currentSortOrderMatch;

					GlobalVariables.logDebug();

					/**
					 * json builder for the userSearchBooks request body
					 */
					JSONObject jsonSearchBooks = new JSONObject();

					// Request body shape: filter carries the search type and the keyword exactly
					// as typed, not lowercased. sort carries the direction under type and the
					// field under by. page_no and result_per_page are sent as strings.
					JSONObject jsonSubObjSearchFilter = new JSONObject();

					JSONObject jsonSubObjSortBy = new JSONObject();

					// A JSONException only prints a stack trace, and the request below is still
					// sent with whatever fields were put before the failure.
					try {
						jsonSubObjSearchFilter.put("type", searchFilterLower);
						jsonSubObjSearchFilter.put("value", value);
						jsonSubObjSortBy.put("type", currentSortOrderMatch);
						jsonSubObjSortBy.put("by", currentSortByMatch);

						jsonSearchBooks.put("platform", "web");
						jsonSearchBooks.put("filter", jsonSubObjSearchFilter);
						jsonSearchBooks.put("sort", jsonSubObjSortBy);
						jsonSearchBooks.put("price", priceFilterLower);

						jsonSearchBooks.put("app_id", "YOUR_APP_ID");

						jsonSearchBooks.put("result_per_page",
								String.valueOf(RESULTS_PER_PAGE));
						jsonSearchBooks.put("page_no", String.valueOf(pageNo));
						jsonSearchBooks.put("user_id_publisher", 228074);

						jsonSearchBooks.toString(7);

						GlobalVariables.logDebug();
					} catch (JSONException e1) {

						e1.printStackTrace();
					}

					/**
					 * to run ApiRequestTask for search
					 */
					if (this.loadedPageCount == 0) {
						// The first page blocks the screen with a progress dialog, which is shown
						// only if one is not already up.
						this.isLoading = true;

						if (null == progressDialog || !progressDialog.isShowing()) {
							progressDialog = ProgressDialog.show(this,
									"Connect to Server",
									"Loading ... Please wait", true, false);
							progressDialog.setCancelable(true);
						}

						GlobalVariables.logInfo();

					} else {
						// Later pages instead clear any stale placeholder and duplicates, append
						// one loading row and redraw. The extra row also moves the row count off a
						// multiple of 20, so onScroll stops firing.
						this.isLoading = true;

						removeDuplicateBooks();
						addPlaceholderBooks(1);

						refreshBookList();
					}

					// onHookPair matches this context, userSearchBooks_/ plus the page number,
					// with startsWith to send the reply to the search branch.
					new ApiRequestTask("userSearchBooks" + "_" + "/" + pageNo,
							"Store", "userSearchBooks", jsonSearchBooks, this,
							false).execute("http://www.bookstore.example/private/store/api/released/index.php");

				}
			}

		}
	}

	/**
	 * openBookDetail
	 * 
	 * 
	 * @param bookid
	 */
	public void openBookDetail(int bookid) {

		// With a network, opens the detail screen with the book id in the bookId extra; offline,
		// only a toast is shown.
		if (!isNetworkAvailable()) {

			if("CLIENT".equals("STUDIO")){
				this.showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			}else{
				this.showToast("No internet connection. Cannot load website");
			}

		} else {

			Intent indigo = new Intent(getApplicationContext(), StoreBookDetailActivity.class);

			indigo.putExtra("bookId", bookid);

			startActivityForResult(indigo, 0);

		}
	}

	/**
	 * Makes two passes over bookList. The first keeps the first row of each type and removes later
	 * rows with the same type, and since type holds the book id this drops repeated books. The
	 * second removes every row of type -1 and counts them. For types [5, 7, 5, -1] the first pass
	 * leaves [5, 7, -1], and the second leaves [5, 7] and returns 1. Each index steps back after a
	 * removal so the row shifted into its place is still checked.
	 */
	private int removeDuplicateBooks() {
		BookItem lastBookitemInList;
		BookItem currentBookitemBeingChecked;

		/**
		 * list reduce
		 */
		for (int currentBook = 0; currentBook < bookList.size(); currentBook++) {
			lastBookitemInList = (BookItem) bookList.get(currentBook);

			for (int checkingBook = currentBook + 1; checkingBook < bookList
					.size(); checkingBook++) {
				currentBookitemBeingChecked = (BookItem) bookList
						.get(checkingBook);

				if (lastBookitemInList.type == currentBookitemBeingChecked.type) {
					bookList.remove(checkingBook);
					checkingBook--;
				}
			}
		}

		int copyCount = 0;

		for (int removalCandidate = 0; removalCandidate < bookList.size(); removalCandidate++) {
			if (((BookItem) bookList.get(removalCandidate)).type == -1) {
				bookList.remove(removalCandidate);
				removalCandidate--;
				copyCount++;
			}
		}

		return copyCount;

	}

	/**
	 * The first call attaches a BookListAdapter over bookList plus an item click listener, and
	 * later calls just tell the adapter that the data changed. bookListView must already be found,
	 * so this works only after onCreate has looked up the views.
	 */
	public void refreshBookList() {
		if (isFirstAdapterSetup) {
			// set adapter
			isFirstAdapterSetup = false;
			bookAdapter = new BookListAdapter(this, bookList, null);
			bookListView.setAdapter(bookAdapter);
			bookListView.setOnItemClickListener(new SearchResultItemClickListener(this));

		} else {
			// bind
			bookAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends a link lookup for the book at the head of the queue unless one is already pending. The
	 * entry stays queued until onHookPair handles the reply, removes it, clears the pending flag
	 * and calls this again, so the queue drains one request at a time.
	 */
	private void fetchThumbnailLink() {

		if (!bookIdQueue.isEmpty()) {

			int bookIdToRetrieveThumbLinkUrlFor = (Integer) bookIdQueue.get(bookIdQueue.firstKey());

			if (!isThumbnailLinkPending) {

				isThumbnailLinkPending = true;

				JSONObject jsonGetBookThumb = new JSONObject();

				try {
					jsonGetBookThumb.put("size", "small");
					jsonGetBookThumb.put("book_id",	bookIdToRetrieveThumbLinkUrlFor);

					jsonGetBookThumb.toString(2);

					GlobalVariables.logDebug();
				} catch (JSONException e1) {

					e1.printStackTrace();
				}

				// The prefix getBookThumbnailLink/ is 21 characters long, which is why onHookPair
				// uses substring(21) to recover the id; for id 812 the context is
				// getBookThumbnailLink/812.
				new ApiRequestTask("getBookThumbnailLink" + "/" + bookIdToRetrieveThumbLinkUrlFor,
						"MyBook", "getBookThumbnailLink", jsonGetBookThumb, this, false).execute("http://www.bookstore.example/private/store/api/released/index.php");

			}
		}

	}

	private void loadThumbnail(String apiPath, String downloadURL) {

		if (!isNetworkAvailable()) {
			if ("CLIENT".equals("STUDIO")) {
				this.showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			} else {
				this.showToast("No internet connection. Cannot load website");
			}

		} else {

			// Splits a context such as getBookThumbnailLink/812 on slashes, and the second token,
			// 812, is the book id. The array has room for two tokens only.
			StringTokenizer st2 = new StringTokenizer(apiPath, "/");

			String[] fragment = new String[2];
			
			int i = 0;
			while (st2.hasMoreElements()) {
				fragment[i] = st2.nextToken();
				i++;
			}

			String bookid = fragment[1];

			String albc = "thumbnail bookId = " + bookid;

			/**
			 * download the file into the thumbnail cache
			 */
			File downloadDir = new File(StoragePaths.storeThumbnailsDir + "small/");
			// Thumbnails are cached as the book id plus .jpgmeb under the small folder, the same
			// path the search reply checks before it starts a download.
			String downloadFilepath = StoragePaths.storeThumbnailsDir + "small/" + bookid + ".jpgmeb";

			// Creates the cache folder first if it is missing, so the download has somewhere to
			// write.
			if (!downloadDir.isDirectory()) {
				boolean hasDirCreated = downloadDir.mkdirs();

				String abc = "hasDirCreated = " + hasDirCreated;

			}

			// The downloadThumbnailByUrl/ prefix sends the finished download to the first branch
			// of onHookPair.
			new FileDownloadTask("downloadThumbnailByUrl/" + bookid, downloadFilepath, this).execute(downloadURL);
		}

	}

	@Override
	public final void onHook() {
		
	}

	@Override
	public final void onHookPair(String context, String response) {
		// Single callback for every request this screen starts, with the context string chosen at
		// request time selecting the branch. The user profile is loaded first if it has not been
		// loaded yet.
		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
		}

		/**
		 * thumbnail downloaded by URL: refresh the list if the book is visible
		 */
		if (context.contains("downloadThumbnailByUrl")) {

			// A thumbnail file has just been downloaded, and the token after the slash is its book
			// id.
			StringTokenizer st2 = new StringTokenizer(context, "/");

			String[] fragment = new String[2];

			int i = 0;
			while (st2.hasMoreElements()) {
				fragment[i] = st2.nextToken();

				i++;
			}

			String bookid = fragment[1];

			String albc = "thumbnail bookId = " + bookid;

			// Checks only rows from firstVisibleItem up to firstVisibleItem plus visibleItemCount,
			// capped at the list length. The adapter is notified once if the downloaded book is
			// among them, so off-screen downloads cause no redraw.
			int itemsToReparse = this.visibleItemCount;

			for (int i2 = firstVisibleItem; i2 < firstVisibleItem + itemsToReparse && i2 < bookListView.getCount(); i2++) {

				if (((BookItem) bookListView.getItemAtPosition(i2)).type == Integer.parseInt(bookid)) {

					bookAdapter.notifyDataSetChanged();

					break;
				}
			}

		}
		/**
		 * raw thumbnail data: write it to the thumbnail cache
		 */
		else if (context.contentEquals("downloadThumbnail")) {

			StringTokenizer st2 = new StringTokenizer(context, "/");

			String[] fragment = new String[2];

			int i = 0;
			while (st2.hasMoreElements()) {
				fragment[i] = st2.nextToken();

				i++;
			}

			String bookid = fragment[1];

			String albc = "thumbnail bookId = " + bookid;

			/**
			 * save the data to the thumbnail cache
			 */
			File downloadDir = new File(StoragePaths.storeThumbnailsDir + "small/");

			if (!downloadDir.isDirectory()) {
				boolean hasDirCreated = downloadDir.mkdirs();

				String abc = "hasDirCreated = " + hasDirCreated;

			}

			File downloadFile = new File(downloadDir, bookid + ".jpgmeb");

			String dataDdecoded = null;

			try {
				dataDdecoded = new String(response.getBytes(), "UTF-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}

			GlobalVariables.writeStringToFile(new StringBuilder(response), downloadFile.getPath());

		}

		else {

			// Every other reply is JSON whose status object holds message and success, read once
			// here for the branches below.
			JSONObject jsonObjRecv = null;

			String msg = "";
			Boolean success = false;

			// If the reply cannot be parsed or has no status, the exception is only printed.
			// success then stays false and msg stays empty, so the search branch treats the reply
			// as a failure.
			try {

				jsonObjRecv = new JSONObject(response);

				String abc89 = "jsonObjRecv = " + jsonObjRecv.toString();

				JSONObject status = jsonObjRecv.getJSONObject("status");

				if (status == null) {

					this.showToast("No internet connection. Cannot load website.");

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					return;
				}

				msg = status.getString("message");
				success = (Boolean) status.get("success");


			} catch (JSONException e) {

				e.printStackTrace();
			}

			/**
			 * start processing
			 */
			if (context.startsWith("getBookThumbnailLink")) {
				// Thumbnail-link reply; substring(21) strips the getBookThumbnailLink/ prefix and
				// leaves the book id.
				String adb = "bookid = " + context.substring(21);

				// On success the returned link is downloaded at once through loadThumbnail, which
				// reuses the context to find the id.
				if (success) {
					try {
						String link = jsonObjRecv.getString("link");

						String albc = "link from json = " + link;

						loadThumbnail(context, link);

					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

					/**
					 * remove from queue
					 */
					if (!bookIdQueue.isEmpty()) {
						
						// The queue maps position to id, so the key is found by its value. The
						// entry is removed whether or not the lookup succeeded, which means a
						// failed book is not retried and the queue keeps moving.
						Integer itemToRemoveFromQueue = (Integer) findKeyByValue(bookIdQueue,
														Integer.parseInt(context.substring(21))
														);

						String abc100 = "bookIdQueue remove key = "
								+ itemToRemoveFromQueue;
						String abc101 = "bookIdQueue remove bookid = "
								+ context.substring(21);

						bookIdQueue.remove(itemToRemoveFromQueue);
					}

					// Clearing the flag before calling fetchThumbnailLink lets the next queued
					// book go out.
					isThumbnailLinkPending = false;
					fetchThumbnailLink();

			}

			else if (context.startsWith("userSearchBooks"+"_")) {

				// Reply for one search page.
				GlobalVariables.logInfo();

				JSONObject thisBook;

				if (success) {
					try {

							JSONObject data = jsonObjRecv.getJSONObject("data");

						if (data.equals(null)) {

							this.isLoading = false;
							removeDuplicateBooks();
							refreshBookList();

							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							return;
						}
						JSONArray books = data.getJSONArray("books");
						// The server total replaces totalResultCount, which searchBooks compares
						// with loadedPageCount * 20 to decide whether more pages exist.
						totalResultCount = data.getInt("count");
						/**
						 * totalResultTextView
						 */
						if("CLIENT".equals("STUDIO") && this.totalResultTextView!=null){
								
								
								GlobalVariables.logInfo();
								
								if(totalResultCount > 0 ){
									
									this.totalResultTextView.setText("Search '"+this.keywordEditText.getText()+"' - "+totalResultCount + " Result(s) found.");
								    this.totalResultTextView.setVisibility(View.VISIBLE);
									
								}
								else{
									this.totalResultTextView.setVisibility(View.INVISIBLE);
								}

						}else{
							GlobalVariables.logInfo();
						}


							// Counted before the books are parsed, so a page whose rows fail
							// part-way still advances the offset.
							this.loadedPageCount++;
							
							/**
							 * books
							 */
							for (int currentBook = 0; currentBook < books.length(); currentBook++) {

								thisBook = books.getJSONObject(currentBook);

								String abc = "bookRow = " + thisBook.toString(2);

								BookItem thisBookItem;

								// getInt and getString throw for a missing id, name, author or
								// publisher, which ends the loop for the rest of the page. The
								// prices and rating use optDouble, which yields NaN instead of
								// throwing.
								int bookId = thisBook.getInt("book_id");
								String bookName = thisBook.getString("book_name");
								String bookAuthor = thisBook.getString("book_author");
								String bookPublisher = thisBook.getString("book_publisher");

								double coverPrice = thisBook.optDouble("book_cover_price");
								double bahtPrice = thisBook.optDouble("book_baht_price");
								double dollarPrice = thisBook.optDouble("book_dollar_price");
								double ratings = thisBook.optDouble("book_ratings");
								
								String thumbnail_path = null;
								// A missing thumbnail path is tolerated and left null, which sends
								// the book to the link-lookup queue below.
								try {
									thumbnail_path = thisBook.getString("book_thumbnail_path");
									
								} catch (JSONException e) {

									e.printStackTrace();
								}

								/**
								 * Note:: sort by price -> use bookbahtprice
								 */
								// fake real answer timestamp
								Thread.sleep(30);
								// The row's timestamp is milliseconds since local midnight. With
								// the 30 ms pause above, books in one reply get values at least 30
								// apart unless midnight passes. For 10:05:03.250 it is 250 +
								// 3*1000 + 5*60000 + 10*3600000 = 36303250.
								java.util.Calendar cal = java.util.Calendar.getInstance();

								int thisTimestap = cal.get(Calendar.MILLISECOND)
										+ cal.get(Calendar.SECOND) * 1000
										+ cal.get(Calendar.MINUTE) * 1000 * 60
										+ cal.get(Calendar.HOUR_OF_DAY) * 1000 * 60 * 60;

								String formattedEstimationTimestamp = String.valueOf(thisTimestap);

								thisBookItem = new BookItem(bookId);
								// type is set to the book id, which removeDuplicateBooks and the
								// visible-row thumbnail check compare against.
								thisBookItem.type = bookId;
								thisBookItem.title = bookName;
								thisBookItem.author = bookAuthor;
								thisBookItem.publisher = bookPublisher;
								thisBookItem.setTimestamp(formattedEstimationTimestamp);

								// The baht price is used as the price and the cover price as the
								// original price.
								thisBookItem.price = bahtPrice;
								thisBookItem.originalPrice = coverPrice;
								thisBookItem.rating = ratings;
								thisBookItem.thumbnailPath = thumbnail_path;

								// add these books to list
								bookList.add(thisBookItem);

								/** 
								 * check whether the small thumbnail is already cached
								 */
								String bookIdToCheckThumb = thisBook.getString("book_id");

								File checkThumbPath = new File(StoragePaths.storeThumbnailsDir + "small/");

								String downloadFilepathThumb = StoragePaths.storeThumbnailsDir + "small/"
										+ bookIdToCheckThumb + ".jpgmeb";

								if (!checkThumbPath.isDirectory()) {
									boolean hasDirCreated = checkThumbPath.mkdirs();


								}

								// Only books without a cached file need work. A usable thumbnail
								// path (not null, not the text null, not empty) is downloaded
								// directly as that path plus small.gif; otherwise the book id is
								// queued for a link lookup.
								if (!new File(downloadFilepathThumb).exists()) {
									if(thumbnail_path!=null && !thumbnail_path.equals("null") && !thumbnail_path.equals("")){

										String path = thumbnail_path + "small.gif";
										new FileDownloadTask("downloadThumbnailByUrl/" + bookId, downloadFilepathThumb, this).execute(path);
									}else{
										
										// containsValue stops a book from being queued twice
										// across pages, and the counter gives it the next key so
										// queue order is kept.
										if(!bookIdQueue.containsValue(Integer.parseInt(bookIdToCheckThumb))){
											this.queueCounter++;
											bookIdQueue.put(new Integer(this.queueCounter), bookId);
										}
										
									}
								}

							}
							
					
						
						/**
						 * hide keyboard immediatelly
						 */
						this.getApplicationContext();
						// Hides the soft keyboard once results arrive.
						InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(this.keywordEditText.getWindowToken(), 0);

						// We now have a bookList we can use as our data source.
						// Bind and inflate this list to our screen
						refreshBookList();
						// Starts draining the link queue this page filled. It does nothing if a
						// lookup is already pending or the queue is empty.
						fetchThumbnailLink();

					} catch (JSONException e) {

						e.printStackTrace();
					}

					catch (InterruptedException e) {

						e.printStackTrace();
					}
				} else {
					
					// Failure path. An empty reply or a null message is reported as a connection
					// error, and otherwise the server message chooses the alert. matches requires
					// the whole message to equal these patterns, which contain no special regex
					// characters.
					if((response == null || "".equals(response) || msg == null)){
						
						this.showAlert("Connection Error", "Cannot connect to server");
						
						if(this.totalResultTextView!=null){
							this.totalResultTextView.setVisibility(View.INVISIBLE);
						}
						
					}
					else{
						
						if(msg.matches("STOREUsSearchBkErrorData")){
							
							this.showAlert("Search Error", "Search Book Error");
							
							if(this.totalResultTextView!=null){
								this.totalResultTextView.setVisibility(View.INVISIBLE);
							}
						}
						else if(msg.matches("STOREUsSearchBkNotFoundBook")){
							
							this.showAlert("Search not found", "There is no result found");
							
							if(this.totalResultTextView!=null){
								this.totalResultTextView.setText("Search '"+this.keywordEditText.getText()+"' - no result found.");
							    this.totalResultTextView.setVisibility(View.VISIBLE);
							}
							
						}
						else{
							// failed
							this.showAlert("Search Error", "unknown error : " + msg);
							
							if(this.totalResultTextView!=null){
								this.totalResultTextView.setVisibility(View.INVISIBLE);
							}
						}
						
					}
					
				}

				// Runs after both success and failure: it clears the loading flag, drops the
				// placeholder row and any repeats, redraws and closes the first-page progress
				// dialog.
				this.isLoading = false;
				removeDuplicateBooks();
				refreshBookList();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				/**
				 * hide keyboard immediattly
				 */
				this.getApplicationContext();
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.keywordEditText.getWindowToken(), 0);

			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ArrayAdapter<CharSequence> searchFilterAdapter;
		ArrayAdapter<CharSequence> sortOrderAdapter;
		ArrayAdapter<CharSequence> sortByAdapter;
		ArrayAdapter<CharSequence> priceAdapter;

		// Tablets get a separate layout, and both layouts must contain the views looked up below.
		if (GlobalVariables.isTabletScreen(this)) {

			setContentView(R.layout.search_tablet);

		} else {

			setContentView(R.layout.search);

		}

		// The profile is loaded here because its label is read further down when postData is
		// built.
		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);

		}

		this.bookListView = (ListView) findViewById(R.id.mSearchResultListView);
		this.keywordEditText = (TextView) findViewById(R.id.mKeywordEditText);

		this.keywordEditText.setOnEditorActionListener(new SearchEditorActionListener4(this));

		this.searchButton = (ImageButton) this.findViewById(R.id.mSearchButton);
		// A search from the button starts over. The page count goes to zero, the list is emptied
		// and redrawn, and then page one is requested with the current widget values.
		this.searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				StoreSearchMainActivity.this.loadedPageCount = 0;
				bookList.clear();

				refreshBookList();

				searchBooks(String.valueOf(getKeywordEditText(StoreSearchMainActivity.this).getText()),
					String.valueOf(getSearchTypeSpinner(StoreSearchMainActivity.this).getSelectedItem()),
					String.valueOf(getPriceSpinner(StoreSearchMainActivity.this).getSelectedItem()),
					String.valueOf(getSortBySpinner(StoreSearchMainActivity.this).getSelectedItem()),
					String.valueOf(getSortOrderSpinner(StoreSearchMainActivity.this).getSelectedItem()));

			}

		});

		this.bookListView.setBackgroundResource(R.drawable.book_thumbnail);
		// This activity's onScroll drives loading more pages.
		this.bookListView.setOnScrollListener(this);

		Toast t = Toast.makeText(this, "", 0);

		registerForContextMenu(bookListView);

		Context list = getParent();

		// version name for the request data
		String versionName = "";
		try {
			// The version name stays empty if the package cannot be found.
			PackageInfo packageInfo = this.getPackageManager()
					.getPackageInfo(this.getPackageName(), 0);
			versionName = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		searchTypeSpinner = (Spinner) findViewById(R.id.mSearchTypeSpinner);
		priceSpinner = (Spinner) findViewById(R.id.mPriceSpinner);
		sortOrderSpinner = (Spinner) findViewById(R.id.mSortOrderSpinner);
		sortBySpinner = (Spinner) findViewById(R.id.mSortBySpinner);
		Resources res = getResources();

		// Kept so the author-name search below can find the index of the Author entry.
		searchTypeValues = res.getStringArray(R.array.mSearchFilterList);

		// Create an ArrayAdapter using the string array and a default
		// spinner layout

		if (GlobalVariables.isTabletScreen(this)) {

			// Each of the four spinners gets the same setup. On tablets it uses an editor layout
			// with a plain dropdown row. On phones it uses an action-bar layout, with a holo
			// dropdown row from Honeycomb on and the platform one-line item before that.
			searchFilterAdapter = ArrayAdapter.createFromResource(
					this,
					R.array.mSearchFilterList,
					R.layout.spinner_item_editor_layout);
			// Specify the layout to use when the list of choices appears
			searchFilterAdapter
					.setDropDownViewResource(R.layout.spinner_item_layout);

		} else {
			searchFilterAdapter = ArrayAdapter.createFromResource(this,
					R.array.mSearchFilterList,
					R.layout.spinner_item_for_actionbar_layout);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Specify the layout to use when the list of choices appears
				searchFilterAdapter
						.setDropDownViewResource(R.layout.spinner_item_holo_layout);
			} else

			{
				searchFilterAdapter
						.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			}
		}

		// Apply the adapter to the spinner
		searchTypeSpinner.setAdapter(searchFilterAdapter);

		res.getStringArray(R.array.mPriceFilterList);

		// Create an ArrayAdapter using the string array and a default
		// spinner layout
		if (GlobalVariables.isTabletScreen(this)) {

			priceAdapter = ArrayAdapter.createFromResource(
					this,
					R.array.mPriceFilterList,
					R.layout.spinner_item_editor_layout);

			// Specify the layout to use when the list of choices appears
			priceAdapter.setDropDownViewResource(R.layout.spinner_item_layout);

		} else {
			priceAdapter = ArrayAdapter.createFromResource(
					this,
					R.array.mPriceFilterList,
					R.layout.spinner_item_for_actionbar_layout);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Specify the layout to use when the list of choices appears
				priceAdapter
						.setDropDownViewResource(R.layout.spinner_item_holo_layout);
			} else

			{
				priceAdapter
						.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			}
		}

		// Apply the adapter to the spinner
		this.priceSpinner.setAdapter(priceAdapter);

		res.getStringArray(R.array.mSortOrderList);

		if (GlobalVariables.isTabletScreen(this)) {

			sortOrderAdapter = ArrayAdapter.createFromResource(this,
					R.array.mSortOrderList, R.layout.spinner_item_editor_layout);

			// Specify the layout to use when the list of choices appears
			sortOrderAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
		} else {
			sortOrderAdapter = ArrayAdapter.createFromResource(
					this,
					R.array.mSortOrderList,
					R.layout.spinner_item_for_actionbar_layout);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Specify the layout to use when the list of choices appears
				sortOrderAdapter
						.setDropDownViewResource(R.layout.spinner_item_holo_layout);
			} else

			{
				sortOrderAdapter
						.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			}
		}

		// Apply the adapter to the spinner
		sortOrderSpinner.setAdapter(sortOrderAdapter);

		res.getStringArray(R.array.mSortByList);

		// Create an ArrayAdapter using the string array and a default
		// spinner layout
		if (GlobalVariables.isTabletScreen(this)) {

			sortByAdapter = ArrayAdapter.createFromResource(
					this,
					R.array.mSortByList,
					R.layout.spinner_item_editor_layout);

			// Specify the layout to use when the list of choices appears
			sortByAdapter
					.setDropDownViewResource(R.layout.spinner_item_layout);

		} else {
			sortByAdapter = ArrayAdapter.createFromResource(
					this,
					R.array.mSortByList,
					R.layout.spinner_item_for_actionbar_layout);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Specify the layout to use when the list of choices appears
				sortByAdapter
						.setDropDownViewResource(R.layout.spinner_item_holo_layout);
			} else

			{
				sortByAdapter
						.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			}
		}

		// Apply the adapter to the spinner
		sortBySpinner.setAdapter(sortByAdapter);

		// Each spinner gets its own selection listener, which is handed this activity.
		searchTypeSpinner
				.setOnItemSelectedListener(new SearchFilterSelectListener(this));
		priceSpinner
				.setOnItemSelectedListener(new SearchSortSelectListener(this));
		sortOrderSpinner
				.setOnItemSelectedListener(new SearchTypeSelectListener(this));
		sortBySpinner
				.setOnItemSelectedListener(new SearchCategorySelectListener(this));

		// findViewById returns null if the inflated layout lacks this view, so every later use
		// checks for null first.
		this.totalResultTextView = (TextView) this.findViewById(R.id.mTotalResultTextView);
		
		if(this.totalResultTextView == null){
			
			GlobalVariables.logInfo();
			
		}

		String postData = "token=" + GlobalVariables.userProfile.label
				+ "&app_id=" + "YOUR_APP_ID" + "&app_platform=AND&app_ver="
				+ versionName;


		// Created here, before this method can send any request, because reply handling appends to
		// bookList and queues into bookIdQueue.
		bookList = new ArrayList();
		bookIdQueue = new TreeMap();
		bookIdQueue.clear();
		
		String authorName = "";

		/**
		 * search right away when opened with an author name
		 */
		if (getIntent().getExtras() != null) {

			authorName = getIntent().getExtras().getString("authorName");


			// When the screen is opened with an authorName extra that is not null and not the text
			// null, it fills the keyword and selects the spinner entry labelled Author if one
			// exists. It then searches at once and hides the soft keyboard. If several entries
			// match, the loop keeps the last index.
			if (authorName != null && !authorName.equals("null")) {

				this.keywordEditText.setText(authorName);

				for (int i = 0; i < searchTypeValues.length; i++) {
					if (searchTypeValues[i].equals("Author")) {
						searchTypeSpinner.setSelection(i);
					}
				}

				searchBooks(authorName,
						String.valueOf(searchTypeSpinner.getSelectedItem()),
						String.valueOf(priceSpinner.getSelectedItem()),
						String.valueOf(sortBySpinner.getSelectedItem()),
						String.valueOf(sortOrderSpinner.getSelectedItem()));

				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			}
		}
		

	}

	/**
	 * onCreateOptionsMenu, setting menu icons
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuItem i;

		// Item ids 0, 1 and 2 are the cases handled in onOptionsItemSelected.
		i = menu.add(0, 0, 0, "Back To Store").setIcon(
				R.drawable.icon_store);

		i = menu.add(0, 1, 1, "Back To Shelf").setIcon(
				R.drawable.icon_bookshelf);

		i = menu.add(0, 2, 2, "View Cart").setIcon(
				R.drawable.themebook_desktop_icon_layout);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * onOptionsItemSelected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent aboutIntent;

		switch (item.getItemId()) {
		// Goes back to the store screen.
		case 0: {
			/**
			 * BACK to Store index
			 */
			aboutIntent = new Intent(StoreSearchMainActivity.this,
					StoreTabViewActivity.class);
			startActivityForResult(aboutIntent, 0);
		}
			break;

		// Goes back to the bookshelf screen.
		case 1: {
			/**
			 * BACK to App Bookshelf
			 */
			aboutIntent = new Intent(
					StoreSearchMainActivity.this.getApplicationContext(),
					MainTabViewActivity.class);
			startActivity(aboutIntent);
		}
			break;

		// The session is loaded first if missing. The cart opens only when the session has at
		// least one entry; otherwise a toast says the cart is empty.
		case 2: {
			/**
			 * PREVIEW CART
			 */
			if (GlobalVariables.userSession == null) {

				GlobalVariables.loadUserProfile(this);

			}

			if (GlobalVariables.userSession.entries.size() <= 0) {

				this.showToast("No book in cart, please add book to cart button before check out \n \n ไม่พบหนังสือในตะกร้า กรุณาเลือกหนังสือลงตะกร้าก่อน Check Out");

			} else {

				Intent indigo = new Intent(this.getApplicationContext(),
						MyCartActivity.class);

				startActivityForResult(indigo, 0);
			}

		}
			break;

		default:
			break;
		}

		// Every choice, handled or not, is also passed to the superclass.
		return super.onOptionsItemSelected(item);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Responds to hardware keyboard changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Shows a toast saying whether a hardware keyboard has become available or hidden, and
		// shows nothing for any other state.
		super.onConfigurationChanged(newConfig);

		// Checks whether a hardware keyboard is available
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();

			GlobalVariables.logInfo();

		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();

			GlobalVariables.logInfo();

		}
	}

}
