/*
 * Shows the signed-in user's followed books as a paged list and lets the user edit what they
 * follow. loadBooks, loadFollowList and deleteFollow post JSON requests tagged with a key, and
 * onHookPair routes each response by that key's prefix. Book pages are added to books and redrawn,
 * thumbnails are cached or downloaded, and follow data fills followList before edit mode opens.
 * onScroll asks for the next page when the list end comes into view, and isLoading, pageTab,
 * loadingPage and totalCount coordinate the paging. setEditMode switches between the two layouts,
 * and leaving edit mode or resuming restarts the book list from its first page.
 */
package com.belroto.meb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestTask;
import unnamed.BookItem;
import unnamed.BookListAdapter;
import unnamed.BookListRefresher;
import unnamed.EditFollowAdapter;
import unnamed.EditFollowItem;
import unnamed.FileDownloadTask;
import unnamed.StoragePaths;
import unnamed.StoreFollowBookItemClickListener;

public class StoreMyFollowBookActivity extends ASKActivity implements AbsListView.OnScrollListener {

	public StoreMyFollowBookActivity() {
		Environment.getExternalStorageDirectory();
	}
	
	/**
	 * Static accessor that hands this activity's adapter to code outside the class.
	 */
	public static BookListAdapter getBookAdapter(
			StoreMyFollowBookActivity storeCategoryBookActivity) {
		return storeCategoryBookActivity.bookAdapter;
	}

	private BookListAdapter bookAdapter;
	private ArrayList books;
	private ListView bookList;
	
	/**
	 * Linear search of the loaded books. If several items share the id, the last one's path wins,
	 * and null comes back when books is null or no item matches. openBookDetail passes the result
	 * on to the detail screen.
	 */
	private String findThumbnailPath(int bookId) {
		String thumbnailPath = null;
		
		if (books != null) {
	        for (BookItem bookItem : (ArrayList<BookItem>) books) {				
				if (bookItem.id == bookId) {
					thumbnailPath = bookItem.thumbnailPath;
				}
			}
		}
        
		return thumbnailPath;
	}

	/**
	 * Static accessor that hands this activity's list view to code outside the class.
	 */
	public static ListView getBookList(
			StoreMyFollowBookActivity storeCategoryBookActivity) {

		return storeCategoryBookActivity.bookList;
	}

	private ProgressDialog loadingDialog;

	private Boolean isLoading = false;
	/**
	 * Index of the last page received, -1 before any. loadBooks requests pageTab + 1, and
	 * onHookPair advances pageTab to loadingPage + 1 when that page arrives.
	 */
	private int pageTab = -1;
	/**
	 * Page index of the request in flight, kept so the response handler knows which page it
	 * answered.
	 */
	private int loadingPage;
	/**
	 * Book count reported by the server with the last page. While it is 0 or less, loadBooks does
	 * not wait for an in-flight request.
	 */
	private int totalCount = 0;
	/**
	 * Visible window recorded by onScroll and read by onHookPair to decide whether a finished
	 * thumbnail download needs a redraw.
	 */
	private int firstVisible = 0;
	private int visibleCount = 0;

	private RelativeLayout viewLayout;
	private RelativeLayout editLayout;
	private Button editButton;
	private ListView editList;
	private EditFollowAdapter editAdapter;

	/**
	 * Followed categories, publishers and authors shown by the edit list. The follow-list response
	 * fills it, and once it exists it is cleared rather than replaced.
	 */
	ArrayList followList;
	boolean editMode = false;

	/**
	 * Books whose thumbnails are missing from the cache and have no URL, keyed by an increasing
	 * counter so the sorted map keeps insertion order.
	 */
	private SortedMap pendingThumbnails;

	private int thumbnailQueueCount = 0;
	private Boolean firstDraw = true;

