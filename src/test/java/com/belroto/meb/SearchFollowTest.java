/*
 * Tests the store's category and publisher directories, following, the My Following screen and
 * keyword search. Each activity is built directly with the same extras ("pageCache", "pageId",
 * "pageName", "tabSection") that the store tabs pass. Helpers read rows by asking the adapter to
 * bind a fresh view for each position, so rows need not be laid out on screen. follow taps a row's
 * follow button and waits for its label to flip, which is how a completed follow change is seen.
 * startTab, list and ids come from StoreTest.
 */
package com.belroto.meb;

import static com.belroto.meb.StoreTest.PW;
import static com.belroto.meb.StoreTest.ids;
import static com.belroto.meb.StoreTest.list;
import static com.belroto.meb.StoreTest.startTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.StoragePaths;

/** The category and publisher directory, following, My Following and search, against the stand-in server. */
public class SearchFollowTest extends AppTest {

	/** The publisher directory page with its three tabs (all, companies, writers), as the store's publisher tab would start it. */
	static StoreTabSectionViewActivity publisherRoot() {
		// The tabSection extra "all" selects the all-publishers tab as the initial one.
		return Robolectric.buildActivity(StoreTabSectionViewActivity.class, new Intent().putExtra("pageCache", "publisherRoot")
				.putExtra("pageId", 0).putExtra("tabSection", "all").putExtra("pageName", "Publisher")).setup().get();
	}

	/** The category directory inside the store's tabs, as the store's category tab would start it. */
	static StoreCategoryActivity categoryRoot(Activity host) {
		Intent i = new Intent(host, StoreCategoryActivity.class).putExtra("pageCache", "category").putExtra("pageId", 0)
				.putExtra("pageName", "Category").putExtra("tabSection", "Category");
		ActivityController<StoreCategoryActivity> c = Robolectric.buildActivity(StoreCategoryActivity.class, i);
		// The parent is set before setup, so the activity already sees the host as its parent
		// while it is created, as it would inside the tab host.
		shadowOf(c.get()).setParent(host);
		return c.setup().get();
	}

	static ListView rows(Activity directory) {
		return (ListView) directory.findViewById(R.id.bookStoreListView);
	}

	static List<String> titles(ListView lv, int id) {
		List<String> titles = new ArrayList<>();
		// While the adapter is still null the list comes back empty, so waitFor can poll before
		// the data arrives.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			titles.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
		return titles;
	}

	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** Taps a directory row and returns the activity it starts, created and shown. */
	static <T extends Activity> T open(Activity directory, int pos, Class<T> type) {
		ListView lv = rows(directory);
		// The bound row view is passed, with pos used as both position and id.
		lv.performItemClick(row(lv, pos), pos, pos);
		return startedActivity(directory, type);
	}

	static void follow(ListView lv, int pos, String after) {
		row(lv, pos).findViewById(R.id.followbutton).performClick();
		// The row is rebound on each poll, so the label read reflects the adapter's current follow
		// state.
		waitFor(after, () -> after.equals(((TextView) row(lv, pos).findViewById(R.id.followbutton)).getText().toString()));
	}

