/*
 * Runs a page reader for a book stored as numbered pack files. onCreate reads the book's
 * parameters from the launching Intent and the user's saved state from the mybooks and users
 * tables. It then opens the pack that holds the saved page through MuPDFCore, and setupViews
 * builds a ScrollReaderView fed by a PageAdapter with a toolbar laid over it. The toolbar holds a
 * seek bar, hand, orientation, color-mode, comment and zoom buttons, plus a search pane inside a
 * ViewSwitcher; showControls and hideControls slide it in and out, keyed on the controlsHidden
 * flag. Public static accessors expose private fields so separate listener, adapter and task
 * classes can read and change the activity's state. Preference changes are written to the database
 * as they happen, and onPause stores the displayed page in SharedPreferences, drops the shared
 * user profile and closes the database helper, which later entry points reload through
 * GlobalVariables.loadUserProfile.
 */
package com.artifex.mupdf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.belroto.meb.ASKYouTubeBaseActivity;
import com.belroto.meb.GlobalVariables;
import com.belroto.meb.R;
import com.belroto.meb.StoreAddCommentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PageAdapter;
import unnamed.SearchTextWatcher;
import unnamed.ReaderSession;
import unnamed.SearchEditorActionListener;
import unnamed.MuPdfKeyListener;
import unnamed.ShowViewAnimationListener;
import unnamed.MediaStruct;
import unnamed.ToolbarAnimationListener;
import unnamed.ShowFirstViewAnimListener;
import unnamed.ShowSecondViewAnimListener;
import unnamed.ShowThirdViewAnimListener;
import unnamed.ShowFourthViewAnimListener;
import unnamed.HideFirstViewAnimListener;
import unnamed.SwapViewsAnimListener;
import unnamed.HideSecondViewAnimListener;
import unnamed.HideThirdViewAnimListener;
import unnamed.HideFourthViewAnimListener;
import unnamed.HideFifthViewAnimListener;
import unnamed.ScrollReaderView;
import unnamed.ActivityCancelListener;
import unnamed.ReaderSearchTask;
import unnamed.DialogCancelListener;
import unnamed.PageSeekBarListener;
import unnamed.OrientationItemClickListener2;
import unnamed.ColorModeItemClickListener;
import unnamed.ColorModeAdapter;
import unnamed.DisplayMode;
import unnamed.OrientationAdapter;

/**
 * Relies on its base class for showToast and postRequest, both used when fetching the media
 * structure file. Most lifecycle overrides here do their own checks around a call through to the
 * base class.
 */
public class ASKMuPDFActivity extends ASKYouTubeBaseActivity {
    
	/**
	 * Labels for the orientation picker. Positions 1 and 2 match the mode values that
	 * setOrientation maps to portrait and landscape, and any other value, including position 0,
	 * gives auto.
	 */
	private static String[] orientationNames = {"Auto", "Portrait", "Landscape"};
	private static String[] colorModeNames = {"Day Color Mode", "Sepia Color Mode", "Night Color Mode"};
	/**
	 * Keys parallel to colorModeNames by position, so row 1 maps to sepia and row 2 to night. The
	 * field is public and static, so code outside this class can turn a picked row into a key that
	 * setColorMode then matches by substring.
	 */
	public static String[] colorModeKeys = {"normal", "sepia", "night"};
	private Dialog orientationDialog;
	private Dialog colorModeDialog;
	
    /**
     * The open document for the pack currently loaded. openFile replaces it,
     * onRetainNonConfigurationInstance hands it to the next instance and clears it, and onDestroy
     * releases whatever is still held.
     */
    private MuPDFCore core;
	/**
	 * String form of the book id, from the bookIdStr extra. It is used in mybooks queries and
	 * parsed as an integer for comments and structure downloads.
	 */
	private String bookId;
	private String bookFolder;
	/**
	 * Prefix of each pack's file name. bookFilePath appends the pack number and a .meb extension,
	 * and openFile passes prefix plus pack number to MuPDFCore.
	 */
	private String bookFileNamePattern;
	/**
	 * Both of these default to 1 when the extra is missing. packSize divides page indexes to pick
	 * a pack, so with the default every page maps to its own pack number.
	 */
	private int expectedPackCount;
	private int packSize;
	private String bookName;
	/**
	 * Zero-based page index. It is loaded from the mybooks row, set from outside through
	 * setCurrentPage, returned to the caller on exit and written back by saveCurrentPage.
	 */
	private int currentPage;
	/**
	 * Both keys come from Intent extras and are passed unchanged to MuPDFCore and PageAdapter.
	 */
	private String preOptKey;
	private String optKey;
	
    /**
     * Last path segment of the pack file opened first. It is used as the suffix of the
     * SharedPreferences key under which the displayed page is stored.
     */
    private String fileName;
    /**
     * After onCreate, screenHeight holds the larger display dimension and screenWidth the smaller,
     * whatever the current rotation.
     */
    private int    pageCount, screenWidth, screenHeight;
    private PageAdapter pageAdapter;
    private ReaderView readerView;

    private View toolbarView;
    EditText passwordView;
    private TextView titleText;
    private SeekBar pageSeekBar;
    private TextView pageNumberText;
    private ImageButton rightHandButton;
    private ImageButton orientationButton;
    private ImageButton colorModeButton;
    private ImageButton bookmarkButton;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    private ViewSwitcher viewSwitcher;
    /**
     * True while the toolbar is on screen: showControls sets it and hideControls clears it.
     * areControlsShown returns it directly, and onKeyDown uses it to decide which of the two to
     * call.
     */
    private boolean controlsHidden;
    private EditText searchText;
    /**
     * Set by showSearch and cleared by hideSearch. showControls uses it to refocus the search box,
     * and onSaveInstanceState saves it so setupViews can reopen the search pane.
     */
    private boolean searchMode;
    private ImageButton searchPrevButton;
    private ImageButton searchNextButton;
    /**
     * Mirrors userProfile.quantity: 0 selects the left-hand layout and any other value the
     * right-hand one. toggleRightHand flips it and writes it back.
     */
    private boolean rightHand = true;

    /**
     * Color-mode key taken from userProfile.mode; setupViews matches it by substring to pick the
     * button icon.
     */
    private String colorModeName = "normal";
    /**
     * Picker value: 1 is portrait, 2 is landscape, and anything else is auto. It is seeded from
     * userProfile.start in onCreate.
     */
    private int orientationMode = Configuration.ORIENTATION_UNDEFINED;
    
    /**
     * Created on the thread that constructs the activity and exposed through getUiHandler so
     * helper classes can post work to that thread.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Raw map handed to PageAdapter when views are built. Nothing in this class adds entries to
     * it.
     */
    private HashMap mediaMap = new HashMap();
	private DisplayMode displayMode = DisplayMode.DEFAULT;
	/**
	 * Tracks the current rotation. onCreate sets it from the configuration, onConfigurationChanged
	 * updates it, and setupViews passes it to PageAdapter.
	 */
	private boolean landscape = false;
	private boolean isSample = false;
	/**
	 * When true, page indexes count from the end of the book: updatePageLabel shows index 0 as the
	 * highest page number.
	 */
	private boolean invertReadDirection = false;

