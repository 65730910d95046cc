/*
 * Holds app-wide static state (the signed-in user's profile, the database helper, and the book and
 * sample ids on that user's shelf), along with file, unit and device helpers. loadUserProfile must
 * run first, because it creates userProfile and databaseHelper, fills the profile from the users
 * table, decrypts any stored sign-in token and sets isTempUser. loadShelfIds then reads that
 * user's rows from mybooks into two id lists, which isBookOnShelf and isSampleOnShelf search. Each
 * database method opens its own handle and closes it before returning.
 */
package com.belroto.meb;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import unnamed.BookCipher;
import unnamed.BookCollection;
import unnamed.BookListParams;
import unnamed.MediaObject;
import unnamed.UserDatabaseHelper;

@SuppressWarnings({"unchecked", "rawtypes"})
public class GlobalVariables extends Application {

    // Selects the store flavour's tabs and screens; this build is the "ASK" one.
    public static String BOOKSTORE_SITE = "ASK";

    // Created once by loadUserProfile; its generic fields carry the users-table columns, as mapped
    // there.
    public static BookListParams userProfile;
    // Set by loadUserProfile and used by loadShelfIds, so loadShelfIds throws if called before any
    // profile load.
    public static UserDatabaseHelper databaseHelper;

    public static MainTabViewActivity mainTabActivity;
    public static UUID deviceUuid;

    // Set by loadUserProfile to true only when the user name starts with mebuser-.
    public static boolean isTempUser = false;
    public static boolean isLoading = false;

    public static boolean isEnabled = true;
    public static boolean isSyncEnabled = true;

    // Filled only by loadShelfIds; contains(int) autoboxes the id to Integer, so matching is by
    // value.
    private static ArrayList shelfBookIds = new ArrayList<Integer>();
    private static ArrayList shelfSampleIds = new ArrayList<Integer>();
    public static BookCollection userSession;
    public static MediaObject readerState = null;

    // Answers from the list cached by the last loadShelfIds call, not from the database, so it
    // goes stale until that method runs again.
    public static boolean isBookOnShelf(int id) {
        String str = "shelfBookIDList.size " + shelfBookIds.size();

        return shelfBookIds.contains(id);
    }

    public static boolean isSampleOnShelf(int id) {
        String str = "shelfSampleIDList.size " + shelfBookIds.size();

        return shelfSampleIds.contains(id);
    }

    // Rebuilds both id lists for the current userProfile.name; rows with is_sample 0 go to the
    // book list and rows with is_sample 1 to the sample list.
    public static void loadShelfIds() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        String args = userProfile.name;
        // A null name is queried as an empty string, so rows stored without a user name still
        // match.
        if (args == null) args = "";
        Cursor c = db.rawQuery("SELECT * FROM mybooks WHERE user_name = ? and is_sample = 0", new String[] {args});
        c.moveToFirst();
        // The list is cleared and reused rather than replaced, so old ids never mix with new ones.
        if (shelfBookIds == null)
            shelfBookIds = new ArrayList<Integer>();
        else
            shelfBookIds.clear();

        while (!c.isAfterLast()) {
            int i = c.getInt(c.getColumnIndex("book_id"));
            shelfBookIds.add(i);
            c.moveToNext();
        }
        c.close();