	/**
	 * Appends one placeholder row. Its id of -1 marks it for removePlaceholders and makes
	 * openBookDetail ignore taps on it. The loop body runs exactly once whatever numPlaceholders
	 * is.
	 */
	private void addLoadingPlaceholder(int numPlaceholders) {
		for (int i = 0; i <= 0; i++) {

			BookItem bookData = new BookItem(-1);

			bookData.id = -1;
			bookData.title = "loading...";
			bookData.author = "loading...";
			bookData.publisher = "loading...";
			bookData.setTimestamp("loading...");
			bookData.price = 0;
			bookData.originalPrice = 0;
			bookData.rating = 0;
			books.add(bookData);
		}
	}
	
	/**
	 * Shows the layout that matches editMode. The edit adapter is built on the first entry and
	 * only notified after that. Leaving edit mode reloads the book list from its first page, so
	 * changes made while editing appear.
	 */
	private void refreshEditMode() {
		if (editMode)
		{
			viewLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);

			editButton.setText("Done");

			if(editAdapter == null) {
				editAdapter = new EditFollowAdapter(this,this, followList);
				editList.setAdapter(editAdapter);
			}
			else {
				editAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			viewLayout.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.GONE);
			editButton.setText("Edit Following");
			

			resetList();
		}
	}
	
	/**
	 * Requests the next page of followed books. With pageTab -1 the request sends item_no 0, then
	 * 30 once the first page arrives (pageTab 0), then 60 after the second, and so on. The
	 * response key is userGetFollowBooks_/ followed by the same page number.
	 */
	private void loadBooks() {

		if (!this.isNetworkAvailable()) {
			if ("BETA".equals("ALPHA"))
				showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			else
				showToast("No internet connection. Cannot load website.");
		} else {
			int loadTab = pageTab;

			// Evaluates as (not loading and pageTab < totalCount) or totalCount <= 0. Before any
			// count is known, a request goes out even while another is running.
			if (!isLoading && loadTab < totalCount || totalCount <= 0) {
				loadingPage = loadTab;

				int itemNo = (loadingPage + 1);

				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("token", GlobalVariables.userProfile.label);
					jsonObj.put("item_no", itemNo * 30);
					jsonObj.put("app_id", "YOUR_APP_ID");

					jsonObj.toString(5);
					GlobalVariables.noOpC();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				boolean goTranslation = "ALPHA".equals("BETA");
				
				if (pageTab == 0 && goTranslation) {
					isLoading = true;

					Activity cView = this.getParent();
					if (cView == null) {
						cView = this;
					}

					if (loadingDialog == null || !loadingDialog.isShowing()) {
						loadingDialog = ProgressDialog.show(cView, "Connect to Server", "Loading ... Please wait", true, false);
					}
				} else {
					// Marks loading first, then swaps any old placeholder for one fresh row, so
					// the list shows progress at its end until the response removes it.
					isLoading = true;
					removePlaceholders();
					addLoadingPlaceholder(1);
					drawBooks3();
				}

				ApiRequestTask apiTask = new ApiRequestTask("userGetFollowBooks_/" + itemNo, "Store", "userGetFollowBooks", jsonObj,
						this, false);

				apiTask.execute("https://bookstore.example/private/api/released/index.php");
			}
		}
	}
	
	/**
	 * Fetches the user's followed categories, publishers and authors in detail form. The response
	 * opens edit mode, so this is how the Edit button and onResume enter or refresh it.
	 */
	final void loadFollowList() 
	{				
		JSONObject jsonObj = new JSONObject();
		String token = GlobalVariables.userProfile.label;

		try {
			jsonObj.put("token", token);
			jsonObj.put("is_detail", 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiRequestTask apiTask = new ApiRequestTask("userGetFollowList", "Store", "userGetFollowList", jsonObj,
				this, false);

		apiTask.execute("https://bookstore.example/private/api/released/index.php");
	}

	final private Runnable refreshRunnable = new BookListRefresher(
			StoreMyFollowBookActivity.this);

	/**
	 * The first call creates the adapter over books and sets the click handler; later calls post
	 * refreshRunnable to the UI thread. firstDraw is never set back to true, so the adapter made
	 * here serves every later reset of the same books list.
	 */
	private void drawBooks3() {
		if (firstDraw) {
			firstDraw = false;

			bookAdapter = new BookListAdapter(this, books, "My Follow");

			bookList.setAdapter(bookAdapter);

			bookList.setOnItemClickListener(new StoreFollowBookItemClickListener(
					this));
		} else {
			this.runOnUiThread(refreshRunnable);
		}

	}

	/**
	 * Removes duplicate ids, keeping the first occurrence, then removes every placeholder with id
	 * -1. It returns how many placeholders went, or -1 when books is null. Example: ids 5, -1, 5,
	 * 7, -1 become 5, -1, 7 and then 5, 7, returning 1.
	 */
	private int removePlaceholders() {
		if (books == null) {
			return -1;
		}
		// drop duplicate book ids, keeping the first occurrence
		if (books != null) {
			for (int book = 0; book < books.size(); book++) {
				for (int otherbook = book + 1; otherbook < books.size(); otherbook++) {
					BookItem e1 = (BookItem) books.get(book);
					BookItem e2 = (BookItem) books.get(otherbook);
					if (e1.id == e2.id) {

						books.remove(otherbook);
						// Steps back so the item that moved into this slot is compared too.
						otherbook--;
					}
				}
			}
		}

		int removed = 0;

		for (int book = 0; book < books.size(); book++) {
			BookItem sourceItem = (BookItem) books.get(book);

			if (sourceItem.id == -1) {

				books.remove(book);
				removed += 1;
				// The same step back after a removal keeps the next item from being skipped.
				book--;
			}
		}

		return removed;
	}

	/**
	 * Starts the list over: hides the message label, empties books, drops the thumbnail queue and
	 * sets pageTab to -1, so loadBooks asks for item_no 0 again.
	 */
	private void resetList() {
		TextView errLabel = (TextView) findViewById(R.id.MyFollowTabMsgLabel);
		errLabel.setText("");
		errLabel.setVisibility(View.GONE);
		if (books == null) {
			books = new ArrayList();
		} else {
			books.clear();
		}

		pendingThumbnails = new TreeMap();
		pendingThumbnails.clear();


		pageTab = -1;
		loadBooks();
	}

	/**
	 * Receives every tagged response and routes it by key: URL thumbnail downloads, raw thumbnail
	 * data, a book page, a deletion or the follow list. super.onHookPair runs at the end unless an
	 * early return fires first.
	 */
	@SuppressWarnings("static-access")
	@Override
	public final void onHookPair(String key, String result) {

		String message = "";
		
		GlobalVariables.noOpB();

		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
		}

		if (key == null) {
			GlobalVariables.noOpE();
		}

		if (result == null) {
			GlobalVariables.noOpE();
		}

		// if the result is for thumbnail
		
		if (key.contains("downloadThumbnailByUrl")) {

			// Expects a key of the form downloadThumbnailByUrl/<bookId>, as built in the book-page
			// branch below; the second segment is the book id.
			StringTokenizer st = new StringTokenizer(key, "/");
			String keys[] = new String[2];

			int idx = 0;

			while (st.hasMoreElements()) {
				keys[idx++] = st.nextToken();
			}

			String bookId = keys[1];
			
			// check if display
			Boolean displayed = false;

			// A redraw happens only when the book sits inside the window last reported by
			// onScroll. The getCount bound stops the loop at the list end.
			for (int i = firstVisible; i < firstVisible + visibleCount && i < bookList.getCount(); i++) {
				BookItem bookItem = (BookItem) bookList.getItemAtPosition(i);
				if (bookItem.id == Integer.parseInt(bookId)) {
					displayed = true;
					break;
				}
			}

			if (displayed) {

				this.runOnUiThread(refreshRunnable);
			}
		} else if (key.contentEquals("downloadThumbnail")) {
			StringTokenizer st = new StringTokenizer(key, "/");
			String keys[] = new String[2];
			int idx = 0;

			while (st.hasMoreElements()) {
				keys[idx++] = st.nextToken();
			}
			String bookId = keys[1];

			// Saves the response text as a cached thumbnail named after the second key segment,
			// under the same small/ directory the book-page branch checks. The directory is
			// created first if needed.
			File fileThumbnails = new File(StoragePaths.storeThumbnailsDir + "small/");

			if (!fileThumbnails.isDirectory()) {
				fileThumbnails.mkdirs();
			}

			File file = new File(fileThumbnails, bookId + ".jpgmeb");
			GlobalVariables.writeStringToFile(new StringBuilder(result), file.getPath());
		}

		// if the result is not for the thumbnails;

		else {

			Boolean success = false;

			Boolean hasError = false;

			message = "";

			JSONObject jsonObjRecv = null;

			// With a null result nothing is parsed, so success stays false and jsonObjRecv stays
			// null; the book-page branch then reports no connection.
			if (result != null && result != "") {
				try {
					jsonObjRecv = new JSONObject(result);

					JSONObject objStatus = jsonObjRecv.getJSONObject("status");

					if (objStatus == null) {
						// assume no internet connection

						showToast("No internet connection. Cannot load website.");

						TextView errLabel = (TextView) findViewById(R.id.MyFollowTabMsgLabel);
						errLabel.setText("No internet connection. Cannot load website.");

						errLabel.setVisibility(View.VISIBLE);

						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						return;
					}

					message = objStatus.getString("message");
					// A JSON error leaves success false, which sends each branch below down its
					// failure path.
					success = (Boolean) objStatus.get("success");
					
				} catch (JSONException e) {
					hasError = true;
					e.printStackTrace();
				}
			}

			if (key.startsWith("userGetFollowBooks_")) {
				if (success) {
					

					GlobalVariables.noOpB();
					try {
						JSONObject objData = jsonObjRecv.getJSONObject("data");

						if (objData == null || objData.equals(null)) {
							// assume no internet connection
							isLoading = false;

							removePlaceholders();
							drawBooks3();

							showToast("No internet connection. Cannot load website.");

							TextView errLabel = (TextView) findViewById(R.id.MyFollowTabMsgLabel);
							errLabel.setText("No internet connection. Cannot load website.");
							
							errLabel.setVisibility(View.VISIBLE);

							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							return;
						}

						JSONArray cachedJsonObj = objData.getJSONArray("books");

						// The server's count limits further paging in loadBooks. pageTab advances
						// only here, after the page has been read.
						totalCount = objData.getInt("count");

						pageTab = loadingPage + 1;

						if (cachedJsonObj.length() > 0) {
							TextView errLabel = (TextView) findViewById(R.id.MyFollowTabMsgLabel);
							errLabel.setText("");
							errLabel.setVisibility(View.GONE);
						}

						for (int i = 0; i < cachedJsonObj.length(); i++) {

							JSONObject book = cachedJsonObj.getJSONObject(i);

							book.toString(2);

							// Pulling items from the array
							int bookId = book.getInt("book_id");
							String bookName = book.getString("book_name");

							String bookAuthor = book.getString("book_author");
							String bookPublisher = book
									.getString("book_publisher");

							double coverPrice = book
									.optDouble("book_cover_price");
							double bahtPrice = book.optDouble("book_baht_price");
							double dollarPrice = book
									.optDouble("book_dollar_price");
							double bookRatings = book.optDouble("book_ratings");
							String thumbnailPath = book
									.getString("book_thumbnail_path");

							int hall10 = book.optInt("hall_movie", 0);
							int hall20 = book.optInt("hall_award", 0);
							int hall30 = book.optInt("hall_bestseller", 0);

							// pack sorting in millisecond
							Calendar c = Calendar.getInstance();
							int mSecond = c.get(Calendar.MILLISECOND);
							int second = c.get(Calendar.SECOND) * 1000;
							int minute = c.get(Calendar.MINUTE) * 1000 * 60;
							int hour = c.get(Calendar.HOUR_OF_DAY) * 1000 * 60 * 60;

							// Milliseconds since midnight, used as the item's timestamp. At
							// 10:05:03.250 this is 250 + 3000 + 300000 + 36000000 = 36303250.
							int orderedTime = mSecond + second + minute + hour;
							String orderedTimeStr = String.valueOf(orderedTime);

							BookItem bookData = new BookItem(bookId);

							bookData.id = bookId;
							bookData.title = bookName;
							bookData.author = bookAuthor;
							bookData.publisher = bookPublisher;
							bookData.setTimestamp(orderedTimeStr);
							// The baht price is shown as the price and the cover price as the
							// original price.
							bookData.price = bahtPrice;
							bookData.originalPrice = coverPrice;
							bookData.rating = bookRatings;
							bookData.thumbnailPath = thumbnailPath;

							books.add(bookData);

							// store thumbnails

							String bookIdStr = book.getString("book_id");

							File fileThumbnails = new File(StoragePaths.storeThumbnailsDir + "small/");

							String responseCheckFullPath = StoragePaths.storeThumbnailsDir + "small/"
									+ bookIdStr + ".jpgmeb";

							if (!fileThumbnails.isDirectory()) {
								fileThumbnails.mkdirs();
							}

							// The cached small thumbnail is looked up by book id; only a missing
							// file leads to a queue entry or a download.
							File checkFile = new File(responseCheckFullPath);
							Boolean fileIsExisting = checkFile.exists();

							if (!fileIsExisting) {
								// Without a usable URL, the id is queued once, checked by value,
								// under the next counter number. Otherwise thumbnailPath +
								// small.gif is fetched into the cache path, and its completion
								// comes back here under downloadThumbnailByUrl/<bookId>.
								if (thumbnailPath == null
										|| thumbnailPath.equals("null")
										|| thumbnailPath.equals("")) {

									if (!pendingThumbnails.containsValue(Integer
											.parseInt(bookIdStr))) {
										thumbnailQueueCount++;
										pendingThumbnails.put(new Integer(
												thumbnailQueueCount), bookId);
									}

								} else {
									String linkToThumbnail = thumbnailPath
											+ "small.gif";

									FileDownloadTask downloadTask = new FileDownloadTask(
											"downloadThumbnailByUrl/"
													+ bookId,
											responseCheckFullPath, this);
									downloadTask.execute(linkToThumbnail);
								}

							}

						}

						// Once the page is read, clears isLoading so scrolling can request the
						// next page, then drops the placeholder, redraws and closes any progress
						// dialog.
						isLoading = false;

						removePlaceholders();
						drawBooks3();

						// remove loading
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}

					catch (JSONException e) {
						// A malformed page still unblocks paging and removes the placeholder, so
						// the list is not left stuck loading.
						isLoading = false;
						e.printStackTrace();

						removePlaceholders();
						drawBooks3();

						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}

						showToast("Cannot load website.");
					}

				} else {
					GlobalVariables.noOpB();

					isLoading = false;

					removePlaceholders();
					drawBooks3();

					// remove loading
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}

					// No parsed reply means the request itself failed, and that is reported as no
					// connection. A parsed failure checks for the empty-follow-list message
					// instead.
					if (jsonObjRecv == null) {
						// assume no internet connection

						showToast("No internet connection. Cannot load website.");

						TextView errLabel = (TextView) findViewById(R.id.MyFollowTabMsgLabel);
						errLabel.setText("No internet connection. Cannot load website.");
						
						errLabel.setVisibility(View.VISIBLE);

						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						return;

					}
					
					// matches treats the message as a regular expression; this one has no special
					// characters, so it acts as an exact comparison.
					if(message.matches("Store_userGetFollowBooks_NotFoundFollowList"))
						{

						GlobalVariables.noOpC();
						
						TextView errLabel = (TextView) findViewById(R.id.MyFollowTabMsgLabel);

						message = "You don't have any following book.\n\n\u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e17\u0e35\u0e48\u0e15\u0e34\u0e14\u0e15\u0e32\u0e21 \u0e04\u0e38\u0e13\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e15\u0e34\u0e14\u0e15\u0e32\u0e21\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e08\u0e32\u0e01\u0e19\u0e31\u0e01\u0e40\u0e02\u0e35\u0e22\u0e19 \u0e2b\u0e23\u0e37\u0e2d\u0e1b\u0e23\u0e30\u0e40\u0e20\u0e17\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e17\u0e35\u0e48\u0e17\u0e48\u0e32\u0e19\u0e0a\u0e37\u0e48\u0e19\u0e0a\u0e2d\u0e1a\u0e44\u0e14\u0e49 \u0e42\u0e14\u0e22\u0e01\u0e32\u0e23\u0e01\u0e14 follow \u0e17\u0e35\u0e48\u0e1b\u0e23\u0e30\u0e40\u0e20\u0e17\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e2b\u0e23\u0e37\u0e2d\u0e19\u0e31\u0e01\u0e40\u0e02\u0e35\u0e22\u0e19\u0e19\u0e31\u0e49\u0e19";
						
						errLabel.setText(message + "");

						errLabel.setVisibility(View.VISIBLE);
				
						
					}

				}

			}

			else if (key.startsWith("userDeleteFollowList/")) {
				// After a successful delete, the follow list is fetched again, and its response
				// refreshes the edit list.
				if(success) {
					
					GlobalVariables.noOpB();
					
					loadFollowList();
				}

			}
			
		
			
			else if (key.startsWith("userGetFollowList")) {
				if(success) {
				
					
					try {
						// Categories, then publishers, then authors are appended in that order,
						// and authors carry their name as both id and label. setEditMode(true)
						// runs even when parsing throws, so edit mode opens with whatever was
						// read.
						JSONObject objData = jsonObjRecv.getJSONObject("data");
						
						if(followList == null) {
							followList = new ArrayList();
						}
						else {
							followList.clear();	
						}
						
						JSONArray category_list = objData.getJSONArray("category_list");
						for ( int i = 0; i < category_list.length(); i++){
							 followList.add(new EditFollowItem(this, "category", category_list.getJSONObject(i).optString("category_id", ""), category_list.getJSONObject(i).optString("category_name", "")));
						}
						
						JSONArray publisher_list = objData.getJSONArray("publisher_list");
						for ( int i = 0; i < publisher_list.length(); i++){
							 followList.add(new EditFollowItem(this, "publisher", publisher_list.getJSONObject(i).optString("publisher_id", ""), publisher_list.getJSONObject(i).optString("publisher_name", "")));
						}
						
						JSONArray author_list = objData.getJSONArray("author_list");
						for ( int i = 0; i < author_list.length(); i++){
							 followList.add(new EditFollowItem(this, "author", author_list.getJSONObject(i).optString("author_name", ""), author_list.getJSONObject(i).optString("author_name", "")));
						}						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					setEditMode(true);
				}
				else {				
					if("Store_userGetFollowList_NotFoundFollowList".contentEquals(message)){
											
						// While paused, no dialog is shown and the method returns before
						// super.onHookPair.
						if(isPaused)
						{
							GlobalVariables.noOpD();
							return;
						}
						else {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setTitle("Edit Following");
							builder.setIcon(R.drawable.icon);
							builder.setMessage("You do not follow anything yet.");
							builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
																	
									// Dismissing empties followList and returns to the book view,
									// which reloads the list.
									if(followList == null) {
										followList = new ArrayList();
									}
									else {
										followList.clear();	
									}
									
									setEditMode(false);																
								
								}
							});
				
							builder.show();									
						}
					}
				}
				
			}
			

		}


		super.onHookPair(key, result);

	}

	/**
	 * Stores the flag and applies it at once through refreshEditMode; both the Edit button and the
	 * follow-list response go through here.
	 */
	public final void setEditMode(boolean editMode) { 
		this.editMode = editMode;
		refreshEditMode();
	}
	
	/**
	 * Does nothing offline or for negative ids such as placeholder rows. Otherwise it opens the
	 * detail screen with the id and the thumbnail path from findThumbnailPath.
	 */
	public final void openBookDetail(int bookId) {
		if (!this.isNetworkAvailable()) {
			if ("BETA".equals("ALPHA"))
				showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			else
				showToast("No internet connection. Cannot load website.");
		} else {
			if (bookId >= 0) {

				Intent intent = new Intent(getApplicationContext(),
						StoreBookDetailActivity.class);
				intent.putExtra("bookId", bookId);
				
				String thumbnailPath = findThumbnailPath(bookId);
				
				intent.putExtra("bookThumbnailPath", thumbnailPath);
				startActivityForResult(intent, 0);
			}
		}
	}

	/**
	 * Asks the server to remove one followed item. The key carries the type and id, and onHookPair
	 * matches it by its userDeleteFollowList/ prefix.
	 */
	public final void deleteFollow(String type, String id) {
				
		JSONObject jsonObj = new JSONObject();
		String token = GlobalVariables.userProfile.label;

		try {
			jsonObj.put("token", token);
			jsonObj.put("type", type);
			jsonObj.put("id", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiRequestTask apiTask = new ApiRequestTask("userDeleteFollowList/type:"+type+",id:"+id, "Store", "userDeleteFollowList", jsonObj,
				this, false);

		apiTask.execute("https://bookstore.example/private/api/released/index.php");	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
		}

		// Tablet screens get their own layout, and both layouts must provide the ids looked up
		// below.
		if (GlobalVariables.isTabletScreen(this)) {
			setContentView(R.layout.activity_store_my_follow_book_screen);
		} else {
			setContentView(R.layout.activity_store_my_follow_book);
		}

		// viewsetting
		bookList = (ListView) findViewById(R.id.MyFollowBookListView);
		bookList.setBackgroundResource(R.drawable.gen_vw_background_textures);

		bookList.setOnScrollListener(this);

		viewLayout = (RelativeLayout) findViewById(R.id.ViewLayout);
		editLayout = (RelativeLayout) findViewById(R.id.EditLayout);
		editButton = (Button) findViewById(R.id.EditButton);
		editList = (ListView) findViewById(R.id.EditList);
		
		// Edit leaves edit mode directly but enters it only through loadFollowList, whose response
		// calls setEditMode(true).
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (editMode) {				
					setEditMode(false);
				}
				else {			
					loadFollowList();
				}			
			}

		});
		
		editMode = false;
		
		// Applying editMode false here shows the book view and starts the first page load through
		// resetList.
		refreshEditMode();
	}

	/**
	 * Returning to the screen reloads whichever view is active: the follow list in edit mode,
	 * otherwise the book list from its first page.
	 */
	@Override
	protected void onResume() {
		if (editMode) {				
			loadFollowList();
		}
		else {			
			resetList();
		}
		
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		GlobalVariables.noOpD();
		
		// True once the last item is on screen, e.g. first 20 + visible 10 >= total 30. Requiring
		// more than one item stops a list holding only the placeholder from asking again;
		// loadBooks' own guard handles requests already in flight.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		firstVisible = firstVisibleItem;
		visibleCount = visibleItemCount;

		if (loadMore && totalItemCount > 1) {
			loadBooks();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Work happens only when scrolling comes to rest (state 0, the idle state).
		if (scrollState == 0) {
			int tableHeight = this.getWindowManager().getDefaultDisplay().getHeight();

			int windowWidth = this.getWindowManager().getDefaultDisplay().getWidth();

			int listHeight = bookList.getLayoutParams().height;

			int bottomRow = bookList.pointToPosition(tableHeight - listHeight,
					windowWidth / 2);
		}
	}


}
