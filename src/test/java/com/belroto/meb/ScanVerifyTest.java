/*
 * Drives the student verification screen and the scan tab, each test signing a fresh user in
 * first. The code path fills both fields, submits and reads the answer dialog. The photo path
 * writes a real JPEG to the cache dir and publishes it through MediaStoreProvider under the
 * "media" authority. It then delivers the camera's OK result so the screen queries that provider.
 * The scan path renders a barcode with ZXing into a preview frame, pushes it through the shadow
 * camera's preview callback, then opens the first result's detail. MediaStoreProvider's static
 * fields are state shared with photoTaken, which must set them before registering the provider and
 * delivering the result.
 */
package com.belroto.meb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Student verification by code and by photo, and the barcode / promo-code scan, against the stand-in server. */
public class ScanVerifyTest extends AppTest {

	/** The device's media store as the camera leaves it: one photo, the newest, added at photoAdded (seconds). */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static so the test can set it before Robolectric creates the provider; it is returned in
		 * every "_data" column.
		 */
		static String photoPath;
		/**
		 * Seconds since the epoch, compared with the first selection argument in query.
		 */
		static long photoAdded;
		@Override public boolean onCreate() { return true; }
		/**
		 * The cursor always has exactly the requested columns and holds either no row or one row.
		 */
		@Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			// With a selection, args[0] is parsed as a seconds threshold, and a photo added
			// earlier gives an empty cursor. For example, photoAdded 1000 against "1005" returns
			// no row. A missing or non-numeric argument makes the parse throw.
			if (where != null && photoAdded < Long.parseLong(args[0])) return c; // "date_added >= ?"
			Object[] row = new Object[columns.length];
			// Every column other than "_data" reads as the string "1", whatever its name.
			for (int i = 0; i < columns.length; i++) row[i] = "_data".equals(columns[i]) ? photoPath : "1";
			c.addRow(row);
			return c;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		/**
		 * Writes change nothing here: insert gives null, and delete and update report zero rows.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/**
	 * setup() runs create, start and resume, so the screen is interactive once this returns.
	 */
	private static StudentVerificationActivity verificationScreen() {
		signIn(createUser("stu", "secret1"), "secret1");
		return Robolectric.buildActivity(StudentVerificationActivity.class).setup().get();
	}

	/**
	 * Resetting the dialog record first means lastDialogText can only return the dialog this click
	 * produced, not one from an earlier step.
	 */
	private static String answerTo(Activity screen, int button) {
		ShadowAlertDialog.reset();
		click(screen, button);
		waitFor("the answer", () -> lastDialogText() != null);
		return lastDialogText();
	}

	@Test
	public void theTypedCodeIsSentAndTheAnswerShown() {
		StudentVerificationActivity screen = verificationScreen();
		click(screen, R.id.submitButton);
		// An empty submit is answered with a toast, not the answer dialog that answerTo waits for.
		assertEquals("Required field is empty.", lastToast());

		type(screen, R.id.textInput, "STU");
		type(screen, R.id.textInput2, "20249999");
		// The server's answer keys are shown as the dialog text: code 20249999 gets the
		// invalid-code key and 20240001 the success key.
		assertEquals("BUNDLEuserAssignBundleTypebyCode_InvalidCode", answerTo(screen, R.id.submitButton));
		type(screen, R.id.textInput2, "20240001");
		assertEquals("BUNDLEuserAssignBundleTypebyCode_Success", answerTo(screen, R.id.submitButton));
	}

	/** The verification screen in photo mode: the camera started and back with OK, the media store's newest photo added the given seconds before then. */
	private static StudentVerificationActivity photoTaken(long secondsBefore) throws Exception {
		StudentVerificationActivity screen = verificationScreen();
		click(screen, R.id.resetButton); // clears a photo that an earlier test left
		// Photo mode must be switched on before the camera button, or the camera is not the
		// activity this screen starts next.
		click(screen, R.id.photoModeToggleButton);
		click(screen, R.id.cameraButton);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "idcard.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A blank 320x200 bitmap compressed at JPEG quality 90, so the file decodes as a real
			// image.
			Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		MediaStoreProvider.photoPath = photo.getPath();
		// With secondsBefore 0 the photo falls at or after the moment the camera started. With
		// 3600 it is an hour older, so a "date_added >= ?" query made at camera start finds
		// nothing.
		MediaStoreProvider.photoAdded = System.currentTimeMillis() / 1000 - secondsBefore;
		// Registered only now, after both static fields are set, because the screen queries the
		// provider when it receives the result.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// Pairs the OK result with the intent the camera button started, so the screen handles it
		// as the camera coming back.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		return screen;
	}

