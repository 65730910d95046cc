/*
 * Runs a paged store list of books or magazines. Each row comes from a JSON reply of a remote API,
 * with a banner row at the top, a shuffled recommendation row and cover thumbnails fetched on
 * demand. Every request goes out through ApiRequestTask or FileDownloadTask with a request tag,
 * and every reply comes back into onHookPair, which picks a branch from the tag's prefix. The
 * branches share mutable state: bookList, which the adapter shows; bookListLock with currentPage
 * and totalPages, which page the list; and bookIdQueue, the books whose thumbnail link must still
 * be asked for. onCreate must bind the list view before the first requests go out, because their
 * replies redraw through it.
 */
package com.belroto.meb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.belroto.meb.view.FadeableBannerView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestTask;
import unnamed.BannerInfo;
import unnamed.BookItem;
import unnamed.BookListAdapter;
import unnamed.DescendingValueComparator;
import unnamed.FileDownloadTask;
import unnamed.MainItemClickListener;
import unnamed.RefreshRunnable;
import unnamed.ShuffledBookList;
import unnamed.StoragePaths;

/**
 * Listens to its own list's scrolling so that reaching the bottom asks for the next page and a
 * settled scroll starts or stops the banner's auto-advance; the subclass checks below let
 * StoreBookMagazineMainActivity reuse the reply handling without this setup.
 */
public class StoreMainActivity extends ASKActivity implements OnScrollListener{

	public StoreMainActivity() {
		Environment.getExternalStorageDirectory();
	}

	@Override
	public final void onHook() {
	}