	@Test
	public void theDirectoryListsCategoriesAndPublishersAndOpensTheirBooks() {
		signIn("student", "student123");
		StoreTabSectionViewActivity root = publisherRoot();
		StoreCategoryActivity publishers = startTab(root, "allPublisher");
		ListView pl = rows(publishers);
		// Also waits for the small logo of publisher 304, saved under the ".jpgmeb" name in the
		// publisher thumbnail dir, so the thumbnail check below does not race the download.
		waitFor("the publishers and their logos", () -> titles(pl, R.id.title).equals(Arrays.asList("North Press", "Lantern House", "Maya Chen", "Blue Harbor Media"))
				&& new File(StoragePaths.publisherThumbnailDir + "small/304.jpgmeb").exists());
		// The fourth row's logo view is shown once its file exists.
		assertEquals(View.VISIBLE, row(pl, 3).findViewById(R.id.thumb_publisher).getVisibility());
		ListView writers = rows(startTab(root, "writerOnly"));
		waitFor("the writers", () -> titles(writers, R.id.title).equals(Arrays.asList("Maya Chen")));

		StoreCategoryActivity categories = categoryRoot(root);
		waitFor("the categories", () -> titles(rows(categories), R.id.title).equals(Arrays.asList("Fiction", "Non-fiction", "Magazines", "Comics")));
		// Only the first two categories show the ">" arrow. Tapping Non-fiction opens a further
		// category list, while a sub-category opens a book list.
		assertEquals(Arrays.asList(">", ">", "", ""), titles(rows(categories), R.id.arrow));
		StoreCategoryActivity nonFiction = open(categories, 1, StoreCategoryActivity.class);
		waitFor("the sub-categories", () -> titles(rows(nonFiction), R.id.title).equals(Arrays.asList("Science", "History", "Travel")));
		// A sub-category row starts a StoreTabSectionViewActivity, and its "new" tab lists the
		// books.
		ListView history = list(startTab(open(nonFiction, 1, StoreTabSectionViewActivity.class), "new"));
		waitFor("History's books", () -> ids(history).equals(Arrays.asList(111, 106, 104)));
		// A publisher row also opens a book list, here the second publisher's.
		ListView lantern = list(startTab(open(publishers, 1, StoreTabSectionViewActivity.class), "new"));
		waitFor("Lantern House's books", () -> ids(lantern).equals(Arrays.asList(113, 111, 108, 106, 104, 102)));
	}

	@Test
	public void myFollowingListsTheBooksOfWhatIsFollowedAndItsEditModeRemovesAFollow() {
		// A new user follows nothing, so My Following first shows its empty-state text.
		signIn(createUser("fo", PW), PW);
		// The controller is kept so the screen can be paused and resumed later, after the follows
		// are made.
		ActivityController<StoreMyFollowBookActivity> c = Robolectric.buildActivity(StoreMyFollowBookActivity.class, new Intent()
				.putExtra("pageCache", "follow").putExtra("pageId", 0).putExtra("pageName", "My Following").putExtra("tabSection", "follow")).setup();
		StoreMyFollowBookActivity following = c.get();
		waitFor("the screen's own text", () -> visible(following, R.id.MyFollowTabMsgLabel));
		assertTrue(text(following, R.id.MyFollowTabMsgLabel).startsWith("You don't have any following book."));

		StoreTabSectionViewActivity root = publisherRoot();
		ListView publishers = rows(startTab(root, "allPublisher"));
		waitFor("the publishers", () -> publishers.getAdapter() != null && publishers.getAdapter().getCount() == 4);
		follow(publishers, 1, "Unfollow"); // Lantern House
		StoreCategoryActivity categories = categoryRoot(root);
		waitFor("the categories", () -> rows(categories).getAdapter() != null && rows(categories).getAdapter().getCount() == 4);
		follow(rows(categories), 3, "Unfollow"); // Comics
		// Following and then unfollowing Comics leaves it out of the edit list below.
		follow(rows(categories), 3, "Follow");
		StoreCategoryActivity fiction = open(categories, 0, StoreCategoryActivity.class);
		waitFor("Fiction's sub-categories", () -> rows(fiction).getAdapter() != null && rows(fiction).getAdapter().getCount() == 2);
		follow(rows(fiction), 1, "Unfollow"); // Short Stories
		// Book 119's detail is opened directly by id.
		StoreBookDetailActivity detail = Robolectric.buildActivity(StoreBookDetailActivity.class, new Intent().putExtra("bookId", 119)).setup().get();
		waitFor("the book's detail", () -> "Ines Moreau".equals(detail.authorName));
		click(detail, R.id.ButtonFollow);
		// Waits until the detail's own follow dialog is the latest one shown before reading its
		// list.
		waitFor("the follow choices", () -> ShadowDialog.getLatestDialog() == detail.followDialog && detail.followDialog.isShowing());
		ListView choices = (ListView) detail.followDialog.findViewById(R.id.followListView);
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0); // the author
		waitFor("the author followed", () -> ("You now follow " + "Ines Moreau").equals(lastToast()));

