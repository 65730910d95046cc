/*
 * Opens one purchased book: it reads the book's row from the local mybooks table, recovers the
 * plain opt key by decrypting the stored one with the device id, and hands the book file and keys
 * to EpubReaderActivity. If the book's folder holds fewer pack files than pageCount and packSize
 * require, and the network is up, a BookDownloadRunnable is run first. Server replies and file
 * downloads come back through the onHook callbacks, keyed "bookDownloadStartMeb/<id>" or
 * "downloadBookByUrl/<pack>". Those callbacks refresh the key, start further downloads or open the
 * reader. The readerLaunched, readerClosed, downloadInProgress and openReaderPending flags keep
 * the reader from being started twice or while paused.
 */
package com.belroto.meb;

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

import com.belroto.meb.epub.EpubReaderActivity;
import com.twmacinta.util.MD5;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BookCipher;
import unnamed.BookPackFilter;
import unnamed.BookFileFilter;
import unnamed.ApiRequestTask;
import unnamed.BookDownloadRunnable;
import unnamed.StoragePaths;
import unnamed.FileDownloadTask;
import unnamed.NumberPadder;

public class ASKEpubViewerActivity extends ASKActivity {
	/**
	 * Book id from the launching intent's "bookId" extra; it is used in every query and in the
	 * download-start key.
	 */
	private int bookId;
    /**
     * Read from the book_id_offset column and passed to the reader unchanged.
     */
    private int bookIdOffset;
    private String buyDate;
    private String downloadDate;
    private String lastOpenDate;
    private String localBuyDate;
    /**
     * Last page read, from the current_page column; it splits into packNum and pageInPack by
     * packSize.
     */
    private int currentPage;
    private String bookName;
    private String authorName;
    /**
     * Total pages; set from the database, then overwritten by page_count from any successful
     * server reply.
     */
    private int pageCount;
    /**
     * Decimal text of bookId, used as the book's subfolder name under the user's folder.
     */
    private String bookIdStr;
    /**
     * Server opt key joined with the user name and id, encrypted with the device UUID; this is the
     * form written to the enc_optkey column.
     */
    private String encOptKey;
    /**
     * MD5 result from computePreOptKey, sent to the reader beside optKey.
     */
    private String preOptKey;
    private boolean isSample = false; 
    /**
     * Pages per pack, from pack_size; forced to at least 1 so the pack divisions cannot divide by
     * zero.
     */
    private int packSize;
    /**
     * Index of the pack holding currentPage; a finished download of this pack opens the reader.
     */
    private int packNum;
    private int pageInPack;
    /**
     * True from starting a file download until onHookPair or onHookMessage reports back; while
     * true, downloadMissingPacks starts nothing.
     */
    private boolean downloadInProgress = false;
    /**
     * Set when the reader returns RESULT_CANCELED; after that no download or reader launch is
     * begun.
     */
    private boolean readerClosed;
    /**
     * Set only after startActivityForResult succeeds, so later callbacks do not open a second
     * reader.
     */
    private boolean readerLaunched = false;
    /**
     * Set when openReader is called while paused; onResume clears it and calls openReader again.
     */
    private boolean openReaderPending = false;
    private ProgressBar downloadProgressBar;
    private ProgressBar loadingBar;
    private File bookFile;
    /**
     * Plain opt key after the user name and id are stripped from the decrypted value.
     */
    private String optKey;
    /**
     * Result of NumberPadder.padLeft on the book id; with ".mpub" it names the book file, and with
     * "_" it is the reader's file name pattern.
     */
    private String bookFileBaseName;
    /**
     * Download folder URL from the server's book_path; the file name is appended to it directly,
     * with no separator added.
     */
    private String bookFolderUrl;
    private String bookFileName;

    public ASKEpubViewerActivity() {
        Environment.getExternalStorageDirectory();
        readerClosed = false;
        bookIdOffset = 0;
    }

