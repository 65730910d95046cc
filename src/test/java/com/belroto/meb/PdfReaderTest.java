/*
 * Drives the PDF reader end to end with Robolectric. Each test signs a user in, shows My Shelf,
 * downloads a book's packs and opens it as the shelf's Open button does, through
 * ASKPdfViewerActivity into ASKMuPDFActivity. openShelf, download, open and leave must be called
 * in that order, because they fill the shared fields user, shelf, viewer and readerShown that the
 * later helpers read. The shown page is checked by redrawing it with MuPDFCore and comparing the
 * pixels. Page turns, stored settings, search across packs, media objects and a rejected token
 * each have their own test.
 */
package com.belroto.meb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.artifex.mupdf.ASKMuPDFActivity;
import com.artifex.mupdf.ImageGalleryActivity;
import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.ReaderView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.MediaObject;
import unnamed.ReaderSession;
import unnamed.StoragePaths;

/** The PDF reader's jobs on books the stand-in server serves, opened from My Shelf as the app opens them. */
public class PdfReaderTest extends AppTest {

	/**
	 * Set by openShelf; pack() paths and stored() queries are built from it.
	 */
	private String user;
	private MyBookActivity shelf;
	private ASKPdfViewerActivity viewer;
	/**
	 * Kept by open so that leave can run the reader's lifecycle down.
	 */
	private ActivityController<ASKMuPDFActivity> readerShown;

	/** Signs the user in and shows the My Shelf tab as the main tabs do; waits for the synced books. */
	private void openShelf(String name, String password) throws Exception {
		user = name;
		openMainTabs(signIn(name, password), "mybook");
		shelf = (MyBookActivity) tabs.get("mybook").get();
		// Polls until the shelf has at least one synced book; an account with an empty shelf would
		// time out here.
		waitFor("the synced shelf", () -> shelf.allBooks != null && shelf.allBooks.size() > 0);
	}

	/**
	 * Path of pack k of a book in the user's folder, with the id zero-padded to ten digits: book
	 * 101, pack 2 gives 0000000101_2.meb.
	 */
	private File pack(int id, int k) {
		return new File(StoragePaths.tmbDir + user + "/" + id + "/" + String.format("%010d_%d.meb", id, k));
	}

	/** The shelf's download (a row tap) of a book's packs. */
	private void download(int id, int packs) {
		shelf.startBookDownload(id);
		// Polls until the last pack, index packs - 1, exists and the shelf's current download id
		// reads -99.
		waitFor("the packs", () -> pack(id, packs - 1).exists() && shelf.getCurrentDownloadId() == -99);
	}

	/** The shelf's Open button: the PDF viewer starts, and the reader it starts is shown. */
	private ASKMuPDFActivity open(int id) {
		shelf.openBook(id);
		viewer = startedActivity(shelf, ASKPdfViewerActivity.class);
		// The viewer starts the reader only after some delay, so the test polls with peek, which
		// leaves the intent queued for getNextStartedActivity to take.
		waitFor("the reader", () -> shadowOf(viewer).peekNextStartedActivity() != null);
		Intent started = shadowOf(viewer).getNextStartedActivity();
		assertEquals(ASKMuPDFActivity.class.getName(), started.getComponent().getClassName());
		// Built from the intent the viewer started, so the reader receives that intent's extras,
		// optKey among them.
		readerShown = Robolectric.buildActivity(ASKMuPDFActivity.class, started).setup();
		ASKMuPDFActivity reader = readerShown.get();
		// open returns only after the first page's bitmap is set and has dark pixels.
		waitFor("the page drawn", () -> ink(reader) > 0);
		return reader;
	}

