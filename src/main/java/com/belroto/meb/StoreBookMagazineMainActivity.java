/*
 * Runs the store front page: a grid of magazines, a grid of books and a fading banner strip, each
 * filled from the store API one page at a time. onCreate picks the layout and page size, then
 * starts the magazine, book and banner requests. Every answer comes back through onHookPair, told
 * apart by key: it parses the JSON into BookItem lists, builds the grid cells, starts thumbnail
 * downloads and feeds the banner view. Cover touches, subscription packages and free-book requests
 * all end in addToCart or purchaseBook. bookListLock and progressDialog are shared by every
 * request and its response: they keep page loads from overlapping and show a spinner while one is
 * running.
 */
package com.belroto.meb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroto.meb.view.FadeableBannerView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestTask;
import unnamed.BannerInfo;
import unnamed.BookItem;
import unnamed.CoverTouchListener;
import unnamed.FileDownloadTask;
import unnamed.GcmHelper;
import unnamed.MagazineItemClickListener;
import unnamed.MagazineSubscribePackage;
import unnamed.MagazineSubscribePackageAdapter;
import unnamed.StoragePaths;

/**
 * Store main page of magazines and books
 */
public class StoreBookMagazineMainActivity extends StoreMainActivity {

	/**
	 * Parent of the banner strip. prepareBanner sizes it to the screen width and re-adds the
	 * banner view into it. The banner response sets it to a fixed 700 by 200 while the first
	 * banner file is still missing.
	 */
	private RelativeLayout bannerContainer;
	/**
	 * Magazine grid cells, kept in the same order as magazineList so that addLoadingPlaceholders
	 * can turn list index i straight into cell i when a thumbnail arrives. Each
	 * populateMagazineGrid call rebuilds it from empty.
	 */
	private ArrayList<LinearLayout> magazineCells;
	/**
	 * Mirrors bookList2 index for index in the same way and is filled by populateBookGrid.
	 */
	private ArrayList<LinearLayout> bookCells;
	private Button shelfButton;
	private Button checkoutButton;
	private ProgressBar bannerProgress;
	/**
	 * Position picked in the subscription package list, set from outside through setSelectedIndex;
	 * -1 means nothing has been picked yet. The issue-left response passes it to
	 * purchaseSubscriptionPackage.
	 */
	int selectedIndex = -1;

	/**
	 * Version name of the installed package, read at the end of onCreate and sent as app_ver by
	 * the subscription-details and free-book requests. It stays empty if the package lookup fails.
	 */
	private String appVersion;
	/**
	 * Packages offered for one magazine. Slot 0 is the single current issue built from
	 * magazineList and slots 1 onward come from the server's packages array. The failure path of
	 * the details response leaves only slot 0.
	 */
	private MagazineSubscribePackage[] subscriptionPackages;
	/**
	 * Dialog that lists subscriptionPackages. It is replaced on each successful details response
	 * and can be reached from outside through getSubscriptionDialog.
	 */
	private Dialog subscriptionDialog;
	/**
	 * Magazines of the loaded page. populateMagazineGrid pads it with nulls up to pageSize, so any
	 * code that walks it has to allow null entries.
	 */
	private ArrayList<BookItem> magazineList;
	/**
	 * Books of the loaded pages. populateBookGrid pads it with nulls in the same way, and each
	 * book page response appends to it.
	 */
	private ArrayList<BookItem> bookList2;
	/**
	 * The four section keys of the store tabs. The same words are looked for in tabSection with
	 * contains when the code picks the section name shown to the user.
	 */
	public static final String[] tabSections = { "newentry", "recommend",
			"bestseller", "free" };

	/**
	 * Static accessors that let other classes reach this activity's private members; each one only
	 * forwards to the instance it is given.
	 */
	public static void setSelectedIndex(StoreBookMagazineMainActivity activity, int selectedIndex) {
		activity.selectedIndex = selectedIndex;
	}

	/**
	 * Runs the same null check and result dialog as a cart addition made inside the activity.
	 */
	public static void addToCartFromActivity(StoreBookMagazineMainActivity activity, BookItem selectedBook) {
		activity.addToCart(selectedBook);
	}

	public static MagazineSubscribePackage[] getSubscriptionPackages(StoreBookMagazineMainActivity activity) {
		return activity.subscriptionPackages;
	}

	public static Dialog getSubscriptionDialog(StoreBookMagazineMainActivity activity) {
		return activity.subscriptionDialog;
	}

	private String lastQuery = null;
	private String lastSection = null;
	/**
	 * Number of items read from each page response and number of cells in each grid. It is 6 on
	 * phones (three rows of two) and onCreate raises it to 8 on tablets (four rows of two).
	 * Because it is static, the tablet value stays for later instances in the same process.
	 */
	private static int pageSize = 6;

