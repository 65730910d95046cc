/*
 * Shows the user's books as a list or a grid, on the shelf or in the archive, keeps them in step
 * with the server and downloads their content. reloadBooks reads the mybooks table into BookEntry
 * objects, filters them by the search box, sorts them and binds a fresh adapter. syncMyBooks and
 * the isMyBooksValid check write server data into that table first. Asynchronous requests
 * (ApiRequestTask, FileDownloadTask) carry a key string, and onHookPair dispatches their replies
 * on that key, while postRequest calls block and return their reply. Book downloads run through
 * downloadQueue and downloadNextPack one file at a time, and thumbnails run through thumbnailQueue
 * and downloadNextThumbnail.
 */
package com.belroto.meb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BookCipher;
import unnamed.BookPackFilter;
import unnamed.BookFileFilter;
import unnamed.ApiRequestTask;
import unnamed.BookEntry;
import unnamed.GroupTimestampComparator;
import unnamed.PositionComparator;
import unnamed.RankComparator;
import unnamed.TimestampDescComparator;
import unnamed.PathComparator;
import unnamed.StoragePaths;
import unnamed.FileDownloadTask;
import unnamed.GcmHelper;
import unnamed.RadioCheckListener;
import unnamed.SearchWatcher;
import unnamed.ShelfItemClickListener;
import unnamed.ArchiveItemClickListener;
import unnamed.MoveDialogClickListener;
import unnamed.SortSelectListener;
import unnamed.FilterSelectListener;
import unnamed.SearchEditorActionListener3;
import unnamed.MoveOptionAdapter;
import unnamed.BookListAdapter2;
import unnamed.GridBookAdapter;
import unnamed.BookItem;
import unnamed.MediaStruct;
import unnamed.NumberPadder;

/**
 * Registered as the scroll listener of whichever view is showing, so onScroll keeps the visible
 * range that the thumbnail callback in onHookPair uses to decide whether a redraw is needed.
 */
public class MyBookActivity extends ASKActivity implements AbsListView.OnScrollListener {
	/**
	 * True shows the ListView with a ShelfBookAdapter, false shows the GridView with an
	 * ArchiveBookAdapter. A reload rebuilds only the adapter of the active mode, so code touching
	 * listAdapter or gridAdapter must branch on this flag. The value is read from and written back
	 * to currentUser.listMode.
	 */
	boolean listMode = false;
	/**
	 * Starts true so the first refreshIfNeeded reloads. reloadBooks clears it; openBook,
	 * markNeedsRefresh and the other tab's archive or restore set it again.
	 */
	private boolean needsRefresh = true;
	/**
	 * In reloadBooks this picks archive rows (is_active 0) or shelf rows (is_active 1). It also
	 * picks the move options, the empty text and the context-menu items. onSaveInstanceState keeps
	 * it across recreation.
	 */
	public boolean inArchive = false;
	/**
	 * When true, refreshIfNeeded sends no isMyBooksValid request and at most reloads from the
	 * local table.
	 */
	public boolean skipSync = false;
	/**
	 * Set by the item click listeners once a tapped book's download has been started.
	 */
	public boolean downloading = false;
	/**
	 * Sort key that sortBooks applies after every reload: one of the SORT_BY_ constants below, or
	 * the extra values 3 and 4 that sortBooks also accepts.
	 */
	public int sortMode = SORT_BY_TIMESTAMP_DESC;
	/**
	 * 0 shows every row, 1 only rows whose subs_id is 0, 2 only rows whose subs_id is not 0; any
	 * other value also shows every row.
	 */
	public int subsFilter = 0;
	/**
	 * Selection mode of the adapters. The first toolbar button toggles it; openBook and an empty
	 * reload turn it off.
	 */
	public boolean editMode = false;
	/**
	 * Set while a getBookThumbnailLink request is outstanding, so downloadNextThumbnail sends only
	 * one such request at a time.
	 */
	private boolean thumbnailBusy = false;
	/**
	 * Guards wakeLock so it is acquired once per download run and released only while held.
	 */
	private boolean wakeLockHeld = false;
	/**
	 * Entries on screen: allBooks after the search filter and sorting. When the search box is
	 * empty, filterBooks returns allBooks itself, so both fields then name the same list.
	 */
	public ArrayList books;
	/**
	 * Every row that the last reloadBooks read for this tab and subscription filter, before the
	 * search filter.
	 */
	public ArrayList allBooks;
	/**
	 * Book chosen through the context menu; re-download, archive, restore and single delete all
	 * act on this id.
	 */
	private int selectedBookId;
	private BookEntry selectedBook;
	private int firstVisiblePosition = 0;
	private int visibleCount = 0;
	/**
	 * Books whose .jpgmeb thumbnail file is missing. Each key is the buy date plus a three-digit
	 * counter, each value a book id, and downloadNextThumbnail always takes the greatest key.
	 */
	private SortedMap thumbnailQueue;
	/**
	 * Integer book ids waiting to download, without duplicates; when a book finishes,
	 * finishDownload starts the one at index 0.
	 */
	private ArrayList downloadQueue;
	/**
	 * Book whose files are being fetched, or -99 when none is; removeFromDownloadQueue puts it
	 * back to -99.
	 */
	private int currentDownloadId = -99;
	private BookEntry currentBook = null;
	/**
	 * True while a FileDownloadTask for a pack or mpub file is running. downloadNextPack does
	 * nothing while it is set, so only one book file downloads at a time. The download callbacks,
	 * finishDownload and clearDownloadQueue clear it.
	 */
	private boolean downloadStarted = false;
	/**
	 * Set by downloadNextPack through NumberPadder.padLeft with width 10 and fill 0. paddedBookId
	 * is padded from the book id and names remote files; paddedOffsetId is padded from the id
	 * minus book_id_offset and names local pack files.
	 */
	private String paddedBookId;
	private String paddedOffsetId;
	private ProgressDialog progressDialog;
	/**
	 * Remote folder for the current book's files, filled from book_path by requestDownloadStart.
	 * When it is null or empty, downloadNextPack asks for it again. Removing the current book
	 * resets it, so each book fetches its own folder.
	 */
	private String bookFolderUrl;
	private static final int SORT_BY_TIMESTAMP_DESC = 0;
	private static final int SORT_BY_TITLE = 1;
	private static final int SORT_BY_GROUP = 2;

	/**
	 * Partial wake lock taken in onHookPair when a book download is queued, and released by
	 * finishDownload or clearDownloadQueue.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * Labels for the move dialog. The archive view offers a return to the shelf, the shelf view
	 * offers archiving, and both offer delete.
	 */
	private static String [] shelfActions = { "shelf", "delete"};
	private static String [] archiveActions = { "archive", "delete"};

	/**
	 * Maps a book id to the thumbnail base path from the last sync reply. Only a sync fills it, so
	 * until one has run in this instance downloadNextThumbnail asks the server for a link instead.
	 */
	private TreeMap thumbnailPaths;

	public EditText searchBox;
	public ImageView clearSearchButton;

	private ListView listView;
	private GridView gridView;
	private ImageButton viewToggle;
	private Button firstButton;
	private Button secondButton;
	private Button moveButton;
	private Dialog moveDialog;
	private TextView emptyText;

	/* BOTTOM TOOLBAR */
	private LinearLayout bottomBar;
	private RelativeLayout firstSpinnerLayout;
	private Spinner firstSpinner;
	private RelativeLayout secondSpinnerLayout;
	private Spinner secondSpinner;

	/* SORT BAR */
	private LinearLayout sortBar;
	private RadioGroup sortGroup;

	/* TOP TOOLBAR */
	private LinearLayout toolbar;
	private LinearLayout editToolbar;
	private BookListAdapter2 listAdapter;
	private GridBookAdapter gridAdapter;
	/**
	 * One listener object shared by every instance of this activity.
	 */
	private static RadioGroup.OnCheckedChangeListener checkedListener = new RadioCheckListener();

	public MyBookActivity() {
		Environment.getExternalStorageDirectory();
	}