    /**
     * The isPaused flag is what openReader checks before starting another activity.
     */
    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        // The flag is cleared before any deferred launch runs, otherwise openReader would only
        // defer itself again.
        isPaused = false;
        super.onResume();
        if (openReaderPending) {
            openReaderPending = false;
            openReader();
        }
    }

	/**
	 * MD5 of the hashed device id, the user secret, the book id, the sample flag and the given number.
	 */
	private String computePreOptKey(String bookIdStr, boolean isSample, String number) {
	    // The device UUID text is hashed first, so the raw id never enters the combined string; an
	    // encoding failure is only printed and the hash still runs.
	    MD5 md = new MD5();
        try {
            md.Update(GlobalVariables.deviceUuid.toString(), null);
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        String encDeviceId = md.asHex();
        String msg1 = "encDeviceId = " + encDeviceId;
        String userSecret = GlobalVariables.userProfile.id.toString();
        String isSampleStr = Integer.toString(isSample ? 1 : 0);
        String msg2 = "isSampleStr = " + isSampleStr;
        // Order of the parts matters for the hash: hashed device id, user id, book id, then "1" or
        // "0" for the sample flag, then the number, which callers pass as pageCount.
        String sumStr = encDeviceId + userSecret + bookIdStr + isSampleStr + number;
        String msg3 = "sum preOptKey string BEFORE MD5 = " + sumStr;
        MD5 md1 = new MD5();
        try {
            md1.Update(sumStr, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String preOptKey = md1.asHex();
        String msg4 = "preOptKey = " + preOptKey;
        return preOptKey;
	}
	
	
	/**
	 * Makes a blocking request for the book's page count, opt key and folder URL, unlike
	 * requestBookDownloadStart, which answers later through onHookPair. Nothing happens without a
	 * network or when GlobalVariables.isLoading is false after checkServerValid.
	 */
	private void fetchBookInfo() {
        if(isNetworkAvailable()) {
            checkServerValid();
            if(GlobalVariables.isLoading) {
                JSONObject jsonObjSend = new JSONObject();
                try {
                    jsonObjSend.put("token", GlobalVariables.userProfile.label);
                    jsonObjSend.put("book_id", bookId);
                    jsonObjSend.put("app_id", "TMB");
                    String msg5 = jsonObjSend.toString(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                GlobalVariables.noOpC();
                // The response is parsed at once, so the calling thread waits for the server here.
                String response = postRequest("https://www.bookstore.example/private/store/api/released/index.php", "MyBook", "bookDownloadStartMeb", jsonObjSend, 4000);
                
                JSONObject jsonObjRecv;
                try {
                    GlobalVariables.noOpC();
                    
                    // A parse failure or missing field lands in the catch below and leaves every
                    // field as it was.
                    jsonObjRecv = new JSONObject(response);
                    String msg10 = "jsonObjRecv = " + jsonObjRecv.toString();

                    JSONObject statusObject = jsonObjRecv.getJSONObject("status");
                    String serverErrorMessage = statusObject.getString("message");
                    boolean success = (Boolean) statusObject.get("success");

                    // On success the three fields are replaced and the opt key is stored
                    // encrypted, so a later start can decrypt it without the server.
                    if(success == true) {
                        this.pageCount = jsonObjRecv.getInt("page_count");
                        this.optKey = jsonObjRecv.getString("opt_key");
                        this.bookFolderUrl = jsonObjRecv.getString("book_path");
                        // The user name and id are prefixed before encryption; openReader and
                        // onCreate remove exactly this prefix after decrypting.
                        String sumStr = GlobalVariables.userProfile.name + GlobalVariables.userProfile.id + this.optKey;
                        String deviceKey = GlobalVariables.deviceUuid.toString();
                        String encOptKey = null;
                        try {
                            encOptKey = BookCipher.encrypt(deviceKey, sumStr);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        this.encOptKey = encOptKey;
                        GlobalVariables.databaseHelper.getReadableDatabase();
                        SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();
                        // Only the integers pageCount and bookId are joined into the SQL; the key
                        // and user name are bound as arguments.
                        db.execSQL("UPDATE mybooks SET page_count = " + this.pageCount + ", enc_optkey = ? WHERE user_name = ? AND book_id = " + bookId + ";",
                                new Object[] {encOptKey, GlobalVariables.userProfile.name});
                        db.close();
                    } else {
                        GlobalVariables.noOpC();
                        
                        // Only an invalid token gets a dialog; any other failure message is
                        // dropped silently.
                        if("MYBOOKInvalidToken".equals(serverErrorMessage)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ASKEpubViewerActivity.this);
                            builder.setTitle("Connection Error");
                            builder.setIcon(R.drawable.ic_dialog_alert);
                            
                            String msg = "User's connect lost,please login again.\n\n" +
                                    " " +
                                    "\u0e01\u0e32\u0e23\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e02\u0e31\u0e14\u0e02\u0e49\u0e2d\u0e07 \u0e01\u0e23\u0e38\u0e13\u0e32 login \u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
                            
                            builder.setMessage(msg);
                            builder.setPositiveButton("Ok", 
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            returnToLoginWithInvalidToken();
                                        }
                                    });
                            builder.show();
                        }
                    }
                } catch (JSONException e) {
                    GlobalVariables.noOpD();
                    e.printStackTrace();
                }
                
            }
        }
    }
	
	
	/**
	 * Checks for the book file, starts a download when it is missing, and returns true when a
	 * download was started or is already running, or when the reader is closed. A false result
	 * tells onHookPair that nothing is pending.
	 */
	private boolean downloadMissingPacks() {
        if (downloadInProgress || readerClosed) {
            return true;
        }
        
        // Rounds up: pageCount 25 and packSize 10 give 2 + 1 = 3 packs; 20 and 10 give exactly 2.
        int expectedNumOfPacks = pageCount/packSize + (pageCount % packSize > 0 ? 1 : 0); 
        Boolean allPreviousFilesExist = true;
        int missingPackNum = 0;
        
        // Path layout is tmbDir, user name, book id folder, then bookFileBaseName plus ".mpub".
        String expectedFilePath = StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator
        + bookIdStr
        + "/" + bookFileBaseName  + ".mpub";
        File fileExists = new File(expectedFilePath);
        allPreviousFilesExist = fileExists.exists() ? true : false;
        if (allPreviousFilesExist) {
            // The division inside Math.ceil is integer division, so the bound is (pageCount - 1) /
            // packSize: 25 pages at packSize 10 gives 2, and i runs 0 to 2.
            for (int i = (currentPage/packSize); i <= Math.ceil((pageCount - 1) / packSize) ; i++ ) {
                expectedFilePath = StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator
                + bookIdStr
                + "/" + bookFileBaseName + ".mpub";
                fileExists = new File(expectedFilePath);
                allPreviousFilesExist = fileExists.exists() ? true : false;
                if (!allPreviousFilesExist) {
                    missingPackNum = i;
                    break;
                } else {
                }
            }
            if (allPreviousFilesExist) {
                // The same check runs from pack 0, so a gap before the current pack is also found.
                for (int i = 0; i <= Math.ceil((pageCount - 1) / packSize) ; i++ ) {
                    expectedFilePath = StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator
                    + bookIdStr
                    + "/" + bookFileBaseName + ".mpub";
                    fileExists = new File(expectedFilePath);
                    allPreviousFilesExist = fileExists.exists() ? true : false;
                    if (!allPreviousFilesExist) {
                        missingPackNum = i;
                        break;
                    } else {
                    }
                }
            }
            
            if(allPreviousFilesExist) {
                // Third pass over 0 to expectedNumOfPacks - 1; missingPackNum keeps the index
                // where the first miss was found.
                for (int i = 0; i < expectedNumOfPacks ; i ++ ) {
                    expectedFilePath = StoragePaths.tmbDir +  GlobalVariables.userProfile.name + File.separator
                    + bookIdStr
                    + "/" + bookFileBaseName + ".mpub";
                    fileExists = new File(expectedFilePath);
                    allPreviousFilesExist = fileExists.exists() ? true : false;
                    if (!allPreviousFilesExist) {
                        missingPackNum = i;
                        break;
                    } else {
                    }
                }
            }
            
        }
            
        // When anything is missing and the folder URL is unknown, a blocking fetch fills
        // bookFolderUrl before the URL is built.
        if (!allPreviousFilesExist) {
            if (this.bookFolderUrl == null || this.bookFolderUrl.isEmpty()) {
                fetchBookInfo();
            }
            
            // The flag is set before the task starts, so a callback arriving meanwhile cannot
            // start a second download.
            downloadInProgress = true;
            
            if (!readerClosed) {
                String bookFileName = bookFileBaseName + ".mpub";
                // bookFolderUrl must end with a separator, since the file name is simply appended.
                String bookUrl = this.bookFolderUrl + bookFileName;
                String bookFilePath = StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator
                + this.bookIdStr + "/" + bookFileName;
                File bookFolder = new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator
                + this.bookIdStr);
                // A plain file sitting at the folder path is deleted so mkdirs can create the
                // directory.
                if (!bookFolder.isDirectory()) {
                    if (bookFolder.exists()) 
                        bookFolder.delete();
                    bookFolder.mkdirs();
                }
                /* 
                 * Download the book file by URL.
                 */
                new FileDownloadTask("downloadBookByUrl" + "/" + Integer.toString(missingPackNum), bookFilePath, this).execute(bookUrl);
            }
        }
        // The download key carries missingPackNum, e.g. "downloadBookByUrl/0", which onHookPair
        // compares with packNum.
        return !allPreviousFilesExist;
    }

    /**
     * Receives a finished task's key and result. Download keys lead to more downloads or opening
     * the reader; other keys carry a JSON reply with a status object.
     */
    @Override
    public final void onHookPair(String key, String res) {
        // The profile is reloaded if it was lost while a task ran, since every path below reads
        // its name.
        if (GlobalVariables.userProfile == null) {
           GlobalVariables.loadUserProfile(this);
        }
        
        // Download completion: the result text is not read, and only the key matters.
        if(key.startsWith("downloadBookByUrl")) {
            downloadInProgress = false;
            // The key must have exactly two slash-separated tokens; "downloadBookByUrl/2" gives
            // str[1] = "2", and a third token would overflow the two-slot array.
            StringTokenizer st = new StringTokenizer(key, "/");
            String[] str = new String[2];
            int i = 0;
            while(st.hasMoreElements()) {
                str[i++] = st.nextToken();
            }
            int downloadedPackNum = Integer.valueOf(str[1]);
            
            // Opens the reader as soon as the pack holding the current page has arrived, even if
            // other packs are still missing.
            if (downloadedPackNum == packNum && !readerLaunched) {
                openReader();
            } 
            
            // Counts the files BookFileFilter accepts in the book folder to compare with the
            // expected pack count.
            int numberOfPacks = findFiles(new File(StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator
                    + bookIdStr), new BookFileFilter(), false).size();
            int expectedNumOfPacks = pageCount/packSize + (pageCount % packSize > 0 ? 1 : 0);
            String msg3 = "numberOfPacks/expectedNumOfPacks = " + numberOfPacks + "/" + expectedNumOfPacks;
            // While fewer pack files exist on disk than the page count requires, any missing file
            // is downloaded. The method returns here whenever a download was started.
            if (numberOfPacks < expectedNumOfPacks) {
                /*Download missing page packs*/
                if (downloadMissingPacks()) {
                    return;
                }
            } 
            
            // Reached when all packs are counted or no download was started; readerLaunched stops
            // a second launch.
            if (!readerLaunched) {
                openReader();
            }            
            return;
        }
        
        // Starts as null and false so that a parse failure is handled like an unsuccessful reply.
        JSONObject jsonObjRecv = null;
        boolean success = false;
        String message = null;
        try {
            jsonObjRecv = new JSONObject(res);
            String msg = "jsonObjRecv = " + jsonObjRecv.toString();
            JSONObject statusObject = jsonObjRecv.getJSONObject("status");
            message = statusObject.getString("message");
            success = (Boolean) statusObject.get("success");
            String msg3 = "success = " + success;
            String msg2 = "message = " + message;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Shows the invalid-token dialog for every key except the download-start one, whose branch
        // below shows its own, so one reply never raises two dialogs.
        if(!success) {
            String title = "Connection Error";
            String msg = "Key: " + key + ", success false, massage: '" + message + "'";
            GlobalVariables.noOpC();
            String msg2 = "\"MYBOOKInvalidToken\".equals(message) = " + "MYBOOKInvalidToken".equals(message);
            GlobalVariables.noOpC();
            if("MYBOOKInvalidToken".equals(message) && !key.startsWith("bookDownloadStartMeb")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ASKEpubViewerActivity.this);
                builder.setTitle(title);
                builder.setIcon(R.drawable.ic_dialog_alert);
                
                msg = "User's connect lost,please login again.\n\n" +
                        " "+
                        "\u0e01\u0e32\u0e23\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e02\u0e31\u0e14\u0e02\u0e49\u0e2d\u0e07 \u0e01\u0e23\u0e38\u0e13\u0e32 login \u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
                
                builder.setMessage(msg);
                builder.setPositiveButton("Ok", 
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                returnToLoginWithInvalidToken();
                            }
                        });
                builder.show();                    
            }
        }

        
        // Key looks like "bookDownloadStartMeb/42"; the second part, 42, picks the row to update,
        // not the bookId field.
        if(key.startsWith("bookDownloadStartMeb")) {
            String[] stringTokens = key.split("/");
            String bookIdStrFromJSON = stringTokens[1];
            String msg2 = "bookIdStr from downloadStartMeb response = " + bookIdStrFromJSON;
            // Obtain new opt_key and page_count from JSON
            if(success) {
                try {
                    // Missing fields throw into the catch below, which skips the database write,
                    // the reader launch and the download.
                    this.pageCount = jsonObjRecv.getInt("page_count");
                    this.optKey = jsonObjRecv.getString("opt_key");
                    this.bookFolderUrl = jsonObjRecv.getString("book_path");
                    String msg5 = "bookFolderUrl from json = " + this.bookFolderUrl;
                    // Same prefixing and encryption as fetchBookInfo, so both paths store
                    // enc_optkey in one format.
                    String sumStr = GlobalVariables.userProfile.name + GlobalVariables.userProfile.id + this.optKey;
                    String msg3 = "sumStr = " + sumStr; 
                    String deviceKey = GlobalVariables.deviceUuid.toString();
                    String encOptKey = null;
                    try {
                        encOptKey = BookCipher.encrypt(deviceKey, sumStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.encOptKey = encOptKey;
                    
                    GlobalVariables.databaseHelper.getReadableDatabase();
                    SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();
                    db.execSQL("UPDATE mybooks SET page_count = " + this.pageCount + ", enc_optkey = ? WHERE user_name = ? AND book_id = " + Integer.parseInt(bookIdStrFromJSON) + ";",
                            new Object[] {encOptKey, GlobalVariables.userProfile.name});
                    db.close();
                    // Resets bookFileName to the base name plus ".mpub"; openReader reads it to
                    // derive the name passed to the reader.
                    bookFileName = bookFileBaseName   + ".mpub"; 
                    // The reader is tried first, with encOptKey already set above, so openReader
                    // need not call the server again.
                    if (!readerLaunched) {
                        openReader();
                    }
                    // Any packs still missing are then downloaded; the call does nothing if the
                    // reader was closed or a download is running.
                    downloadMissingPacks();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                if("MYBOOKInvalidToken".equals(message)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ASKEpubViewerActivity.this);
                    builder.setTitle("Connection Error");
                    builder.setIcon(R.drawable.ic_dialog_alert);
                    
                    String dialogMsg = "User's connect lost,please login again.\n\n" +
                            " " +
                            "\u0e01\u0e32\u0e23\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e02\u0e31\u0e14\u0e02\u0e49\u0e2d\u0e07 \u0e01\u0e23\u0e38\u0e13\u0e32 login \u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
                    
                    builder.setMessage(dialogMsg);
                    builder.setPositiveButton("Ok", 
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    returnToLoginWithInvalidToken();
                                }
                            });
                    builder.show();                    
                }
            }
        }
    }
    
    /**
     * A download key reaching here ends without a result, so the flag is cleared to let a later
     * call start a new download.
     */
    @Override
    public final void onHookMessage(String key) {
        if(key.startsWith("downloadBookByUrl")) {
            downloadInProgress = false;
        }
    }
    
    @Override
    public final void onHookIndex(int progIdx) {
        // Progress is read as a percentage, 0 to 100.
        downloadProgressBar.setMax(100);
        downloadProgressBar.setProgress(progIdx);
    }
    
	/**
	 * Defers the launch to onResume while the activity is paused, and never launches twice. readerLaunched is set
	 * only after the reader activity has been started.
	 */
	public final void openReader() {
	    if (isPaused) {
            GlobalVariables.noOpE();
            openReaderPending = true;
        }
	    else if (readerLaunched || readerClosed) return;
	    else {
	        // With no stored key, a blocking fetch is tried first; if it fails, encOptKey stays
	        // null and nothing is launched.
	        if (this.encOptKey == null) {
	            fetchBookInfo();
	        }
	        String bookIdValue = Integer.toString(this.bookId);
            
	        String deviceKey = GlobalVariables.deviceUuid.toString();
            // A decryption failure, thrown or null, triggers one server refresh and one more
            // attempt; a second failure returns without launching.
            if(this.encOptKey != null) {
                String optKey2;
                try {
                    optKey2 = BookCipher.decrypt(deviceKey, this.encOptKey);
                } catch (Exception e) {
                    e.printStackTrace();
                    optKey2 = null;
                }
                // Refresh the key from the server if it could not be decrypted
                if(optKey2 == null) {
                    fetchBookInfo();
                    
                    if(this.encOptKey == null)
                        return;
                    
                    try {
                        optKey2 = BookCipher.decrypt(deviceKey, this.encOptKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (optKey2 == null)
                        return;
                }                    
    
                // Removes the user name plus id prefix added before encryption, leaving the
                // server's opt key.
                optKey2 = optKey2.replace(GlobalVariables.userProfile.name + GlobalVariables.userProfile.id, "");
                this.optKey = optKey2;
                // The book id and pageCount are passed here, so preOptKey follows any page count
                // updated by the server.
                this.preOptKey = computePreOptKey(bookIdValue, this.isSample, Integer.toString(this.pageCount));

                String bookFileNameWithoutExt = bookFileName.replace(".mpub", "");
                String packNumberInString = Integer.toString(packNum);
                String bookFolderPath = StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator
                + bookIdStr;
                // Same rounding as elsewhere; it is also sent to the reader as expectedNumOfPacks.
                int expectedNumOfPacks = pageCount/packSize + (pageCount % packSize > 0 ? 1 : 0);
                File bookPathFile;
                // The launch needs the book file; when this.bookFile is missing the loop below
                // looks for the .mpub in the folder.
                boolean allPacksExist = this.bookFile.exists();
                // The loop runs expectedNumOfPacks - 1 times, so with one expected pack or fewer
                // it never runs, allPacksExist stays false and the reader is not started.
                if (!allPacksExist) {
                    bookPathFile = null;
                    for (int i = 0 ; i < expectedNumOfPacks - 1 ; i++) {
                        packNumberInString = Integer.toString(i);
                        bookFileNameWithoutExt = bookFileBaseName  + ".mpub";
                        bookFolderPath = StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator
                        + bookIdStr;
                        bookPathFile = new File(bookFolderPath, bookFileNameWithoutExt);
                        if (bookPathFile.exists()) {
                            allPacksExist = true;
                            break;
                        }
                        allPacksExist = false;
                    }
                } else {
                    bookPathFile = this.bookFile;
                }
                // Every key, date, name and position field goes into the intent, and the reader
                // works only from these extras and the data Uri.
                if (allPacksExist) {
                    Intent intent = new Intent(this, EpubReaderActivity.class);
                    intent.putExtra("bookIdStr", bookIdValue);
                    intent.putExtra("bookIdOffset", this.bookIdOffset);
                    intent.putExtra("categoryIdStr", Integer.toString(0));
                    intent.putExtra("publisherIdStr", Integer.toString(0));
                    intent.putExtra("buyDate", this.buyDate);
                    intent.putExtra("downloadDate", this.downloadDate);
                    intent.putExtra("lastOpenDate", this.lastOpenDate);
                    intent.putExtra("localBuyDate", this.localBuyDate);
                    intent.putExtra("bookFileNameWithoutExt", bookFileNameWithoutExt);
                    intent.putExtra("packNumStr", packNumberInString);
                    intent.putExtra("bookFolderPath", bookFolderPath);
                    
                    // Pattern is the base name plus "_", sent beside packSize and
                    // expectedNumOfPacks.
                    intent.putExtra("bookFileNamePattern", bookFileBaseName + "_");
                    intent.putExtra("expectedNumOfPacks", expectedNumOfPacks);
                    intent.putExtra("packSize", this.packSize);
                    
                    intent.putExtra("bookName", this.bookName);
                    intent.putExtra("authorName", this.authorName);
                    intent.putExtra("categoryName", (String) null);
                    intent.putExtra("publisherName", (String) null);
                    intent.putExtra("pageInPack", pageInPack);
                    intent.putExtra("currentPage", currentPage);
                    intent.putExtra("pageCount", pageCount);
                    intent.putExtra("preOptKey", preOptKey);
                    intent.putExtra("optKey", optKey);
                    // Full path of the .mpub file in the book folder.
                    intent.putExtra("source", bookFolderPath + "/" + bookFileNameWithoutExt + ".mpub");
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.fromFile(bookPathFile));
                    // Started for a result, so onActivityResult learns when the reader closes.
                    startActivityForResult(intent, 0);
                    readerLaunched = true;
                }
            }

	    }
	}
	
	/**
	 * Starts the asynchronous download-start request and returns true; it returns false without
	 * sending when the network is down or GlobalVariables.isLoading is false after
	 * checkServerValid.
	 */
	public final boolean requestBookDownloadStart() {
	     if (!isNetworkAvailable()) {
            return false;
        }
        checkServerValid();
        if (!GlobalVariables.isLoading) {
            return false;
        }
	    
        JSONObject jsonReq1 = new JSONObject();
        try {
            jsonReq1.put("token", GlobalVariables.userProfile.label);
            jsonReq1.put("book_id", bookId);
            jsonReq1.put("app_id","TMB");
            String msg1 = jsonReq1.toString(2);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        
        GlobalVariables.noOpC();
        // The key puts bookId after a slash, which onHookPair splits back out to choose the
        // database row.
        ApiRequestTask initActivity = new ApiRequestTask("bookDownloadStartMeb" + "/" + Integer.toString(bookId),
                 "MyBook", "bookDownloadStartMeb", jsonReq1, ASKEpubViewerActivity.this, false);
        String baseUrl = "https://www.bookstore.example/private/store/api/released/index.php";
        initActivity.execute(baseUrl);
        
        return true;
    }

    /**
     * Ends this activity with RESULT_OK and message "MYBOOKInvalidToken" in the result, for the
     * calling activity to act on.
     */
    protected final void returnToLoginWithInvalidToken() {
        GlobalVariables.noOpC();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("message", "MYBOOKInvalidToken");
        setResult(RESULT_OK, returnIntent);
        ASKEpubViewerActivity.this.finish();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled reader ends this screen too; readerClosed stops any download callback still
		// pending from starting work or a new reader.
		if (resultCode == RESULT_CANCELED) {
			readerClosed = true;
			getWindow().clearFlags(WindowManager.
					LayoutParams.FLAG_KEEP_SCREEN_ON);
			ASKEpubViewerActivity.this.finish();
		}
			
	}
	
	
	/**
	 * Loads the book row, recovers the keys, prepares the folders and then either starts downloads
	 * or opens the reader. Without a database helper it finishes at once.
	 */
	@Override
    public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
		}
		
		/*not allowed to go to sleep*/
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		
		// Both progress bars are shown until the reader activity covers this screen.
		setContentView(R.layout.myebookviewer_layout);
		loadingBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
		downloadProgressBar = (ProgressBar) findViewById(R.id.ratioProgressBar);
		loadingBar.setVisibility(View.VISIBLE);
		downloadProgressBar.setVisibility(View.VISIBLE);
		
		this.optKey = null;
	    Intent i = getIntent();
		// A missing extra gives book id 0.
		bookId = i.getIntExtra("bookId", 0);
		String bookIdValue = Integer.toString(bookId);

		/*
		* Retrieve the book data from the database.
		*/
		if (GlobalVariables.databaseHelper != null) {
		    
			SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();
			
			// The user name and book id are bound as arguments; with several matching rows, the
			// values of the last row are kept.
			Cursor cur = db.rawQuery("SELECT * FROM mybooks WHERE user_name = ? AND book_id = ?;",
					new String[] {GlobalVariables.userProfile.name, bookIdValue});
			
			// Fields keep their earlier values when the query finds no row.
			for (cur.moveToFirst(); cur.isAfterLast()==false; cur.moveToNext()) {
				bookName = cur.getString((cur.getColumnIndex("book_name")));
				authorName = cur.getString((cur.getColumnIndex("author")));
                String msg2 = "cur.getInt(11) = " + cur.getInt(11);
	            // A nonzero is_sample counts as a sample.
	            isSample = (0 == cur.getInt(cur.getColumnIndex("is_sample"))) ? false : true;
                buyDate = cur.getString(cur.getColumnIndex("buy_date"));
                downloadDate = cur.getString(cur.getColumnIndex("download_date"));
                lastOpenDate = cur.getString(cur.getColumnIndex("last_open_date"));
                localBuyDate = cur.getString(cur.getColumnIndex("local_buy_date"));
	            pageCount = cur.getInt(cur.getColumnIndex("page_count"));
	            encOptKey = cur.getString(cur.getColumnIndex("enc_optkey"));
	            currentPage = cur.getInt(cur.getColumnIndex("current_page"));
	            packSize = cur.getInt(cur.getColumnIndex("pack_size"));
	            bookIdOffset = cur.getInt(cur.getColumnIndex("book_id_offset"));
	            // This guard runs once per row read.
	            if (packSize <= 0)
	                packSize = 1;
	            // The suffix changes only the title passed to the reader.
	            if (isSample) {
                    bookName += " - sample";
                }
	        }
            cur.close();
            db.close();
            
            // The stored key is used offline; the server is asked only when none is stored.
            if(encOptKey == null) {
                fetchBookInfo();
            }
            
            String deviceKey = GlobalVariables.deviceUuid.toString();
            String optKey2;
            try {
                optKey2 = BookCipher.decrypt(deviceKey, encOptKey);
            } catch (Exception e1) {
                e1.printStackTrace();
                optKey2 = null;
            }
            // Refresh the key from the server if it could not be decrypted
            if(optKey2 == null) {
                fetchBookInfo();
                
                // If decryption still fails after the refresh, onCreate returns here: no download
                // starts, no reader opens, and last_open_date is not updated.
                if(encOptKey == null)
                    return;
                
                try {
                    optKey2 = BookCipher.decrypt(deviceKey, encOptKey);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (optKey2 == null)
                    return;
            }
    
            // Strips the user name plus id prefix, as openReader does.
            optKey2 = optKey2.replace(GlobalVariables.userProfile.name + GlobalVariables.userProfile.id, "");
            
            this.optKey = optKey2;
            
            this.preOptKey = computePreOptKey("856", this.isSample, Integer.toString(this.pageCount));
            
            // Splits the page: currentPage 23 and packSize 10 give packNum 2 and pageInPack 3.
            if (this.currentPage == 0) {
                packNum = pageInPack = 0;
            } else {
                packNum = currentPage/packSize;
                pageInPack = currentPage%packSize;
            }
            String msg4 = "this.currentPage = " + this.currentPage;
            String msg2 = "this.packSize = " + packSize;
            String msg3 = "this.packNum = " + packNum;
            String msg5 = "this.pageInPack = " + pageInPack;
            
            String bookFolderPath = StoragePaths.tmbDir + GlobalVariables.userProfile.name;
            File bookFolder = new File(bookFolderPath);
            if (!bookFolder.isDirectory()) {
                bookFolder.mkdirs();
            }
            
            // The padded id names the book file, and the plain id names the folder.
            bookFileBaseName = NumberPadder.padLeft(bookIdValue, 10, "0");
            bookIdStr = bookIdValue;
            
            bookFolderPath = StoragePaths.tmbDir + GlobalVariables.userProfile.name + File.separator
            + this.bookIdStr;
            bookFolder = new File(bookFolderPath);
            if (!bookFolder.isDirectory()) {
                bookFolder.mkdirs();
            }
            
            // bookFile is what openReader checks first to decide whether it can launch directly.
            this.bookFileName = (this.bookFileBaseName   + ".mpub"); 
            this.bookFile = new File(bookFolder, this.bookFileName);
        
            // Counts files BookPackFilter accepts; the expected count rounds up, e.g. 25 pages at
            // packSize 10 needs 3.
            int numberOfPacks = findFiles(bookFolder, new BookPackFilter(), false).size();
            int expectedNumOfPacks = pageCount/packSize + (pageCount % packSize > 0 ? 1 : 0);
            // Short on packs with a network: the download runnable is run on the UI thread.
            // Offline, the reader is tried with whatever is on disk.
            if(numberOfPacks < expectedNumOfPacks) {
                if (isNetworkAvailable()) {
                    runOnUiThread(new BookDownloadRunnable(this));
                }
                else {
                    openReader();
                }
            }
            else {
                openReader();
            }
            
            readerClosed = false;
            
            
            // The timestamp uses the device's local time in the pattern yyyy-MM-dd HH:mm:ss.
            final Calendar cal = Calendar.getInstance();
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String dateStr = sdf.format(cal.getTime());
            
            /* update the last_open_date */
            db = GlobalVariables.databaseHelper.getWritableDatabase();
            // Opening a book also clears its has_new_edition and is_new flags; the user name and
            // date are bound, and bookId is joined as an integer.
            db.execSQL("UPDATE mybooks SET has_new_edition = 0, is_new = 0, last_open_date  = ? WHERE user_name = ? AND book_id = " 
                     + bookId + ";",
                     new Object[] {dateStr, GlobalVariables.userProfile.name});
            db.close();
		}
		else {
		    // Without a database helper the screen may sleep again and the activity ends with no
		    // result set.
		    getWindow().clearFlags(WindowManager.
					LayoutParams.FLAG_KEEP_SCREEN_ON);
			finish();
		}
	}

}
