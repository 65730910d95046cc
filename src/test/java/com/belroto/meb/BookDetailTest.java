/*
 * Drives the store's book detail screen against the server in Robolectric: each test starts from a
 * fresh account or a guest login, opens StoreBookDetailActivity by bookId, waits for the server's
 * reply to fill it, and checks what it shows and which screen it starts next. The helpers
 * signedIn, detail, shown and position lead every test into the screen, and section and
 * dialogTitle read what the screen started or showed. shelf asks the server itself for the
 * account's books, so a purchase is checked apart from the app's own lists. The static
 * GlobalVariables that prepareDevice resets before each test must be filled by signedIn or the
 * guest login before a detail opens.
 */
package com.belroto.meb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import unnamed.BookItem;
import unnamed.ItemInfo;
import unnamed.WishListEntry;

/** The book detail jobs: the detail, a review, the wish list, the cart and checkout, against the stand-in server. */
public class BookDetailTest extends AppTest {

	/** A new account, signed in through the login screen; the main tabs it asks for open on the shelf, which loads its ids. */
	private static String signedIn(String prefix) {
		// A new account per test keeps shelf, wish list and cart from carrying over between tests;
		// the same password then goes into the login form.
		String user = createUser(prefix, "pw1234");
		// signIn returns once the login screen asked for the main tabs; that intent is taken and
		// dropped, so no tab activity is built and the next line loads the shelf ids in its place.
		shadowOf(signIn(user, "pw1234")).getNextStartedActivity();
		GlobalVariables.loadShelfIds();
		return user;
	}

