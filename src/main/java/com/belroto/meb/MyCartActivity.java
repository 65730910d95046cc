/*
 * Shows the books in GlobalVariables.userSession as a cart list with a running total, fetches
 * missing small cover images one at a time, and starts checkout. onCreate picks a layout and wires
 * the buttons. It then calls loadCartBooks, which copies the session entries into cartBooks,
 * queues each book with no cover file in thumbnailQueue, and calls requestNextThumbnail. Every
 * server reply arrives in onHookPair, which branches on the apiKey prefix. A thumbnail reply
 * downloads the cover, drops the book from the queue and requests the next one. A checkout reply
 * leads on to sendPaySbuyDataToServer, and that reply opens WebViewClientActivity with the
 * returned redirect link. A syncMyBooks reply may clear the cart session. progressDialog is shared
 * across these steps: one method shows it and a later reply dismisses it.
 */
package com.belroto.meb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestTask;
import unnamed.BookCollection;
import unnamed.BookItem;
import unnamed.CartBookAdapter;
import unnamed.CartRadioListener;
import unnamed.StoragePaths;

public class MyCartActivity extends ASKActivity implements OnScrollListener {
	
	/**
	 * Created by openPaymentWebView, onActivityResult and requestCheckout, and dismissed in
	 * onHookPair or sendPaySbuyDataToServer; every dismissal first checks that it is non-null and
	 * showing.
	 */
	private ProgressDialog progressDialog;
	
	private ListView bookListView;
	private CartBookAdapter cellAdapter;
	/**
	 * BookItem entries that back the list adapter; filled from the session in loadCartBooks and
	 * trimmed alongside the session in removeBookFromCart.
	 */
	private ArrayList cartBooks;
	/**
	 * Maps a string key holding milliseconds since midnight to a book id. Because the keys are
	 * Strings, TreeMap orders them as text, so firstKey is the lexicographically smallest:
	 * "10925007" comes before "9000000".
	 */
	private SortedMap thumbnailQueue;
	/**
	 * Allows only one thumbnail request in flight at a time. onHookPair clears this flag after
	 * every thumbnail reply, successful or not.
	 */
	private boolean thumbnailRequestPending;
	private int missingThumbnailCount;
	public RadioButton radioButtonOne;
	public RadioButton radioButtonTwo;
	/**
	 * Sent as "method" in the checkout request; set to 2 by the constructor, and public so that
	 * objects handed this activity can change it.
	 */
	public int paymentMethod;
	private TextView totalAmountText;
	private RadioGroup segmentRadioGroup;
	private Button primaryButton;
	private Button closeButton;
	/**
	 * Set to false by the first refreshCartView, which creates the adapter; later calls only
	 * notify that adapter.
	 */
	private Boolean firstLoad = true;

	public MyCartActivity()
	{
		boolean hasRadioGroup = false;
		// Default payment method used by the primary button until it is changed.
		paymentMethod = 2;
		
		File hmm = Environment.getExternalStorageDirectory();
		
		thumbnailRequestPending = false;
		missingThumbnailCount = 0;
	}
	
	@SuppressWarnings("unchecked")
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Requests built later read userProfile.label as the session token, so the profile is
		// loaded before anything else.
		if (GlobalVariables.userProfile == null)
			GlobalVariables.loadUserProfile(this);
		
		// Both layouts must provide every view id looked up below, or the casts and listener calls
		// that follow fail.
		if (GlobalVariables.isTabletScreen(this)) {
			setContentView(R.layout.mycartview);
		} else {
			setContentView(R.layout.mycartviewportrate);
		}
		
		bookListView = (ListView) findViewById (R.id.my_cart_book_listview);
		bookListView.setBackgroundResource(R.drawable.switch_default_bg);
		bookListView.setOnScrollListener(this);
		
		
		Toast.makeText(this, "", Toast.LENGTH_SHORT);

		totalAmountText = (TextView) findViewById(R.id.my_cart_amountText);
		
