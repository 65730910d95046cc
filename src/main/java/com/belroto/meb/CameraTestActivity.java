/*
 * Runs a screen with a live camera preview and a barcode scanner above a search field, and turns
 * typed or scanned input into store API requests: an entry of exactly 16 characters is sent as a
 * promo-code lookup, and any other entry as an ISBN search. Each request carries a string key and
 * this activity. onHookPair later receives that key with the raw response and dispatches on its
 * prefix to fill the book list, show server errors or store thumbnails. The loading flag,
 * pageCount and totalCount gate paging, and onScroll asks for the next page when the end of the
 * list comes into view. Books with neither a local thumbnail nor a thumbnail path are queued in
 * bookIdQueue, and their links are requested one at a time, each reply triggering the next
 * request. The camera follows the lifecycle: onPause releases it, onResume reopens it and rebuilds
 * the preview, and restartPreview resumes scanning after the list or an error dialog has been
 * shown.
 */
package com.belroto.meb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.ImageScanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestTask;
import unnamed.BookItem;
import unnamed.BookListAdapter;
import unnamed.CameraFocusCallback;
import unnamed.CameraRefocusRunnable;
import unnamed.DownloadListItem;
import unnamed.EditorActionHandler2;
import unnamed.FileDownloadTask;
import unnamed.ListItemClickListener;
import unnamed.ScanPreviewCallback;
import unnamed.StoragePaths;

/**
 * Implements the list scroll listener so that reaching the end of the list can load the next
 * result page. showToast, showAlert, isNetworkAvailable and the onHook and onHookPair callbacks
 * come from ASKActivity.
 */