        c = db.rawQuery("SELECT * FROM mybooks WHERE user_name = ? and is_sample = 1", new String[] {args});
        c.moveToFirst();
        if (shelfSampleIds == null) {
            shelfSampleIds = new ArrayList<Integer>();
        } else {
            shelfSampleIds.clear();
        }
        while (!c.isAfterLast()) {
            int i = c.getInt(c.getColumnIndex("book_id"));
            shelfSampleIds.add(i);
            c.moveToNext();
        }
        c.close();
        db.close();
    }

    // Runs its body only while userProfile is null, so the database is prepared and the profile
    // read at most once per process. Later calls do nothing, whatever activity is passed.
    public static void loadUserProfile(Context currentActivity) {
        String userIdStr = null, tokenStr = null, decodedUserIdStr;
        BookListParams tempUserProfile;
        Cursor c;
        SQLiteDatabase db;
        String str;

        str = "\t\t\tloadUserProfile " + currentActivity.getClass();

        if (userProfile == null) {
            tempUserProfile = new BookListParams();
            userSession = new BookCollection();
            userProfile = tempUserProfile;
            // prepareDatabase must succeed before openDatabase; an IOException there becomes a
            // fatal Error.
            databaseHelper = new UserDatabaseHelper(currentActivity);
            try {
                databaseHelper.prepareDatabase();
            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }

            try {
                databaseHelper.openDatabase();
            } catch (SQLException sqle) {
                throw sqle;
            }
            db = databaseHelper.getReadableDatabase();
            c = db.rawQuery("SELECT * FROM users", null);
            if (c.moveToFirst()) {
                str = "rows = " + c.getCount();
                for (int i = 0; i < c.getCount(); i++) {
                    tokenStr = c.getString(c.getColumnIndex("enc_token"));
                    // Rows with a null or empty token are skipped, so the first row holding a
                    // token decides the profile and the loop stops there.
                    if (tokenStr != null && tokenStr.length() != 0) {
                        userIdStr = c.getString(c.getColumnIndex("enc_user_id"));
                        str = "encoded userIdStr = " + userIdStr;
                        if (userIdStr != null) {
                            byte[] userIdByte = Base64.decode(userIdStr, Base64.DEFAULT);
                            decodedUserIdStr = new String(userIdByte);
                            str = "decoded userIdStr = " + decodedUserIdStr;
                            // The user id is stored Base64-encoded and is decoded with the
                            // platform default charset before being kept.
                            userProfile.id = decodedUserIdStr;
                            userProfile.name = c.getString(c.getColumnIndex("user_name"));
                            userProfile.description = c.getString(c.getColumnIndex("firstname"));
                            userProfile.category = c.getString(c.getColumnIndex("lastname"));
                            userProfile.page = c.getInt(c.getColumnIndex("gender"));
                            userProfile.author = c.getString(c.getColumnIndex("birthday"));
                            userProfile.count = c.getInt(c.getColumnIndex("mybooks_version"));
                            userProfile.url = c.getString(c.getColumnIndex("email"));
                            // Out-of-range values fall back to a default. For example,
                            // useRightHand 5 becomes 1, and orientation 3 becomes 0 on the next
                            // lines.
                            userProfile.quantity = (c.getInt(c.getColumnIndex("useRightHand")) == 0 || c.getInt(c.getColumnIndex("useRightHand")) == 1) ? c.getInt(c.getColumnIndex("useRightHand")) : 1;
                            // orientLock is read but not stored
                            if (c.getInt(c.getColumnIndex("orientLock")) == 0 || c.getInt(c.getColumnIndex("orientLock")) == 1) {
                                c.getInt(c.getColumnIndex("orientLock"));
                            }
                            userProfile.start = (c.getInt(c.getColumnIndex("orientation")) >= 0 && c.getInt(c.getColumnIndex("orientation")) <= 2) ? c.getInt(c.getColumnIndex("orientation")) : 0;
                            // The stored colorMode is kept whole if it contains normal, night or
                            // sepia anywhere, so night_blue stays as night_blue; anything else
                            // becomes normal.
                            userProfile.mode = (c.getString(c.getColumnIndex("colorMode")).contains("normal") || c.getString(c.getColumnIndex("colorMode")).contains("night") || c.getString(c.getColumnIndex("colorMode")).contains("sepia")) ? c.getString(c.getColumnIndex("colorMode")) : "normal";
                            // Any value other than 1 counts as not shown.
                            userProfile.total = (c.getInt(c.getColumnIndex("rate_app_shown")) == 1) ? 1 : 0;
                            userProfile.selected = c.getInt(c.getColumnIndex("bundleType"));
                            str = "bundleType: " + userProfile.selected;
                            int showAsList = c.getInt(c.getColumnIndex("show_as_list"));
                            str = "loaduserprofile show_as_list: '" + showAsList + "'";
                            if (showAsList == 1) {
                                userProfile.enabled = true;
                            } else {
                                if (showAsList == 0) {
                                    userProfile.enabled = false;
                                } else {
                                    // show_as_list 1 or 0 is taken directly. For any other value
                                    // the two constant strings never match, so enabled ends true.
                                    if ("NIP".equals("ASK")) {
                                        userProfile.enabled = false;
                                    } else {
                                        userProfile.enabled = true;
                                    }
                                }
                            }
                            userProfile.setNote(c.getString(c.getColumnIndex("device_token")));
                            break;
                        } else {
                            // A row with a token but no user id has its token blanked in the
                            // database. The handles are then reopened so that the closes after the
                            // loop act on live objects.
                            String rowUserName = c.getString(c.getColumnIndex("user_name"));
                            db.close();
                            c.close();
                            db = databaseHelper.getWritableDatabase();
                            db.execSQL("UPDATE users SET enc_token = \"\" WHERE user_name = ?;", new Object[] {rowUserName});
                            db.close();
                            db = databaseHelper.getReadableDatabase();
                            c = db.rawQuery("SELECT * FROM users", null);
                            // no auto sign-in without a user id
                            tokenStr = null;
                            break;
                        }
                    }

                    c.moveToNext();
                }
            }
            db.close();
            c.close();
            // Auto sign-in only goes ahead when a token survived the loop; the device UUID is
            // computed only on this path.
            if (tokenStr != null && tokenStr.length() > 0) {
                deviceUuid = generateDeviceUuid(currentActivity);
                String decryptedToken = BookCipher.decrypt(tokenStr);
                if (decryptedToken != null) {
                    str = "token for auto-sign in = " + decryptedToken;

                    userProfile.label = decryptedToken;
                } else {
                    // A token that fails to decrypt is wiped for this user, so the next launch
                    // does not retry it.
                    db = databaseHelper.getWritableDatabase();
                    db.execSQL("UPDATE users SET enc_token = \"\" WHERE user_name = ?;", new Object[] {userProfile.name});
                    db.close();
                }
            }
            if (userProfile.name != null && userProfile.name.startsWith("mebuser-")) {
                isTempUser = true;
            } else {
                isTempUser = false;
            }
        }
    }

    // FileWriter without an append flag overwrites the file. The finally block closes the writer
    // even when writing fails, and any IOException is only printed.
    public static void writeStringToFile(StringBuilder responseContent, String filePath) {
        String str;
        str = "try to write file into " + filePath;

        try {
            String msgContent = responseContent.toString();
            BufferedWriter output = new BufferedWriter(new FileWriter(filePath));
            try {
                output.write(msgContent);
                output.flush();
            } finally {
                output.close();
            }
            str = "write file " + filePath + " success.";
        } catch (IOException e) {
            System.out.println("Exception ");
        }
    }

    // Closes c if there is one; a failure to close is only printed.
    public static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Logging calls, stripped from this build: each does nothing.
    public static void logDebug() {
    }

    public static void logInfo() {
    }

    public static void logVerbose() {
    }

    public static void logWarn() {
    }

    public static void logWarning() {
    }

    public static void logError() {
    }

    public static void logTrace() {
    }

    public static void logRequest() {
    }

    public static void trace() {
    }

    public static void traceDebug() {
    }

    public static void traceVerbose() {
    }

    public static void traceLog() {
    }

    public static void traceSelection() {
    }

    public static void traceMissingRowGroup() {
    }

    public static void debugLog() {
    }

    public static void noOp() {
    }

    public static void noOpLog() {
    }

    public static void noOpA() {
    }

    public static void noOpB() {
    }

    public static void noOpC() {
    }

    public static void noOpD() {
    }

    public static void noOpE() {
    }

    // Deletes the contents depth first and then the path itself, returning only whether that last
    // delete worked; failures on children are ignored.
    public static boolean deleteRecursively(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            // listFiles returns null for a plain file or an unreadable directory. Here that
            // returns true at once and deletes nothing.
            if (files == null) return true;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }

        // A path that does not exist reaches here and yields false.
        return (path.delete());
    }

    // True for anything Double.parseDouble accepts, such as 1e3, NaN or a number with surrounding
    // spaces. A null str throws NullPointerException, which is not caught.
    public static boolean isNumeric(String str) {
        boolean isNumber = false;
        try {
            Double.parseDouble(str);
            isNumber = true;
        } catch (NumberFormatException e) {
        }
        return isNumber;
    }

    // Empties the directory but keeps it, using the same child loop as deleteRecursively without
    // the final delete.
    public static void clearDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) return;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
    }

    // Walks the whole tree and deletes only files whose absolute path ends with the suffix,
    // compared case-insensitively, so .TMP matches a.tmp. Directories themselves are kept even
    // when emptied.
    public static void deleteFilesWithSuffix(File path, String suffixStr) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) return;
            String suffixString = "delete file :";
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteFilesWithSuffix(files[i], suffixStr);
                } else {
                    if (files[i].getAbsolutePath().toLowerCase().endsWith(suffixStr.toLowerCase())
                            || files[i].getAbsolutePath().toLowerCase().endsWith(suffixStr.toLowerCase() + File.separator)) {
                        suffixString = "delete file :" + files[i].getAbsolutePath();
                        files[i].delete();
                    }
                }
            }
        }
    }

    // Density is densityDpi over the 160 dpi baseline; at 480 dpi that is 3.0, so 30 px gives 10
    // dp, and dpToPx reverses it.
    public static float pxToDp(float px, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return px / density;
    }

    public static float dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return dp * density;
    }

    // The UUID's high 64 bits come from the hash of the Android id and its low bits from the hash
    // of the device id, so both inputs must stay the same for the value to repeat.
    public static UUID generateDeviceUuid(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // When the telephony id is null, the Wi-Fi MAC address is used in its place.
        String deviceId = tm.getDeviceId();
        if (deviceId == null) {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            deviceId = wifiInfo.getMacAddress();
        }

        assert(deviceId != null);

        String androidIdStr = androidId;
        // With no Android id, the device id plus meb stands in, so both halves derive from the
        // same source.
        if (androidId == null && deviceId != null) {
            androidIdStr = deviceId + "meb";
        }

        return new UUID(androidIdStr.hashCode(), deviceId.hashCode());
    }

    // Below API 11 it always answers false; at API 11 and 12 it always answers true; from API 13
    // it depends on the screen size bucket.
    public static boolean isTabletScreen(Context context) {
        boolean xlarge;
        boolean large;

        if (Build.VERSION.SDK_INT >= 11) { // honeycomb
            // API levels 11 and 12 always count as tablets
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < 13) {
                return true;
            }
            // otherwise test screen size: large or xlarge counts as a tablet
            large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
            xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
            if (large || xlarge) {
                return true;
            }
        }
        return false;
    }

}
