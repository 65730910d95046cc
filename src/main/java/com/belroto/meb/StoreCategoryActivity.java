/*
 * Shows one store list page, either the subcategories of a category or the root list of
 * publishers, and lets the user follow or unfollow entries. onCreate sends one page request chosen
 * by the pageCache extra. onHookPair receives every task result by its tag, fills items with
 * ViewState rows, hands them to a CategoryCellAdapter through refreshList and then fetches the
 * follow list. Rows without a local thumbnail go into bookIdQueue, and requestNextThumbnail and
 * onHookPair take turns so that only one link request runs at a time; each link is then downloaded
 * to a file and the visible rows are redrawn. followIds, filled from the follow-list response,
 * answers isInFollowList for the cells.
 */
package com.belroto.meb;

import android.content.Context;
import android.view.WindowManager;
import android.view.View;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestTask;
import unnamed.ViewState;
import unnamed.StoragePaths;
import unnamed.FileDownloadTask;
import unnamed.SearchEditorActionListener2;
import unnamed.SearchTextWatcher2;
import unnamed.CategoryItemClickListener;
import unnamed.CategoryCellAdapter;

public class StoreCategoryActivity extends ASKActivity
  implements AbsListView.OnScrollListener
{
  /**
   * Rows currently shown. After a page load this is the same list object as cachedItems, because
   * filterItems returns its source unchanged for an empty term.
   */
  private ArrayList items = null;

  private CategoryCellAdapter adapter = null;
  /**
   * Every row parsed from the page response. It is set only once the loop over the response rows
   * has finished.
   */
  private ArrayList cachedItems = null;
  /**
   * Page kind from the launching intent. Checks use contains, so "category" is tested before
   * "publisherRoot", and any other value loads nothing. It must not be null, since onCreate calls
   * contains on it.
   */
  private String pageCache;
  /**
   * Category id sent with the category request. A value of 0 makes the progress dialog attach to
   * the parent activity instead of this one.
   */
  private int pageId = 0;
  /**
   * On the publisher root page this value is sent as the publisher parameter.
   */
  private String tabSection;
  /**
   * Visible window reported by onScroll. A finished thumbnail download only causes a redraw if its
   * row lies in positions firstVisible to firstVisible + visibleCount - 1.
   */
  private int firstVisible = 0;
  private int visibleCount = 0;

  /**
   * True until refreshList first builds the adapter; later refreshes only notify it.
   */
  private boolean firstLoad = true;
  private ListView listView;
  private int loadCount;
  public EditText searchField = null;
  private LinearLayout searchBar = null;

  // Maps queue order to the ids whose thumbnail link still has to be requested
  private SortedMap bookIdQueue = null;
  /**
   * Set while a thumbnail link request is outstanding, so requestNextThumbnail sends nothing more.
   * It is cleared when the answer arrives, whether it succeeded or failed.
   */
  private boolean thumbnailBusy = false;
  /**
   * This counter only ever increments, so each new queue entry gets a larger key and the TreeMap's
   * first key is always the oldest pending id.
   */
  private int queueCounter = 0;

  /**
   * Shown by onCreate and dismissed when the page response is handled.
   */
  private ProgressDialog progressDialog = null;

  /**
   * Ids the user follows for this page's type. It stays null until the first follow-list answer,
   * so isInFollowList returns false until then.
   */
  private List followIds = null;

  public StoreCategoryActivity()
  {
    Boolean.valueOf(false);
    Environment.getExternalStorageDirectory();
  }

  /**
   * Walks the entries in ascending key order and returns the key of the first entry whose value
   * equals targetValue, or null if none matches. targetValue must not be null. Example: in {1=7,
   * 2=9}, looking for 9 gives key 2.
   */
  private static Object findKeyByValue(SortedMap sourceMap, Object targetValue) {
    Iterator it = sourceMap.entrySet().iterator();
    Map.Entry pairs;
    do
    {
      if (!it.hasNext())
        return null;
      pairs = (Map.Entry)it.next();
    }while (!targetValue.equals(pairs.getValue()));
    return pairs.getKey();
  }

  /**
   * These static accessors take the activity as a parameter and read or replace its fields
   * directly.
   */
  public static ArrayList getCachedItems(StoreCategoryActivity i) {
    return i.cachedItems;
  }

  /**
   * Keeps the rows whose label contains arg, ignoring case; every label must be non-null when arg
   * is non-empty. A null or empty arg returns source itself rather than a new list. Example: arg
   * "Sci" over labels "Science" and "Fiction" gives a new list holding only the "Science" row.
   */
  public static ArrayList filterItems(String arg, ArrayList source)
  {
    ArrayList ret = new ArrayList();

    if ((arg == null) || (arg.length() == 0) || (arg.equals(""))) {
      ret = source;
    } else {
      arg = arg.toLowerCase();
      Iterator i = source.iterator();
      while (i.hasNext()) {
        ViewState vs = (ViewState)i.next();
        String label = vs.label;
        label = label.toLowerCase();
        if (label.contains(arg)) {
          ret.add(vs);
        }
      }
    }
    return ret;
  }

  public static void setAdapter(StoreCategoryActivity i, CategoryCellAdapter its) {
    i.adapter = its;
  }

  public static void setItems(StoreCategoryActivity i, ArrayList its)
  {
    i.items = its;
  }

  public static ArrayList getItems(StoreCategoryActivity i)
  {
    return i.items;
  }

  public static ListView getListView(StoreCategoryActivity i)
  {
    return i.listView;
  }

  public static CategoryCellAdapter getAdapter(StoreCategoryActivity i) {
    return i.adapter;
  }

  /**
   * Sends the user's token with the type and id. The tag "userAddFollowList/type:...,id:..."
   * routes the answer to the userAddFollowList branch of onHookPair, which reloads the follow
   * list. A JSON error is only printed, and the request is still sent.
   */
  private void addFollow(String type, String id) {
    JSONObject jsonObj = new JSONObject();
    String token = GlobalVariables.userProfile.label;
    try {
      jsonObj.put("token", token);
      jsonObj.put("type", type);
      jsonObj.put("id", id);
      String logText = "jsonObj for userAddFollowList = " + jsonObj.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    ApiRequestTask t = new ApiRequestTask("userAddFollowList/type:" + type + ",id:" + id, "Store", "userAddFollowList", jsonObj, this, Boolean.valueOf(false));

    String url = "https://www.bookstore.example/private/api/released/index.php";
    t.execute(new String[] { url });
  }

  /**
   * Mirrors addFollow, except that its answer reloads the follow list only on success.
   */
  private void deleteFollow(String type, String id)
  {
    JSONObject jsonObj = new JSONObject();
    String token = GlobalVariables.userProfile.label;
    try {
      jsonObj.put("token", token);
      jsonObj.put("type", type);
      jsonObj.put("id", id);
      String logText = "jsonObj for userDeleteFollowList = " + jsonObj.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    ApiRequestTask t = new ApiRequestTask("userDeleteFollowList/type:" + type + ",id:" + id, "Store", "userDeleteFollowList", jsonObj, this, Boolean.valueOf(false));

    String url = "https://www.bookstore.example/private/api/released/index.php";
    t.execute(new String[] { url });
  }

  /**
   * Asks for ids only (is_detail 0). The answer rebuilds followIds in onHookPair.
   */
  private void loadFollowList() {
    JSONObject jsonObj = new JSONObject();
    String token = GlobalVariables.userProfile.label;
    try {
      jsonObj.put("token", token);
      jsonObj.put("is_detail", 0);
      String logText = "jsonObj for userGetFollowList = " + jsonObj.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    ApiRequestTask t = new ApiRequestTask("userGetFollowList", "Store", "userGetFollowList", jsonObj, this, Boolean.valueOf(false));

    String url = "https://www.bookstore.example/private/api/released/index.php";
    t.execute(new String[] { url });
  }

  /**
   * Saves a thumbnail from link into either the publisher folder or the store thumbnail folder,
   * chosen by arg's prefix. The file is named after the id with a .jpgmeb ending. With no network
   * it only shows a toast.
   */
  private void downloadImage(String arg, String link) {
    String logText = "downloadPublisherLogo : " + link;

    File file = null;
    if (isNetworkAvailable()) {
      String bookId = "";

      // arg has the form "<request>/<id>"
      int parseCount = 0;
      StringTokenizer parser = new StringTokenizer(arg, "/");
      // The array has two slots, so arg must split into no more than two tokens; the second token
      // is the id. Example: "downloadPublisherLogo/42" gives id "42" and the file small/42.jpgmeb
      // under publisherThumbnailDir.
      String[] parsedData = new String[2];

      while (parser.hasMoreElements()) {
        parsedData[parseCount] = parser.nextToken();

        parseCount++;
      }

      bookId = parsedData[1];
      String bookIdText = "pub bookId = " + bookId;
      String saveFilePath;
      // Any prefix other than downloadPublisherLogo, such as downloadCategoryLogo, goes to the
      // store thumbnails folder.
      if (arg.startsWith("downloadPublisherLogo")) {
        file = new File(StoragePaths.publisherThumbnailDir + "small/");
        saveFilePath = StoragePaths.publisherThumbnailDir + "small/" + bookId + ".jpgmeb";
      }
      else
      {
        file = new File(StoragePaths.storeThumbnailsDir + "small/");
        saveFilePath = StoragePaths.storeThumbnailsDir + "small/" + bookId + ".jpgmeb";
      }
      // The folder is created on first use; the result of mkdirs is not checked.
      if (!file.isDirectory()) {
        String dirText = "hasDirCreated = " + file.mkdirs();
      }

      // The tag matches the downloadThumbnailByUrl branch of onHookPair, which redraws the row
      // once the file is done.
      new FileDownloadTask("downloadThumbnailByUrl/" + bookId, saveFilePath, this).execute(new String[] { link });
    }
    else if ("GLOBEX".equals("ACME")) {
      super.showToast("Internet connection appears to be offline \n" + "ไม่สามารถเชื่อมต่ออินเทอร์เน็ตได้");
    } else {
      super.showToast("No internet connection. Cannot load website");
    }
  }

  // Requests the thumbnail link for the first queued id; only one request runs at a time
  private void requestNextThumbnail() {
    // An empty queue ends the chain: nothing is sent, and thumbnailBusy keeps its current value.
    if (!this.bookIdQueue.isEmpty())
    {
      // Publisher pages ask for a logo link by user_id_publisher; other pages ask for a book cover
      // link by book_id. Both tags end in "/<id>", so the answer can be matched back to its queue
      // entry.
      if (this.pageCache.contains("publisherRoot")) {
        Integer key = (Integer)this.bookIdQueue.firstKey();
        int bookId = ((Integer)this.bookIdQueue.get(key)).intValue();
        String logText = "getPublisherThumbnailLink : " + bookId;
        // The busy check comes after peeking at the queue, so a second call while a request is out
        // returns with no side effects. The entry is removed when its answer arrives.
        if (this.thumbnailBusy == true)
          return;
        this.thumbnailBusy = true;
        JSONObject jsonObj = new JSONObject();
        try {
          jsonObj.put("size", "small");
          jsonObj.put("user_id_publisher", bookId);
        } catch (JSONException e2) {
          e2.printStackTrace();
        }
        ApiRequestTask t = new ApiRequestTask("downloadPublisherLogoLink/" + bookId, "Store", "downloadPublisherLogoLink", jsonObj, this, Boolean.valueOf(false));

        String url = "https://www.bookstore.example/private/api/released/index.php";
        t.execute(new String[] { url });
      } else {
        Integer key = (Integer)this.bookIdQueue.firstKey();
        int bookId = ((Integer)this.bookIdQueue.get(key)).intValue();
        String logText = "getBookThumbnailLink bookid : " + bookId;
        if (this.thumbnailBusy == true)
          return;
        this.thumbnailBusy = true;

        JSONObject jsonObj = new JSONObject();
        try {
          jsonObj.put("size", "small");
          jsonObj.put("book_id", bookId);
          Log.i("StoreCategoryActivity", jsonObj.toString(2));
        } catch (JSONException e2) {
          e2.printStackTrace();
        }
        ApiRequestTask t = new ApiRequestTask("getBookThumbnailLink/" + bookId, "MyBook", "getBookThumbnailLink", jsonObj, this, Boolean.valueOf(false));

        String url = "https://www.bookstore.example/private/api/released/index.php";
        t.execute(new String[] { url });
      }
    }
  }

  @Override
  public void onCreate(Bundle param) {
    super.onCreate(param);
    // The profile token is read later to build the request parameters, so the profile is loaded
    // first if it is absent.
    if (GlobalVariables.userProfile == null) {
      GlobalVariables.loadUserProfile(this);
    }

    if (GlobalVariables.isTabletScreen(this))
      super.setContentView(R.layout.storebooklayouttablet);
    else {
      super.setContentView(R.layout.storebooklayout);
    }

    if (("Initech".equalsIgnoreCase("Contoso Plus")) || ("GLOBEX".equalsIgnoreCase("ACME")))
    {
      this.searchField = ((EditText)super.findViewById(R.id.searchCategoryEditText));

      getApplicationContext();
      InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);
      super.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

      this.searchField.setOnEditorActionListener(new SearchEditorActionListener2(this));
      this.searchField.addTextChangedListener(new SearchTextWatcher2(this));
      this.searchField.setVisibility(View.VISIBLE);

      this.searchBar = ((LinearLayout)super.findViewById(R.id.searchCategoryLayout));
      this.searchBar.setVisibility(View.VISIBLE);
    }

    // The activity listens to its own list's scroll events to know which rows are visible.
    this.listView = ((ListView)super.findViewById(R.id.bookStoreListView));
    this.listView.setBackgroundResource(R.drawable.list_selector_normal);
    this.listView.setOnScrollListener(this);

    Toast msg = Toast.makeText(this, "", 0);
    super.registerForContextMenu(this.listView);

    Activity parentActivity = getParent();

    String ver = "";
    try
    {
      ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e3) {
      e3.printStackTrace();
    }
    String appParam = "token=" + GlobalVariables.userProfile.label + "&" + "app_id=" + "YOUR_APP_ID" + "&" + "app_platform=" + "AND" + "&" + "app_ver=" + ver;

    Intent intent = getIntent();

    // The launching intent must carry pageCache. pageId defaults to 0 when it is absent.
    this.pageId = intent.getIntExtra("pageId", 0);
    this.pageCache = intent.getStringExtra("pageCache");
    intent.getStringExtra("pageName");
    this.tabSection = intent.getStringExtra("tabSection");
    this.items = new ArrayList();

    // The queue must exist before any response arrives, because onHookPair and
    // requestNextThumbnail read it without a null check.
    this.bookIdQueue = new TreeMap();
    this.bookIdQueue.clear();
    try
    {
      JSONObject jsonObj = new JSONObject();
      // Category pages request the children of pageId. The answer comes back tagged
      // getCategoriesPage_/<pageId>.
      if (this.pageCache.contains("category")) {
        jsonObj.put("category", this.pageId);
        jsonObj.put("app_id", "YOUR_APP_ID");
        Log.i("StoreCategoryActivity", jsonObj.toString(2));

        Boolean isMain = Boolean.valueOf(true);
        // When pageId is 0, the dialog is shown on the parent activity rather than on this one.
        if (this.pageId == 0) {
          this.progressDialog = ProgressDialog.show(getParent(), "Connect to Server", "Loading ... Please wait", true, false);
        }
        else
        {
          this.progressDialog = ProgressDialog.show(this, "Connect to Server", "Loading ... Please wait", true, false);
        }

        ApiRequestTask t = new ApiRequestTask("getCategoriesPage_/" + this.pageId, "Store", "getCategoriesPage", jsonObj, this, Boolean.valueOf(false));

        String url = "https://www.bookstore.example/private/api/released/index.php";
        t.execute(new String[] { url });
      } else if (this.pageCache.contains("publisherRoot")) {
        jsonObj.put("publisher", this.tabSection);
        jsonObj.put("app_id", "YOUR_APP_ID");
        Log.i("StoreCategoryActivity", jsonObj.toString(2));

        Boolean isMain = Boolean.valueOf(true);
        if (this.pageId == 0) {
          this.progressDialog = ProgressDialog.show(getParent(), "Connect to Server", "Loading ... Please wait", true, false);
        }
        else
        {
          this.progressDialog = ProgressDialog.show(this, "Connect to Server", "Loading ... Please wait", true, false);
        }

        ApiRequestTask t = new ApiRequestTask("getMainPublisherCache_/" + this.pageId, "Cache", "getMainPublisherCache", jsonObj, this, Boolean.valueOf(false));

        String url = "https://www.bookstore.example/private/api/released/index.php";
        t.execute(new String[] { url });
      }
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
  }

  @Override
  public final void onHook()
  {
  }

  // Handles the results of the API and download tasks, selected by the request tag
  @Override
  public final void onHookPair(String arg, String target)
  {
    // The profile is reloaded here because the follow requests started below read its token.
    if (GlobalVariables.userProfile == null) {
      GlobalVariables.loadUserProfile(this);
    }
    // This check must come before the downloadThumbnail prefix test below, since
    // "downloadThumbnailByUrl/…" also starts with that prefix. A finished download needs no body
    // parsing, only a redraw.
    if (arg.contains("downloadThumbnailByUrl")) {
      String bookId = "";

      int parseCount = 0;
      StringTokenizer parser = new StringTokenizer(arg, "/");
      String[] parsedData = new String[2];

      while (parser.hasMoreElements()) {
        parsedData[parseCount] = parser.nextToken();

        parseCount++;
      }

      bookId = parsedData[1];
      String bookIdText = "thumbnail bookId = " + bookId;
      int i;
      // Only visible rows are checked. Publisher rows (enabled true) carry their id in count, and
      // category rows carry the book id in position. Example: firstVisible 3 and visibleCount 5
      // scan positions 3 to 7, and the first match redraws the whole adapter once.
      for (i = this.firstVisible; i < this.firstVisible + this.visibleCount; i++) {
        ViewState vsTemp = (ViewState)this.listView.getItemAtPosition(i);
        int id = 0;
        if (vsTemp.enabled.booleanValue())
          id = vsTemp.count;
        else if (vsTemp.enabled.booleanValue() == false)
          id = vsTemp.position;
        if (id == Integer.parseInt(bookId)) {
          StoreCategoryActivity.getAdapter(this).notifyDataSetChanged();
          break;
        }
      }
      return;
    } else if (arg.startsWith("downloadThumbnail")) {
      String bookId = "";

      int parseCount = 0;
      StringTokenizer parser = new StringTokenizer(arg, "/");
      String[] parsedData = new String[2];

      while (parser.hasMoreElements()) {
        parsedData[parseCount] = parser.nextToken();

        parseCount++;
      }

      bookId = parsedData[1];
      String bookIdText = "thumbnail bookId = " + bookId;

      File file = new File(StoragePaths.storeThumbnailsDir + "small/");
      if (!file.isDirectory()) {
        String dirText = "hasDirCreated = " + file.mkdirs();
      }
      file = new File(file, bookId + ".jpgmeb");
      try {
        String data = new String(target.getBytes(), "UTF-8");
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
      }
      GlobalVariables.writeStringToFile(new StringBuilder(target), file.getPath());
      return;
    }

    JSONObject reader = null;

    Boolean bError = Boolean.valueOf(false);
    Boolean success = Boolean.valueOf(false);

    String message = "";

    JSONObject status = null;
    JSONObject data = null;
    JSONArray cache = null;

    try
    {
      // Every remaining tag carries a JSON body with status.success and status.message. An empty
      // body, a null body or a parse error leaves success false, so the success branches below
      // never meet a null reader.
      if ((target != null) && (target != "")) {
        reader = new JSONObject(target);
        String receivedText = "jsonObjRecv = " + reader.toString();
        status = reader.getJSONObject("status");
        message = status.getString("message");
        success = (Boolean)status.get("success");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Handles the answer to one queued link request. On success the link is downloaded, the id's
    // entry is removed from the queue and the next request starts. On failure the entry is
    // removed as well and the next request starts, so later queued thumbnails still load.
    if ((arg.startsWith("getBookThumbnailLink")) || (arg.startsWith("downloadPublisherLogoLink"))) {
      String bookId = "";

      int parseCount = 0;
      StringTokenizer parser = new StringTokenizer(arg, "/");
      String[] parsedData = new String[2];

      while (parser.hasMoreElements()) {
        parsedData[parseCount] = parser.nextToken();

        parseCount++;
      }

      bookId = parsedData[1];
      String bookIdText = "thumbnail bookId = " + bookId;
      String link;
      if (success.booleanValue()) {
        try {
          link = reader.getString("link");

          // Publisher logos and category covers go to different folders through the prefix check
          // in downloadImage.
          if (arg.startsWith("downloadPublisherLogoLink")) {
            downloadImage("downloadPublisherLogo/" + bookId, link);
          }
          else
            downloadImage("downloadCategoryLogo/" + bookId, link);
        }
        catch (JSONException e) {
          e.printStackTrace();
        }

        if (!this.bookIdQueue.isEmpty()) {
          // The id is looked up by value because the tag carries the id, not the queue key. With
          // one request at a time, it is the first entry.
          Integer key = (Integer)findKeyByValue(this.bookIdQueue, Integer.valueOf(Integer.parseInt(bookId)));
          this.bookIdQueue.remove(key);
        }

        this.thumbnailBusy = false;
        requestNextThumbnail();
      } else {
        Integer key = (Integer)findKeyByValue(this.bookIdQueue, Integer.valueOf(Integer.parseInt(bookId)));
        if (key != null)
          this.bookIdQueue.remove(key);
        this.thumbnailBusy = false;
        requestNextThumbnail();
      }
      return;
    }if (arg.startsWith("getMainPublisherCache_")) {
      if (success.booleanValue()) {
        try {
          cache = reader.getJSONArray("cache");

          if (cache.equals(null)) {
            bError = Boolean.valueOf(false);
          }
          else {
            JSONObject categoryRow = null;

            this.loadCount += 1;

            for (int i = 0; i < cache.length(); i++) {
              categoryRow = cache.getJSONObject(i);
              String rowText = "categoryRow = " + categoryRow.toString(3);

              int id = categoryRow.getInt("user_id");

              String name = categoryRow.getString("publisher_name");

              // Sleeps 30 ms per row on the calling thread, so a page of 50 rows adds about 1.5
              // seconds.
              Thread.sleep(30L);
              Calendar c = Calendar.getInstance();
              int msMilli = c.get(Calendar.MILLISECOND);
              int msSecond = c.get(Calendar.SECOND) * 1000;
              long msMinute = c.get(Calendar.MINUTE) * 1000 * 60;
              long msHour = c.get(Calendar.HOUR_OF_DAY) * 1000 * 60 * 60;
              String salt = String.valueOf(msMilli + msSecond + msMinute + msHour);

              ViewState vs = new ViewState(id);

              vs.label = name;
              vs.count = id;
              vs.enabled = Boolean.valueOf(true);

              this.items.add(vs);

              String save_id = categoryRow.getString("user_id");
              String localFilePath = StoragePaths.publisherThumbnailDir + "small/" + save_id + ".jpgmeb";
              File file = new File(StoragePaths.publisherThumbnailDir + "small/");
              if (!file.isDirectory()) {
                String dirText = "hasDirCreated = " + file.mkdirs();
              }

              File thumbFile = new File(localFilePath);
              // The duplicate check stops one publisher from being queued twice when it appears
              // twice in the list.
              if ((!thumbFile.exists()) && (!this.bookIdQueue.containsValue(Integer.parseInt(save_id))))
              {
                this.queueCounter += 1;
                this.bookIdQueue.put(new Integer(this.queueCounter), id);
              }

            }

            // cachedItems must be set before refreshList, which reads it. The follow list is
            // requested here so the new cells can show their follow state once it arrives.
            this.cachedItems = this.items;

            loadFollowList();
            refreshList();
            requestNextThumbnail();
          }
        }
        catch (JSONException e) {
          e.printStackTrace();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } else if (target != "") {
        if (message.matches("STOREUsGetCachDataErrorCache")) {
          Activity activity = getParent();
          if (activity == null)
            activity = this;
          showAlertDialog(activity, "Connection Error", "Cannot connect to server");
        } else {
          Activity activity = getParent();
          if (activity == null)
            activity = this;
          showAlertDialog(activity, "Connection Error", message);
        }
      }

      // The dialog is dismissed on every outcome of this branch, including parse errors.
      bError = Boolean.valueOf(false);
      if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
        this.progressDialog.dismiss();
      }

    }
    else if (arg.startsWith("getCategoriesPage_")) {
      // Each category row keeps its child flag in selected and its sample book_id in position,
      // which overwrites the category id set just before. enabled false marks it as a category row
      // for the thumbnail redraw.
      if (success.booleanValue()) {
        try {
          JSONArray rows = reader.getJSONArray("data");

          if (rows.equals(null)) {
            bError = Boolean.valueOf(false);
          }
          else {
            JSONObject categoryRow = null;

            this.loadCount += 1;

            for (int i = 0; i < rows.length(); i++) {
              categoryRow = rows.getJSONObject(i);
              String rowText = "categoryRow = " + categoryRow;

              int id = categoryRow.getInt("category_id");

              String name = categoryRow.getString("category_name");

              int child = categoryRow.getInt("child");
              Boolean bChild = Boolean.valueOf(false);
              if (child == 1)
                bChild = Boolean.valueOf(true);
              else {
                bChild = Boolean.valueOf(false);
              }
              int book_id = categoryRow.getInt("book_id");

              // A missing book_thumbnail_path key is treated like an empty path, so the cover is
              // fetched through the link queue.
              String thumbnailPath;
              try
              {
                thumbnailPath = categoryRow.getString("book_thumbnail_path");
              }
              catch (JSONException e)
              {
                e.printStackTrace();

                thumbnailPath = null;
              }

              Thread.sleep(30L);

              Calendar c = Calendar.getInstance();
              int msMilli = c.get(Calendar.MILLISECOND);
              int msSecond = c.get(Calendar.SECOND) * 1000;
              long msMinute = c.get(Calendar.MINUTE) * 1000 * 60;
              long msHour = c.get(Calendar.HOUR_OF_DAY) * 1000 * 60 * 60;
              String salt = String.valueOf(msMilli + msSecond + msMinute + msHour);

              ViewState vs = new ViewState(id);

              vs.position = id;
              vs.label = name;
              vs.selected = bChild;

              vs.enabled = Boolean.valueOf(false);
              vs.position = book_id;

              this.items.add(vs);

              String save_id = categoryRow.getString("book_id");
              String localFilePath = StoragePaths.storeThumbnailsDir + "small/" + save_id + ".jpgmeb";
              File file = new File(StoragePaths.storeThumbnailsDir + "small/");
              if (!file.isDirectory()) {
                String dirText = "hasDirCreated = " + file.mkdirs();
              }

              File thumbFile = new File(localFilePath);
              // For a missing cover file, a row with no usable path has its book id queued for a
              // link request; otherwise the file is fetched at once from the path plus
              // "small.gif". Example: path P gives the link Psmall.gif, saved as
              // small/<book_id>.jpgmeb.
              if (!thumbFile.exists()) {
                if ((thumbnailPath == null) || 
                  (thumbnailPath.equals("null")) || 
                  (thumbnailPath.equals(""))) {
                  if (!this.bookIdQueue.containsValue(Integer.parseInt(save_id)))
                  {
                    this.queueCounter += 1;
                    this.bookIdQueue.put(new Integer(this.queueCounter), book_id);
                  }
                } else {
                  String link = thumbnailPath + "small" + ".gif";
                  new FileDownloadTask("downloadThumbnailByUrl/" + book_id, localFilePath, this).execute(new String[] { link });
                }

              }

            }

            this.cachedItems = this.items;

            loadFollowList();
            refreshList();
            requestNextThumbnail();
          }
        }
        catch (JSONException e) {
          e.printStackTrace();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      else if (target != null) {
        if ((target == "") || (message == null) || (message.matches("STOREUsGetCachDataErrorCache"))) {
          bError = Boolean.valueOf(true);
        } else {
          Activity activity = getParent();
          if (activity == null)
            activity = this;
          showAlertDialog(activity, "Connection Error", "Cannot connect to server");
        }
      }

      bError = Boolean.valueOf(false);
      if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
        this.progressDialog.dismiss();
      }

    }
    else if (arg.startsWith("userAddFollowList/")) {
      // An already-following reply counts as success, so the follow state is refreshed either way.
      if ((success.booleanValue()) || (message.contentEquals("Store_userAddFollowList_AlreadyFollowList")))
      {
        GlobalVariables.logDebug();
        loadFollowList();
      }
    }
    else if (arg.startsWith("userDeleteFollowList/")) {
      if (success.booleanValue())
      {
        GlobalVariables.logDebug();
        loadFollowList();
      }
    }
    else if (arg.startsWith("userGetFollowList"))
    {
      // followIds is emptied and refilled in place, and entries without an id become -1. Which
      // list is read depends on pageCache, with category tested before publisherRoot.
      if (success.booleanValue()) {
        try {
          data = reader.getJSONObject("data");
          if (this.followIds == null) {
            this.followIds = new ArrayList();
          }
          else {
            this.followIds.clear();
          }
          if (this.pageCache.contains("category")) {
            cache = data.getJSONArray("category_list");
            for (int i = 0; i < cache.length(); i++) {
              this.followIds.add(Integer.valueOf(cache.getJSONObject(i).optInt("category_id", -1)));
            }

          }
          else if (this.pageCache.contains("publisherRoot")) {
            cache = data.getJSONArray("publisher_list");
            for (int i = 0; i < cache.length(); i++) {
              this.followIds.add(Integer.valueOf(cache.getJSONObject(i).optInt("publisher_id", -1)));
            }
          }

        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }

      }
      else if ("Store_userGetFollowList_NotFoundFollowList".contentEquals(message))
      {
        if (this.followIds == null) {
          this.followIds = new ArrayList();
        }
        else {
          this.followIds.clear();
        }
      }

      // The adapter is null until the first page has loaded, because refreshList creates it.
      if (this.adapter != null)
        this.adapter.notifyDataSetChanged();  
    }
  }

  /**
   * Drills down by opening another instance of this activity as a category page for the chosen id.
   * With no network it only shows a toast.
   */
  public final void openCategory(int categoryId, String categoryName)
  {
    if (isNetworkAvailable()) {
      String tabSection = "category";
      Intent intent = new Intent(this, StoreCategoryActivity.class);

      intent.putExtra("pageCache", "category");
      intent.putExtra("pageId", categoryId);
      intent.putExtra("tabSection", tabSection);
      intent.putExtra("pageName", categoryName);
      startActivityForResult(intent, 0);
    } else if ("GLOBEX".equals("ACME")) {
      super.showToast("Internet connection appears to be offline \n" + "ไม่สามารถเชื่อมต่ออินเทอร์เน็ตได้");
    }
    else
      super.showToast("No internet connection. Cannot change view");
  }

  /**
   * Opens the section view for the chosen row on its "new" tab. Only a page whose pageCache is
   * exactly "publisherRoot" passes "publisher" as the cache kind; every other page passes
   * "category".
   */
  public final void openPublisher(int publisherId, String publisherName)
  {
    String cache = "category";
    if (this.pageCache.contentEquals("publisherRoot")) {
      cache = "publisher";
    }
    if (isNetworkAvailable()) {
      String tabSection = "new";
      Intent intent = new Intent(this, StoreTabSectionViewActivity.class);

      intent.putExtra("pageCache", cache);
      intent.putExtra("pageId", publisherId);
      intent.putExtra("tabSection", tabSection);
      intent.putExtra("pageName", publisherName);
      startActivityForResult(intent, 0);
    } else if ("GLOBEX".equals("ACME")) {
      super.showToast("Internet connection appears to be offline \n" + "ไม่สามารถเชื่อมต่ออินเทอร์เน็ตได้");
    }
    else
      super.showToast("No internet connection. Cannot change view");
  }

  /**
   * Returns false until the follow list has been loaded once.
   */
  public final boolean isInFollowList(int id)
  {
    if (this.followIds == null)
      return false;
    if (this.followIds.contains(Integer.valueOf(id))) {
      return true;
    }
    return false;
  }

  /**
   * Maps the page kind to the follow type sent to the server. Pages of any other kind send
   * nothing.
   */
  public final void addFollowForType(String followId)
  {
    if (this.pageCache.contains("category"))
    {
      addFollow("category", followId);
    } else if (this.pageCache.contains("publisherRoot"))
    {
      addFollow("publisher", followId); }
  }

  public final void deleteFollowForType(String followId)
  {
    if (this.pageCache.contains("category"))
    {
      deleteFollow("category", followId);
    } else if (this.pageCache.contains("publisherRoot"))
    {
      deleteFollow("publisher", followId); }
  }

  /**
   * Rebuilds items from the cached rows with an empty filter term, so items ends up as cachedItems
   * itself. The first call creates the adapter and click listener; each later call only notifies
   * the existing adapter.
   */
  public final void refreshList()
  {
    String searchTerm = "";
    if (this.searchField != null)
      searchTerm = this.searchField.getText().toString();
    this.items = filterItems("", getCachedItems(this));
    if (this.firstLoad)
    {
      this.firstLoad = false;
      setAdapter(this, new CategoryCellAdapter(this, this.items));
      this.listView.setAdapter(getAdapter(this));

      this.listView.setOnItemClickListener(new CategoryItemClickListener(this));
    }
    else {
      getAdapter(this).notifyDataSetChanged();
    }
  }

  /**
   * Sends the page request again (without a progress dialog) when the rows were never loaded; the
   * answer fills items through onHookPair as in onCreate.
   */
  public final void loadItems()
  {
    try
    {
      JSONObject jsonObj = new JSONObject();
      String url = "https://www.bookstore.example/private/api/released/index.php";
      if (this.pageCache.contains("category")) {
        jsonObj.put("category", this.pageId);
        jsonObj.put("app_id", "YOUR_APP_ID");
        new ApiRequestTask("getCategoriesPage_/" + this.pageId, "Store", "getCategoriesPage", jsonObj, this, Boolean.valueOf(false)).execute(new String[] { url });
      } else if (this.pageCache.contains("publisherRoot")) {
        jsonObj.put("publisher", this.tabSection);
        jsonObj.put("app_id", "YOUR_APP_ID");
        new ApiRequestTask("getMainPublisherCache_/" + this.pageId, "Cache", "getMainPublisherCache", jsonObj, this, Boolean.valueOf(false)).execute(new String[] { url });
      }
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows an alert with an "OK" button on the given activity (the parent tab activity when this
   * page is embedded in one).
   */
  private void showAlertDialog(Activity activity, String title, String message)
  {
    new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Item ids 0 to 3 are the ones matched in onOptionsItemSelected.
    menu.add(0, 0, 0, "Back To Store").setIcon(R.drawable.ic_tab_feature_selected2);
    menu.add(0, 1, 1, "Back To Shelf").setIcon(R.drawable.ic_tab_myshelf_selected2);
    menu.add(0, 2, 2, "View Cart").setIcon(R.drawable.shopping_cart2);
    menu.add(0, 3, 3, "Search").setIcon(R.drawable.ic_magnifying_glass2);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId())
    {
    case 1:
      Intent myIntent = new Intent(getApplicationContext(), MainTabViewActivity.class);
      startActivity(myIntent);
      break;
    case 0:
      Intent intent = new Intent(this, StoreTabViewActivity.class);
      startActivityForResult(intent, 0);
      break;
    case 2:
      if (GlobalVariables.userSession == null) {
        GlobalVariables.loadUserProfile(this);
      }
      // The cart opens only when it holds at least one item; otherwise a toast explains why.
      if (GlobalVariables.userSession.entries.size() > 0) {
        Intent intentcart = new Intent(getApplicationContext(), MyCartActivity.class);
        startActivityForResult(intentcart, 0);
      } else {
        super.showToast("No book in cart, please add book to cart button before check out \n \n ไม่พบหนังสือในตะกร้า กรุณาเลือกหนังสือลงตะกร้าก่อน Check Out");
      }

      break;
    case 3:
      Intent myIntent4 = new Intent(getApplicationContext(), StoreSearchMainActivity.class);
      startActivity(myIntent4);
      break;
    default:
      break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume()
  {
    // Reloads the follow list each time the page comes to the foreground, so changes made on other
    // screens show up. The first resume after onCreate sends this request as well.
    loadFollowList();

    super.onResume();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // Only records the visible window for the thumbnail redraw; it triggers no loading.
    this.firstVisible = firstVisibleItem;
    this.visibleCount = visibleItemCount;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }
}
