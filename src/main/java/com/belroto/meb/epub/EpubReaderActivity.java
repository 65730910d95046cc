package com.belroto.meb.epub;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belroto.meb.ASKActivity;
import com.belroto.meb.GlobalVariables;
import com.belroto.meb.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.EpubStyleHelper;
import unnamed.HidePanelTask;
import unnamed.NavPoint;
import unnamed.OrientationItemClickListener;
import unnamed.SpineToc;
import unnamed.TocItem;

/**
 * The e-pub reader, started by ASKEpubViewerActivity once it holds the book's keys.
 *
 * The mpub file (the intent data, also the "source" extra) is an e-pub zip. It is unpacked into
 * the book's folder ("bookFolderPath") when that holds no unpacked copy or an older one.
 * META-INF/container.xml names the .opf; its spine (SpineToc) gives the chapter files in reading
 * order and its toc item the .ncx, whose navigation points (NavPoint) make the table of contents.
 * Each chapter's HTML is handed to EpubReaderWebView, which lays it out in pages.
 *
 * The reading position is a chapter and the place in it in ten-thousandths of the chapter
 * (getSavedPage). It is saved as mybooks.current_page = chapter * 10000 + place when the reader
 * goes to the background, and ASKEpubViewerActivity hands it back as "currentPage" at the next
 * open. Theme (users.colorMode), orientation (users.orientation) and hand (users.useRightHand) are
 * the user's, shared with the PDF reader; the text size is kept in this reader's preferences.
 */
public class EpubReaderActivity extends ASKActivity {
	private static final int POSITION_SCALE = 10000;
	private static final int HIDE_BARS_DELAY = 5000;
	private static final String PREFS = "epubReader";
	private static final String PREF_TEXT_SIZE = "textSize";
	private static final String STATE_POSITION = "position";

	/** Theme buttons in the order of EpubStyleHelper.themeNames. */
	private static final int[] themeButtonIds = { R.id.buttonNormal, R.id.buttonSepia, R.id.buttonNight };
	/** Text size buttons from the smallest; button i is font size level i - 2, M (level 1) is the default. */
	private static final int[] textSizeButtonIds = { R.id.buttonSSS, R.id.buttonSS, R.id.buttonS, R.id.buttonM,
			R.id.buttonL, R.id.buttonXL, R.id.buttonXXL };

	/** 0 auto, 1 portrait, 2 landscape: the positions of the orientation dialog's list. */
	private static int orientation = 0;

	public View topBar;
	/** 1 when a tap on the right edge turns to the next page, -1 for left-hand reading. */
	public int handDirection = 1;
	public Dialog orientationDialog;

	private EpubReaderWebView webView;
	private View bottomBar;
	private ImageView prevPageImage;
	private ProgressBar progressBar;
	private SeekBar pageSeekBar;
	private TextView currentPageText;
	private TextView totalPageText;
	private ImageButton orientationButton;
	private ImageButton handButton;
	private TextView handText;
	private RadioGroup themeGroup;
	private RadioGroup textSizeGroup;
	private final Handler handler = new Handler();
	private HidePanelTask hidePanelTask;

	private String bookIdStr;
	private File ncxFile;
	private final ArrayList<File> chapters = new ArrayList<File>();
	private ArrayList navPoints;
	private int chapterIndex = 0;
	/** Place to restore in the chapter being opened, in ten-thousandths; -1 for none. */
	private int savedPage = -1;
	/** Anchor to go to once the chapter is loaded ("lastColumn" for its last page), or null. */
	private String pendingAnchor;
	private boolean opened = false;

	public static void setOrientation(int mode) {
		orientation = mode;
	}

	public static int getOrientation() {
		return orientation;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
		}

		setContentView(GlobalVariables.isTabletScreen(this) ? R.layout.askepubviewerlayouttablet : R.layout.askepubviewerlayout);
		webView = (EpubReaderWebView) findViewById(R.id.epubWebView);
		prevPageImage = (ImageView) findViewById(R.id.epubCurrentPage);
		progressBar = (ProgressBar) findViewById(R.id.epubProgressBar);
		topBar = findViewById(R.id.epubBookTitleBar);
		bottomBar = findViewById(R.id.epubButtonGroupContainer);
		pageSeekBar = (SeekBar) findViewById(R.id.epubPageSeekBar);
		currentPageText = (TextView) findViewById(R.id.epubCurentPageTextView);
		totalPageText = (TextView) findViewById(R.id.epubTotalPageTextView);
		orientationButton = (ImageButton) findViewById(R.id.epubLockOrientationButton);
		handButton = (ImageButton) findViewById(R.id.epubHandModeButton);
		handText = (TextView) findViewById(R.id.epubHandModeTextView);
		themeGroup = (RadioGroup) findViewById(R.id.toggleGroupTheme);
		textSizeGroup = (RadioGroup) findViewById(R.id.toggleGroupTextSize);
		hidePanelTask = new HidePanelTask(this);