	/**
	 * Single entry point for every task result: requestTag is the tag the task was built with, and
	 * resultJsonString is its body. The two thumbnail-file tags are tested before any JSON
	 * parsing, so binary file results never reach the JSON parser; all other tags share one parse
	 * of status and message and then branch on the tag prefix.
	 */
	@Override
	public void onHookPair(String requestTag, String resultJsonString) {
		JSONObject jsonObjRecv = null; // top-level {status,data} pair
		JSONObject jsonObjStatus = null; // child of <status> pair
		JSONObject jsonObjData = null; // child of <data> pair

		// Later branches read GlobalVariables.userProfile.label and .name, so the profile is
		// loaded before any branch runs.
		if (GlobalVariables.userProfile == null){
			GlobalVariables.loadUserProfile(this);
		}

		if (requestTag == null){
			GlobalVariables.noOpE();
		}
		if (resultJsonString == null){
			GlobalVariables.noOpE();
		}
		// FileDownloadTask reports a finished cover as "downloadThumbnailByUrl/<bookId>";
		// contains() is used, so this test must stay ahead of the exact "downloadThumbnail" test
		// below.
		if (requestTag.contains("downloadThumbnailByUrl")){
			String responseMessage = "receieve response for thumbnail request" + resultJsonString;
			StringTokenizer st = null;
			// The tag is split on "/" into a two-slot array, so it must hold at most two tokens:
			// "downloadThumbnailByUrl/123" gives parts {"downloadThumbnailByUrl", "123"}, and a
			// third token would overrun the array.
			st = new StringTokenizer(requestTag, "/");
			int tokenIndex = 0;
			String[] parts = new String[2];
			while (st.hasMoreElements()) {
				parts[tokenIndex] = st.nextToken();
				tokenIndex++;
			}
			String bookId = parts[1];

			boolean isBookIdMatch = false;

			String bookIdMessage = "thumbnail bookId = " + bookId;

			// redraw only when the downloaded thumbnail belongs to a visible row
			for (int i=firstVisibleItem; i<firstVisibleItem+visibleItemCount; i++){
				// The loop walks the rows that onScroll last reported as visible; a banner row (id
				// -2) or placeholder (id -1) never matches a real book id, and Integer.parseInt
				// throws if the tag's second token is not numeric.
				BookItem item = (BookItem)listView.getItemAtPosition(i);
				if (item.id == Integer.parseInt(bookId)){
					isBookIdMatch = true;
					break;
				}
			}
			if (isBookIdMatch){
				// The refresh is posted with runOnUiThread so that the adapter redraw runs on the
				// UI thread whatever thread delivered the result; covers of off-screen rows are
				// picked up on a later redraw instead.
				runOnUiThread(redrawRunnable);
			}
		} else if (requestTag.contentEquals("downloadThumbnail")){

			// Exact-match branch: the reply body itself is treated as the image and written to
			// small/<bookId>.jpgmeb, the same file name that every other thumbnail path in this
			// class uses.
			StringTokenizer st = null;
			st = new StringTokenizer(requestTag, "/");
			int tokenIndex = 0;
			String[] parts = new String[2];
			while (st.hasMoreElements()) {
				parts[tokenIndex] = st.nextToken();
				tokenIndex++;
			}
			String bookId = parts[1];

			String bookIdMessage = "thumbnail bookId = " + bookId;

			// The small/ folder under the thumbnail directory is created on demand; mkdirs creates
			// missing parents too.
			File dir = new File(StoragePaths.storeThumbnailsDir + "small/");
			File file = null;
			if (!dir.isDirectory()) {
				String hasDirCreated = "hasDirCreated = " + dir.mkdirs();
			}
			file = new File(dir, bookId + ".jpgmeb");

			try {
				new String(resultJsonString.getBytes(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The body is written through writeStringToFile, so the file content is whatever that
			// helper produces from the reply string.
			GlobalVariables.writeStringToFile(new StringBuilder(resultJsonString), file.getPath());
		}
		else {
			// check if response contains success status
			Boolean status = false;
			// message and status keep their defaults when the body is empty or unparsable, so
			// every branch below that tests status takes its failure path in that case.
			String message = "";
			Boolean hasPreparedDataFile = false;
			if (resultJsonString != null  && resultJsonString != "") {
				try {
					jsonObjRecv = new JSONObject(resultJsonString);
					String recvMessage = "jsonObjRecv = " + jsonObjRecv.toString();

					jsonObjStatus = jsonObjRecv.getJSONObject("status");
					if(jsonObjStatus==null) {
						showToast("No internet connection. Cannot load website.");
						TextView txtWarningTextView = (TextView) findViewById(R.id.warning_main_alert);
						txtWarningTextView.setText("No internet connection. Cannot load website.");
						txtWarningTextView.setVisibility(View.VISIBLE);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						return;
					}
					message = jsonObjStatus.getString("message");

					// "success" must be a JSON boolean: the cast throws ClassCastException for any
					// other type, and that exception is outside the JSONException handler.
					status = (Boolean) jsonObjStatus.get("success");

					String successMessage = "success = " + status;
					String resultMessage = "Default case of result" + jsonObjRecv.toString();

				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure leaves status false while jsonObjRecv may already hold the
					// top-level object, which the failure branches use to choose between the
					// server-message text and the offline text.
					hasPreparedDataFile = true;
				}
			}

			// Reply to requestNextThumbnail; the prefix "getBookThumbnailLink/" is 21 characters
			// long, so substring(21) of "getBookThumbnailLink/123" is "123".
			if(requestTag.startsWith("getBookThumbnailLink")){
				String bookIdMessage = "bookid = " + requestTag.substring(21);
				// On success the returned link is downloaded with downloadThumbnail, whose own
				// result comes back later under the "downloadThumbnailByUrl/" tag; a missing or
				// literal "null" link shows the offline warning instead.
				if (status) {
					try {
						String link = jsonObjRecv.getString("link");
						if (link == null || link.equals("null")){
							showToast("No internet connection. Cannot load website.");
							TextView txtWarningTextView = (TextView) findViewById(R.id.warning_main_alert);
							txtWarningTextView.setText("No internet connection. Cannot load website.");
							txtWarningTextView.setVisibility(View.VISIBLE);
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						} else {
						String linkMessage = "link from json = " + link;

						downloadThumbnail(requestTag, link);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
					// Whatever the outcome, the answered book is taken out of the queue by value
					// and the next queued book is requested, so a failed link does not stop the
					// remaining covers from being asked for.
					if (!bookIdQueue.isEmpty()){
						// findKeyByValue returns the counter key under which this book id was
						// queued, or null when it is not in the queue.
						Integer keyToRemove = (Integer)findKeyByValue(bookIdQueue, Integer.valueOf(Integer.parseInt(requestTag.substring(21))));
						if (keyToRemove != null){
							String removeBookIdMessage = "bookIdQueue remove bookid = " + requestTag.substring(21);
							bookIdQueue.remove(keyToRemove);
						}
					}

					requestNextThumbnail();

			}
			else if(requestTag.startsWith("getBookThumbnailPath/")){
				// Reply to prepareThumbnailPaths: each returned book is matched by id against
				// bookIds, and its cover is downloaded into the local path held at the same index
				// of thumbnailPaths; books not in bookIds are skipped.
				if (status) {
					try {
						jsonObjData = jsonObjRecv.getJSONObject("data");
						if (jsonObjData == null){
							showToast("No internet connection. Cannot load website.");
							TextView txtWarningTextView = (TextView) findViewById(R.id.warning_main_alert);
							txtWarningTextView.setText("No internet connection. Cannot load website.");
							txtWarningTextView.setVisibility(View.VISIBLE);
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
						else {

							JSONArray jsonArrayBooks = jsonObjData.getJSONArray("books");

							for (int i=0; i<jsonArrayBooks.length(); i++){
								JSONObject bookPathObj = jsonArrayBooks.getJSONObject(i);
								String rowMessage = "bookThumbnailPathRow = " + bookPathObj.toString(2);
								final String BookThumbnailPath = bookPathObj.getString("book_thumbnail_path");
								final int bookId = bookPathObj.getInt("book_id");
								String bookThumbnail = null;

								for (int j=0; j<bookIds.length; j++){
									if (bookIds[j].intValue() == bookId) {
										bookThumbnail= thumbnailPaths[j];
										break;
									}
								}
								if (bookThumbnail!= null){
									GlobalVariables.noOpE();
									// The download URL is the server path with "small.gif"
									// appended, and the result is reported as
									// "downloadThumbnailByUrl/<bookId>" so that the visible-row
									// redraw above applies.
									new FileDownloadTask("downloadThumbnailByUrl/"+bookId,bookThumbnail, this).execute(BookThumbnailPath + "small.gif");
								}
							}

						}
					} catch (Exception e) {
						// Any exception, including a missing key in one book entry, ends the loop,
						// so the books after it in the array are not downloaded.
						e.printStackTrace();
					}
				}
			}

			else if (requestTag.startsWith("userGetCacheBooks_") || requestTag.startsWith("userGetCacheMagazine_")){

				// Shared handler for book and magazine page replies from loadNextPage and
				// loadNextMagazinePage; on every exit path the lock is released, placeholders are
				// removed and the list is redrawn, so scrolling can request again.
				if (status) {
					GlobalVariables.noOpB();
					try {
						jsonObjData = jsonObjRecv.getJSONObject("data");
						if(jsonObjData==null || jsonObjData.equals(null)) {
							bookListLock = false;
							removePlaceholders();
							drawBooks2();
							showToast("No internet connection. Cannot load website.");
							TextView txtWarningTextView = (TextView) findViewById(R.id.warning_main_alert);
							txtWarningTextView.setText("No internet connection. Cannot load website.");
							txtWarningTextView.setVisibility(View.VISIBLE);
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							return;
						} else {

							JSONArray jsonArrayBooks = jsonObjData.getJSONArray("books");

							// page_count replaces totalPages on every reply, and currentPage
							// counts the pages received: after the first reply currentPage is 1,
							// so the next loadNextPage asks for page_no 2.
							totalPages = jsonObjData.getInt("page_count");
							currentPage++;
							String totalMessage = "total cache book: " + jsonArrayBooks.length() + " currentPageTab: " + currentPage;

							// The warning text is cleared only when this page actually contains
							// books; an empty page leaves any earlier warning showing.
							if (jsonArrayBooks.length() > 0){
								TextView txtWarningTextView = (TextView) findViewById(R.id.warning_main_alert);
								txtWarningTextView.setText("");
								txtWarningTextView.setVisibility(View.GONE);
							}

							int bookId;
							String bookName;
							String bookAuthor;
							String bookPublisher;
							double bookCoverPrice;
							double bookBahtPrice;
							double bookDollarPrice;
							double bookRating;
							String bookThumbnailPath;
							int bookHallMovie;
							int bookHallAward;
							int bookHallBestseller;
							int totalCacheBook = jsonArrayBooks.length();
							for (int i=0; i<totalCacheBook; i++){

								JSONObject jsonObjBook = jsonArrayBooks.getJSONObject(i);
								String rowMessage = "bookRow = " + jsonObjBook.toString(2);
								bookId = jsonObjBook.getInt("book_id");
								bookName = jsonObjBook.getString("book_name");
								bookAuthor = jsonObjBook.getString("book_author");
								bookPublisher = jsonObjBook.getString("book_publisher");
								// optDouble without a fallback yields NaN for a missing or
								// non-numeric field, so prices and rating can be NaN on the item.
								bookCoverPrice = jsonObjBook.optDouble("book_cover_price");
								bookBahtPrice = jsonObjBook.optDouble("book_baht_price");
								bookDollarPrice = jsonObjBook.optDouble("book_dollar_price");
								bookRating = jsonObjBook.optDouble("book_ratings");
								bookThumbnailPath = jsonObjBook.getString("book_thumbnail_path");
								bookHallMovie = jsonObjBook.optInt("hall_movie", 0);
								bookHallAward = jsonObjBook.optInt("hall_award", 0);
								bookHallBestseller = jsonObjBook.optInt("hall_bestseller", 0);

								// Milliseconds since local midnight, so it always fits in an int
								// (at most 86,399,999): at 01:02:03.004 it is 4 + 3000 + 120000 +
								// 3600000 = 3723004.
								Calendar currentDate = Calendar.getInstance();
								int timestampMilliSec = currentDate.get(Calendar.MILLISECOND) + currentDate.get(Calendar.SECOND)*1000 + currentDate.get(Calendar.MINUTE)*1000*60 + currentDate.get(Calendar.HOUR_OF_DAY)*1000*60*60;
								String timestamp = String.valueOf(timestampMilliSec);

								// The item is appended after any rows already present, so pages
								// keep their server order and follow the banner and recommendation
								// rows.
								BookItem item = new BookItem(bookId);
								item.id = bookId;
								item.title = bookName;
								item.author = bookAuthor;
								item.publisher = bookPublisher;
								item.setTimestamp(timestamp);
								item.price = bookBahtPrice;
								item.originalPrice = bookCoverPrice;
								item.rating = bookRating;
								item.thumbnailPath = bookThumbnailPath;
								bookList.add(item);

								// A cover is fetched only when small/<id>.jpgmeb is missing: a
								// usable server path is downloaded at once, while an empty or
								// "null" path puts the book in the link queue served by
								// requestNextThumbnail.
								final String BookThumbnailPath = bookThumbnailPath;
								String bookId2 = jsonObjBook.getString("book_id");
								File dir = new File(StoragePaths.storeThumbnailsDir + "small/");
								File bookFile = new File(StoragePaths.storeThumbnailsDir + "small/" + bookId2 + ".jpgmeb");
								if (!dir.isDirectory()) {
									String hasDirCreated = "hasDirCreated = " + dir.mkdirs();
								}

								if (!bookFile.exists()){

									if (BookThumbnailPath == null || BookThumbnailPath.equals("null") || BookThumbnailPath.equals("")){
										// containsValue stops the same book being queued twice
										// when it appears on more than one page.
										if (!bookIdQueue.containsValue(Integer.parseInt(bookId2))){
											queueCounter++;
											String queueMessage = "thumbnail not found!: " + bookId2 + " adding to queue in " + queueCounter;
											// queueCounter only grows, so the TreeMap keeps books
											// in the order they were queued and firstKey() is
											// always the oldest waiting book; for example ids 40
											// and 55 queued in that order sit under keys 1 and 2.
											bookIdQueue.put(new Integer(queueCounter), bookId);
										}

									}
									else {
										String notFoundMessage = "thumbnail not found. get from link: " + BookThumbnailPath + "small.gif";
										new FileDownloadTask("downloadThumbnailByUrl/"+bookId,StoragePaths.storeThumbnailsDir + "small/" + bookId2 + ".jpgmeb", this).execute(BookThumbnailPath + "small.gif");
									}
								}

							} // end of for loop

							// The lock is released before the redraw so that a scroll to the
							// bottom during the redraw can already request the next page;
							// removePlaceholders runs first so the loading row disappears in the
							// same redraw.
							bookListLock = false;
							removePlaceholders();
							drawBooks2();

							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							// Starts draining the link queue filled by this page; each reply to
							// that request then asks for the next book.
							requestNextThumbnail();

						} // end of if block
					} catch (JSONException e) {
						// A malformed page still releases the lock and removes the loading row,
						// but currentPage is not advanced in that case, so the same page number is
						// requested again.
						bookListLock = false;
						e.printStackTrace();
						removePlaceholders();
						drawBooks2();
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

				} else {
					// Failure path: the list is redrawn without the loading row, and the user sees
					// either the server's no-data text or the offline text, depending on whether
					// the reply parsed as JSON.
					GlobalVariables.noOpB();
					bookListLock = false;
					removePlaceholders();
					drawBooks2();
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (jsonObjRecv != null){
						// The pattern has no regex metacharacters, so matches() here is a
						// whole-string equality test against the server message.
						if (message.matches("STOREUsGetCachDataErrorCache")) {
							GlobalVariables.noOpC();
							String currentCache = "";
							// The section label is derived from pageCache and tabSection; for
							// example pageCache "bestseller" with tabSection "top_free" gives "Top
							// Free", and an unmatched combination leaves the label empty.
							if (pageCache.contains("feature")){
								if (tabSection.contains("newentry")){
									currentCache = "New Entry";
								} else if (tabSection.contains("recommend")){
									currentCache = "Recommend";
								}
							} else if (pageCache.contains("bestseller")){
								if (tabSection.contains("hit")){
									currentCache = "Top Hits";
								} else if (tabSection.contains("free")){
									currentCache = "Top Free";
								} else if (tabSection.contains("paid")){
									currentCache = "Top Paid";
								}
							} else if (pageCache.contains("category") || pageCache.contains("publisher")){
								if (tabSection.contains("new")){
									currentCache = "New Entry";
								} else if (tabSection.contains("free")){
									currentCache = "Top Free";
								} else if (tabSection.contains("paid")){
									currentCache = "Top Paid";
								}
							}
							TextView txtWarningTextView = (TextView) findViewById(R.id.warning_main_alert);
							// The not-found text ends with the section label and pageName taken
							// from the launching intent.
							txtWarningTextView.setText("Sorry, Title not found\n\n:(   \u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e30 \u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e17\u0e35\u0e48\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23 "
									+ currentCache + " of " + pageName);
							txtWarningTextView.setVisibility(View.VISIBLE);
						}
					} else {
						showToast("No internet connection. Cannot load website.");
						TextView txtWarningTextView = (TextView) findViewById(R.id.warning_main_alert);
						txtWarningTextView.setText("No internet connection. Cannot load website.");
						txtWarningTextView.setVisibility(View.VISIBLE);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

				}

			}
			else if (requestTag.startsWith("RelatedBookUserGetCacheBooks_")) {
				// Reply for the recommendation row when the user's own books give no usable
				// related lists; pages 1 and 2 of the recommend list are scored and merged into
				// relatedScores.
				if (status) {
					String successMessage = "success " + status;
					GlobalVariables.noOpB();
					try {
						// The same cover logic as a normal page runs here, so the books on the
						// recommendation row get their cover files before the row is drawn.
						jsonObjData = jsonObjRecv.getJSONObject("data");
						if (jsonObjData != null && !jsonObjData.equals(null)) {
							JSONArray jsonArrayBooks = jsonObjData.getJSONArray("books");
							for (int i=0; i<jsonArrayBooks.length(); i++){
								JSONObject jsonObjBook = jsonArrayBooks.getJSONObject(i);
								String rowMessage = "bookRow = " + jsonObjBook.toString(2);
								int bookId = jsonObjBook.getInt("book_id");
								String BookThumbnailPath = jsonObjBook.getString("book_thumbnail_path");
								// earlier entries and earlier pages score higher
								relatedScores.put(bookId, 60.0 - i - this.pageTab * 20.0);
								String bookId2 = jsonObjBook.getString("book_id");
								File dir = new File(StoragePaths.storeThumbnailsDir + "small/");
								String destination = StoragePaths.storeThumbnailsDir + "small/" + bookId2 + ".jpgmeb";
								if (!dir.isDirectory()) {
									String hasDirCreated = "hasDirCreated = " + dir.mkdirs();
								}
								// Covers for recommended books follow the same rule as page books:
								// download from a known path, otherwise queue the id for a link
								// request.
								if (!new File(destination).exists()){
									if (BookThumbnailPath != null && !BookThumbnailPath.equals("null") && !BookThumbnailPath.equals("")){
										String link = BookThumbnailPath + "small.gif";
										String notFoundMessage = "thumbnail not found. get from link: " + link;
										new FileDownloadTask("downloadThumbnailByUrl/"+bookId, destination, this).execute(link);
									} else if (!bookIdQueue.containsValue(Integer.parseInt(bookId2))){
										queueCounter++;
										String queueMessage = "thumbnail not found!: " + bookId2 + " adding to queue in " + queueCounter;
										bookIdQueue.put(new Integer(queueCounter), bookId);
									}
								}
							}
							// && binds tighter than ||, so the row is finished when the tag ends
							// in "2" (second page) or when this page has at most 20 books and the
							// server's count (0 when absent) is at most 20; otherwise a page-1
							// reply asks for page 2.
							if (requestTag.endsWith("2") || jsonArrayBooks.length() <= 20 && jsonObjData.optInt("count") <= 20) {
								GlobalVariables.noOpE();
								// The scores are reordered into a map that iterates in the order
								// set by DescendingValueComparator, so taking keys from the front
								// takes them in that order.
								recommendedScores = sortByValue(relatedScores);
								// Books the user already owns and that are not samples are read
								// from the local mybooks table so that they can be dropped from
								// the recommendations.
								SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();
								String query = "SELECT book_id, related_book, related_score FROM mybooks WHERE user_name = ? AND is_sample = 0 ";
								Cursor cur = null;
								try {
									cur = db.rawQuery(query, new String[]{String.valueOf(GlobalVariables.userProfile.name)});
								} catch (Exception e){
									e.getMessage();
									GlobalVariables.noOpE();
								}
								// drop books the user already bought
								cur.moveToFirst();
								// recommendedScores keys are Integers, so containsKey(key)
								// autoboxes the int, and remove is given Integer.valueOf(key) so
								// that it removes by key.
								while(!cur.isAfterLast()){
									int key = cur.getInt(cur.getColumnIndex("book_id"));
									if (recommendedScores.containsKey(key)) {
										String removeMessage = "Remove bought book id:" + key;
										GlobalVariables.noOpC();
										recommendedScores.remove(Integer.valueOf(key));
									}
									cur.moveToNext();
								}
								cur.close();
								// At most 40 ids go into the row: with 55 scored books bookIds has
								// 40 slots and the loop stops after the 40th; with 12 books it has
								// 12.
								if (recommendedScores.size() > 0) {
									if (recommendedScores.size() > 40) {
										bookIds = new Integer[40];
									} else {
										bookIds = new Integer[recommendedScores.size()];
									}
									Iterator iterator = recommendedScores.keySet().iterator();
									int count = 0;
									while (iterator.hasNext()) {
										Integer id = (Integer) iterator.next();
										if (count >= 40) {
											break;
										}
										bookIds[count] = id;
										String scoreMessage = bookIds[count] + ":" + recommendedScores.get(id);
										GlobalVariables.noOpC();
										count++;
									}
									// prepareThumbnailPaths returns one local file path per id
									// and, for files that are missing, sends one request whose
									// reply fills them in.
									thumbnailPaths = prepareThumbnailPaths(bookIds);
									if (bookList == null) bookList = new ArrayList<BookItem>();
									// The shuffled row goes first, or second when the first row is
									// the banner (id -2), so the banner always stays on top.
									ShuffledBookList listShuffle = new ShuffledBookList(bookIds, thumbnailPaths);
									listShuffle.shuffle();
									if (bookList.size() == 0) {
										bookList.add(listShuffle);
									} else if (bookList.get(0).id == -2) {
										bookList.add(1, listShuffle);
									} else {
										bookList.add(0, listShuffle);
									}
								} else {
									GlobalVariables.noOpE();
								}
								// pageTab is reset to 1 so the next recommendation run starts from
								// the first page and scores with the page-1 offset.
								this.pageTab = 1;
								bookListLock = false;
								removePlaceholders();
								drawBooks2();
							} else if (requestTag.endsWith("1")) {
								// Page 1 was not enough: page 2 of the same recommend list is
								// requested with the same payload shape, and its tag ends in "2"
								// so its reply closes the row.
								JSONObject jsonObjSend = new JSONObject();
								this.pageTab = 2;
								try {
									JSONObject jsonObjOption = new JSONObject();
									jsonObjOption.put("value", "all");
									jsonObjOption.put("condition", "all");
									jsonObjSend.put("token", GlobalVariables.userProfile.label);
									jsonObjSend.put("pageCache", "recommend");
									jsonObjSend.put("Option", jsonObjOption);
									jsonObjSend.put("page_no", this.pageTab);
									jsonObjSend.put("app_id", "TMB");
									String sendJson = "ForRelatedBook: " + jsonObjSend.toString(5);
									GlobalVariables.noOpC();
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								// The lock is taken again so normal paging waits until page 2 of
								// the recommendations has been handled.
								bookListLock = true;
								GlobalVariables.noOpE();
								ApiRequestTask apiTask = new ApiRequestTask("RelatedBookUserGetCacheBooks_/recommend" + this.pageTab, "Store", "userGetCacheBooks", jsonObjSend, this, false);
								apiTask.execute("http://api.store.example/private/api/released/index.php");
							}
							// The early return keeps a good reply from falling through to the
							// no-data warning below, which is reached only when "data" is missing.
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							requestNextThumbnail();
							return;
						}
						// Reached only when the reply has no "data" object: the list is redrawn as
						// it is, and the offline warning is shown.
						bookListLock = false;
						removePlaceholders();
						drawBooks2();
						showToast("No internet connection. Cannot load website.");
						TextView txtWarningTextView = (TextView) findViewById(R.id.warning_main_alert);
						txtWarningTextView.setText("No internet connection. Cannot load website.");
						txtWarningTextView.setVisibility(View.VISIBLE);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} catch (JSONException e) {
						bookListLock = false;
						e.printStackTrace();
					}
				} else {
					String successMessage = "success " + status;
					GlobalVariables.noOpB();
					bookListLock = false;
					removePlaceholders();
					drawBooks2();
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (jsonObjRecv != null) {
						message.matches("STOREUsGetCachDataErrorCache");
					} else {
						showToast("No internet connection. Cannot load website.");
						TextView txtWarningTextView = (TextView) findViewById(R.id.warning_main_alert);
						txtWarningTextView.setText("No internet connection. Cannot load website.");
						txtWarningTextView.setVisibility(View.VISIBLE);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			}
			else if (requestTag.startsWith("getAdBanner/")) {
				// Banner replies carry no status object; they need only a parsed body with "count"
				// and an "object" array.
				if(resultJsonString!=null && jsonObjRecv != null){
					String responseMessage = "receieve response for get Ad Banner request:" + resultJsonString;
					JSONArray jsonArrayObjects = null;
					int count = 0;
					try {
						// count drives the loop, so the array must hold at least count entries; a
						// shorter array throws JSONException and leaves banners holding only the
						// entries read before it.
						count = jsonObjRecv.getInt("count");
						jsonArrayObjects = jsonObjRecv.getJSONArray("object");

						if(jsonArrayObjects==null) {
							showToast("No internet connection. Cannot load website.");
							TextView txtWarningTextView = (TextView) findViewById(R.id.warning_main_alert);
							txtWarningTextView.setText("No internet connection. Cannot load website.");
							txtWarningTextView.setVisibility(View.VISIBLE);
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							return;
						}

						// A fresh list replaces any earlier banners, so each banner reply starts
						// over.
						banners = new ArrayList<BannerInfo>();
						for(int i=0; i<count; i++){
							BannerInfo bInfo = new BannerInfo();
							bInfo.path = jsonArrayObjects.getJSONObject(i).getString("path");
							bInfo.action = jsonArrayObjects.getJSONObject(i).getString("action");
							bInfo.description = jsonArrayObjects.getJSONObject(i).getString("desc");
							bInfo.name = jsonArrayObjects.getJSONObject(i).getString("name");
							banners.add(bInfo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The banner row is inserted only when at least one banner was announced; the
					// list is drawn before the banner files are checked, so the row appears at
					// once.
					if(count!=0 && banners != null){
						if (bookList == null){
							bookList = new ArrayList<BookItem>();
						}
						// id -2 marks the banner row
						bookList.add(0, new BookItem(-2));
						drawBooks2();
						// loadBanners is given banners.size() rather than count, so a partly read
						// array only loads the banners actually stored.
						loadBanners(banners.size());
					}
				} else{
					showToast("No internet connection. Cannot load website.");
					TextView txtWarningTextView = (TextView) findViewById(R.id.warning_main_alert);
					txtWarningTextView.setText("No internet connection. Cannot load website.");
					txtWarningTextView.setVisibility(View.VISIBLE);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					return;
				}

			} else if (requestTag.startsWith("downloadBannerByUrl/")) {
				// Splitting on the tag prefix leaves an empty first element and the local file
				// path second: "downloadBannerByUrl/<dir>ad1.pngmeb" yields {"",
				// "<dir>ad1.pngmeb"}.
				String[] splitRequestTag = requestTag.split("downloadBannerByUrl/");
				String bannerPath = splitRequestTag[1];

				File file = new File(bannerPath);
				// Only a file that exists on disk is added, so a failed download never puts an
				// unreadable path into the banner view.
				if(file.exists()){
					bannerPaths.add(bannerPath);
					String addMessage = "add " + bannerPath + " into bannerPathRes";
					GlobalVariables.noOpB();
				}

				String[] checkRear = bannerPath.split("/");
				String bannerNameCheck = checkRear[checkRear.length-1];
				// Each finished file is paired with its BannerInfo by comparing file names, so
				// bannerPaths and bannerUpdateList grow together in download-completion order, not
				// in server order.
				for (BannerInfo bInfo: banners){
					String[] checkRearCheck = bInfo.path.split("/");
					String check = checkRearCheck[checkRearCheck.length-1];
					// The local file is the URL's last segment with "meb" appended (see loadBanners).
					if (bannerNameCheck.equals(check + "meb")){
						bannerUpdateList.add(bInfo);
						String addMessage = "add " + check + bannerNameCheck + " to bannerUpdateList";
						GlobalVariables.noOpB();
						break;
					}
					GlobalVariables.noOpB();
				}

				// The first finished download creates the banner view; later downloads hand it the
				// grown lists, so banners appear one at a time as their files arrive.
				if (bannerView == null) {
					if (firstBannerDownload) {
						firstBannerDownload = false;
					}
					GlobalVariables.noOpD();
					bannerView = new FadeableBannerView(this);
					bannerView.initBanner(this, bannerPaths, bannerUpdateList, screenWidth);
				} else {
					bannerView.setBannerResource(this, bannerPaths, bannerUpdateList, screenWidth);
				}
			}
		}
	}

	/**
	 * Banner descriptions from the last getAdBanner reply, in server order; loadBanners and the
	 * download branch both index into it.
	 */
	public ArrayList<BannerInfo> banners = null;
	protected FadeableBannerView bannerView = null;
	private boolean firstBannerDownload = true;
	/**
	 * The rows the adapter shows: id -2 is the banner row, id -1 the loading placeholder; the rest
	 * are books from pages or the shuffled recommendation row.
	 */
	private ArrayList<BookItem> bookList;
	private BookListAdapter bookListAdapter;
	/**
	 * Parallel with thumbnailPaths: thumbnailPaths[i] is the local cover path for bookIds[i], and
	 * the path reply uses that pairing to pick each download target.
	 */
	private Integer[] bookIds;
	private String[] thumbnailPaths;
	/**
	 * Book id to score, iterating in sorted-score order after sortByValue; books the user owns are
	 * removed before the row is built.
	 */
	private Map recommendedScores;
	/**
	 * Book id (Integer) to score (Double), collected from owned books' related lists or from the
	 * recommend pages.
	 */
	private TreeMap relatedScores;
	/**
	 * Grows in step with bannerPaths: entry i describes the banner whose file is bannerPaths[i].
	 */
	protected ArrayList bannerUpdateList;
	protected ArrayList bannerPaths;
	/**
	 * True while a page request is in flight; loadNextPage does nothing while it is set, and every
	 * reply path clears it.
	 */
	public Boolean bookListLock = false;
	/**
	 * Number of page replies handled so far; the next request asks for currentPage + 1.
	 */
	int currentPage;
	int lastRequestedPage;
	/**
	 * Page count from the last reply; 0 means not yet known, which lets the first request through.
	 */
	int totalPages = 0;
	public boolean storeFlag = false;
	int pageId;
	/**
	 * Which page of the recommend list the recommendation row is fetching (1 or 2); it also sets
	 * the score offset for that page's books.
	 */
	private int pageTab = 1;
	public String tabSection;
	String pageCache;
	String pageName;
	protected String requestTag;

	public ProgressDialog progressDialog;
	/**
	 * Range of visible rows, stored by onScroll and read when a cover download finishes to decide
	 * whether to redraw.
	 */
	private int firstVisibleItem = 0;
	private ListView listView;
	private int visibleItemCount = 0;

	/**
	 * The adapter is built once on the first draw; after that drawBooks2 only posts a refresh.
	 */
	private Boolean firstDraw= true;
	/**
	 * Only grows, giving each queued book a key larger than all earlier keys.
	 */
	protected int queueCounter = 0;
	/**
	 * Counter key to book id for books whose cover link must be asked for; the entry with the
	 * smallest key is served first and removed when its link reply arrives.
	 */
	protected SortedMap bookIdQueue;
	private Runnable redrawRunnable = new RefreshRunnable(this);

	private int screenWidth;

	/**
	 * Maps each of the first count banners to a local file named after the last segment of its URL
	 * plus "meb". Files already on disk are recorded at once; missing ones are downloaded, and
	 * their results are recorded in onHookPair. count must not exceed banners.size().
	 */
	public final void loadBanners(int count){
		File dir = new File(StoragePaths.bannerAdDir);
		if (!dir.isDirectory()) {
			String hasDirCreated = "hasDirCreated = " + dir.mkdirs();
		}

		// Both lists are rebuilt here, so downloads still in flight from an earlier call add to
		// the new lists when they finish.
		bannerPaths = new ArrayList<String>();
		bannerUpdateList = new ArrayList<BannerInfo>();

		for (int i=0;i<count;i++) {
			String[] splitUrl = banners.get(i).path.split("/");
			String bannerNameCheck = splitUrl[splitUrl.length - 1];
			String bannerPath = StoragePaths.bannerAdDir + bannerNameCheck + "meb";
			File file = new File(bannerPath);
			if (!file.exists()){
				new FileDownloadTask("downloadBannerByUrl/" + bannerPath, bannerPath, StoreMainActivity.this).execute(banners.get(i).path);
			}
			else{
				bannerPaths.add(bannerPath);
				bannerUpdateList.add(banners.get(i));
			}
		}
		// When every banner was already on disk, no download result will arrive to create the
		// view, so it is created here.
		if (banners!=null && bannerUpdateList!=null && banners.size()== bannerUpdateList.size()){
			// In the base class the view is built only once an adapter exists; a subclass builds
			// it whenever all files are present.
			if (bookListAdapter != null || this.getClass() != StoreMainActivity.class) {
				bannerView = new FadeableBannerView(this);
				bannerView.initBanner(this, bannerPaths, bannerUpdateList, screenWidth);
			}
		}
	}

	/**
	 * When scrolling stops, the list row at the computed point is compared with the first visible
	 * position; auto-advance is stopped and then restarted only when firstIndex is 1, and nothing
	 * happens while there are no banners.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			int height = getWindowManager().getDefaultDisplay().getHeight();
			int width = getWindowManager().getDefaultDisplay().getWidth();
			int bannerHeight = listView.getLayoutParams().height;

			int pointToPosition = listView.pointToPosition(height - bannerHeight, width/2);
			int firstIndex = listView.getFirstVisiblePosition() - pointToPosition;

			// Without a banner view or any ready banner there is nothing to start or stop.
			if (bannerUpdateList == null || bannerView == null || bannerUpdateList.size() <= 0) {
				return;
			}
			bannerView.stopAutoAdvance();
			if (firstIndex == 1){
				bannerView.startAutoAdvance();
			} else{
				bannerView.stopAutoAdvance();
			}

		}
	}

	/**
	 * Results from StoreBookDetailActivity, started by openBookDetail, are ignored.
	 */
	@Override
	protected void onActivityResult( final int requestCode, final int resultCode, final Intent intent ) {

	}

	/**
	 * Sets up the list and starts the first requests; the magazine subclass skips all of this
	 * setup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
		}

		WindowManager wm = getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();

		if (this.getClass() == StoreBookMagazineMainActivity.class){
			GlobalVariables.noOpC();
		}

		else {
			// Tablets and phones use different layouts, and both must contain the list_layout list
			// and the warning_main_alert text view that other methods look up.
			if (GlobalVariables.isTabletScreen(this)){
				setContentView(R.layout.main3);
			}
			else{
				setContentView(R.layout.main2);
			}

			listView = (ListView) findViewById(R.id.list_layout);

			listView.setBackgroundResource(R.drawable.ai_store_background);

			// The activity is its own scroll listener, which drives both paging and the banner
			// timer.
			listView.setOnScrollListener(this);

			registerForContextMenu(listView);

			String versionName = "";

			try {
				versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}

			// pageCache and tabSection are later used with contains(), so the launching intent
			// must supply both; pageId defaults to 0 when it is absent.
			Intent intentInvokeActivity = this.getIntent();
			pageId = intentInvokeActivity.getIntExtra("pageId", 0);
			pageCache = intentInvokeActivity.getStringExtra("pageCache");
			tabSection = intentInvokeActivity.getStringExtra("tabSection");
			pageName =  intentInvokeActivity.getStringExtra("pageName");

			// The hash code serves as a per-instance tag that is passed to the adapter.
			requestTag = ""+this.hashCode();
			String postData = "token=" + GlobalVariables.userProfile.label + "&app_id=TMB&app_platform=AND&app_ver=" + versionName;

			// The banner request is sent before the first page, so the banner row can be inserted
			// at index 0 whichever reply arrives first.
			requestAdBanners();

			if (bookList == null) bookList = new ArrayList<BookItem>();
			// The queue must exist before loadNextPage, because a page reply may add to it and
			// call requestNextThumbnail.
			bookIdQueue = new TreeMap();

			bookIdQueue.clear();

			GlobalVariables.noOpB();
			// Requests page 1; with currentPage at 0 and totalPages at 0, the paging test in
			// loadNextPage passes.
			loadNextPage();

			if ("ASK".equals("TMB") && "Feature".equals(pageName) && !"NIP".equals("ASK")) {
				relatedScores = new TreeMap();
				recommendedScores = new TreeMap();
				loadRelatedBooks();
			}
		}
	}

	/**
	 * Asks for the page's banners, tagged "getAdBanner/" + pageCache + pageId (for example
	 * "getAdBanner/feature0"); when offline, it shows a toast, closes any progress dialog, and
	 * sends nothing.
	 */
	protected final void requestAdBanners() {

		if (!isNetworkAvailable()) {
			if ("NIP".equals("ASK")) {
				showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			} else {
				showToast("No internet connection. Cannot load website.");
			}

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return;
		}

		JSONObject jsonObjSend = new JSONObject();
		try {
			jsonObjSend.put("app_id", "TMB");
			jsonObjSend.put("app_platform", "AND");
			jsonObjSend.put("app_page", this.pageCache);
			jsonObjSend.put("page_id", pageId);
			jsonObjSend.toString(4);
			GlobalVariables.noOpC();
		} catch (JSONException e1) {
			// If building the payload fails, the request is still sent, with a null payload.
			jsonObjSend = null;
			e1.printStackTrace();
		}

		ApiRequestTask apiTask = new ApiRequestTask("getAdBanner/" + this.pageCache + pageId, "Store", "getAdBanner", jsonObjSend, this, false);

		apiTask.execute("http://api.store.example/private/api/released/index.php");
	}

	/**
	 * Builds the recommendation row from the related_book and related_score lists of the user's
	 * owned books. Up to 19 distinct lists are all used; from 20 or more, 20 are picked at random.
	 * When nothing usable exists, page 1 of the recommend list is requested instead, and its reply
	 * builds the row. Owned books are then removed, and the top 40 ids are shuffled into the row.
	 */
	private void loadRelatedBooks() {
		String query = null;
		SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();

		query = "SELECT book_id, related_book, related_score FROM mybooks WHERE user_name = ? AND is_sample = 0 " ;

		Cursor cur = null;
		try {
			cur = db.rawQuery(query, new String[]{String.valueOf(GlobalVariables.userProfile.name)});
		} catch (Exception e){
			e.getMessage();
			cur = null;
			GlobalVariables.noOpE();
		}

		String countMessage = "query count: " + cur.getCount();
		GlobalVariables.noOpE();
		for (int i = 0; i < cur.getColumnCount(); i++) {
			String columnMessage = "query getColumnName " + i +": " + cur.getColumnName(i);
			GlobalVariables.noOpE();
		}

		String bookColumnMessage = "cur.getColumnIndex(\"related_book\") " + cur.getColumnIndex("related_book");
		GlobalVariables.noOpE();
		String scoreColumnMessage = "cur.getColumnIndex(\"related_score\") " + cur.getColumnIndex("related_score");
		GlobalVariables.noOpE();

		// No owned books at all sends the same recommend-list fallback as an empty related map
		// (see the else branch below).
		if (cur.getCount() != 0){

			// Keyed by the whole related_book string, so owners with identical lists contribute
			// that list once.
			TreeMap hashMap = new TreeMap();

			cur.moveToFirst();
			for (int i=0;i<cur.getCount();i++){
				String related_book = cur.getString(cur.getColumnIndex("related_book"));
				String related_score = cur.getString(cur.getColumnIndex("related_score"));

				String rowMessage = i + " " + cur.getString(cur.getColumnIndex("book_id")) + " Relatedbook and score: " + cur.getString((cur.getColumnIndex("related_book")))+":"+cur.getString((cur.getColumnIndex("related_score")));
				GlobalVariables.noOpE();
				// A row counts only when both lists are present and have the same number of
				// comma-separated items, so "12,34" with "0.8,0.5" pairs 12 with 0.8 and 34 with
				// 0.5.
				if (related_book != null && !"null".equals(related_book) && !"".equals(related_book) && related_score != null && !"null".equals(related_score) && !"".equals(related_score) && related_book.split(",").length == related_score.split(",").length){
					hashMap.put(related_book, related_score);
				}
				cur.moveToNext();
			}
			// no usable related books: fall back to the recommend list
			if (hashMap.size() == 0){
				GlobalVariables.noOpE();
				JSONObject jsonObjSend = new JSONObject();
				pageTab = 1;
				try {
					JSONObject jsonObjOption = new JSONObject();
					jsonObjOption.put("value", "all");
					jsonObjOption.put("condition", "all");
					jsonObjSend.put("token", GlobalVariables.userProfile.label);
					jsonObjSend.put("pageCache", "recommend");
					jsonObjSend.put("Option", jsonObjOption);
					jsonObjSend.put("page_no", pageTab);
					jsonObjSend.put("app_id", "TMB");
					String sendJson = "ForRelatedBook: " + jsonObjSend.toString(5);
					GlobalVariables.noOpC();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// The lock keeps paging from starting a second page while the recommend request is
				// in flight.
				bookListLock = true;
				ApiRequestTask apiTask = new ApiRequestTask("RelatedBookUserGetCacheBooks_/recommend" + pageTab, "Store", "userGetCacheBooks", jsonObjSend, StoreMainActivity.this, false);
				apiTask.execute("http://api.store.example/private/api/released/index.php");

			} else if (hashMap.size() < 20){
				// Every distinct list is used here, because there are fewer than 20 of them.
				String relatedMessage = "book related to use " + hashMap.size();
				GlobalVariables.noOpE();
				Set set=hashMap.keySet();
				Iterator iterator= set.iterator();
				while(iterator.hasNext()){
					String id = (String) iterator.next();

					String[] bookIdS = id.split(",");
					String[] scoreS = ((String) hashMap.get(id)).split(",");
					// Pairs are parsed one by one; a pair that fails to parse is skipped without
					// losing the rest of the list.
					for (int j=0; j<scoreS.length; j++){
						try{
							Integer key = Integer.parseInt(bookIdS[j]);
							Double scores = Double.parseDouble(scoreS[j]);

							if (relatedScores.containsKey(key))
							{
								// A book seen again is averaged with its stored score, which
								// weights later lists more: 0.8 then 0.4 gives 0.6, and a third
								// 0.9 gives (0.9 + 0.6) / 2 = 0.75.
								scores = (scores+(Double)relatedScores.get(key))/2;
							}
							relatedScores.put(key, scores);

						} catch (Exception ee)
						{
							String parseMessage = "can't parse value: " + ee.getMessage();
							GlobalVariables.noOpE();
						}
					}
				}
			} else {
				// With 20 or more distinct lists, only a random 20 of them contribute scores.
				String relatedMessage = "too much book related to use " + hashMap.size();
				GlobalVariables.noOpE();

				// pick 20 distinct related-book entries at random
				ArrayList tempKey = new ArrayList();
				// A key that is already picked undoes the increment, so the loop runs until 20
				// distinct keys are taken; there are at least 20 to choose from here.
				for (int i=0;i<20;i++) {
					int random = new Random().nextInt(cur.getCount());
					cur.moveToPosition(random);
					int random2 = new Random().nextInt(hashMap.size());
					String key = (String)hashMap.keySet().toArray()[random2];

					if (!tempKey.contains(key)) {
						tempKey.add(key);
						String[] bookIdS = key.split(",");
						String[] scoreS = ((String) hashMap.get(key)).split(",");
						for (int j = 0; j < scoreS.length; j++) {
							try {
								Integer bookIDS = Integer.parseInt(bookIdS[j]);
								Double scores = Double.parseDouble(scoreS[j]);

								if (relatedScores.containsKey(bookIDS)) {
									scores = (scores+(Double)relatedScores.get(bookIDS))/2;
								}
								relatedScores.put(bookIDS, scores);

							} catch (Exception ee) {
								String parseMessage = "can't parse value: " + ee.getMessage();
								GlobalVariables.noOpE();
							}
						}
					}else{
						GlobalVariables.noOpC();
						i--;
					}
				}
			}

			// Orders the collected scores for the row built below; on this path relatedScores
			// already holds every contributing pair.
			recommendedScores = sortByValue(relatedScores);

		} else {
			// Empty query result: fall back to page 1 of the recommend list, as when no list is
			// usable.
			GlobalVariables.noOpE();
			JSONObject jsonObjSend = new JSONObject();
			pageTab = 1;
			try {
				JSONObject jsonObjOption = new JSONObject();
				jsonObjOption.put("value", "all");
				jsonObjOption.put("condition", "all");
				jsonObjSend.put("token", GlobalVariables.userProfile.label);
				jsonObjSend.put("pageCache", "recommend");
				jsonObjSend.put("Option", jsonObjOption);
				jsonObjSend.put("page_no", pageTab);
				jsonObjSend.put("app_id", "TMB");
				String sendJson = "ForRelatedBook: " + jsonObjSend.toString(5);
				GlobalVariables.noOpC();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			bookListLock = true;
			ApiRequestTask apiTask = new ApiRequestTask("RelatedBookUserGetCacheBooks_/recommend" + pageTab, "Store", "userGetCacheBooks", jsonObjSend, StoreMainActivity.this, false);
			apiTask.execute("http://api.store.example/private/api/released/index.php");
		}

		// drop books the user already bought
		cur.moveToFirst();
		// The cursor is rewound and walked again to drop owned books; on the fallback paths
		// recommendedScores is still the empty map that onCreate set up, so nothing is removed or
		// built here.
		while(!cur.isAfterLast()){
			int key = cur.getInt(cur.getColumnIndex("book_id"));
			if (recommendedScores.containsKey(key)) {
				String removeMessage = "Remove bought book id:" + key;
				GlobalVariables.noOpC();
				recommendedScores.remove(Integer.valueOf(key));
			}
			cur.moveToNext();
		}
		cur.close();

		// The same row-building steps as in the reply handler: at most 40 ids in score order,
		// local cover paths prepared, then the ids shuffled.
		if (recommendedScores.size() > 0) {
			if (recommendedScores.size() > 40) {
				bookIds = new Integer[40];
			} else {
				bookIds = new Integer[recommendedScores.size()];
			}

			Set set = recommendedScores.keySet();
			int count = 0;
			for (Iterator i=set.iterator(); i.hasNext();){
				// The size check comes before next(), so the 41st key is never read.
				if (count>=40){
					break;
				}

				Integer id = (Integer) i.next();

				bookIds[count] = id;
				String scoreMessage = bookIds[count] + ":" + recommendedScores.get(id);
				GlobalVariables.noOpC();
				count +=1;
			}

			// Covers that are missing are requested in one batch; the path reply later downloads
			// each one into the matching slot of thumbnailPaths.
			thumbnailPaths = prepareThumbnailPaths(bookIds);
			if (bookList == null) bookList = new ArrayList<BookItem>();

			ShuffledBookList listShuffle = new ShuffledBookList(bookIds, thumbnailPaths);
			listShuffle.shuffle();

			// The row goes after the banner row when the banner reply has already inserted it,
			// otherwise at the top.
			if (bookList.size() == 0) 	{
				bookList.add(listShuffle);

			} else if (bookList.get(0).id == -2) {
				bookList.add(1,listShuffle);
			} else {
				bookList.add(0, listShuffle);
			}
		} else {
			GlobalVariables.noOpE();
		}
	}

	/**
	 * Copies the entries into a list, sorts them with DescendingValueComparator, and rebuilds a
	 * LinkedHashMap so that iteration follows that order; Collections.sort is stable, so entries
	 * the comparator treats as equal keep the source map's key order.
	 */
	private static Map sortByValue(Map map) {
		List list = new LinkedList(map.entrySet());
		Collections.sort(list, new DescendingValueComparator());

		Map result = new LinkedHashMap();
		for (Iterator it = list.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	/**
	 * Linear scan in key order that returns the first key whose value equals value, or null when
	 * none does; value must not be null, since equals is called on it.
	 */
	private static Object findKeyByValue (SortedMap m, Object value)
	{
		for (Object o : m.entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			if (value.equals(e.getValue())){
				return e.getKey();
			}
		}
		return null;
	}

	/**
	 * Returns the local cover path small/<id>.jpgmeb for every id, in the same order, whether or
	 * not the file exists yet. Missing ids go to the server in one request tagged with their
	 * count: if only 9 of {5, 9} is missing, the tag is "getBookThumbnailPath/1".
	 */
	private String[] prepareThumbnailPaths(Integer[] bookIds) {
		String[] result = new String[bookIds.length];
		ArrayList<Integer> requestBookIds = new ArrayList();
		File file = null;
		File dir = new File(StoragePaths.storeThumbnailsDir + "small/");
		if (!dir.isDirectory()) {
			String hasDirCreated = "hasDirCreated = " + dir.mkdirs();
		}
		for (int i = 0; i < bookIds.length; i++) {
			String destination = StoragePaths.storeThumbnailsDir + "small/" + bookIds[i] + ".jpgmeb";
			file = new File(destination);
			if (!file.exists()){
				requestBookIds.add(bookIds[i]);
			}
			result[i] = destination;
		}

		// No request is sent when every cover is already on disk.
		if (requestBookIds.size() != 0) {

			JSONObject jsonObjSend = new JSONObject();

			JSONArray jsonArrayBookIdList = new JSONArray(requestBookIds);
			try {
				jsonObjSend.put("book_id_list", jsonArrayBookIdList);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			ApiRequestTask apiTask = new ApiRequestTask("getBookThumbnailPath/" + requestBookIds.size(), "Store", "getBookThumbnailPath", jsonObjSend, StoreMainActivity.this, false);
			apiTask.execute("http://api.store.example/private/api/released/index.php");

		}
		return result;
	}

	/**
	 * Static accessor that lets code outside the class reach the private adapter of a given
	 * activity.
	 */
	public static BookListAdapter getBookListAdapter(StoreMainActivity mainActivity) {
		return mainActivity.bookListAdapter;
	}

	/**
	 * Static accessor that lets code outside the class reach the private list view of a given
	 * activity.
	 */
	public static ListView getListView(StoreMainActivity mainActivity) {
		return mainActivity.listView;
	}

	/**
	 * Records the visible range for the cover-redraw check and asks for the next page when the
	 * last row is on screen. Only the base class pages here; loadNextPage itself blocks repeats
	 * through the lock.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		GlobalVariables.noOpD();
		// True once the last row is visible: first 8 and 5 visible with 13 rows gives 13 >= 13.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		// A list must hold more than 1 row (2 on the Feature page) before scrolling triggers
		// paging, so a list holding only its first rows does not ask again by itself.
		int totalRowsLimitToLoad = 1;
		if (pageName != null && "Feature".equals(pageName)) {
			totalRowsLimitToLoad = 2;
		}
		if (loadMore && totalItemCount > totalRowsLimitToLoad && this.getClass() == StoreMainActivity.class ) {
			loadNextPage();
		}
	}

	/**
	 * Removes duplicate entries and loading placeholders (id -1) from the book list.
	 * @return number of placeholders removed, or -1 if there is no list
	 */
	private int removePlaceholders(){
		// Returns -1 when there is no list; otherwise it first removes later duplicates of any id,
		// keeping the first occurrence, and then counts the -1 rows it removes.
		int countDel = 0;
		if (bookList == null) return -1;

		if (bookList != null) {
			for (int i = 0; i < bookList.size(); i++) {
				BookItem item = bookList.get(i);

				// ii is stepped back after each removal so the row that moved into its slot is
				// checked too; two -1 placeholders collapse to one here, so at most one
				// placeholder is counted below.
				for (int ii = i + 1; ii < bookList.size(); ii++) {
					BookItem item2 = bookList.get(ii);
					if (item.id == item2.id) {
						bookList.remove(ii);
						ii--;
					}
				}
			}
		}

		// i is stepped back after each removal so the shifted row is not skipped.
		for(int i=0; i<bookList.size(); i++){
			if (bookList.get(i).id == -1){
				bookList.remove(i);
				i--;
				countDel++;
			}
		}
		return countDel;
	}

	/**
	 * The first call builds the adapter on bookList itself, so later additions and removals show
	 * after a refresh; every later call only posts redrawRunnable to the UI thread.
	 */
	private void drawBooks2(){
		String threadMessage = Thread.currentThread().getName() + " call drawBooks()";

		if (firstDraw){
			firstDraw = false;

			// The adapter is given the same list object the reply handlers change, not a copy made
			// here.
			bookListAdapter = new BookListAdapter(StoreMainActivity.this, bookList, requestTag);
			listView.setAdapter(bookListAdapter);
			listView.setOnItemClickListener(new MainItemClickListener(this));

		} else {
			runOnUiThread(redrawRunnable);
		}
	}

	/**
	 * The banner stops rotating while the activity is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (bannerView != null) {
			bannerView.stopAutoAdvance();
		}
	}

	/**
	 * Resumes rotation when the activity returns to the foreground, if a banner view exists.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (bannerView != null) {
			bannerView.startAutoAdvance();
		}
	}

	/**
	 * Scans the whole list, so the last row with this id wins; the result is null when no row has
	 * it or the list is missing.
	 */
	private String getBookThumbnailPath(int bookId) {
		String result = null;
		if (bookList != null){
			for (BookItem entry : bookList){
				if (entry.id == bookId) result = entry.thumbnailPath;
			}
		}
		return result;
	}

	/**
	 * requestTag is "getBookThumbnailLink/<id>"; its second token gives the id, and the cover is
	 * saved as small/<id>.jpgmeb, and the result is reported as "downloadThumbnailByUrl/<id>" so
	 * the visible-row redraw in onHookPair applies.
	 */
	private void downloadThumbnail(final String requestTag, final String link){
		String linkMessage = "download thumbnail from link:" + link;
		if (isNetworkAvailable()) {
			StringTokenizer st = null;
			st = new StringTokenizer(requestTag, "/");
			int tokenIndex = 0;
			String[] parts = new String[2];
			while (st.hasMoreElements()) {
				parts[tokenIndex] = st.nextToken();
				tokenIndex++;
			}
			String bookId = parts[1];

			String bookIdMessage = "thumbnail bookId = " + bookId;

			File dir = new File(StoragePaths.storeThumbnailsDir + "small/");
			String destination = StoragePaths.storeThumbnailsDir + "small/" + bookId + ".jpgmeb";
			if (!dir.isDirectory()) {
				String hasDirCreated = "hasDirCreated = " + dir.mkdirs();
			}
			// When offline, the else path only shows a toast; the book was already removed from
			// the queue by the caller.
			new FileDownloadTask("downloadThumbnailByUrl/"+bookId, destination, this).execute(link);
		}
		else {
			if ("NIP".equals("ASK")) {
				StoreMainActivity.this.showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			} else {
				StoreMainActivity.this.showToast("No internet connection. Cannot load website.");
			}
		}
	}

	// Load Next Page
	public void loadNextPage()
	{

		// When offline, it shows a toast and asks for nothing; the lock and page counters stay
		// unchanged.
		if (!isNetworkAvailable()) {
			if ("NIP".equals("ASK")) {
				showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			} else {
				showToast("No internet connection. Cannot load website.");
			}
			return;
		}

		int currentPageTab = currentPage;

		// The lock holds back a second request while a page is loading, the first page included:
		// otherwise every scroll event before the first reply asks for page 1 again, and each
		// reply counts as one more page received.
		if (!bookListLock && (currentPageTab < totalPages || totalPages <= 0)) {
			// lastRequestedPage records the page count at request time; for example, with
			// currentPage 2 and totalPages 5, page_no 3 is requested.
			lastRequestedPage = currentPageTab;
			int pageTabRequest = lastRequestedPage +1;
			String pageCache = null;

			JSONObject jsonObjSend = new JSONObject();
			try {
				JSONObject jsonObjOption = new JSONObject();
				if ("NIP".equals("ASK") && this.pageCache.contains("book")) {
					pageCache = tabSection;
					jsonObjOption.put("value","all");
					if (tabSection.contains("newentry")) {
						GlobalVariables.noOpC();
						pageCache = "newentry";
						jsonObjOption.put("condition","all");
					} else if (tabSection.contains("recommend")) {
						GlobalVariables.noOpC();
						pageCache = "recommend";
						jsonObjOption.put("condition","all");
					} else if (tabSection.contains("free")) {
						GlobalVariables.noOpC();
						pageCache = "bestseller";
						jsonObjOption.put("condition","free");
					} else if (tabSection.contains("bestseller")) {
						GlobalVariables.noOpC();
						pageCache = "bestseller";
						jsonObjOption.put("condition","paid");
					} else {
						String nipMessage = "\t\t\tNIP connectToUserGetCacheBooks " + tabSection;
						GlobalVariables.noOpC();
					}
				} else if ("NIP".equals("ASK") && this.pageCache.contains("magazine")) {
					loadNextMagazinePage();
					pageCache = null;
				} else if (this.pageCache.contains("feature")) {
					if ("NIP".equals("ASK")) {
						pageCache = tabSection;
						jsonObjOption.put("value","all");
						if (tabSection.contains("newentry")) {
							GlobalVariables.noOpC();
							pageCache = "newentry";
							jsonObjOption.put("condition","all");
						} else if (tabSection.contains("recommend")) {
							GlobalVariables.noOpC();
							pageCache = "recommend";
							jsonObjOption.put("condition","all");
						} else if (tabSection.contains("free")) {
							GlobalVariables.noOpC();
							pageCache = "bestseller";
							jsonObjOption.put("condition","free");
						} else if (tabSection.contains("bestseller")) {
							GlobalVariables.noOpC();
							pageCache = "bestseller";
							jsonObjOption.put("condition","paid");
						} else {
							String nipMessage = "\t\t\tNIP connectToUserGetCacheBooks " + tabSection;
							GlobalVariables.noOpC();
						}
					} else {
						// On feature pages only these tabs name a pageCache; other tabs leave it
						// null, and JSONObject.put with a null value leaves the key out of the
						// payload.
						if (tabSection.contains("newentry")  || tabSection.contains("recommend") || tabSection.contains("halloffame")) {
							pageCache = tabSection;
						}
						jsonObjOption.put("value","all");
						jsonObjOption.put("condition","all");
					}
				} else if (this.pageCache.contains("bestseller")) {
					// Bestseller pages send their own pageCache with a condition taken from the
					// tab, except the newentry tab, which sends the tab name as pageCache.
					pageCache = this.pageCache;
					jsonObjOption.put("value","all");
					if (tabSection.contains("newentry")) {
						pageCache = tabSection;
						jsonObjOption.put("condition","all");
					} else if (tabSection.contains("hit")) {
						jsonObjOption.put("condition","hit");
					} else if (tabSection.contains("free")) {
						jsonObjOption.put("condition","free");
					} else if (tabSection.contains("paid")) {
						jsonObjOption.put("condition","paid");
					}
				} else if (!this.pageCache.contains("category") && !this.pageCache.contains("publisher")) {
					// Pages that are not feature, bestseller, category or publisher send no
					// pageCache.
					pageCache = null;
				} else {
					// Category and publisher pages filter by id, so pageId 17 becomes value "17",
					// and the condition comes from the tab.
					pageCache = this.pageCache;
					jsonObjOption.put("value",String.valueOf(pageId));
					if (tabSection.contains("new")) {
						jsonObjOption.put("condition","new");
					} else if (tabSection.contains("free")) {
						jsonObjOption.put("condition","free");
					} else if (tabSection.contains("paid")) {
						jsonObjOption.put("condition","paid");
					}
				}
				jsonObjSend.put("token", GlobalVariables.userProfile.label);
				jsonObjSend.put("pageCache",pageCache);
				jsonObjSend.put("Option", jsonObjOption);
				jsonObjSend.put("page_no", pageTabRequest);
				jsonObjSend.put("app_id", "TMB");

				jsonObjSend.toString(5);
				GlobalVariables.noOpC();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			boolean isNIP = "ASK".equals("NIP");
			if (this.currentPage == 0 && isNIP) {
				bookListLock = true;
				Activity parentActivity = this.getParent();
				if (parentActivity == null) {
					parentActivity = this;
				}
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = ProgressDialog.show(parentActivity, "Connect to Server", "Loading ... Please wait", true, false);
				}
			} else {
				// The lock is set before the request is sent; any old loading row is cleared, and
				// a new one is added at the end, so the list shows exactly one placeholder while
				// the page loads.
				bookListLock = true;
				removePlaceholders();
				addLoadingPlaceholders(1);
				drawBooks2();
			}
			// A null pageCache still forms a tag, because string concatenation prints it as
			// "null": "userGetCacheBooks_/null1"; for bestseller page 3 the tag is
			// "userGetCacheBooks_/bestseller3".
			ApiRequestTask apiTask = new ApiRequestTask("userGetCacheBooks_/" + pageCache + pageTabRequest, "Store", "userGetCacheBooks", jsonObjSend, StoreMainActivity.this, false);
			apiTask.execute("http://api.store.example/private/api/released/index.php");
		}
	}

	/**
	 * Builds a magazine page request: page_no and a condition taken from the tab are placed
	 * directly in the payload, and the reply goes to the same handler as book pages through the
	 * "userGetCacheMagazine_/" tag.
	 */
	public void loadNextMagazinePage()
	{
		GlobalVariables.noOpD();
		if (!isNetworkAvailable()) {
			if ("NIP".equals("ASK")) {
				showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			} else {
				showToast("No internet connection. Cannot load website.");
			}
			return;
		}
		int currentPageMagazine = currentPage;

		// && binds tighter than ||, so this reads (!bookListLock && currentPageMagazine <
		// totalPages) || totalPages <= 0.
		if (!bookListLock && currentPageMagazine < totalPages || totalPages <= 0) {
			lastRequestedPage = currentPageMagazine;
			int pageTab = lastRequestedPage +1;
			String pageCache = null;

			JSONObject jsonObjSend = new JSONObject();
			try {
				jsonObjSend.put("page_no", pageTab);
				jsonObjSend.put("app_id", "TMB");

				// On magazine pages the tab decides the condition directly: newentry, recommend,
				// free or bestseller.
				if (this.pageCache.contains("magazine")) {
					pageCache = tabSection;
					if (tabSection.contains("newentry")) {
						GlobalVariables.noOpC();
						jsonObjSend.put("condition", "newentry");
					} else if (tabSection.contains("recommend")) {
						GlobalVariables.noOpC();
						jsonObjSend.put("condition","recommend");
					} else if (tabSection.contains("free")) {
						GlobalVariables.noOpC();
						jsonObjSend.put("condition","free");
					} else if (tabSection.contains("bestseller")) {
						GlobalVariables.noOpC();
						jsonObjSend.put("condition","bestseller");
					} else {
						String nipMessage = "\t\t\tNIP connectToUserGetCacheMagazine " + tabSection;
						GlobalVariables.noOpC();
					}
				} else if (this.pageCache.contains("feature")) {
					// On feature pages the tab's words map to magazine conditions: "hit" sends
					// "recommend" and "paid" sends "bestseller".
					pageCache = tabSection;
					if (tabSection.contains("newentry")) {
						jsonObjSend.put("condition", "newentry");
					} else if (tabSection.contains("hit")) {
						jsonObjSend.put("condition", "recommend");
					} else if (tabSection.contains("free")) {
						jsonObjSend.put("condition", "free");
					} else if (tabSection.contains("paid")) {
						jsonObjSend.put("condition", "bestseller");
					}
				} else if (this.pageCache.contains("bestseller")) {
					pageCache = this.pageCache;
					if (tabSection.contains("hit")) {
						jsonObjSend.put("condition", "recommend");
					} else if (tabSection.contains("paid")) {
						jsonObjSend.put("condition", "bestseller");
					} else if (tabSection.contains("free")) {
						jsonObjSend.put("condition", "free");
					}
				} else if (!this.pageCache.contains("category") && !this.pageCache.contains("publisher")) {
					pageCache = null;
				} else {
					pageCache = this.pageCache;
					if (tabSection.contains("new")) {
						jsonObjSend.put("condition", "newentry");
					} else if (tabSection.contains("free")) {
						jsonObjSend.put("condition", "free");
					} else if (tabSection.contains("paid")) {
						jsonObjSend.put("condition", "bestseller");
					}
				}
				jsonObjSend.toString(5);
				GlobalVariables.noOpC();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// The first page shows a blocking progress dialog on the parent activity; later pages
			// only take the lock.
			if (this.currentPage == 0) {
				bookListLock = true;
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = ProgressDialog.show(getParent(), "Connect to Server", "Loading ... Please wait", true, false);
				}
			} else {
				bookListLock = true;
			}
			ApiRequestTask apiTask = new ApiRequestTask("userGetCacheMagazine_/" + pageCache + pageTab, "Store", "userGetCacheMagazine", jsonObjSend, StoreMainActivity.this, false);
			apiTask.execute("http://api.store.example/private/api/released/index.php");
		}

	}

	// adds a "loading..." row (id -1) at the end of the list
	private void addLoadingPlaceholders(int rows) {
		// Each placeholder row has id -1, which drawBooks2 shows as a loading row and which
		// removePlaceholders later finds and removes.
		for (int i=0; i<= 0; i++){
			BookItem item = new BookItem(-1);
			item.id = -1;
			item.title = "loading...";
			item.author = "loading...";
			item.publisher = "loading...";
			item.setTimestamp("loading...");
			item.price = 0;
			item.originalPrice = 0;
			item.rating = 0;
			bookList.add(item);
		}

	}

	/**
	 * Opens the detail screen for a book, passing its cover path from the list, which may be null;
	 * offline taps only show a toast.
	 */
	public final void openBookDetail(int bookId) {
		if (!isNetworkAvailable()) {
			if ("NIP".equals("ASK")) {
				StoreMainActivity.this.showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			} else {
				StoreMainActivity.this.showToast("No internet connection. Cannot load website.");
			}
			return;
		}

		// Negative ids, such as the banner row (-2) and the loading row (-1), open nothing.
		if (bookId >= 0) {
			Intent i = new Intent(getApplicationContext(), StoreBookDetailActivity.class);
			i.putExtra("bookId", bookId);
			i.putExtra("bookThumbnailPath", getBookThumbnailPath(bookId));
			startActivityForResult(i, 0);
		}
	}

	/**
	 * Asks for the cover link of the oldest queued book. The entry stays queued until its reply
	 * removes it, so a second call before that reply asks for the same book again.
	 */
	public final void requestNextThumbnail() {
		if (!bookIdQueue.isEmpty()) {
			int bookId = (Integer) bookIdQueue.get(bookIdQueue.firstKey());
			JSONObject jsonObjSend = new JSONObject();
			try {
				jsonObjSend.put("size", "small");
				jsonObjSend.put("book_id", bookId);
				jsonObjSend.toString(2);
				GlobalVariables.noOpC();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The tag carries the book id so the reply branch can take it back with substring(21).
			ApiRequestTask apiTask = new ApiRequestTask("getBookThumbnailLink/" + bookId, "MyBook", "getBookThumbnailLink", jsonObjSend, this, false);
			apiTask.execute("http://api.store.example/private/api/released/index.php");
		}
	}

	/**
	 * Does nothing until the first drawBooks2 has created the adapter.
	 */
	public final void refreshBookList() {
		if (bookListAdapter != null) {
			runOnUiThread(redrawRunnable);
		}
	}

	/**
	 * Returns the banner view, or null before the first banner has loaded.
	 */
	public final FadeableBannerView getBannerView2(){
		return bannerView;
	}
}
