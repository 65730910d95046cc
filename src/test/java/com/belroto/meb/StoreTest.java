/*
 * Drives the store screens end to end under Robolectric: it signs users in, opens the store tabs
 * from the shelf, and checks paged section lists, rotating banners, the store front's price labels
 * and the quick-buy dialogs. Static helpers build each screen from its intent extras, start tab
 * content activities inside their TabActivity host, and find list rows, grid cells and dialogs by
 * id or title. The tests use waitFor to hold each assertion until the matching asynchronous load
 * has shown up in the views or in GlobalVariables.
 */
package com.belroto.meb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.belroto.meb.view.FadeableBannerView;

import unnamed.BannerInfo;
import unnamed.BookItem;
import unnamed.StoragePaths;

/** The store front jobs: store tabs, section pages, banners, the magazine and book front, quick buy. */
public class StoreTest extends AppTest {
	/**
	 * The tests create their users with this password and sign in with it.
	 */
	static final String PW = "pw1234";

	/** Starts the content activity of the host's tab `tag` inside the host and registers it there, as the TabHost does on a device. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T startTab(TabActivity host, String tag) {
		// The cast is unchecked, so if the caller's target type does not match the tab's activity,
		// the assignment at the call site throws ClassCastException.
		return (T) hostTab(host, tag).visible().get();
	}

	/** The main tabs after the login screen, with the shelf tab started and its sync done. */
	static MyBookActivity shelf(AskbookandroidActivity login) {
		// Builds the main tabs from the intent the login screen started, taking them only through
		// create, so the shelf tab is started inside the host before the host runs its own start
		// and resume.
		ActivityController<MainTabViewActivity> c = Robolectric.buildActivity(MainTabViewActivity.class, shadowOf(login).getNextStartedActivity()).create();
		MyBookActivity shelf = (MyBookActivity) startTab(c.get(), "mybook");
		c.start().postCreate(null).resume().visible();
		// The wait ends only when the shelf holds at least one book.
		waitFor("the shelf sync", () -> shelf.allBooks != null && !shelf.allBooks.isEmpty());
		return shelf;
	}

	/** The store tabs, opened with the main tabs' store button. */
	static StoreTabViewActivity openStore(MyBookActivity shelf) {
		// The button is clicked on the shelf's parent, the main tabs, and the intent it starts is
		// read from the shelf's shadow.
		click(shelf.getParent(), R.id.freebook_button);
		return Robolectric.buildActivity(StoreTabViewActivity.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
	}

	/** The list of the given tab of a section page started with these extras. */
	static StoreMainActivity section(String pageCache, int pageId, String pageName, String tab) {
		// tabSection is always "new" here; the tab argument chooses which tab's content activity
		// is started and returned.
		Intent i = new Intent().putExtra("pageCache", pageCache).putExtra("pageId", pageId).putExtra("tabSection", "new").putExtra("pageName", pageName);
		return startTab(Robolectric.buildActivity(StoreTabSectionViewActivity.class, i).setup().get(), tab);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list_layout);
	}

	/** The ids of the book rows a store list shows, in order. */
	static List<Integer> ids(ListView lv) {
		List<Integer> ids = new ArrayList<>();
		// An adapter that is not set yet gives an empty list, and rows whose id is not positive
		// are left out. Only book rows are counted, so ids(lv).size() is the number of books
		// loaded.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			if (((BookItem) lv.getAdapter().getItem(i)).id > 0) ids.add(((BookItem) lv.getAdapter().getItem(i)).id);
		return ids;
	}

