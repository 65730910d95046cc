/*
 * Runs book 102 through the shelf, ASKEpubViewerActivity and EpubReaderActivity for a newly
 * created user. openShelf signs in and hosts the mybook tab, openDownloadedBook downloads the book
 * from its row, and openBook opens it, waits for the viewer to start the reader and builds the
 * reader from that intent; the fields carry each step's result to the next. The Robolectric web
 * view runs no page or script, so layOut and tap play its part: the page-finished callback, the
 * script's width report and the touch events. openShelf must come before any row tap, and openBook
 * before layOut, tap, shown or reopen.
 */
package com.belroto.meb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belroto.meb.epub.EpubReaderActivity;
import com.belroto.meb.epub.EpubReaderWebView;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.BookEntry;
import unnamed.FootnoteParser;
import unnamed.StoragePaths;

/** The e-pub reader on book 102 (an e-pub of three chapters, chapter 2 with a footnote) of a new user. */
public class EpubReaderTest extends AppTest {
	/**
	 * JUnit makes a new instance for each test, so these start unset and are filled in order by
	 * openShelf and openBook.
	 */
	private MyBookActivity shelf;
	private ASKEpubViewerActivity viewer;
	private Intent readerIntent;
	private ActivityController<EpubReaderActivity> rc;
	private EpubReaderActivity reader;
	private EpubReaderWebView web;

	/** A new user signs in and opens My Shelf (the "mybook" tab) as a list; it syncs the user's books. */
	private void openShelf() {
		String user = createUser("epub", "secret12");
		AskbookandroidActivity login = signIn(user, "secret12");
		openMainTabs(login, "mybook");
		shelf = (MyBookActivity) tabs.get("mybook").get();
		// allBooks stays null until the shelf's sync with the server ends; a new account owns two
		// books.
		waitFor("the shelf's books", () -> shelf.allBooks != null && shelf.allBooks.size() == 2);
		// tapRow reads the ListView, so a grid view is switched to a list first.
		if (!MyBookActivity.isListMode(shelf)) click(shelf, R.id.toggleViewButton);
	}

	/** Taps a button in book 102's row of the shelf. */
	private void tapRow(int button) {
		ListView list = (ListView) shelf.findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((BookEntry) list.getAdapter().getItem(i)).type == 102) list.getAdapter().getView(i, null, list).findViewById(button).performClick();
		// Idling runs the work the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens book 102 from its shelf row: the viewer gets the key from the server and starts the reader. */
	private void openBook() {
		tapRow(R.id.action_open);
		viewer = startedActivity(shelf, ASKEpubViewerActivity.class);
		// The viewer asks the server for the book's key first; the loop stores the reader intent
		// once it has been started.
		waitFor("the reader", () -> (readerIntent = shadowOf(viewer).getNextStartedActivity()) != null);
		assertEquals(EpubReaderActivity.class.getName(), readerIntent.getComponent().getClassName());
		rc = Robolectric.buildActivity(EpubReaderActivity.class, readerIntent).setup();
		reader = rc.get();
		web = (EpubReaderWebView) reader.findViewById(R.id.epubWebView);
	}