	/**
	 * Builds one grid cell for a book or magazine, or an inert blank cell when book is null.
	 * setupMagazine makes the subtitle show the publisher, hides the baht price unless the item is
	 * free and skips the Bought state. The cell comes back unattached; the populate methods add it
	 * to a row.
	 */
	private LinearLayout createBookCell(final BookItem book, boolean setupMagazine) {
		LinearLayout cell = null;
		// set parent view layout and size
		LayoutInflater cellInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Width 0 with weight 0.5 makes the two cells of a row split its width equally. Only the
		// height differs: 160dp on tablets and 110dp on phones, converted through dpToPx.
		if (GlobalVariables.isTabletScreen(getBaseContext())) {
			cell = (LinearLayout) cellInflater.inflate(
					R.layout.store_main_cell_tablet, null, false);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(0, dpToPx(160), 0.5f);
			cell.setLayoutParams(mLayoutParams);
		} else {
			cell = (LinearLayout) cellInflater.inflate(R.layout.store_main_cell,
					null, false);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(0, dpToPx(110), 0.5f);
			cell.setLayoutParams(mLayoutParams);
		}
		TextView cellPrice = (TextView) cell.findViewById(R.id.cellPrice);
		ImageView cellCover = (ImageView) cell.findViewById(R.id.cellCover);
		TextView cellTitle = (TextView) cell.findViewById(R.id.cellTitle);
		TextView cellAuthor = (TextView) cell.findViewById(R.id.cellAuthor);
		TextView cellPublisher = (TextView) cell
				.findViewById(R.id.cellPublisher);
		RatingBar cellRating = (RatingBar) cell
				.findViewById(R.id.cellRatingBar);
		TextView cellSaving = (TextView) cell.findViewById(R.id.cellSaving);
		ImageView cellThumbnail = (ImageView) cell
				.findViewById(R.id.cellThumbnail);
		ProgressBar cellProgress = (ProgressBar) cell
				.findViewById(R.id.cellProgress);
		if (book != null) {
			cellTitle.setText(book.title);
			// The publisher view exists only in some cell layouts. With it, publisher and author
			// get separate lines; without it, the single subtitle line shows the publisher for
			// magazines and the author for books.
			if (cellPublisher != null) {
				cellPublisher.setText(book.publisher);
				// subtitle
				cellAuthor.setText(book.author);
			} else {
				if (setupMagazine) {
					cellAuthor.setText(book.publisher);
				} else {
					cellAuthor.setText(book.author);
				}

			}
			double coverPrice = book.originalPrice;
			double salePrice = book.price;
			double discount = 0.0;
			// Discount percent from cover price and sale price. Example: cover 200 and sale 150
			// give (200-150)*100/200 = 25, shown as "Save 25%". A zero cover price is set to 100
			// instead of dividing by zero.
			if (coverPrice == 0.0) {
				discount = 100.0;
			} else {
				discount = ((coverPrice - salePrice) * 100.0) / coverPrice;
			}
			// A sale price above the cover price gives a negative percent, for example cover 100
			// and sale 120 give -20, so it is clamped to 0.
			if (discount < 0) {
				discount = 0;
			}
			if (coverPrice == 0.0) {
				discount = 100.0;
			}

			// convert double to nice string
			DecimalFormat discountFormat = new DecimalFormat("0");
			// The "0" pattern rounds to a whole number, so 33.33 prints as "Save 33%".
			String discountStr = "Save " + discountFormat.format(discount)
					+ "%";
			cellSaving.setText(discountStr);
			// The saving label is blanked when nothing is saved and also when the cover price is
			// zero, so the forced 100 never appears as text.
			if (discount == 0.0 || coverPrice == 0.0) {
				cellSaving.setText("");
			}

			// Set price
			DecimalFormat priceFormat = new DecimalFormat("0");
			// Magazines leave the price view as inflated. Any item with a zero sale price,
			// magazine or book, shows FREE instead.
			if (!setupMagazine) {
				cellPrice.setText(String.valueOf(priceFormat.format(salePrice))
						+ " Bht");
			}
			if (salePrice == 0.0) {
				cellPrice.setText("FREE");
			}

			cellRating.setRating((float) book.rating);

			// set thumbnail
			String coverFilePath = StoragePaths.storeThumbnailsDir + "small/"
					+ book.id + ".jpgmeb";
			// The cached thumbnail path is storeThumbnailsDir + "small/" + id + ".jpgmeb", the
			// same path the page responses download to. A cell built before its download finishes
			// shows a spinner until addLoadingPlaceholders reloads it.
			File coverFile = new File(coverFilePath);
			loadThumbnail(coverFile, cellThumbnail, cellProgress);
			// A book already on the shelf gets the Bought label, the purchased image and no touch
			// listener, so it cannot be added to the cart again from the grid. Magazines skip this
			// check and stay buyable.
			if (GlobalVariables.isBookOnShelf(book.id) && !setupMagazine) {
				cellPrice.setText("Bought");
				cellPrice.setTextColor(getResources().getColor(R.color.meb_txt4));
				cellCover.setImageDrawable(getResources().getDrawable(
						R.drawable.purchased_button));
			} else {
				// perform add to cart task
				CoverTouchListener cellPriceListener = new CoverTouchListener(
						this, cellCover, book);
				// One CoverTouchListener serves both the price text and the cover image, so
				// touching either one starts the add-to-cart action for this item.
				cellPrice.setOnTouchListener(cellPriceListener);
				cellCover.setOnTouchListener(cellPriceListener);
			}

			// Tapping anywhere else on the cell opens the detail page for this id with an empty
			// thumbnail path.
			cell.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					openBookDetail(book.id, "");
				}
			});
		} else {
			// A null item gives a cell that keeps its place in the row but shows nothing and
			// ignores clicks, so a short page still fills every grid slot.
			cellPrice.setVisibility(View.INVISIBLE);
			cellCover.setVisibility(View.INVISIBLE);
			cellTitle.setVisibility(View.INVISIBLE);
			cellAuthor.setVisibility(View.INVISIBLE);
			cellRating.setVisibility(View.INVISIBLE);
			cellSaving.setVisibility(View.INVISIBLE);
			cellThumbnail.setVisibility(View.INVISIBLE);
			cellProgress.setVisibility(View.INVISIBLE);
			cell.setClickable(false);
		}
		return cell;
	}

	/**
	 * Opens the cart only when the session cart has entries; an empty cart gets a toast instead.
	 * The cart is started for a result with request code 0, the code the detail and web pages also
	 * use.
	 */
	void checkOut() {
		if (GlobalVariables.userSession.entries.size() <= 0) {
			showToast("No book in cart, please add book to cart button before check out \n \n \u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e43\u0e19\u0e15\u0e30\u0e01\u0e23\u0e49\u0e32 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e25\u0e07\u0e15\u0e30\u0e01\u0e23\u0e49\u0e32\u0e01\u0e48\u0e2d\u0e19 Check Out");
		} else {
			// launch cart page
			Intent intent = new Intent(getApplicationContext(), MyCartActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Shows a cached thumbnail scaled to fit a box, or a spinner when the file is not there yet.
	 * The box is 70 by 84 dp on phones and 130 by 130 dp on tablets. The picture keeps its aspect
	 * ratio and fills the box along one side.
	 */
	private void loadThumbnail(File thumbnailFile, ImageView cellThumbnail,
			ProgressBar cellProgress) {
		if (thumbnailFile.exists()) {
			// hide loading progress bars
			cellProgress.setVisibility(View.INVISIBLE);
			cellThumbnail.setVisibility(View.VISIBLE);
			// set thumbnail
			Bitmap thumbnailBitmap = BitmapFactory.decodeFile(thumbnailFile
					.getAbsolutePath());
			cellThumbnail.setImageBitmap(thumbnailBitmap);
			int originalHeight = cellThumbnail.getDrawable()
					.getIntrinsicHeight();
			int originalWidth = cellThumbnail.getDrawable().getIntrinsicWidth();
			int maxWidth = (int) GlobalVariables.dpToPx(70.0f, this);
			int maxHeight = (int) GlobalVariables.dpToPx(84.0f, this);
			if (GlobalVariables.isTabletScreen(this)) {
				maxWidth = (int) GlobalVariables.dpToPx(130.0f, this);
				maxHeight = (int) GlobalVariables.dpToPx(130.0f, this);
			}

			int resizedWidth = 0;
			int resizedHeight = 0;

			// resize cover
			if (originalHeight == 0 || maxHeight == 0 || originalWidth == 0) {
				// A zero size from the drawable or the box falls back to a fixed 80 by 96 pixels
				// instead of dividing by zero.
				resizedHeight = 96;
				resizedWidth = 80;
			} else if (((float) originalWidth / originalHeight) > ((float) maxWidth / maxHeight)) {
				// set resize ratio
				resizedWidth = maxWidth;
				// A picture wider than the box ratio is fitted by width. Example at one pixel per
				// dp on a phone: 200 by 100 against 70 by 84 has ratio 2, above 0.83, so the width
				// becomes 70 and the height 100*70/200 = 35.
				resizedHeight = (originalHeight * resizedWidth) / originalWidth;
			} else {
				// set resize ratio
				resizedHeight = maxHeight;
				// Otherwise it is fitted by height. For example, 100 by 200 has ratio 0.5, so the
				// height becomes 84 and the width 100*84/200 = 42; integer division drops any
				// fraction.
				resizedWidth = (originalWidth * resizedHeight) / originalHeight;
			}

			// set cover layout size
			cellThumbnail.getLayoutParams().height = resizedHeight;
			cellThumbnail.getLayoutParams().width = resizedWidth;
		} else {
			// hide thumbnail
			cellThumbnail.setVisibility(View.INVISIBLE);
			// show loading progress bars
			cellProgress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When it rejects a book it shows the not-supported alert on the given activity itself, so
	 * callers only need to stop when it returns false.
	 */
	public static boolean isSupportedBook(StoreBookMagazineMainActivity activity,
			BookItem book) {
		boolean isSupport = true;
		boolean isHasstruct = book.hasStruct;
		String isFileType = book.fileType;
		// Files with a structure are always accepted. Otherwise only the meb and mpub types, or a
		// missing type, are accepted.
		if (!isHasstruct) {
			if ("meb".contentEquals(isFileType)
					|| "mpub".contentEquals(isFileType)
					|| "null".contentEquals(isFileType) || "".contentEquals(isFileType)) {
				isSupport = true;
			} else {
				activity.showAlert("Book currently not support",
						"\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e02\u0e13\u0e30\u0e19\u0e35\u0e49\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e19\u0e35\u0e49\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e2d\u0e48\u0e32\u0e19\u0e44\u0e14\u0e49\u0e1a\u0e19 Android");
				isSupport = false;
			}
		}
		return isSupport;
	}

	/**
	 * Adds one item to the session cart and reports the result in a dialog offering Check Out or
	 * Keep Shopping. addIfAbsent decides the result: a duplicate is not added and gets the failure
	 * title and message instead of the success ones. A null item does nothing visible.
	 */
	private void addToCart(BookItem selectedBook) {
		if (selectedBook == null) {
			GlobalVariables.noOpE();
		} else if (!selectedBook.hasStruct && selectedBook.hasStruct) {
			showAlert(
					"Book currently not support",
					"\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e02\u0e13\u0e30\u0e19\u0e35\u0e49\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e19\u0e35\u0e49\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e2d\u0e48\u0e32\u0e19\u0e44\u0e14\u0e49\u0e1a\u0e19 Android");
		} else {
			// add book to userSession;
			boolean isBookAdded = GlobalVariables.userSession
					.addIfAbsent(selectedBook);

			// create success alert
			AlertDialog.Builder successDialog = new AlertDialog.Builder(
					getParent());
			// As with every dialog in this class, the builder uses getParent(), the activity that
			// hosts this one, as its context.
			successDialog.setIcon(R.drawable.test_icon);
			successDialog.setNegativeButton("Keep Shopping", null);
			// Check Out runs checkOut, which finds the cart non-empty: the item was either just
			// added or was already in it.
			successDialog.setPositiveButton("Check Out",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {
							checkOut();
						}

					});
			if (isBookAdded) {
				successDialog.setTitle("Success add book to cart");
				successDialog
						.setMessage("\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e43\u0e19\u0e15\u0e30\u0e01\u0e23\u0e49\u0e32\u0e40\u0e23\u0e35\u0e22\u0e1a\u0e23\u0e49\u0e2d\u0e22\u0e41\u0e25\u0e49\u0e27");
			} else {
				successDialog.setTitle("Add book to cart fail");
				successDialog.setMessage("\u0e04\u0e38\u0e13\u0e21\u0e35\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e19\u0e35\u0e49\u0e43\u0e19\u0e15\u0e30\u0e01\u0e23\u0e49\u0e32\u0e2d\u0e22\u0e39\u0e48\u0e41\u0e25\u0e49\u0e27");
			}
			successDialog.show();
		}
	}

	/**
	 * Shows an alert with the given title and message and the buttons Keep Shopping and Go to
	 * Shelf. Go to Shelf starts MainTabViewActivity, the same target as the shelf button. The
	 * free-book response uses it on success.
	 */
	private void downloadThumbnail(String alertTitle, String alertMessage) {
		// create success alert
		AlertDialog.Builder getDialog = new AlertDialog.Builder(getParent());
		getDialog.setTitle(alertTitle);
		getDialog.setIcon(R.drawable.test_icon);
		getDialog.setMessage(alertMessage);
		getDialog.setNegativeButton("Keep Shopping", null);
		getDialog.setPositiveButton("Go to Shelf", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				// launch shelf page
				Intent intent = new Intent(getApplicationContext(),
						MainTabViewActivity.class);
				startActivity(intent);
			}

		});
		getDialog.show();
	}

	/**
	 * Called with a book id when that book's thumbnail download reports back. It finds the cell
	 * showing that id and reruns loadThumbnail on it, which shows the picture now or keeps the
	 * spinner if the file still is not there. Magazines are searched before books and the first
	 * match ends the search; an id found in neither grid changes nothing.
	 */
	private void addLoadingPlaceholders(int bookId) {
		String updateThumbnailLog = "updateCellThumbnail bookId " + bookId;
		GlobalVariables.noOpC();
		String coverFilePath;
		File coverFile;
		// Both loops stop at pageSize as well as at the list length, because the cell lists hold
		// at most pageSize cells.
		for (int i = 0; i < pageSize && i < magazineList.size(); i++) {
			BookItem book = magazineList.get(i);// get book detail from book
												// list
			// The grid pads magazineList with nulls up to pageSize, so empty cells are skipped.
			if (book != null && book.id == bookId) {
				String bookLog1 = "\t\t\tMagazine "
						+ updateThumbnailLog;
				GlobalVariables.noOpE();
				LinearLayout cell = magazineCells.get(i);// get cell by position
															// order
				ImageView cellThumbnail = (ImageView) cell
						.findViewById(R.id.cellThumbnail);
				ProgressBar cellProgress = (ProgressBar) cell
						.findViewById(R.id.cellProgress);

				// set thumbnail
				coverFilePath = StoragePaths.storeThumbnailsDir + "small/"
						+ book.id + ".jpgmeb";
				coverFile = new File(coverFilePath);
				loadThumbnail(coverFile, cellThumbnail, cellProgress);
				return;
			}
		}
		for (int j = 0; j < pageSize && j < bookList2.size(); j++) {
			BookItem book = bookList2.get(j);// get book detail from book list
			if (book.id == bookId) {
				String bookLog = "\t\t\tBook " + updateThumbnailLog;
				GlobalVariables.noOpE();
				LinearLayout cell = bookCells.get(j);// get cell by position
														// order
				ImageView cellThumbnail = (ImageView) cell
						.findViewById(R.id.cellThumbnail);
				ProgressBar cellProgress = (ProgressBar) cell
						.findViewById(R.id.cellProgress);

				// set thumbnail
				coverFilePath = StoragePaths.storeThumbnailsDir + "small/"
						+ book.id + ".jpgmeb";
				coverFile = new File(coverFilePath);
				loadThumbnail(coverFile, cellThumbnail, cellProgress);
				return;
			}
		}
	}

	/**
	 * Builds a cart item for subscription package packageNo and hands it to addToCart. Title base,
	 * author, publisher, ids and rating come from slot 0's magazine; prices and package id come
	 * from the chosen slot. Example: packageNo 2 with issueNum 12 gives subsName + " 12 " + the
	 * fixed suffix. A null array or a packageNo past the end does nothing.
	 */
	final void purchaseSubscriptionPackage(int packageNo) {
		GlobalVariables.noOpC();
		if (subscriptionPackages != null) {
			if (packageNo < subscriptionPackages.length) {
				BookItem selectedBook = new BookItem(
						subscriptionPackages[0].book.id);
				selectedBook.title = subscriptionPackages[0].book.subsName + " " +
						subscriptionPackages[packageNo].issueNum + " \u0e09\u0e1a\u0e31\u0e1a";
				selectedBook.author = subscriptionPackages[0].book.author;
				selectedBook.publisher = subscriptionPackages[0].book.publisher;
				selectedBook.categoryName = subscriptionPackages[0].book.categoryName;
				selectedBook.subsName = subscriptionPackages[0].book.subsName;
				selectedBook.articleCode = subscriptionPackages[0].book.articleCode;
				selectedBook.subsId = subscriptionPackages[0].book.subsId;
				selectedBook.rating = subscriptionPackages[0].book.rating;
				selectedBook.originalPrice = subscriptionPackages[packageNo].priceFull;
				selectedBook.price = subscriptionPackages[packageNo].priceBaht;
				selectedBook.dollarPrice = subscriptionPackages[packageNo].priceDollar;
				selectedBook.isMagazine = true;
				selectedBook.hasSubscription = true;
				// packageId is -1 for slot 0, the single issue, and the server's subs_package_id
				// for every other slot.
				selectedBook.subsPackageId = subscriptionPackages[packageNo].packageId;
				if ("NIP".equals("ASK")) {
					selectedBook.subsArticleCode = subscriptionPackages[packageNo].articleCode;
				}
				addToCart(selectedBook);
			}
		}
	}

	/**
	 * Converts dp to pixels as densityDpi * dp / 160 in integer math. At densityDpi 240, 110 dp
	 * gives 165 px and 160 dp gives 240 px.
	 */
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int px = displayMetrics.densityDpi * dp / 160;
		return px;
	}


	/**
	 * Fills the fixed rows of the magazine grid from magazineList. Real entries are flagged as
	 * magazines and the list is padded with nulls to pageSize, so get(0) to get(5) always exist,
	 * plus get(6) and get(7) on tablets where pageSize is 8. Cells are created in list order and
	 * stored in magazineCells in that same order.
	 */
	private void populateMagazineGrid() {
		GlobalVariables.noOpE();
		magazineCells = new ArrayList<LinearLayout>();
		for (int i = 0; i < pageSize; i++) {
			if (i < magazineList.size()) {
				magazineList.get(i).isMagazine = true;
			} else {
				magazineList.add(null);
			}
		}
		// The first row holds items 0 and 1, the second 2 and 3 and the third 4 and 5; on tablets
		// a fourth row holds 6 and 7.
		LinearLayout firstRow = (LinearLayout) findViewById(R.id.grid_firstRow);
		LinearLayout firstCell = createBookCell(magazineList.get(0), true);
		firstRow.addView(firstCell);
		magazineCells.add(firstCell);

		LinearLayout secondCell = createBookCell(magazineList.get(1), true);
		firstRow.addView(secondCell);
		magazineCells.add(secondCell);

		LinearLayout secondRow = (LinearLayout) findViewById(R.id.grid_secondRow);
		LinearLayout third1Cell = createBookCell(magazineList.get(2), true);
		secondRow.addView(third1Cell);
		magazineCells.add(third1Cell);
		// Cells in the second row, and in the tablet fourth row, switch their divider to
		// magazine_divider; the other rows keep the layout's default.
		third1Cell.findViewById(R.id.cellDivider).setBackgroundResource(R.drawable.magazine_divider);

		LinearLayout third2Cell = createBookCell(magazineList.get(3), true);
		secondRow.addView(third2Cell);
		magazineCells.add(third2Cell);
		third2Cell.findViewById(R.id.cellDivider).setBackgroundResource(R.drawable.magazine_divider);

		LinearLayout thirdRow = (LinearLayout) findViewById(R.id.grid_thirdRow);
		LinearLayout fourth1Cell = createBookCell(magazineList.get(4), true);
		thirdRow.addView(fourth1Cell);
		magazineCells.add(fourth1Cell);

		LinearLayout fourth2Cell = createBookCell(magazineList.get(5), true);
		thirdRow.addView(fourth2Cell);
		magazineCells.add(fourth2Cell);

		if (GlobalVariables.isTabletScreen(getBaseContext())) {

			LinearLayout fourthRow = (LinearLayout) findViewById(R.id.grid_fourthRow);
			LinearLayout fifth1Cell = createBookCell(magazineList.get(6),
					true);
			fourthRow.addView(fifth1Cell);
			magazineCells.add(fifth1Cell);
			fifth1Cell.findViewById(R.id.cellDivider).setBackgroundResource(R.drawable.magazine_divider);


			LinearLayout fifth2Cell = createBookCell(magazineList.get(7),
					true);
			fourthRow.addView(fifth2Cell);
			magazineCells.add(fifth2Cell);
			fifth2Cell.findViewById(R.id.cellDivider).setBackgroundResource(R.drawable.magazine_divider);
		}
	}

	/**
	 * Fills the book grid the way populateMagazineGrid fills the magazine grid, but from bookList2
	 * and the sub-row views. Which cells get magazine_divider depends on the screen: rows one and
	 * three on phones, rows two and four on tablets. Cells are stored in bookCells in list order.
	 */
	private void populateBookGrid() {
		LinearLayout tempCell = null;
		GlobalVariables.noOpE();
		bookCells = new ArrayList<LinearLayout>();
		// pad the list with empty placeholders
		for (int i = bookList2.size() - 1; i < pageSize; i++) {
			// Each pass adds one null, so every index below pageSize exists for the get calls that
			// follow.
			bookList2.add(null);
		}
		LinearLayout firstRow = (LinearLayout) findViewById(R.id.grid_sub_row1);
		LinearLayout firstCell = createBookCell(bookList2.get(0), false);
		firstRow.addView(firstCell);
		bookCells.add(firstCell);
		if (!GlobalVariables.isTabletScreen(getBaseContext())) {
			tempCell = firstCell;
			View divider = tempCell.findViewById(R.id.cellDivider);
			divider.setBackgroundResource(R.drawable.magazine_divider);
		}

		LinearLayout secondCell = createBookCell(bookList2.get(1), false);
		firstRow.addView(secondCell);
		bookCells.add(secondCell);
		if (!GlobalVariables.isTabletScreen(getBaseContext())) {
			tempCell = secondCell;
			View divider2 = tempCell.findViewById(R.id.cellDivider);
			divider2.setBackgroundResource(R.drawable.magazine_divider);
		}

		LinearLayout secondRow = (LinearLayout) findViewById(R.id.grid_sub_row2);
		LinearLayout third1Cell = createBookCell(bookList2.get(2), false);
		secondRow.addView(third1Cell);
		bookCells.add(third1Cell);
		if (GlobalVariables.isTabletScreen(getBaseContext())) {
			tempCell = third1Cell;
			View dividerTab3 = tempCell.findViewById(R.id.cellDivider);
			dividerTab3.setBackgroundResource(R.drawable.magazine_divider);
		}

		LinearLayout third2Cell = createBookCell(bookList2.get(3), false);
		secondRow.addView(third2Cell);
		bookCells.add(third2Cell);
		if (GlobalVariables.isTabletScreen(getBaseContext())) {
			tempCell = third2Cell;
			View dividerTab4 = tempCell.findViewById(R.id.cellDivider);
			dividerTab4.setBackgroundResource(R.drawable.magazine_divider);
		}

		LinearLayout thirdRow = (LinearLayout) findViewById(R.id.grid_sub_row3);
		LinearLayout fourth1Cell = createBookCell(bookList2.get(4), false);
		thirdRow.addView(fourth1Cell);
		bookCells.add(fourth1Cell);
		if (!GlobalVariables.isTabletScreen(getBaseContext())) {
			tempCell = fourth1Cell;
			View dividerTab5 = tempCell.findViewById(R.id.cellDivider);
			dividerTab5.setBackgroundResource(R.drawable.magazine_divider);
		}

		LinearLayout fourth2Cell = createBookCell(bookList2.get(5), false);
		thirdRow.addView(fourth2Cell);
		bookCells.add(fourth2Cell);
		if (!GlobalVariables.isTabletScreen(getBaseContext())) {
			tempCell = fourth2Cell;
			View dividerTab6 = tempCell.findViewById(R.id.cellDivider);
			dividerTab6.setBackgroundResource(R.drawable.magazine_divider);
		}
		if (GlobalVariables.isTabletScreen(getBaseContext())) {

			LinearLayout fourthRow = (LinearLayout) findViewById(R.id.grid_sub_row4);
			LinearLayout fifth1Cell = createBookCell(bookList2.get(6), false);
			fourthRow.addView(fifth1Cell);
			bookCells.add(fifth1Cell);
			fifth1Cell.findViewById(R.id.cellDivider).setBackgroundResource(
					R.drawable.magazine_divider);

			LinearLayout fifth2Cell = createBookCell(bookList2.get(7), false);
			fourthRow.addView(fifth2Cell);
			bookCells.add(fifth2Cell);
			fifth2Cell.findViewById(R.id.cellDivider).setBackgroundResource(
					R.drawable.magazine_divider);
		}
	}

	/**
	 * Creates the banner view on first use and places it in bannerContainer at full display width.
	 * The height is scaled by the banner's base aspect ratio: if the base size were 640 by 200 and
	 * the display 1080 wide, the height would be 200*1080/640 = 337. When the layout has no
	 * bannerContainer, nothing happens and bannerView stays as it was.
	 */
	private void prepareBanner() {
		if (bannerContainer != null) {
			// add/update bannerContainer to current view
			if (bannerView == null) {
				bannerView = new FadeableBannerView(this);
			}
			String bannerLog1 = "----prepareBanner getBannerView().height "
					+ bannerView.height
					+ ", getBannerView().width "
					+ bannerView.width;
			GlobalVariables.noOpE();
			// set layout size to fill screen
			Display display = getWindowManager().getDefaultDisplay();
			int bannerWidth = display.getWidth();
			int bannerHeight = (FadeableBannerView.getBaseHeight() * bannerWidth)
					/ FadeableBannerView.getBaseWidth();

			String bannerLog = "bannerWidth " + bannerWidth + ", bannerHeight "
					+ bannerHeight;
			GlobalVariables.noOpE();

			bannerView.setBackgroundColor(
					getResources().getColor(R.color.empty_background));
			bannerView.setLayoutParams(new ViewGroup.LayoutParams(bannerWidth,
					bannerHeight));
			// Each click reads FadeableBannerView.lastBannerClicked. If that text contains
			// "position", it is split on colons and the second part is parsed as an index into
			// bannerPaths; for example "position:2" gives 2. The matching banner record's page
			// then opens in LoginWebBrowserActivity. An index past the end of bannerPaths does
			// nothing.
			bannerView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (FadeableBannerView.lastBannerClicked != null) {
						int clickedBannerIndex = FadeableBannerView.lastBannerClicked
								.indexOf("position");
						if (clickedBannerIndex != -1) {
							String[] clickAction = FadeableBannerView.lastBannerClicked
									.split(":");
							int clickedPosition = -1;
							try {
								clickedPosition = Integer
										.parseInt(clickAction[1]);
								if (clickedPosition < bannerPaths.size()) {
									File file = new File(
											(String) bannerPaths.get(clickedPosition));
									BannerInfo clickedLink = new BannerInfo();
									// Matching compares file names: the stored file's name up to
									// its first dot must appear in the last path segment of a
									// banner record. Example: the stored file "b3.jpgmeb" gives
									// "b3", which "b3.jpg" contains. The first match wins; with no
									// match, the freshly created BannerInfo is used.
									for (BannerInfo bannerObject : (ArrayList<BannerInfo>) banners) {
										String[] fileName = bannerObject.path
												.split("/");
										if (fileName[fileName.length - 1]
												.contains(file
														.getName()
														.substring(
																0,
																file.getName()
																		.indexOf(
																				".")))) {
											clickedLink = bannerObject;
											break;
										}
									}
									// With no action, the description alone is the URL; with one,
									// the URL is action + "/" + description. The banner name
									// becomes the page title.
									if (clickedLink.action == null
											|| "null".equals(clickedLink.action)
											|| "".equals(clickedLink.action)) {
										String openUrlLog = "openUrl: "
												+ clickedLink.description;
										GlobalVariables.noOpE();
										Intent intent = new Intent(
												getApplicationContext(),
												LoginWebBrowserActivity.class);
										intent.putExtra("url", clickedLink.description);
										intent.putExtra("title",
												clickedLink.name);
										startActivityForResult(intent, 0);
									} else {
										String openUrlLog = "openUrl: "
												+ clickedLink.action + "/"
												+ clickedLink.description;
										GlobalVariables.noOpE();
										Intent intent = new Intent(
												getApplicationContext(),
												LoginWebBrowserActivity.class);
										intent.putExtra("url", clickedLink.action
												+ "/" + clickedLink.description);
										intent.putExtra("title",
												clickedLink.name);
										startActivityForResult(intent, 0);
									}
								}
							} catch (NumberFormatException e) {
								// A second part that is not a number lands here, and the click is
								// ignored.
								e.printStackTrace();
								String onClickActionLog = "onClickAction = "
										+ e;
								GlobalVariables.noOpC();
							}
						}
					}
				}

			});
			bannerContainer.getLayoutParams().width = bannerWidth;
			bannerContainer.getLayoutParams().height = bannerHeight;
			bannerContainer.setBackgroundColor(getResources().getColor(
					R.color.empty_background));
			// A view can have only one parent and addView throws if it already has one, so the
			// banner is detached from wherever it was before it is added again.
			if (bannerView.getParent() != null) {
				((ViewGroup) bannerView.getParent())
						.removeView(bannerView);
			}
			bannerContainer.addView(bannerView);
		}
	}

	/**
	 * Opens the detail page for a book id and passes the thumbnail path along. Offline it gives up
	 * with a toast; negative ids are ignored. The page is started for a result with request code
	 * 0.
	 */
	public final void openBookDetail(int id, String cardPicFilePath) {
		if (!isNetworkAvailable()) {
			if ("NIP".equals("ASK")) {
				showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			}else{
				showToast("No internet connection. Cannot load website.");
			}
			return;
		}
		// take book id and open its card
		if (id >= 0) {
			Intent intent = new Intent(getApplicationContext(),
					StoreBookDetailActivity.class);
			intent.putExtra("bookId", id);
			intent.putExtra("bookThumbnailPath", cardPicFilePath);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Asks the server for a magazine's subscription packages. The request key is
	 * "getSubscriptionDetailsApp/" + the book id; that prefix is 26 characters, which is why the
	 * response handler reads the id back with key.substring(26), so "getSubscriptionDetailsApp/57"
	 * gives 57. It sets the list lock and shows a progress dialog unless one is already up; the
	 * response clears both.
	 */
	public final void requestSubscriptionDetails(BookItem bookItem) {
		JSONObject currentJsonObject = new JSONObject();

		try {
			currentJsonObject.put("subs_id", bookItem.subsId);
			currentJsonObject.put("app_id", "YOUR_APP_ID");
			currentJsonObject.put("app_platform", "AND");
			currentJsonObject.put("app_ver", appVersion);
			String connectStoreLog = "jsonObj for getSubscriptionDetailsApp = "
					+ currentJsonObject.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		bookListLock = true;
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(getParent(),
					"Connect to Server", "Loading ... Please wait", true,
					false);
		}

		ApiRequestTask apiRequest = new ApiRequestTask(
				"getSubscriptionDetailsApp/" + bookItem.id, "Store",
				"getSubscriptionDetailsApp", currentJsonObject, this, false);
		apiRequest
				.execute("https://bookstore.example/api/released/index.php");
	}

	/**
	 * The single callback for every API request and file download started here; key tells them
	 * apart and value is the raw response text. First the text is parsed and status.message and
	 * status.success are read. Then one branch per key prefix runs. Unknown keys with a parsed
	 * response go to the superclass, and any key that reaches the last branch without a parsed
	 * response gets the offline toast.
	 */
	@Override
	public final void onHookPair(String key, String value) {
		Boolean isSuccess = false;
		JSONObject jsonObjRecv = null;
		String messageStr = "";
		if (value != null && value != "") {
			try {
				jsonObjRecv = new JSONObject(value);

				// check whether the request succeeded
				JSONObject status;
				try {
					String recvStatusLog = "jsonObjRecv = "
							+ jsonObjRecv.toString();
					// getJSONObject throws when status is absent. The catch below then leaves
					// messageStr empty and isSuccess false while jsonObjRecv stays set.
					status = jsonObjRecv.getJSONObject("status");
					if (status == null) {
						String cache = "";
						if (this.tabSection.contains("newentry")) {
							cache = "New Entry";
							GlobalVariables.noOpC();
						} else if (this.tabSection.contains("recommend")) {
							cache = "Recommend";
							GlobalVariables.noOpC();
						} else if (this.tabSection.contains("free")) {
							cache = "Free";
							GlobalVariables.noOpC();
						} else if (this.tabSection.contains("bestseller")) {
							cache = "Best Seller";
							GlobalVariables.noOpC();
						}

						if(key.startsWith("userGetCacheMagazine_")){
							TextView txtEmpty = (TextView) findViewById(R.id.emptyMagazineLabel);
							txtEmpty.setText("No internet connection. Cannot load " + cache + " magazine store.");
							LinearLayout sectionView = (LinearLayout) findViewById(R.id.magazineView);
							sectionView.setVisibility(View.GONE);
							showToast("No internet connection. Cannot load website.");
							txtEmpty.setVisibility(View.VISIBLE);
							if (progressDialog != null && progressDialog.isShowing()){
								progressDialog.dismiss();
							}
							return;
						}else if(key.startsWith("userGetCacheBooks_")){
							TextView txtEmpty = (TextView) findViewById(R.id.emptyBookLabel);
							txtEmpty.setText("No internet connection. Cannot load " + cache + " book store.");
							LinearLayout sectionView = (LinearLayout) findViewById(R.id.freePaidBookView2);
							sectionView.setVisibility(View.GONE);
							showToast("No internet connection. Cannot load website.");
							txtEmpty.setVisibility(View.VISIBLE);
							if (progressDialog != null && progressDialog.isShowing()){
								progressDialog.dismiss();
							}
							return;
						}else if(key.startsWith("getAdBanner/")){
							TextView txtEmpty = (TextView) findViewById(R.id.banner_empty);
							bannerProgress.setVisibility(View.INVISIBLE);
							showToast("No internet connection. Cannot load website.");
							txtEmpty.setVisibility(View.VISIBLE);
							if (progressDialog != null && progressDialog.isShowing()){
								progressDialog.dismiss();
							}
							return;
						}
						if (progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					}
					// messageStr and isSuccess drive every branch below; a status missing either
					// field stops here through the exception and keeps the defaults.
					messageStr = status.getString("message");
					isSuccess = (Boolean) status.get("success");
					String caseLog = "Default case of result"
							+ jsonObjRecv.toString();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else {
			// With no response text, the magazine page, book page and banner loads each show their
			// own offline state and stop here. The magazine or book section is hidden and its
			// empty label names the section taken from tabSection; for example tabSection "free"
			// gives "No internet connection. Cannot load Free book store." Other keys fall through
			// with jsonObjRecv still null.
			String cache = "";
			// The checks run in order, so a tabSection containing both "free" and "bestseller" is
			// labeled Free.
			if (this.tabSection.contains("newentry")) {
				cache = "New Entry";
			} else if (this.tabSection.contains("recommend")) {
				cache = "Recommend";
			} else if (this.tabSection.contains("free")) {
				cache = "Free";
			} else if (this.tabSection.contains("bestseller")) {
				cache = "Best Seller";
			}

			if(key.startsWith("userGetCacheMagazine_")){
				TextView txtEmpty = (TextView) findViewById(R.id.emptyMagazineLabel);
				txtEmpty.setText("No internet connection. Cannot load " + cache + " magazine store.");
				LinearLayout sectionView = (LinearLayout) findViewById(R.id.magazineView);
				sectionView.setVisibility(View.GONE);
				showToast("No internet connection. Cannot load website.");
				txtEmpty.setVisibility(View.VISIBLE);
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				return;
			}else if(key.startsWith("userGetCacheBooks_")){
				TextView txtEmpty = (TextView) findViewById(R.id.emptyBookLabel);
				txtEmpty.setText("No internet connection. Cannot load " + cache + " book store.");
				LinearLayout sectionView = (LinearLayout) findViewById(R.id.freePaidBookView2);
				sectionView.setVisibility(View.GONE);
				showToast("No internet connection. Cannot load website.");
				txtEmpty.setVisibility(View.VISIBLE);
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				return;
			}else if(key.startsWith("getAdBanner/")){
				TextView txtEmpty = (TextView) findViewById(R.id.banner_empty);
				bannerProgress.setVisibility(View.INVISIBLE);
				showToast("No internet connection. Cannot load website.");
				txtEmpty.setVisibility(View.VISIBLE);
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				return;
			}
			if (progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}

		// ======================= CASE thumbNail =====================
		if (key.contains("downloadThumbnailByUrl")) {
			String recvFootprintLog = "receieve response for thumbnail request"
					+ value;
			// The key is "downloadThumbnailByUrl/" + id, so the second slash-separated token is
			// the book id: "downloadThumbnailByUrl/42" gives 42. This branch runs whatever the
			// download returned, because loadThumbnail only checks whether the file now exists.
			StringTokenizer strTk = new StringTokenizer(key, "/");
			String[] tokens = new String[2];
			int i = 0;
			while (strTk.hasMoreElements()) {
				tokens[i] = strTk.nextToken();
				i++;
			}
			String bookIdLog = "thumbnail bookId = " + tokens[1];
			int bookId = Integer.parseInt(tokens[1]);
			addLoadingPlaceholders(bookId);

			// ======================= CASE banner =====================
		} else if (key.startsWith("getAdBanner/")) {

			String recvFootprintLog = "receieve response for get Ad Banner request:"
					+ value;

			// The response carries a count and an object array of banners, each with path, action,
			// desc and name. banners is rebuilt from the first count entries; a JSON error part
			// way through keeps the entries read so far.
			int bannerCount = 0;
			try {
				// jsonObjRecv is null here when value was missing or not JSON, so that case returns
				// before getInt is called.
				if (jsonObjRecv == null) {
					bannerProgress.setVisibility(View.INVISIBLE);
					showToast("No internet connection. Cannot load website.");
					((TextView) findViewById(R.id.banner_empty)).setVisibility(View.VISIBLE);
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					return;
				}
				bannerCount = jsonObjRecv.getInt("count");
				JSONArray data = jsonObjRecv.getJSONArray("object");

				if (data == null) {
					showToast("No internet connection. Cannot load website.");
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					return;
				}

				// create ArrayList
				banners = new ArrayList<BannerInfo>();

				for (int i = 0; i < bannerCount; i++) {
					BannerInfo bannerObj = new BannerInfo();
					bannerObj.path = data.getJSONObject(i).getString(
							"path");
					bannerObj.action = data.getJSONObject(i).getString(
							"action");
					bannerObj.description = data.getJSONObject(i).getString(
							"desc");
					bannerObj.name = data.getJSONObject(i).getString(
							"name");
					banners.add(bannerObj);
					String bannerLog = "create banner object: " + bannerObj;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A count of zero leaves the banner area as it is. If there is no banner view yet, the
			// container gets a fixed 700 by 200 size and a spinner, which stays until the first
			// banner file arrives in the downloadBannerByUrl branch. Otherwise the existing view
			// is refitted and faded in.
			if (bannerCount != 0 && banners != null) {
				loadBanners(banners.size());

				if (bannerView == null) {
					GlobalVariables.noOpE();
					bannerContainer.getLayoutParams().width = 700;
					bannerContainer.getLayoutParams().height = 200;

					// set the stage to solid color
					bannerContainer.setBackgroundColor(getResources().getColor(
							R.color.empty_background));
					bannerProgress.setVisibility(View.VISIBLE);
				} else {
					prepareBanner();
					bannerProgress.setVisibility(View.GONE);
					bannerView.startFadeIn();
				}
			}
		} else if (key.startsWith("downloadBannerByUrl/")) {

			// The key is "downloadBannerByUrl/" + the local file path, so splitting on that prefix
			// leaves the path in tokens[1]; a key ending in "dir/b3.jpgmeb" gives "dir/b3.jpgmeb".
			// Only files that actually exist are added to bannerPaths.
			String[] tokens = key.split("downloadBannerByUrl/");
			String localPath = tokens[1];
			File checkFileExist = new File(localPath);
			if (checkFileExist.exists()) {
				bannerPaths.add(localPath);
				String addLog = "add " + localPath
						+ " into bannerPathRes";
				GlobalVariables.noOpB();
			}
			String[] pathFile = localPath.split("/");
			// Finds the banner record for this file: the stored name is the last segment of the
			// banner URL with "meb" appended, so "b3.jpg" matches "b3.jpgmeb". The first match is
			// appended to bannerUpdateList, which therefore grows in the order the files arrive.
			for (BannerInfo boi : (ArrayList<BannerInfo>) banners) {
				String[] bannerUrl = boi.path.split("/");
				String compareLog = "banner path"
						+ (pathFile[pathFile.length - 1]) + ", bo.path "
						+ (bannerUrl[bannerUrl.length - 1]);
				GlobalVariables.noOpC();

				if (pathFile[pathFile.length - 1].equals(bannerUrl[bannerUrl.length - 1] + "meb")) {
					bannerUpdateList.add(boi);
					String addLog = "add " + bannerUrl[bannerUrl.length - 1]
							+ (pathFile[pathFile.length - 1]) + " to bannerUpdateList";
					GlobalVariables.noOpB();
					break;
				}else{
					GlobalVariables.noOpB();
				}
			}
			String bannerViewCompareLog = "bannerView == getBannerView: "
					+ (bannerView == getBannerView2());
			GlobalVariables.noOpC();

			// The first file to arrive creates and places the view through prepareBanner and
			// starts it with initBanner. Later files refresh it through setBannerResource and fade
			// it in again. Both calls pass the display width.
			if (bannerView == null) {
				String null1 = "downloadBannerByUrl bannerView == null on "
						+ localPath;
				GlobalVariables.noOpC();
				String larger = "bannerPathRes.size " + bannerPaths.size()
						+ ", bannerUpdateList.size " + bannerUpdateList.size();
				GlobalVariables.noOpC();
				prepareBanner();
				bannerProgress.setVisibility(View.GONE);
				bannerContainer.setVisibility(View.VISIBLE);
				bannerView.initBanner(this, bannerPaths,
						bannerUpdateList, getWindowManager()
								.getDefaultDisplay().getWidth());
				return;
			} else {
				GlobalVariables.noOpC();

				prepareBanner();
				bannerProgress.setVisibility(View.GONE);
				bannerContainer.setVisibility(View.VISIBLE);
				bannerView.setBannerResource(this, bannerPaths,
						bannerUpdateList, getWindowManager()
								.getDefaultDisplay().getWidth());
				bannerView.startFadeIn();
			}

			// ======================= CASE userLogout =====================
		} else if (key.equals("userLogout")) {
			// Logout response. On success it opens the login screen with fromStore set and request
			// code 6112, as loadRelatedBooks does. It then blanks this user's stored enc_token and
			// device_token, clears the profile note and marks push registration off. On failure it
			// shows the server message.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			if (isSuccess) {
				GlobalVariables.noOpC();

				Intent wellcomeIntent = new Intent(this,
						AskbookandroidActivity.class);
				wellcomeIntent.putExtra("fromStore", true);
				startActivityForResult(wellcomeIntent, 6112);

				// update database
				SQLiteDatabase db = GlobalVariables.databaseHelper
						.getWritableDatabase();
				// The user name is bound as a ? argument rather than pasted into the SQL text.
				db.execSQL("UPDATE users SET enc_token = "
						+ "\"\" , device_token = " + "\"\""
						+ " WHERE user_name = ?;",
						new Object[] { GlobalVariables.userProfile.getName() });
				db.close();

				GlobalVariables.userProfile.setNote("");

				GcmHelper.setRegistered(this, false);

				GlobalVariables.noOpC();

			} else {
				showAlert("Logout Fail!", messageStr);
			}

			// ======================= CASE userLoginStart =====================
		} else if (key.equals("userLoginStart")) {
			// This branch only ever reports a failure. Known server codes become short texts, an
			// empty or "null" message becomes a generic text, and no response at all means the
			// server could not be reached.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			if (value != null && value != "") {
				if (messageStr.contains("USERUserLoginIncorrectUsernameOrPassword")) {
					messageStr = "incorrect username or password";
				} else if (messageStr.contains("USERUserLoginStartDataPasswordError")) {
					messageStr = "incorrect password";
				} else {
					if (messageStr == null
							|| ("".equals(messageStr) || "null".equals(messageStr))) {
						messageStr = "unknown error, please try again later";
					}
				}
				showAlert("Login Failed!", "Fail to login : " + messageStr);
			} else {
				showAlert("Login Failed!",
						"Fail to login : cannot connect server");
			}
			// ======================= CASE getUserInfo =====================
		} else if (key.equals("getUserInfo")) {
			// On success, copies the profile from data into the users table and into
			// GlobalVariables.userProfile. Missing text fields get placeholder defaults and gender
			// defaults to 1. user_id is stored Base64 encoded; for example "123" becomes "MTIz"
			// followed by the newline that Base64.DEFAULT adds.
			if (isSuccess) {
				try {
					JSONObject userProfileObj = jsonObjRecv
							.getJSONObject("data");
					String idStr = userProfileObj.getString("user_id");
					if (idStr == null) {
						idStr = "0";
					}
					userProfileObj.getString("user_type");
					String usernameStr = userProfileObj.getString("username");
					if (usernameStr == null) {
						usernameStr = "unknown";
					}
					String firstnameStr = userProfileObj
							.getString("user_firstname");
					if (firstnameStr == null) {
						firstnameStr = "firstname";
					}

					String lastnameStr = userProfileObj
							.getString("user_lastname");
					if (lastnameStr == null) {
						lastnameStr = "lastname";
					}

					String genderStr = userProfileObj.getString("user_gender");
					int gender = 1;// male
					// A JSON null read through getString arrives as the text "null", and any text
					// that is not a number keeps the default too.
					if (genderStr == null || "null".equals(genderStr)) {
						gender = 1;
					} else {
						try {
							gender = Integer.parseInt(genderStr);
						} catch (NumberFormatException e) {
							gender = 1;
						}
					}

					String birthdayStr = userProfileObj
							.getString("user_birthday");
					if (birthdayStr == null) {
						birthdayStr = "1970-01-01";
					}

					String emailStr = userProfileObj.getString("email");
					if (emailStr == null) {
						emailStr = "email";
					}


					String encUserIdStr = Base64.encodeToString(
							idStr.getBytes(), Base64.DEFAULT);

					SQLiteDatabase db = GlobalVariables.databaseHelper
							.getWritableDatabase();
					ContentValues contentValues = new ContentValues();
					contentValues.put("enc_user_id", encUserIdStr);
					contentValues.put("firstname", firstnameStr);
					contentValues.put("lastname", lastnameStr);
					contentValues.put("gender", gender);
					contentValues.put("email", emailStr);
					contentValues.put("birthday", birthdayStr);
					// The row is found by the lowercased username through a bound argument;
					// db.update returns how many rows changed.
					int rowAffect = db.update("users",
							contentValues, "user_name=?",
							new String[] { usernameStr.toLowerCase() });
					db.close();

					SQLiteDatabase db2 = GlobalVariables.databaseHelper
							.getReadableDatabase();
					// Walks the users rows and takes the first one with a non-empty enc_token,
					// copying its useRightHand and colorMode values into the profile through
					// setQuantity and setMode. Rows without a token are skipped with moveToNext,
					// and the loop runs at most getCount times.
					Cursor cursor = db2.rawQuery("SELECT * FROM users", null);
					if (cursor.moveToFirst()) {
						for (int row = 0; row < cursor.getCount(); row++) {
							String encToken = cursor.getString(cursor
									.getColumnIndex("enc_token"));
							if (encToken == null || encToken.length() == 0) {
								cursor.moveToNext();
							} else {
								String rowLog = "rows = " + cursor.getCount();

								String output = "FOO = "
										+ cursor.getString(cursor
												.getColumnIndex("user_name"))
										+ ","
										+ cursor.getString(cursor
												.getColumnIndex("enc_user_id"))
										+ ","
										+ cursor.getString(cursor
												.getColumnIndex("enc_token"))
										+ ",fstname="
										+ cursor.getString(cursor
												.getColumnIndex("firstname"))
										+ ",last="
										+ cursor.getString(cursor
												.getColumnIndex("lastname"));

								int quantity = cursor.getInt(cursor
										.getColumnIndex("useRightHand"));
								cursor.getInt(cursor
										.getColumnIndex("orientLock"));
								String mode = cursor.getString(cursor
										.getColumnIndex("colorMode"));
								GlobalVariables.userProfile
										.setQuantity(quantity);
								GlobalVariables.userProfile
										.setMode(mode);
								break;
							}
						}
					}
					cursor.close();
					db2.close();

					// The profile setters receive, in order: the id, the username as name, the
					// first name as description, the last name as category, the gender as page,
					// the birthday as author and the email as url.
					GlobalVariables.userProfile.setId(idStr);
					GlobalVariables.userProfile
							.setName(usernameStr);
					GlobalVariables.userProfile
							.setDescription(firstnameStr);
					GlobalVariables.userProfile
							.setCategory(lastnameStr);
					GlobalVariables.userProfile.setPage(gender);
					GlobalVariables.userProfile
							.setAuthor(birthdayStr);
					GlobalVariables.userProfile.setUrl(emailStr);

					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					// A username starting with "mebuser-" marks a temporary account: isTempUser
					// becomes true and the user is told the cart needs a login. Any other name
					// clears the flag.
					if (GlobalVariables.userProfile != null) {
						if (GlobalVariables.userProfile
								.getName().startsWith("mebuser-")) {
							// have to log in before adding books to the cart
							GlobalVariables.isTempUser = true;
							showAlert("Add Book Failed",
									"cannot add book to cart without login.");

						} else {
							GlobalVariables.isTempUser = false;
						}
					} else {
						showAlert("Login Failed!", "Cannot get user info");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// When success is false, a missing JSON body is reported as a connection error and
				// a parsed body as a failed login with the server message.
				if (jsonObjRecv == null) {
					showAlert("Connection Error!",
							"There is a connection error. Cannot connect server");
				} else {
					showAlert("Login Failed!", "Fail to login : " + messageStr);
				}
			}

			// ======================= CASE getSubsDetail =====================
		} else if (value != null && jsonObjRecv != null) {
			// All remaining keys need a parsed response; without one they end at the offline toast
			// at the bottom.
			if (key.startsWith("getSubscriptionDetailsApp")) {

				// Builds the package list and shows it in a dialog titled with subs_name, or
				// "Magazine" if the JSON cannot be read. The array has one slot more than the
				// server's package count: with two packages its length is 3, slot 0 being the
				// single issue and slots 1 and 2 coming from JSON entries 0 and 1.
				if (isSuccess) {
					String popupMessage = "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e23\u0e39\u0e1b\u0e41\u0e1a\u0e1a\u0e01\u0e32\u0e23\u0e1a\u0e2d\u0e01\u0e23\u0e31\u0e1a\u0e2a\u0e21\u0e32\u0e0a\u0e34\u0e01\u0e17\u0e35\u0e48\u0e04\u0e38\u0e13\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23  \n\u0e2b\u0e25\u0e31\u0e07\u0e08\u0e32\u0e01\u0e0b\u0e37\u0e49\u0e2d\u0e41\u0e25\u0e49\u0e27 \u0e04\u0e38\u0e13\u0e08\u0e30\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e25\u0e48\u0e32\u0e2a\u0e38\u0e14 1 \u0e40\u0e25\u0e48\u0e21 \u0e41\u0e25\u0e30\u0e40\u0e25\u0e48\u0e21\u0e2b\u0e25\u0e31\u0e07\u0e08\u0e32\u0e01\u0e19\u0e31\u0e49\u0e19\u0e08\u0e30\u0e17\u0e22\u0e2d\u0e22\u0e40\u0e02\u0e49\u0e32 My shelf \u0e2d\u0e31\u0e15\u0e42\u0e19\u0e21\u0e31\u0e15\u0e34\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e2d\u0e01\u0e08\u0e19\u0e04\u0e23\u0e1a\u0e08\u0e33\u0e19\u0e27\u0e19\u0e17\u0e35\u0e48\u0e40\u0e25\u0e37\u0e2d\u0e01 \n\u0e2b\u0e32\u0e01\u0e04\u0e38\u0e13\u0e21\u0e35\u0e40\u0e25\u0e48\u0e21\u0e25\u0e48\u0e32\u0e2a\u0e38\u0e14\u0e2d\u0e22\u0e39\u0e48\u0e41\u0e25\u0e49\u0e27 \u0e04\u0e38\u0e13\u0e08\u0e30\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e16\u0e31\u0e14\u0e44\u0e1b\u0e2d\u0e2d\u0e01";
					if ("NIP".equals("ASK")) {
						popupMessage = "Please select your preferred subscription category. You will receive the latest magazine issue immediately upon completing your purchase and subsequent issues will be automatically delivered to My Shelf as they are published until the end of your subscription.\n\n"
								+ "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e23\u0e39\u0e1b\u0e41\u0e1a\u0e1a\u0e01\u0e32\u0e23\u0e1a\u0e2d\u0e01\u0e23\u0e31\u0e1a\u0e2a\u0e21\u0e32\u0e0a\u0e34\u0e01\u0e17\u0e35\u0e48\u0e04\u0e38\u0e13\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23  \n\u0e2b\u0e25\u0e31\u0e07\u0e08\u0e32\u0e01\u0e0b\u0e37\u0e49\u0e2d\u0e41\u0e25\u0e49\u0e27 \u0e04\u0e38\u0e13\u0e08\u0e30\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e25\u0e48\u0e32\u0e2a\u0e38\u0e14 1 \u0e40\u0e25\u0e48\u0e21 \u0e41\u0e25\u0e30\u0e40\u0e25\u0e48\u0e21\u0e2b\u0e25\u0e31\u0e07\u0e08\u0e32\u0e01\u0e19\u0e31\u0e49\u0e19\u0e08\u0e30\u0e17\u0e22\u0e2d\u0e22\u0e40\u0e02\u0e49\u0e32 My shelf \u0e2d\u0e31\u0e15\u0e42\u0e19\u0e21\u0e31\u0e15\u0e34\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e2d\u0e01\u0e08\u0e19\u0e04\u0e23\u0e1a\u0e08\u0e33\u0e19\u0e27\u0e19\u0e17\u0e35\u0e48\u0e40\u0e25\u0e37\u0e2d\u0e01 \n\u0e2b\u0e32\u0e01\u0e04\u0e38\u0e13\u0e21\u0e35\u0e40\u0e25\u0e48\u0e21\u0e25\u0e48\u0e32\u0e2a\u0e38\u0e14\u0e2d\u0e22\u0e39\u0e48\u0e41\u0e25\u0e49\u0e27 \u0e04\u0e38\u0e13\u0e08\u0e30\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e16\u0e31\u0e14\u0e44\u0e1b\u0e2d\u0e2d\u0e01";
					}

					String dialogTitle = "Magazine";

					try {
						JSONObject subsObj = jsonObjRecv.getJSONObject("subscription");
						String publisher = subsObj.optString("publisher");
						int adultOnly = subsObj.optInt("adult_only");
						JSONArray packagesJSONArray = subsObj.getJSONArray("packages");
						dialogTitle = subsObj.optString("subs_name");
						int subsId = subsObj.optInt("subs_id");
						subscriptionPackages = new MagazineSubscribePackage[packagesJSONArray.length() + 1];

						// The book id comes back from the request key (see
						// requestSubscriptionDetails). Slot 0 copies that magazine's own prices
						// and article code, with packageId -1 and one issue.
						int bookId = Integer.parseInt(key.substring(26));
						for (int i = 0; i < magazineList.size(); i++) {
							if (magazineList.get(i).getBookId() == bookId) {
								subscriptionPackages[0] = new MagazineSubscribePackage(
										this);
								subscriptionPackages[0].packageId = -1;// first package subs_package_id
								subscriptionPackages[0].issueNum = 1;// single issue
								subscriptionPackages[0].priceBaht = magazineList.get(i)
										.getBahtPrice();
								subscriptionPackages[0].priceDollar = magazineList.get(i)
										.getDollarPrice();
								subscriptionPackages[0].priceFull = magazineList.get(i)
										.getCoverPrice();
								subscriptionPackages[0].articleCode = magazineList.get(i)
										.getArticleCode();
								subscriptionPackages[0].book = magazineList.get(i);
								String setFirstPackageLog = "coverBook '"
										+ magazineList.get(i).getTitle() + "'price = '"
										+ magazineList.get(i).getBahtPrice() + "'";
								GlobalVariables.noOpC();
								break;
							}
						}

						String addFirstPackageLog = "packages 0 added. >> '"
								+ (subscriptionPackages[0].book.getTitle()) + "'";
						GlobalVariables.noOpC();
						String packageLengthLog = "packages length "
								+ subscriptionPackages.length;
						GlobalVariables.noOpC();
						for (int i = 1; i < subscriptionPackages.length; i++) {
							JSONObject packagesObj = packagesJSONArray
									.getJSONObject(i - 1);
							String addPackagesLog = "packages " + i + " "
									+ packagesObj.toString(2);
							GlobalVariables.noOpC();
							subscriptionPackages[i] = new MagazineSubscribePackage(
									this);
							subscriptionPackages[i].packageId = packagesObj
									.optInt("subs_package_id");
							subscriptionPackages[i].issueNum = packagesObj
									.optInt("subs_issue_num");
							subscriptionPackages[i].priceBaht = packagesObj
									.optDouble("subs_price_baht");
							subscriptionPackages[i].priceDollar = packagesObj
									.optDouble("subs_price_dollar");
							subscriptionPackages[i].priceFull = packagesObj
									.optDouble("subs_price_full");
							subscriptionPackages[i].articleCode = packagesObj
									.optString("article_code");
							String packagesAddedLog = "packages " + i
									+ " added. >> " + (subscriptionPackages[i]);
							GlobalVariables.noOpC();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					subscriptionDialog = new Dialog(getParent());
					LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

					LinearLayout linearLayout = (LinearLayout) inflator.inflate(R.layout.subscription_alert_dialog, null, false);
					TextView subsMessageText = (TextView) linearLayout
							.findViewById(R.id.subscription_information);
					ListView subsListView = (ListView) linearLayout.findViewById(R.id.subscription_list_view);
					// setOverScrollMode exists only from API level 9, hence the version test.
					if (Build.VERSION.SDK_INT > 8) {
						subsListView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
					}
					// A cache color hint of 0 (transparent) stops the list from painting a solid
					// color behind its rows while scrolling.
					subsListView.setCacheColorHint(0);
					// Taps on a row go to MagazineItemClickListener, and
					// MagazineSubscribePackageAdapter draws the rows from the package array just
					// built.
					subsListView.setOnItemClickListener(new MagazineItemClickListener(this));
					subsListView.setAdapter(new MagazineSubscribePackageAdapter(this, this,
							subscriptionPackages));
					subsMessageText.setText(popupMessage);
					if (GlobalVariables.isTabletScreen(getBaseContext())) {
						subsMessageText.setTextSize(30);
					}

					// The lock is cleared and the spinner dismissed before the dialog is shown.
					bookListLock = false;
					if (progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					subscriptionDialog.setTitle(dialogTitle);
					subscriptionDialog.setContentView(linearLayout);
					subscriptionDialog.show();

				} else {
					// Without subscription details, the single issue is bought instead. If it is
					// already on the shelf, an alert is shown; a zero baht price goes through
					// purchaseBook as a free request; anything else goes to the cart.
					String failGetSubsLog = "cannot subscribe, message: "
							+ messageStr;
					GlobalVariables.noOpC();

					// purchase the single issue instead
					int bookId = Integer.parseInt(key.substring(26));
					subscriptionPackages = new MagazineSubscribePackage[1];
					for (int i = 0; i < magazineList.size(); i++) {
						if (magazineList.get(i).getBookId() == bookId) {
							subscriptionPackages[0] = new MagazineSubscribePackage(
									this);
							subscriptionPackages[0].packageId = -1;// first package subs_package_id
							subscriptionPackages[0].issueNum = 1;// single issue
							subscriptionPackages[0].priceBaht = magazineList.get(i)
									.getBahtPrice();
							subscriptionPackages[0].priceDollar = magazineList.get(i)
									.getDollarPrice();
							subscriptionPackages[0].priceFull = magazineList.get(i)
									.getCoverPrice();
							subscriptionPackages[0].articleCode = magazineList.get(i)
									.getArticleCode();
							magazineList.get(i).getSubsName();
							subscriptionPackages[0].book = magazineList.get(i);
							if (GlobalVariables.isBookOnShelf(magazineList.get(i).getBookId())) {
								showAlert("Book purchase failed",
										"You already have this Book \u0e04\u0e38\u0e13\u0e21\u0e35\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e19\u0e35\u0e49\u0e2d\u0e22\u0e39\u0e48\u0e41\u0e25\u0e49\u0e27");
							}else{
								if ((magazineList.get(i).getBahtPrice()) == 0.0) {
									purchaseBook(magazineList.get(i));
								}else{
									addToCart(magazineList.get(i));
								}
							}
							break;
						}
					}

					bookListLock = false;
					if (progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					return;
				}
				// ======================= CASE userGetCacheBooks =====================
			} else if (key.startsWith("userGetCacheBooks_")) {

				// A successful book page sets totalPages from page_count and moves currentPage on
				// by one; only this book branch advances it, the magazine branch does not. At most
				// pageSize books are read even if the page holds more. Each is appended to
				// bookList2, and its thumbnail is fetched when the cached file is missing.
				if (isSuccess) {
					GlobalVariables.noOpB();

					try {
						JSONObject cacheObj = jsonObjRecv.getJSONObject("data");
						if (cacheObj == null || cacheObj.equals(null)) {
							bookListLock = false;
							showToast("No internet connection. Cannot load website.");
							if (progressDialog != null
									&& progressDialog.isShowing())
								progressDialog.dismiss();
							return;
						}
						JSONArray booksJSONArray = cacheObj.getJSONArray("books");
						totalPages = cacheObj.getInt("page_count");
						currentPage++;
						String currentPageTabLog1 = "total cache book: "
								+ booksJSONArray.length()
								+ " currentPageTab: " + currentPage;

						// Example: with pageSize 6 and 4 books in the array, loopLimit is 4 and
						// the grid shows two blank cells.
						int loopLimit = pageSize;
						if (booksJSONArray.length() < pageSize) {
							loopLimit = booksJSONArray.length();
						}
						JSONObject bookObj;
						int id;
						String title;
						String author;
						String publisher;
						double cover_price;
						double price_baht;
						double price_dollar;
						double rating;
						String thumbnail_path;
						String articleCode;
						boolean isHasstruct;
						String isFileType;
						String timeStamp;
						for (int i = 0; i < loopLimit; i++) {
							bookObj = booksJSONArray.getJSONObject(i);
							String bookLog = "bookRow = "
									+ bookObj.toString(2);
							// getInt and getString throw for a missing field, which abandons the
							// rest of the page at the catch below. Prices and rating use
							// optDouble, which gives NaN instead of throwing.
							id = bookObj.getInt("book_id");
							title = bookObj.getString("book_name");
							author = bookObj.getString("book_author");
							publisher = bookObj.getString("book_publisher");
							cover_price = bookObj.optDouble("book_cover_price");
							price_baht = bookObj.optDouble("book_baht_price");
							price_dollar = bookObj.optDouble("book_dollar_price");
							rating = bookObj.optDouble("book_ratings");
							thumbnail_path = bookObj.getString("book_thumbnail_path");
							articleCode = bookObj.getString("article_code");
							// has_struct counts only when it is exactly 1; a missing field reads
							// as 0.
							isHasstruct = bookObj.optInt("has_struct", 0) == 1 ? true
									: false;
							isFileType = bookObj.optString("file_type");
							// generate timeStamp
							Calendar timeCalendar = Calendar.getInstance();
							// The timestamp is a millisecond count built from the clock. For
							// example, at 3:04:05.006: 6 + 5*1000 + 4*60000 + 3*3600000 = 11045006.
							int timeMillisecond = timeCalendar
									.get(Calendar.MILLISECOND);
							int timeSecond = timeCalendar.get(Calendar.SECOND) * 1000;
							int timeMinute = timeCalendar.get(Calendar.MINUTE) * 1000
									* 60;
							int timeHour = timeCalendar.get(Calendar.HOUR_OF_DAY) * 1000 * 60
									* 60;
							timeStamp = String.valueOf(timeMillisecond + timeSecond
									+ timeMinute + timeHour);

							BookItem bookItem = new BookItem(id);
							bookItem.setBookId(id);
							bookItem.setTitle(title);
							bookItem.setAuthor(author);
							bookItem.setPublisher(publisher);
							bookItem.setTimestamp(timeStamp);
							bookItem.setBahtPrice(price_baht);
							bookItem.setCoverPrice(cover_price);
							bookItem.setRating(rating);
							bookItem.setThumbnailPath(thumbnail_path);
							bookItem.setMagazine(false);
							bookItem.setArticleCode(articleCode);
							bookItem.setHasStruct(isHasstruct);
							bookItem.setFileType(isFileType);
							bookList2.add(bookItem);
							String featureBookLog1 = "bookList add book '"
									+ title + "'";
							GlobalVariables.noOpC();
							/*-/-------------------- START CHECK THUMBNAIL --------------------*/
							// check file exist and start download thumbnail if missing
							String bookIdString = bookObj
									.getString("book_id");
							File thumbnailDir = new File(
									StoragePaths.storeThumbnailsDir + "small/");
							final String smallFileName = StoragePaths.storeThumbnailsDir
									+ "small/" + bookIdString + ".jpgmeb";
							// Creates the small thumbnail folder when it does not exist yet.
							if (!thumbnailDir.isDirectory()) {
								String makeThumbnailDir = "hasDirCreated = "
										+ thumbnailDir.mkdirs();
							}
							final File smallFile = new File(smallFileName);
	
							// A missing thumbnail with no URL (null, "null" or empty) is queued in
							// bookIdQueue under the next queueCounter value, once per id. With a
							// URL, the file is downloaded from thumbnail_path + "small.gif"
							// straight to the cache path, and the download reports back under
							// "downloadThumbnailByUrl/" + id.
							if (!smallFile.exists()) {
								if(thumbnail_path == null || (thumbnail_path.equals("null") || thumbnail_path.equals(""))){					
									if (!bookIdQueue.containsValue(Integer
											.parseInt(bookIdString))) {
										queueCounter++;
										String bookIdQueueLog = "thumbnail not found!: "
												+ bookIdString
												+ " adding to queue in "
												+ queueCounter;
										bookIdQueue.put(new Integer(queueCounter),
												id);
									}
								}else{
									String smallURL = thumbnail_path + "small.gif";
									String fileError = "thumbnail not found. get from link: "
											+ smallURL;
	
									FileDownloadTask downloadTask = new FileDownloadTask(
											"downloadThumbnailByUrl/" + id,
											smallFileName, this);
									downloadTask.execute(smallURL);
								}
							}
							/*-/-------------------- END CHECK THUMBNAIL --------------------*/
						}
						String sizeLog = "bookList.size = " + bookList2.size();
						GlobalVariables.noOpC();
						// Clears the lock and builds the grid, then calls requestNextThumbnail; by
						// then this page's queued ids are already in bookIdQueue.
						bookListLock = false;
						populateBookGrid();
						if (progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						requestNextThumbnail();
					} catch (JSONException e) {
						// A JSON error clears the lock and the spinner so another page can be
						// requested. Books added before the error stay in bookList2, but no grid
						// is built.
						bookListLock = false;
						if (progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						e.printStackTrace();
					}
				} else {
					String responseLog = "success: " + isSuccess;
					GlobalVariables.noOpB();
					bookListLock = false;
					if (progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}

					// Check whether there is data stored in local DB
					if (jsonObjRecv != null
							&& messageStr
									.matches("STOREUsGetCachDataErrorCache")) {
						GlobalVariables.noOpC();
						String cache = "";
						if (this.pageCache.contains("feature")) {
							if (this.tabSection.contains("newentry")) {
								cache = "New Entry";
							} else if (this.tabSection.contains("recommend")) {
								cache = "Recommend";
							}
						} else if (this.pageCache.contains("bestseller")) {
							if (this.tabSection.contains("hit")) {
								cache = "Top Hits";
							} else if (this.tabSection.contains("free")) {
								cache = "Top Free";
							} else if (this.tabSection.contains("paid")) {
								cache = "Top Paid";
							}
						} else if (this.pageCache.contains("category")
								|| this.pageCache.contains("publisher")) {
							if (this.tabSection.contains("new")) {
								cache = "New Entry";
							} else if (this.tabSection.contains("free")) {
								cache = "Top Free";
							} else if (this.tabSection.contains("paid")) {
								cache = "Top Paid";
							}
						}
					}
				}

				// ======================= CASE userGetCacheMagazine =====================
			} else if (key.startsWith("userGetCacheMagazine_")) {

				// A successful magazine page is parsed like a book page, plus category,
				// subscription id and name, and dollar price. Magazines go to magazineList, and
				// the grid is built before the lock is cleared. currentPage is not advanced here.
				if (isSuccess) {
					String responseLog = "success " + isSuccess;
					GlobalVariables.noOpB();
					try {
						JSONObject cacheObj = jsonObjRecv.getJSONObject("data");
						if (cacheObj == null || cacheObj.equals(null)) {
							bookListLock = false;
							showToast("No internet connection. Cannot load website.");
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							return;
						}
						String cacheObjLog = "JSONObject cache" + cacheObj.toString(2);
						GlobalVariables.noOpD();

						JSONArray booksJSONArray = cacheObj.getJSONArray("books");
						totalPages = cacheObj.getInt("page_count");
						String currentPageTabLog1 = "total cache magazine: "
								+ booksJSONArray.length() + " currentPageTab: "
								+ currentPage;

						int loopLimit = pageSize;
						if (booksJSONArray.length() < pageSize) {
							loopLimit = booksJSONArray.length();
						}
						JSONObject bookObj;
						int id;
						String title;
						String author;
						String publisher;
						double cover_price;
						double price_baht;
						double price_dollar;
						double rating;
						String thumbnail_path;
						String category_name;
						int subs_id;
						String subs_name;
						String articleCode;
						boolean isHasstruct;
						String isFileType;
						String timeStamp;
						for (int i = 0; i < loopLimit; i++) {
							bookObj = booksJSONArray.getJSONObject(i);
							String bookLog = "magazine bookRow = "
									+ bookObj.toString(2);
							id = bookObj.getInt("book_id");
							title = bookObj.getString("book_name");
							author = bookObj.getString("book_author");
							publisher = bookObj.getString("book_publisher");
							cover_price = bookObj.optDouble("book_cover_price");
							price_baht = bookObj.optDouble("book_baht_price");
							price_dollar = bookObj.optDouble("book_dollar_price");
							rating = bookObj.optDouble("book_ratings");
							thumbnail_path = bookObj.getString("book_thumbnail_path");
							category_name = bookObj.getString("category_name");
							// subs_id and category_name are read with getInt and getString, so a
							// magazine missing either field abandons the page.
							subs_id = bookObj.getInt("subs_id");
							subs_name = bookObj.getString("subs_name");
							articleCode = bookObj.getString("article_code");
							isHasstruct = bookObj.optInt("has_struct", 0) == 1 ? true
									: false;
							isFileType = bookObj.optString("file_type");
							// generate timeStamp
							Calendar timeCalendar = Calendar.getInstance();
							int timeMillisecond = timeCalendar
									.get(Calendar.MILLISECOND);
							int timeSecond = timeCalendar.get(Calendar.SECOND) * 1000;
							int timeMinute = timeCalendar.get(Calendar.MINUTE) * 1000 * 60;
							int timeHour = timeCalendar.get(Calendar.HOUR_OF_DAY) * 1000 * 60 * 60;
							timeStamp = String.valueOf(timeMillisecond + timeSecond + timeMinute + timeHour);
	
							BookItem bookItem = new BookItem(id);
							bookItem.setTitle(title);
							bookItem.setAuthor(author);
							bookItem.setPublisher(publisher);
							bookItem.setTimestamp(timeStamp);
							bookItem.setBahtPrice(price_baht);
							bookItem.setCoverPrice(cover_price);
							bookItem.setRating(rating);
							bookItem.setThumbnailPath(thumbnail_path);
							bookItem.setSubsName(subs_name);
							bookItem.setHasStruct(isHasstruct);
							bookItem.setCategoryName(category_name);
							bookItem.setSubsId(subs_id);
							bookItem.setDollarPrice(price_dollar);
							bookItem.setMagazine(true);
							bookItem.setArticleCode(articleCode);
							bookItem.setFileType(isFileType);
	
							magazineList.add(bookItem);
							String featureBookLog1 = "featureBookList add magazine '"
									+ bookItem.getTitle() + "'";
							GlobalVariables.noOpC();
	
							/*-/-------------------- START CHECK THUMBNAIL --------------------*/
							// check file exist and start download thumbnail if missing
							String bookIdString = bookObj
									.getString("book_id");
							File thumbnailDir = new File(
									StoragePaths.storeThumbnailsDir + "small/");
							final String smallFileName = StoragePaths.storeThumbnailsDir
									+ "small/" + bookIdString + ".jpgmeb";
							if (!thumbnailDir.isDirectory()) {
								String makeThumbnailDir = "hasDirCreated = "
										+ thumbnailDir.mkdirs();
							}
							final File smallFile = new File(smallFileName);
							
							if (!smallFile.exists()) {
								if(thumbnail_path == null || (thumbnail_path.equals("null") || thumbnail_path.equals(""))){					
									if (!bookIdQueue.containsValue(Integer
											.parseInt(bookIdString))) {
										queueCounter++;
										String bookIdQueueLog = "thumbnail not found!: "
												+ bookIdString
												+ " adding to queue in "
												+ queueCounter;
										bookIdQueue.put(new Integer(queueCounter),
												id);
									}
								}else{
									String smallURL = thumbnail_path + "small.gif";
									String fileError = "thumbnail not found. get from link: "
											+ smallURL;
	
									FileDownloadTask downloadTask = new FileDownloadTask(
											"downloadThumbnailByUrl/" + id,
											smallFileName, this);
									downloadTask.execute(smallURL);
								}
							}
							/*-/-------------------- END CHECK THUMBNAIL --------------------*/
						}
						populateMagazineGrid();
						bookListLock = false;
						if (progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					} catch (JSONException e) {
						bookListLock = false;
						if (progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						e.printStackTrace();
					}
				} else {
					String responseLog = "success " + isSuccess;
					GlobalVariables.noOpB();
					bookListLock = false;
					if (progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					// Check whether there is data stored in local DB

					if (jsonObjRecv != null
							&& messageStr
									.matches("STOREUsGetCachDataErrorCache")) {
						GlobalVariables.noOpC();

						String cache = "";
						// The section name comes from pageCache first and tabSection second.
						// Feature pages give New Entry or Recommend; bestseller pages give Top
						// Hits, Top Free or Top Paid; category and publisher pages give New Entry,
						// Top Free or Top Paid; anything else leaves it empty.
						if (this.pageCache.contains("feature")) {
							if (this.tabSection.contains("newentry")) {
								cache = "New Entry";
							} else if (this.tabSection.contains("recommend")) {
								cache = "Recommend";
							}
						} else if (this.pageCache.contains("bestseller")) {
							if (this.tabSection.contains("hit")) {
								cache = "Top Hits";
							} else if (this.tabSection.contains("free")) {
								cache = "Top Free";
							} else if (this.tabSection.contains("paid")) {
								cache = "Top Paid";
							}
						} else if (this.pageCache.contains("category")
								|| this.pageCache.contains("publisher")) {
							if (this.tabSection.contains("new")) {
								cache = "New Entry";
							} else if (this.tabSection.contains("free")) {
								cache = "Top Free";
							} else if (this.tabSection.contains("paid")) {
								cache = "Top Paid";
							}
						}

						// This magazine failure path writes to the magazine empty label. The text
						// combines the section name chosen above with pageName.
						TextView txtEmpty = (TextView) findViewById(R.id.emptyMagazineLabel);
						txtEmpty.setText("Sorry, Title not found\n\n"
								+ "\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22 \u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e43\u0e19 " + cache + " of "
								+ pageName);
						txtEmpty.setVisibility(View.VISIBLE);

					}
				}
			} else if (key.startsWith("getMySubscriptionIssueLeft")) {
				// Only the exact success message counts. With issues still left, the user has to
				// confirm before buying more; with none, the package at selectedIndex goes to the
				// cart at once. The lock and spinner are cleared only on this success path.
				if (isSuccess && "MyBooksGetMySubscriptionIssueLeftSuccess".equals(messageStr)) {
					try {
						JSONObject dataObject = jsonObjRecv.getJSONObject("data");
						int issueLeft = dataObject.optInt("issue_left");
						bookListLock = false;
						if (progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						if (issueLeft != 0) {
							GlobalVariables.noOpC();
							AlertDialog.Builder renewAlert = new AlertDialog.Builder(
									getParent());
							renewAlert.setIcon(R.drawable.test_icon);
							renewAlert.setTitle("\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e01\u0e32\u0e23\u0e15\u0e48\u0e2d\u0e2d\u0e32\u0e22\u0e38\u0e2a\u0e21\u0e32\u0e0a\u0e34\u0e01");
							String alertMsg = "\t\u0e04\u0e38\u0e13\u0e23\u0e31\u0e1a subscription \u0e02\u0e2d\u0e07\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e19\u0e35\u0e49\u0e2d\u0e22\u0e39\u0e48\u0e41\u0e25\u0e49\u0e27  \u0e41\u0e25\u0e30\u0e22\u0e31\u0e07\u0e40\u0e2b\u0e25\u0e37\u0e2d\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e17\u0e35\u0e48\u0e08\u0e30\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e2d\u0e35\u0e01 "
									+ issueLeft
									+ " \u0e40\u0e25\u0e48\u0e21\n\n\t\u0e2b\u0e32\u0e01\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e15\u0e48\u0e2d\u0e2d\u0e32\u0e22\u0e38\u0e2a\u0e21\u0e32\u0e0a\u0e34\u0e01\u0e40\u0e1e\u0e34\u0e48\u0e21 \u0e43\u0e2b\u0e49\u0e01\u0e14 Continue";
							renewAlert.setMessage(alertMsg);
							renewAlert.setPositiveButton("Continue",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) { // when User
																// click
																// Continue
											purchaseSubscriptionPackage(selectedIndex);
										}
									});
							renewAlert.setNegativeButton("Cancel", null);
							renewAlert.show();
						} else {
							purchaseSubscriptionPackage(selectedIndex);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					GlobalVariables.noOpC();
				}
			} else if(key.startsWith("requestFreeBookViaWeb")){
				// The key is "requestFreeBookViaWeb/" + the book id, so tokens[1] holds that id.
				StringTokenizer strTk = new StringTokenizer(key, "/");
				String[] tokens = new String[2];
				int i = 0;
				while(strTk.hasMoreElements()){
					tokens[i] = strTk.nextToken();
					i++;
				}
				String bookIdLog = "thumbnail bookId = " + tokens[1];
				if(isSuccess){
					downloadThumbnail("Success get book", "The book has add to your shelf. \n \u0e40\u0e1e\u0e34\u0e48\u0e21\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e43\u0e19 shelf \u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\u0e40\u0e23\u0e35\u0e22\u0e1a\u0e23\u0e49\u0e2d\u0e22\u0e41\u0e25\u0e49\u0e27");
				}else{		
					if(jsonObjRecv != null){
						if(messageStr.contentEquals("requestFreeBookViaWebHasBookAlready")){
							showAlert("Get Book Error", "You already have this Book \u0e04\u0e38\u0e13\u0e21\u0e35\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e19\u0e35\u0e49\u0e2d\u0e22\u0e39\u0e48\u0e41\u0e25\u0e49\u0e27");
						}else{
							showAlert("Get Free Book Error", messageStr);
						}
					}
				}
			} else {
				// Keys this class does not handle, with a parsed response, fall back to the
				// superclass handler.
				super.onHookPair(key, value);
			}

		} else { // no response or response could not be parsed
			// Reached for any key from the requestFreeBookViaWeb group onward (subscription
			// details, page loads, issue-left, free book, and keys handed to the superclass) whose
			// response was missing or not valid JSON.
			showToast("No internet connection. Cannot load website.");
			String errorLog = "\t\t\tkey " + key + " result " + value
					+ " jsonObjRecv " + jsonObjRecv;
			GlobalVariables.noOpE();
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

	/**
	 * Sends the issue-left request for subscription subscriptionId with the user's token under the
	 * key "getMySubscriptionIssueLeft/" + id. onHookPair handles the reply and may open the
	 * renewal dialog. No progress dialog is opened here.
	 */
	public final void getBookThumbnailPath(int subscriptionId) {
		JSONObject currentJsonObject = new JSONObject();
		String tokenStr = GlobalVariables.userProfile.label;
		try {
			currentJsonObject.put("token", tokenStr);
			currentJsonObject.put("subs_id", subscriptionId);
			String connectStoreLog = "jsonObj for getMySubscriptionIssueLeft = "
					+ currentJsonObject.toString();
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		ApiRequestTask apiRequest = new ApiRequestTask(
				"getMySubscriptionIssueLeft/"+subscriptionId, "MyBook",
				"getMySubscriptionIssueLeft", currentJsonObject, this, false);
		apiRequest.execute("https://bookstore.example/api/released/index.php");
	}

	/**
	 * Checks that the book's file type can be read here and, for a free book, asks the server to
	 * add it to the shelf. Offline it stops with a toast.
	 */
	public final void purchaseBook(BookItem bookItem) {
		GlobalVariables.noOpC();
		if (!isNetworkAvailable()) {
			if ("NIP".equals("ASK")) {
				showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			}else{
				showToast("No internet connection. Cannot get the book");
			}
			return;
		}
		int bookId = -1;

		boolean isHasstruct = bookItem.hasStruct;
		String isFileType = bookItem.fileType;
		bookId = bookItem.id;
		double salePrice = bookItem.price;
		// An mpub file without a structure is let through. Otherwise the type must be meb, "null"
		// or empty, or the book must have a structure; if not, an alert stops the purchase.
		// Example: "pdf" without a structure is rejected, while "pdf" with one passes.
		if (isFileType.contentEquals("mpub") && !isHasstruct){
			String addFootprintLog = "token: " + GlobalVariables.userProfile.label
			+ ", book_id: " + bookId
			+ ", app_id: YOUR_APP_ID"
			+ ", app_ver: " + appVersion
			+ ", app_platform: AND"
			+ ", fileType: " + isFileType;
			GlobalVariables.noOpB();
		}else{
			if (!("meb".contentEquals(isFileType)
			|| "null".contentEquals(isFileType) || "".contentEquals(isFileType)
			|| (isHasstruct))) {
				showAlert("Book currently not support",
						"\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e02\u0e13\u0e30\u0e19\u0e35\u0e49\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e19\u0e35\u0e49\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e2d\u0e48\u0e32\u0e19\u0e44\u0e14\u0e49\u0e1a\u0e19 Android");
				return;
			}
		}


		// only free books are requested directly from the server
		if (salePrice <= 0.0) {
			// Only a sale price of zero or less sends requestFreeBookViaWeb; a paid book passes
			// the checks but sends nothing from here.
			JSONObject currentJsonObject = new JSONObject();
			try {
				currentJsonObject.put("token",
						GlobalVariables.userProfile.label);
				currentJsonObject.put("book_id", bookId);
				currentJsonObject.put("app_id", "YOUR_APP_ID");
				currentJsonObject.put("app_ver", "" + appVersion);
				currentJsonObject.put("app_platform", "AND");
	
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			ApiRequestTask apiRequest = new ApiRequestTask(
					"requestFreeBookViaWeb/"+bookId, "Store",
					"requestFreeBookViaWeb", currentJsonObject, this, false);
			apiRequest.execute("https://bookstore.example/api/released/index.php");
		}
	}

	/**
	 * Shows a simple alert dialog with an "ok" button.
	 */
	@Override
	public final void showAlert(String title, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getParent());
		alert.setTitle(title);
		alert.setIcon(R.drawable.test_icon);
		alert.setMessage(message);
		alert.setPositiveButton("ok", null);
		alert.show();
	}

	/**
	 * Requests the next page of books for this tab section. The request body carries the user
	 * token, page_no and app id. Offline it stops with a toast.
	 */
	@Override
	public final void loadNextPage() {
		if (!isNetworkAvailable()) {
			if ("NIP".equals("ASK")) {
				showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			}else{
				showToast("No internet connection. Cannot load website.");
			}
			return;
		}
		int requestedPage = this.currentPage;
		// && binds tighter than ||, so a request goes out either when no load is running and pages
		// remain, or whenever totalPages is zero or less, even while locked.
		if (!bookListLock && requestedPage < this.totalPages || this.totalPages <= 0) {
			this.lastRequestedPage = requestedPage;
			// page_no is one-based: currentPage 0 requests page 1.
			int cacheState = this.lastRequestedPage + 1;
			// Creating JSONObject
			JSONObject currentJsonObject = new JSONObject();
			String pageCacheStr = null;
			try {
				JSONObject option = new JSONObject();
				if("NIP".equals("ASK")){
					pageCacheStr = this.tabSection;
					option.put("value", "all");
					if (this.tabSection.contains("newentry")) {
						GlobalVariables.noOpC();
						pageCacheStr = "newentry";
						option.put("condition", "all");
					} else if (this.tabSection.contains("recommend")) {
						GlobalVariables.noOpC();
						pageCacheStr = "recommend";
						option.put("condition", "all");
					} else if (this.tabSection.contains("free")) {
						GlobalVariables.noOpC();
						pageCacheStr = "bestseller";
						option.put("condition", "free");
					} else if (this.tabSection.contains("bestseller")) {
						GlobalVariables.noOpC();
						pageCacheStr = "bestseller";
						option.put("condition", "paid");
					} else {
						String pageCacheLog = "\t\t\tNIP connectToUserGetCacheBooks "
								+ this.tabSection;
						GlobalVariables.noOpC();
					}
				}
				currentJsonObject.put("token",
						GlobalVariables.userProfile.label);
				currentJsonObject.put("pageCache", pageCacheStr);
				currentJsonObject.put("Option", option);
				currentJsonObject.put("page_no", cacheState);
				currentJsonObject.put("app_id", "YOUR_APP_ID");
				currentJsonObject.toString(5);
				GlobalVariables.noOpC();
	
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			// The first page shows a blocking spinner; later pages only set the lock. Either way
			// the response clears the lock.
			if (this.currentPage == 0) { // if first load cover tab,
				this.bookListLock = true;
				if (progressDialog == null || !progressDialog.isShowing())
					progressDialog = ProgressDialog.show(getParent(),
							"Connect to Server", "Loading ... Please wait",
							true, false);
			} else { // if scroll load more, no dialog
				this.bookListLock = true;
			}
			// The key starts with "userGetCacheBooks_", which is the prefix onHookPair uses to
			// route the answer to the book branch.
			ApiRequestTask apiRequest = new ApiRequestTask(
					"userGetCacheBooks_/" + pageCacheStr + cacheState, "Store", "userGetCacheBooks", currentJsonObject, this, false);
			apiRequest.execute("https://bookstore.example/api/released/index.php");
		}
	} 

	/**
	 * Requests the next page of magazines. It shares currentPage, totalPages, bookListLock and the
	 * spinner with the book loader, and its key starts with "userGetCacheMagazine_" for the
	 * magazine branch of onHookPair.
	 */
	@Override
	public final void loadNextMagazinePage() {
		GlobalVariables.noOpD();
		if (!isNetworkAvailable()) {
			if ("NIP".equals("ASK")) {
				showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
			}else{
				showToast("No internet connection. Cannot load website.");
			}
			return;
		}
		int requestedPage = this.currentPage;
		if (!bookListLock && requestedPage < this.totalPages || this.totalPages <= 0) {
			this.lastRequestedPage = requestedPage;
			int cacheState = this.lastRequestedPage + 1;
	
			// Creating JSONObject
			JSONObject currentJsonObject = new JSONObject();
			String pageCacheStr = null;
			try {
				currentJsonObject.put("page_no", cacheState);
				currentJsonObject.put("app_id", "YOUR_APP_ID");
	
				if("NIP".equals("ASK")){
					pageCacheStr = this.tabSection;
					if (this.tabSection.contains("newentry")) {
						GlobalVariables.noOpC();
						currentJsonObject.put("condition", "newentry");
					} else if (this.tabSection.contains("recommend")) {
						GlobalVariables.noOpC();
						currentJsonObject.put("condition", "recommend");
					} else if (this.tabSection.contains("free")) {
						GlobalVariables.noOpC();
						currentJsonObject.put("condition", "free");
					} else if (this.tabSection.contains("bestseller")) {
						GlobalVariables.noOpC();
						currentJsonObject.put("condition", "bestseller");
					} else {
						String pageCacheLog = "\t\t\tNIP connectToUserGetCacheMagazine "
								+ this.tabSection;
						GlobalVariables.noOpC();
					}
				}
				String outputLog = currentJsonObject.toString(5);
				GlobalVariables.noOpC();
	
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			if (this.currentPage == 0) { // if first load cover tab,
				this.bookListLock = true;
				if (progressDialog == null || !progressDialog.isShowing())
					progressDialog = ProgressDialog.show(getParent(),
							"Connect to Server", "Loading ... Please wait",
							true, false);
			} else { // if scroll load more, no dialog
				this.bookListLock = true;
			}

			// The magazine response does not advance currentPage, so a later call asks for the
			// same page_no again unless a book page has moved it on.
			ApiRequestTask apiRequest = new ApiRequestTask("userGetCacheMagazine_/" + pageCacheStr + cacheState, "Store", "userGetCacheMagazine", currentJsonObject,
						this, false);
			apiRequest.execute("https://bookstore.example/api/released/index.php");
		}
	}

	/**
	 * Shows a login prompt whose Login and Create Account buttons both open AskbookandroidActivity
	 * with fromStore set and request code 6112; Cancel just closes it.
	 */
	public final void loadRelatedBooks() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getParent());
		alert.setIcon(R.drawable.test_icon);
		alert.setTitle("Not Login");
		alert.setMessage("please login before add book to cart.\n\n\u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e07\u0e0a\u0e37\u0e48\u0e2d\u0e40\u0e02\u0e49\u0e32\u0e43\u0e0a\u0e49\u0e01\u0e48\u0e2d\u0e19\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e25\u0e07\u0e15\u0e30\u0e01\u0e23\u0e49\u0e32");
		alert.setNeutralButton("Login", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent mainIntent2 = new Intent(getApplicationContext(), AskbookandroidActivity.class);
				mainIntent2.putExtra("fromStore", true);
				startActivityForResult(mainIntent2, 6112);
			}
		});
		alert.setPositiveButton("Create Account", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent mainIntent2 = new Intent(getApplicationContext(), AskbookandroidActivity.class);
				mainIntent2.putExtra("fromStore", true);
				startActivityForResult(mainIntent2, 6112);
			}
		});
		alert.setNegativeButton("Cancel", null);
		alert.show();
	}

	/**
	 * Sends the logout request when the network is up and GlobalVariables.isLoading is true.
	 * Otherwise it shows a toast that says why it cannot log out.
	 */
	public final void drawBooks2() {
			if(isNetworkAvailable()){
				if(GlobalVariables.isLoading){
					/*********handle orientation changes case********/
					boolean isLandScape = false;
					int orientation = getResources().getConfiguration().orientation;
					if(orientation == Configuration.ORIENTATION_LANDSCAPE){
						isLandScape = true;
					}
					// The Signing out spinner is shown only in portrait; in landscape the request
					// goes out without it.
					if(!isLandScape){
						progressDialog = ProgressDialog.show(getParent(), "Logout", "Signing out...", true, false);
					}
					/********* end handle orientation changes case********/	
					// Creating JSONObject
					JSONObject currentJsonObject = new JSONObject();
		
					try {
						currentJsonObject.put("token", GlobalVariables.userProfile.label);
						currentJsonObject.toString(2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		
					// The key "userLogout" routes the answer to the logout branch of onHookPair,
					// which clears the stored token on success.
					ApiRequestTask apiRequest = new ApiRequestTask("userLogout",	"Users", "userLogout", currentJsonObject, this, false);
					apiRequest.execute("https://bookstore.example/api/released/index.php");
				}else{
					showToast("Unable to connect server. Cannot log out");
				}
			}else{
				if ("NIP".equals("ASK")) {
					showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
				}else{
					showToast("No internet connection detected. Cannot log out");
				}
			}
	}

	/**
	 * Opens MainTabViewActivity; the shelf button calls this.
	 */
	public final void removePlaceholders() {
		Intent intent = new Intent(getApplicationContext(), MainTabViewActivity.class);
		startActivity(intent);
	}
	/**
	 * Picks the layout and page size, reads the page settings from the intent, prepares the lists
	 * and thumbnail queue, then starts the magazine, book and banner loads and wires the two
	 * buttons.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(GlobalVariables.isTabletScreen(getBaseContext())){
			setContentView(R.layout.store_main_tablet);
			pageSize = 8;
		}else{
			setContentView(R.layout.store_main);
		}

		// pageId defaults to 0; the string extras are null when the intent does not carry them.
		this.pageId = getIntent().getIntExtra("pageId", 0);
		this.pageCache = getIntent().getStringExtra("pageCache");
		this.tabSection = getIntent().getStringExtra("tabSection");
		this.pageName = getIntent().getStringExtra("pageName");

		// requestTag is this instance's hash code as text.
		requestTag = "" + this.hashCode();
		bookIdQueue = new TreeMap<Integer, Integer>();
		bookIdQueue.clear();
		GlobalVariables.noOpB();

		// Both lists must exist before the loads start, because the page responses append to them.
		bookList2 = new ArrayList<BookItem>();
		magazineList = new ArrayList<BookItem>();

		// start loading magazines and books
		this.loadNextMagazinePage();
		// Magazines are requested before books. The first call sets bookListLock, so the book call
		// still goes out only while totalPages is zero or less, since that side of its test
		// ignores the lock.
		this.loadNextPage();


		checkoutButton = (Button) findViewById(R.id.checkoutButton);
		checkoutButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				checkOut();
			}
		});


		shelfButton = (Button) findViewById(R.id.shelfButton);
		shelfButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				removePlaceholders();
			}
		});

		// fadeable banner to display at bannerContainer
		bannerContainer = (RelativeLayout) findViewById(R.id.bannerContainer);
		bannerProgress = (ProgressBar) findViewById(R.id.bannerPregress);
		if (bannerContainer == null) {
			GlobalVariables.noOpB();
		}
	
		// Banners are requested after bannerContainer and bannerProgress are looked up, because
		// the banner branches of onHookPair use both.
		requestAdBanners();
		
		// The version name is read last and stays empty if the package lookup fails; the first
		// page requests do not send it.
		appVersion = "";
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}



}