public class CameraTestActivity extends ASKActivity implements 
	ListView.OnScrollListener{
	
	/**
	 * Configured in onCreate with density 3 on both the X and Y axes, and public so that code
	 * outside the class holding this activity can reach it.
	 */
	public ImageScanner scanner;
	
	private Handler handler;

	private Camera camera;
	private FrameLayout previewContainer;

	private CameraPreview cameraPreview;
	
	/**
	 * Set when the preview has been stopped, by onPause or setPreviewPending. restartPreview
	 * restarts the camera only while this is true, and clears it when it does.
	 */
	private boolean previewPaused = false;
	
	/**
	 * Reported by isPreviewActive. stopScanning and onPause clear it, and restartPreview sets it
	 * again once the camera is running.
	 */
	private boolean previewActive = true;
	
	public EditText searchField;
	private Button scanButton;
	private Button searchButton;
	private TextView hintText;
	
	private RelativeLayout overlayLayout;
	public ListView bookList;
	private BookListAdapter bookAdapter;
	
	/**
	 * Zero-based number of the page last requested; the page_no sent to the server is this value
	 * plus one.
	 */
	private int requestedPage;

	private ProgressDialog progressDialog;
	/**
	 * Set just before a promo or search request is sent and cleared when onHookPair handles the
	 * reply. While it is set and totalCount is positive, further page requests are refused.
	 */
	private boolean loading = false;
	
	/**
	 * Backing list handed to bookAdapter. It is cleared on each new search and again on each
	 * successful page reply, so it holds the rows of the latest reply only.
	 */
	ArrayList books;
	/**
	 * Count of pages received for the current query. Each successful promo or search reply
	 * increments it, and a new search or a scan resets it to 0.
	 */
	int pageCount;
	/**
	 * Sent as result_per_page, and used by onScroll to test whether the list ends on a full page.
	 */
	private static int resultsPerPage = 20;
	/**
	 * Server-reported count from the latest reply. It is 0 until the first reply arrives, and
	 * while it stays 0 or below the paging gate lets a request through even if loading is set.
	 */
	private int totalCount = 0;
	
	/**
	 * True while one getBookThumbnailLink request is outstanding, so that requestThumbnailLink
	 * sends at most one at a time.
	 */
	private boolean thumbnailPending = false;
	
	/**
	 * The visible row window that onScroll records, read by onHookPair to decide whether a
	 * finished thumbnail download needs a list redraw.
	 */
	private int firstVisibleItem = 0;
	private int visibleItemCount = 0;

	private Runnable refreshRunnable = new CameraRefocusRunnable(this);
	
    // ZBar's native iconv is not loaded: the zbar stand-in decodes the frames in Java (zxing)

	public Camera.AutoFocusCallback autoFocusCallback = new CameraFocusCallback(this);

	/**
	 * This single callback instance is passed to every CameraPreview, including those rebuilt in
	 * onResume, and restartPreview attaches it again.
	 */
	private Camera.PreviewCallback previewCallback = new ScanPreviewCallback(this);
	
	/**
	 * Returns null instead of throwing when Camera.open fails. The camera field can therefore be
	 * null afterwards, which is why restartPreview and onPause check it.
	 */
	private static Camera openCamera() {
		Camera camera = null;
		try {
			camera = Camera.open();
		} catch ( Exception e ) {
			GlobalVariables.trace();
		}
		return camera;
	}
	
	// Maps a running queue key to the id of a book whose thumbnail link is still to be requested.
	private SortedMap bookIdQueue;
	/**
	 * Grows by one for each queued id, so the TreeMap's ascending key order matches insertion
	 * order and firstKey always gives the oldest queued id.
	 */
	private int queueKey = 0;
	/**
	 * Scans the entries linearly in ascending key order and returns the first key whose value
	 * equals value, or null if no entry matches. value must not be null, since equals is called on
	 * it.
	 */
	private static Object findKeyByValue(SortedMap inputMap, Object value){
	    Set entries = inputMap.entrySet();

	    for (Iterator it = entries.iterator(); it.hasNext();) {

	        Map.Entry mapentry = (Map.Entry)it.next();

	        if(value.equals(mapentry.getValue())){
	            return mapentry.getKey();
	        }
	    }
	    return null;
	}	
	
	/**
	 * Resets paging, clears and redisplays the list, and hides the keyboard, then chooses the
	 * request by the keyword's length. Exactly 16 characters sends getPromoDetail; any other
	 * length goes to searchBooks as an ISBN search, which itself rejects keywords shorter than 3
	 * characters.
	 */
	public static void startSearch(CameraTestActivity sender, String keyword) {
		sender.pageCount = 0;
		sender.books.clear();
		sender.showBookList();
		
		sender.getApplicationContext();
	    InputMethodManager inputManager = 
            (InputMethodManager)sender.getSystemService( 
                  Context.INPUT_METHOD_SERVICE); 
        inputManager.hideSoftInputFromWindow(sender.searchField.getWindowToken(), 0);
		
		if (keyword.length() != 16) {
			String result = "searching for ISBN:" + keyword;
			
			sender.searchBooks(keyword, "ISBN", "All" , "Date" , "Descending");
		}
		else if(keyword.length() == 16)
		{
			// a 16 character code is treated as a promo code
		    
		    final int currPageCount = sender.pageCount;
		    
		    // Applies the same gate as searchBooks. Because pageCount was just reset to 0, this
		    // passes when nothing is loading and totalCount is above 0, or at any time while
		    // totalCount is still 0 or below.
		    if ((!sender.loading && currPageCount < sender.totalCount) || sender.totalCount <= 0) {
			    sender.requestedPage = currPageCount;
			    // page_no is one-based, so requestedPage 0 is sent as page_no 1.
			    int callPageCount = sender.requestedPage + 1;
	
				JSONObject parmObject = new JSONObject();
				
				try {
					// The token is read from GlobalVariables.userProfile, so a profile must
					// already be loaded before a promo lookup.
					parmObject.put("token", GlobalVariables.userProfile.label);
				    parmObject.put("promo_code", keyword);
				    parmObject.put("result_per_page", String.valueOf(resultsPerPage));
				    parmObject.put("page_no", String.valueOf(callPageCount));
				    
				    String message = parmObject.toString(7);
				    GlobalVariables.logRequest();
				    
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Set before the request is sent so that a scroll during the round trip cannot
				// start another page while totalCount is positive. onHookPair clears it again.
				sender.loading = true;
			
				// Shows an indeterminate dialog that the user cannot cancel; onHookPair dismisses
				// it once the reply has been handled.
				sender.progressDialog = ProgressDialog.show(sender, "Connect to Server", "Loading ... Please wait", true, false);
	
				// The key carries the promo code after "getPromoDetail_/". onHookPair routes on
				// this prefix and splits the code back out for each DownloadListItem it builds.
				String apikeyS = "getPromoDetail_/";
				
				apikeyS += keyword;
				
				JSONObject data = parmObject;
	
			    // onHookPair tests this key string when the reply arrives, which is how it tells a
			    // promo reply from the other reply types.
			    ApiRequestTask api = new ApiRequestTask(apikeyS,"Store","getPromoDetail",data,sender,false);
				
				api.execute(
			    		"http://www.bookstore.example/private/api/released/index.php"
			    		);
		    }
		}
	}

	/**
	 * Only clears previewActive, which isPreviewActive then reports. The camera itself is not
	 * stopped here, and the manual argument is not used.
	 */
	public static void stopScanning(CameraTestActivity sender, boolean manual) {
		sender.previewActive = false;
	}
	
	/**
	 * Sends one page of a userSearchBooks request after checking connectivity and requiring a
	 * keyword of at least 3 characters. It shows the list, records lastQuery so onScroll can
	 * detect an edited query, and applies the same paging gate as startSearch.
	 */
	private void searchBooks(String keyword, String bookSearchType, String bookLanguageType, String order, String sortmode)
	{
	    if (!isNetworkAvailable()) {
	    	if ("BRAND_B".equals("BRAND_A")) {
	    		this.showToast("Internet connection appears to be offline \n"+
	    				"\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
	    	}
	    	else
	    	{
	    		this.showToast("No internet connection. Cannot load website");
	    	}
	    }else 
	    	
	    	if(keyword != null && keyword.length() >= 3)
	    	{
	    		this.bookList.setVisibility(View.VISIBLE);
				this.setOverlayVisibility(View.INVISIBLE);

	    		this.lastQuery = keyword;
	    		
	    		final int currPageCount = pageCount;
	    		
	    		if((!this.loading && currPageCount < this.totalCount) || totalCount <= 0)
	    		{
				    requestedPage = currPageCount;
				    int callPageCount = requestedPage + 1;
	
				    // The arguments are lower-cased and then mapped to server values.
				    // startSearch's call ("ISBN", "All", "Date", "Descending") becomes filter type
				    // "isbn", price "all", sort by "date" and sort type "desc". A type containing
				    // "keyword" is sent as "tag".
				    bookSearchType = bookSearchType.toLowerCase();
				    bookLanguageType = bookLanguageType.toLowerCase();
				    order = order.toLowerCase();
				    sortmode = sortmode.toLowerCase();
				    
				    if (bookSearchType == null) bookSearchType = "title";
				    else if(bookSearchType.contains("keyword"))bookSearchType = "tag";
				    
				    // Order texts containing best seller, price or rating map to sale_count,
				    // book_baht_price and rating; any other order text maps to date.
				    if (order.contains("best seller")) order = "sale_count";
				    else if(order.contains("price"))order = "book_baht_price";
				    else if(order.contains("rating"))order = "rating";
				    else order = "date";
				    
				    // an ascending request replaces the sort field, not the direction
				    if (sortmode.contains("ascending")) order = "asc";
				    else sortmode = "desc";
				    
				    // The language argument is sent as the price field, for example "all".
				    String price = bookLanguageType;
				    
				    String platform = "web";
				    
					JSONObject parmObject = new JSONObject();
	
				try {
					    JSONObject filter = new JSONObject();
						filter.put("type", bookSearchType);
						filter.put("value", keyword);
					    
					    JSONObject sort = new JSONObject();
					    sort.put("type", sortmode);
					    sort.put("by", order);
					    
					    parmObject.put("platform", platform);
					    parmObject.put("filter", filter);
					    parmObject.put("sort", sort);
					    parmObject.put("price", price);
					    parmObject.put("app_id", "YOUR_APP_ID");
					    parmObject.put("result_per_page", String.valueOf(resultsPerPage));
					    parmObject.put("page_no", String.valueOf(callPageCount));
					    
					    String message = parmObject.toString(7);
					    
					    GlobalVariables.logRequest();
					    
					} catch (JSONException e) {
						e.printStackTrace();
					}
	
				this.loading = true;
			
				progressDialog = ProgressDialog.show(this, "Connect to Server", "Loading ... Please wait", true, false);
		
				// The key is "userSearchBooks_/" followed by the one-based page number, for
				// example userSearchBooks_/2 for the second page; onHookPair matches the prefix.
				String apikeyS = "userSearchBooks_/";

				apikeyS += callPageCount;
				
				JSONObject data = parmObject;
				
			    final ApiRequestTask api = new ApiRequestTask(apikeyS,"Store","userSearchBooks",data,this,false);
				
				api.execute("http://www.bookstore.example/private/api/released/index.php");
				
	    		}
	    	}
	    	else 
	    	{
		    	showToast("No keyword to search or keyword is too short");
	    	}
	}
	
	/**
	 * Keyword of the last search sent. onScroll compares it with the field text to decide whether
	 * paging must restart.
	 */
	private String lastQuery = "";

    /**
     * Each static accessor takes the activity as an argument and exposes one private field to code
     * outside the class.
     */
    public static boolean isPreviewActive(CameraTestActivity context) {
		return context.previewActive;
	}

	public static Camera getCamera(CameraTestActivity context) {
		return context.camera;
	}

	/**
	 * Left empty because this screen reacts only to request and response pairs, through
	 * onHookPair.
	 */
	@Override
	public final void onHook() {
	}

	/**
	 * Records the visible window used for thumbnail redraws. When online, it requests the next
	 * page once the last row is in view and the list holds a whole number of full pages. When
	 * offline, every scroll event shows the offline toast.
	 */
	@Override	
	public void onScroll(AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {

	    if (!isNetworkAvailable()) {
	    	if ("BRAND_B".equals("BRAND_A")) {
	    		this.showToast("Internet connection appears to be offline \n"+
	    				"\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
	    	}
	    	else
	    	{
	    		this.showToast("No internet connection. Cannot load website");
	    	}
	    }else
	    {
			// Example: with 40 rows and rows 32 to 39 visible, 32 + 8 >= 40 and 40 is a multiple
			// of 20, so the next page is requested. With 35 rows paging would stop, because the
			// last page was partial.
			boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
	
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
			
	        String gs =  "firstVisibleItem" + firstVisibleItem + "  "       ;
	        gs += "visibleItemCount" + visibleItemCount + "  "    ;
	        gs += "totalItemCount" + totalItemCount;
	       
	       // load the next page once the end of a full page is reached
	       if(loadMore && totalItemCount > 0 && totalItemCount % resultsPerPage == 0 )
	       {
	            String hint = "LoadmorefirstVisibleItem" + firstVisibleItem + "  "       ;
	            hint += "visibleItemCount" + visibleItemCount + "  "    ;
	            hint += "totalItemCount" + totalItemCount;
	           
	           // If the field text differs from lastQuery, the query was edited, so paging
	           // restarts from page 0 with an empty list before the new text is searched.
	           if(!this.lastQuery.contentEquals(String.valueOf(searchField.getText())))
	           {
		    	   this.pageCount = 0;
		    	   this.books.clear();
		   			this.showBookList();
	           }
	    	   // This is always an ISBN search with date descending order, whichever request
	    	   // filled the current list. searchBooks still refuses it while loading is set and
	    	   // totalCount is positive.
	    	   searchBooks(String.valueOf(searchField.getText()), "ISBN", "All" , "Date" , "Descending");
	       }	    
	    }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	  
	/**
	 * Sets the overlay and each of its direct children to the same visibility, so children that
	 * had their own setting follow the overlay. Every caller sets the list to the opposite state.
	 */
	private void setOverlayVisibility(int visibility) {
		this.overlayLayout.setVisibility(visibility);
		
		String hint = "child count " + this.overlayLayout.getChildCount() + " ::" + 
		this.previewContainer.getChildCount();
		
		for(int i = 0; i < this.overlayLayout.getChildCount(); ++i)
		{
			this.overlayLayout.getChildAt(i).setVisibility(visibility);
			
			String gs = this.overlayLayout.getChildAt(i).getClass() + " " + i + " visiblility: " + visibility;
		}
	}

	/**
	 * Marks the preview as paused whatever b is, so the next restartPreview restarts the camera.
	 */
	public static void setPreviewPending(CameraTestActivity context, boolean b) {
		context.previewPaused = true;
	}

	public static void onPreviewStateChanged(CameraTestActivity sender, boolean started) {
	}

	public static Handler getHandler(CameraTestActivity sender) {
		return sender.handler;
	}

	  /**
	   * keyVal is a thumbnail link key such as getBookThumbnailLink/123. The token after the
	   * slash, 123, names the file small/123.jpgmeb under StoragePaths.storeThumbnailsDir. The
	   * download is keyed downloadThumbnailByUrl/123 so that onHookPair can redraw the row when
	   * the download finishes.
	   */
	  private void fetchThumbnail(String keyVal, String thumbnailLink) {
		    
	        if (this.isNetworkAvailable()) {
		        // the book id is the part after the "/" of the request key
		        StringTokenizer tokenizer = new StringTokenizer(keyVal, "/");
		        // Sized for exactly two slash-separated tokens, matching the keys that
		        // requestThumbnailLink builds.
		        String[] strsTmp = new String[2];
		        int i = 0;
		        while (tokenizer.hasMoreElements()) {
		        strsTmp[i] = tokenizer.nextToken();
		        i++;
		        }
		        
		        String bookId = strsTmp[1];
        		
        		String hint = "thumbnail bookId = " + bookId; 
	            
        		File theDir = new File(StoragePaths.storeThumbnailsDir + "small" + "/");
	            String thumbnailFile = StoragePaths.storeThumbnailsDir + "small" + "/" + bookId + ".jpgmeb";
	            
	            // Creates the thumbnail directory on first use. The result of mkdirs is only
	            // placed in a local string.
	            if (!theDir.isDirectory()) {
	                String dirHint = "hasDirCreated = " + theDir.mkdirs();
	            }
	            
	            String apikeyS = "downloadThumbnailByUrl";
	            apikeyS += "/" + bookId;
	            
	            final FileDownloadTask api = new FileDownloadTask(apikeyS, thumbnailFile, this);
			    api.execute(thumbnailLink);  

	        } else {
				
	        	if ("BRAND_B".equals("BRAND_A")) {
	        		this.showToast("Internet connection appears to be offline \n"+
	        				"\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
	        	}
	        	else
	        	{
	        		this.showToast("No internet connection. Cannot load website");
	        	}
	        }
	    } 
	  
	public static Runnable getRefreshRunnable(CameraTestActivity theActivity) {
		return theActivity.refreshRunnable;
	}

	/**
	 * Sends a getBookThumbnailLink request for the book at the head of bookIdQueue, unless a
	 * request is already pending or the queue is empty. The reply handler removes that id, clears
	 * thumbnailPending and calls this method again, so the queue drains one request at a time.
	 */
	private void requestThumbnailLink()
	{
        if (!bookIdQueue.isEmpty()) {
        // Only reads the head of the queue; the entry stays queued until its reply arrives, so a
        // repeated call while a request is pending sends nothing.
        int aBookId = (Integer) bookIdQueue.get(bookIdQueue.firstKey());
        String hint = "getBookThumbnailLink bookid : " + aBookId;
        if (!thumbnailPending) {
            thumbnailPending = true;
            final JSONObject parmObject = new JSONObject();
            try {
                parmObject.put("size",
                        "small");
                parmObject.put("book_id",
                        aBookId);
                String message = parmObject.toString(2);
                GlobalVariables.logRequest();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The key getBookThumbnailLink/ is 21 characters long before the id, which is why
            // onHookPair extracts the id with substring(21).
            final ApiRequestTask api1 = new ApiRequestTask(
                    "getBookThumbnailLink"+"/"+aBookId, "MyBook", "getBookThumbnailLink",
                    parmObject,this,false);

            api1.execute("http://www.bookstore.example/private/api/released/index.php");
        }
        }		
	}

	/**
	 * Receives each request key with its raw response and dispatches on the key: finished URL
	 * downloads, thumbnail file content, thumbnail link replies, promo replies and search replies.
	 * The user profile is loaded first if it is null.
	 */
	@Override
	public final void onHookPair(final String request, final String response) {
		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
		}

		if ( request.contains("downloadThumbnailByUrl"))
		{
			StringTokenizer tokenizer = new StringTokenizer(request, "/");
	        String[] strsTmp = new String[2];
	        int i = 0;
	        while (tokenizer.hasMoreElements()) {
	        strsTmp[i] = tokenizer.nextToken();
	        i++;
	        }

	        String bookId = strsTmp[1];
    		
    		String hint = "thumbnail bookId = " + bookId; 
    		
	        // Takes the window from the last onScroll. A download for a row outside it needs no
	        // redraw now, because the adapter draws that row when it scrolls back into view.
	        final int firstVisibleItem = this.firstVisibleItem;
	        final int visibleItemCount = this.visibleItemCount;
	        
	        // refresh the list only when the downloaded thumbnail belongs to a visible row
			for (int ii = firstVisibleItem; ii < firstVisibleItem + visibleItemCount && ii < bookList.getCount(); ++ii) {				

				final BookItem book = (BookItem) bookList.getItemAtPosition(ii);
				
				// item.type holds the book id for both row types built below, so it is compared
				// with the id parsed from the key.
				if (book.type == Integer.parseInt(bookId)) {
					bookAdapter.notifyDataSetChanged();
					return;
				}
			}	        
			return;
		}
		else if (request.contentEquals("downloadThumbnail")) {
	        StringTokenizer tokenizer = new StringTokenizer(request, "/");
	        String[] strsTmp = new String[2];
	        int i = 0;
	        while (tokenizer.hasMoreElements()) {
	        strsTmp[i] = tokenizer.nextToken();
	        i++;
	        }

	        String bookId = strsTmp[1];
	        
			String hint = "thumbnail bookId = " + bookId; 
			
			final File theDir = new File(StoragePaths.storeThumbnailsDir + "small" + "/");
			
            if (!theDir.isDirectory()) {
                String dirHint = "hasDirCreated = " + theDir.mkdirs();
            }
            File theFile = new File(theDir,
                     bookId + ".jpgmeb");
            GlobalVariables.writeStringToFile(new StringBuilder(response), theFile.getPath());
		}
		else
		{
        // Every other key carries a JSON reply with status.message and status.success. If parsing
        // fails, isResultSuccess stays false and retMsg stays empty, and the error branches below
        // handle the reply.
        String decodedResponse = "";
        JSONObject jsonObjRecv = null;
        Boolean isResultSuccess = false;
        String retMsg = "";
        
		try {
			jsonObjRecv = new JSONObject(response);
	        
	        decodedResponse = "jsonObjRecv = " + jsonObjRecv.toString();
	        
			JSONObject jsonObjstatus = jsonObjRecv.getJSONObject("status");
			
			retMsg = jsonObjstatus.getString("message");
			isResultSuccess = (Boolean) jsonObjstatus.get("success");
			
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// On success the returned link is downloaded through fetchThumbnail. Success or not, the
		// id is then removed from the queue and the next link requested, so one failed reply does
		// not stall the queue.
		if (request.startsWith("getBookThumbnailLink")) {
			String bookIdHint = "bookid = " + request.substring(21);

			if (isResultSuccess) {
				try {
					final String link = jsonObjRecv.getString("link");

					this.fetchThumbnail(request, link);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		        if (!bookIdQueue.isEmpty()) {
		    		// Example: the request getBookThumbnailLink/123 gives substring(21) = "123",
		    		// so the queue entry whose value is 123 is found and removed by its key.
		    		final Integer key =  (Integer)findKeyByValue(bookIdQueue, Integer.valueOf(Integer.parseInt(request.substring(21))));
		        	
		    		
		      		String removeHint = "bookIdQueue remove bookid = " + request.substring(21); 
		      		
		          bookIdQueue.remove(key);
		        }				
				thumbnailPending = false;
				this.requestThumbnailLink();
		} 
		else if (request.startsWith("getPromoDetail_")) {

			// A successful promo reply counts one page, replaces the list contents with this page
			// and stores count in totalCount. Only type "book" produces rows; a "subs" reply reads
			// its subscriptions array but adds no rows.
			if (isResultSuccess) {
				try {
					final JSONObject jsonObjData = jsonObjRecv.getJSONObject("data");
					
					if(jsonObjData.equals(null))
					{
						this.loading = false;
						
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						return;
					}
					this.pageCount++;
					
					this.books.clear();
					totalCount = jsonObjData.getInt("count");
			      
					String type = jsonObjData.getString("type");//"subs" or "book"
					
					if(type.equals("book"))
					{
						
					JSONArray jsonObjBooks = jsonObjData.getJSONArray("books");
					
		            int jj;

		            for (jj=0; jj < jsonObjBooks.length(); jj++)
		            {
		            	JSONObject book = jsonObjBooks.getJSONObject(jj);
		            	
		            	String bookRowS = "bookRow = " + book.toString(2);
		            
		               int  bookId = book.getInt("book_id");  
		               // Fields read with getString or getInt throw JSONException when missing,
		               // which ends the whole loop in the outer catch. Fields read with optDouble
		               // yield NaN instead.
		               double  baht_price = book.optDouble("book_baht_price");
		               double  dollar_price = book.optDouble("book_dollar_price");
		               String  expire_date = book.getString("expire_date");    
		               String  description = book.getString("description");  
		               
		               String name = book.getString("book_name");
		               String author = book.getString("book_author");
		               
		               int publisherId = book.getJSONObject("publisher").getInt("id");			            	            		  
		               String publisherName = book.getJSONObject("publisher").getString("name");
		               
		               double  cover_price = book.optDouble("book_cover_price");
		               String  baht_price_display = book.getString("book_baht_price_actual");
		               String  dollar_price_display = book.getString("book_dollar_price_actual");
		               
		               double ratings = book.optDouble("book_ratings");
		               String publisher = book.getString("book_publisher");
		               
		               String thumbnailPath = null;
		               try {
		            	// A missing thumbnail path is tolerated here; null sends the book to the
		            	// link queue below.
		            	thumbnailPath = book.getString("book_thumbnail_path");
		               } catch (JSONException e) {
		            	   thumbnailPath = null;
		       				e.printStackTrace();
		       			}
		               
		               // The stamp is milliseconds since midnight: 10:05:03.250 gives 250 + 3000 +
		               // 300000 + 36000000 = 36303250. The 30 ms sleep before each read keeps the
		               // stamps of successive rows apart.
		               Thread.sleep(30);
	               	   Calendar cal = Calendar.getInstance();
			           String timeStampS = (cal.get(Calendar.MILLISECOND) + cal.get(Calendar.SECOND) * 1000 + cal.get(Calendar.MINUTE) * 1000 * 60 +
					    		   cal.get(Calendar.HOUR_OF_DAY) * 1000 * 60 * 60  ) + "";
					    		   
					    	// The request key is getPromoDetail_/ followed by the code, so the
					    	// text after that prefix is the promo code given to each item.
					    	String storePromo = request.split("getPromoDetail_/")[1];	

                           final DownloadListItem item = new DownloadListItem(this, bookId, storePromo);

					    	   item.type = bookId;
					    	   item.title = name;
					           item.author = author;
						       item.publisher = publisher;
					    	   item.setTimestamp(timeStampS);
					    	   item.price = baht_price;
					    	   item.originalPrice = cover_price;
					    	   item.rating = ratings;
					    	   item.thumbnailPath = thumbnailPath;
					           
					          this.books.add(item);

		            			String temp_sp = book.getString("book_id");
		            			
		                  	    String thumbnailFile = StoragePaths.storeThumbnailsDir + "small" + "/" + temp_sp + ".jpgmeb";

		                  	    File theDir = new File(StoragePaths.storeThumbnailsDir + "small" + "/");
		                        // if the directory does not exist, create it
		                        if (!theDir.isDirectory()) {
		                            String dirHint = "hasDirCreated = " + theDir.mkdirs();
		                        }		                  	    
		                  	    // An existing local file means nothing is fetched. Otherwise a
		                  	    // usable path is downloaded directly, by appending small.gif to
		                  	    // it, under the key downloadThumbnailByUrl/<id>.
		                  	    if(!new File(thumbnailFile).exists())
		                  	    {
		                  	    	// without a thumbnail path the link is requested from the server later
		                  	    	if(thumbnailPath==null || thumbnailPath.equals("null") || thumbnailPath.equals(""))
		                  	    	{
				                  	    // containsValue keeps a book id from being queued twice
				                  	    // across pages. A new id is stored under the next
				                  	    // queueKey, so it joins the end of the queue.
				                  	    if(!bookIdQueue.containsValue(Integer.parseInt(temp_sp)))
				                  	    {
				                  	    queueKey++;
				                  	    bookIdQueue.put(new Integer(queueKey),bookId);
				                  	    }
		                  	    	}
		                  	    	else
		                  	    	{
	                            	    String apikeyS = "downloadThumbnailByUrl";
	                            	    apikeyS += "/" + bookId;
	                            	    
	                                    final FileDownloadTask api = new FileDownloadTask(apikeyS, thumbnailFile, this);
	                				    api.execute(thumbnailPath+"small.gif");  
		                  	    	}
		                  	    }
		            }
		            
			        getApplicationContext();
			        InputMethodManager inputManager = 
		              (InputMethodManager)getSystemService( 
		                    Context.INPUT_METHOD_SERVICE); 
		              inputManager.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);

		           this.showBookList();

		            // Starts draining the queue filled above; this does nothing if a link request
		            // is already pending or nothing was queued.
		            this.requestThumbnailLink();
					}
					else if(type.equals("subs"))
					{
						JSONArray jsonObjSubs = jsonObjData.getJSONArray("subscriptions");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				// An empty response or a null message means there was no usable reply. Otherwise
				// the server message is mapped to a titled alert.
				if (response == null || "".equals(response) || retMsg == null) {
					this.showAlert("Connection Error","Cannot connect to server");
				} else {
					
					AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
					alertbox.setIcon(R.drawable.alertdialog_yewrrow_icon_small);
					
					 final String alertmesstag = "Ok";
				 
					 // Pressing Ok hides the list and restarts the camera preview so that scanning
					 // can resume.
					 alertbox.setPositiveButton(alertmesstag, new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				            	restartPreview();
				            }
				}
					 );
				
				// matches tests the whole string against a regular expression. None of these
				// patterns contains a special character, so each works as an exact comparison.
				if (retMsg.matches("STOREUsSearchBkErrorData")) {
					alertbox.setTitle("Search Error");
					alertbox.setMessage("Search Book Error");
				}
				else if(retMsg.matches("STOREUsSearchBkNotFoundBook"))
				{
					alertbox.setTitle("Search not found");
					alertbox.setMessage("There is no result found");
				}
				else if(retMsg.matches("STOREgetPromoDetail_InvalidInputPromoCode"))
				{
					alertbox.setTitle("Invalid input PromoCode");
					alertbox.setMessage("PromoCode \u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07");
				}
				else if(retMsg.matches("STOREgetPromoDetail_PromoCodeWasUsedException"))
				{
					alertbox.setTitle("PromoCode was used");
					alertbox.setMessage("PromoCode \u0e16\u0e39\u0e01\u0e43\u0e0a\u0e49\u0e44\u0e1b\u0e41\u0e25\u0e49\u0e27");
				}				
				else if(retMsg.matches("STOREgetPromoDetail_ExpiredPromoCode"))
				{
					alertbox.setTitle("Expired PromoCode");
					alertbox.setMessage("PromoCode \u0e2b\u0e21\u0e14\u0e2d\u0e32\u0e22\u0e38");
				}
				else if(retMsg.matches("STOREgetPromoDetail_NotFoundException"))
				{
					alertbox.setTitle("PromoCode not found");
					alertbox.setMessage("\u0e44\u0e21\u0e48\u0e1e\u0e1a PromoCode \u0e17\u0e35\u0e48\u0e01\u0e23\u0e2d\u0e01\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a \u0e01\u0e23\u0e38\u0e13\u0e32\u0e15\u0e23\u0e27\u0e08\u0e2a\u0e2d\u0e1a\u0e04\u0e27\u0e32\u0e21\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");
				}
				
				else if(retMsg.matches("STOREgetPromoDetail_InvalidToken")
						||
						retMsg.matches("STOREgetPromoDetail_InvalidInputResultPerPage")
						||
						retMsg.matches("STOREgetPromoDetail_InvalidInputPageNo")
						||
						retMsg.matches("STOREgetPromoDetail_InvalidInputToken")
						)
				{
					alertbox.setTitle("Connection problem");
					alertbox.setMessage("\u0e01\u0e32\u0e23\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e21\u0e35\u0e1b\u0e31\u0e0d\u0e2b\u0e32 \u0e01\u0e23\u0e38\u0e13\u0e32 Login \u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");
				}
				else
				{
					alertbox.setTitle("Search Error");
					alertbox.setMessage("unknown error : " + retMsg);
				}
				alertbox.show();
				}
			}

			// Runs after success and failure alike, except for the early return above. It clears
			// loading so the next page can be requested, closes the progress dialog and hides the
			// keyboard.
			this.loading = false;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
	        getApplicationContext();
	        InputMethodManager inputManager = 
              (InputMethodManager)getSystemService( 
                    Context.INPUT_METHOD_SERVICE); 
              inputManager.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);		
		} 		
		else if (request.startsWith("userSearchBooks_")) {

		// Builds rows like the promo branch, but as BookItem rows and without reading the
		// publisher object, the dates or the description.
		if (isResultSuccess) {
			try {
				final JSONObject jsonObjData = jsonObjRecv.getJSONObject("data");
				
				if(jsonObjData.equals(null))
				{
					this.loading = false;
					
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					return;
				}
				
				JSONArray jsonList = jsonObjData.getJSONArray("books");
				totalCount = jsonObjData.getInt("count");
				
				this.pageCount++;
				
				this.books.clear();
	            int jj = 0;

	            for (jj=0; jj < jsonList.length(); jj++)
	            {
	            	JSONObject book = jsonList.getJSONObject(jj);
	            	
	            	String bookRowS = "bookRow = " + book.toString(2);
	            	
	               int  bookId = book.getInt("book_id");  
	               
	               String name = book.getString("book_name");
	               String author = book.getString("book_author");
	               String publisher = book.getString("book_publisher");
	               
	               double cover_price = book.optDouble("book_cover_price");
	               double baht_price = book.optDouble("book_baht_price");
	               double dollar_price = book.optDouble("book_dollar_price");

	               double ratings = book.optDouble("book_ratings");
	               
	               // book_thumbnail_path may be missing
	               String thumbnailPath = null;
	               try {
	            	thumbnailPath = book.getString("book_thumbnail_path");
	               } catch (JSONException e) {
	            	   thumbnailPath = null;
	       				e.printStackTrace();
	       			}
	               
	               Thread.sleep(30);
               	   Calendar cal = Calendar.getInstance();
		           String timeStampS = (cal.get(Calendar.MILLISECOND) + cal.get(Calendar.SECOND) * 1000 + cal.get(Calendar.MINUTE) * 1000 * 60 +
				    		   cal.get(Calendar.HOUR_OF_DAY) * 1000 * 60 * 60  ) + "";

                           final BookItem item = new BookItem(bookId);

				    	   item.type = bookId;
				    	   item.title = name;
				           item.author = author;
					       item.publisher = publisher;
				    	   item.setTimestamp(timeStampS);
				    	   item.price = baht_price;
				    	   item.originalPrice = cover_price;
				    	   item.rating = ratings;
				    	   item.thumbnailPath = thumbnailPath;
				           
				          this.books.add(item);

	            			String temp_sp = book.getString("book_id");
	            			
	                  	    String thumbnailFile = StoragePaths.storeThumbnailsDir + "small" + "/" + temp_sp + ".jpgmeb";

	                  	    File theDir = new File(StoragePaths.storeThumbnailsDir + "small" + "/");
	                        // if the directory does not exist, create it
	                        if (!theDir.isDirectory()) {
	                            String dirHint = "hasDirCreated = " + theDir.mkdirs();
	                        }		                  	    
	                  	    if(!new File(thumbnailFile).exists())
	                  	    {
	                  	    	// without a thumbnail path the link is requested from the server later
	                  	    	if(thumbnailPath==null || thumbnailPath.equals("null") || thumbnailPath.equals(""))
	                  	    	{
			                  	    if(!bookIdQueue.containsValue(Integer.parseInt(temp_sp)))
			                  	    {
			                  	    queueKey++;
			                  	    bookIdQueue.put(new Integer(queueKey),bookId);
			                  	    }
	                  	    	}
	                  	    	else
	                  	    	{
                            	    String apikeyS = "downloadThumbnailByUrl";
                            	    apikeyS += "/" + bookId;
                            	    
                                    final FileDownloadTask api = new FileDownloadTask(apikeyS, thumbnailFile, this);
                				    api.execute(thumbnailPath+"small.gif");  
	                  	    	}
	                  	    }
	            }
	            
		        getApplicationContext();
		        InputMethodManager inputManager = 
	              (InputMethodManager)getSystemService( 
	                    Context.INPUT_METHOD_SERVICE); 
	              inputManager.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);

	           this.showBookList();

	            this.requestThumbnailLink();

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			// Search failures distinguish only the two search messages; any other text is shown as
			// an unknown error with the message appended.
			if (response == null || "".equals(response) || retMsg == null) {
				this.showAlert("Connection Error","Cannot connect to server");
			} else {
				
				AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				alertbox.setIcon(R.drawable.alertdialog_yewrrow_icon_small);
				
				 final String alertmesstag = "Ok";
			 
				 alertbox.setPositiveButton(alertmesstag, new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	restartPreview();
			            }
			}
				 );
			
			if (retMsg.matches("STOREUsSearchBkErrorData")) {
				alertbox.setTitle("Search Error");
				alertbox.setMessage("Search Book Error");
			}
			else if(retMsg.matches("STOREUsSearchBkNotFoundBook"))
			{
				alertbox.setTitle("Search not found");
				alertbox.setMessage("There is no result found");
			}
			else
			{
				alertbox.setTitle("Search Error");
				alertbox.setMessage("unknown error : " + retMsg);
			}
				alertbox.show();
			}
		}

		// Clears loading and closes the dialog as the promo branch does, so paging can continue
		// after this reply.
		this.loading = false;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
        getApplicationContext();
        InputMethodManager inputManager = 
              (InputMethodManager)getSystemService( 
                    Context.INPUT_METHOD_SERVICE); 
              inputManager.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);
		
		} // userSearchBooks
		}
		}

	/**
	 * True until showBookList first creates bookAdapter. After that the same adapter is only
	 * notified of changes.
	 */
	private boolean adapterNeeded = true;

	/**
	 * Opens StoreBookDetailActivity with the book id, promo code and baht price as extras, started
	 * for a result with request code 0, or shows the offline toast when there is no network.
	 */
	public final void openBookDetail(int bookId,String 	promo_code, double book_baht_price) {
	    if (!isNetworkAvailable()) {
	    	if ("BRAND_B".equals("BRAND_A")) {
	    		this.showToast("Internet connection appears to be offline \n"+
	    				"\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
	    	}
	    	else
	    	{
	    		this.showToast("No internet connection. Cannot load website");
	    	}
		}
		else
		{
	        Intent intent = new Intent(this.getApplicationContext(), StoreBookDetailActivity.class);
	        intent.putExtra("bookId", bookId);
	        intent.putExtra("promo_code", promo_code);
	        intent.putExtra("book_baht_price", book_baht_price);
	        startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * Hides the list and shows the overlay, then restarts the camera only if it is paused and
	 * open. The callback is attached before startPreview so frames reach it, then previewActive is
	 * set and autofocus is started.
	 */
	protected final void restartPreview() {
		
		this.bookList.setVisibility(View.INVISIBLE);
		this.setOverlayVisibility(View.VISIBLE);
		
		if (this.previewPaused && this.camera != null) {
			this.previewPaused = false;
			this.camera.setPreviewCallback(previewCallback);
			this.camera.startPreview();
			
			this.previewActive = true;
			this.camera.autoFocus(autoFocusCallback);
		}
	}
	
	/**
	 * Shows the list over the overlay. The first call creates the adapter on books and sets the
	 * item click listener; later calls only notify it, which is enough because the adapter keeps
	 * reading the same books list.
	 */
	public final void showBookList() {
		this.bookList.setVisibility(View.VISIBLE);
		this.setOverlayVisibility(View.INVISIBLE);
		
		if (this.adapterNeeded) {
			this.adapterNeeded = false;
			this.bookAdapter = new BookListAdapter(this, this.books, "Scan");
			this.bookList.setAdapter(bookAdapter);
			this.bookList.setOnItemClickListener(new ListItemClickListener(this));
		} else {
			this.bookAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Chooses the tablet or phone layout, locks portrait orientation, opens the camera and builds
	 * the scanner and preview, then wires the search field, the buttons and the list. The screen
	 * starts with the overlay shown and the list hidden. camera may be null here, because
	 * openCamera swallows failures, and CameraPreview receives it as it is.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);

        GlobalVariables.trace();
	       if (GlobalVariables.userProfile == null) {
	    	   GlobalVariables.loadUserProfile(this);        
	       }
        
	if (GlobalVariables.isTabletScreen(this)) {
		setContentView(R.layout.activity_main_nopreview);
	} else {
    	setContentView(R.layout.activity_main);					
	}
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
        
        this.handler = new Handler();
        this.camera = openCamera();
        // Prepare scanner
		scanner = new ImageScanner();
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        // Create the preview
        this.cameraPreview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
        this.previewContainer = (FrameLayout) this.findViewById(R.id.cameraPreview);
        this.previewContainer.addView(this.cameraPreview);    	
        
        this.searchField = (EditText) this.findViewById(R.id.textSearch);
        this.searchField.setOnEditorActionListener(new EditorActionHandler2(this));
        this.scanButton = (Button) this.findViewById(R.id.buttonScan);
        this.searchButton = (Button) this.findViewById(R.id.buttonSearch);
        this.hintText = (TextView) this.findViewById(R.id.hintText);
        this.hintText.setText("\t\u0e04\u0e38\u0e13\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e04\u0e49\u0e19\u0e2b\u0e32\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e43\u0e19\u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e0a\u0e31\u0e19 e-book \u0e14\u0e49\u0e27\u0e22\u0e01\u0e32\u0e23\u0e01\u0e23\u0e2d\u0e01 ISBN \u0e2b\u0e23\u0e37\u0e2d\u0e2a\u0e41\u0e01\u0e19 barcode \u0e02\u0e2d\u0e07\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e17\u0e35\u0e48\u0e2a\u0e19\u0e43\u0e08 \n"
        +"\t\u0e19\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e19\u0e35\u0e49\u0e04\u0e38\u0e13\u0e22\u0e31\u0e07\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e2a\u0e41\u0e01\u0e19\u0e2b\u0e23\u0e37\u0e2d\u0e01\u0e23\u0e2d\u0e01\u0e23\u200b\u0e2b\u0e31\u200b\u0e2a\u0e17\u0e35\u0e48\u0e44\u0e14\u0e49\u0e23\u0e31\u200b\u0e1a\u0e08\u0e32\u0e01\u200b\u0e15\u0e31\u200b\u0e27\u0e41\u200b\u0e17\u200b\u0e19\u200b\u0e08\u0e33\u200b\u0e2b\u200b\u200b\u0e19\u0e48\u0e32\u0e22 \u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e43\u0e0a\u0e49\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e23\u0e31\u0e1a e-book \u0e17\u0e35\u0e48\u200b\u0e0b\u0e37\u0e49\u200b\u200b\u0e2d\u0e21\u0e32\u0e44\u0e14\u0e49\u0e40\u0e0a\u0e48\u0e19\u0e01\u0e31\u0e19  "
        + "-  Use camera to scan barcode for search book from ISBN");
        
        this.overlayLayout = (RelativeLayout) this.findViewById(R.id.overlayLayout);
        this.bookList = (ListView) this.findViewById(R.id.bookList);
        this.bookList.setBackgroundResource(R.drawable.logo_meb);
        this.registerForContextMenu(bookList);
        this.bookList.setOnScrollListener(this);
        
        this.books = new ArrayList();
        
        // Must exist before any reply reaches onHookPair, which reads and fills it while handling
        // thumbnails.
        bookIdQueue = new TreeMap();
        bookIdQueue.clear();

        // Listeners
        this.scanButton.setOnClickListener(new View.OnClickListener() {
            // Clears the current results and returns to the camera view. showBookList redraws the
            // emptied list before restartPreview hides it.
            @Override public void onClick(View v) {
    			pageCount = 0;
    			books.clear();
    			showBookList();
                restartPreview();
            }
        });        
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            // Sends the field text through startSearch, the same path the editor action handler is
            // given this activity for.
            @Override public void onClick(View view) {
            	String query = String.valueOf(searchField.getText());
            	
            	startSearch(CameraTestActivity.this, query);
            }
        });
       
        // Set default state
        this.bookList.setVisibility(View.INVISIBLE);
        this.setOverlayVisibility(View.VISIBLE);
        
        // Hide the keyboard until the user taps the search field.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);        
    }
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Item ids 1 to 3 are the ids that onOptionsItemSelected switches on.
		menu.add(0, 1, 0, "Back To Shelf")
		.setIcon(R.drawable.btn_bklshf);
		menu.add(0, 2, 1, "View Cart")
		.setIcon(R.drawable.btn_addcrt);

		menu.add(0, 3, 2, "Search")
		.setIcon(R.drawable.ic_menu_search);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case 1:
	        startActivity(new Intent(this.getApplicationContext(), MainTabViewActivity.class));
        	break;

        case 2: {
        	// The cart opens only when the session cart has entries; an empty cart shows a toast
        	// instead.
        	if (GlobalVariables.userSession.entries.size() <= 0) {

        		this.showToast("No book in cart, please add book to cart button before check out \n \n " +
        				"\u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e43\u0e19\u0e15\u0e30\u0e01\u0e23\u0e49\u0e32 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e25\u0e07\u0e15\u0e30\u0e01\u0e23\u0e49\u0e32\u0e01\u0e48\u0e2d\u0e19 Check Out");
        	}
        	else
        	{
              Intent cartbtn = new Intent(this.getApplicationContext(), MyCartActivity.class);
              startActivityForResult(cartbtn, 0);
        	}
        }
        break;
        
        case 3:
	        startActivity(new Intent(this.getApplicationContext(), StoreSearchMainActivity.class));
        	break;
        }

        // Every id, handled or not, still reaches the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }	

	/**
	 * Stops and releases the camera and drops the reference, so onResume knows to reopen it.
	 * previewPaused is set even when there is no camera, so that after the camera is reopened the
	 * next restartPreview restarts the preview.
	 */
	@Override
    public void onPause() {
            super.onPause();
            
            new StringBuilder("PAUSE").append((this.camera == null)).toString();
            
            this.previewPaused = true;
            
    		if(this.camera != null) {
    			this.previewActive = false;
				// The preview callback is removed before stopping, so no frame is delivered for a
				// released camera.
				this.camera.setPreviewCallback(null);
				this.camera.stopPreview();
				this.camera.release();
				this.camera = null;
    		}
    }
	
	/**
	 * Creates a new Handler and, when onPause has released the camera, reopens it and replaces the
	 * container's old view with a new CameraPreview. On the first resume after onCreate the camera
	 * field is not null, so the preview is kept. Exceptions are caught and only recorded in a
	 * local string.
	 */
	@Override
	public void onResume() {
        String hint = "";
		
		new StringBuilder("RESUME").append((this.camera != null)).toString();
        
        super.onResume();
        
        try
        {
        	this.handler = new Handler();
            if (this.camera == null) {
            this.camera = openCamera();
	        this.cameraPreview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
	        this.previewContainer = (FrameLayout) this.findViewById(R.id.cameraPreview);
	        this.previewContainer.removeAllViews();
	        this.previewContainer.addView(this.cameraPreview);
        }
        }
        catch (Exception e) {
        	hint = "Exception: " + e;
       }    
        
        new StringBuilder("RESUME").append((this.camera != null)  ? true : false) .toString();
    }
}
