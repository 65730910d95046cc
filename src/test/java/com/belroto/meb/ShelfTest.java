/*
 * Tests My Shelf and Archive, two MyBookActivity tabs inside MainTabViewActivity, each test with a
 * fresh account. signInNewUser fills the user and login fields that openShelf and stored rely on,
 * so it must run first. openShelf sets main, which tests need before using the tab bar or edit
 * button. Helpers go through whichever of the list or grid is shown, so taps and title reads work
 * in both modes. stored reads the users table directly. The menu item Menu.FIRST + 1 syncs the
 * shelf and Menu.FIRST signs out.
 */
package com.belroto.meb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.BookItem;
import unnamed.StoragePaths;

/** The My Shelf jobs: the main tabs after sign-in, against the stand-in server. */
public class ShelfTest extends AppTest {

	/**
	 * The generated user name, used for the shelf titles, book folders and stored lookups.
	 */
	private String user;
	private AskbookandroidActivity login;
	private MainTabViewActivity main;

	/** A fresh account (books 101 and 102 on its server shelf), signed in through the login form. */
	private void signInNewUser(String prefix) {
		user = createUser(prefix, "shelf123");
		login = signIn(user, "shelf123");
	}

	private static void addFreeBook(int id) throws JSONException {
		// The server records the free book against the current token. The device shows it only
		// after a sync.
		serverCall("Store", "requestFreeBookViaWeb", new JSONObject().put("token", GlobalVariables.userProfile.label).put("book_id", id));
	}

	/** The main tabs the sign-in asked for, on My Shelf once its first sync shows the given number of books. */
	private MyBookActivity openShelf(int books) {
		// Only the "mybook" and "archive" tabs are requested.
		main = openMainTabs(login, "mybook", "archive");
		final MyBookActivity shelf = (MyBookActivity) tabs.get("mybook").get();
		// Waits for every cover file as well as the book count, so cover assertions do not race
		// the thumbnail downloads.
		waitFor("the synced shelf and its covers", () -> shelf.allBooks.size() == books && covers(shelf));
		return shelf;
	}

	private static boolean covers(MyBookActivity s) {
		// A cover is expected at myBookThumbnailsDir plus the book id plus ".jpgmeb".
		for (Object b : s.allBooks) if (!new File(StoragePaths.myBookThumbnailsDir + ((BookItem) b).id + ".jpgmeb").exists()) return false;
		return true;
	}

	/** The shown view: the list or the grid. */
	private static AdapterView<?> shown(MyBookActivity s) {
		return MyBookActivity.isListMode(s) ? MyBookActivity.getListView(s) : MyBookActivity.getGridView(s);
	}

	private static String titles(MyBookActivity s) {
		StringBuilder b = new StringBuilder();
		// Titles are joined with "|", for example "A|B". No shown books gives "".
		for (int i = 0; i < shown(s).getCount(); i++) b.append(i == 0 ? "" : "|").append(((BookItem) shown(s).getItemAtPosition(i)).title);
		return b.toString();
	}

	private static int position(MyBookActivity s, int bookId) {
		// A missing book fails the test with its id, instead of returning a position.
		for (int i = 0; i < shown(s).getCount(); i++) if (((BookItem) shown(s).getItemAtPosition(i)).id == bookId) return i;
		throw new AssertionError("book " + bookId + " not shown");
	}

	/** The bound view of a book's row or cell. */
	private static View item(MyBookActivity s, int bookId) {
		return shown(s).getAdapter().getView(position(s, bookId), null, shown(s));
	}

	/** Taps the books' rows or cells. */
	private static void tap(MyBookActivity s, int... bookIds) {
		// Each book is clicked with its bound view and position, and its book id is passed as the
		// row id.
		for (int id : bookIds) shown(s).performItemClick(item(s, id), position(s, id), id);
		// Runs whatever the click handlers posted before the caller reads the shelf.
		idle();
	}

	/** Move, then an option of the move dialog ("archive", "shelf" or "delete"). */
	private static void move(MyBookActivity s, String option) {
		// Button03 opens the move dialog. Its option list is then searched by label.
		click(s, R.id.Button03);
		ListView options = (ListView) MyBookActivity.getMoveDialog(s).findViewById(R.id.list);
		for (int i = 0; i < options.getCount(); i++)
			if (option.equals(options.getItemAtPosition(i))) options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
		idle();
	}