	/**
	 * Request codes compared in onActivityResult; a result for any other code takes the page-jump
	 * path.
	 */
	public static int requestExit = -0x277;
	public static int requestSearch = -0x278;
	public static int requestExport = -0x27A;

	/**
	 * Id passed to MuPDFCore when a pack is opened. It comes from the nativeBookIdStr extra,
	 * separately from bookId.
	 */
	private String nativeBookId;

	/**
	 * Set by startExport and cleared by cancelExport. onPause calls cancelExport, so a running
	 * task is cancelled whenever the activity pauses.
	 */
	private AsyncTask exportTask;

	/**
	 * Shared builder created in onCreate. askPassword creates each password dialog from it.
	 */
	private AlertDialog.Builder dialogBuilder;
    
    /**
     * Static accessors like this one take the activity as a parameter so classes outside it can
     * reach its private fields. Each returns the field as it stands, which may be null before
     * setupViews has run.
     */
    public static MuPDFCore getCore(ASKMuPDFActivity askMuPDFActivity) {
        return askMuPDFActivity.core;
    }
    
    public static PageAdapter getPageAdapter(ASKMuPDFActivity askMuPDFActivity) {
        return askMuPDFActivity.pageAdapter;
    }
    
    /**
     * Opens the pack that holds page fileNumber. The pack number is fileNumber / packSize, so with
     * packSize 10, page 25 gives pack 2 and the name bookFileNamePattern + "2". It returns null
     * when the file is missing or the MuPDFCore constructor throws; on success the new core is
     * also stored in the core field.
     */
    private MuPDFCore openFile(String path, int fileNumber)
    {
        System.out.println("Trying to open " + path);
        try
        {
        	String logOpenMuPDf = "MuPDFCore openFile " + bookFileNamePattern + 
					(fileNumber / packSize) + ", bookId " + bookId;
        	GlobalVariables.noOpE();
        	if (!(new File(path)).exists()) {
        		return null;
        	} else {
        		String pageToopenLog = "pageToOpen" + fileNumber +
						"currentPage =" + currentPage +
						"packSize=" + packSize +
						"currpack =" + (currentPage) / packSize;
            	core = new MuPDFCore(path, bookFileNamePattern+(fileNumber/packSize), nativeBookId,
            			fileNumber/packSize+"", preOptKey, optKey);
        	}
        }
        catch (Exception e)
        {
            System.out.println(e);
            return null;
        }
        return core;
    }
    
	/**
	 * Only updates the field; saveCurrentPage is what writes the value to the database.
	 */
	public static void setCurrentPage(ASKMuPDFActivity asKMuPDFActivity, int currentPage) {
    	asKMuPDFActivity.currentPage = currentPage;
    }
	public static void setColorModeName(ASKMuPDFActivity asKMuPDFActivity,
			String colorName) {
		asKMuPDFActivity.colorModeName = colorName;
	}
	private static StringBuilder readFileToString(String path) {
		if (path.startsWith("file:///")) {
			path = path.replace("file:///", "");
		}
		StringBuilder text = new StringBuilder();
        String NL = System.getProperty("line.separator");
        Scanner scanner = null;
		try {
			scanner = new Scanner(new FileInputStream(path));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
        try {
          while (scanner.hasNextLine()){
            text.append(scanner.nextLine() + NL);
          }
        }
        finally{
          scanner.close();
        }
        return text;
	}

    public static void setOrientationMode(ASKMuPDFActivity asKMuPDFActivity, int orientationCode) {
    	asKMuPDFActivity.orientationMode = orientationCode;
    }
    
    /**
     * Handles results from activities started elsewhere. requestExit leaves the reader through
     * onBackPressed, so the rating prompt logic still applies, and requestSearch is ignored.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		GlobalVariables.noOpC();
        if (requestCode == requestExit) {
			GlobalVariables.noOpE();
            this.onBackPressed();
        } else if (requestCode == requestSearch) {
			GlobalVariables.noOpE();
        } else {
        	// A non-negative result code is taken as a zero-based page index to jump to; a
        	// negative code leaves the page unchanged.
        	if (resultCode >= 0) {
        		this.readerView.setDisplayedViewIndex(resultCode);
        	}
        	super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
	/**
	 * Matches by substring and checks sepia before night, so "sepia" or "xsepia" both give sepia,
	 * and a value containing neither gives normal. The chosen key sets the button icon, the
	 * in-memory profile and the users row, and then the current page is displayed again.
	 */
	public static void setColorMode(ASKMuPDFActivity asKMuPDFActivity, String itemValue) {
		String p3;
    	if (itemValue.contains("sepia")) {
    		p3 = "sepia";
    		asKMuPDFActivity.colorModeButton.setImageResource(R.drawable.icon_sepia);
    	} else if (itemValue.contains("night")) {
    		p3 = "night";
    		asKMuPDFActivity.colorModeButton.setImageResource(R.drawable.icon_night);
    	} else 	{
    		p3 = "normal";
    		asKMuPDFActivity.colorModeButton.setImageResource(R.drawable.icon_normal);
    	}
    	GlobalVariables.userProfile.mode = p3;
		// The handle is closed in finally, so a failing update does not leave it open.
		SQLiteDatabase v2 = GlobalVariables.databaseHelper.getWritableDatabase();
		try {
			v2.execSQL("UPDATE users SET colorMode = ? WHERE user_name = ?;",
					new Object[] {p3, GlobalVariables.userProfile.name});
		}
		finally {
			v2.close();
		}
        asKMuPDFActivity.readerView.setDisplayedViewIndex(asKMuPDFActivity.currentPage);
	}


	public static int getCurrentPage(ASKMuPDFActivity asKMuPDFActivity) {
		return asKMuPDFActivity.currentPage;
	}
	
    /**
     * Builds folder + separator + pattern + pack + ".meb". For example, folder /books/7, pattern
     * book_ and pack 3 give /books/7/book_3.meb.
     */
    private String bookFilePath(int pack) {
        return bookFolder + File.separator + bookFileNamePattern + pack + ".meb";
    }

    /**
     * Fetches the media structure text for a book. It returns null after showing a toast when the
     * device is offline or GlobalVariables.isLoading is false; otherwise it returns whatever
     * postRequest returns.
     */
    private String downloadBookStruct(int bookId) {
        ConnectivityManager mConnectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected;
        // The device counts as online only when there is an active network that reports itself
        // both available and connected.
        if(mConnectivity.getActiveNetworkInfo() != null &&
                mConnectivity.getActiveNetworkInfo().isAvailable() &&
                mConnectivity.getActiveNetworkInfo().isConnected()) {
            connected = true;
        }
        else {
        	Log.v("ASKActivity","---- No Internet Connection Detected! ----");
        	connected = false;
        }
		String bookStructURL = "https://www.ebookstore.example/private/api/released/index.php";
		if (!connected) {
			if ("PARTNER".equals("STORE")) {
				this.showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			}
			else {
				this.showToast("No internet connection detected. Cannot download book");
			}
			return null;
		}
		else if (!GlobalVariables.isLoading) {
			this.showToast("Unable to connect server. Cannot download book");
			return null;
		}
		else {
			// The request body carries the profile's label as the token and the numeric book id.
			JSONObject jToken = new JSONObject();
			try {
				jToken.put("token", GlobalVariables.userProfile.label);
				jToken.put("book_id", bookId);
		        String jSon = jToken.toString(2);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		    // The raw response is returned unchanged; setupViews writes it to structmeb.structmeb
		    // and parses it from there.
		    String bookStructDownloadJson = super.postRequest(bookStructURL, "MyBook", "bookStructDownload",jToken, 6000);
			String bookStructDownloadSyncLog = "bookStructDownloadSync result: '"
										    + bookStructDownloadJson + "'";
			GlobalVariables.noOpC();
			return bookStructDownloadJson;
		}
	}

	/**
	 * These flags are read by helper classes through the same static accessor pattern.
	 */
	public static boolean isRightHand(ASKMuPDFActivity asKMuPDFActivity) {
		return asKMuPDFActivity.rightHand;
	}
	public static boolean isInvertReadDirection(ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.invertReadDirection;
	}
	public static boolean isLandscape(ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.landscape;
	}

    /**
     * Only landscape and portrait change the flag; any other orientation value leaves it as it
     * was.
     */
    @Override
	public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	this.landscape = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	this.landscape = false;
        }
    }