	static View row(ListView lv, int bookId) {
		int pos = 0;
		while (((BookItem) lv.getAdapter().getItem(pos)).id != bookId) pos++;
		// The row is built fresh with no recycled view, so it shows exactly what the adapter binds
		// at that position.
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** Lets the banner rotate until it shows a banner of this action, taps it and returns what it started. */
	static Intent tapBanner(StoreMainActivity page, String action) {
		// Waits until the banner view exists and every banner has an entry in bannerUpdateList,
		// because the loop below indexes that list by the view's currentIndex.
		waitFor("the banners", () -> page.getBannerView2() != null && page.bannerUpdateList.size() == page.banners.size());
		FadeableBannerView banner = page.getBannerView2();
		// Each step idles the main looper for 3 s, which moves the banner on by one, and there are
		// at most banners.size() steps. Example: with 3 banners showing index 1 and the wanted
		// action at index 0, two steps go 1→2→0. If no banner matches, the banner shown after the
		// last step is tapped.
		for (int i = 0; i < page.banners.size() && !((BannerInfo) page.bannerUpdateList.get(banner.currentIndex)).action.equals(action); i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		banner.performClick();
		return shadowOf(page).getNextStartedActivity();
	}

	/** The magazine and book store front started with its extras inside the store tabs. */
	static StoreBookMagazineMainActivity storeFront(StoreTabViewActivity store) {
		Intent i = new Intent(store, StoreBookMagazineMainActivity.class).putExtra("pageCache", "feature").putExtra("pageId", 0)
				.putExtra("tabSection", "newentry").putExtra("pageName", "Feature");
		ActivityController<StoreBookMagazineMainActivity> c = Robolectric.buildActivity(StoreBookMagazineMainActivity.class, i);
		// The parent is set before setup, so the activity is created as a child of the store tabs.
		shadowOf(c.get()).setParent(store);
		StoreBookMagazineMainActivity front = c.setup().get();
		// The front counts as ready only when both grids have drawn a cell for these two titles.
		waitFor("both grids", () -> cell(front, "Blue Harbor Monthly - Issue 2") != null && cell(front, "The Lighthouse Keeper") != null);
		return front;
	}

	static View cell(Activity a, String title) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		// The cell is the grandparent of the view whose id is cellTitle; price and quickBuy look
		// up cellPrice and cellCover inside that cell.
		for (View v : found) if (v.getId() == R.id.cellTitle) return (View) v.getParent().getParent();
		return null;
	}

	static String price(Activity a, String title) {
		return ((TextView) cell(a, title).findViewById(R.id.cellPrice)).getText().toString();
	}

	/** A finger down and up on the cell's price button. */
	static void quickBuy(Activity a, String title) {
		View cover = cell(a, title).findViewById(R.id.cellCover);
		// A down and then an up at (0, 0), both with time 0, form a tap for the cover's touch
		// handling.
		cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	static String dialogTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives null once the latest dialog has been dismissed, so a wait on a title passes only
		// while that dialog is showing.
		return d.isShowing() ? String.valueOf(shadowOf(d).getTitle()) : null;
	}

	@Test
	public void theStoreTabsShowASectionThatPagesInOnScroll() {
		MyBookActivity shelf = shelf(signIn(createUser("st", PW), PW));
		StoreTabViewActivity store = openStore(shelf);
		// The store opens on its bestseller tab, and that section opens on its newentry tab.
		assertEquals("bestseller", store.getTabHost().getCurrentTabTag());
		StoreTabSectionViewActivity bestSellers = startTab(store, "bestseller");
		assertEquals("newentry", bestSellers.getTabHost().getCurrentTabTag());
		ListView lv = list(startTab(bestSellers, "newentry"));
		// The first page holds 10 books, with ids counting down from 118 to 109.
		waitFor("the first page", () -> ids(lv).size() == 10);
		assertEquals(Arrays.asList(118, 117, 116, 115, 114, 113, 112, 111, 110, 109), ids(lv));
		assertEquals("FREE", ((TextView) row(lv, 112).findViewById(R.id.price)).getText().toString());
		// A free book's row reads FREE; a paid one shows its price with the unit "บาท".
		assertEquals("135 บาท", ((TextView) row(lv, 115).findViewById(R.id.price)).getText().toString());
		assertEquals(4.5f, ((RatingBar) row(lv, 112).findViewById(R.id.ratingBar)).getRating(), 0.01f);
		// The small cover is saved as small/<id>.jpgmeb under the store thumbnail folder; the file
		// appearing marks the download as finished.
		waitFor("the covers", () -> new File(StoragePaths.storeThumbnailsDir + "small/109.jpgmeb").exists());
		assertEquals(View.VISIBLE, row(lv, 109).findViewById(R.id.thumbnail).getVisibility());

		// Selecting the last row scrolls the list to its end, which loads the next 10 books. The
		// ids then carry on from 108 downward, at positions 10 and up.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		waitFor("the second page", () -> ids(lv).size() == 20);
		assertEquals(Arrays.asList(108, 107), ids(lv).subList(10, 12));
	}

	@Test
	public void bannersRotateAndTappingOneCarriesOutItsAction() {
		MyBookActivity shelf = shelf(signIn(createUser("st", PW), PW));
		StoreMainActivity page = startTab(startTab(openStore(shelf), "bestseller"), "newentry");
		// This page has three banners, and their images are saved under the banner folder with a
		// .pngmeb suffix.
		waitFor("the banners", () -> page.getBannerView2() != null && page.bannerUpdateList.size() == 3);
		assertTrue(new File(StoragePaths.bannerAdDir + "banner_clocks.pngmeb").exists());
		int shown = page.getBannerView2().currentIndex;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds advance the banner by one, wrapping at 3; for example, index 2 becomes 0.
		assertEquals((shown + 1) % 3, page.getBannerView2().currentIndex);

		Intent book = tapBanner(page, "gotobook");
		assertEquals(StoreBookDetailActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(103, book.getIntExtra("bookId", 0));
		Intent web = tapBanner(page, "gotowebsite");
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.shop.example/mobile/index.php", web.getDataString());

		// The banners of a category section page are read. The gotocategory banner starts another
		// section page, and its extras are checked together as "pageCache pageId pageName".
		Intent category = tapBanner(section("category", 12, "Short Stories", "new"), "gotocategory");
		assertEquals("category 11 Novels", category.getStringExtra("pageCache") + " " + category.getIntExtra("pageId", 0) + " " + category.getStringExtra("pageName"));
		Intent publisher = tapBanner(section("publisher", 301, "North Press", "new"), "gotopublisher");
		assertEquals("publisher 302 Lantern House", publisher.getStringExtra("pageCache") + " " + publisher.getIntExtra("pageId", 0) + " " + publisher.getStringExtra("pageName"));
	}

	@Test
	public void theStoreFrontGridsMarkBooksAlreadyBought() throws Exception {
		String user = createUser("st", PW);
		// Logs in through the server directly, with device id "setup", and claims the free book
		// 112 by web. The account therefore owns a book before the app signs in.
		String token = serverCall("Users", "userLoginStart", new JSONObject().put("username", user).put("password", PW).put("device_id", "setup"))
				.getJSONObject("data").getString("token");
		serverCall("Store", "requestFreeBookViaWeb", new JSONObject().put("token", token).put("book_id", 112));
		StoreBookMagazineMainActivity front = storeFront(openStore(shelf(signIn(user, PW))));

		assertEquals("FREE", price(front, "Blue Harbor Monthly - Free Preview"));
		// An owned book's cell reads "Bought" in place of its price.
		assertEquals("Bought", price(front, "Paper Kites"));
		assertEquals("FREE", price(front, "Rivers of Stone"));
		// The grid writes the unit as "Bht", where the section list row writes "บาท".
		assertEquals("135 Bht", price(front, "The Lighthouse Keeper"));
	}

	@Test
	public void quickBuyTakesFreeBooksCartsPaidOnesAndOffersSubscriptions() {
		MyBookActivity shelf = shelf(signIn(createUser("st", PW), PW));
		StoreBookMagazineMainActivity front = storeFront(openStore(shelf));

		// Book 111 is not on the shelf before the quick buy. Quick-buying the free book adds it on
		// the server, and the shelf shows it only after the sync below.
		assertFalse(GlobalVariables.isBookOnShelf(111));
		quickBuy(front, "Rivers of Stone");
		waitFor("the free book", () -> "Success get book".equals(dialogTitle()));
		shadowOf(shelf).clickMenuItem(Menu.FIRST + 1); // the shelf's sync
		waitFor("the book on the shelf", () -> GlobalVariables.isBookOnShelf(111));

		// A paid book goes to the session cart at once, with no wait, so the first cart entry is
		// book 115.
		quickBuy(front, "The Lighthouse Keeper");
		assertEquals("Success add book to cart", dialogTitle());
		assertEquals(115, ((BookItem) GlobalVariables.userSession.entries.get(0)).id);

		// A magazine issue opens a dialog titled with the magazine's name, listing its
		// subscription packages.
		quickBuy(front, "Blue Harbor Monthly - Issue 2");
		waitFor("the subscription packages", () -> "Blue Harbor Monthly".equals(dialogTitle()));
		ListView packages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.subscription_list_view);
		assertEquals(4, packages.getAdapter().getCount()); // the single issue and packages of 3, 6 and 12 issues
	}

	@Test
	public void aGuestIsAskedToSignInBeforeBuying() {
		// Takes the guest path: enter as guest, wait for the main tabs' intent, then reuse shelf,
		// whose wait needs the guest shelf to hold a book.
		AskbookandroidActivity login = launch().get();
		click(login, R.id.login_button_enterasguest);
		waitFor("the main tabs", () -> shadowOf(login).peekNextStartedActivity() != null);
		StoreBookMagazineMainActivity front = storeFront(openStore(shelf(login)));

		quickBuy(front, "The Lighthouse Keeper");
		assertEquals("Not Login", dialogTitle());
		// The refused buy leaves the session cart empty.
		assertEquals(0, GlobalVariables.userSession.entries.size());
	}

	@Test
	public void anEmptySectionShowsTheScreensNotFoundText() {
		// Uses an existing account, not a created one, and opens the free tab of category 23,
		// which has no books.
		signIn("student", "student123");
		StoreMainActivity free = section("category", 23, "Travel", "free");
		waitFor("the answer", () -> visible(free, R.id.warning_main_alert));
		String text = text(free, R.id.warning_main_alert);
		// The not-found text starts with a fixed apology and ends with the tab and section names,
		// "Top Free of Travel".
		assertTrue(text, text.startsWith("Sorry, Title not found") && text.endsWith("Top Free of Travel"));
		assertEquals(0, ids(list(free)).size());
	}
}