	@Test
	public void theIdCardPhotoIsUploadedAndTheAnswerShown() throws Exception {
		StudentVerificationActivity screen = photoTaken(0);

		assertEquals("ส่งรูปบัตรประจำตัวสำเร็จแล้ว ทางเจ้าหน้าที่จะใช้เวลาพิจารณา 3-4 วัน หากการตรวจสอบสถานะเสร็จสิ้น จะมีอีเมล์ตอบรับไปยังอีเมล์ของท่าน",
				answerTo(screen, R.id.submitButton));
		// the server holds the photo for this user: a second one waits for the first
		assertEquals("ขณะนี้กำลังรอพิจารณาสถานะที่เคยส่งไปอยู่ กรุณารอจนกว่าการพิจารณาเดิมจะเสร็จสิ้น", answerTo(screen, R.id.submitButton));
	}

	@Test
	public void aPhotoFromBeforeTheCameraStartedIsNeitherTakenNorDeleted() throws Exception {
		StudentVerificationActivity screen = photoTaken(3600);
		// No photo matched the query, so the placeholder stays in place of a preview.
		assertTrue(visible(screen, R.id.placeholder));
		click(screen, R.id.submitButton);
		assertEquals("Please take snapshot your Student ID card before submit", lastToast());
		click(screen, R.id.cameraButton); // a retake removes the photo taken before
		// The file must still exist: the retake leaves a photo alone when the query did not return
		// it.
		assertTrue(new File(MediaStoreProvider.photoPath).isFile());
	}

	/** Signs a new user in and opens the scan tab. */
	private static CameraTestActivity scanScreen() {
		signIn(createUser("scan", "secret1"), "secret1");
		// The "scanRoot" page cache selects the scan tab within CameraTestActivity.
		return Robolectric.buildActivity(CameraTestActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CameraTestActivity.class).putExtra("pageCache", "scanRoot")).setup().get();
	}

	/** Opens the scan tab for a new user and shows the camera a frame with the code; returns the detail the first result opens. */
	private static StoreBookDetailActivity scanAndOpen(String code, BarcodeFormat format) throws Exception {
		CameraTestActivity scan = scanScreen();
		// The preview is the first child of the cameraPreview container.
		CameraPreview preview = (CameraPreview) ((ViewGroup) scan.findViewById(R.id.cameraPreview)).getChildAt(0);
		// Emits a 480x640 surface change so the preview's surface callbacks run before the camera
		// is used.
		shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 640);

		Camera camera = CameraTestActivity.getCamera(scan);
		// The barcode is encoded at the camera's own preview size, so it fills the whole frame.
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix image = new MultiFormatWriter().encode(code, format, size.width, size.height);
		// An NV21 buffer holds width*height luma bytes followed by half as many chroma bytes. For
		// example, 640x480 gives 307200 + 153600 = 460800. Only the luma plane is filled, and the
		// chroma half stays zero.
		byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: the grey plane first
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (image.get(x, y) ? 0 : 255);
		shadowOf(camera).invokePreviewCallback(frame);

		waitFor("the result list", () -> scan.bookList.getCount() > 0);
		// The decoded text is placed in the search field, so it must equal the encoded code.
		assertEquals(code, text(scan, R.id.textSearch));
		// A null view is passed and only position 0 is used to choose the first result.
		scan.bookList.performItemClick(null, 0, 0);
		final StoreBookDetailActivity detail = startedActivity(scan, StoreBookDetailActivity.class);
		// The detail loads its data asynchronously, so the title is waited for rather than read at
		// once.
		waitFor("the book detail", () -> text(detail, R.id.TextViewBookTitle).length() > 0);
		return detail;
	}

	@Test
	public void aTypedSearchPagesInItsNextResultsAtTheEndOfTheList() {
		CameraTestActivity scan = scanScreen();
		type(scan, R.id.textSearch, "978616900");
		click(scan, R.id.buttonSearch);
		waitFor("the first page", () -> scan.bookList.getCount() == 20);
		// Reports the first 20 rows as visible out of 20, so the last row is on screen and the
		// next page is requested.
		scan.onScroll(scan.bookList, 0, 20, 20);
		// each page replaces the list: the second holds the 21st result
		waitFor("the second page", () -> scan.bookList.getCount() == 1);
	}

	@Test
	public void aScannedIsbnFindsTheBookAndOpensItsDetail() throws Exception {
		// An EAN-13 ISBN is looked up as a book.
		StoreBookDetailActivity detail = scanAndOpen("9786169007210", BarcodeFormat.EAN_13);
		assertEquals("Garden of Clocks", text(detail, R.id.TextViewBookTitle));
		assertEquals("120 บาท", text(detail, R.id.TextViewPriceBaht));
	}

	@Test
	public void aScannedPromoCodeOpensItsBookWithThePromoPrice() throws Exception {
		// A QR promo code opens its book, and the detail shows the promo price instead of the list
		// price.
		StoreBookDetailActivity detail = scanAndOpen("FREEBRIDGE2024AB", BarcodeFormat.QR_CODE);
		assertEquals("The Bridge Builder", text(detail, R.id.TextViewBookTitle));
		assertEquals("FREE", text(detail, R.id.TextViewPriceBaht));
	}
}