	/** The detail as the wish list and the other starters open it (extra bookId), once the server's data shows. */
	private static StoreBookDetailActivity detail(int bookId) {
		// setup runs create, start, resume and visible with only the bookId extra; shown then
		// waits, up to waitFor's 20 seconds, for the server's data.
		return shown(Robolectric.buildActivity(StoreBookDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StoreBookDetailActivity.class).putExtra("bookId", bookId)).setup().get());
	}

	private static StoreBookDetailActivity shown(final StoreBookDetailActivity detail) {
		// The title stays empty until the reply reaches the screen, so a non-empty title marks the
		// load as done; waitFor idles the main looper between checks so that callback can run.
		waitFor("the book detail", () -> text(detail, R.id.TextViewBookTitle).length() > 0);
		return detail;
	}

	private static int position(AdapterView<?> list, int bookId) {
		// Store lists hold BookItem rows, matched by id, and the wish list grid holds
		// WishListEntry rows, matched by their position field; e.g. position(rows, 103) is the
		// index of book 103's row, or -1 while the list is still loading.
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			if ((row instanceof BookItem ? ((BookItem) row).id : ((WishListEntry) row).position) == bookId) return i;
		}
		return -1;
	}

	private static String dialogTitle() {
		// Reads the title of the alert shown last, which confirms a cart add, a free book or a
		// refusal of a guest.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	/** The book ids on the user's shelf on the server. */
	private static String shelf() throws Exception {
		// Uses the account's token from userProfile.label; the answer's data.books entries each
		// carry a book_id.
		JSONArray books = serverCall("MyBook", "syncMyBooks", new JSONObject().put("token", GlobalVariables.userProfile.label).put("version", 0))
				.getJSONObject("data").getJSONArray("books");
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < books.length(); i++) ids.add(books.getJSONObject(i).getInt("book_id"));
		// List.toString gives the "[101, 102, 105]" form that the assertions compare against.
		return ids.toString();
	}

	@Test
	public void detailFromAListShowsTheBookLinksItsPagesAndTakesAFreeBook() throws Exception {
		signedIn("detail");
		// the Novels category page, as its section tab starts it
		final StoreMainActivity novels = Robolectric.buildActivity(StoreMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				StoreMainActivity.class).putExtra("pageCache", "category").putExtra("pageId", 11).putExtra("tabSection", "new").putExtra("pageName", "Novels")).setup().get();
		final AdapterView<?> rows = novels.findViewById(R.id.list_layout);
		// The list fills asynchronously, so the test polls until book 103's row exists rather than
		// for a count.
		waitFor("the list", () -> position(rows, 103) >= 0);
		// The item click with id 103 makes the list start the detail; startedActivity builds it
		// from that very intent, so the extras the list chose are what the detail gets.
		rows.performItemClick(null, position(rows, 103), 103);
		final StoreBookDetailActivity clocks = shown(startedActivity(novels, StoreBookDetailActivity.class));
		final ImageView cover = clocks.findViewById(R.id.ImageViewSample);
		// The cover loads apart from the text; the wait ends only once its bitmap is 120 pixels
		// wide.
		waitFor("the cover", () -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 120);

		// Joining the fields with "|" lets one failing comparison show every field at once.
		assertEquals("Garden of Clocks|Liam Ortega|North Press|Novels|120 บาท|150 บาท|Reviews (2)", text(clocks, R.id.TextViewBookTitle) + "|"
				+ text(clocks, R.id.TextViewAuthor) + "|" + text(clocks, R.id.detailTextViewPublisher) + "|" + text(clocks, R.id.TextViewCategory) + "|"
				+ text(clocks, R.id.TextViewPriceBaht) + "|" + text(clocks, R.id.TextViewCoverPrice) + "|" + text(clocks, R.id.TextViewReviewCount));
		assertEquals(4.6f, ((RatingBar) clocks.findViewById(R.id.ratingBar)).getRating(), 0.01f);
		assertTrue(text(clocks, R.id.TextViewBookDetail).length() > 0);
		// A review row keeps its text in ItemInfo.path.
		assertEquals("Slow start, great ending.", ((ItemInfo) ((AdapterView<?>) clocks.findViewById(R.id.commentListView)).getItemAtPosition(0)).path);
		assertTrue(clocks.bookIds.length > 0 && visible(clocks, R.id.relatedBookGallery));
		// Book 103 shows the buy button and hides the price button; the free book 105 below is
		// taken through the price button instead.
		assertTrue(visible(clocks, R.id.ButtonBuy) && !visible(clocks, R.id.priceButton));
		click(clocks, R.id.detailTextViewPublisher);
		// section reads the intent the tap started; the publisher link carries kind, id and name,
		// here "publisher 301 North Press".
		assertEquals("publisher 301 North Press", section(clocks));
		click(clocks, R.id.TextViewCategory);
		assertEquals("category 11 Novels", section(clocks));

		// a free book comes onto the shelf; then it opens
		final StoreBookDetailActivity stars = detail(105);
		click(stars, R.id.priceButton);
		// The price button's label turns to "Open" only once the server's answer has come back.
		waitFor("the free book", () -> text(stars, R.id.priceButton).equals("Open"));
		assertEquals("Success get book", dialogTitle());
		// A new account starts with books 101 and 102, so 105 is the one book added.
		assertEquals("[101, 102, 105]", shelf());
		// On an owned book the same button opens the main tabs instead of asking the server.
		click(stars, R.id.priceButton);
		assertEquals(MainTabViewActivity.class.getName(), shadowOf(stars).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aGuestIsAskedToRegisterBeforeBuying() {
		final AskbookandroidActivity login = launch().get();
		// No account is created: the guest button signs in without one.
		click(login, R.id.login_button_enterasguest);
		// Taking the started intent also empties it, so the login's later state is not read by
		// mistake.
		waitFor("the guest account", () -> shadowOf(login).getNextStartedActivity() != null);
		StoreBookDetailActivity guest = detail(107);
		click(guest, R.id.ButtonBuy);
		assertEquals("Not Login", dialogTitle());
		// The click alone only queues the dialog's handler; idling the looper lets it start the
		// next screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		startedActivity(guest, CreateUserActivity.class);
		// The refused buy leaves userSession.entries empty.
		assertEquals(0, GlobalVariables.userSession.entries.size());
	}

	private static String section(StoreBookDetailActivity from) {
		Intent page = shadowOf(from).getNextStartedActivity();
		assertEquals(StoreTabSectionViewActivity.class.getName(), page.getComponent().getClassName());
		// Returns kind, id and name, e.g. "category 11 Novels" for the category link.
		return page.getStringExtra("pageCache") + " " + page.getIntExtra("pageId", 0) + " " + page.getStringExtra("pageName");
	}

	@Test
	public void aReviewFromTheDetailIsStoredAndShownAndAnEmptyOneIsRefused() {
		// The name is kept because a stored review shows its author in ItemInfo.title.
		final String user = signedIn("review");
		final StoreBookDetailActivity cells = detail(110);
		click(cells, R.id.ButtonComment);
		final StoreAddCommentActivity form = startedActivity(cells, StoreAddCommentActivity.class);

		// With no stars and no text the form refuses locally with a toast and sends nothing.
		click(form, R.id.submitButton);
		assertEquals("Please add a review or rating before submit", lastToast());
		((RatingBar) form.findViewById(R.id.ratingBar1)).setRating(4);
		click(form, R.id.submitButton); // stars and no words: the server refuses it
		// The earlier toast is still the latest one, so lastToast is not null while this wait
		// polls.
		waitFor("the server's answer", () -> lastToast().startsWith("Fail to add review"));
		((RatingBar) form.findViewById(R.id.ratingBar1)).setRating(0); // the stars taken back are not sent
		// Clearing the toasts keeps the next wait from matching the earlier refusal; after the
		// reset lastToast can be null, which String.valueOf on the next wait turns into text.
		ShadowToast.reset();
		type(form, R.id.commentInputEditText, "Clear pictures, short chapters.");
		click(form, R.id.submitButton); // no stars: the screen lets it through, the server refuses it
		waitFor("the server's answer", () -> String.valueOf(lastToast()).startsWith("Fail to add review"));
		// The server's reason ends the toast, and the form stays open so the user can change the
		// review.
		assertTrue(lastToast().endsWith("Invalid input.") && !form.isFinishing());
		((RatingBar) form.findViewById(R.id.ratingBar1)).setRating(4);
		click(form, R.id.submitButton);
		// Stars and text together are accepted, and the form finishes.
		waitFor("the stored review", form::isFinishing);
		assertEquals("Success add book review", lastToast());

		// The result is handed to the detail by hand, since it is not delivered here; the detail
		// reloads its reviews from it.
		shadowOf(cells).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		final AdapterView<?> reviews = cells.findViewById(R.id.commentListView);
		waitFor("the review in the detail", () -> reviews.getCount() > 0 && ((ItemInfo) reviews.getItemAtPosition(0)).title.equals(user));
		ItemInfo review = (ItemInfo) reviews.getItemAtPosition(0);
		// path holds the review text and id the four stars given.
		assertEquals("Clear pictures, short chapters.|4", review.path + "|" + review.id);
	}

	@Test
	public void wishListTakesBooksFromTheDetailAndLosesRemovedAndBoughtOnes() {
		signedIn("wish");
		click(detail(104), R.id.ButtonWishList);
		assertEquals("Added to your wish list", lastToast());
		final StoreBookDetailActivity stars = detail(105);
		click(stars, R.id.ButtonWishList);
		// the wish list tab of the main tabs
		ActivityController<WishListActivity> tab = Robolectric.buildActivity(WishListActivity.class).setup();
		AdapterView<?> grid = tab.get().findViewById(R.id.gridview);
		assertEquals(2, grid.getCount());
		// getView with no view to reuse builds a fresh cell for book 104's position; its remove
		// button acts on the grid's adapter directly.
		View cell = grid.getAdapter().getView(position(grid, 104), null, grid);
		assertEquals("A Short History of Maps", ((TextView) cell.findViewById(R.id.textViewBookName)).getText().toString());

		cell.findViewById(R.id.removeButton).performClick();
		assertEquals(1, grid.getCount());
		assertEquals(-1, position(grid, 104));

		// book 105 comes onto the shelf; the shelf's sync takes it off the wish list
		click(stars, R.id.priceButton);
		waitFor("the free book", () -> text(stars, R.id.priceButton).equals("Open"));
		// The main tabs are only created to read the mybook tab's intent, because Robolectric's
		// TabHost starts no tab activity.
		MainTabViewActivity main = Robolectric.buildActivity(MainTabViewActivity.class).create().get();
		ActivityController<MyBookActivity> shelf = Robolectric.buildActivity(MyBookActivity.class, Shadow.<ShadowTabHost.ShadowTabSpec>extract(
				shadowOf(main.getTabHost()).getSpecByTag("mybook")).getContentAsIntent());
		// The parent is set before setup so the shelf's calls to its parent reach the main tabs.
		shadowOf(shelf.get()).setParent(main);
		shelf.setup();
		// The table empties only when the sync has dropped 105; 104 was already removed by the
		// button.
		waitFor("the shelf sync", () -> {
			Cursor c = GlobalVariables.databaseHelper.getReadableDatabase().rawQuery("SELECT book_id FROM wishlist", null);
			boolean empty = c.getCount() == 0;
			c.close();
			return empty;
		});
		// The grid reads the table again only on resume, so pausing and resuming the tab shows the
		// sync's result.
		tab.pause().resume();
		assertEquals(0, grid.getCount());
	}

	@Test
	public void cartChecksOutToTheUnpaidPaymentPageAndRefusesAnOwnedBook() throws Exception {
		signedIn("cart");
		StoreBookDetailActivity maps = detail(104);
		click(maps, R.id.ButtonBuy);
		assertEquals("Success add book to cart", dialogTitle());
		// Book 109 goes into the cart as well.
		click(detail(109), R.id.ButtonBuy);
		click(maps, R.id.detailTextViewPublisher);
		StoreTabSectionViewActivity page = startedActivity(maps, StoreTabSectionViewActivity.class);
		// The cart is reached from the publisher page's cart tile.
		click(page, R.id.home_cart_tile);
		final MyCartActivity cart = startedActivity(page, MyCartActivity.class);
		AdapterView<?> rows = cart.findViewById(R.id.my_cart_book_listview);
		assertEquals(2, rows.getCount());
		// 288 baht is 199 for book 109 plus 89 for book 104, which the next step confirms by
		// removing 104.
		assertEquals("Total amount : 288 baht", text(cart, R.id.my_cart_amountText));

		// The row's buyButton takes book 104 out of the cart, so the count falls to 1 and the
		// total to 199.
		rows.getAdapter().getView(position(rows, 104), null, rows).findViewById(R.id.buyButton).performClick();
		assertEquals(1, rows.getCount());
		assertEquals("Total amount : 199 baht", text(cart, R.id.my_cart_amountText));

		click(cart, R.id.my_cart_activity_primaryButton);
		// Checkout waits on the server, whose answer starts the payment screen.
		waitFor("the payment page", () -> shadowOf(cart).peekNextStartedActivity() != null);
		Intent pay = shadowOf(cart).getNextStartedActivity();
		assertEquals(WebViewClientActivity.class.getName(), pay.getComponent().getClassName());
		// The payment page is fetched directly to read its text.
		String payment = new Scanner(new URL(pay.getStringExtra("paysbuyURL")).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(payment, payment.contains("Amount: 199.00 baht") && payment.contains("Status: unpaid"));
		// An unpaid order adds no book to the shelf.
		assertEquals("[101, 102]", shelf());

		// the book in the cart is now owned (a promotion code made it free): checkout refuses it
		serverCall("Store", "requestFreeBookViaWeb", new JSONObject().put("token", GlobalVariables.userProfile.label)
				.put("book_id", 109).put("promo_code", "FREEBRIDGE2024AB"));
		// Clearing the dialogs makes the wait below match only an alert from this checkout.
		ShadowAlertDialog.reset();
		click(cart, R.id.my_cart_activity_primaryButton);
		waitFor("the alert", () -> lastDialogText() != null);
		assertEquals("You already have this Book คุณมีหนังสือเล่มนี้อยู่แล้ว", lastDialogText());
	}
}
