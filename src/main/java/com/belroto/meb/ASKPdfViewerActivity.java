/*
 * Prepares a book that is stored as numbered pack files and hands it to a reader activity.
 * onCreate reads the book's row from the mybooks table and derives the pack and page within the
 * pack from the saved page. It then either shows a download prompt or opens the viewer.
 * ensureBookPacks picks the first missing pack and starts a FileDownloadTask; each finished
 * download comes back through onHookPair, which opens the viewer once the needed pack exists and
 * starts the next missing pack. The server's opt key is stored encrypted under the device UUID and
 * is decrypted in openBookViewer, which passes it to the reader along with a derived preOptKey. A
 * launch requested while paused is deferred to onResume, and the reader's result saves the current
 * page.
 */
package com.belroto.meb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.artifex.mupdf.ASKMuPDFActivity;
import com.twmacinta.util.MD5;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestTask;
import unnamed.BookCipher;
import unnamed.BookPackFilter;
import unnamed.FileDownloadTask;
import unnamed.NumberPadder;
import unnamed.ShowDownloadPromptRunnable;
import unnamed.StoragePaths;

public class ASKPdfViewerActivity extends ASKActivity {
	/**
	 * Set just before a pack download starts and cleared when any download message returns; while
	 * true, ensureBookPacks returns at once, so only one pack downloads at a time.
	 */
	private boolean downloadInProgress = false;
	private boolean isSample = false;
	private String buyDate;
	private String optKey, preOptKey;
	private String bookFolderUrl;
	private String bookName;
	/**
	 * Comes from the invert_read_direction column; when true, every pack search runs from the last
	 * pack down toward pack 0.
	 */
	private boolean invertReadDirection = false;
	
	private File bookFile;
	private String bookFileName;
	private String bookFileBase;
	private String bookIdStr;
	private String bookIdPadded;
	/**
	 * Saved reading position from the database; packNum and pageInPack are derived from it using
	 * packSize.
	 */
	private int currentPage;
	private int packSize;
	private int packNum;
	private int pageInPack;
	/**
	 * Set after the reader is started, so later download callbacks do not start it a second time.
	 */
	private boolean viewerLaunched = false;
	/**
	 * Records a launch requested while the activity was paused; onResume clears it and retries.
	 */
	private boolean openViewerPending = false;
	
	private ProgressBar spinnerBar;
	private ProgressBar downloadProgressBar;

	/**
	 * Set once the activity is closing, so ensureBookPacks and openBookViewer stop starting
	 * downloads or the reader.
	 */
	private boolean finishing = false;
	
	/**
	 * Encrypted form of user name + user id + opt key, loaded from the database or built from a
	 * server reply; openBookViewer decrypts it.
	 */
	private String encOptKey;
	private int bookId;
	private int nativeBookId;
	/**
	 * Subtracted from bookId to give nativeBookId, which names the local pack files; remote pack
	 * names use bookId itself.
	 */
	private int bookIdOffset = 0;
	private int pageCount;

	public ASKPdfViewerActivity() {
		Environment.getExternalStorageDirectory();
	}

	// Generates the preOptKey that is handed to the reader
	private String generatePreOptKey(String bookIdStr, boolean isSample, String pageCount) {
		// Hashes the device UUID first, then hashes that hex digest joined with user id, book id,
		// "1" or "0" for the sample flag, and the page count. For example, a sample book with 120
		// pages ends the joined string with "1120". If Update throws, the exception is only
		// printed and the digest is still taken.
		MD5 MD5OptKey = new MD5();
		String encDeviceId = null, userId = null, isSampleStr = null, sum = null, md = null;

		try {
			MD5OptKey.Update(GlobalVariables.deviceUuid.toString(), null);
		} catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
		} 
		encDeviceId = MD5OptKey.asHex();

		userId = GlobalVariables.userProfile.id.toString();
		isSampleStr = (Integer.toString(isSample ? 1 : 0));