	/**
	 * Builds the list and grid views, the edit toolbars and the move dialog, then loads books: the
	 * shelf checks with the server, the archive only reads the local table. The user must be
	 * loaded before listMode is read from it. The queues must exist before the first reload, which
	 * adds to thumbnailQueue.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (GlobalVariables.isTabletScreen(this)) { setContentView(R.layout.mybook_tablet); }
		else { setContentView(R.layout.mybook); }

		// The user is loaded if absent, because listMode, bundleType and the sync below read its
		// fields.
		if(GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
		}

		// A saved state wins over the intent, so a recreated activity keeps showing the same tab.
		if(savedInstanceState != null && savedInstanceState.containsKey("isInArchive")) {
			inArchive = savedInstanceState.getBoolean("isInArchive");
		} else {
			inArchive = getIntent().getBooleanExtra("isInArchive", false);
		}

		listView = (ListView)findViewById(R.id.listview);
		gridView = (GridView)findViewById(R.id.gridview);
		emptyText = (TextView)findViewById(R.id.emptyText);
		searchBox = (EditText)findViewById(R.id.et_search);
		bottomBar = (LinearLayout)findViewById(R.id.bottom_bar);

		if ("NIP".equals("ASK")) {
			clearSearchButton = (ImageView)findViewById(R.id.cancel_search);
		} else {
			clearSearchButton = null;
		}

		toolbar = (LinearLayout)findViewById(R.id.linearLayout1);
		toolbar.setVisibility(View.VISIBLE);
		editToolbar = (LinearLayout)findViewById(R.id.linearLayout2);
		editToolbar.setVisibility(View.GONE);

		firstSpinnerLayout = (RelativeLayout)findViewById(R.id.firstSpinnerLayout);
		firstSpinner = (Spinner)findViewById(R.id.firstSpinner);
		findViewById(R.id.divider);
		findViewById(R.id.sortTextView);

		secondSpinnerLayout = (RelativeLayout)findViewById(R.id.secondSpinnerLayout);
		secondSpinner = (Spinner)findViewById(R.id.secondSpinner);

		sortBar = (LinearLayout) findViewById(R.id.lnSortToolbar);
		sortGroup = (RadioGroup)findViewById(R.id.sort_group);
		sortGroup.setOnCheckedChangeListener(checkedListener);

		if ("NIP".equals("ASK")) {
			firstSpinnerLayout.setVisibility(View.GONE);
			secondSpinnerLayout.setVisibility(View.VISIBLE);
			sortBar.setVisibility(View.GONE);
		} else {
			firstSpinnerLayout.setVisibility(View.VISIBLE);
			secondSpinnerLayout.setVisibility(View.GONE);
			sortBar.setVisibility(View.GONE);
		}
		viewToggle = (ImageButton)findViewById(R.id.toggleViewButton);
		GlobalVariables.logDebug();
		// The stored view mode decides which view is shown, gets scroll events and has the context
		// menu registered.
		listMode = GlobalVariables.userProfile.enabled;
		GlobalVariables.logDebug();
		if(listMode == true){

			listView.setBackgroundResource(R.drawable.bg);

			listView.setOnScrollListener(this);

			registerForContextMenu(listView);

			listView.setVisibility(View.VISIBLE);

			gridView.setVisibility(View.GONE);

			viewToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid_on));

		} else {

			gridView.setBackgroundResource(R.drawable.bg);

			gridView.setOnScrollListener(this);
			registerForContextMenu(gridView);

			listView.setVisibility(View.GONE);

			gridView.setVisibility(View.VISIBLE);

			viewToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_on));
		}

		firstButton = (Button)findViewById(R.id.Button01);
		firstButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				toggleEditMode();
			}
		});

		// Clears the selection in the adapter of the current mode; with nothing selected, moving
		// is disabled.
		secondButton = (Button)findViewById(R.id.Button02);
		secondButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				if (listMode) {
					listAdapter.clearSelection();
					listAdapter.notifyDataSetChanged();
				} else {
					gridAdapter.clearSelection();
					gridAdapter.notifyDataSetChanged();
				}
				moveButton.setEnabled(false);
			}
		});

		moveButton = (Button)findViewById(R.id.Button03);

		// The dialog takes the parent activity as its context, so this activity must be embedded
		// in a parent for getParent() to supply one.
		moveDialog = new Dialog(getParent());

		LayoutInflater inflater = (LayoutInflater)getSystemService
		                          (Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.dialog_move,
		                      null, false);
		TextView description = (TextView)layout.findViewById(R.id.description);
		ListView list = (ListView)layout.findViewById(R.id.list);

		// In the archive the list offers shelfActions, on the shelf archiveActions.
		// MoveDialogClickListener receives the same adapter.
		MoveOptionAdapter adapter;
		if(inArchive)
			adapter = new MoveOptionAdapter(this, this, shelfActions);
		else
			adapter = new MoveOptionAdapter(this, this, archiveActions);

		list.setAdapter(adapter);
		// setOverScrollMode exists only from API level 9, hence the version check.
		if(Build.VERSION.SDK_INT > 8)
			list.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		// A transparent cache colour hint stops the list from painting a solid colour behind rows
		// while scrolling.
		list.setCacheColorHint(0x00000000);
		list.setOnItemClickListener(new MoveDialogClickListener(this, adapter));

		if(inArchive) {
			moveButton.setText("move");
			description.setText("Add selected book back to My shelf or delete from this account");
			moveDialog.setTitle("Move");
		} else {
			moveButton.setText("move");
			description.setText("Move selected book to archive for less disk space consumtion, "
			                    + "or delete from this account");
			moveDialog.setTitle("Move");
		}


		if (GlobalVariables.isTabletScreen(getBaseContext())) {
			description.setTextSize(30);
		}

		moveDialog.setContentView(layout);

		// Moving always goes through the dialog. refreshEditMode and the clear-selection button
		// keep this button's enabled state.
		moveButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				moveDialog.show();
			}
		});

		// Flips listMode, saves it on the user and swaps the visible view. reloadBooks must
		// follow, because only the adapter for the old mode exists.
		viewToggle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if(listMode == false) {
					listMode = true;
					GlobalVariables.userProfile.enabled = true;
					viewToggle.setBackgroundResource(R.drawable.grid_on);
					listView.setBackgroundResource(R.drawable.bg);

					listView.setOnScrollListener(MyBookActivity.this);

					registerForContextMenu(listView);

					listView.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);

					viewToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid_on));
				} else {
					listMode = false;
					GlobalVariables.userProfile.enabled = false;
					viewToggle.setBackgroundResource(R.drawable.list_on);
					gridView.setBackgroundResource(R.drawable.bg);
					gridView.setOnScrollListener(MyBookActivity.this);
					registerForContextMenu(gridView);

					listView.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);

					viewToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_on));
				}

				reloadBooks();
			}
		});

		// Created before the first sync or reload, since reloadBooks adds missing thumbnails to
		// thumbnailQueue and the download callbacks read downloadQueue.
		books = new ArrayList();
		thumbnailQueue = new TreeMap();
		downloadQueue = new ArrayList();


		// The shelf starts an unforced syncMyBooks, which ends in reloadBooks on every path; the
		// archive is only read from the local table.
		if (!inArchive) {
			if("ABC".equals("ASK") && GlobalVariables.userProfile.selected <= 0) {
				emptyText.setText("\n\t\tYou will not able to get the books until student verification process completed.\n\n\t\tPlease verify your student status by clicking at \"Student Verification\" button at the upper left of screen.");
			} else {
				emptyText.setText(R.string.myshelf_empty);
			}
			syncMyBooks(false);
		} else {
			emptyText.setText(R.string.no_has_been_archived);
			reloadBooks();
		}

		if("ABC".equals("ASK") && GlobalVariables.userProfile.selected <= 0) {
			GlobalVariables.mainTabActivity.showEditButton();
		} else {
			GlobalVariables.mainTabActivity.updateEditButton();
		}

		// Hidden until reloadBooks knows whether there are rows; it then shows either the controls
		// or the empty text.
		emptyText.setVisibility(View.INVISIBLE);
		if (!"NIP".equals("ASK"))
			firstSpinnerLayout.setVisibility(View.INVISIBLE);
		sortBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.INVISIBLE);

		getResources().getStringArray(R.array.mybook_categories);

		if ("NIP".equals("ASK")) {

			ArrayAdapter<CharSequence> thAdapter;

			if (GlobalVariables.isTabletScreen(this)) {
				thAdapter = ArrayAdapter.createFromResource
				            (this, R.array.mybook_categories_search, R.layout.spinner_layout_tablet);
				thAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout_tablet);
			} else {
				thAdapter = ArrayAdapter.createFromResource
				            (this, R.array.mybook_categories_search, R.layout.spinner_layout);
				if (Build.VERSION.SDK_INT >= 11) {
					thAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
				} else {
					thAdapter.setDropDownViewResource(
					    android.R.layout.simple_dropdown_item_1line);
				}
			}
			secondSpinner.setAdapter(thAdapter);
			secondSpinner.setOnItemSelectedListener(new SortSelectListener(this));

		} else {
			ArrayAdapter<CharSequence> thAdapter;

			if (GlobalVariables.isTabletScreen(this)) {
				thAdapter = ArrayAdapter.createFromResource
				            (this, R.array.mybook_categories, R.layout.spinner_layout_tablet);
				thAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout_tablet);
			} else {
				thAdapter = ArrayAdapter.createFromResource
				            (this, R.array.mybook_categories, R.layout.spinner_layout);
				if (Build.VERSION.SDK_INT >= 11) {
					thAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
				} else {
					thAdapter.setDropDownViewResource(
					    android.R.layout.simple_dropdown_item_1line);
				}
			}

			firstSpinner.setAdapter(thAdapter);
			firstSpinner.setOnItemSelectedListener(new FilterSelectListener(this));
		}
		getApplicationContext();
		// Keeps the soft keyboard hidden when the screen opens, although the search box is an
		// editable field.
		InputMethodManager imm = (InputMethodManager)
		                         getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		searchBox.setOnEditorActionListener(new SearchEditorActionListener3(this));
		searchBox.addTextChangedListener(new SearchWatcher(this));
	}

	/**
	 * Brings the local mybooks table up to date with the server, then shows it. Every exit path
	 * ends in reloadBooks, either directly or through the syncMyBooks reply in onHookPair. With
	 * forceSync the stored version is ignored. Without it, a blocking version check decides
	 * whether a sync request is sent at all.
	 */
	public final void syncMyBooks(boolean forceSync){
		// Offline, only a forced sync tells the user; either way the local rows are shown.
		if(isNetworkAvailable() == false) {
			if(forceSync) {
				if ("NIP".equals("ASK")) {
					showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
				} else {
					showToast("No internet connection detected. My Shelf could not be synced.");
				}
			}
			reloadBooks();
			return;
		}

		// A forced sync runs the blocking server check first, then sends version 0 in place of the
		// stored version.
		if(forceSync) {
			checkServerValid();
			if(GlobalVariables.isLoading == false) {
				showToast("Cannot connect to server. My Shelf could not be synced.");
				reloadBooks();
				return;
			}

			GlobalVariables.userProfile.count = 0;

		} else {
			// checkMyBooksVersion returns false both when the versions match and when the server
			// did not answer. It also sets serverOnline, which tells the two cases apart.
			boolean hasUpdate = checkMyBooksVersion();
			if(hasUpdate == false) {
				if(GlobalVariables.isLoading == false) {
					showToast("Cannot connect to server. My Shelf could not be synced.");
					reloadBooks();
					return;
				}

				showToast("My Shelf is up to date.");
				reloadBooks();

				return;
			}

			GlobalVariables.logDebug();
		}

		// The progress dialog shows only in portrait, and any dialog still showing is dismissed
		// first so two never stack. The same pattern recurs throughout this class.
		boolean isLandscape = getResources().getConfiguration().orientation ==
		                      Configuration.ORIENTATION_LANDSCAPE;
		if(isLandscape == false) {
			if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			progressDialog = ProgressDialog.show(this, "My Shelf", "Syncing books...Please wait.",
			                                     true, false);
		}

		JSONObject jsonObjSend = new JSONObject();
		try {
			String t = GlobalVariables.userProfile.label;
			int v = GlobalVariables.userProfile.count;
			jsonObjSend.put("token", t);
			jsonObjSend.put("version", v);
			jsonObjSend.put("app_id", "YOUR_APP_ID");
			String dbgSend = jsonObjSend.toString(2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Asynchronous; the syncMyBooks branch of onHookPair handles the reply and dismisses the
		// dialog.
		new ApiRequestTask("syncMyBooks", "MyBook", "syncMyBooks", jsonObjSend, MyBookActivity.this,
		                   false).execute("https://www.shop.example/private/store/api/released/index.php");
	}

	@Override
	public final void onHook() {
	}

	/**
	 * Single callback for every request started with this activity as listener: hookKey is the key
	 * the request was started with, result its raw reply. Branch order matters because keys share
	 * text. The contains test for downloadThumbnailByUrl must run before the startsWith test for
	 * downloadThumbnail, or finished thumbnail downloads would be treated as raw thumbnail data.
	 * Keys that match no prefix are parsed as JSON with a status object holding message and
	 * success.
	 */
	@Override
	public final void onHookPair(String hookKey, String result) {
		if(GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
		}

		// A null result means the request produced nothing, so all queued book downloads are
		// dropped.
		if(result == null) {
			clearDownloadQueue();
		}

		if (hookKey.contains("isMebValid")) {

			// The server counts as reachable only when the reply ends in mebok. The result goes
			// into the shared serverOnline flag that the other checks read.
			if(result.endsWith("mebok") == true) {
				GlobalVariables.isLoading = true;
			} else {
				GlobalVariables.isLoading = false;
			}

			// startBookDownload built this key as isMebValid/startDownloadAndRender/<id>.
			// splitPath gives its segments: index 1 names the action and index 2 is the book id.
			String [] url = splitPath(hookKey);

			if(url[1].contains("startDownloadAndRender")) {
				int id = Integer.valueOf(url[2]);

				String mebTestMsg = "connectToStartDownloadAndRender bookId: " + id;
				GlobalVariables.logVerbose();

				boolean isLandscape = (getResources().getConfiguration().orientation ==
				                       Configuration.ORIENTATION_LANDSCAPE);
				if(isLandscape == false && progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// If the server is reachable, the book is queued, and if no download is running,
				// fetching of its first missing file starts.
				if (GlobalVariables.isLoading) {
					SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();
					Cursor cursor = db.rawQuery("SELECT * FROM mybooks WHERE user_name = ? AND book_id = ?;",
					                            new String [] { GlobalVariables.userProfile.name , String.valueOf(id) });
					cursor.moveToFirst();

					String fileType = "meb";
					int hasStruct = 0;

					// If several rows match, the values of the last one remain.
					while(cursor.isAfterLast() == false) {
						hasStruct = cursor.getInt(cursor.getColumnIndex("has_struct")) != 0 ? 1 : 0;
						fileType = cursor.getString(cursor.getColumnIndex("file_type"));

						cursor.moveToNext();
					}

					cursor.close();
					db.close();

					String fileTypeMsg = "fileType: '" + fileType + "'" + (hasStruct == 0);
					GlobalVariables.logVerbose();

					// One wake lock covers the download run, released in finishDownload or
					// clearDownloadQueue.
					if(wakeLockHeld == false) {
						PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
						this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
						wakeLockHeld = true;
						this.wakeLock.acquire();
					}

					if(downloadQueue == null) {
						downloadQueue = new ArrayList();
					}
					// A book already in the queue is not added twice.
					boolean inQueue = false;
					int len = downloadQueue.size();
					for(int x = 0; x < len; x++) {
						if(((Integer)downloadQueue.get(x)).intValue() == id) {
							inQueue = true;
						}
					}

					if(inQueue == false) {
						downloadQueue.add(Integer.valueOf(id));

					} else {
						String dbgMsg2 = "**** bookID " + id + " already in queue";
						GlobalVariables.logInfo();
					}
					// -99 means idle, so only a book queued while nothing runs starts here; later
					// ones wait for finishDownload.
					if(currentDownloadId == -99) {
						currentDownloadId = id;
						downloadNextPack();
					}
					// Redraw so the adapters show the new queue state.
					if(listMode) {
						listAdapter.notifyDataSetChanged();
						return;
					}
					gridAdapter.notifyDataSetChanged();
					return;
				}

				// If the server is unreachable, this book and every queued one are dropped.
				showToast("Unable to connect to server. Cannot download this book");
				clearDownloadQueue();
			}

		} else if(hookKey.contains("isMyBooksValid")) {
			// Reply to requestMyBooksValidation: the text mebvalid followed by the server's
			// version number.
			if(result.startsWith("mebvalid") == true) {
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
				GlobalVariables.isLoading = true;

				// If the token is rejected, the connection-error dialog sends the user back to
				// login.
				if("mebvalidinvalidtoken".equals(result)) {
					showConnectionError();
				}

				int currentVersion = GlobalVariables.userProfile.count;
				int SyncVersion;
				try {
					// substring(8) drops the eight-letter mebvalid prefix, so mebvalid42 gives 42.
					// The invalid-token reply does not parse, and handling ends here.
					SyncVersion = Integer.parseInt(result.substring(8));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return;
				}

				String mebTestMsg = "\t\t\tSyncVersion: " + SyncVersion + ", Update: " + (SyncVersion != GlobalVariables.userProfile.count);
				GlobalVariables.logWarn();
				// If the versions differ, a sync request with the stored version is sent; the
				// syncMyBooks branch below handles its reply.
				if(SyncVersion != GlobalVariables.userProfile.count) {
					boolean isLandscape = (getResources().getConfiguration().orientation ==
					                       Configuration.ORIENTATION_LANDSCAPE);
					if(isLandscape == false) {
						if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
						progressDialog = ProgressDialog.show(this, "My Shelf", "Syncing books...Please wait.",
						                                     true, false);
					}

					JSONObject jsonObjSend = new JSONObject();
					try {
						String t = GlobalVariables.userProfile.label;
						int v = GlobalVariables.userProfile.count;
						jsonObjSend.put("token", t);
						jsonObjSend.put("version", v);
						jsonObjSend.put("app_id", "YOUR_APP_ID");
						String dbgSend = jsonObjSend.toString(2);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					new ApiRequestTask("syncMyBooks", "MyBook", "syncMyBooks", jsonObjSend, MyBookActivity.this, false).execute("https://www.shop.example/private/store/api/released/index.php");
				}
			} else {
				// Any other reply marks the server unreachable.
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				GlobalVariables.isLoading = false;
			}

		} else if (hookKey.contains("downloadThumbnailByUrl")) {
			// A FileDownloadTask for a thumbnail has finished; segment 1 of the key is the book
			// id.
			String [] url = splitPath(hookKey);
			String bookId = url[1];
			String thumbnailMsg = "thumbnail bookId = " + bookId;
			String msgPrintVisibleArea = "curvis" + firstVisiblePosition + ":" + (firstVisiblePosition + visibleCount);
			GlobalVariables.logDebug();
			// Redraws only when the book is on screen, using the range kept by onScroll. With
			// firstVisiblePosition 4 and visibleCount 6, positions 4 to 9 are checked. Entries
			// match on type, which holds the book id.
			for(int i = firstVisiblePosition; i < firstVisiblePosition + visibleCount && i < (listMode ? listView.getCount() : gridView.getCount()); i++) {
				BookEntry entry;
				if(listMode)
					entry = (BookEntry)listView.getItemAtPosition(i);
				else
					entry = (BookEntry)gridView.getItemAtPosition(i);
				if(entry.type == Integer.parseInt(bookId)) {
					String message = "at " + i + " found book on screen notify to change view"; GlobalVariables.logDebug();
					if(listMode) {
						listAdapter.notifyDataSetChanged();
					}
					else {
						gridAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
			// Each finished thumbnail triggers the next, so the queue drains one file at a time.
			if(thumbnailQueue.isEmpty() == false) {
				downloadNextThumbnail();
			}

		} else if (hookKey.startsWith("bookStructDownload")) {
			String dbgMsg = "bookStructDownload resultL: " + result;
			GlobalVariables.logInfo();
			// Reply to the struct request from startBookDownload; the key is
			// bookStructDownload/<id>.
			int bookId = Integer.parseInt(hookKey.replace("bookStructDownload/",""));
			Iterator i = books.iterator();
			while(i.hasNext()) {

				BookEntry book = (BookEntry)i.next();

				if(bookId == book.type) {
					// The reply text is saved as structmeb.structmeb in the book folder, where
					// startBookDownload and openBook look for it before asking the server again.
					String bookFolderPath = StoragePaths.tmbDir + GlobalVariables.userProfile.name +
					                        File.separator + book.dirName + "/";
					String bookStructPath = bookFolderPath + "structmeb.structmeb";
					GlobalVariables.writeStringToFile(new StringBuilder(result), bookStructPath);
					// Sample books (starred) pass totalPages on as pageAt, with a negative count
					// treated as 0; full books pass 0. A sample with totalPages 12 passes 12.
					int pageAt = 0;
					if(book.starred == true) {
						if(book.totalPages < 0) {
							pageAt = 0;
						} else {
							pageAt = book.totalPages;
						}
					}
					this.startStructDownload(bookFolderPath, pageAt);
					break;
				}
			}
		} else if(hookKey.startsWith("downloadBookMpub")) {
			// An mpub file has finished. If the folder still holds no file that BookFileFilter
			// accepts, the download is retried while online; otherwise the book is done.
			downloadStarted = false;
			File rootFolder = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name);

			File bookFolderPath = new File(rootFolder,currentBook.dirName);

			ArrayList files = findFiles(bookFolderPath,new BookFileFilter(),false);
			if(files.size() == 0) {
				boolean isOnline = isNetworkAvailable();
				if(isOnline == false) {

					if ("NIP".equals("ASK")) {
						showToast("No internet connection. Book cannot be downloaded. \n \u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e14\u0e32\u0e27\u0e19\u0e4c\u0e42\u0e2b\u0e25\u0e14\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e44\u0e14\u0e49 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2a\u0e31\u0e0d\u0e0d\u0e32\u0e13\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15");
					} else {
						showToast("No internet connection. Cannot download book");
					}

					finishDownload(currentDownloadId);
				} else {
					downloadNextPack();
				}
			} else {
				finishDownload(currentDownloadId);
			}

		} else if(hookKey.startsWith("downloadBookByUrl")){
			String dbgMsg4 = "---- downloadBookByUrl key " + hookKey; GlobalVariables.logDebug();

			// A pack has finished. downloadStarted is cleared so downloadNextPack may start the
			// next one.
			downloadStarted = false;
			String rootFolderPath = StoragePaths.tmbDir + GlobalVariables.userProfile.name +
			                        File.separator + currentBook.dirName;
			File rootFolder = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name);

			File bookFolderPath = new File(rootFolder,currentBook.dirName);

			ArrayList files = findFiles(bookFolderPath,new BookPackFilter(),false);
			int numberOfPacks = files.size();

			// Packs needed for the whole book: pages divided by pack size, rounded down, plus one
			// for a partial last pack. With 25 pages and 10 pages per pack that is 2 + 1 = 3.
			int expectedNumOfPacks = (int)Math.floor(currentBook.totalPages / currentBook.getCopies()) +
			                         (currentBook.totalPages % currentBook.getCopies() > 0 ? 1 : 0);
			if(listMode)
				listAdapter.notifyDataSetChanged();
			else
				gridAdapter.notifyDataSetChanged();

			String dbgMsg = "numberOfPacks/expectedNumOfPacks = " + numberOfPacks + "/" +
			                expectedNumOfPacks;
			// With fewer pack files than expected, the next missing one is fetched, or the book
			// stops if offline. With enough packs, finishDownload moves on to the next queued
			// book.
			if(numberOfPacks < expectedNumOfPacks) {
				boolean isOnline = isNetworkAvailable();
				if(isOnline == false) {

					if ("NIP".equals("ASK")) {
						showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
					} else {
						showToast("No internet connection. Cannot download book");
					}

					finishDownload(currentDownloadId);
				} else {
					downloadNextPack();
				}
			} else {
				finishDownload(currentDownloadId);
			}

		} else if (hookKey.startsWith("downloadThumbnail")) {
			// Raw thumbnail reply: the text of result is written to <id>.jpgmeb in the thumbnail
			// folder, which is created first if missing.
			String [] url = splitPath(hookKey);
			String bookId = url[1];
			String thumbnailMsg = "thumbnail bookId = " + bookId;

			File dirThumbnail = new File(StoragePaths.myBookThumbnailsDir);
			boolean isDirExisted = dirThumbnail.isDirectory();
			if(isDirExisted == false)
			{
				String hasDirCreatedMsg = "hasDirCreated = " + dirThumbnail.mkdirs();
			}

			File fileThumbnail = new File(dirThumbnail, bookId + ".jpgmeb");
			try
			{
				new String(result.getBytes() ,"UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			// FileWriter writes the text with the platform's default charset.
			GlobalVariables.writeStringToFile(new StringBuilder(result), fileThumbnail.getPath());

		} else {

			// Every remaining key carries JSON with a status object. On a parse error, success
			// stays false and message null, so the branches below take their failure paths.
			JSONObject jsonObjRecv = null;
			Boolean success = false;
			String message = null;
			try {
				jsonObjRecv = new JSONObject(result);
				String dbgRecv = "jsonObjRecv = " + jsonObjRecv.toString();

				JSONObject status = jsonObjRecv.getJSONObject("status");
				message = status.getString("message");
				success = (Boolean)status.get("success");
				String dbgMsg = "success = " + success;
				String dbgMsg2 = "message = " + message;

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Reply carrying a thumbnail URL. The prefix getBookThumbnailLink/ is 21 characters,
			// so substring(21) is the book id: getBookThumbnailLink/57 gives 57.
			if(hookKey.startsWith("getBookThumbnailLink")) {
				String dbgMsg4 = "getBookThumbnailLink key " + hookKey; GlobalVariables.logDebug();

				String dbgMsg5 = "bookid = " + hookKey.substring(21);
				if(success){

					try {
						String textToThemb = jsonObjRecv.getString("link");
						String bookIdStr = "link from json = " + textToThemb;

						// Starts the file download; its completion comes back as
						// downloadThumbnailByUrl.
						downloadThumbnail(hookKey,textToThemb);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

					if(thumbnailQueue.isEmpty() == false) {
						// The queue is keyed by date, so the entry is found through its book id.
						// When none matches, handling ends here with thumbnailBusy cleared.
						String hookIndex = (String)findKeyByValue(thumbnailQueue, Integer.valueOf(Integer.parseInt(hookKey.substring(21))));
						String bookIdStr = "bookIdQueue remove key = " + hookIndex;

						if(hookIndex == null) {
							thumbnailBusy = false;
							return;
						}
						thumbnailQueue.remove(hookIndex);
					}
					// Clearing the busy flag lets downloadNextThumbnail send the next link
					// request.
					thumbnailBusy = false;
					downloadNextThumbnail();
			} else if(hookKey == "syncMyBooks") {

				// Pending thumbnails are dropped; the reloadBooks after a successful sync queues
				// again whatever is still missing.
				thumbnailQueue.clear();
				String dbg1 = "---- syncMyBooks success: " + success + "," +
				              "message :" + message; GlobalVariables.logDebug();
				if(success){
					try {
						// update 1 means the server sent changed data; any other value means the
						// shelf is already current.
						if (jsonObjRecv.getInt("update") == 1) {
							Integer.valueOf(0);
							JSONObject data = jsonObjRecv.getJSONObject("data");
							String version = data.getString("version");
							Integer.valueOf(data.getInt("count"));
							JSONArray bookList = data.getJSONArray("books");

							int bundleType = data.optInt("bundle_type");

							String userName = GlobalVariables.userProfile.name;

							// bundle_type is stored only when the user already has a row in users.
							SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();
							Cursor cursor = db.rawQuery("SELECT * FROM users WHERE user_name = ?",
							                            new String [] { userName });
							if(cursor.moveToFirst() != false) {
								String dbg2 = "rows = " + cursor.getCount();
								cursor.close();
								db.close();
								db = GlobalVariables.databaseHelper.getWritableDatabase();
								db.execSQL("UPDATE users SET bundleType = ? WHERE user_name = ?;",
								           new Object[] { String.valueOf(bundleType), userName });

								db.close();
								GlobalVariables.userProfile.selected = bundleType;
							} else {
								cursor.close();
								db.close();
							}

							GlobalVariables.mainTabActivity.showEditButton();

							// Each book in the reply is updated in mybooks for this user, or
							// inserted if absent.
							for(int i = 0; i < bookList.length(); i++) {
								JSONObject row = bookList.getJSONObject(i);
								String dbgMsg = "bookRow = " + row.toString(2);
								int bookId = row.getInt("book_id");
								String title = row.getString("book_name");
								String author = row.getString("book_author");
								int publisherId = row.optInt("publisher_id");
								String publisherName = row.getString("publisher_name");
								int categoryId = row.optInt("category_id");
								String categoryName = row.getString("category_name");
								int isSample = row.getInt("is_sample");
								int bookFileSize = row.optInt("book_file_size");
								int bookFileCount = row.optInt("book_file_count");
								int sampleFileSize = row.optInt("sample_file_size");
								int sampleFileCount = row.optInt("sample_file_count");
								int bookEdition = row.optInt("book_edition");
								String buyDate = row.getString("buy_date");
								String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
								// A buy date that is missing, is 0 or lies after the device clock
								// becomes the current time. String comparison works here because
								// the yyyy-MM-dd HH:mm:ss form sorts in time order.
								if(buyDate == null || buyDate.equals("0") || buyDate.compareTo(now) > 0)
									buyDate = now;

								row.getString("book_related");
								row.optDouble("book_cover_price");
								row.optDouble("book_baht_price");
								row.optDouble("book_dollar_price");
								row.optDouble("book_ratings");
								String file_type = row.getString("file_type");
								int hasStruct = row.getInt("has_struct");

								int packSize = row.optInt("pack_size");
								String book_thumbnail_path = row.getString("book_thumbnail_path");

								String book_related = row.getString("book_related");
								String book_related_score = row.getString("book_related_score");

								int subsId = row.optInt("subs_id");
								String subsName = row.optString("subs_name");
								int bookIdOffset = row.optInt("book_id_offset");
								int invertReadDirection = row.optInt("invert_read_direction",0);

								if(thumbnailPaths == null) {
									thumbnailPaths = new TreeMap();
								}
								// Kept for downloadNextThumbnail, which uses this path before
								// falling back to a link request.
								thumbnailPaths.put(bookId,book_thumbnail_path);

								// Full books store bookFileCount as their page count; samples
								// (is_sample 1) keep sample_file_count. The value goes into
								// page_count, which reloadBooks turns into totalPages for pack
								// counting.
								if(isSample != 1)
									sampleFileCount = bookFileCount;

								SQLiteDatabase readDB = GlobalVariables.databaseHelper.getReadableDatabase();
								String val = String.valueOf(bookId);

								Cursor c = readDB.rawQuery("SELECT * FROM mybooks WHERE user_name = ? and book_id = ?",
								                           new String [] { GlobalVariables.userProfile.name, val });
								if(c.moveToFirst() != false) {
									String dbg3 = "rows = " + c.getCount();
									int hasNewEdition;
									// Column 2 of the stored row is compared with the incoming
									// edition. A higher server edition sets has_new_edition,
									// deletes the downloaded folder and drops the book from
									// downloadQueue.
									if(c.getInt(2) < bookEdition) {
										hasNewEdition = 1;
										File targetRemoveDir = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + val);
										String dbg4 = "book remove:" + targetRemoveDir;
										if(targetRemoveDir.isDirectory() == true) {
											GlobalVariables.deleteRecursively(targetRemoveDir);
										}

										for(int m = 0; m < downloadQueue.size(); m++) {
											if(((Integer)downloadQueue.get(m)).intValue() == bookId) {
												downloadQueue.remove(m);
											}
										}
									} else {
										hasNewEdition = 0;
									}
									int tmpIsSample = c.getInt(c.getColumnIndex("is_sample"));

									int isActive = c.getInt(c.getColumnIndex("is_active"));

									// A change between sample and full book also deletes the files
									// and forces is_active to 1, which puts the book back on the
									// shelf.
									if(isSample != tmpIsSample) {
										isActive = 1;
										File targetRemoveDir = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + val);
										String dbg4 = "book remove:" + targetRemoveDir;
										if(targetRemoveDir.isDirectory() == true) {
											GlobalVariables.deleteRecursively(targetRemoveDir);
										}
									}

									c.close();
									readDB.close();
									db = GlobalVariables.databaseHelper.getWritableDatabase();

									// For an existing row, every field from the reply is written,
									// keyed by user and book id.
									db.execSQL("UPDATE mybooks SET book_edition = ?,book_name = ?,author = ?,publisher_id = ?,publisher_name = ?,category_id = ?,category_name = ?,is_sample = ?,book_filesize = ?,page_count = ?,sample_filesize = ?,buy_date = ?,pack_size = ?, has_new_edition = ?, file_type = ?, has_struct = ?, is_active = ?,related_book = ?,related_score = ?,subs_id = ?,subs_name = ?,book_id_offset = ?,invert_read_direction = ? WHERE user_name = ? AND book_id = ?",
									 new Object[] { bookEdition, title, author, publisherId, publisherName, categoryId, categoryName, isSample, bookFileSize, sampleFileCount, sampleFileSize, buyDate, packSize, hasNewEdition, file_type,hasStruct, isActive,book_related,book_related_score,subsId,subsName,bookIdOffset,invertReadDirection,
					                               GlobalVariables.userProfile.name, bookId });

									db.close();

								} else {

									c.close();
									readDB.close();
									db = GlobalVariables.databaseHelper.getWritableDatabase();

									// A new book starts at page 0, or at the last page of its
									// count when invert_read_direction is 1: 30 pages gives page
									// 29.
									int startPage = 0;
									if(invertReadDirection == 1) startPage = sampleFileCount - 1;

									GlobalVariables.logDebug();

									db.execSQL("INSERT INTO mybooks (user_name,book_id,book_edition,book_name,author,publisher_id,publisher_name,category_id,category_name,is_sample,book_filesize,page_count,sample_filesize,buy_date,pack_size,file_type,has_struct,related_book,related_score,subs_id,subs_name,book_id_offset,invert_read_direction,current_page) VALUES (?,?,?,?,?\t,?,?,?,?,?\t,?,?,?,?,?\t,?,?,?,?,?\t,?,?,?,?)",
									new Object[] { GlobalVariables.userProfile.name, bookId, bookEdition, title, author, publisherId,
					                               publisherName, categoryId, categoryName, isSample, bookFileSize, sampleFileCount, sampleFileSize, buyDate, packSize, file_type,hasStruct,book_related,book_related_score,subsId,subsName,bookIdOffset,invertReadDirection, startPage});

									db.close();
								}

								// A bought (non-sample) book is removed from this user's wishlist.
								if(isSample == 0) {
									readDB = GlobalVariables.databaseHelper.getReadableDatabase();
									c = readDB.rawQuery("SELECT * FROM wishlist WHERE user_name = ? AND book_id = ?",
									                    new String [] { GlobalVariables.userProfile.name,
									                                    ""+bookId});
									if(c.moveToFirst() != false) {
										c.close();
										readDB.close();

										readDB = GlobalVariables.databaseHelper.getReadableDatabase();
										readDB.execSQL("DELETE FROM wishlist WHERE user_name = ? AND book_id = ?",
										               new Object [] { GlobalVariables.userProfile.name,
										                               bookId });

										readDB.close();
									} else {
										c.close();
										readDB.close();
									}
								}
							}

							// The version is saved only after every book was written, so a JSON
							// error midway keeps the old version and the next check syncs again.
							db = GlobalVariables.databaseHelper.getWritableDatabase();
							db.execSQL("UPDATE users SET mybooks_version = ? WHERE user_name = ?;",
							           new Object[] { version, GlobalVariables.userProfile.name });

							db.close();
							GlobalVariables.userProfile.count = Integer.parseInt(version);
							reloadBooks();
						} else {
							showToast("My Shelf is up to date.");
							reloadBooks();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// Reached after both the update and the no-update path; dismisses the sync
					// dialog.
					boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
					if(isLandscape == false && progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
				} else {
					// The server refused the sync; an invalid token sends the user to login.
					if("MYBOOKInvalidToken".equals(message)) {
						showConnectionError();
					}
					boolean isLandscape = (getResources().getConfiguration().orientation ==
					                       Configuration.ORIENTATION_LANDSCAPE);
					if(isLandscape == false && progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			} else if(hookKey == "userLogout") {
				// Reply to signOut.
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// On success, the stored tokens are blanked, push registration is marked off and
				// the login screen replaces this one.
				if(success) {
					showToast(message);
					Intent intent = new Intent(this,
					                           AskbookandroidActivity.class);
					GlobalVariables.logInfo();
					startActivityForResult(intent, 0);
					SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();
					db.execSQL("UPDATE users SET enc_token = \"\" , device_token = \"\" WHERE user_name = ?;",
					           new Object[] { GlobalVariables.userProfile.name });

					db.close();
					GlobalVariables.userProfile.label = "";

					GcmHelper.setRegistered(this, false);
					GlobalVariables.logDebug();
					finish();
				} else {
					showAlert("Logout Fail!", message);
				}
			}
		}
	}

	public final boolean isBookListEmpty() {
		return books.isEmpty();
	}

	public final boolean getSkipSync()
	{
		return skipSync;
	}

	public final void setSkipSync(boolean skipSync) {
		this.skipSync = skipSync;
	}

	public final boolean getInArchive() {
		return inArchive;
	}

	public final boolean getNeedsRefresh() {
		return needsRefresh;
	}

	public final void setCurrentBookId(int val) {
		selectedBookId = val;
	}

	/**
	 * Decides what to do when the tab is shown again. If a refresh is due, no dialog is showing
	 * and syncing is allowed, it asks the server for its version. If a refresh is due otherwise,
	 * it reloads locally and clears the flag. If no refresh is due, it still asks the server
	 * unless skipSync is set.
	 */
	public final void refreshIfNeeded() {
		GlobalVariables.logDebug();
		boolean isProgressed = false;
		if(progressDialog != null) { isProgressed = progressDialog.isShowing(); }
		else { isProgressed = false; }
		if(needsRefresh && (isProgressed  == false) && (skipSync  == false)) {
			GlobalVariables.logDebug();
			requestMyBooksValidation();
		} else if(needsRefresh) {
			GlobalVariables.logDebug();

			reloadBooks();
			needsRefresh = false;
		} else if(skipSync  == false) {
			GlobalVariables.logDebug();
			requestMyBooksValidation();
		}
	}

	public final boolean isEditMode() {
		return editMode;
	}

	/**
	 * Flips editMode. refreshEditMode then also stops any running download and clears the
	 * selection.
	 */
	public final void toggleEditMode() {
		if(editMode == false)
			editMode = true;
		else
			editMode = false;

		refreshEditMode();
	}

	/**
	 * Only sets needsRefresh; refreshIfNeeded acts on it later.
	 */
	public final void markNeedsRefresh(boolean skipSync) {

		needsRefresh = true;
	}

	/**
	 * Static accessors that give code outside this class the move button and dialog.
	 */
	public static Button getMoveButton(MyBookActivity activity) { return activity.moveButton; }

	public static Dialog getMoveDialog(MyBookActivity activity) { return activity.moveDialog; }

	/**
	 * Ends the download of bookId. If it is the current book, it is removed and the next queued
	 * book, if any, starts through startBookDownload. If it is queued but not current, it is only
	 * removed. In every case the views are redrawn and the wake lock released.
	 */
	public final void finishDownload(int bookId) {
		downloadStarted = false;
		if(downloadQueue == null) {
			downloadQueue = new ArrayList();
		}
		int len = downloadQueue.size();
		for(int i = 0; i < len; i++) {
			if(((Integer)downloadQueue.get(i)).intValue() == bookId) {
				// Here removeFromDownloadQueue resets currentDownloadId to -99, which lets the
				// next book become current when its server check returns.
				if(currentDownloadId == bookId) {
					removeFromDownloadQueue(bookId);
					if(downloadQueue.size() > 0 )
						startBookDownload(((Integer)downloadQueue.get(0)).intValue());
				} else {
					removeFromDownloadQueue(bookId);
				}
				break;
			}
		}

		if(listMode) {
			listAdapter.notifyDataSetChanged();
		} else {
			gridAdapter.notifyDataSetChanged();
		}

		if(wakeLock != null && wakeLockHeld == true) {
			wakeLockHeld = false;
			wakeLock.release();
		}
	}

	/**
	 * Blocking request, with a 6 second timeout, for a book's struct text. Without a connection,
	 * or when serverOnline is false, it sends nothing and returns null, which callers treat as
	 * failure.
	 */
	private String fetchBookStruct(int bookId) {
		String bookStructSync = null;
		if(isNetworkAvailable() == false) {
			if ("NIP".equals("ASK")) {
				showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			} else {
				showToast("No internet connection detected. Cannot download book");
			}
		} else if(GlobalVariables.isLoading == false) {
			showToast("Unable to connect server. Cannot download book");
		} else {

			JSONObject jsonObjSend = new JSONObject();
			try {
				String t = GlobalVariables.userProfile.label;
				int id = bookId;
				jsonObjSend.put("token", t);
				jsonObjSend.put("book_id", id);
				String dbgSend = jsonObjSend.toString(2);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			bookStructSync = postRequest("https://www.shop.example/private/store/api/released/index.php", "MyBook",
			                             "bookStructDownload", jsonObjSend, 6000);

			String dbgMsg = "bookStructDownloadSync result: '" + bookStructSync + "'";
			GlobalVariables.logDebug();
		}

		return bookStructSync;
	}

	/**
	 * Begins downloading a book. The server check is sent asynchronously, and its reply in
	 * onHookPair queues the id and fetches packs. Meanwhile, a book with a struct (marked) either
	 * requests its struct file or starts fetching media from the saved one. Offline, every queued
	 * download is dropped.
	 */
	public final void startBookDownload(int bookId) {
		boolean isOnline = isNetworkAvailable();
		if(isOnline == false) {

			if ("NIP".equals("ASK")) {
				showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			} else {
				showToast("No internet connection. Cannot download this book");
			}
			clearDownloadQueue();
			return;
		}
		boolean isLandscape = (getResources().getConfiguration().orientation ==
		                       Configuration.ORIENTATION_LANDSCAPE);
		if(isLandscape == false) {
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = ProgressDialog.show(this, "My Shelf",
			                                     "Initial download books...Please wait.", true, false);
		}

		// onHookPair takes the book id back out of this key.
		String mebTestKey = "isMebValid/startDownloadAndRender/"+bookId;

		JSONObject jsonObjSend = new JSONObject();
		try {
			String t = "input";
			jsonObjSend.put("mebtest", t);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		new ApiRequestTask(mebTestKey,
		                   "Users", "isServerValid", jsonObjSend, MyBookActivity.this, false,3000).execute("https://www.shop.example/private/store/api/released/index.php");

		// books is searched by type, which holds the book id; a book absent from the current list
		// gets no struct handling.
		Iterator i = books.iterator();
		while(i.hasNext()) {
			BookEntry book = (BookEntry)i.next();
			if(bookId == book.type) {
				String bookFolderPath = StoragePaths.tmbDir + GlobalVariables.userProfile.name +
				                        File.separator + book.dirName + "/";

				if(book.marked == true) {
					File structFile = new File(bookFolderPath + "structmeb.structmeb");
					// If no struct is saved, it is requested; the bookStructDownload reply saves
					// it and starts the media download.
					if(structFile.exists() == false) {
						if(isNetworkAvailable() == false) {

							if ("NIP".equals("ASK")) {
								showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
							} else {
								showToast("No internet connection detected. Cannot download book");
							}
							return;
						}

						if(GlobalVariables.isLoading == false) {
							showToast("Unable to connect server. Cannot download book");
							return;
						}

						JSONObject jsonObjSend2 = new JSONObject();
						try {
							String t = GlobalVariables.userProfile.label;
							int id = book.type;
							jsonObjSend2.put("token", t);
							jsonObjSend2.put("book_id", id);
							String dbgSend = jsonObjSend2.toString(2);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String bookStructDownloadKey = "bookStructDownload/" + book.type;
						new ApiRequestTask(bookStructDownloadKey, "MyBook", "bookStructDownload", jsonObjSend2, MyBookActivity.this, false).execute("https://www.shop.example/private/store/api/released/index.php");

					} else {
						int pageAt = 0;
						if(book.starred == true) {
							if(book.totalPages < 0) {
								pageAt = 0;
							} else {
								pageAt = book.totalPages;
							}
						}
						this.startStructDownload(bookFolderPath, pageAt);
					}
				}
				break;
			}
		}
	}

	/**
	 * Opens a book in its viewer. First it reads the stored row to decide whether the server must
	 * be reached: a new edition, a missing book folder or no stored option key each require it.
	 * For a book with a struct, the media download starts, with a blocking struct fetch if needed.
	 * The viewer starts only when canOpen holds, and file_type chooses which viewer.
	 */
	public final void openBook(int bookId) {
		GlobalVariables.logInfo();
		SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM mybooks WHERE user_name = ? AND book_id = ?;",
		                            new String[] { GlobalVariables.userProfile.name, String.valueOf(bookId) });
		cursor.moveToFirst();
		boolean hasStruct = false;
		String fileType = "meb";
		boolean needsServerCheck = false;
		while(cursor.isAfterLast() == false) {
			boolean hasNewEdition = cursor.getInt(cursor.getColumnIndex("has_new_edition")) != 0;
			cursor.getInt(cursor.getColumnIndex("is_new"));
			if(cursor.getInt(cursor.getColumnIndex("has_struct")) != 0) {
				hasStruct = true;
			} else {
				hasStruct = false;
			}
			fileType = cursor.getString(cursor.getColumnIndex("file_type"));
			String dbgMsg = "columnIndex=" + cursor.getColumnIndex("file_type") + ", fileType:" + fileType;
			GlobalVariables.logDebug();
			String encOptKey = cursor.getString(cursor.getColumnIndex("enc_optkey"));
			// The option key counts as present unless it is null, the text null or empty;
			// requestDownloadStart stores it.
			boolean hasOptKey = encOptKey != null && !"null".equals(encOptKey) && !"".equals(encOptKey);
			boolean hasFolder = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name
			                             + File.separator + String.valueOf(bookId)).isDirectory();
			if(hasNewEdition || !hasFolder || !hasOptKey) {
				needsServerCheck = true;
			}
			cursor.moveToNext();
		}
		cursor.close();
		db.close();

		boolean canOpen;
		if(needsServerCheck) {
			if(isNetworkAvailable() == false) {
				if ("NIP".equals("ASK")) {
					showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
				} else {
					showToast("No internet connection. Cannot download this book");
				}
				canOpen = false;
			} else {
				// checkServerValid runs before serverOnline is read, so the flag reflects this
				// attempt.
				checkServerValid();
				if(GlobalVariables.isLoading == false) {
					showToast("Unable to connect to server. Cannot download this book");
					canOpen = false;
				} else {
					canOpen = true;
				}
			}
		} else {
			canOpen = true;
		}

		if(hasStruct) {
			BookEntry book = null;
			Iterator i = books.iterator();
			while(i.hasNext()) {
				BookEntry entry = (BookEntry)i.next();
				if(entry.type == bookId) {
					book = entry;
					break;
				}
			}
			if(book != null) {
				String bookFolderPath = StoragePaths.tmbDir + GlobalVariables.userProfile.name +
				                        File.separator + book.type + "/";
				String dbgMsg = "before open book ----- bookFolderPath: " + bookFolderPath;
				GlobalVariables.logDebug();
				int pageAt = 0;
				if(book.starred == true) {
					if(book.totalPages < 0) {
						pageAt = 0;
					} else {
						pageAt = book.totalPages;
					}
				}
				if(book.marked) {
					if(new File(bookFolderPath + "structmeb.structmeb").exists()) {
						startStructDownload(bookFolderPath, pageAt);
					} else {
						if(progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Blocking fetch under a dialog; a null reply cancels opening.
						progressDialog = ProgressDialog.show(this, "Loading", "Please wait...", true, false);
						String structStr = fetchBookStruct(book.type);
						progressDialog.dismiss();
						GlobalVariables.logDebug();
						if(structStr == null) {
							showToast("Cannot download media file");
							canOpen = false;
						} else {
							GlobalVariables.writeStringToFile(new StringBuilder(structStr),
							                            bookFolderPath + "structmeb.structmeb");
							startStructDownload(bookFolderPath, pageAt);
						}
					}
				}
			}
		}

		if(canOpen) {
			// Edit mode ends and downloads stop before the viewer starts.
			resetEditMode(true);
			clearDownloadQueue();
			Intent intent;
			// file_type mpub opens the epub viewer. Any other type opens the PDF viewer, which is
			// told whether the book has a struct.
			if(fileType.contentEquals("mpub")) {
				GlobalVariables.logInfo();
				intent = new Intent(getApplicationContext(), ASKEpubViewerActivity.class);
				intent.putExtra("bookId", bookId);
			} else {
				GlobalVariables.logInfo();
				intent = new Intent(getApplicationContext(), ASKPdfViewerActivity.class);
				intent.putExtra("bookId", bookId);
				intent.putExtra("hasStruct", hasStruct);
			}
			startActivityForResult(intent, 0);
			// Set so the next refreshIfNeeded after the viewer closes reloads the list.
			needsRefresh = true;
		}
	}

	/**
	 * Asks for confirmation before a permanent delete, and needs a connection because deletion
	 * goes through the server. forceDelete deletes the whole edit-mode selection through
	 * moveBooks(2); otherwise deleteCurrentBook deletes the context-menu book.
	 */
	public final void confirmDeleteBooks(boolean forceDelete) {

		if(isNetworkAvailable() == false) {

			if ("NIP".equals("ASK")) {
				showToast("No internet connection. Book cannot be deleted. \n \u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e25\u0e1a\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e44\u0e14\u0e49 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2a\u0e31\u0e0d\u0e0d\u0e32\u0e13\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15");
			} else {
				showToast("No internet connection. Cannot delete this book");
			}
			return;
		}

		String alertMsg = "Are you sure that you want to permanently delete this book? This action CANNOT be undone. \n\n\u0e01\u0e32\u0e23\u0e25\u0e1a\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e08\u0e32\u0e01 archive \u0e08\u0e30\u0e17\u0e33\u0e43\u0e2b\u0e49\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e2b\u0e32\u0e22\u0e44\u0e1b\u0e16\u0e32\u0e27\u0e23 \u0e41\u0e25\u0e30\u0e04\u0e38\u0e13\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e19\u0e33\u0e01\u0e25\u0e31\u0e1a\u0e21\u0e32\u0e2d\u0e48\u0e32\u0e19\u0e44\u0e14\u0e49\u0e2d\u0e35\u0e01 \u0e41\u0e19\u0e48\u0e43\u0e08\u0e27\u0e48\u0e32\u0e04\u0e38\u0e13\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e25\u0e1a\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e19\u0e35\u0e49";
		String alertTitle = "Permanently delete book confirmation";
		String positiveButtonTxt = "Ok";
		String negativeButtonTxt = "Cancel";
		if ("NIP".equals("ASK")) {
			alertMsg = "Are you sure that you want to permanently delete selected book(s)? This action CANNOT be undone. \n\n \u0e04\u0e38\u0e13\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e17\u0e35\u0e48\u0e08\u0e30\u0e25\u0e1a\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e19\u0e35\u0e49\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48 \u0e40\u0e21\u0e37\u0e48\u0e2d\u0e25\u0e1a\u0e41\u0e25\u0e49\u0e27\u0e08\u0e30\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e19\u0e33\u0e01\u0e25\u0e31\u0e1a\u0e21\u0e32\u0e44\u0e14\u0e49 ";
			alertTitle = "WARNING";
			positiveButtonTxt = "Yes";
			negativeButtonTxt = "No";
		}

		final boolean finalForceDelete = forceDelete;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(alertTitle);
		builder.setIcon(R.drawable.logo2);
		builder.setMessage(alertMsg);
		builder.setPositiveButton(positiveButtonTxt, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (finalForceDelete) {
					moveBooks(2);
				} else {
					deleteCurrentBook();
				}
			}
		});
		builder.setNegativeButton(negativeButtonTxt, null);
		builder.show();
	}

	/**
	 * Shown when the server rejects the token; pressing Ok leads to returnToLogin.
	 */
	private void showConnectionError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Connection Error");
		builder.setIcon(R.drawable.logo2);
		builder.setMessage("User's connect lost,please login again.\n\n \u0e01\u0e32\u0e23\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e02\u0e31\u0e14\u0e02\u0e49\u0e2d\u0e07 \u0e01\u0e23\u0e38\u0e13\u0e32 login \u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				returnToLogin();
			}
		});
		builder.show();
	}

	// Clears the stored session and returns to the login screen.
	void returnToLogin() {
		// The login activity is started first, then the tokens are cleared and this activity
		// finishes.
		Intent intent = new Intent(MyBookActivity.this,
		                           AskbookandroidActivity.class);
		GlobalVariables.logInfo();
		startActivityForResult(intent, 0);
		SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();
		db.execSQL("UPDATE users SET enc_token = \"\" , device_token = \"\" WHERE user_name = ?;",
		           new Object[] { GlobalVariables.userProfile.name });

		db.close();
		GlobalVariables.userProfile.label = "";

		GcmHelper.setRegistered(MyBookActivity.this, false);
		GlobalVariables.logDebug();
		finish();
	}

	/**
	 * Applies a move to every book selected in the adapter of the current mode. page 2 deletes the
	 * books on the server and then locally; page 0 archives and page 1 restores them by writing
	 * page into is_active. An empty selection does nothing. Ends with a reload.
	 */
	public final void moveBooks(int page) {
		ArrayList items;
		if(listMode)
			items = listAdapter.getSelectedItems();
		else
			items = gridAdapter.getSelectedItems();
		if(items == null || items.size() == 0)
			return;

		if(page == 2) {
			JSONObject jsonObjSend = new JSONObject();
			JSONArray jsonArrBookOrder = new JSONArray();

			Iterator it = items.iterator();
			int index = 0;
			// Builds the SQL id list in parentheses while the same ids go into the JSON array; ids
			// 5 and 9 give (5,9). Only integers are concatenated.
			String listItemIds = "(";

			while(it.hasNext()) {
				BookEntry entry = (BookEntry)it.next();
				listItemIds += entry.type + ",";
				try {
					jsonArrBookOrder.put(index, entry.type + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				index++;
			}

			if (listItemIds.endsWith(",")) {
				int len = listItemIds.length();
				listItemIds = listItemIds.substring(0, len - 1) + ")";
			} else {
				listItemIds += ")";
			}

			try {
				String t = GlobalVariables.userProfile.label;
				jsonObjSend.put("token", t);
				jsonObjSend.put("book_id_list", jsonArrBookOrder);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String dbgMsg4 = "deleteFromMyBook ---- jsonArrBookOrder " + jsonArrBookOrder; GlobalVariables.logDebug();

			// Blocking request with a 5 second timeout; a reply that is not the expected JSON
			// leaves success false.
			String result = postRequest("https://www.shop.example/private/store/api/released/index.php",
			                            "MyBook", "deleteFromMyBook", jsonObjSend, 5000);

			Boolean success = false;
			try {
				JSONObject status = new JSONObject(result).getJSONObject("status");
				String message = status.getString("message");
				success = (Boolean)status.get("success");
				String dbgMsg = "success = " + success;
				String dbgMsg2 = "message = " + message;

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Local files and rows are removed only after the server confirms the delete.
			if(success == true) {
				it = items.iterator();
				while(it.hasNext()) {
					BookEntry entry = (BookEntry)it.next();
					File file = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + entry.type);
					if(file.isDirectory() == true) {
						GlobalVariables.clearDirectory(file);
					}
				}
				SQLiteDatabase readDB = GlobalVariables.databaseHelper.getReadableDatabase();

				String sql = "DELETE FROM mybooks WHERE user_name = ? AND book_id IN " + listItemIds + ";";
				String dbg3 = "sql " + sql; GlobalVariables.logDebug();
				readDB.execSQL(sql, new Object[] { GlobalVariables.userProfile.name });
				readDB.close();
			}

		} else {
			// Archiving (page 0) clears the downloaded files; restoring keeps them.
			String listItemIds = "(";
			Iterator it = items.iterator();
			while(it.hasNext()) {
				BookEntry entry = (BookEntry)it.next();
				listItemIds += entry.type + ",";
				if(page == 0) {
					File file = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + entry.type);
					if(file.isDirectory() == true) {
						GlobalVariables.clearDirectory(file);
					}
				}
			}

			if(listItemIds.endsWith(",")) {
				int len = listItemIds.length();
				listItemIds = listItemIds.substring(0, len - 1) + ")";
			} else {
				listItemIds += ")";
			}
			String dbgMsg = "bookId to move " + listItemIds; GlobalVariables.logDebug();

			SimpleDateFormat sdf;
			Calendar c = Calendar.getInstance();
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String currentTime = sdf.format(c.getTime());

			SQLiteDatabase readDB = GlobalVariables.databaseHelper.getWritableDatabase();
			// page becomes is_active directly. reloadBooks shows rows with 1 on the shelf and rows
			// with 0 in the archive.
			String sql = "UPDATE mybooks SET is_active = " + page + " , last_open_date  = ? WHERE user_name = ? AND book_id IN " + listItemIds + ";";
			readDB.execSQL(sql, new Object[] { currentTime, GlobalVariables.userProfile.name });
			readDB.close();

			String dbg3 = "SQL: 'UPDATE mybooks SET is_active = " + page + " , last_open_date  = \"" + currentTime
			              + "\" WHERE user_name = \"" + GlobalVariables.userProfile.name + "\" AND book_id IN " + listItemIds + ";'";
			GlobalVariables.logDebug();
		}

		reloadBooks();

		if(listMode) {
			listAdapter.notifyDataSetChanged();
		} else {
			gridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Applies the stored view mode again, and applyViewMode reloads. When the search box is empty,
	 * a fresh adapter is then bound over allBooks, so the list shows unfiltered.
	 */
	@Override
	protected void onResume() {
		String str7 = getClass().getName() +" ---- onResume";
		GlobalVariables.logDebug();

		getApplicationContext();
		InputMethodManager imm2 = (InputMethodManager)
		                          getSystemService(Context.INPUT_METHOD_SERVICE);
		imm2.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		if(GlobalVariables.userProfile!=null)
		{
			listMode = GlobalVariables.userProfile.enabled;
		}

		applyViewMode();

		if(searchBox != null && "".equals(searchBox.getText().toString()) && allBooks != null && listView != null && gridView != null) {
			books = allBooks;

			if(books != null) {
				BookItem[] bE = (BookItem[])books.toArray(new BookItem[books.size()]);
				if(listMode) {
					listAdapter = new BookListAdapter2(this, bE);

					listAdapter.selectionMode = editMode;
					listAdapter.readOnly = inArchive;

					listView.setAdapter(listAdapter);
					listView.requestFocus();
				} else {
					gridAdapter = new GridBookAdapter(this,bE);
					gridAdapter.selectionMode = editMode;
					gridAdapter.readOnly = inArchive;

					gridView.setAdapter(gridAdapter);
					gridView.requestFocus();
				}
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Leaving the tab empties the search, so coming back shows all books.
		if (searchBox.getVisibility() == View.VISIBLE) {
			searchBox.setText("");
			getApplicationContext();
			InputMethodManager imm = (InputMethodManager)
			                         getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		}
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child activity that returns with MYBOOKInvalidToken leads to sign-out.
		if(resultCode == Activity.RESULT_OK && data != null && "MYBOOKInvalidToken".equals(data.getStringExtra("message"))) {
			signOut();
		}
	}

	/**
	 * Sends the logout request, which needs a connection and a server last seen online. The
	 * userLogout branch of onHookPair handles the reply.
	 */
	public final void signOut() {
		boolean isOnline = isNetworkAvailable();
		if(isOnline == false) {

			if ("NIP".equals("ASK")) {
				showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			} else {
				showToast("No internet connection detected. Cannot log out");
			}
			return;
		}

		if(GlobalVariables.isLoading == false) {
			showToast("Unable to connect server. Cannot log out");
			return;
		}

		boolean isLandscape = getResources().getConfiguration().orientation ==
		                      Configuration.ORIENTATION_LANDSCAPE;
		if(isLandscape == false) {
			if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			progressDialog = ProgressDialog.show(this, "Logout", "Signing out...", true, false);
		}

		JSONObject jsonObjSend = new JSONObject();
		try {
			String t = GlobalVariables.userProfile.label;
			jsonObjSend.put("token", t);
			String dbgSend = jsonObjSend.toString(2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new ApiRequestTask("userLogout", "Users", "userLogout", jsonObjSend, MyBookActivity.this, false).execute("https://www.shop.example/private/store/api/released/index.php");
	}

	@Override
	protected void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);
		b.putBoolean("isInArchive", inArchive);
	}

	/**
	 * Rebuilds the shown list from the mybooks table. Each row for this user, tab and subscription
	 * filter becomes a BookEntry, queued for a thumbnail if its file is missing. The list is then
	 * filtered by the search text, sorted and bound to a new adapter for the current mode. It also
	 * switches between the empty text and the controls, starts the thumbnail chain and clears
	 * needsRefresh.
	 */
	public final void reloadBooks() {
		if(GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
		}

		GlobalVariables.loadShelfIds();

		SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();
		String userName = GlobalVariables.userProfile.name;
		// Shelf rows have is_active 1, archive rows 0.
		String isActive = Integer.toString(this.inArchive ? 0 : 1);
		if(userName == null) userName = "";
		if(isActive == null) isActive = "0";
		String subsFilterSql = "";
		// subsFilterSql is one of two fixed texts; in SQLite, == tests equality.
		if(this.subsFilter == 1) {
			subsFilterSql = " and subs_id == 0 ";
		} else if(this.subsFilter == 2) {
			subsFilterSql = " and subs_id != 0 ";
		}
		Cursor cursor = db.rawQuery("SELECT * FROM mybooks WHERE user_name = ? and is_active = ?"+subsFilterSql,
		                            new String[] { userName, isActive });
		cursor.moveToFirst();

		// books is emptied in place. If it was the same list as allBooks, allBooks empties with it
		// until it is assigned again below.
		if(books == null) books = new ArrayList();
		else {
			books.removeAll(books);
		}
		while(cursor.isAfterLast() == false) {
			int bookId = cursor.getInt(cursor.getColumnIndex("book_id"));
			int bookEdition = cursor.getInt(cursor.getColumnIndex("book_edition"));
			String title = cursor.getString(cursor.getColumnIndex("book_name"));
			String author = cursor.getString(cursor.getColumnIndex("author"));
			int publisherId = cursor.getInt(cursor.getColumnIndex("publisher_id"));
			String publisherName = cursor.getString(cursor.getColumnIndex("publisher_name"));
			int categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
			String categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
			boolean isSample = cursor.getInt(cursor.getColumnIndex("is_sample")) != 0;
			int fileSize = cursor.getInt(cursor.getColumnIndex("book_filesize"));
			cursor.getInt(cursor.getColumnIndex("sample_filesize"));
			String buyDate = cursor.getString(cursor.getColumnIndex("buy_date"));
			int pageCount = cursor.getInt(cursor.getColumnIndex("page_count"));
			int currentPage = cursor.getInt(cursor.getColumnIndex("current_page"));
			boolean active = cursor.getInt(cursor.getColumnIndex("is_active")) != 0;
			boolean hasNewEdition = cursor.getInt(cursor.getColumnIndex("has_new_edition")) != 0;
			boolean isNew = cursor.getInt(cursor.getColumnIndex("is_new")) != 0;
			String downloadDate = cursor.getString(cursor.getColumnIndex("download_date"));
			String uploadDate = cursor.getString(cursor.getColumnIndex("last_open_date"));
			cursor.getString(cursor.getColumnIndex("local_buy_date"));
			int packSize = cursor.getInt(cursor.getColumnIndex("pack_size"));
			String fileType = cursor.getString(cursor.getColumnIndex("file_type"));
			boolean hasStruct = cursor.getInt(cursor.getColumnIndex("has_struct")) == 1;
			int subsId = cursor.getInt(cursor.getColumnIndex("subs_id"));
			String subsName = cursor.getString(cursor.getColumnIndex("subs_name"));
			boolean invertReadDirection = cursor.getInt(cursor.getColumnIndex("invert_read_direction")) != 0;

			// BookEntry fields hold: type the book id, count the edition, path the title, author
			// the author, rank the publisher id, hash the publisher name, position the category
			// id, folder the category name, starred the sample flag, readPage the file size,
			// totalPages page_count, viewCount current_page, downloaded has_new_edition, hidden
			// is_new, copies pack_size, summary file_type, marked has_struct, priority subs_id,
			// subgroup subs_name and locked invert_read_direction.
			BookItem born = new BookItem(bookId);
			born.type = bookId;
			born.count = bookEdition;
			born.path = title;
			born.author = author;
			born.rank = publisherId;
			born.hash = publisherName;
			born.position = categoryId;
			born.folder = categoryName;
			born.starred = isSample;
			born.readPage = fileSize;
			born.setTimestamp(buyDate);
			born.totalPages = pageCount;
			born.viewCount = currentPage;
			Boolean.valueOf(active);
			born.downloaded = hasNewEdition;
			born.hidden = isNew;
			born.modifiedDate = downloadDate;
			// A missing date, or 0, becomes an all-zero timestamp before updateLatest runs.
			if(born.modifiedDate == null || born.modifiedDate.equals("0"))
				born.modifiedDate = new String("0000-00-00 00:00:00");
			born.updateLatest();
			born.uploadDate = uploadDate;
			if(born.uploadDate == null || born.uploadDate.equals("0"))
				born.uploadDate = new String("0000-00-00 00:00:00");
			born.updateLatest();
			born.copies = packSize;
			born.summary = fileType;
			born.marked = hasStruct;
			born.priority = subsId;
			born.subgroup = subsName;
			born.locked = invertReadDirection;
			born.dirName = String.valueOf(bookId);
			// The adapters read the same row through BookItem's shelf fields.
			born.title = title;
			born.publisher = publisherName;
			born.isDownloaded = hasNewEdition;
			born.isEmpty = isSample;
			born.isNew = isNew;
			born.format = fileType;
			born.pageCount = pageCount;
			born.pagesPerPart = packSize;

			books.add(born);
			cursor.moveToNext();

			// A book joins the thumbnail queue only when its file is missing and its id is not yet
			// queued.
			File targetThumbnailFile = new File(StoragePaths.myBookThumbnailsDir + String.valueOf(bookId) + ".jpgmeb");

			if(targetThumbnailFile.exists() == false && !thumbnailQueue.containsValue(bookId)) {
				int dcounter = 0;
				// The counter keeps keys unique for books with the same buy date D: the keys are
				// D000, then D001 and D002. downloadNextThumbnail takes the greatest key, so the
				// latest buy date string comes first.
				DecimalFormat formatter = new DecimalFormat("000");
				while(thumbnailQueue.containsKey(buyDate + formatter.format(dcounter))) dcounter++;
				thumbnailQueue.put(buyDate + formatter.format(dcounter), bookId);
				String queueLog = "insert bookIDQueue " + bookId + " buyDate " + buyDate + formatter.format(dcounter);
			}
		}
		cursor.close();
		db.close();

		// allBooks holds the unfiltered list; books becomes a separate filtered list only when
		// search text is present.
		allBooks = books;

		if(searchBox != null) {
			books = filterBooks(searchBox.getText().toString(), allBooks);
		}

		String dbgLog = "before bookList.size " + books.size(); GlobalVariables.logDebug();
		// Sorting runs after filtering, so sortMode replaces the match order from filterBooks.
		sortBooks(sortMode);

		String dbgLog2 = "after bookList.size " + books.size(); GlobalVariables.logDebug();
		BookItem[] bookList = (BookItem[])this.books.toArray(new BookItem[this.books.size()]);
		String dbgLog3 = "after bookArray.length " + bookList.length; GlobalVariables.logDebug();
		// A new adapter is built each time, and the flags are copied so selection mode and archive
		// read-only survive the reload.
		if(listMode) {
			listAdapter = new BookListAdapter2(this, bookList);
			listAdapter.selectionMode = editMode;
			listAdapter.readOnly = inArchive;

			listView.setAdapter(listAdapter);
		} else {
			gridAdapter = new GridBookAdapter(this, bookList);
			gridAdapter.selectionMode = editMode;
			gridAdapter.readOnly = inArchive;

			gridView.setAdapter(gridAdapter);
		}
		// Click listeners go on both views, so switching modes needs no new registration.
		listView.setOnItemClickListener(new ShelfItemClickListener(this));
		gridView.setOnItemClickListener(new ArchiveItemClickListener(this));

		// With no books, the empty text shows, the filter and bottom bars hide, and edit mode ends
		// since nothing can be selected.
		if(bookList.length == 0) {
			if("ABC".equals("ASK") && GlobalVariables.userProfile.selected <= 0) {
				GlobalVariables.mainTabActivity.showEditButton();
			} else {
				GlobalVariables.mainTabActivity.updateEditButton();
			}
			emptyText.setVisibility(View.VISIBLE);
			if (!"NIP".equals("ASK"))
				firstSpinnerLayout.setVisibility(View.INVISIBLE);
			sortBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.INVISIBLE);
			if(editMode) {
				editMode  = false;
				refreshEditMode();
			}
		} else {
			GlobalVariables.mainTabActivity.showEditButton();
			emptyText.setVisibility(View.INVISIBLE);
			if ("NIP".equals("ASK")) {
				secondSpinnerLayout.setVisibility(View.VISIBLE);
				sortBar.setVisibility(View.VISIBLE);

			} else {
				firstSpinnerLayout.setVisibility(View.VISIBLE);
			}

			bottomBar.setVisibility(View.VISIBLE);
		}

		if(clearSearchButton != null){

			if(searchBox.getText() != null && !"".equals(searchBox.getText().toString()) && !"null".equals(searchBox.getText().toString())){
				clearSearchButton.setVisibility(View.VISIBLE);
			}else {
				clearSearchButton.setVisibility(View.GONE);
			}
			clearSearchButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View view) {
					searchBox.setText("");
					InputMethodManager imm = (InputMethodManager)
					                         getApplicationContext().getSystemService(
					                             Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
				}
			});
		}

		// The busy flag is cleared before starting, so a link request can go out even if an
		// earlier chain left it set.
		if (!thumbnailQueue.isEmpty()) {

			thumbnailBusy = false;

			downloadNextThumbnail();
		}
		needsRefresh = false;
	}

	/**
	 * Sorts books in place: 0 newest timestamp first, 1 with PathComparator (path holds the
	 * title), 2 with GroupTimestampComparator, 3 by rank, 4 by position. Any other value keeps the
	 * current order.
	 */
	public final void sortBooks(int sortType) {
		if(sortType == SORT_BY_TIMESTAMP_DESC) {
			Collections.sort(books, new TimestampDescComparator());
		} else if(sortType == SORT_BY_TITLE) {
			Collections.sort(books, new PathComparator());
		} else if(sortType == SORT_BY_GROUP) {
			Collections.sort(books, new GroupTimestampComparator());
		} else if(sortType == 3) {
			Collections.sort(books, new RankComparator());
		} else if(sortType == 4) { Collections.sort(books, new PositionComparator()); }
	}

	/**
	 * Stops all book downloads. It removes the current book first, which resets currentDownloadId
	 * and bookFolderUrl, then empties the rest, redraws and releases the wake lock.
	 */
	public final void clearDownloadQueue() {
		downloadStarted = false;
		if(downloadQueue != null) {
			int len = downloadQueue.size();
			for(int i = 0; i < len; i++) {
				if(currentDownloadId == ((Integer)downloadQueue.get(i)).intValue()) {
					removeFromDownloadQueue(((Integer)downloadQueue.get(i)).intValue());

					break;
				}
			}

			int len2 = downloadQueue.size();
			// Removes index 0 once per remaining entry. len2 is taken before any removal, so the
			// loop runs exactly that many times.
			for(int i = 0; i < len2; i++) {
				removeFromDownloadQueue(((Integer)downloadQueue.get(0)).intValue());
			}

			if(listMode)
				listAdapter.notifyDataSetChanged();
			else
				gridAdapter.notifyDataSetChanged();

			if(wakeLock != null && wakeLockHeld == true) {
				wakeLockHeld = false;
				wakeLock.release();
			}
		}
	}

	/**
	 * Handler for the sort toggle buttons. Pressing the already checked button checks it again, so
	 * one sort stays selected. Any other button is checked in the group, sets sortMode from its id
	 * and reloads the list.
	 */
	public void onToggleSort(View view) {
		if(sortGroup.getCheckedRadioButtonId() == view.getId()) {
			((ToggleButton)view).setChecked(true);

		} else {
			sortGroup.check(view.getId());

			switch(view.getId()) {
			case R.id.buttonRecent:
				sortMode = SORT_BY_TIMESTAMP_DESC;
				reloadBooks();
				break;
			case R.id.buttonTitle:
				sortMode = SORT_BY_TITLE;
				reloadBooks();
				break;
			case R.id.buttonAuthor:
				sortMode = SORT_BY_GROUP;
				reloadBooks();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Records the visible range for the thumbnail callback in onHookPair.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	                     int totalItemCount) {
		firstVisiblePosition = firstVisibleItem;
		visibleCount = visibleItemCount;
	}

	/**
	 * Handles the entry with the greatest key in thumbnailQueue. If the last sync gave a base
	 * path, it downloads path + small.gif to <id>.jpgmeb and removes the entry at once; the
	 * downloadThumbnailByUrl callback then calls this method again. Otherwise it asks the server
	 * for a link, one request at a time, and the entry is removed when the link reply arrives.
	 */
	private void downloadNextThumbnail() {
		if (thumbnailQueue.isEmpty() == false)
		{
			int popBookId = (Integer)thumbnailQueue.get(thumbnailQueue.lastKey());

			String book_thumbnail_path = null;
			if(thumbnailPaths != null) {
				book_thumbnail_path = (String)thumbnailPaths.get(popBookId);
			}
			// The path counts only when present and neither the text null nor empty.
			if(book_thumbnail_path != null && book_thumbnail_path.equals("null") == false && book_thumbnail_path.equals("") == false) {

				String message = "download book thumbnail from book_thumbnail_path " + thumbnailQueue.size() + " left."; GlobalVariables.logWarn();

				File dirThumbnail = new File(StoragePaths.myBookThumbnailsDir);
				String thumbnailPath = StoragePaths.myBookThumbnailsDir + popBookId + ".jpgmeb";

				boolean isDirExisted = dirThumbnail.isDirectory();
				if(isDirExisted == false)
				{
					String hasDirCreatedMsg = "hasDirCreated = " + dirThumbnail.mkdirs();
				}
				// A file already on disk is not downloaded again.
				if (new File(thumbnailPath).exists() == false)
				{
					String thumbnailUrl = book_thumbnail_path + "small.gif";

					new FileDownloadTask("downloadThumbnailByUrl/" +popBookId, thumbnailPath, this).execute(thumbnailUrl);
				}

				thumbnailQueue.remove(thumbnailQueue.lastKey());

			} else {
				String message = "getBookThumbnailLink bookid : " + popBookId;

				// While a link request is outstanding, calls do nothing; the reply clears the
				// flag.
				if (thumbnailBusy == false)
				{
					thumbnailBusy = true;

					JSONObject jsonObjSend2 = new JSONObject();
					try
					{
						String size = "small";
						jsonObjSend2.put("size", size);
						jsonObjSend2.put("book_id", popBookId);
						String dbgSend = jsonObjSend2.toString(2);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

					String getBookThumbnailLinkKey = "getBookThumbnailLink/" +popBookId;
					new ApiRequestTask(getBookThumbnailLinkKey,
					                   "MyBook", "getBookThumbnailLink", jsonObjSend2, MyBookActivity.this,
					                   false).execute("https://www.shop.example/private/store/api/released/index.php");

				}
			}
		}
	}

	/**
	 * Downloads a thumbnail from a URL in a link reply. hookKey must split on / into exactly two
	 * tokens, since the array has two slots: getBookThumbnailLink/57 gives book id 57. Nothing is
	 * downloaded when the file already exists.
	 */
	private void downloadThumbnail(String hookKey, String hookValue)
	{
		String dbgMsg = "downloadThumbnailByUrl : " + hookValue;

		StringTokenizer tokens = new StringTokenizer(hookKey, "/");
		String[] slashTokens = new String[2];

		int outerCount = 0;
		while (tokens.hasMoreElements())
		{
			slashTokens[outerCount] = tokens.nextToken();

			outerCount++;
		}
		String bookId = slashTokens[1];

		File dirThumbnail = new File(StoragePaths.myBookThumbnailsDir);
		String thumbnailPath = StoragePaths.myBookThumbnailsDir + bookId + ".jpgmeb";
		boolean isDirExisted = dirThumbnail.isDirectory();
		if(isDirExisted == false)
		{
			String hasDirCreatedMsg = "hasDirCreated = " + dirThumbnail.mkdirs();
		}
		if (new File(thumbnailPath).exists() == false)
		{
			new FileDownloadTask("downloadThumbnailByUrl/" +bookId, thumbnailPath, this).execute(hookValue);
		}
	}

	/**
	 * Passes the saved struct text of a book folder to MediaStruct together with pageAt and starts
	 * its media download. Without the struct file, it only logs a line.
	 */
	private void startStructDownload(String bookFolderPath, int pageAt)
	{
		String dbgMsg = "downloadBookMediaFile ---- " + bookFolderPath; GlobalVariables.logInfo();

		File structFile = new File(bookFolderPath + "structmeb.structmeb");
		if (structFile.exists())
		{
			String message = "---- create struct on sampleSize: " + pageAt; GlobalVariables.logTrace();
			String structContent = readFileText(bookFolderPath + "structmeb.structmeb").toString();
			MediaStruct mediaStruct = new MediaStruct(structContent, bookFolderPath, MyBookActivity.this, pageAt);
			mediaStruct.downloadAllMedia();
		}
		else
		{
			String msgPrint = "downloadBookMediaFile -------- structmeb file: " + bookFolderPath + "structmeb.structmeb doesn't exisit"; GlobalVariables.logInfo();
		}
	}

	private static StringBuilder readFileText(String url2)
	{
		if (url2.startsWith("file:///"))
		{
			url2 = url2.replace("file:///", "");
		}

		StringBuilder text = new StringBuilder();
		String NL = System.getProperty("line.separator");
		Scanner scanner = null;
		try
		{
			scanner = new Scanner(new FileInputStream(url2));
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			return null;
		}
		try
		{
			while (scanner.hasNextLine())
			{
				text.append(scanner.nextLine() + NL);
			}
		}
		finally
		{
			scanner.close();
		}
		return text;
	}

	public final int getCurrentDownloadId() {
		return currentDownloadId;
	}

	public final ArrayList getDownloadQueue() { return downloadQueue; }

	/**
	 * Removes one occurrence of bookId; the scan does not stop early, so it removes the last one.
	 * Removing the current book also resets currentDownloadId to -99 and blanks bookFolderUrl, so
	 * the next book asks requestDownloadStart for its own folder.
	 */
	private void removeFromDownloadQueue(int bookId) {
		if(downloadQueue == null) {
			downloadQueue = new ArrayList();
		}

		int foundIndex = -99;
		int len = downloadQueue.size();
		for(int i = 0; i < len; i++) {
			if(((Integer)downloadQueue.get(i)).intValue() == bookId) {
				foundIndex = i;

			}
		}
		if(foundIndex != -99) {
			downloadQueue.remove(foundIndex);
		}
		if(currentDownloadId == bookId) {
			currentDownloadId = -99;
			bookFolderUrl = "";
		}
	}

	// Finds the next pack (or mpub file) of the current book that is missing on disk and starts its download.
	private boolean downloadNextPack() {
		// While a file download runs, or no book is current, it does nothing and returns true.
		// Otherwise true means a download started and false means no missing pack was found.
		// Callers ignore the result.
		if (downloadStarted == false && currentDownloadId != -99) {
			Iterator it = books.iterator();
			while (it.hasNext()) {
				BookEntry entry = (BookEntry) it.next();
				// currentBook is taken from books, so the book must be in the shown list; dirName
				// is set to the id, the folder name used below.
				if (entry.type == currentDownloadId) {
					currentBook = entry;
					currentBook.dirName = String.valueOf(currentDownloadId);
					break;
				}
			}
			int pageCount = currentBook.totalPages;
			int packSize = currentBook.getCopies();
			int currentPage = currentBook.viewCount;
			String fileType = currentBook.summary;
			// With 25 pages at 10 per pack: 2 full packs, plus 1 for the 5 leftover pages, gives 3
			// expected.
			int fullPacks = packSize == 0 ? 0 : pageCount / packSize;
			int expectedNumOfPacks = (packSize != 0 && pageCount % packSize > 0 ? 1 : 0) + fullPacks;
			String userName = GlobalVariables.userProfile.name;
			String bookDir = StoragePaths.tmbDir + userName + File.separator + currentBook.dirName;
			Boolean needsDownload = false;
			SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM mybooks WHERE user_name = ? AND book_id = ?;",
			                            new String[] { userName, "" + currentDownloadId });
			cursor.moveToFirst();
			int bookIdOffset = 0;
			while (cursor.isAfterLast() == false) {
				bookIdOffset = cursor.getInt(cursor.getColumnIndex("book_id_offset"));
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			// Local file names use the id minus book_id_offset, remote ones the plain id: id 1200
			// with offset 200 is saved under 1000 and downloaded as 1200, both after padding.
			paddedOffsetId = NumberPadder.padLeft(String.valueOf(currentDownloadId - bookIdOffset), 10, "0");
			paddedBookId = NumberPadder.padLeft(String.valueOf(currentDownloadId), 10, "0");
			// An mpub book is one file, downloaded whole without pack checks and saved under the
			// plain-id name. Its completion arrives as downloadBookMpub.
			if ("mpub".contentEquals(fileType)) {
				if (bookFolderUrl == null || bookFolderUrl == "") {
					// requestDownloadStart blocks while it fetches the folder.
					requestDownloadStart();
				}
				downloadStarted = true;
				String mpubName = paddedBookId + ".mpub";
				String mpubUrl = bookFolderUrl + mpubName;
				String targetPath = StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator
				                    + currentBook.dirName + "/" + mpubName;
				File folder = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name
				                       + File.separator + currentBook.dirName);
				if (!folder.isDirectory()) {
					folder.mkdirs();
				}
				new FileDownloadTask("downloadBookMpub/" + mpubName, targetPath, this).execute(mpubUrl);
				return true;
			}
			// The first pack in reading direction goes first: pack 0, or the last index for
			// inverted books (locked). The last index is (pageCount - 1) / packSize in integer
			// division, so 25 pages of 10 give 24 / 10 = 2.
			int targetPack;
			if (currentBook.locked) {
				targetPack = (int) Math.ceil((pageCount - 1) / packSize);
			} else {
				targetPack = 0;
			}
			String firstPackPath = bookDir + "/" + paddedOffsetId + "_" + targetPack + ".meb";
			// If that pack is present, targetPack returns to 0 and the passes below look for gaps.
			if (!new File(firstPackPath).exists()) {
				needsDownload = true;
			} else {
				targetPack = 0;
			}
			// first pass: from the current page towards the end of the reading direction
			if (!needsDownload && !"mpub".contentEquals(fileType)) {
				// First-pass example: 25 pages at 10 per pack with current page 13 starts at pack
				// 1. Forward it checks packs 1 and 2; inverted it checks packs 1 and 0. The first
				// missing one is fetched.
				if (!currentBook.locked) {
					for (int pack = currentPage / packSize; pack <= Math.ceil((pageCount - 1) / packSize); pack++) {
						String packPath = bookDir + "/" + paddedOffsetId + "_" + Integer.toString(pack) + ".meb";
						if (!new File(packPath).exists()) {
							String notFoundMsg = "bookPackPath not found: " + packPath;
							needsDownload = true;
							targetPack = pack;
							break;
						}
						needsDownload = false;
						String foundMsg = "bookPackPath found in device: " + packPath;
					}
				} else {
					for (int pack = currentPage / packSize; pack >= 0; pack--) {
						String packPath = bookDir + "/" + paddedOffsetId + "_" + Integer.toString(pack) + ".meb";
						if (!new File(packPath).exists()) {
							String notFoundMsg = "bookPackPath not found: " + packPath;
							needsDownload = true;
							targetPack = pack;
							break;
						}
						needsDownload = false;
						String foundMsg = "bookPackPath found in device: " + packPath;
					}
				}
			}
			// second pass: the whole book
			if (!needsDownload && !"mpub".contentEquals(fileType)) {
				// Runs only if the first pass found nothing missing. Inverted books are scanned
				// from the last pack down, matching their reading order.
				if (!currentBook.locked) {
					for (int pack = 0; pack <= Math.ceil((pageCount - 1) / packSize); pack++) {
						String packPath = bookDir + "/" + paddedOffsetId + "_" + Integer.toString(pack) + ".meb";
						if (!new File(packPath).exists()) {
							String notFoundMsg = "bookPackPath not found: " + packPath;
							needsDownload = true;
							targetPack = pack;
							break;
						}
						needsDownload = false;
						String foundMsg = "bookPackPath found in device: " + packPath;
					}
				} else {
					for (int pack = (int) Math.ceil((pageCount - 1) / packSize); pack >= 0; pack--) {
						String packPath = bookDir + "/" + paddedOffsetId + "_" + Integer.toString(pack) + ".meb";
						if (!new File(packPath).exists()) {
							String notFoundMsg = "bookPackPath not found: " + packPath;
							needsDownload = true;
							targetPack = pack;
							break;
						}
						needsDownload = false;
						String foundMsg = "bookPackPath found in device: " + packPath;
					}
				}
			}
			// third pass: every expected pack
			if (!needsDownload && !"mpub".contentEquals(fileType)) {
				// The same check bounded by expectedNumOfPacks; with 0 pages the loop body never
				// runs and nothing is fetched.
				if (!currentBook.locked) {
					for (int pack = 0; pack < expectedNumOfPacks; pack++) {
						String packPath = bookDir + "/" + paddedOffsetId + "_" + Integer.toString(pack) + ".meb";
						if (!new File(packPath).exists()) {
							String notFoundMsg = "bookPackPath not found: " + packPath;
							needsDownload = true;
							targetPack = pack;
							break;
						}
						needsDownload = false;
						String foundMsg = "bookPackPath found in device: " + packPath;
					}
				} else {
					for (int pack = expectedNumOfPacks - 1; pack >= 0; pack--) {
						String packPath = bookDir + "/" + paddedOffsetId + "_" + Integer.toString(pack) + ".meb";
						if (!new File(packPath).exists()) {
							String notFoundMsg = "bookPackPath not found: " + packPath;
							needsDownload = true;
							targetPack = pack;
							break;
						}
						needsDownload = false;
						String foundMsg = "bookPackPath found in device: " + packPath;
					}
				}
			}
			// The URL uses the remote plain-id name, the target file the local offset-id name.
			// Completion returns as downloadBookByUrl/<name>, where onHookPair counts the packs
			// and calls this method again.
			if (needsDownload) {
				if (bookFolderUrl == null || bookFolderUrl == "") {
					requestDownloadStart();
				}
				downloadStarted = true;
				String invertMsg = currentBook.type + " downloadBookByUrl invert" + currentBook.locked
				                   + " targetPack " + targetPack;
				GlobalVariables.logWarn();
				GlobalVariables.logDebug();
				String packName = paddedBookId + "_" + Integer.toString(targetPack) + ".meb";
				String packUrl = bookFolderUrl + packName;
				String targetPath = StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator
				                    + currentBook.dirName + "/" + paddedOffsetId + "_" + Integer.toString(targetPack) + ".meb";
				File folder = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name
				                       + File.separator + currentBook.dirName);
				if (!folder.isDirectory()) {
					folder.mkdirs();
				}
				new FileDownloadTask("downloadBookByUrl/" + packName, targetPath, this).execute(packUrl);
				return true;
			}
			// No missing pack was found; the downloadBookByUrl branch decides by pack count
			// whether the book is finished.
			return false;
		}
		return true;
	}

	// Asks the server for the download folder and option key of the current book and stores the encrypted key.
	private void requestDownloadStart() {
		// Blocking; needs a connection and a successful server check, otherwise nothing changes.
		if (isNetworkAvailable()) {
			checkServerValid();
			if (GlobalVariables.isLoading) {
				JSONObject jsonObjSend = new JSONObject();
				try {
					jsonObjSend.put("token", GlobalVariables.userProfile.label);
					jsonObjSend.put("book_id", currentDownloadId);
					jsonObjSend.put("app_id", "YOUR_APP_ID");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 4 second timeout; a reply that does not parse leaves bookFolderUrl unchanged.
				String result = postRequest("https://www.shop.example/private/store/api/released/index.php", "MyBook",
				                            "bookDownloadStartMeb", jsonObjSend, 4000);
				try {
					JSONObject jsonObjRecv = new JSONObject(result);
					String dbgRecv = "jsonObjRecv = " + jsonObjRecv.toString();
					JSONObject status = jsonObjRecv.getJSONObject("status");
					String message = status.getString("message");
					boolean success = (Boolean) status.get("success");
					String dbgMsg = "success = " + success;
					String dbgMsg2 = "message = " + message;
					if (success) {
						// The server's page count replaces page_count. BookCipher encrypts the
						// user name, user secret and returned option key, joined, with the device
						// key, and the result is stored as enc_optkey. openBook treats a missing
						// enc_optkey as needing the server. If encryption throws, String.valueOf
						// stores the text null, which openBook also treats as missing.
						int pageCount = jsonObjRecv.getInt("page_count");
						String optKey = jsonObjRecv.getString("opt_key");
						bookFolderUrl = jsonObjRecv.getString("book_path");
						String sumStr = GlobalVariables.userProfile.name + GlobalVariables.userProfile.id + optKey;
						String deviceKey = GlobalVariables.deviceUuid.toString();
						String encOptKey = null;
						try {
							encOptKey = BookCipher.encrypt(deviceKey, sumStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
						GlobalVariables.databaseHelper.getReadableDatabase();
						SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();
						db.execSQL("UPDATE mybooks SET page_count = ?, enc_optkey = ? WHERE user_name = ? AND book_id = ?;",
						           new Object[] { pageCount, String.valueOf(encOptKey),
						                          GlobalVariables.userProfile.name, currentDownloadId });
						db.close();
					} else if ("MYBOOKInvalidToken".equals(message)) {
						// If the token is rejected, this shows the same dialog as
						// showConnectionError.
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("Connection Error");
						builder.setIcon(R.drawable.logo2);
						builder.setMessage("User's connect lost,please login again.\n\n \u0e01\u0e32\u0e23\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e02\u0e31\u0e14\u0e02\u0e49\u0e2d\u0e07 \u0e01\u0e23\u0e38\u0e13\u0e32 login \u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								returnToLogin();
							}
						});
						builder.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Static accessors that let code outside this class read and replace the adapters and views.
	 */
	public static GridBookAdapter gridAdapterOf(MyBookActivity activity) {
		return activity.gridAdapter;
	}

	public static BookListAdapter2 listAdapterOf(MyBookActivity activity) {
		return activity.listAdapter;
	}

	public static boolean isListMode(MyBookActivity activity) {
		return activity.listMode;
	}

	public static GridView getGridView(MyBookActivity activity) {
		return activity.gridView;
	}

	public static ListView getListView(MyBookActivity activity) {
		return activity.listView;
	}

	public static void assignListAdapter(MyBookActivity activity,BookListAdapter2 adapter) {
		activity.listAdapter = adapter;
	}

	public static void assignGridAdapter(MyBookActivity activity,GridBookAdapter adapter) {
		activity.gridAdapter = adapter;
	}

	/**
	 * Returns the books whose title (path), author, publisher name (hash) or category name
	 * (folder) contains the term, ignoring case. Title matches come first, then author, publisher
	 * and category matches, each book once. A book matching both title and category is added by
	 * the title pass only. An empty or null term returns the input list itself, not a copy.
	 */
	public static ArrayList filterBooks(String filterTerm, ArrayList books) {
		ArrayList books2 = new ArrayList();
		Iterator i;
		BookEntry entry;

		if(filterTerm == null || filterTerm.length() == 0 || filterTerm.equals("")) { return books; }
		for(i = books.iterator(); i.hasNext(); ) {
			entry = (BookEntry)i.next();
			if(entry.path.toLowerCase().contains(filterTerm.toLowerCase())) { books2.add(entry); }
		}
		for(i = books.iterator(); i.hasNext(); ) {
			entry = (BookEntry)i.next();
			if((entry.author.toLowerCase().contains(filterTerm.toLowerCase())) && !books2
			        .contains(entry)) {
				books2.add(entry);
			}
		}
		for(i = books.iterator(); i.hasNext(); ) {
			entry = (BookEntry)i.next();
			if((entry.hash.toLowerCase().contains(filterTerm.toLowerCase())) && !books2
			        .contains(entry)) {
				books2.add(entry);
			}
		}
		for(i = books.iterator(); i.hasNext(); ) {
			entry = (BookEntry)i.next();

			if((entry.folder.toLowerCase().contains(filterTerm.toLowerCase())) && !books2
			        .contains(entry)) {
				books2.add(entry);
			}

		}
		return books2;
	}

	/**
	 * Linear search, in key order, for the first key whose value equals value; returns null when
	 * none does.
	 */
	private static Object findKeyByValue(SortedMap map, Object value) {
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry)iterator.next();
			if (value.equals(entry.getValue())) {
				return entry.getKey();
			}
		}

		return null;
	}

	/**
	 * Moves the context-menu book to the archive. It clears the book's downloaded files, sets
	 * is_active 0 with the current time as last_open_date, drops the book from books and reloads.
	 * If the archive tab's activity exists, it is flagged to reload when shown.
	 */
	public final void archiveCurrentBook() {
		File file = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name +
		                     File.separator + selectedBookId);
		if(file.isDirectory() == true) {
			GlobalVariables.clearDirectory(file);
		}
		SimpleDateFormat sdf;
		Calendar c = Calendar.getInstance();
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentTime = sdf.format(c.getTime());

		SQLiteDatabase readDB = GlobalVariables.databaseHelper.getWritableDatabase();
		String sql = "UPDATE mybooks SET is_active = 0 , last_open_date  = ? WHERE user_name = ? AND book_id = "
		             + selectedBookId + ";";
		readDB.execSQL(sql, new Object[] { currentTime, GlobalVariables.userProfile.name });
		readDB.close();

		Iterator i = books.iterator();
		BookEntry book = null;
		while(i.hasNext()) {
			book = (BookEntry)i.next();
			if(selectedBookId == book.type) {
				break;
			} else {
				book = null;
			}

		}

		if(book != null) {
			books.remove(book);
		}

		reloadBooks();

		MyBookActivity activity =
		    (MyBookActivity)GlobalVariables.mainTabActivity.getLocalActivityManager().getActivity("archive");
		if(activity != null) activity.needsRefresh = true;
	}

	/**
	 * Counterpart of archiveCurrentBook: sets is_active 1 and flags the shelf tab (mybook). Files
	 * are left alone, since archiving already cleared them.
	 */
	public final void restoreCurrentBook() {
		SimpleDateFormat sdf;
		Calendar c = Calendar.getInstance();
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentTime = sdf.format(c.getTime());

		SQLiteDatabase readDB = GlobalVariables.databaseHelper.getWritableDatabase();
		String sql = "UPDATE mybooks SET is_active = 1 , last_open_date  = ? WHERE user_name = ? AND book_id = "
		             + selectedBookId + ";";
		readDB.execSQL(sql, new Object[] { currentTime, GlobalVariables.userProfile.name });
		readDB.close();

		Iterator i = books.iterator();
		BookEntry book = null;
		while(i.hasNext()) {
			book = (BookEntry)i.next();
			if(selectedBookId == book.type) {
				break;
			} else {
				book = null;
			}

		}

		if(book != null) {
			books.remove(book);
		}

		reloadBooks();

		MyBookActivity activity =
		    (MyBookActivity)GlobalVariables.mainTabActivity.getLocalActivityManager().getActivity("mybook");
		if(activity != null) activity.needsRefresh = true;
	}

	/**
	 * Deletes the context-menu book on the server with a blocking 5 second request. Only on
	 * success are its folder, its row and its list entry removed; a failure shows the server's
	 * message. The list is reloaded either way.
	 */
	public final void deleteCurrentBook() {
		JSONObject jsonObjSend = new JSONObject();
		JSONArray jsonArrBookOrder = new JSONArray();
		try {
			String t = GlobalVariables.userProfile.label;
			String t1 = String.valueOf(selectedBookId);
			jsonObjSend.put("token", t);
			new JSONObject();
			jsonArrBookOrder.put(0, t1);
			jsonObjSend.put("book_id_list", jsonArrBookOrder);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String result = postRequest("https://www.shop.example/private/store/api/released/index.php",
		                            "MyBook", "deleteFromMyBook", jsonObjSend, 5000);

		Boolean success = false;
		String message = null;
		try
		{
			JSONObject status = new JSONObject(result).getJSONObject("status");
			message = status.getString("message");
			success = (Boolean)status.get("success");
			String dbgMsg = "success = " + success;
			String dbgMsg2 = "message = " + message;
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		if(success == true) {
			File file = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name +
			                     File.separator + selectedBookId);
			String dbgMsg = "book remove:" + file;
			if(file.isDirectory() == true) {
				GlobalVariables.deleteRecursively(file);
			}

			SQLiteDatabase readDB = GlobalVariables.databaseHelper.getReadableDatabase();
			readDB.execSQL("DELETE FROM mybooks WHERE user_name = ? AND book_id = ?",
			               new Object [] { GlobalVariables.userProfile.name, String.valueOf(selectedBookId) });
			readDB.close();

			Iterator i = books.iterator();
			BookEntry book = null;
			while(i.hasNext()) {
				book = (BookEntry)i.next();
				if(selectedBookId == book.type) {
					break;
				} else {
					book = null;
				}

			}
			if(book != null) {
				books.remove(book);
			}
		} else {
			if ("NIP".equals("ASK")) {
				showAlert("Remove book fail!",
				          "Delete failed! Please try again later. \n \u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e25\u0e1a\u0e44\u0e14\u0e49 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");
			} else {
				showAlert("Remove book fail!", message);
			}
		} reloadBooks();
	}

	/**
	 * Shows the view for listMode with its background, scroll listener and context menu, then
	 * reloads so an adapter exists for that view. Does nothing before the views are found.
	 */
	public final void applyViewMode() {
		if(this.listView != null && this.gridView != null) {
			if(listMode) {
				listView.setBackgroundResource(R.drawable.bg);
				listView.setOnScrollListener(this);
				registerForContextMenu(listView);
				listView.setVisibility(View.VISIBLE);

				gridView.setVisibility(View.GONE);

				viewToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.grid_on));
			} else {
				gridView.setBackgroundResource(R.drawable.bg);
				gridView.setOnScrollListener(this);
				registerForContextMenu(gridView);

				listView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);

				viewToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_on));
			} reloadBooks();
		}
	}

	/**
	 * Sign Out has id Menu.FIRST and Sync My Shelf Menu.FIRST + 1; onOptionsItemSelected matches
	 * these ids.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(0, Menu.FIRST, 1, "Sign Out");
		item.setIcon(R.drawable.lock);
		item = menu.add(0, Menu.FIRST + 1, Menu.NONE, "Sync My Shelf");
		item.setIcon(android.R.drawable.ic_menu_rotate);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case Menu.FIRST:
			signOut();
			break;
		case Menu.FIRST + 1:
			// A sync from the menu is forced, so the stored version is ignored.
			syncMyBooks(true);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * No context menu appears in edit mode. Otherwise the long-pressed entry becomes the selected
	 * book. The items are 1 re-download and 2 archive on the shelf, 2 restore in the archive, and
	 * 3 delete and 0 cancel in both.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo
	                                menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		if(editMode) return;

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		BookEntry selectedItem = null;
		if(listMode)
			selectedItem = (BookEntry)listView.getItemAtPosition(info.position);
		else
			selectedItem = (BookEntry)gridView.getItemAtPosition(info.position);

		menu.setHeaderTitle(selectedItem.path);

		selectedBookId = selectedItem.type;
		selectedBook = selectedItem;

		if(inArchive == false) {
			menu.add(0, 1, 1, "Re-download");
			menu.add(0, 2, 2, "Move this book to archive");
		} else {
			menu.add(0, 2, 1, "Add this book to My Shelf");
		}

		menu.add(0, 3, 3, "Delete this book from account");

		menu.add(0, 0, 4, "Cancel");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Re-download clears the book's files, reloads the list and starts the download afresh.
		if(item.getItemId() == 1) {

			File targetRemoveDir = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name +
			                                File.separator + selectedBookId);
			if(targetRemoveDir.isDirectory() == true) {
				GlobalVariables.clearDirectory(targetRemoveDir);
			}

			reloadBooks();

			startBookDownload(selectedBookId);

		} else if(item.getItemId() == 2) {
			// Item 2 restores the book in the archive and archives it on the shelf.
			if(inArchive) {
				restoreCurrentBook();
			} else {
				archiveCurrentBook();
			}
		} else if(item.getItemId() == 3) {
			// A single delete asks first; confirming calls deleteCurrentBook.
			confirmDeleteBooks(false);
		} else if(item.getItemId() == 4) {
			if(selectedBook != null) {
				GlobalVariables.userSession.addIfAbsent((BookItem)selectedBook);
			}
		}

		return true;
	}

	/**
	 * Leaves edit mode: resets the tab's edit button text and size, shows the normal toolbar and
	 * turns off selection in the active adapter.
	 */
	public final void resetEditMode(boolean forceReset) {
		if ("ABC".equals("ASK") && GlobalVariables.userProfile.selected <= 0) {
			GlobalVariables.mainTabActivity.editButton.setText("Student Verification");
			if(GlobalVariables.isTabletScreen(this)) {
				GlobalVariables.mainTabActivity.editButton.setTextSize(16);
			} else {
				GlobalVariables.mainTabActivity.editButton.setTextSize(9);
			}
		} else {
			GlobalVariables.mainTabActivity.editButton.setText("Edit");
			if(GlobalVariables.isTabletScreen(this)) {
				GlobalVariables.mainTabActivity.editButton.setTextSize(20);
			} else {
				GlobalVariables.mainTabActivity.editButton.setTextSize(12);
			}
		}

		toolbar.setVisibility(View.VISIBLE);
		editToolbar.setVisibility(View.GONE);

		editMode = false;
		if(listMode) {
			listAdapter.selectionMode = false;
			listAdapter.notifyDataSetChanged();
		} else {
			gridAdapter.selectionMode = false;
			gridAdapter.notifyDataSetChanged();
		}
		listView.refreshDrawableState();
	}

	/**
	 * Applies editMode to the toolbars, the tab's edit button and the active adapter. It stops all
	 * downloads first and always clears the selection. The move button is enabled at entry only
	 * when items are already selected.
	 */
	private void refreshEditMode() {
		clearDownloadQueue();
		if(editMode) {
			if ("ABC".equals("ASK") && GlobalVariables.userProfile.selected <= 0) {
				GlobalVariables.mainTabActivity.editButton.setText("Student Verification");
				GlobalVariables.mainTabActivity.editButton.setTextSize(GlobalVariables.isTabletScreen(this) ? 16 : 9);
			} else {
				GlobalVariables.mainTabActivity.editButton.setText("Done");
				GlobalVariables.mainTabActivity.editButton.setTextSize(GlobalVariables.isTabletScreen(this) ? 20 : 12);
			}
			editToolbar.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.GONE);

			if(listMode) {
				listAdapter.selectionMode = true;
				moveButton.setEnabled(listAdapter.getSelectedItems() != null
				                      && listAdapter.getSelectedItems().size() > 0);
			} else {
				gridAdapter.selectionMode = true;
				moveButton.setEnabled(gridAdapter.getSelectedItems() != null
				                      && gridAdapter.getSelectedItems().size() > 0);
			}
		} else {
			if ("ABC".equals("ASK") && GlobalVariables.userProfile.selected <= 0) {
				GlobalVariables.mainTabActivity.editButton.setText("Student Verification");
				GlobalVariables.mainTabActivity.editButton.setTextSize(GlobalVariables.isTabletScreen(this) ? 16 : 9);
			} else {
				GlobalVariables.mainTabActivity.editButton.setText("Edit");
				GlobalVariables.mainTabActivity.editButton.setTextSize(GlobalVariables.isTabletScreen(this) ? 20 : 12);
			}
			toolbar.setVisibility(View.VISIBLE);
			editToolbar.setVisibility(View.GONE);

			if(listMode) {
				listAdapter.selectionMode = false;
			} else {
				gridAdapter.selectionMode = false;
			}
		}
		if(listMode)
			listAdapter.clearSelection();
		else
			gridAdapter.clearSelection();
		// clearDownloadQueue redraws the adapter whenever the queue exists; this redraw covers the
		// other case.
		if(downloadQueue == null) {
			if(listMode) {
				listAdapter.notifyDataSetChanged();
			} else {
				gridAdapter.notifyDataSetChanged();
			}
		}
		if(listMode) {

			listView.refreshDrawableState();

		} else {

			gridView.refreshDrawableState();
		}
	}

	/**
	 * Asynchronous version check; the isMyBooksValid branch of onHookPair handles the reply and
	 * starts a sync when the versions differ.
	 */
	private void requestMyBooksValidation() {
		JSONObject jsonObjSend = new JSONObject();
		try {
			String t = GlobalVariables.userProfile.label;
			jsonObjSend.put("token", t);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new ApiRequestTask("isMyBooksValid", "MyBook", "isMyBooksValid", jsonObjSend, MyBookActivity.this, false).execute("https://www.shop.example/private/store/api/released/index.php");

	}

	/**
	 * Blocking form of the same check, used by syncMyBooks: a 6 second request under a progress
	 * dialog. Returns true only for a mebvalid reply whose number differs from the stored version,
	 * and sets serverOnline from the reply. The invalid-token reply shows the login dialog and
	 * returns false.
	 */
	private boolean checkMyBooksVersion() {
		boolean hasUpdate = false;
		JSONObject jsonObjSend = new JSONObject();
		try {
			String t = GlobalVariables.userProfile.label;
			jsonObjSend.put("token", t);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(progressDialog == null || progressDialog.isShowing() == false)
			progressDialog = ProgressDialog.show(this, "Connect to Server", "Loading ... Please wait", true, false);

		String respondString = postRequest("https://www.shop.example/private/store/api/released/index.php", "MyBook", "isMyBooksValid", jsonObjSend, 6000);

		String mebTestMsg = "\t\t\trespondString: " + respondString; GlobalVariables.logWarn();
		if(respondString.startsWith("mebvalid"))
		{
			if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			GlobalVariables.isLoading = true;

			if("mebvalidinvalidtoken".equals(respondString)) {
				showConnectionError();
			}

			int currentVersion = GlobalVariables.userProfile.count;
			int SyncVersion;
			try {
				// Same parse as in onHookPair: a reply of mebvalid7 against a stored version of 5
				// returns true.
				SyncVersion = Integer.parseInt(respondString.substring(8));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return hasUpdate;
			}

			String mebTestMsg2 = "\t\t\tSyncVersion: " + SyncVersion + ", Update: " + (SyncVersion != GlobalVariables.userProfile.count); GlobalVariables.logWarn();
			if(SyncVersion != GlobalVariables.userProfile.count) hasUpdate = true;
		}
		else
		{
			if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			GlobalVariables.isLoading = false;
		}

		return hasUpdate;
	}

}