		Intent intent = getIntent();
		bookIdStr = intent.getStringExtra("bookIdStr");
		String optKey = intent.getStringExtra("optKey");
		String preOptKey = intent.getStringExtra("preOptKey");
		((TextView) findViewById(R.id.epubBookTitleTextView)).setText(intent.getStringExtra("bookName"));

		// The book opens only with the keys that ASKEpubViewerActivity got for it from the server.
		if (optKey == null || optKey.length() == 0 || preOptKey == null || preOptKey.length() == 0) {
			showToast(getString(R.string.epub_no_key));
			finish();
			return;
		}

		File mpub = null;
		if (intent.getData() != null && intent.getData().getPath() != null) {
			mpub = new File(intent.getData().getPath());
		} else if (intent.getStringExtra("source") != null) {
			mpub = new File(intent.getStringExtra("source"));
		}
		String bookFolderPath = intent.getStringExtra("bookFolderPath");
		if (bookFolderPath == null && mpub != null) {
			bookFolderPath = mpub.getParent();
		}
		if (mpub == null || bookFolderPath == null || !openBook(mpub, new File(bookFolderPath))) {
			showToast(getString(R.string.epub_open_failed));
			finish();
			return;
		}

		int position = intent.getIntExtra("currentPage", 0);
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt(STATE_POSITION, position);
		}
		if (position < 0) {
			position = 0;
		}
		chapterIndex = Math.min(position / POSITION_SCALE, chapters.size() - 1);
		savedPage = position % POSITION_SCALE;
		if (savedPage == 0) {
			savedPage = -1;
		}

		setUpControls();
		opened = true;
		loadChapter(chapterIndex, null);
		showBars();
	}

	/** Reads the user's reader settings into the controls and connects them. */
	private void setUpControls() {
		int themeIndex = 0;
		if (GlobalVariables.userProfile != null) {
			handDirection = (GlobalVariables.userProfile.quantity == 0) ? -1 : 1;
			orientation = GlobalVariables.userProfile.start;
			for (int i = 0; i < EpubStyleHelper.themeNames.length; i++) {
				if (EpubStyleHelper.themeNames[i].equals(GlobalVariables.userProfile.mode)) {
					themeIndex = i;
				}
			}
		}
		webView.themeIndex = themeIndex;
		themeGroup.check(themeButtonIds[themeIndex]);

		int level = getSharedPreferences(PREFS, MODE_PRIVATE).getInt(PREF_TEXT_SIZE, 1);
		if (level < -2 || level > textSizeButtonIds.length - 3) {
			level = 1;
		}
		webView.fontSizeLevel = level;
		textSizeGroup.check(textSizeButtonIds[level + 2]);

		themeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				changeTheme(indexOf(themeButtonIds, checkedId));
			}
		});
		textSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				changeTextSize(indexOf(textSizeButtonIds, checkedId) - 2);
			}
		});

		pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					currentPageText.setText(Integer.toString(progress + 1));
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				handler.removeCallbacks(hidePanelTask);
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				webView.jumpToPage(seekBar.getProgress());
				scheduleHideBars();
			}
		});

		findViewById(R.id.epubTocButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTableOfContents();
			}
		});

		orientationDialog = new Dialog(this);
		ListView orientationList = new ListView(this);
		orientationList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.epub_orientation_names)));
		orientationList.setOnItemClickListener(new OrientationItemClickListener(this));
		orientationDialog.setTitle(R.string.epub_orientation_title);
		orientationDialog.setContentView(orientationList);
		orientationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scheduleHideBars();
				orientationDialog.show();
			}
		});
		applyOrientation(orientation);

		handButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeHand();
			}
		});
		showHand();
	}

	private static int indexOf(int[] ids, int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	// ---------------------------------------------------------------- the book on disk

	/**
	 * Unpacks the mpub into the folder unless an unpacked copy at least as new is there, then
	 * reads the chapter list and the table of contents. False when the book has no chapter.
	 */
	private boolean openBook(File mpub, File folder) {
		File container = new File(folder, "META-INF/container.xml");
		if (mpub.isFile() && (!container.isFile() || container.lastModified() < mpub.lastModified())) {
			if (!unpack(mpub, folder)) {
				return false;
			}
		}
		String opfPath = readRootFilePath(container);
		if (opfPath == null) {
			return false;
		}
		File opfFile = new File(folder, opfPath);
		if (!opfFile.isFile()) {
			return false;
		}
		File opfDir = opfFile.getParentFile();
		SpineToc spineToc = new SpineToc(opfFile.getAbsolutePath());
		for (int i = 0; i < spineToc.spineItems.size(); i++) {
			TocItem item = (TocItem) spineToc.spineItems.get(i);
			if (item == null || item.getItemRef() == null) {
				continue;
			}
			File chapter = new File(opfDir, item.getItemRef());
			if (chapter.isFile()) {
				chapters.add(chapter);
			}
		}
		if (spineToc.toc != null && spineToc.toc.getItemRef() != null) {
			ncxFile = new File(opfDir, spineToc.toc.getItemRef());
			if (ncxFile.isFile()) {
				navPoints = NavPoint.parseNcx(ncxFile.getAbsolutePath());
			}
		}
		return !chapters.isEmpty();
	}

	private boolean unpack(File mpub, File folder) {
		ZipInputStream zip = null;
		try {
			String root = folder.getCanonicalPath() + File.separator;
			zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(mpub)));
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File out = new File(folder, entry.getName());
				// An entry whose name would put it outside the book's folder is left out.
				if (!out.getCanonicalPath().startsWith(root)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(out);
				try {
					int n;
					while ((n = zip.read(buffer)) > 0) {
						fos.write(buffer, 0, n);
					}
				} finally {
					fos.close();
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The full-path of the first rootfile in META-INF/container.xml, or null. */
	private static String readRootFilePath(File container) {
		if (!container.isFile()) {
			return null;
		}
		FileReader reader = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			reader = new FileReader(container);
			xpp.setInput(reader);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "rootfile".equalsIgnoreCase(xpp.getName())) {
					for (int i = 0; i < xpp.getAttributeCount(); i++) {
						if ("full-path".equalsIgnoreCase(xpp.getAttributeName(i))) {
							return xpp.getAttributeValue(i);
						}
					}
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private static String readText(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private int indexOfChapter(File file) {
		for (int i = 0; i < chapters.size(); i++) {
			try {
				if (chapters.get(i).getCanonicalPath().equals(file.getCanonicalPath())) {
					return i;
				}
			} catch (IOException e) {
				if (chapters.get(i).getAbsolutePath().equals(file.getAbsolutePath())) {
					return i;
				}
			}
		}
		return -1;
	}

	// ---------------------------------------------------------------- chapters and pages

	/** Hands the chapter's HTML to the web view; anchor is where to go once it is loaded. */
	private void loadChapter(int index, String anchor) {
		String html = readText(chapters.get(index));
		if (html == null) {
			showToast(getString(R.string.epub_open_failed));
			return;
		}
		chapterIndex = index;
		pendingAnchor = anchor;
		progressBar.setVisibility(View.VISIBLE);
		webView.loadBook(this, chapters.get(index).getAbsolutePath(), html, progressBar);
		showPage(webView.currentPage);
	}

	/**
	 * Opens a place in the book given as an absolute file path, optionally with "#anchor": a
	 * link to another chapter file or an entry of the table of contents.
	 */
	public final void openLink(String path) {
		String anchor = null;
		int hash = path.indexOf('#');
		if (hash >= 0) {
			anchor = path.substring(hash + 1);
			path = path.substring(0, hash);
		}
		int index = indexOfChapter(new File(path.replaceAll("%20", " ")));
		if (index < 0) {
			return;
		}
		savedPage = -1;
		loadChapter(index, (anchor == null || anchor.length() == 0) ? null : anchor);
	}

	/** The anchor for the chapter that just finished loading; it is handed out once. */
	public final String takePendingAnchor() {
		String anchor = pendingAnchor;
		pendingAnchor = null;
		return anchor;
	}

	/**
	 * One page on (step 1) or back (step -1); past either end of a chapter to the next chapter's
	 * first page or the previous one's last. dx is the swipe's sign (the content moves against
	 * the page step) and does not change the step. A swipe reports several moves, but only its
	 * first one turns the page: the web view marks the turn as pending after this call.
	 */
	public final void scrollPage(int dx, int step) {
		if (webView.pageTurnPending || chapters.isEmpty()) {
			return;
		}
		if (step > 0) {
			if (webView.currentPage < webView.totalPages - 1) {
				webView.currentPage++;
				webView.jumpToPage(webView.currentPage);
			} else if (chapterIndex < chapters.size() - 1) {
				savedPage = -1;
				loadChapter(chapterIndex + 1, null);
			}
		} else if (step < 0) {
			if (webView.currentPage > 0 && webView.totalPages > 0) {
				webView.currentPage--;
				webView.jumpToPage(webView.currentPage);
			} else if (chapterIndex > 0) {
				savedPage = -1;
				loadChapter(chapterIndex - 1, "lastColumn");
			}
		}
	}

	/** Shows page (counted from 0) of the current chapter on the seek bar and page labels. */
	public final void showPage(int page) {
		int total = webView.totalPages;
		if (total > 0) {
			page = Math.max(0, Math.min(page, total - 1));
			pageSeekBar.setMax(total - 1);
			pageSeekBar.setProgress(page);
			currentPageText.setText(Integer.toString(page + 1));
			totalPageText.setText("/ " + total);
		} else {
			pageSeekBar.setMax(0);
			pageSeekBar.setProgress(0);
			currentPageText.setText("-");
			totalPageText.setText("/ -");
		}
	}

	public final int getSavedPage() {
		return savedPage;
	}

	public final void clearSavedPage(int value) {
		savedPage = value;
	}

	public final int getChapterIndex() {
		return chapterIndex;
	}

	/** chapter * 10000 + the place in the chapter in ten-thousandths, as kept in mybooks.current_page. */
	public final int getReadingPosition() {
		int place = 0;
		if (savedPage != -1) {
			// the chapter is not laid out yet: the place it is opened at still holds
			place = savedPage;
		} else if (webView.totalPages > 0) {
			place = Math.min(webView.currentPage * POSITION_SCALE / webView.totalPages, POSITION_SCALE - 1);
		}
		return chapterIndex * POSITION_SCALE + Math.max(place, 0);
	}

	/** Covers the web view with a picture of the page while the chapter is laid out again. */
	public final void showPrevPageImage() {
		int width = webView.getWidth();
		int height = webView.getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			webView.draw(new Canvas(bitmap));
			prevPageImage.setImageBitmap(bitmap);
			prevPageImage.setVisibility(View.VISIBLE);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public final void hidePrevPageImage() {
		if (prevPageImage.getVisibility() != View.GONE) {
			prevPageImage.setVisibility(View.GONE);
			prevPageImage.setImageDrawable(null);
		}
	}

	// ---------------------------------------------------------------- bars and settings

	public final void toggleBars() {
		if (topBar.getVisibility() == View.VISIBLE) {
			hideBars();
		} else {
			showBars();
		}
	}

	public final void showBars() {
		topBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		scheduleHideBars();
	}

	public final void hideBars() {
		handler.removeCallbacks(hidePanelTask);
		topBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
	}

	/** The bars hide themselves a while after they are shown or last used. */
	private void scheduleHideBars() {
		handler.removeCallbacks(hidePanelTask);
		handler.postDelayed(hidePanelTask, HIDE_BARS_DELAY);
	}

	private void changeTheme(int index) {
		if (index < 0) {
			return;
		}
		scheduleHideBars();
		webView.setThemeIndex(index);
		if (GlobalVariables.userProfile == null) {
			return;
		}
		GlobalVariables.userProfile.mode = EpubStyleHelper.themeNames[index];
		if (GlobalVariables.databaseHelper == null) {
			return;
		}
		SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();
		try {
			db.execSQL("UPDATE users SET colorMode = ? WHERE user_name = ?;",
					new Object[] { GlobalVariables.userProfile.mode, GlobalVariables.userProfile.name });
		} finally {
			db.close();
		}
	}

	private void changeTextSize(int level) {
		if (level < -2) {
			return;
		}
		scheduleHideBars();
		webView.setFontSize2(level);
		SharedPreferences.Editor editor = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
		editor.putInt(PREF_TEXT_SIZE, level);
		editor.commit();
	}

	/** 0 follows the sensor, 1 keeps portrait, 2 keeps landscape. */
	public final void applyOrientation(int mode) {
		switch (mode) {
			case 1:
				orientationButton.setImageResource(R.drawable.icon_portrait);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				break;
			case 2:
				orientationButton.setImageResource(R.drawable.icon_landscape);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
			default:
				orientationButton.setImageResource(R.drawable.icon_auto);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				break;
		}
		if (GlobalVariables.userProfile != null) {
			GlobalVariables.userProfile.start = mode;
		}
	}

	private void changeHand() {
		scheduleHideBars();
		handDirection = -handDirection;
		showHand();
		if (GlobalVariables.userProfile == null) {
			return;
		}
		GlobalVariables.userProfile.quantity = (handDirection == 1) ? 1 : 0;
		if (GlobalVariables.databaseHelper == null) {
			return;
		}
		SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();
		try {
			db.execSQL("UPDATE users SET useRightHand = ? WHERE user_name = ?;",
					new Object[] { GlobalVariables.userProfile.quantity, GlobalVariables.userProfile.name });
		} finally {
			db.close();
		}
	}

	private void showHand() {
		handButton.setImageResource(handDirection == 1 ? R.drawable.icon_right_hand : R.drawable.icon_left_hand);
		handText.setText(handDirection == 1 ? R.string.epub_right_hand : R.string.epub_left_hand);
	}

	/** The table of contents from the .ncx, entries indented by their depth. */
	private void showTableOfContents() {
		scheduleHideBars();
		if (navPoints == null || navPoints.isEmpty()) {
			showToast(getString(R.string.epub_no_toc));
			return;
		}
		final ArrayList<String> labels = new ArrayList<String>();
		for (int i = 0; i < navPoints.size(); i++) {
			NavPoint np = (NavPoint) navPoints.get(i);
			labels.add(np.navLabel);
			ArrayList subLabels = np.getAllLabels();
			if (subLabels != null) {
				for (int j = 0; j < subLabels.size(); j++) {
					labels.add((String) subLabels.get(j));
				}
			}
		}
		String[] shown = new String[labels.size()];
		for (int i = 0; i < shown.length; i++) {
			NavPoint np = findNavPoint(labels.get(i));
			StringBuilder indent = new StringBuilder();
			for (int l = 0; np != null && l < np.level; l++) {
				indent.append("    ");
			}
			shown[i] = indent + labels.get(i);
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.epub_toc_title)
				.setItems(shown, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openTocEntry(labels.get(which));
					}
				})
				.show();
	}

	private NavPoint findNavPoint(String label) {
		for (int i = 0; i < navPoints.size(); i++) {
			NavPoint np = ((NavPoint) navPoints.get(i)).findByLabel(label);
			if (np != null) {
				return np;
			}
		}
		return null;
	}

	/** Opens the place a table of contents entry points at (its src is relative to the .ncx). */
	public final void openTocEntry(String label) {
		if (navPoints == null || ncxFile == null) {
			return;
		}
		for (int i = 0; i < navPoints.size(); i++) {
			String src = ((NavPoint) navPoints.get(i)).getContentSrc(label);
			if (src != null) {
				openLink(new File(ncxFile.getParentFile(), src).getPath());
				return;
			}
		}
	}

	// ---------------------------------------------------------------- life cycle

	/** Keeps the reading position in the book's row for the next open. */
	private void savePosition() {
		if (!opened || GlobalVariables.databaseHelper == null || GlobalVariables.userProfile == null) {
			return;
		}
		SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();
		try {
			db.execSQL("UPDATE mybooks SET current_page = ? WHERE user_name = ? AND book_id = ?;",
					new Object[] { getReadingPosition(), GlobalVariables.userProfile.name, bookIdStr });
		} finally {
			db.close();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		savePosition();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (opened) {
			outState.putInt(STATE_POSITION, getReadingPosition());
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(hidePanelTask);
		if (orientationDialog != null && orientationDialog.isShowing()) {
			orientationDialog.dismiss();
		}
		if (webView != null) {
			if (webView.popupWindow != null && webView.popupWindow.isShowing()) {
				webView.popupWindow.dismiss();
			}
			webView.clearContent();
		}
		super.onDestroy();
	}
}