		sum = encDeviceId + userId + bookIdStr + isSampleStr + pageCount;

		MD5 MD5PreOptKey = new MD5();
		try {
			MD5PreOptKey.Update(sum, null);
		} catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
		}
		md = MD5PreOptKey.asHex();

		return md;
	}

	/**
	 * Blocking counterpart of requestBookDownloadStart. It runs only with a network and only if
	 * GlobalVariables.isLoading is still true after checkServerValid. On success it refreshes
	 * pageCount, optKey, bookFolderUrl and encOptKey and writes the page count and encrypted key
	 * to mybooks. An invalid token shows a dialog whose OK leads to returnInvalidToken; other
	 * failures are only logged and leave the fields unchanged, so callers re-check encOptKey or
	 * bookFolderUrl afterwards.
	 */
	private void fetchBookInfo() {
		if (isNetworkAvailable()) {
			checkServerValid();
			if (GlobalVariables.isLoading == true) {
				JSONObject jsonObjSend = new JSONObject();
				try {
					jsonObjSend.put("token", GlobalVariables.userProfile.label);
					jsonObjSend.put("book_id", bookId);
					jsonObjSend.put("app_id", "YOUR_APP_ID");
					
					jsonObjSend.toString(2);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String jsonStrRecv = postRequest("https://www.bookstore.example/private/store/api/released/index.php", "MyBook", "bookDownloadStartMeb", jsonObjSend, 4000);
				JSONObject jsonObjRecv = null;

				try {
					jsonObjRecv = new JSONObject(jsonStrRecv);
					JSONObject jsonObjStat = jsonObjRecv.getJSONObject("status");
					String message = jsonObjStat.getString("message");
					boolean success = (Boolean) jsonObjStat.get("success");
					
					if (success == true) {
						pageCount = jsonObjRecv.getInt("page_count");
						optKey = jsonObjRecv.getString("opt_key");
						bookFolderUrl = jsonObjRecv.getString("book_path");

						// Compose raw opt key and store it encrypted
						String sumStr = GlobalVariables.userProfile.name + GlobalVariables.userProfile.id + optKey;
						String passPhrase = GlobalVariables.deviceUuid.toString();
						String encSumStr = null;
						try {
							// If encryption throws, a null key is both stored in the row and kept
							// in encOptKey.
							encSumStr = BookCipher.encrypt(passPhrase, sumStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
						encOptKey = encSumStr;
						
						SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();
						db = GlobalVariables.databaseHelper.getWritableDatabase();
						// Persisting the page count and key lets a later onCreate open the book
						// without a network call.
						db.execSQL("UPDATE mybooks SET page_count = ?, enc_optkey = ? WHERE user_name = ? AND book_id = ?;",
								new Object[] { pageCount, encSumStr, GlobalVariables.userProfile.name, bookId });
						db.close();
						
					} else {
						if ("MYBOOKInvalidToken".equals(message)) {
							// If token is invalid from server, invoke server login again.
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
							alertDialogBuilder.setTitle("Connection Error");
							alertDialogBuilder.setIcon(R.drawable.caution);
							alertDialogBuilder.setMessage("User's connect lost,please login again.\n\n " 
									+ "การเชื่อมต่อขัดข้อง กรุณา login ใหม่อีกครั้ง");            
							alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									returnInvalidToken();
								}
							});
							alertDialogBuilder.show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Returns true when a download is already running, the activity is finishing, or a new
	 * download was started, and false when every expected pack file exists. The first pass checks
	 * the first pack in reading order and then scans from the current page's pack to the end (to
	 * pack 0 when inverted). The second pass scans the whole range from the start, and the third
	 * bounds the scan by expectedNumOfPacks.
	 */
	private boolean ensureBookPacks() {
		// Check if book files are not found
		// and launch async download process of the first missing pack
		if(downloadInProgress || this.finishing) {
			return true;
		}
		
		// Ceiling of pageCount / packSize: 25 pages with packSize 10 gives 2, and the remainder of
		// 5 raises it to 3. onCreate forces packSize to at least 1.
		int expectedNumOfPacks = (int)(pageCount / packSize);
		expectedNumOfPacks = (pageCount % packSize > 0 )? expectedNumOfPacks + 1 : expectedNumOfPacks;

		String bfd = StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + bookIdStr;
		
		File fileToCheck = null;
		Boolean fileNeedToBeDownloaded = false;
		int packNumToDownload = 0;

		// 1st pass -------------------------------------
		if(invertReadDirection) packNumToDownload = (int)Math.ceil((pageCount - 1)/ packSize);
		
		String bpp = bfd + "/" + bookFileBase + "_" + packNumToDownload + ".meb";
		fileToCheck = new File(bpp);
		if (!fileToCheck.exists()) fileNeedToBeDownloaded = true;

		// Starts at the current page's pack, so the pack the reader needs next comes before
		// earlier ones; currentPage 23 with packSize 10 starts at pack 2.
		if (!fileNeedToBeDownloaded) {
			if(invertReadDirection) {
				for ( int i = (int)(currentPage / packSize); i >= 0; i-- ) {
					bpp = bfd + "/" + bookFileBase + "_" + Integer.toString(i) + ".meb";
					fileToCheck = new File(bpp);
					if (!fileToCheck.exists()) {
						fileNeedToBeDownloaded = true;
						packNumToDownload = i;
						break;
					} else {
						fileNeedToBeDownloaded = false;
					}
				}
			} else {
				for ( int i = (int)(currentPage / packSize); i <= Math.ceil((pageCount - 1)/ packSize); i++ ) {
					bpp = bfd + "/" + bookFileBase + "_" + Integer.toString(i) + ".meb";
					fileToCheck = new File(bpp);
					if (!fileToCheck.exists()) {
						fileNeedToBeDownloaded = true;
						packNumToDownload = i;
						break;
					} else {
						fileNeedToBeDownloaded = false;
					}
				}
			}
			GlobalVariables.noOpE();
		}

		// 2nd pass -------------------------------------
		if (!fileNeedToBeDownloaded) {
			if(invertReadDirection) {
				for ( int i = (int)Math.ceil((pageCount - 1)/ packSize); i >= 0; i-- ) {
					bpp = bfd + "/" + bookFileBase + "_" + Integer.toString(i) + ".meb";
					fileToCheck = new File(bpp);
					if (!fileToCheck.exists()) {
						fileNeedToBeDownloaded = true;
						packNumToDownload = i;
						break;
					} else {
						fileNeedToBeDownloaded = false;
					}
				}
			} else {
				for ( int i = 0; i <= Math.ceil((pageCount - 1)/ packSize); i++ ) {
					bpp = bfd + "/" + bookFileBase + "_" + Integer.toString(i) + ".meb";
					fileToCheck = new File(bpp);
					if (!fileToCheck.exists()) {
						fileNeedToBeDownloaded = true;
						packNumToDownload = i;
						break;
					} else {
						fileNeedToBeDownloaded = false;
					}
				}
			}
			GlobalVariables.noOpE();
		}

		// 3rd pass -------------------------------------
		if(!fileNeedToBeDownloaded) {
			if(invertReadDirection) {
				for ( int i = expectedNumOfPacks - 1; i >= 0; i-- ) {
					bpp = bfd + "/" + bookFileBase + "_" + Integer.toString(i) + ".meb";
					fileToCheck = new File(bpp);
					if (!fileToCheck.exists()) {
						fileNeedToBeDownloaded = true;
						packNumToDownload = i;
						break;
					} else {
						fileNeedToBeDownloaded = false;
					}
				}
			} else {
				for ( int i = 0; i < expectedNumOfPacks ; i++ ) {
					bpp = bfd + "/" + bookFileBase + "_" + Integer.toString(i) + ".meb";
					fileToCheck = new File(bpp);
					if (!fileToCheck.exists()) {
						fileNeedToBeDownloaded = true;
						packNumToDownload = i;
						break;
					} else {
						fileNeedToBeDownloaded = false;
					}
				}
			}
			GlobalVariables.noOpE();
		}

		if (fileNeedToBeDownloaded) {
			// The pack URL needs bookFolderUrl, so a synchronous fetch runs first if the server
			// has not supplied it yet.
			if (bookFolderUrl == null || bookFolderUrl.length() == 0) fetchBookInfo();
			// Set before the task starts, so nested or repeated calls return early until a
			// download message clears it.
			downloadInProgress = true;
			GlobalVariables.noOpE();
			if (!this.finishing) {
				String nativeFileName = bookFileBase + "_" + Integer.toString(packNumToDownload) + ".meb";
				GlobalVariables.noOpE();
				// Local names use nativeBookId and remote names use bookId; they differ whenever
				// bookIdOffset is not zero.
				String remoteFileName = bookIdPadded + "_" + Integer.toString(packNumToDownload) + ".meb";
				String bookPackUrl = bookFolderUrl + remoteFileName;
				String localPackPath = StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + bookIdStr + "/" + nativeFileName;
				File bookFolder = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + bookIdStr);
				// A plain file in place of the book folder is replaced by the folder
				if (!bookFolder.isDirectory()) {
					if (bookFolder.exists()) bookFolder.delete();
					bookFolder.mkdirs();
				}
				// The tag "downloadBookByUrl/<pack>" is what onHookMessage and onHookPair match
				// on, and the pack number after the slash is read back in onHookPair.
				new FileDownloadTask("downloadBookByUrl/" + packNumToDownload, localPackPath, this).execute(bookPackUrl);
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public final void onHookIndex(int i) {
		// Progress arrives as a percentage, so the bar's maximum is fixed at 100.
		downloadProgressBar.setMax(100);
		downloadProgressBar.setProgress(i);
	}

	@Override
	public final void onHookMessage(String m) {
		// A bare download message only clears the busy flag and does not start the next pack; a
		// later ensureBookPacks call can start it.
		if (m.startsWith("downloadBookByUrl")) {
			downloadInProgress = false;
		}
	}
	
	@Override
	public final void onHookPair(String m, String r) {
		// The profile may be cleared while a task runs, so it is reloaded before building paths
		// from the user name.
		if (GlobalVariables.userProfile == null) GlobalVariables.loadUserProfile(this);
		
		if (m.startsWith("downloadBookByUrl")) {
			downloadInProgress = false;
			// The tag's second token is the pack number that was just downloaded.
			StringTokenizer st = new StringTokenizer(m, "/");
			String[] mArr = new String[2];
			int mStrCount = 0;

			while (st.hasMoreElements()) {
				mArr[mStrCount] = st.nextToken();
				mStrCount++;
			}
			// Opens the reader as soon as the pack holding the current page arrives, so reading
			// can start before the remaining packs finish.
			if(Integer.valueOf(mArr[1]).intValue() == packNum && viewerLaunched == false) openBookViewer();
			int numberOfPacks = 0;
			// Counts the pack files on disk; while fewer than expected, the next download is
			// chained, so packs arrive one after another until the count is reached.
			numberOfPacks = findFiles(new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + bookIdStr), new BookPackFilter(), false).size();
			int expectedNumOfPacks = (int)(pageCount / packSize);
			expectedNumOfPacks = (pageCount % packSize > 0 )? expectedNumOfPacks + 1 : expectedNumOfPacks;
			if(numberOfPacks < expectedNumOfPacks){
				ensureBookPacks();
			} else {
				if(viewerLaunched == false) openBookViewer();
			}

		} else {
			
			Boolean success = false;
			JSONObject jsonObjRecv = null;
			String message = null;
			try {
				// A parse failure leaves success false and message null, so none of the branches
				// below act.
				jsonObjRecv = new JSONObject(r);
				JSONObject status = jsonObjRecv.getJSONObject("status");
				message = status.getString("message");
				success = (Boolean) status.get("success");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			// Reply to requestBookDownloadStart; the book id after the slash selects the row to
			// update.
			if (m.startsWith("bookDownloadStartMeb")) {
				String[] mStrArr = m.split("/");
				String bookIdStrRecv = mStrArr[1];
	
				try {
					if (success == true) {
	
						pageCount = jsonObjRecv.getInt("page_count");
						optKey = jsonObjRecv.getString("opt_key");
						bookFolderUrl = jsonObjRecv.getString("book_path");
		
						// Compose raw opt key and store it encrypted
						String sumStr = GlobalVariables.userProfile.name + GlobalVariables.userProfile.id + optKey;
		
						String passPhrase = GlobalVariables.deviceUuid.toString();
						String encSumStr = null;
						try {
							encSumStr = BookCipher.encrypt(passPhrase, sumStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						encOptKey = encSumStr;
						
						SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();
						db = GlobalVariables.databaseHelper.getWritableDatabase();
						db.execSQL("UPDATE mybooks SET page_count = ?, enc_optkey = ? WHERE user_name = ? AND book_id = ?;",
								new Object[] { pageCount, encSumStr, GlobalVariables.userProfile.name, Integer.parseInt(bookIdStrRecv) });
						db.close();
		
						// Points bookFileName back at the pack for the saved page before the
						// viewer is tried.
						bookFileName = bookFileBase + "_" + packNum + ".meb";
		
						String bookFolder = StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + bookIdStr;
						@SuppressWarnings("unused")
						File bookFileToOpen = new File(bookFolder, bookFileName);
		
						// openBookViewer launches only if some pack already exists;
						// ensureBookPacks then fetches whatever is missing, and its callbacks
						// retry the launch.
						if (viewerLaunched == false) openBookViewer();
						ensureBookPacks();
	
					} else {
						if ("MYBOOKInvalidToken".equals(message)) {
							// If token is invalid from server,invoke server login again.
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
							alertDialogBuilder.setTitle("Connection Error");
							alertDialogBuilder.setIcon(R.drawable.caution);
							alertDialogBuilder.setMessage("User's connect lost,please login again.\n\n " 
									+ "การเชื่อมต่อขัดข้อง กรุณา login ใหม่อีกครั้ง");            
							alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									returnInvalidToken();
								}
							});
							alertDialogBuilder.show();
						}
					}
	
				} catch (JSONException e) {
					e.printStackTrace();
				}
	
			} else if ("MYBOOKInvalidToken".equals(message)) {
				
				if(success == false) {
					if ("MYBOOKInvalidToken".equals(message)) {
						// If token is invalid from server,invoke server login again.
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
						alertDialogBuilder.setTitle("Connection Error");
						alertDialogBuilder.setIcon(R.drawable.caution);
						alertDialogBuilder.setMessage("User's connect lost,please login again.\n\n " 
								+ "การเชื่อมต่อขัดข้อง กรุณา login ใหม่อีกครั้ง");            
						alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								returnInvalidToken();
							}
						});
						alertDialogBuilder.show();
					}
				}
			}
		}		
	}

	public final void openBookViewer() {
		// While paused, it only records the request; onResume calls this again.
		if (isPaused) openViewerPending = true;
		if(isPaused == false && viewerLaunched == false && this.finishing == false) {
			// Without a stored key, the server is asked synchronously before decrypting.
			if (encOptKey == null) fetchBookInfo();
			String bookIdStr = null, bookFileNameOnly = null, packNumStr = null, bookFolder = null;
			
			bookIdStr = Integer.toString(bookId);

			String passPhrase = GlobalVariables.deviceUuid.toString();
			GlobalVariables.noOpE();
			GlobalVariables.noOpE();
			String decOptKeyStr = null;
			if (encOptKey != null) {
				try {
					decOptKeyStr = BookCipher.decrypt(passPhrase, encOptKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A key that will not decrypt is refetched once and decrypted again; if there is
				// still no key, the method returns without launching.
				if (decOptKeyStr == null) {
					fetchBookInfo();
					if (encOptKey != null) {
						try {
							decOptKeyStr = BookCipher.decrypt(passPhrase, encOptKey);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else return;
					if (decOptKeyStr == null) return;
				}
				GlobalVariables.noOpE();
				GlobalVariables.noOpE();
				
				// Removes the user name and id prefix that was added before encryption, leaving
				// the bare opt key.
				optKey = decOptKeyStr.replace(GlobalVariables.userProfile.name + GlobalVariables.userProfile.id, "");

				String bookId = Integer.toString(this.bookId);
				boolean isSample = this.isSample;
				
				// Derived from the same page count that is passed to the reader, so both must
				// agree.
				preOptKey = generatePreOptKey(bookId, isSample, Integer.toString(pageCount));
				
				bookFileNameOnly = bookFileName.replace(".meb", "");
				packNumStr = Integer.toString(packNum);
				
				bookFolder = StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + this.bookIdStr;
				
				// Most calculation is followed from ensureBookPacks()
				boolean isThisBookExist = false;
				int numberOfPacks = 0;

				int expectedNumOfPacks = (int)(pageCount / packSize);
				expectedNumOfPacks = (pageCount % packSize > 0 )? expectedNumOfPacks + 1 : expectedNumOfPacks;
	
				// Prefers the pack for the saved page; otherwise it opens the lowest-numbered pack
				// that exists. If none exists, nothing is launched and a later download callback
				// tries again.
				isThisBookExist = bookFile.exists();
				File bookFileToOpen = bookFile;
				if (isThisBookExist == false) {
					for (numberOfPacks = 0; numberOfPacks <= expectedNumOfPacks-1; numberOfPacks++) {
						packNumStr = Integer.toString(numberOfPacks);
						bookFileNameOnly = bookFileBase + "_" + packNumStr;
						bookFolder = StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + this.bookIdStr;
						GlobalVariables.noOpC();
						bookFileToOpen = new File(bookFolder, bookFileNameOnly + ".meb");
						if (bookFileToOpen.exists()) {
							isThisBookExist = true;
							break;	
						}
					}
				}
				GlobalVariables.noOpE();
				if (isThisBookExist) {
					GlobalVariables.noOpE();
					Intent muPDFReader = new Intent(ASKPdfViewerActivity.this, ASKMuPDFActivity.class);
					muPDFReader.putExtra("bookIdStr", bookIdStr);
					muPDFReader.putExtra("nativeBookIdStr", Integer.toString(nativeBookId));
					muPDFReader.putExtra("bookFileNameWithoutExt", bookFileNameOnly);
					muPDFReader.putExtra("packNumStr", packNumStr);
					muPDFReader.putExtra("bookFolderPath", bookFolder);

					// Built from bookId minus bookIdOffset, the same base as the local file names,
					// and followed by "_" so the reader can form other pack names by appending a
					// number.
					String pattern = NumberPadder.padLeft(Integer.toString(this.bookId-bookIdOffset), 10, "0");
					muPDFReader.putExtra("bookFileNamePattern", pattern+"_");
					
					muPDFReader.putExtra("expectedNumOfPacks", expectedNumOfPacks);
					muPDFReader.putExtra("packSize", packSize);
					
					muPDFReader.putExtra("bookName", bookName);
					muPDFReader.putExtra("pageInPack", pageInPack);
					muPDFReader.putExtra("currentPage", currentPage);
					muPDFReader.putExtra("pageCount", pageCount);
					muPDFReader.putExtra("preOptKey", preOptKey);

					muPDFReader.putExtra("optKey", optKey);
					// Passed through unchanged from the intent that started this activity.
					muPDFReader.putExtra("hasStruct", getIntent().getBooleanExtra("hasStruct", false));

					muPDFReader.setAction(Intent.ACTION_VIEW);
					muPDFReader.setData(Uri.fromFile(bookFileToOpen));
					GlobalVariables.noOpD();

					// Request code 0; the reader's result is handled in onActivityResult.
					startActivityForResult(muPDFReader, 0);
					viewerLaunched = true;
				}
			}
		}
	}

	/**
	 * Asynchronous form of fetchBookInfo. It returns false without a network or when isLoading is
	 * false after checkServerValid; otherwise it starts an ApiRequestTask tagged with the book id,
	 * and the reply is handled by onHookPair.
	 */
	public final boolean requestBookDownloadStart() {
		if (!isNetworkAvailable()) return false;

		checkServerValid();

		if (GlobalVariables.isLoading == false) return false;	

		JSONObject jsonObjSend = new JSONObject();
		try {
			jsonObjSend.put("token", GlobalVariables.userProfile.label);
			jsonObjSend.put("book_id", bookId);
			jsonObjSend.put("app_id", "YOUR_APP_ID");

			jsonObjSend.toString(2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new ApiRequestTask("bookDownloadStartMeb/" + Integer.toString(bookId), "MyBook", "bookDownloadStartMeb", jsonObjSend, this, false)
		.execute("https://www.bookstore.example/private/store/api/released/index.php");

		return true;
	}

	/**
	 * Closes this activity with RESULT_OK and a "MYBOOKInvalidToken" message extra, leaving
	 * re-login to the activity that started it.
	 */
	protected final void returnInvalidToken() {
		GlobalVariables.noOpC();
		
		Intent returnIntent = new Intent();
		returnIntent.putExtra("message", "MYBOOKInvalidToken");
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Without a loadable profile, the page cannot be saved under a user, so the activity just
		// closes.
		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
			if (GlobalVariables.userProfile == null) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				finish();
				return;
			}
		}
		
		// A reader that returns no extras has no page to save; finishing is set first so pending
		// download callbacks stop.
		if (data == null || data.getExtras() == null) {
			finishing = true;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			finish();
			return;
		}

		// Only RESULT_CANCELED is handled; any other code with extras leaves this activity open.
		switch (resultCode) {
		case Activity.RESULT_CANCELED:
			// Defaults to page 0 if the reader sent no page.
			int currentPage = data.getIntExtra("currentPage", 0);
			
			// Persist current page into DB //
			SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();
			
			try {
				// The finally block closes the database even if the update throws.
				db.execSQL("UPDATE mybooks SET current_page = ? WHERE user_name = ? AND book_id = ?;",
						new Object[] { currentPage, GlobalVariables.userProfile.name, bookId });
			} finally {
				db.close();
			}
			
			finishing = true;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			finish();
			break;
		}

	}

	@SuppressLint("SimpleDateFormat") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A profile is needed for every path and query below, so if it cannot be loaded the
		// activity closes.
		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
			if (GlobalVariables.userProfile == null) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				finish();
				return;
			}
		}
		// Keeps the screen on while packs download; every path that finishes the activity clears
		// the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.mebpdfviewer);
		
		findViewById(R.id.progressbar_background);
		spinnerBar = (ProgressBar)findViewById(R.id.palette_progress_spinner);
		downloadProgressBar = (ProgressBar)findViewById(R.id.palette_progress_bar);
		spinnerBar.setVisibility(View.VISIBLE);
		downloadProgressBar.setVisibility(View.VISIBLE);
		
		optKey = null;

		bookId = getIntent().getIntExtra("bookId", 0);
		String bookIdStr = Integer.toString(bookId);

		if(GlobalVariables.databaseHelper != null) {
			SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();
			Cursor cur = db.rawQuery("SELECT * FROM mybooks WHERE user_name = ? AND book_id = ?;", new String[] { GlobalVariables.userProfile.name, bookIdStr });
			cur.moveToFirst();
			// Reads every matching row; if there are several, the last one's values win.
			while(!cur.isAfterLast() ) {
				bookName = cur.getString(cur.getColumnIndex("book_name"));

				cur.getInt(11);
				
				isSample = cur.getInt(cur.getColumnIndex("is_sample")) != 0 ? true: false;
				buyDate = cur.getString(cur.getColumnIndex("buy_date"));
				pageCount = cur.getInt(cur.getColumnIndex("page_count"));
				encOptKey = cur.getString(cur.getColumnIndex("enc_optkey"));
				currentPage = cur.getInt(cur.getColumnIndex("current_page"));
				packSize = cur.getInt(cur.getColumnIndex("pack_size"));
				bookIdOffset = cur.getInt(cur.getColumnIndex("book_id_offset"));
				invertReadDirection = cur.getInt(cur.getColumnIndex("invert_read_direction")) != 0? true : false;
				
				// In case of pack size is damaged
				if (packSize <= 0) packSize = 1;
				
				cur.moveToNext();
			}
			// Native bookId may differ from the local one by the stored offset
			cur.close();
			db.close();
			nativeBookId = bookId - bookIdOffset;

			// Example: currentPage 23 with packSize 10 gives pack 2, page 3 within it.
			if(currentPage == 0) {
				packNum = 0;
				pageInPack = 0;
			} else {
				packNum = (int)(currentPage / packSize);
				pageInPack = currentPage % packSize;
			}
			String packNumStr = Integer.toString(packNum);
			
			File bookPath = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name);
			if (!bookPath.isDirectory()) {
				bookPath.mkdirs();
			}

			// bookIdPadded names remote packs and bookFileBase names local ones; see the offset
			// above.
			bookIdPadded = NumberPadder.padLeft(bookIdStr, 10, "0");
			bookFileBase = NumberPadder.padLeft(Integer.toString(nativeBookId), 10, "0");
			this.bookIdStr = bookIdStr;
			File bookFolder = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + this.bookIdStr);
			if (!bookFolder.isDirectory()) {
				bookFolder.mkdirs();
			}
			bookFileName = bookFileBase + "_" + packNumStr + ".meb";
			bookFile = new File(bookFolder, bookFileName);

			String bfd = StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator + this.bookIdStr;
			int numberOfPacks = 0;
			numberOfPacks = findFiles(bookFolder, new BookPackFilter(), false).size();
			int expectedNumOfPacks = (int)(pageCount / packSize);
			expectedNumOfPacks = (pageCount % packSize > 0 )? expectedNumOfPacks + 1 : expectedNumOfPacks;
			// Missing packs with a network show the download prompt on the UI thread; offline, the
			// viewer opens whatever packs are already present.
			if(numberOfPacks < expectedNumOfPacks){
				if (this.isNetworkAvailable()) {
					runOnUiThread(new ShowDownloadPromptRunnable(this));
				} else {
					openBookViewer();
				}
			} else {
				openBookViewer();
			}
			
			finishing = false;
			
			// Marks the book as opened, clearing its new and new-edition flags and storing the
			// current time as text.
			String todayDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
			db = GlobalVariables.databaseHelper.getWritableDatabase();
			db.execSQL("UPDATE mybooks SET has_new_edition = 0, is_new = 0, last_open_date  = ? WHERE user_name = ? AND book_id = ?;",
					new Object[] { todayDate, GlobalVariables.userProfile.name, bookId });
			db.close();
			
		} else {
			// Without a database helper, the book row cannot be read, so the activity closes.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			finish();
			return; 
		}
	}

	@Override
	protected void onPause() {
		// Set before super so any openBookViewer call from here on is deferred.
		isPaused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isPaused = false;
		super.onResume();
		// Replays a launch that was requested while paused, clearing the flag first so it runs
		// once.
		if (openViewerPending) {
			openViewerPending = false;
			openBookViewer();
		}
	}
}