	private String stored(String column) {
		// The query is parameterised by user name. The user's row must exist, since the first row
		// is read without a check.
		Cursor c = GlobalVariables.databaseHelper.getReadableDatabase().rawQuery("SELECT " + column + " FROM users WHERE user_name = ?", new String[] {user});
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	private static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void signInOpensMyShelfWithTheUsersBooksAsListOrGrid() {
		signInNewUser("shelf");
		MyBookActivity shelf = openShelf(2);

		assertEquals(user + "'s Shelf", text(main, R.id.mainScreenTitle));
		// A new user has no saved view choice, so the shelf opens as a list.
		assertTrue(visible(shelf, R.id.listview)); // a new user's choice is unset: a list
		assertFalse(visible(shelf, R.id.gridview));
		assertTrue(titles(shelf).contains("Stories of the River"));
		View row = item(shelf, 101);
		assertEquals("The Quiet Harbor", ((TextView) row.findViewById(R.id.cw_shelf_item_title_text_view)).getText().toString());
		// The second line of a row shows the author and publisher separated by " / ".
		assertEquals("Liam Ortega / North Press", ((TextView) row.findViewById(R.id.cw_shelf_item_author_text_view)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.cw_shelf_item_cover_image_view).getVisibility());

		// The toggle swaps which view is visible, and shown() follows it.
		click(shelf, R.id.toggleViewButton);
		assertTrue(visible(shelf, R.id.gridview));
		assertFalse(visible(shelf, R.id.listview));
		assertEquals(View.VISIBLE, item(shelf, 102).findViewById(R.id.cw_shelf_item_cover_image_view).getVisibility());
	}

	@Test
	public void syncFromTheMenuBringsANewBookAndTheNextStartIsUpToDate() throws Exception {
		signInNewUser("sync");
		final MyBookActivity shelf = openShelf(2);
		addFreeBook(105);

		// A sync from the menu fetches book 105, added on the server after the first sync.
		shadowOf(shelf).clickMenuItem(Menu.FIRST + 1);
		waitFor("the new book", () -> shelf.allBooks.size() == 3);
		assertTrue(titles(shelf).contains("Stars for Beginners"));
		// The menu sync gives no toast. The up-to-date toast below comes only from the sync that
		// runs on its own at start.
		assertNull(lastToast());

		prepareDevice(); // the next start of the app signs the user in again and syncs on its own
		login = launch().get();
		assertEquals(3, openShelf(3).allBooks.size());
		assertEquals("My Shelf is up to date.", lastToast());
	}

	@Test
	public void anInvalidTokenSendsTheUserBackToTheLoginScreen() throws Exception {
		signInNewUser("token");
		MyBookActivity shelf = openShelf(2);
		serverCall("Users", "userLogout", new JSONObject().put("token", GlobalVariables.userProfile.label)); // the session ends on the server

		// A sync made after the server session has ended is answered with the connection-lost
		// dialog.
		shadowOf(shelf).clickMenuItem(Menu.FIRST + 1);
		waitFor("the error", () -> lastDialogText() != null);
		assertTrue(lastDialogText().startsWith("User's connect lost,please login again."));
		// Confirming the dialog signs out locally and reopens the login screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(shelf.isFinishing());
		// The stored token is cleared, so the next start cannot sign in without typing.
		assertEquals("", stored("enc_token"));
		AskbookandroidActivity again = startedActivity(shelf, AskbookandroidActivity.class);
		assertTrue(visible(again, R.id.login_edittext_username));
	}

	@Test
	public void downloadFetchesThePacksOrTheMpubAndCanBeStopped() {
		signInNewUser("load");
		final MyBookActivity shelf = openShelf(2);
		// Downloads go under tmbDir, then the user name, then the book id.
		final File book = new File(StoragePaths.tmbDir + user + "/101");

		tap(shelf, 101);
		// While a download runs, getCurrentDownloadId holds its book id. Otherwise it is -99.
		waitFor("the first pack under way", () -> shelf.getCurrentDownloadId() == 101);
		View row = item(shelf, 101);
		assertEquals("Downloading...", ((TextView) row.findViewById(R.id.action_status_text)).getText().toString());
		Button stop = (Button) row.findViewById(R.id.action_download);
		assertEquals("Stop", stop.getText().toString());
		stop.performClick();
		// Stop lets the pack already under way finish writing its file.
		waitFor("the pack under way", () -> new File(book, "0000000101_0.meb").exists());
		final long later = System.currentTimeMillis() + 500;
		// Waits half a second so that a further pack, had one started, would have time to appear.
		waitFor("time for a further pack", () -> System.currentTimeMillis() > later);
		assertEquals(-99, shelf.getCurrentDownloadId());
		assertEquals("[0000000101_0.meb]", Arrays.toString(book.list()));

		item(shelf, 101).findViewById(R.id.action_download).performClick(); // download again: the rest of the 12 pages in packs of 5
		waitFor("the other packs", () -> book.list().length == 3 && shelf.getCurrentDownloadId() == -99);
		String[] packs = book.list();
		Arrays.sort(packs);
		assertEquals("[0000000101_0.meb, 0000000101_1.meb, 0000000101_2.meb]", Arrays.toString(packs));
		// With all three packs present, the row's download button is hidden.
		assertEquals(View.GONE, item(shelf, 101).findViewById(R.id.action_download).getVisibility());

		// Book 102 downloads as a single .mpub file instead of packs.
		final File mpub = new File(StoragePaths.tmbDir + user + "/102/0000000102.mpub");
		tap(shelf, 102);
		waitFor("the mpub", () -> mpub.length() > 0 && shelf.getCurrentDownloadId() == -99);
	}

	@Test
	public void searchFilterAndSortTheShelf() throws Exception {
		signInNewUser("find");
		addFreeBook(118); // a magazine issue
		final MyBookActivity shelf = openShelf(3);
		Thread.sleep(1100);
		addFreeBook(105); // bought and synced a second later: the most recent book
		shadowOf(shelf).clickMenuItem(Menu.FIRST + 1);
		waitFor("the new book", () -> shelf.allBooks.size() == 4);
		Spinner filter = (Spinner) shelf.findViewById(R.id.firstSpinner);

		// Only the magazine issue, book 118, passes the Magazines filter.
		filter.setSelection(2); // Magazines
		idle();
		assertEquals("Blue Harbor Monthly - Free Preview", titles(shelf));
		filter.setSelection(1); // Books
		idle();
		// The Title button sorts titles ascending.
		click(shelf, R.id.buttonTitle);
		assertEquals("Stars for Beginners|Stories of the River|The Quiet Harbor", titles(shelf));
		click(shelf, R.id.buttonAuthor);
		assertEquals("The Quiet Harbor|Stars for Beginners|Stories of the River", titles(shelf));
		click(shelf, R.id.buttonRecent);
		// Recent puts book 105 first, since it was added last.
		assertTrue(titles(shelf).startsWith("Stars for Beginners|"));

		filter.setSelection(0); // All
		click(shelf, R.id.buttonTitle);
		type(shelf, R.id.et_search, "harbor");
		// The search matches "harbor" without regard to case, and the result keeps the title
		// order.
		assertEquals("Blue Harbor Monthly - Free Preview|The Quiet Harbor", titles(shelf));
		type(shelf, R.id.et_search, "");
		// An empty search shows all four books again.
		assertEquals(4, MyBookActivity.getListView(shelf).getCount());
	}

	@Test
	public void archiveRestoreAndDeleteThroughEditMode() throws Exception {
		signInNewUser("arch");
		MyBookActivity shelf = openShelf(2);
		// A pack file is created by hand, so the archive step can be seen to delete downloaded
		// files.
		File pack = new File(StoragePaths.tmbDir + user + "/101/0000000101_0.meb"); // a downloaded pack
		pack.getParentFile().mkdirs();
		new FileOutputStream(pack).close();

		click(main, R.id.edit_button);
		// Edit mode is entered from the main tabs' edit button, which then reads "Done".
		assertEquals("Done", ((Button) main.findViewById(R.id.edit_button)).getText().toString());
		tap(shelf, 101, 102); // every book selected
		move(shelf, "archive");
		assertEquals("", titles(shelf));
		assertEquals("Your shelf is empty.", text(shelf, R.id.emptyText));
		assertTrue(visible(shelf, R.id.emptyText));
		// Archiving removed the book's downloaded pack.
		assertFalse(pack.exists());

		switchTab(main, "mybook", "archive");
		MyBookActivity archive = (MyBookActivity) tabs.get("archive").get();
		assertEquals(user + "'s Archive", text(main, R.id.mainScreenTitle));
		assertEquals(2, archive.allBooks.size());
		click(main, R.id.edit_button);
		tap(archive, 101);
		// Restoring book 101 leaves only book 102 in the archive.
		move(archive, "shelf");
		assertEquals("Stories of the River", titles(archive));
		tap(archive, 102);
		move(archive, "delete");
		// Deleting asks for confirmation, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("No book has been archived.", text(archive, R.id.emptyText));
		assertTrue(visible(archive, R.id.emptyText));
		JSONObject server = serverCall("MyBook", "syncMyBooks", new JSONObject().put("token", GlobalVariables.userProfile.label).put("version", 0));
		// A sync from version 0 counts what the server still holds. A count of 1 shows the delete
		// also removed book 102 on the server, leaving 101.
		assertEquals(1, server.getJSONObject("data").getInt("count"));

		switchTab(main, "archive", "mybook");
		// The book restored from the archive is back on the shelf.
		assertEquals("The Quiet Harbor", titles(shelf));
	}

	@Test
	public void signOutClearsTheTokensAndReturnsToTheLoginScreen() {
		signInNewUser("out");
		final MyBookActivity shelf = openShelf(2);

		// Sign out runs, and the login screen is started for it.
		shadowOf(shelf).clickMenuItem(Menu.FIRST);
		waitFor("the login screen", () -> shadowOf(shelf).peekNextStartedActivity() != null);

		assertEquals("", GlobalVariables.userProfile.label);
		assertEquals("", stored("enc_token"));
		// Both the session token and the device token are cleared in the users table.
		assertEquals("", stored("device_token"));
		assertTrue(shelf.isFinishing());
		AskbookandroidActivity again = startedActivity(shelf, AskbookandroidActivity.class);
		assertTrue(visible(again, R.id.login_edittext_username));
		// The new login screen starts nothing, because the cleared tokens leave no user to sign in
		// automatically.
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