    public static int getPageCount(ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.pageCount;
	}

	public static DisplayMode getDisplayMode(ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.displayMode;
	}
	public static ReaderView getReaderView(ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.readerView;
	}

	/**
	 * Returns controlsHidden as is, which is true while the toolbar is shown.
	 */
	public static boolean areControlsShown(ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.controlsHidden;
	}

	public static TextView getPageNumberText(ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.pageNumberText;
	}

	public static SeekBar getPageSeekBar(ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.pageSeekBar;
	}

	public static int getOrientationMode(ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.orientationMode;
	}
	public static Dialog getOrientationDialog(ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.orientationDialog;
	}
    
    /**
     * Targets searchText, so it must only be called after setupViews has created the toolbar.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(searchText, 0);
    }
    
	public static String getColorModeName(ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.colorModeName;
	}
    
    /**
     * Uses the search box's window token, so it also needs the toolbar to exist.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }

	public static Dialog getColorModeDialog(ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.colorModeDialog;
	}

	public static ImageButton getSearchPrevButton(
			ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.searchPrevButton;
	}

	public static ImageButton getSearchNextButton(
			ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.searchNextButton;
	}

	public static EditText getSearchText(ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.searchText;
	}

	public static ViewSwitcher getViewSwitcher(ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.viewSwitcher;
	}


	public static ImageButton getRightHandButton(ASKMuPDFActivity mupdfActivity) {
		return mupdfActivity.rightHandButton;
	}

	public static ImageButton getOrientationButton(ASKMuPDFActivity mupdfActivity) {
		return mupdfActivity.orientationButton;
	}

	public static ImageButton getColorModeButton(ASKMuPDFActivity mupdfActivity) {
		return mupdfActivity.colorModeButton;
	}

	public static ImageButton getBookmarkButton(ASKMuPDFActivity mupdfActivity) {
		return mupdfActivity.bookmarkButton;
	}
    
    /**
     * Hands the open core to the next instance across a configuration change and clears the field,
     * so onDestroy of this instance does not release it. The next instance's onCreate releases
     * what it receives and opens its own.
     */
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        MuPDFCore mycore = core;
        core = null;
        return mycore;
    }
    
	public static AlertDialog.Builder getDialogBuilder(
			ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.dialogBuilder;
	}

	public static Handler getUiHandler(ASKMuPDFActivity askMuPDFActivity) {
		return askMuPDFActivity.uiHandler;
	}

    /**
     * Setup runs in a fixed order: release any retained core, ensure a user profile, read the
     * Intent extras, load the saved reading state, open a pack and build the views. Any failed
     * step finishes the activity, and the keep-screen-on flag is cleared on every finish path.
     */
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
        String logOnCreate = "ASKMuPdfActivity" + hashCode() + " oncreate";
		GlobalVariables.noOpD();
        super.onCreate(savedInstanceState);
        // The retained core is released rather than reused; the pack for the saved page is opened
        // fresh below.
        Object retainedCore = this.getLastNonConfigurationInstance();
        if (retainedCore instanceof MuPDFCore) {
            ((MuPDFCore) retainedCore).release();
        }
		// The activity cannot run without a user profile: it tries one reload and finishes if the
		// profile is still missing.
		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
			if (GlobalVariables.userProfile == null) {
				this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				super.finish();
				return;	
			}
		}
		// Keeps the screen on while reading. Each finish path in this class clears the flag again.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.dialogBuilder = new AlertDialog.Builder(this);
		this.bookId = this.getIntent().getStringExtra("bookIdStr");
		this.getIntent().getStringExtra("bookFileNameWithoutExt");
      	this.getIntent().getStringExtra("packNumStr");
      	this.bookFolder = this.getIntent().getStringExtra("bookFolderPath");
        this.bookFileNamePattern = this.getIntent().getStringExtra("bookFileNamePattern");
        // Missing int extras default to 1 pack, a pack size of 1 and a page count of 0.
        this.expectedPackCount = this.getIntent().getIntExtra("expectedNumOfPacks", 1);
        this.packSize = this.getIntent().getIntExtra("packSize", 1);
        this.bookName = this.getIntent().getStringExtra("bookName");
        this.preOptKey = this.getIntent().getStringExtra("preOptKey");
        this.optKey = this.getIntent().getStringExtra("optKey");
        this.pageCount = this.getIntent().getIntExtra("pageCount", 0);
        this.nativeBookId = this.getIntent().getStringExtra("nativeBookIdStr");
        // The check comes after the extras have been read; a missing bookIdStr extra or an Intent
        // with no extras ends the activity.
        if (this.bookId == null || this.getIntent().getExtras() == null) {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			super.finish();
        	return;
        }
        // A stored quantity of 0 means left-handed; any other value means right-handed.
        if (GlobalVariables.userProfile.quantity == 0) {
        	rightHand = false;
        } else {
        	rightHand = true;
        }
        colorModeName = GlobalVariables.userProfile.mode;
        orientationMode = GlobalVariables.userProfile.start;
        // Everything from loading the saved row to building the views runs only when the database
        // helper exists; otherwise the activity finishes.
        if (GlobalVariables.databaseHelper != null) {
	        SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();
	        String readCommand = "SELECT * FROM mybooks WHERE user_name = ? AND book_id = ?;";
	        String[] readValues = new String[] {GlobalVariables.userProfile.name, bookId};
	        Cursor cursor = db.rawQuery(readCommand, readValues);
	        cursor.moveToFirst();
	        // Every matching row is visited and later rows overwrite earlier ones, so the last
	        // duplicate wins. With no row, the fields keep their defaults: page 0, not a sample,
	        // normal direction.
	        while (!cursor.isAfterLast()) {
	        	this.isSample = (cursor.getInt(cursor.getColumnIndex("is_sample")) == 0 ) ? false : true;
	        	this.currentPage = cursor.getInt(cursor.getColumnIndex("current_page"));
	        	this.invertReadDirection = (cursor.getInt(cursor.getColumnIndex("invert_read_direction")) == 0 ) ? false : true;
	            cursor.moveToNext();
	        }
	        cursor.close();
	        db.close();
			GlobalVariables.noOpC();
	        this.landscape = (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? true : false;
			Display display = this.getWindowManager().getDefaultDisplay();
	        this.screenWidth = display.getWidth();
	        this.screenHeight = display.getHeight();
	        // Swaps the two values so height holds the larger one. A 1280x800 landscape display is
	        // stored as width 800 and height 1280.
	        if (screenHeight < screenWidth) {
		        this.screenHeight = display.getWidth();
		        this.screenWidth = display.getHeight();
	        }
	        // Uri.decode turns escapes such as %20 back into characters before the last slash is
	        // found. For /books/7/book_0.meb, fileName becomes book_0.meb.
	        String path = this.bookFilePath(this.currentPage / this.packSize);
	        int index = (path = Uri.decode(path)).lastIndexOf('/');
	        if (index != -1) {
	            path = path.substring(index + 1);
	        }
	        this.fileName = new String(path);
	        // First tries the pack for the saved page. If that file is missing or fails to open,
	        // it falls back to pack 0 opened as page 0.
	        this.core = this.openFile(Uri.decode(this.bookFilePath(this.currentPage / this.packSize)), this.currentPage);
	        if (this.core == null) {
	        	this.core = this.openFile(Uri.decode(this.bookFilePath(0)), 0);
	        }
	        // setupViews does nothing when both opens failed, so the activity then has no content
	        // view.
	        this.setupViews(savedInstanceState);
	        // Shown only for an inverted book opened at its last index. updatePageLabel labels
	        // that index as page 1, for example index 99 of 100.
	        if (this.invertReadDirection && this.currentPage == (this.pageCount - 1)) {
				Toast toast = Toast.makeText( this, "\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e19\u0e35\u0e49\u0e40\u0e1b\u0e34\u0e14\u0e2d\u0e48\u0e32\u0e19\u0e08\u0e32\u0e01\u0e02\u0e27\u0e32\u0e44\u0e1b\u0e0b\u0e49\u0e32\u0e22\u0e15\u0e32\u0e21\u0e15\u0e49\u0e19\u0e09\u0e1a\u0e31\u0e1a", Toast.LENGTH_SHORT);
				toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
			    toast.show();  
	        }
        }
        else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			super.finish();
        }
    }
    
    /**
     * The core is already null here if it was handed to a new instance in
     * onRetainNonConfigurationInstance.
     */
    @Override
	public void onDestroy()
    {
    	String onDestroyLog = "ASKMuPdfActivity" + hashCode() + " onDestroy";
		GlobalVariables.noOpD();
        if (core != null)
			core.release();
        core = null;
        super.onDestroy();
    }

    /**
     * The menu key toggles the toolbar. All other keys go to the base class, which decides whether
     * they are handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	GlobalVariables.noOpC();
    	boolean handled;
    	switch (keyCode) {
    		case KeyEvent.KEYCODE_MENU:
    			if (!controlsHidden) {
    				this.showControls();
    			} else {
    				this.hideControls();
    			}
    			handled = true;
    			break;
    		default:
    			handled = super.onKeyDown(keyCode, event);
    			break;
    	}
    	return handled;
    }
	
    /**
     * Order matters here: the search task is cancelled and media released first, then the
     * displayed page is stored while readerView still exists, and only then are the shared profile
     * and database helper dropped.
     */
    @Override
	protected void onPause()
    {
    	String onPauseInfoLog = "ASKMuPdfActivity" + hashCode() + " onPause";
		GlobalVariables.noOpD();
        super.onPause();
        this.cancelExport();
        GlobalVariables.noOpB();
        if (this.readerView != null) {
            this.readerView.releaseMedia();
        }
        // With no reader view, an empty list is used, so the loop below simply does nothing.
        ArrayList<WebView> webviewCache = (this.readerView != null) ? this.readerView.getWebViews() : new ArrayList<WebView>();
        Iterator<WebView> iterate = webviewCache.iterator();
        while (iterate.hasNext()) {
        	WebView cacheView = iterate.next();
            try {
				// WebView.onPause is looked up and invoked by reflection. Any failure is only
				// printed, so one failing view does not stop the others from being paused.
				Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(cacheView, (Object[]) null);
            } catch(ClassNotFoundException cnfe) {
            	cnfe.printStackTrace();
            } catch(NoSuchMethodException nsme) {
            	nsme.printStackTrace();
            } catch(InvocationTargetException ite) {
            	ite.printStackTrace();
            } catch(IllegalAccessException iae) {
        			iae.printStackTrace();
            }
		}
        webviewCache.clear();

        // Stores the displayed index under "page" plus fileName, for example pagebook_0.meb. It is
        // saved only when both a file name and a reader view exist.
        if (fileName != null && this.readerView != null) {
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("page"+fileName, this.readerView.getDisplayedViewIndex());
            edit.commit();
        }
        // Drops the shared profile and closes the database helper. onResume, onCreate and
        // saveCurrentPage reload the profile through loadUserProfile when they find it null.
        GlobalVariables.userProfile = null;
        GlobalVariables.databaseHelper.close();
    }
    
    @Override
	protected void onResume()
    {
    	String onResumeLog = "ASKMuPdfActivity" + hashCode() + " onResume";
		GlobalVariables.noOpD();
		// This runs before super.onResume so the activity finishes as soon as it resumes when no
		// profile is available.
		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
			if (GlobalVariables.userProfile == null) {
				this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				super.finish();
				super.onResume();
				return;	
			}
		}
        super.onResume();
    }
    
    /**
     * Saves the file name, mirrors the displayed page into preferences, and records toolbar and
     * search state for setupViews to restore.
     */
    @Override
	protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (fileName != null && this.readerView != null) {
            outState.putString("FileName", fileName);
            
            // Store current page in the prefs against the file name
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("page"+fileName, this.readerView.getDisplayedViewIndex());
            edit.commit();
        }
        
        // ButtonsHidden is written as true when the toolbar is not on screen; on restore,
        // setupViews then skips showControls.
        if (!controlsHidden)
            outState.putBoolean("ButtonsHidden", true);

        if (searchMode)
            outState.putBoolean("SearchMode", searchMode);
    }
    
    @Override
	protected void onStart()
    {
        String onCreateInfoLog = "ASKMuPdfActivity" + hashCode() + " onStart";
		GlobalVariables.noOpD();
        super.onStart();     
    }
    
    @Override
	protected void onStop()
    {
    	String onStopLog = "ASKMuPdfActivity" + hashCode() + " onStop";
		GlobalVariables.noOpD();
        super.onStop();
    }

	/**
	 * bookId is passed as an Integer, so it must be a plain decimal string for Integer.valueOf to
	 * accept it.
	 */
	protected final void openAddComment() {
		Intent addCommentIntent = new Intent(this.getApplicationContext(), StoreAddCommentActivity.class);
		addCommentIntent.putExtra("bookId",Integer.valueOf(this.bookId));
		this.startActivity(addCommentIntent);
	}

	/**
	 * Mode 1 locks to portrait and mode 2 to landscape, both still following the sensor within
	 * that orientation. Any other value allows every rotation. The button icon is updated to
	 * match.
	 */
	public final void setOrientation(int mode) {
		switch (mode) {
			case 1:
				this.orientationButton.setImageResource(R.drawable.icon_portrait);
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				break;
			case 2:
				this.orientationButton.setImageResource(R.drawable.icon_landscape);
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
			default:
				this.orientationButton.setImageResource(R.drawable.icon_auto);
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				break;
		}
	}

	/**
	 * Each wrong password opens a fresh dialog by calling this method again from the OK handler.
	 * The prompt repeats until a correct password builds the views or Cancel finishes the
	 * activity.
	 */
	public final void askPassword(final Bundle savedInstanceState) {
		this.passwordView = new EditText(this);
		this.passwordView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		this.passwordView.setTransformationMethod(new PasswordTransformationMethod());
		AlertDialog alert = this.dialogBuilder.create();
		alert.setTitle(R.string.enter_password);
		alert.setView(this.passwordView);
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (ASKMuPDFActivity.this.core.authenticatePassword(ASKMuPDFActivity.this.passwordView.getText().toString())) {
					ASKMuPDFActivity.this.setupViews(savedInstanceState);
				} else {
					ASKMuPDFActivity.this.askPassword(savedInstanceState);
				}
			}
		});
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ASKMuPDFActivity.this.finish();
			}
		});
		alert.show();
	}

	/**
	 * Every exit path returns RESULT_CANCELED with currentPage in the result Intent. The rating
	 * dialog is offered only once, and only to users who own enough non-sample books.
	 */
	@Override
	public void onBackPressed() {
		Cursor cur = null;
		String backPressButtonLog = "GlobalVariables.userProfile.getHasRateAppShown() " + GlobalVariables.userProfile.total;
		GlobalVariables.noOpE();
		// total acts as a one-time flag for the rating prompt: 0 means the prompt has not been
		// shown yet.
		if (GlobalVariables.userProfile.total == 0) {
	        SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();
	        // Counts the user's non-sample books; at least four rows are needed before the prompt
	        // appears.
	        String readCommand = "SELECT book_id, related_book, related_score"
	        		+ " FROM mybooks"
	        		+ " WHERE user_name = ?"
	        		+ " AND is_sample = 0 ";
	        try {
	        	cur = db.rawQuery(readCommand, new String[] {GlobalVariables.userProfile.name});
	        } catch (Exception e) {
				String insertLog = e.getMessage();
				GlobalVariables.noOpE();
	        }
	        // With three owned books the count is 3, so hasEnoughBooks is false and the reader
	        // exits at once.
	        boolean hasEnoughBooks = (cur.getCount() < 4) ? false : true;
	        cur.close();
	        db.close();
	        if (!hasEnoughBooks) {
		        String curLog = "Exit viewer, currentPage = " + currentPage;
		        Intent resultIntent = new Intent();
		        resultIntent.putExtra("currentPage", this.currentPage);
		        this.setResult(RESULT_CANCELED, resultIntent);
				this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				super.finish();
	        } else {
				// The flag is stored in memory and in the users row before the dialog shows, so
				// the prompt cannot appear again even if the user dismisses it.
				GlobalVariables.userProfile.total = 1;
				SQLiteDatabase v2 = GlobalVariables.databaseHelper.getWritableDatabase();
				try {
					v2.execSQL("UPDATE users SET rate_app_shown = 1 WHERE user_name = ?;",
							new Object[] {GlobalVariables.userProfile.name});
				}
				finally {
					v2.close();
				}
				GlobalVariables.noOpE();
        		AlertDialog.Builder ask = new AlertDialog.Builder(this);
				ask.setIcon(R.drawable.icon);
        		// The positive button declines and exits. The negative button also exits but adds
        		// rateApp true so the caller can act on it.
        		ask.setPositiveButton("No, Thanks",
        			new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int which)
        				{
			    	        Intent resultIntent = new Intent();
			    	        resultIntent.putExtra("currentPage", currentPage);
			    	        ASKMuPDFActivity.this.setResult(RESULT_CANCELED, resultIntent);
			    			ASKMuPDFActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			    			ASKMuPDFActivity.super.finish();
        				}
				});
        		ask.setNegativeButton("Rate Example Books",
				    new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
    			        Intent resultIntent = new Intent();
						resultIntent.putExtra("rateApp", true);
				        resultIntent.putExtra("currentPage", currentPage);
				        ASKMuPDFActivity.this.setResult(RESULT_CANCELED, resultIntent);
				        ASKMuPDFActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				        ASKMuPDFActivity.super.finish();
			        }
            	});
				// Cancelling the dialog is handled by DialogCancelListener instead of the two
				// button handlers.
				ask.setOnCancelListener(new DialogCancelListener(this));
        		ask.setTitle("Share your experience");
				if ("PARTNER".equals("STORE")) {
					ask.setMessage("Please help us rate Sample Reader. It takes less than a minute. Thank you for your support!");
				}
				else { 
					ask.setMessage("If you enjoy using Example Books, would you mind taking a moment to rate it? It won't take more than a minute. Thanks for your support!" );
				}
    			ask.show();
				return;
	        }
        }
        else {
	        String curLog = "Exit viewer, currentPage = " + currentPage;
	        Intent resultIntent = new Intent();
	        resultIntent.putExtra("currentPage", this.currentPage);
	        this.setResult(RESULT_CANCELED, resultIntent);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			super.finish();
        }
	}
	
	/**
	 * Flips the hand setting, updates the button icon, and persists the choice. It stores 1 for
	 * right-handed and 0 for left-handed, in both userProfile.quantity and the users table.
	 */
	protected final void toggleRightHand() {
        int onRightHand = 0;
        this.rightHand = (this.rightHand == true) ? false : true;
        if (this.rightHand) {
    		this.rightHandButton.setImageResource(R.drawable.icon_right_hand);
        } else {
    		this.rightHandButton.setImageResource(R.drawable.icon_left_hand);
        }
        if (this.rightHand) {
        	onRightHand = 1;	
        }
		GlobalVariables.userProfile.quantity = onRightHand; 
		SQLiteDatabase v1 = GlobalVariables.databaseHelper.getWritableDatabase();
		try {
			// The value is bound as the string "1" or "0".
			v1.execSQL("UPDATE users SET useRightHand = ? WHERE user_name = ?;",
					new Object[] {String.valueOf(onRightHand), GlobalVariables.userProfile.name});
		}
		finally {
			v1.close();
		}
	}
	
    /**
     * Builds a "page/total" label. Normal order shows index + 1, so index 0 of 100 is "1/100".
     * Inverted order shows pageCount - index, so index 0 is "100/100" and index 99 is "1/100".
     * Nothing is updated while no core is open.
     */
    public final void updatePageLabel(int index) {
    	
        String textLabel = null;
        if (this.core != null) {
            if (this.invertReadDirection) {
                textLabel = String.format("%d/%d", this.pageCount - index, this.pageCount);
            } else {
                textLabel = String.format("%d/%d", index + 1, this.pageCount);
            }
            this.pageNumberText.setText(textLabel);
        }
    }
    
    /**
     * Builds the whole reading UI around the open core and does nothing when core is null. It
     * creates the reader view, optionally attaches the media structure, wires the adapter,
     * inflates and wires the toolbar and dialogs, then shows the start page and sets the
     * activity's content.
     */
    public final void setupViews(Bundle savedInstanceState) {
        MuPDFCore coreInstance = this.core;
        if (coreInstance != null) {
	        this.readerView = new ScrollReaderView(this, this);
			String filePath;
			File file;
			String mediaLog;
	        // A structure file is only looked for when the hasStruct extra is true. The local
	        // structmeb.structmeb file in the book folder is parsed first; if it is missing, the
	        // structure is downloaded.
	        if (this.getIntent().getBooleanExtra("hasStruct", false)) {
				filePath = this.bookFolder + File.separator + "structmeb.structmeb";
		        file = new File(filePath);
		        if (file.exists()) {
					GlobalVariables.noOpA();
					StringBuilder sb = readFileToString(filePath);
					MediaStruct struct = new MediaStruct(sb.toString(),this.bookFolder+ File.separator, this, this.pageCount);
			        mediaLog = "getMediaPath: " + struct.mediaPath;
					GlobalVariables.noOpD();
			    	this.readerView.setStruct(struct);
		        }
		        else {
					GlobalVariables.noOpD();
		        	// A null download only produces a toast; the reader still opens without a
		        	// structure.
		        	String structStr = this.downloadBookStruct(Integer.parseInt(this.bookId));
					GlobalVariables.noOpC();
		        	if (structStr == null) {
						this.showToast("Cannot download media file");
		        	}
		        	else {
		        		// The downloaded text is written to disk and read back before parsing.
		        		// downloadAllMedia is called only on this fresh-download path, not when
		        		// the file already existed.
		        		GlobalVariables.writeStringToFile(new StringBuilder(structStr), this.bookFolder + File.separator + "structmeb.structmeb");
		    			filePath = this.bookFolder + File.separator + "structmeb.structmeb";
		    	        file = new File(filePath);
		    	        if (file.exists()) {
							GlobalVariables.noOpA();
		    		    	StringBuilder sb = readFileToString(this.bookFolder + File.separator + "structmeb.structmeb");
		    		    	MediaStruct struct = new MediaStruct(sb.toString(),this.bookFolder, this, this.pageCount);
		    		    	struct.downloadAllMedia();
		    		    	this.readerView.setStruct(struct);
		    	        }
		    	        else {
							GlobalVariables.noOpD();
		    	        }
		        	}
		        }
	        }
	        // The adapter receives the same pack parameters openFile uses, plus the opening page
	        // and rotation, so later pages can be loaded from other packs.
	        this.pageAdapter = new PageAdapter(this, coreInstance, this.mediaMap, this.pageCount, this.bookFolder, this.bookFileNamePattern, this.expectedPackCount, this.packSize, this.bookName, this.currentPage, this.bookId, this.landscape, this.preOptKey, this.optKey);
	        this.readerView.setAdapter(pageAdapter);
	        
	        // Now create the toolbar
			this.toolbarView = this.getLayoutInflater().inflate(R.layout.mupdf_toolbar, (ViewGroup)null);
	        // The view lookups below depend on ids in mupdf_toolbar; any id missing from the
	        // layout makes the matching field null.
	        this.titleText = this.toolbarView.findViewById(R.id.titleText);
	        this.pageSeekBar = this.toolbarView.findViewById(R.id.pageSeekbar);
	        this.colorModeButton = this.toolbarView.findViewById(R.id.colorModeButton);
	        // Matches color-mode keys by substring, as setColorMode does, but checks night before
	        // sepia.
	        if (this.colorModeName.contains("night")) {
	    		this.colorModeButton.setImageResource(R.drawable.icon_night);
	        } else if (this.colorModeName.contains("sepia")) {
	    		this.colorModeButton.setImageResource(R.drawable.icon_sepia);
	        } else {
	    		this.colorModeButton.setImageResource(R.drawable.icon_normal);
	        }
	        this.rightHandButton = this.toolbarView.findViewById(R.id.rightHandButton);
	        if (rightHand) {
	    		this.rightHandButton.setImageResource(R.drawable.icon_right_hand);
	        } else {
	    		this.rightHandButton.setImageResource(R.drawable.icon_left_hand);
	        }
	        this.orientationButton = this.toolbarView.findViewById(R.id.orientationButton);
	        // Applies the saved orientation at once, which also sets the orientation button's
	        // icon.
	        this.setOrientation(this.orientationMode);
	        this.bookmarkButton = this.toolbarView.findViewById(R.id.bookmarkButton);
	        this.pageNumberText = this.toolbarView.findViewById(R.id.pageNumber);
	        this.zoomInButton = this.toolbarView.findViewById(R.id.zoomInButton);
	        this.zoomOutButton = this.toolbarView.findViewById(R.id.zoomOutButton);
	        this.toolbarView.findViewById(R.id.dbar);
	        this.viewSwitcher = this.toolbarView.findViewById(R.id.switcher);
	        this.searchPrevButton = this.toolbarView.findViewById(R.id.prevButton);
	        this.searchNextButton = this.toolbarView.findViewById(R.id.nextButton);
	        this.searchText = this.toolbarView.findViewById(R.id.search_text);
	        // The switcher, page label, seek bar and the three setting buttons plus the comment
	        // button start invisible, and showControls slides them in. The zoom buttons and title
	        // keep their layout visibility.
	        this.viewSwitcher.setVisibility(View.INVISIBLE);
	        this.pageNumberText.setVisibility(View.INVISIBLE);
	        this.pageSeekBar.setVisibility(View.INVISIBLE);
	        this.rightHandButton.setVisibility(View.INVISIBLE);
	        this.colorModeButton.setVisibility(View.INVISIBLE);
	        this.orientationButton.setVisibility(View.INVISIBLE);
	        this.bookmarkButton.setVisibility(View.INVISIBLE);
	        this.bookmarkButton.setVisibility(View.INVISIBLE);
	        if (this.isSample) {
	            this.titleText.setText(this.bookName + " - sample");
	        } else {
	            this.titleText.setText(this.bookName);
	        }
	        // Activate seek bar
	        this.pageSeekBar.setOnSeekBarChangeListener(new PageSeekBarListener(this));
	        
	        // Toggle the right-hand setting
	        this.rightHandButton.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View view) {
	                ASKMuPDFActivity.this.toggleRightHand();
	            }
	        });

	        // Each dialog is built once per setupViews call and shown by its button. Item clicks
	        // go to listener classes that receive this activity.
	        this.orientationDialog = new Dialog(this);
	        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        ListView orientationList = (ListView)inflater.inflate(R.layout.list_layout, (ViewGroup)null, false); 
	        orientationList.setOnItemClickListener(new OrientationItemClickListener2(this));
			OrientationAdapter oAdapter = new OrientationAdapter(this, this, ASKMuPDFActivity.orientationNames);
			orientationList.setAdapter(oAdapter);
			orientationDialog.setTitle("Select Orientation");
			orientationDialog.setContentView(orientationList);
	        
	        // Only shows the orientation picker; applying the choice is left to its item listener.
	        this.orientationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                    ASKMuPDFActivity.this.orientationDialog.show();
                }
            });
	        
	        this.colorModeDialog = new Dialog(this);
	        inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        ListView colorModeList = (ListView)inflater.inflate(R.layout.list_layout, (ViewGroup)null, false); 
	        colorModeList.setOnItemClickListener(new ColorModeItemClickListener(this));
			ColorModeAdapter adapter = new ColorModeAdapter(this, this, ASKMuPDFActivity.colorModeNames);
			colorModeList.setAdapter(adapter);
			this.colorModeDialog.setTitle("Select Color Mode");
			colorModeDialog.setContentView(colorModeList);
	        
	        this.colorModeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                    ASKMuPDFActivity.this.colorModeDialog.show();
                }
            });
	        
	        // The comment button opens the add-comment screen for this book.
	        this.bookmarkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
        		ASKMuPDFActivity.this.openAddComment();
                }
            });
	        
	        // Activate the zoom buttons.
	        this.zoomInButton.setOnClickListener(new View.OnClickListener() {
	            // The zoom factors are reciprocals, so one zoom in followed by one zoom out passes
	            // factors whose product is 1.
	            public void onClick(View view) {
	                ((ScrollReaderView) ASKMuPDFActivity.this.readerView).addScale(1.5f);
	            }
	        });
	        
	        this.zoomOutButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	                ((ScrollReaderView) ASKMuPDFActivity.this.readerView).addScale(1/1.5f);
	            }
	        });

	        // Search invoking buttons are disabled while there is no text specified
	        this.searchPrevButton.setEnabled(false);
	        this.searchNextButton.setEnabled(false);
            
            // React to interaction with the text widget
            this.searchText.addTextChangedListener(new SearchTextWatcher(this));

            this.searchText.setOnEditorActionListener(new SearchEditorActionListener(this));

            this.searchText.setOnKeyListener(new MuPdfKeyListener(this));
            
            // Activate search invoking buttons
            this.searchPrevButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The argument is the direction passed to ReaderSearchTask: -1 for the previous
                    // button and 1 for the next button.
                    ASKMuPDFActivity.this.startExport(-1);
                }
            });
            
            this.searchNextButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ASKMuPDFActivity.this.startExport(1);
                }
            });

            // The start page is shown before showControls runs, because showControls reads the
            // displayed index for the label and the seek bar.
            this.readerView.setDisplayedViewIndex(currentPage);
            if (savedInstanceState == null || !savedInstanceState.getBoolean("ButtonsHidden", false)) {
            	this.showControls();
            }
            
            // Reopens the search pane only when the saved state says search was open.
            if (savedInstanceState != null && savedInstanceState.getBoolean("SearchMode", false)) {
                // Restore search mode
            	this.showSearch();
            }
        	// The reader is added before the toolbar, so the toolbar is drawn on top of the pages.
        	RelativeLayout layout = new RelativeLayout(this);
        	layout.addView(this.readerView);
        	layout.addView(this.toolbarView);
        	layout.setBackgroundResource(R.color.page_bg);
    		this.setContentView(layout);
        }
    }
    
    /**
     * Runs only when a core is open and the toolbar is not already shown. It sets the flag first,
     * refreshes the label and seek bar from the displayed index, then slides each toolbar piece in
     * over 200 ms.
     */
    public final void showControls() {
    	MuPDFCore coreInstance2 = this.core;
        if (coreInstance2 != null && !controlsHidden) {
            
            controlsHidden = true;
            
            int index = this.readerView.getDisplayedViewIndex();
            updatePageLabel(index);
            // The seek bar range matches zero-based page indexes. With 120 pages the maximum is
            // 119.
            this.pageSeekBar.setMax(pageCount -1);
            this.pageSeekBar.setProgress(index);
            if (searchMode) {
                this.searchText.requestFocus();
                showKeyboard();
            }
            
            // Init transition for view switcher
            Animation showViewTranslate = new TranslateAnimation(0.0f, 0.0f, -this.viewSwitcher.getHeight(), 0.0f );
            // The switcher starts one height above its place and slides down; the pieces below
            // start one height lower and slide up.
            showViewTranslate.setDuration(200);
            showViewTranslate.setAnimationListener(new ShowViewAnimationListener(this));
            this.viewSwitcher.startAnimation(showViewTranslate);
            
            // Init transition for seek bar menu
            Animation showToolbarTranslate = new TranslateAnimation(0.0f, 0.0f, this.pageSeekBar.getHeight(), 0.0f );
            showToolbarTranslate.setDuration(200);
            showToolbarTranslate.setAnimationListener(new ToolbarAnimationListener(this));
            this.pageSeekBar.startAnimation(showToolbarTranslate);

            // Init transition for right hand button
            Animation showFirstViewTranslate = new TranslateAnimation(0.0f, 0.0f, this.rightHandButton.getHeight(), 0.0f );
            showFirstViewTranslate.setDuration(200);
            showFirstViewTranslate.setAnimationListener(new ShowFirstViewAnimListener(this));
            this.rightHandButton.startAnimation(showFirstViewTranslate);

            Animation showSecondViewTranslate = new TranslateAnimation(0.0f, 0.0f, this.orientationButton.getHeight(), 0.0f );
            showSecondViewTranslate.setDuration(200);
            showSecondViewTranslate.setAnimationListener(new ShowSecondViewAnimListener(this));
            this.orientationButton.startAnimation(showSecondViewTranslate);

            Animation showThirdViewTranslate = new TranslateAnimation(0.0f, 0.0f, this.colorModeButton.getHeight(), 0.0f );
            showThirdViewTranslate.setDuration(200);
            showThirdViewTranslate.setAnimationListener(new ShowThirdViewAnimListener(this));
            this.colorModeButton.startAnimation(showThirdViewTranslate);

            Animation showFourthViewTranslate = new TranslateAnimation(0.0f, 0.0f, this.bookmarkButton.getHeight(), 0.0f );
            showFourthViewTranslate.setDuration(200);
            showFourthViewTranslate.setAnimationListener(new ShowFourthViewAnimListener(this));
            this.bookmarkButton.startAnimation(showFourthViewTranslate);
        }
    }
    
    /**
     * Starts a ReaderSearchTask in the given direction, with a horizontal progress dialog whose
     * maximum is pageCount. It does nothing when no core is open and hides the keyboard first in
     * every case.
     */
    public final void startExport(int progress) {
        this.hideKeyboard();

        MuPDFCore coreInstance = this.core;
        if (coreInstance == null)
            return;
         
        AsyncTask export;
        // Any running export is cancelled before a new one starts, so at most one ReaderSearchTask is
        // held in exportTask.
        cancelExport();

        final ProgressDialogX progressDialog = new ProgressDialogX(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getString(R.string.exporting));
        // Cancelling the progress dialog goes to ActivityCancelListener.
        progressDialog.setOnCancelListener(new ActivityCancelListener(this));
        progressDialog.setMax(this.pageCount);
        export = new ReaderSearchTask(this, progressDialog);
        exportTask = export;
        export.execute(new Integer[] {progress});
    }
    
    /**
     * Runs only while the toolbar is shown. It clears the flag, hides the keyboard, and slides
     * each piece back off its edge over 200 ms.
     */
    public final void hideControls() {
    	if (controlsHidden == true) {
    		controlsHidden = false;
    		this.hideKeyboard();
            
            // Init transition for view switcher
            Animation hideViewTranslate = new TranslateAnimation(0.0f, 0.0f, 0.0f, -this.viewSwitcher.getHeight() );
            hideViewTranslate.setDuration(200);
            hideViewTranslate.setAnimationListener(new HideFirstViewAnimListener(this));
            this.viewSwitcher.startAnimation(hideViewTranslate);
            
            // Init transition for toolbar menu
            Animation hideToolbarTranslate = new TranslateAnimation(0.0f, 0.0f, 0.0f, this.pageSeekBar.getHeight() );
            hideToolbarTranslate.setDuration(200);
            hideToolbarTranslate.setAnimationListener(new SwapViewsAnimListener(this));
            this.pageSeekBar.startAnimation(hideToolbarTranslate);

            // Init transition for right hand button
            Animation hideFirstViewTranslate = new TranslateAnimation(0.0f, 0.0f, 0.0f, this.rightHandButton.getHeight() );
            hideFirstViewTranslate.setDuration(200);
            hideFirstViewTranslate.setAnimationListener(new HideSecondViewAnimListener(this));
            this.rightHandButton.startAnimation(hideFirstViewTranslate);

            Animation hideSecondViewTranslate = new TranslateAnimation(0.0f, 0.0f, 0.0f, this.orientationButton.getHeight() );
            hideSecondViewTranslate.setDuration(200);
            hideSecondViewTranslate.setAnimationListener(new HideThirdViewAnimListener(this));
            this.orientationButton.startAnimation(hideSecondViewTranslate);

            Animation hideThirdViewTranslate = new TranslateAnimation(0.0f, 0.0f, 0.0f, this.colorModeButton.getHeight() );
            hideThirdViewTranslate.setDuration(200);
            hideThirdViewTranslate.setAnimationListener(new HideFourthViewAnimListener(this));
            this.colorModeButton.startAnimation(hideThirdViewTranslate);

            Animation hideFourthViewTranslate = new TranslateAnimation(0.0f, 0.0f, 0.0f, this.bookmarkButton.getHeight() );
            hideFourthViewTranslate.setDuration(200);
            hideFourthViewTranslate.setAnimationListener(new HideFifthViewAnimListener(this));
            this.bookmarkButton.startAnimation(hideFourthViewTranslate);
            
            // Once the toolbar starts to leave, the window goes fullscreen; showControls does not
            // clear this flag itself.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    }

    /**
     * showNext moves the switcher from the toolbar pane to the search pane, and hideSearch's
     * showPrevious moves back. The two must be called in pairs, or the switcher ends up on the
     * wrong pane.
     */
    final void showSearch() {
        this.searchMode = true;
        this.searchText.requestFocus();
        this.showKeyboard();
        this.viewSwitcher.showNext();
    }
    
    final void hideSearch() {
        this.searchMode = false;
        this.hideKeyboard();
        this.viewSwitcher.showPrevious();
        // Clears the shared search session and asks the reader to rebuild its child views after
        // search closes.
        ReaderSession.current = null;
        this.readerView.resetupChildren();
    }
    
    /**
     * Requests cancellation with interruption and forgets the task. A second call does nothing.
     */
    public final void cancelExport() {
    	if (this.exportTask != null) {
            exportTask.cancel(true);
            exportTask = null;
    	}
    }

	/**
	 * Writes currentPage to the mybooks row for this user and book. If the profile cannot be
	 * reloaded or no database helper exists, the activity finishes instead and nothing is saved.
	 */
	public final void saveCurrentPage() {
		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
			if (GlobalVariables.userProfile == null) {
				this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				super.finish();
				return;	
			}
		}
		if (GlobalVariables.databaseHelper == null) {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			super.finish();
		} else {
	        SQLiteDatabase v1 = GlobalVariables.databaseHelper.getWritableDatabase();
			try {
				// The update changes no rows when the book has no mybooks entry for this user.
				v1.execSQL("UPDATE mybooks SET current_page = ? WHERE user_name = ? AND book_id = ?;",
						new Object[] {this.currentPage, GlobalVariables.userProfile.name, this.bookId});
			}
			finally {
				v1.close();
			}
		}
	}
}