	/** Back from the reader, which closes; the viewer gets its result. */
	private void leave(ASKMuPDFActivity reader) {
		reader.onBackPressed();
		assertTrue(reader.isFinishing());
		// Robolectric does not run a finishing activity's lifecycle on its own, so pause, stop and
		// destroy are driven here.
		readerShown.pause().stop().destroy();
		// The reader's result code and intent are handed to the viewer by hand, and the viewer
		// must finish in response.
		shadowOf(viewer).receiveResult(reader.getIntent(), shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
		assertTrue(viewer.isFinishing());
	}

	private static ReaderView pages(ASKMuPDFActivity reader) {
		return ASKMuPDFActivity.getReaderView(reader);
	}

	/** The drawing of the page shown, or null while it is drawn. */
	private static Bitmap shown(ASKMuPDFActivity reader) {
		View page = pages(reader).getSelectedView();
		// The page view is expected to be a ViewGroup whose first child is an ImageView holding a
		// BitmapDrawable.
		BitmapDrawable d = page == null ? null : (BitmapDrawable) ((ImageView) ((ViewGroup) page).getChildAt(0)).getDrawable();
		return d == null ? null : d.getBitmap();
	}

	/** Dark pixels of the page shown: its printed text. */
	private static int ink(ASKMuPDFActivity reader) {
		Bitmap b = shown(reader);
		if (b == null) return 0;
		int dark = 0;
		// Every second pixel in each direction is sampled, a quarter of the bitmap; the low byte
		// of an ARGB pixel is blue, and a value below 100 counts as dark.
		for (int y = 0; y < b.getHeight(); y += 2)
			for (int x = 0; x < b.getWidth(); x += 2)
				if ((b.getPixel(x, y) & 0xff) < 100) dark++;
		return dark;
	}

	/** The page shown is the given page of the given pack, as the renderer draws it with the book's key. */
	private void assertShows(ASKMuPDFActivity reader, int id, int pack, int page, String key) throws Exception {
		Bitmap b = shown(reader);
		// The pack file is opened with the book's key; page then indexes pages inside that pack,
		// not the whole book.
		MuPDFCore core = new MuPDFCore(pack(id, pack).getPath(), "", "", "", "-", key);
		// The page is drawn at the shown bitmap's size so that the two pixel arrays line up one to
		// one.
		Bitmap drawn = core.drawPage(page, b.getWidth(), b.getHeight(), 0, 0, b.getWidth(), b.getHeight());
		core.release();
		// Both arrays hold width × height pixels; got is a clone only to get the same length.
		int[] want = new int[b.getWidth() * b.getHeight()], got = want.clone();
		drawn.getPixels(want, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		b.getPixels(got, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		assertArrayEquals(want, got);
	}

	/** A tap at the given share of the reader's width. */
	private static void tap(ASKMuPDFActivity reader, float across) {
		ReaderView v = pages(reader);
		long t = SystemClock.uptimeMillis();
		// across is a share of the width (0.95 is near the right edge, 0.05 near the left), and y
		// is the vertical middle.
		float x = v.getWidth() * across, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Advances the main looper 400 ms so that delayed work posted by the tap runs before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** A drag of the page seek bar, let go at the given page index. */
	private static void seek(ASKMuPDFActivity reader, int index) {
		SeekBar bar = ASKMuPDFActivity.getPageSeekBar(reader);
		bar.setProgress(index);
		// setProgress does not fire onStopTrackingTouch, so the listener is called directly to act
		// as the drag ending.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A button's dialog, and an item of its list picked. */
	private static void pick(View button, int position) {
		button.performClick();
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// The dialog content's first child is cast to a ListView; position is the row index
		// picked.
		shadowOf((ListView) content.getChildAt(0)).performItemClick(position);
	}

	/** The alert (not a progress dialog) shown after the given one. */
	private static AlertDialog alertAfter(AlertDialog before) {
		// ProgressDialog extends AlertDialog, so it is excluded to keep a progress dialog from
		// passing as the alert being awaited.
		waitFor("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String stored(String table, String column) {
		// Only rows for mybooks are narrowed further, to book 101. table and column are
		// concatenated into the SQL, while the user name is bound as a parameter.
		Cursor c = GlobalVariables.databaseHelper.getReadableDatabase().rawQuery(
				"SELECT " + column + " FROM " + table + " WHERE user_name = ?" + (table.equals("mybooks") ? " AND book_id = 101" : ""), new String[] {user});
		// null when the user has no row.
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	@Test
	public void aBookWhosePacksAreGoneIsFetchedWithItsKeyAndOpensOnItsFirstPage() throws Exception {
		openShelf(createUser("pdf", "pdf12345"), "pdf12345");
		download(101, 3);
		// All three packs are deleted after a complete download, so open must fetch them again.
		for (int k = 0; k < 3; k++) pack(101, k).delete();

		ASKMuPDFActivity reader = open(101);

		assertTrue(pack(101, 0).exists());
		// The book's key reaches the reader as the optKey extra.
		assertEquals("ok101harbor", reader.getIntent().getStringExtra("optKey"));
		assertEquals(0, pages(reader).getDisplayedViewIndex());
		// The page text is 1-based, index + 1 over the page count: index 0 of 12 shows 1/12.
		assertEquals("1/12", ASKMuPDFActivity.getPageNumberText(reader).getText().toString());
		assertShows(reader, 101, 0, 0, "ok101harbor");
		// The other packs arrive after the first page is already shown.
		waitFor("the other packs", () -> pack(101, 1).exists() && pack(101, 2).exists());
	}

	@Test
	public void pagesTurnByEdgeTapsAndTheSeekBarAndTheReaderReopensWhereItWasLeft() throws Exception {
		openShelf(createUser("pdf", "pdf12345"), "pdf12345");
		download(101, 3);
		ASKMuPDFActivity reader = open(101);

		tap(reader, 0.95f);
		assertEquals(1, pages(reader).getDisplayedViewIndex());
		tap(reader, 0.05f);
		assertEquals(0, pages(reader).getDisplayedViewIndex());
		// From the assertions in these tests, the 12 pages are split as indices 0–4 in pack 0, 5–9
		// in pack 1 and 10–11 in pack 2, so index 11 is page 1 of pack 2.
		seek(reader, 11);
		waitFor("the last page drawn", () -> ink(reader) > 0);
		assertShows(reader, 101, 2, 1, "ok101harbor");
		tap(reader, 0.95f);
		// A forward tap on the last page keeps index 11 and shows the end-of-book toast.
		assertEquals(11, pages(reader).getDisplayedViewIndex());
		assertTrue(lastToast().startsWith("End of book"));
		seek(reader, 6);
		leave(reader);
		// current_page stores the 0-based index, so reopening at index 6 shows 7/12, which is page
		// 1 of pack 1.
		assertEquals("6", stored("mybooks", "current_page"));

		ASKMuPDFActivity again = open(101);
		assertEquals(6, pages(again).getDisplayedViewIndex());
		assertEquals("7/12", ASKMuPDFActivity.getPageNumberText(again).getText().toString());
		assertShows(again, 101, 1, 1, "ok101harbor");
	}

	@Test
	public void colourModeOrientationAndHandAreStoredForTheUserAndKeptAtTheNextOpening() throws Exception {
		openShelf(createUser("pdf", "pdf12345"), "pdf12345");
		download(101, 3);
		ASKMuPDFActivity reader = open(101);

		// The loop ends on item 1, so the stored key and the mode seen after reopening are those
		// of item 1.
		for (int mode : new int[] {2, 0, 1}) {
			pick(ASKMuPDFActivity.getColorModeButton(reader), mode);
			assertEquals(ASKMuPDFActivity.colorModeKeys[mode], stored("users", "colorMode"));
		}
		pick(ASKMuPDFActivity.getOrientationButton(reader), 2);
		assertEquals("2", stored("users", "orientation"));
		// The hand button toggles, and the stored value goes to "0".
		ASKMuPDFActivity.getRightHandButton(reader).performClick();
		assertEquals("0", stored("users", "useRightHand"));
		leave(reader);

		ASKMuPDFActivity again = open(101);
		assertEquals("sepia", ASKMuPDFActivity.getColorModeName(again));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, again.getRequestedOrientation());
		// With the left hand stored, a tap near the left edge turns the page forward from 0 to 1.
		tap(again, 0.05f); // left hand: the left edge turns forward
		assertEquals(1, pages(again).getDisplayedViewIndex());
	}

	@Test
	public void aWordOfTheBookOpensItsPageWithTheHitBoxedAndAnAbsentWordIsNotFound() throws Exception {
		openShelf(createUser("pdf", "pdf12345"), "pdf12345");
		download(101, 3);
		ASKMuPDFActivity reader = open(101);
		EditText search = ASKMuPDFActivity.getSearchText(reader);

		search.setText("tide");
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// ReaderSession.current becomes non-null once a search hit is found.
		waitFor("the hit", () -> ReaderSession.current != null);
		assertEquals(2, pages(reader).getDisplayedViewIndex());
		assertEquals(1, ReaderSession.current.searchBoxes.length);
		// assertSame checks that the page view holds the very array in the session, not an equal
		// one.
		assertSame(ReaderSession.current.searchBoxes, ReflectionHelpers.getField(pages(reader).getSelectedView(), "searchBoxes"));

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		search.setText("zebra");
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(reader.getString(R.string.text_not_found), shadowOf(alertAfter(before)).getTitle().toString());
	}

	/** A search, started as the given control starts it, has ended with its hit or its alert, and left no progress dialog. */
	private static void searched(View control, AlertDialog before) {
		ReaderSession last = ReaderSession.current;
		if (control instanceof EditText) ((EditText) control).onEditorAction(EditorInfo.IME_ACTION_DONE);
		else control.performClick();
		waitFor("the search's end", () -> ReaderSession.current != last || ShadowAlertDialog.getLatestAlertDialog() != before);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof ProgressDialog && d.isShowing());
	}

	@Test
	public void aSearchLooksInEveryPackFromAPageOfALaterPack() throws Exception {
		openShelf(createUser("pdf", "pdf12345"), "pdf12345");
		download(101, 3);
		ASKMuPDFActivity reader = open(101);
		// Leaving at index 7 makes the next open start there, on page 8 in pack 1.
		seek(reader, 7);
		leave(reader);
		reader = open(101);
		EditText search = ASKMuPDFActivity.getSearchText(reader);

		search.setText("gull"); // pages 2 and 8, in packs 0 and 1
		searched(search, ShadowAlertDialog.getLatestAlertDialog());
		// The search counts the current page, so the hit on page 8 is found at index 7 itself.
		assertEquals(7, ReaderSession.current.page);
		assertEquals(7, pages(reader).getDisplayedViewIndex());
		assertSame(ReaderSession.current.searchBoxes, ReflectionHelpers.getField(pages(reader).getSelectedView(), "searchBoxes"));
		searched(ASKMuPDFActivity.getSearchPrevButton(reader), ShadowAlertDialog.getLatestAlertDialog());
		// Prev goes back across packs from index 7 to index 1, which is page 2 in pack 0.
		assertEquals(1, pages(reader).getDisplayedViewIndex());
		search.setText("mist"); // pages 6 and 12, in packs 1 and 2
		searched(search, ShadowAlertDialog.getLatestAlertDialog());
		// From index 1, the forward search skips to index 5 (page 6) in pack 1.
		assertEquals(5, pages(reader).getDisplayedViewIndex());
		searched(ASKMuPDFActivity.getSearchNextButton(reader), ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(11, pages(reader).getDisplayedViewIndex());
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		searched(ASKMuPDFActivity.getSearchNextButton(reader), before);
		// A further Next from the last hit, index 11, does not wrap around; it ends in the
		// not-found alert.
		assertEquals(reader.getString(R.string.text_not_found), shadowOf(alertAfter(before)).getTitle().toString());
	}

	@Test
	public void aSamplesMediaStructPlacesItsImageOnItsPageAndTheSampleStopsAtItsLastPage() throws Exception {
		String name = newUserName("pdf");
		// The new account gets book 113 as a sample, which the shelf holds as a single pack.
		serverCall("Users", "createUser", new JSONObject().put("username", name).put("password", "pdf12345")
				.put("email", name + "@mail.example").put("samples", new JSONArray().put(113)));
		openShelf(name, "pdf12345");
		download(113, 1);
		File book = new File(StoragePaths.tmbDir + name + "/113");
		waitFor("the media", () -> new File(book, "media/orchard_map.png").exists());
		assertTrue(new File(book, "structmeb.structmeb").exists());

		ASKMuPDFActivity reader = open(113);
		assertEquals("Silent Orchard - sample", text(reader, R.id.titleText));
		assertNull(media(reader));
		seek(reader, 1);
		waitFor("the image placed", () -> media(reader) != null);
		View page = pages(reader).getSelectedView(), image = media(reader);
		assertEquals("orchard_map.png", ((MediaObject) image.getTag()).filename);
		// Placement scales a 600 × 800 space to the page view: on a 1200-pixel-wide page, x 40
		// becomes left 80.
		assertEquals((int) (40 * (float) page.getWidth() / 600), image.getLeft());
		assertEquals((int) (60 * (float) page.getHeight() / 800), image.getTop());
		tap(reader, 0.95f);
		tap(reader, 0.95f);
		// From index 1, the first tap reaches index 2 and the second stays there, so the sample
		// stops at 3/3.
		assertEquals(2, pages(reader).getDisplayedViewIndex());
		assertEquals("3/3", ASKMuPDFActivity.getPageNumberText(reader).getText().toString());
		assertTrue(lastToast().startsWith("End of book"));
	}

	/** The media views placed on the page shown, by their objects' names. */
	private static Map<String, View> mediaViews(ASKMuPDFActivity reader) {
		Map<String, View> views = new HashMap<>();
		ViewGroup page = (ViewGroup) pages(reader).getSelectedView();
		for (int i = 0; page != null && i < page.getChildCount(); i++)
			if (page.getChildAt(i).getTag() instanceof MediaObject) views.put(((MediaObject) page.getChildAt(i).getTag()).name, page.getChildAt(i));
		return views;
	}

	@Test
	public void aBooksMediaOfEveryKindIsDownloadedShownAndWorkedByItsClickAreas() throws Exception {
		openShelf("reader", "reader123");
		download(113, 3);
		File media = new File(StoragePaths.tmbDir + user + "/113/media");
		String[] files = {"orchard_map.png", "orchard_ladder.png", "orchard_song.wav", "orchard_walk.mp4", "apple_red.png", "apple_yellow.png", "apple_green.png"};
		waitFor("the media files", () -> Arrays.stream(files).allMatch(f -> new File(media, f).length() > 0));
		ASKMuPDFActivity reader = open(113);
		seek(reader, 3);
		// Polls until index 3 has all 12 media views.
		waitFor("the media placed", () -> mediaViews(reader).size() == 12);
		Map<String, View> v = mediaViews(reader);
		assertNotNull(((ImageView) v.get("apples")).getDrawable());
		// These objects stay invisible until their click areas are tapped.
		for (String hidden : new String[] {"ladder", "song", "walk", "notes"}) assertEquals(View.INVISIBLE, v.get(hidden).getVisibility());

		v.get("show_ladder").performClick();
		assertEquals(View.VISIBLE, v.get("ladder").getVisibility());
		assertNotNull(((ImageView) v.get("ladder")).getDrawable());
		v.get("play_song").performClick();
		assertEquals(View.VISIBLE, v.get("song").getVisibility());
		assertTrue(((VideoView) v.get("song")).isPlaying());
		assertEquals(new File(media, "orchard_song.wav").getPath(), shadowOf((VideoView) v.get("song")).getVideoPath());
		assertNotNull(shadowOf((VideoView) v.get("song")).getOnCompletionListener()); // repeat
		v.get("play_walk").performClick();
		assertTrue(((VideoView) v.get("walk")).isPlaying());
		v.get("play_walk").performClick();
		// A second click on play_walk stops the video and hides it again.
		assertFalse(((VideoView) v.get("walk")).isPlaying());
		assertEquals(View.INVISIBLE, v.get("walk").getVisibility());
		v.get("show_notes").performClick();
		assertEquals(View.VISIBLE, v.get("notes").getVisibility());
		assertEquals("https://www.shop.example/index.php", shadowOf((WebView) v.get("notes")).getLastLoadedUrl());

		v.get("go_web").performClick();
		Intent web = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.shop.example/index.php", web.getDataString());
		v.get("open_apples").performClick();
		Intent gallery = shadowOf(reader).getNextStartedActivity();
		assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		ImageGalleryActivity shown = Robolectric.buildActivity(ImageGalleryActivity.class, gallery).setup().get();
		// The gallery opens on item 2 of its 3 images.
		assertEquals(2, shown.a.getSelectedItemPosition());
		assertEquals(3, shown.a.getCount());
		v.get("go_page").performClick();
		// go_page jumps the reader to index 1.
		assertEquals(1, pages(reader).getDisplayedViewIndex());
	}

	/** The media object placed on the page shown, if any. */
	private static View media(ASKMuPDFActivity reader) {
		ViewGroup page = (ViewGroup) pages(reader).getSelectedView();
		for (int i = 0; page != null && i < page.getChildCount(); i++)
			if (page.getChildAt(i).getTag() instanceof MediaObject && ((ImageView) page.getChildAt(i)).getDrawable() != null) return page.getChildAt(i);
		return null;
	}

	@Test
	public void anInvalidTokenSendsTheUserBackToSignIn() throws Exception {
		openShelf(createUser("pdf", "pdf12345"), "pdf12345");
		download(101, 3);
		// Deleting pack 2 makes the next open ask the server for it.
		pack(101, 2).delete();
		// Logging the token out on the server makes the app's next request with it fail.
		serverCall("Users", "userLogout", new JSONObject().put("token", GlobalVariables.userProfile.label));

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		shelf.openBook(101);
		viewer = startedActivity(shelf, ASKPdfViewerActivity.class);
		AlertDialog error = alertAfter(before);
		assertEquals("Connection Error", shadowOf(error).getTitle().toString());
		// Pressing the alert's positive button is what finishes the viewer.
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(viewer.isFinishing());
		// The viewer's result is handed to the shelf by hand, and the shelf then starts the
		// sign-in activity.
		shadowOf(shelf).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		waitFor("the sign-in screen", () -> shadowOf(shelf).peekNextStartedActivity() != null);
		assertEquals(AskbookandroidActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
	}
}