	/** A new user's book 102, downloaded from the shelf and opened. */
	private void openDownloadedBook() {
		openShelf();
		final File mpub = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name + "/102/0000000102.mpub");
		// The download lands under tmbDir, then the user name and the book id, with the id padded
		// to ten digits in the file name.
		tapRow(R.id.action_download);
		waitFor("the book's file", () -> mpub.isFile() && shelf.getCurrentDownloadId() == -99);
		openBook();
	}

	/** Back from the reader (the viewer ends on its cancelled result), then the book opened again from the shelf. */
	private void reopen() {
		reader.onBackPressed();
		rc.pause().stop().destroy();
		// The cancelled result is handed to the viewer by hand, since it is not delivered here,
		// and the viewer must then finish.
		shadowOf(viewer).receiveResult(readerIntent, Activity.RESULT_CANCELED, null);
		assertTrue(viewer.isFinishing());
		// The same shelf opens the book again, so the reader reads back what the earlier run
		// saved.
		openBook();
	}

	/** What the web view does once a chapter is in: the page finished, its script reports the width of the given pages (twice: again after the font size is set). */
	private void layOut(int pages) {
		// The finished page makes the reader ask for the width; getContentWidth is then called
		// twice, once for the first layout and once after the font size is set.
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		Object js = shadowOf(web).getJavascriptInterface("HTMLOUT");
		// The width is the page count times the screen width in dp; on a screen 320 dp wide, 3
		// pages report "960".
		String width = Integer.toString(pages * web.pxToDpInt(reader.getWindowManager().getDefaultDisplay().getWidth()));
		for (int i = 0; i < 2; i++)
			ReflectionHelpers.callInstanceMethod(js, "getContentWidth", ClassParameter.from(String.class, width), ClassParameter.from(String.class, ""));
		// Idling 300 ms lets the reader's delayed posts run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** A tap on the page at x. */
	private void tap(float x) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same x, 50 ms apart, make a tap rather than a swipe; near the
		// right edge it pages forward, near the left edge back.
		web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 200, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private String shown() {
		// Chapters are loaded with loadDataWithBaseURL, so the last data is the HTML of the
		// chapter on screen.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static String dbValue(String sql) {
		// The query's single ? is bound to the signed-in user's name; it expects that user's row
		// to exist.
		Cursor c = GlobalVariables.databaseHelper.getReadableDatabase().rawQuery(sql, new String[] { GlobalVariables.userProfile.name });
		c.moveToFirst();
		String v = c.getString(0);
		c.close();
		return v;
	}

	@Test
	public void opensDownloadedBookAtFirstChapter() {
		openDownloadedBook();
		assertFalse(reader.isFinishing());
		assertEquals("Stories of the River", text(reader, R.id.epubBookTitleTextView));
		assertTrue(shown().contains("<h1>Chapter 1: ferry</h1>"));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().baseUrl.endsWith("/102/OEBPS/chapter1.xhtml.dontloadthisfile"));
		assertEquals(0, reader.getChapterIndex());
	}

	@Test
	public void aWidthOfNoPagesIsMeasuredAgainFromTheMainThread() throws Exception {
		openDownloadedBook();
		Object js = shadowOf(web).getJavascriptInterface("HTMLOUT");
		String before = shadowOf(web).getLastLoadedUrl();
		// A width of "0" is reported from a thread other than the main one, as the script bridge
		// does.
		Thread bridge = new Thread(() -> ReflectionHelpers.callInstanceMethod(js, "getContentWidth",
				ClassParameter.from(String.class, "0"), ClassParameter.from(String.class, "")));
		bridge.start();
		bridge.join();
		assertEquals(before, shadowOf(web).getLastLoadedUrl()); // the bridge's own thread leaves the view alone
		shadowOf(Looper.getMainLooper()).idle();
		// The measurement is asked for again only once the main looper runs what the bridge
		// posted.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.getContentWidth("));
	}

	@Test
	public void pagesChaptersAndTocAndPositionKeptForNextOpen() {
		openDownloadedBook();
		layOut(3);
		SeekBar seekBar = (SeekBar) reader.findViewById(R.id.epubPageSeekBar);
		// Three pages give a seek bar from 0 to 2.
		assertEquals(2, seekBar.getMax());
		seekBar.setProgress(1);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		// The page label counts from 1, so progress 1 shows "2".
		assertEquals("2", text(reader, R.id.epubCurentPageTextView));
		tap((float) web.pageWidth - 2);
		assertEquals(2, web.currentPage);
		// A forward tap on the chapter's last page loads the next chapter.
		tap((float) web.pageWidth - 2);
		assertTrue(shown().contains("<h1>Chapter 2: willow</h1>"));
		layOut(2);
		// On chapter 2's first page a tap at the left edge goes back to chapter 1.
		tap(2);
		assertTrue(shown().contains("<h1>Chapter 1: ferry</h1>"));

		click(reader, R.id.epubTocButton);
		// Table of contents item 2 is the third chapter.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue(shown().contains("<h1>Chapter 3:"));
		layOut(3);
		// Moving to page index 1 before reopening gives the position that must come back: chapter
		// index 2, page label "2".
		tap((float) web.pageWidth - 2);
		reopen();
		assertEquals(2, reader.getChapterIndex());
		assertTrue(shown().contains("<h1>Chapter 3:"));
		layOut(3);
		assertEquals(1, web.currentPage);
		assertEquals("2", text(reader, R.id.epubCurentPageTextView));
	}

	@Test
	public void themeTextSizeAndOrientation() {
		openDownloadedBook();
		assertTrue(shown().contains("background-color:white"));
		click(reader, R.id.buttonSepia);
		assertTrue(shown().contains("background-color:#F5EFDC"));
		click(reader, R.id.buttonNight);
		assertTrue(shown().contains("background-color:black"));
		// The theme is stored in the users table, so it survives the reopen below.
		assertEquals("night", dbValue("SELECT colorMode FROM users WHERE user_name = ?"));
		click(reader, R.id.buttonXL);
		// The XL button sets font level 3, which the reopened page shows as font-size 1.8.
		assertEquals(3, web.fontSizeLevel);
		click(reader, R.id.epubLockOrientationButton);
		// The orientation list is the first child of the dialog's content; item 2 sets sensor
		// landscape, stored as "2".
		ListView orientations = (ListView) ((ViewGroup) reader.orientationDialog.findViewById(android.R.id.content)).getChildAt(0);
		orientations.performItemClick(null, 2, 2);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, reader.getRequestedOrientation());
		assertEquals("2", dbValue("SELECT orientation FROM users WHERE user_name = ?"));
		reopen();
		assertTrue(shown().contains("background-color:black"));
		assertTrue(shown().contains("font-size: 1.8"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, reader.getRequestedOrientation());
	}

	@Test
	public void footnoteLinkShowsNoteInPopup() {
		openDownloadedBook();
		reader.openTocEntry("Chapter 2: willow");
		assertFalse(shown().contains("<aside"));
		// A link to #fn1 in the same chapter is handled by the reader, which shows the footnote in
		// a popup instead of loading it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl + "#fn1");
		assertTrue(web.popupWindow.isShowing());
		assertEquals("Footnote: the willow of Stories of the River.",
				((TextView) web.popupWindow.getContentView().findViewById(R.id.popupText)).getText().toString());

		// a note whose class is in single quotes is taken out of the page all the same
		FootnoteParser chapter = new FootnoteParser();
		chapter.rawHtml = "<html xmlns=\"x\"><body><p>a<span class='footnote' id='n1'>Note</span></p></body></html>";
		// extractFootnotes takes the notes out of rawHtml into processedHtml and keeps each one by
		// id.
		chapter.extractFootnotes();
		assertEquals("Note", chapter.getFootnoteDetail("n1"));
		assertFalse(chapter.processedHtml.contains("Note"));
	}

	@Test
	public void aBookThatArrivesWhileTheViewerIsPausedOpensWhenItResumes() {
		openShelf();
		tapRow(R.id.action_open);
		ActivityController<ASKEpubViewerActivity> vc = Robolectric.buildActivity(ASKEpubViewerActivity.class,
				shadowOf(shelf).getNextStartedActivity()).setup().pause();
		viewer = vc.get();
		final File mpub = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name + "/102/0000000102.mpub");
		waitFor("the book's file", mpub::isFile);
		// settle lets every request finish and delivers its reply, so no start is still pending
		// when the next line checks.
		settle();
		assertNull(shadowOf(viewer).getNextStartedActivity());
		vc.resume();
		assertEquals(EpubReaderActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noKeyFromServerKeepsReaderClosed() throws Exception {
		openShelf();
		// Logging the token out on the server makes the viewer's key request fail.
		serverCall("Users", "userLogout", new JSONObject().put("token", GlobalVariables.userProfile.label));
		tapRow(R.id.action_open);
		viewer = startedActivity(shelf, ASKEpubViewerActivity.class);
		// Idling a full second gives delayed work time to run, so a reader started late would be
		// seen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(viewer).getNextStartedActivity());
		assertTrue(lastDialogText().startsWith("User's connect lost"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(viewer.isFinishing());
		// The viewer hands the shelf the message MYBOOKInvalidToken in its result.
		assertEquals("MYBOOKInvalidToken", shadowOf(viewer).getResultIntent().getStringExtra("message"));
	}
}