		segmentRadioGroup = (RadioGroup) findViewById(R.id.segment_radio_group);
		radioButtonOne = (RadioButton) findViewById(R.id.payment_method_at_bookshop_radio_button);
		radioButtonTwo = (RadioButton) findViewById(R.id.payment_method_Online_radio_button);
		
		// app flavour checks, fixed at build time
		if ("CUB".equals("ASK") || "NIP".equals("ASK")) {
			segmentRadioGroup.setVisibility(View.GONE);
		}
		
			registerForContextMenu(bookListView);
			
			try {
    			PackageInfo pInfo = null;
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	    			
	    		} catch (NameNotFoundException e1) {
					e1.printStackTrace();
				}	 			

			primaryButton = (Button) findViewById (R.id.my_cart_activity_primaryButton); 
			// Outside the two flavour names the button starts the server checkout with the current
			// paymentMethod; inside them it opens the fixed payment page instead.
			primaryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if ("CUB".equals("ASK"))
						openPaymentWebView();	
					else if ("NIP".equals("ASK"))
						openPaymentWebView();
					else
						requestCheckout(paymentMethod);
				}
			});
			
			if ("NIP".equals("ASK")) {
				closeButton = (Button) findViewById (R.id.my_cart_activity_closeButton);
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
			}
				
		// The listener is handed this activity, so it can reach the public radio buttons and
		// paymentMethod.
		segmentRadioGroup.setOnCheckedChangeListener(new CartRadioListener(this));
		
		cartBooks = new ArrayList();
		
		// The queue has to exist before loadCartBooks, which fills it and starts the first
		// thumbnail request.
		thumbnailQueue = new TreeMap();
		thumbnailQueue.clear();
		
		// Runs last because it needs bookListView and totalAmountText, both looked up above.
		loadCartBooks();
	}
	
	/**
	 * Refuses when the session cart is empty or there is no network. Otherwise it opens
	 * WebViewClientActivity on a fixed payment URL with request code 1995, and onActivityResult
	 * handles the result.
	 */
	public final void openPaymentWebView() {
		if (GlobalVariables.userSession == null) {
			GlobalVariables.loadUserProfile(this);
		}
		
		if (GlobalVariables.userSession.entries.size() <= 0) {
			showToast("No book in cart");
						
		} else {		
			Log.i("MyCartActivity", "connectToGetSampleBook");
			if (!isNetworkAvailable()) {		 	 
				if ("NIP".equals("ASK")) {
					showToast("Internet connection appears to be offline \n"
							+ "ไม่สามารถเชื่อมต่ออินเทอร์เน็ตได้");
				} else {
					showToast("No internet connection. Cannot get sample book");
				}
			} else {			
				
				progressDialog = ProgressDialog.show(this, "Connect to Server", "Connecting ... Please wait", true, false);
				
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				
				Intent newActivity = new Intent(getApplicationContext(), WebViewClientActivity.class);
				newActivity.putExtra("paysbuyURL", "https://secure.partner-shop.example/StartReqExtPayment.php" );
				startActivityForResult(newActivity, 1995);
			}
		}
				
	}
	
	
	/**
	 * Acts only on request code 1995 with a cancelled result in the NIP flavour branch. It checks
	 * the server and, when GlobalVariables.isLoading is set, sends syncMyBooks with the profile
	 * token and version; the reply is handled in the syncMyBooks branch of onHookPair.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		//requestCode => code in startActivityForResult
		//resultCode => code in setResult
		if (requestCode==1995) {
			if ("NIP".equals("ASK")) {
				
				if (resultCode==RESULT_CANCELED) {
					progressDialog = ProgressDialog.show(this, "Connect to Server", "Connecting ... Please wait", true, false);
					
					if (!this.isNetworkAvailable()) {
						if ("NIP".equals("ASK")) {
							showToast("Internet connection appears to be offline \n"
									+ "ไม่สามารถเชื่อมต่ออินเทอร์เน็ตได้");
							} else {
								showToast("No internet connection detected. My Shelf could not be synced.");
							}
					} else {									
						this.checkServerValid();
						
						// After checkServerValid, a false isLoading is taken to mean that the
						// server could not be reached.
						if(GlobalVariables.isLoading == false)
						{
							 showToast("Cannot connect to server. My Shelf could not be synced.");
						}
						else
						{
							//call sync books
							JSONObject jsonObjSend = new JSONObject();
							String token="";
							int version=0;
					    	

					    	try {
					    		token = GlobalVariables.userProfile.label;
					    		version =  GlobalVariables.userProfile.count;
					        	
								jsonObjSend.put("token", token);
								jsonObjSend.put("version", version);
								    
								jsonObjSend.toString(2);
							} catch (JSONException e) {
								e.printStackTrace();
							}
											
					    	new ApiRequestTask("syncMyBooks", "MyBook", "syncMyBooks", jsonObjSend, this, false)
					    			.execute("https://www.bookstore-api.example/private/store/api/released/index.php");
							

						}
					}
		 
				}
			}
		}
		 
	  
	}
	
	
	
	/**
	 * Hook required by ASKActivity; this screen needs no work here.
	 */
	@Override
	public final void onHook(){
		
		
		
		
	}
	
	/**
	 * Walks the entries in key order and returns the key of the first entry whose value equals
	 * value, or null if none does. value must be non-null because equals is called on it. If a
	 * book id were queued under two keys, only the first key would be found.
	 */
	private static Object findKeyByValue(SortedMap map, Object value)
    {
        Iterator it = map.entrySet().iterator();        
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            if (value.equals(entry.getValue()))                
                return entry.getKey();
        }
        
        return null;
    }
	
	/**
	 * urlKey is the request key "getBookThumbnailLink/<id>", which must split on "/" into exactly
	 * two tokens; the second token is the book id. The image at link is saved as
	 * storeThumbnailsDir + "small/<id>.jpgmeb", the same path loadCartBooks checks. A saved file
	 * therefore keeps the book out of the queue on the next load.
	 */
	private void downloadThumbnail(String urlKey, String link)
	{	 		
    	String strLog = "downloadThumbnailByUrl : "+link;
		
        try {
    
    		StringTokenizer strLink = new StringTokenizer(urlKey, "/");            
            String arrUrlKey[] = new String[2];
            int count = 0;
            while(strLink.hasMoreElements()) {
            	arrUrlKey[count] = strLink.nextToken();
            	count++;
            }
            
    		String bookStringId = arrUrlKey[1];	
    		
    		strLog = "thumbnail bookId = "+bookStringId;
        	
            File dir = new File(StoragePaths.storeThumbnailsDir+"small/");
            String filePath = StoragePaths.storeThumbnailsDir+"small/"+bookStringId+".jpgmeb";
            // The small/ directory is created on first use; the result of mkdirs is only logged.
            if (!dir.isDirectory()) {
            	boolean hasDirCreated = dir.mkdirs();
            	
            	strLog = "hasDirCreated = "+hasDirCreated;
            }
        	            	
            URL urlThumb = new URL(link);
         	File newFile = new File(filePath);
                      
            URLConnection ucon = urlThumb.openConnection();
            InputStream is = ucon.getInputStream();
            	
        	strLog = "is = "+is;
        	
            BufferedInputStream bis = new BufferedInputStream(is);

            // The whole body is read into memory before the output file is opened, so a failed
            // read leaves no partial file behind.
            ByteArrayBuffer baf = new ByteArrayBuffer(1024);
             
            int current = 0;
            try {
            	while ((current = bis.read()) != -1) {
            		baf.append((byte) current);
            	}
            } finally {
            	bis.close();
            }
 
            FileOutputStream fos = new FileOutputStream(newFile);
            try {
            	fos.write(baf.toByteArray());
            } finally {
            	fos.close();
            }
            
            strLog = "file created: "+filePath;
            
            //refresh cover
			int countItem = bookListView.getChildCount();
                               
    		int intId = 0;
    		    		
            // Searches the list items for the downloaded id and notifies the adapter once on a
            // match, so the row is redrawn with the new file.
            for (int i=0;i < bookListView.getCount();i++) {
            	intId = ((BookItem) bookListView.getItemAtPosition(i)).id; 
            	
            	if (intId == Integer.parseInt(bookStringId)) {
					cellAdapter.notifyDataSetChanged();
            		
            		break;
            	}
        	}
            
            
		} catch (IOException e) {
			e.printStackTrace();
		}
    } 

	
	/**
	 * Each session entry is appended to cartBooks and checked for a cover file on disk; books
	 * without one are queued. After the loop the list and total are drawn before any thumbnail
	 * request goes out, so the cart appears at once.
	 */
	private void loadCartBooks() {
		
		if (GlobalVariables.userSession == null) {
			GlobalVariables.loadUserProfile(this);
		}
		
		String bookStringId;
		BookItem b;
		for (int i=0; i<GlobalVariables.userSession.entries.size(); i++) {
			b = (BookItem) GlobalVariables.userSession.entries.get(i);
			this.cartBooks.add(b);
			
			//is book has thumbnail
			bookStringId = String.valueOf(b.id);
        	File smallThumbnailfileDir = new File(StoragePaths.storeThumbnailsDir+"small/"+bookStringId+".jpgmeb");
            
            if (!smallThumbnailfileDir.exists()) {
            	String log = "thumbnail not found!: " + bookStringId;
            	
            	// Counts every book whose cover file is absent.
            	missingThumbnailCount++;
            	
            	//collect and request for cover
            	Calendar c = Calendar.getInstance();
            	// Worked example: hour 3, minute 2, second 5, ms 7 gives 7 + 5000 + 120000 +
            	// 10800000 = 10925007. A key already taken by a book stamped in the same
            	// millisecond is raised by one until it is free.
            	int intRequestTime = c.get(Calendar.MILLISECOND) + (c.get(Calendar.SECOND) * 1000)+ ( c.get(Calendar.MINUTE) * 1000 * 60 )
        				+ ( c.get(Calendar.HOUR_OF_DAY) * 1000 * 60 * 60);       		
            	while (thumbnailQueue.containsKey(String.valueOf(intRequestTime))) {
            		intRequestTime++;
            	}
            	// The value is the boxed int id, which findKeyByValue later matches against an
            	// Integer parsed from the reply key.
            	thumbnailQueue.put(String.valueOf(intRequestTime), b.id);
        	}
		}
		
		refreshCartView();
		
       	requestNextThumbnail();
	}
	
	/**
	 * Requests the link for the book at firstKey. While a request is pending it does nothing; each
	 * thumbnail reply in onHookPair calls it again.
	 */
	private void requestNextThumbnail() {
       	if (!thumbnailQueue.isEmpty()) {	       	
       		//send api to request thumbnail
    		int bookId =(Integer) thumbnailQueue.get(thumbnailQueue.firstKey());
       		
       		String strLog = "getBookThumbnailLink bookid : "+bookId;
    		
    		if (!thumbnailRequestPending) { 
    			thumbnailRequestPending = true;
    			    		
    			String inputSize = "small";
               
    			// The id follows the 21-character prefix "getBookThumbnailLink/", which onHookPair
    			// strips with substring(21).
    			String apiKey = "getBookThumbnailLink/"+bookId;
    			JSONObject jsonObjSend = new JSONObject();
   	    	 	
    			try {				
    				jsonObjSend.put("size", inputSize);
   	    		 	jsonObjSend.put("book_id", bookId);
				
   	    		 	Log.i("MyCartActivity", jsonObjSend.toString(2));
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
 	
    			ApiRequestTask getBookThumbnailLinkRequest = new ApiRequestTask(apiKey, "MyBook", "getBookThumbnailLink",
    					jsonObjSend, this, false);
	        	        	                   	        	
	        	String url = "https://www.bookstore-api.example/private/store/api/released/index.php";
	
	            getBookThumbnailLinkRequest.execute(url);
        	}
       	}
	}
	
    /**
     * Creates the adapter on first use and otherwise notifies it. It then sums price over
     * cartBooks: prices 120 and 95 display "Total amount : 215 baht".
     */
    private void refreshCartView() {
    	
        	if (this.firstLoad) {
        		this.firstLoad = false;
        		
        		cellAdapter = new CartBookAdapter(this, cartBooks);
				bookListView.setAdapter(cellAdapter);
        	}
    		else {
				cellAdapter.notifyDataSetChanged();
    	    }
    	    	   	
    		
    		int intTotal = 0;
	    	for (int i=0; i<this.cartBooks.size(); i++) { 
	    		BookItem b = (BookItem)cartBooks.get(i);
	    		intTotal += b.price;
	    	} 	
	    	
		 	totalAmountText.setText("Total amount : "+intTotal+" baht");
    	
	}
    
    /**
     * Removes entries whose id equals the parsed bookStringId from both the session collection and
     * cartBooks, then redraws the list and total. bookStringId must parse as an int.
     */
    public final void removeBookFromCart(String bookStringId) {
    	if (GlobalVariables.userSession == null) {
			GlobalVariables.loadUserProfile(this);
		}
    	
    	BookCollection newBookColSession = GlobalVariables.userSession;
    	
    	for (int i=0; i<newBookColSession.entries.size(); i++) {
    		//check book id
    		if (((BookItem) newBookColSession.entries.get(i)).id == Integer.parseInt(bookStringId)) {
    			newBookColSession.entries.remove(i);
    		}
    	}
    	
    
    	
    	for (int i=0; i<this.cartBooks.size(); i++) {    		
    		if (((BookItem) this.cartBooks.get(i)).id == Integer.parseInt(bookStringId)) {
    			this.cartBooks.remove(i);
    		}
    	}
    	
    	refreshCartView();
	}
    
    
    /**
     * status.success and status.message are read first. If the body does not parse, success stays
     * false and message stays null, and each branch takes its failure path.
     */
    @Override
    public final void onHookPair(String apiKey, String responseBody){
    	if (GlobalVariables.userProfile == null) {
    		GlobalVariables.loadUserProfile(this);
    	}
 	
    	JSONObject jsonObj=null;     
        
        String message = null;
        Boolean success = false;
        try {
            jsonObj = new JSONObject(responseBody);    
            
            String log = "jsonObjRecv = "+jsonObj.toString();
        	
        	JSONObject status = jsonObj.getJSONObject("status");
            
            message = status.getString("message");

            // The cast requires status.success to be a JSON boolean; any other value throws
            // ClassCastException rather than JSONException.
            success = (Boolean)status.get("success");
            
            log = "success = "+success;
            
            log = "message = "+message;
            
        } catch (JSONException e) {
            e.printStackTrace();
        }        

        // A failed thumbnail reply drops the book from the queue and moves on to the next one.
        if (apiKey.startsWith("getBookThumbnailLink")) {
	        	// substring(21) removes "getBookThumbnailLink/" and leaves the book id.
	        	String logGetLink = "bookid = "+apiKey.substring(21);            	
	        		        	
	        	if (success) {
	        		try {
	        		String link =  jsonObj.getString("link");
	        		
	        		logGetLink = "link from json = "+link;
	        		
	        		downloadThumbnail(apiKey, link);
	        		
				} catch (JSONException e) {					
					e.printStackTrace();
				}
	        	}
	        		
	        		if (!thumbnailQueue.isEmpty()) {	            		
	            		String retrunKey = "";
	            		// The queue is keyed by time rather than by id, so the entry is found by
	            		// its value before it is removed.
	            		retrunKey = (String) findKeyByValue(thumbnailQueue, Integer.parseInt(apiKey.substring(21)));
	            		
	            		String log = "bookIdQueue remove key = "+retrunKey;
	            		
	            		log = "bookIdQueue remove bookid = "+apiKey.substring(21);
	            		
	            		thumbnailQueue.remove(retrunKey);
	            	}
	        	
	        		//load next pending thumbnail
	            	thumbnailRequestPending = false;
	            	this.requestNextThumbnail();
	        	
        }
        else if (apiKey.startsWith("requestBuyBookAndSubscriptionViaWeb")) {
        	
        	// The key "requestBuyBookAndSubscriptionViaWeb/<method>" was built by requestCheckout;
        	// the second token recovers the payment method.
        	StringTokenizer strApiKey = new StringTokenizer(apiKey, "/");            
            String arrApiKey[] = new String[2];
            int count = 0;
            while(strApiKey.hasMoreElements()) {
            	arrApiKey[count] = strApiKey.nextToken();
            	count++;
            }
            
    		String payMethod = arrApiKey[1];
        	
            String log = "request Buy Book Via Web method"+payMethod;
        	
        	if (success) {
        		
        		try {
            		JSONArray arrPaySbuyReturnData = new JSONArray();
            		JSONObject jsonPaySbuy = new JSONObject(responseBody);           
 
                    log = "jsonObjRecv = "+jsonPaySbuy.toString();
                	
                	// order.number and order.amount go on to sendPaySbuyDataToServer, the second
                	// checkout step, and the progress dialog stays open for its reply.
                	JSONObject objOrder = jsonPaySbuy.getJSONObject("order");
                	
                    String order_no = objOrder.getString("number");
                    String amount = objOrder.getString("amount");
                    
                    int int_payMethod = Integer.parseInt(payMethod);
            		    
                    sendPaySbuyDataToServer(order_no, amount, int_payMethod);
                    
				} catch (JSONException e) {
					e.printStackTrace();
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
        	} else { 
        		if (message!=null && message!="")
        		{
        			// These four server messages all produce the same "already have this book"
        			// alert.
        			if (message.contentEquals("requestFreeBookViaWebHasBookAlready") ||
        					message.contentEquals("requestBuyBookAndSubscriptionViaWebNoBookAndSubscriptionToBuy") ||
        					message.contentEquals("requestBuyBookAndSubscriptionViaWebNoBookToBuy") ||
        					message.contentEquals("requestBuyBookAndSubscriptionViaWebNoSubscriptionToBuy")) {
        				showAlert("Get Book Error", "You already have this Book" +
    					" คุณมีหนังสือเล่มนี้อยู่แล้ว");
        				
        				//dismiss loading progress 
        				if (progressDialog != null && progressDialog.isShowing()) {
        					progressDialog.dismiss();
        				}
        		
        			}
        			else
        			{
						showAlert("Get Book Error", message);	
						
						//dismiss loading progress 
	    				if (progressDialog != null && progressDialog.isShowing()) {
	    					progressDialog.dismiss();
	    				}
    		
        			}
        		}
        		else if (progressDialog != null && progressDialog.isShowing()) {
        			progressDialog.dismiss();
        		}
			}
        }
        else if (apiKey.startsWith("sendPaySbuyDataToServer")) {
        	
        	// The key "sendPaySbuyDataToServer/<order_no>" carries the order number as its second
        	// token.
        	StringTokenizer strApiKey = new StringTokenizer(apiKey, "/");            
            String arrApiKey[] = new String[2];
            int count = 0;
            while(strApiKey.hasMoreElements()) {
            	arrApiKey[count] = strApiKey.nextToken();
            	count++;
            }
            
    		String order_no = arrApiKey[1];
        	
            String log = "sendPaySbuyDataToServer : orderNo "+order_no;
        	
        	if (success) {
        		
        		try {
        			   // The dialog is dismissed before the redirect link opens. The web view uses
        			   // request code 0, which onActivityResult does not act on.
        			   String linkToPaysbuy = jsonObj.getString("redirect");        		
        		
        		log = "link to paysbuy = "+linkToPaysbuy;
        		
            	//do not download sample to db, browse to paysbuy by sending link
            	
            	if (progressDialog != null && progressDialog.isShowing()) {
            		progressDialog.dismiss();
            	}
            		
        		
            	if (isNetworkAvailable()) {
            		
            		Intent newActivity = new Intent(getApplicationContext(), WebViewClientActivity.class);
    				newActivity.putExtra("paysbuyURL", linkToPaysbuy );
    				
    				startActivityForResult(newActivity, 0);
    				
            		
            	} else {
            		showToast("No internet connection. Cannot check out");
            	}
        	
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
		} else if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
        }
        else if (apiKey == "syncMyBooks") {
        	//delete old thumbnail queue
        	thumbnailQueue.clear();
    		
    		if (success) {
				
    			try {
    				// When update is 1, the cart session is emptied and the alert's OK button
    				// opens the main tab.
    				int update = jsonObj.getInt("update");
    				
    				if (update == 1) {
    					//if update then clear session and showalert
    					
    					if (GlobalVariables.userSession == null) {
	    	    			GlobalVariables.loadUserProfile(this);
	    	    		}
	    	    		GlobalVariables.userSession.entries.clear();
    					
    					AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyCartActivity.this);
  			  			alertDialog.setTitle("Shelf is update");
  				        alertDialog.setIcon(R.drawable.app_icon);
  				        alertDialog.setMessage("Your shelf is update Press \'OK\' to back to shelf");
  				        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
  				            @Override
  				            public void onClick(DialogInterface dialog, int which) {
  				            	openMainTab();
  				            } });
  				        alertDialog.show();
    				}	
    				
    			} catch (JSONException e) {
					e.printStackTrace();
				}
    			
    			// Only when the orientation is not landscape is the progress dialog dismissed
    			// here; in landscape it stays open.
    			int orientation = MyCartActivity.this.getResources().getConfiguration().orientation;
    			 	
    			if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
    		       //is portrate
    				if (progressDialog != null && progressDialog.isShowing()) {
    					progressDialog.dismiss();
    				}
    			} 
    			
         	} else {
         		int orientation = MyCartActivity.this.getResources().getConfiguration().orientation;
    	       
    	       	if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
    	       	//is portrate
    	       		if (progressDialog != null && progressDialog.isShowing()) {
    	       			progressDialog.dismiss();
    	       		}
    	       	}         	
         	}
        }
    }
    
    /**
     * First checkout step. It sends the token, app details, payMethod and one order entry per
     * session item. Each entry carries book_id, or subs_package_id when hasSubscription is set,
     * plus empty seller and promo fields. The reply returns to onHookPair under the key built
     * below.
     */
    public final void requestCheckout(final int payMethod) {
    	 	
	 	if (GlobalVariables.userSession == null) {
			GlobalVariables.loadUserProfile(this);
		}
	 	
	 	if (GlobalVariables.userSession.entries.size() <= 0) {
			showToast("No book in cart");
						
		} else {		
			Log.i("MyCartActivity", "connectToGetSampleBook");
			if (!isNetworkAvailable()) {		 	 
				if ("NIP".equals("ASK")) {
					showToast("Internet connection appears to be offline \n"
							+ "ไม่สามารถเชื่อมต่ออินเทอร์เน็ตได้");
				} else {
					showToast("No internet connection. Cannot get sample book");
				}
			} else {			
				
				progressDialog = ProgressDialog.show(this, "Connect to Server", "Connecting ... Please wait", true, false);
				
		        JSONObject jsonObjSend = new JSONObject();
	            JSONArray jsonArray = new JSONArray();
	    		String appVersion = "";
	       		
	            try {
	            	try {
	            		appVersion = getPackageManager().getPackageInfo( 
	            				getPackageName(), 0).versionName;
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					
	            	jsonObjSend.put("token", GlobalVariables.userProfile.label);
	            	jsonObjSend.put("app_id", "YOUR_APP_ID");
	            	jsonObjSend.put("app_platform", "AND");
	            	jsonObjSend.put("app_ver", appVersion);
					jsonObjSend.put("method", payMethod);
					
					for (int i=0; i<GlobalVariables.userSession.entries.size(); i++) {
						JSONObject jsonObjOrder = new JSONObject();
						BookItem item = (BookItem) GlobalVariables.userSession.entries.get(i);
						  
						if (item.hasSubscription == false) {
							jsonObjOrder.put("book_id", item.id);
						} else {
							jsonObjOrder.put("subs_package_id", item.subsPackageId);	
						}
						
						jsonObjOrder.put("user_id_seller", "");
						jsonObjOrder.put("promo_code", "");
						
						jsonArray.put(i, jsonObjOrder);
					}	
					
					jsonObjSend.put("order", jsonArray);
					
					// log a copy without the session token
					JSONObject jsonLog = new JSONObject(jsonObjSend.toString());
					jsonLog.remove("token");
					Log.i("MyCartActivity", jsonLog.toString(2));
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        
		        String apiKey = "requestBuyBookAndSubscriptionViaWeb/"+payMethod;
		        
		        ApiRequestTask requestCheckout = new ApiRequestTask(apiKey, "Store", "requestBuyBookAndSubscriptionViaWeb",
		        		jsonObjSend, this, false);
		        
		        String url = "https://www.bookstore-api.example/private/store/api/released/index.php";
	
	            requestCheckout.execute(url);
			}
		}
	}
    
    /**
     * Second checkout step, called from onHookPair with the order number and amount from the first
     * reply. With no network it dismisses the progress dialog and stops. Otherwise its reply is
     * handled by the sendPaySbuyDataToServer branch of onHookPair.
     */
    private void sendPaySbuyDataToServer(final String order_no, final String amount, final int payMethod) {
	 	
	 	Log.i("MyCartActivity", "sendPaySbuyDataToServer");
	 	
		if (!isNetworkAvailable()) {		 	 
			if ("NIP".equals("ASK")) {
				showToast("Internet connection appears to be offline \n"
						+ "ไม่สามารถเชื่อมต่ออินเทอร์เน็ตได้");
			} else {
				showToast("No internet connection. Cannot checkout");
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} else {			
			
	        JSONObject jsonObjSend = new JSONObject();
           JSONArray jsonArray = new JSONArray();		
			
            try {					
				jsonObjSend.put("token", GlobalVariables.userProfile.label);
				jsonObjSend.put("order_no", order_no);
				jsonObjSend.put("amount", amount);
				jsonObjSend.put("method", payMethod);

				// log a copy without the session token
				JSONObject jsonLog = new JSONObject(jsonObjSend.toString());
				jsonLog.remove("token");
				Log.i("MyCartActivity", jsonLog.toString(4));	
			} catch (JSONException e) {
				e.printStackTrace();
			}	
            
            new ApiRequestTask("sendPaySbuyDataToServer/"+order_no, "Store", "sendPaySbuyDataToServer",
            		jsonObjSend, this, false).execute("https://www.bookstore-api.example/private/store/api/released/index.php");
            
		}
   }
   
   /**
    * Starts MainTabViewActivity without finishing this activity.
    */
   public final void openMainTab() {
        Intent openMainTab = new Intent(getApplicationContext(), MainTabViewActivity.class);
        startActivity(openMainTab);
   }

   /**
    * Both scroll callbacks are empty; the activity registers itself as listener in onCreate only
    * to meet the interface.
    */
   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {	  		   	 
   	}
   
   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {	
   	}
	
}