		// Pause and resume make the screen load again with the follows made since it opened.
		c.pause().resume();
		ListView books = (ListView) following.findViewById(R.id.MyFollowBookListView);
		// Nine books: the six of the followed publisher (the same ids as its list in the directory
		// test), then 121, 120 and 119 from the other two follows.
		waitFor("the followed books", () -> ids(books).equals(Arrays.asList(113, 111, 108, 106, 104, 102, 121, 120, 119)));
		click(following, R.id.EditButton);
		ListView edit = (ListView) following.findViewById(R.id.EditList);
		// Three follows remain: the sub-category, the publisher and the author. Comics was
		// unfollowed.
		waitFor("the edit list", () -> visible(following, R.id.EditLayout) && edit.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("Short Stories", "Lantern House", "Ines Moreau"), titles(edit, R.id.editfollowtext_row));
		// Row 1 is the publisher, so its removal takes its books off the list.
		row(edit, 1).findViewById(R.id.editfollowbutton_row).performClick();
		waitFor("Lantern House removed", () -> titles(edit, R.id.editfollowtext_row).equals(Arrays.asList("Short Stories", "Ines Moreau")));
		click(following, R.id.EditButton);
		// Of the publisher's six books, 108 and 102 stay because a remaining follow also covers
		// them. 113, 111, 106 and 104 go, leaving 9 - 4 = 5.
		waitFor("the books left", () -> ids(books).equals(Arrays.asList(108, 102, 121, 120, 119)));
	}

	static StoreSearchMainActivity search(StoreSearchMainActivity s, String word, int filter, int sortBy, int order) {
		((Spinner) s.findViewById(R.id.mSearchTypeSpinner)).setSelection(filter);
		((Spinner) s.findViewById(R.id.mSortBySpinner)).setSelection(sortBy);
		((Spinner) s.findViewById(R.id.mSortOrderSpinner)).setSelection(order);
		// Idling here lets the spinners' listeners clear the old results before the new search.
		// Without it, the clear could run after the search and wipe its results.
		shadowOf(Looper.getMainLooper()).idle(); // a changed choice clears the results
		type(s, R.id.mKeywordEditText, word);
		click(s, R.id.mSearchButton);
		return s;
	}

	@Test
	public void searchFindsTheWordsBooksByFilterAndSortPagesInAndOpensAResult() {
		signIn("student", "student123");
		StoreSearchMainActivity s = Robolectric.buildActivity(StoreSearchMainActivity.class).setup().get();
		ListView results = (ListView) s.findViewById(R.id.mSearchResultListView);
		search(s, "harbor", 0, 2, 1); // Title, by price, ascending
		waitFor("the harbor books", () -> ids(results).equals(Arrays.asList(101, 118, 116, 117)));
		search(s, "omar", 1, 0, 0); // Author, by date, descending
		waitFor("Omar Haddad's books", () -> ids(results).equals(Arrays.asList(111, 106, 104)));

		// The spinner index 3 selects ISBN search. The prefix 978616900 is shared by every book.
		search(s, "978616900", 3, 0, 0); // ISBN: every book, 20 a page
		waitFor("the first page", () -> ids(results).size() == 20);
		// Selecting the last of the 20 rows loads the next page. Unlike the scan tab, the page is
		// appended, giving 21 rows with 119 last.
		results.setSelection(19);
		waitFor("the next page", () -> ids(results).size() == 21 && ids(results).get(20) == 119);
		results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
		// Row 0 opens its book by putting the id in the "bookId" extra, here 118.
		assertEquals(118, shadowOf(s).getNextStartedActivity().getIntExtra("bookId", 0));

		// A word that matches nothing is answered with the not-found alert.
		search(s, "zzqx", 0, 0, 0);
		waitFor("the not-found alert", () -> "There is no result found".equals(lastDialogText()));
		assertEquals("Search not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
