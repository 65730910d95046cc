/*
 * Parses a JSON description of media into a list of MediaPage objects. It keeps a remote base URL
 * (mediaPath) and a local media/ folder (mediaDir), each with a trailing slash. After
 * construction, getPage finds a page by number and downloadAllMedia starts a FileDownloadTask for
 * each referenced file not yet on disk. recycleFarPages frees the bitmaps of pages away from the
 * current one. A JSON error leaves mediaPath and pages null, and the other methods iterate pages,
 * so they need a successful parse.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import com.belroto.meb.GlobalVariables;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaStruct {
	public String mediaPath;
	public String mediaDir;

	/**
	 * Both lists keep the same order, so pageNumbers holds each stored page's number at the same
	 * index as that page.
	 */
	ArrayList pages;
	public ArrayList pageNumbers;
	private int loadState = 0;

	Activity activity;

	/**
	 * Construct the MediaStruct object
	 * @param mediaData JSON holding "media_path" and "media_struct"
	 * @param mediaSaveDir directory under which the "media/" folder is used
	 * @param activity handed to the download tasks
	 * @param sampleSize if greater than 0, pages after this number are not read
	 */
	public MediaStruct(String mediaData, String mediaSaveDir,
			Activity activity, int sampleSize) {
		new FirstPageDownloader(this);
		Handler handler = new Handler();

		String message = "StructMeb ---- sampleSize: " + sampleSize;
		GlobalVariables.noOpA();

		// A save directory of /sd/app becomes mediaDir /sd/app/media/.
		if (mediaSaveDir != null && !mediaSaveDir.endsWith("/"))
			mediaSaveDir += "/";

		this.mediaDir = mediaSaveDir + "media/";
		File mediaDirFile = new File(mediaDir);
		// mkdirs also creates missing parent folders. Its result only feeds a log string.
		if (!mediaDirFile.isDirectory()) {
			Boolean hasDirCreated = mediaDirFile.mkdirs();
			String tmp = mediaDirFile + " hasDirCreated = "
					+ hasDirCreated;
			GlobalVariables.noOpB();
		}

		this.activity = activity;

		try {
			JSONObject json = new JSONObject(mediaData);

			// getString and getJSONArray throw JSONException when a key is missing, which lands in
			// the catch block below.
			this.mediaPath = json.getString("media_path");
			if (this.mediaPath != null && !this.mediaPath.endsWith("/")) {
				this.mediaPath += "/";
			}
			JSONArray mediaArray = json.getJSONArray("media_struct");
			if (this.mediaPath != null && mediaArray != null) {
				pages = new ArrayList();
				pageNumbers = new ArrayList();
				int stopPage = mediaArray.length();
				// With sampleSize 3 and pages numbered 1 to 5, pages 1 to 3 are kept and the loop
				// breaks at page 4. Because it stops at the first number above the limit, later
				// entries are not read even if their numbers are lower.
				if (sampleSize > 0) {
					stopPage = sampleSize;
				}
				for (int i = 0; i < mediaArray.length(); i++) {
					MediaPage page = new MediaPage(
							mediaArray.getJSONObject(i));
					if (sampleSize > 0 && page.pageNo > stopPage) {
						String stopMessage = "**** media struct stop reading at page "
								+ page.pageNo;
						GlobalVariables.noOpE();
						break;
					}
					pages.add(page);
					pageNumbers.add(Integer.valueOf(page.pageNo));
				}
			}
		} catch (JSONException e) {
			String debugStr = "structmeb: '" + mediaData + "'";
			GlobalVariables.noOpE();
			e.printStackTrace();

			// Both fields are reset, so a partly filled page list is not kept after a failure
			// partway through the loop.
			this.mediaPath = null;
			this.pages = null;
		}

	}

	/**
	 * Linear search in list order. It returns the first page with the given number, or null when
	 * none matches.
	 */
	public final MediaPage getPage(int pageNo) {
		Iterator iterator = pages.iterator();
		MediaPage mediaPage = null;

		while (iterator.hasNext()) {
			mediaPage = (MediaPage) iterator.next();
			if (mediaPage.pageNo == pageNo) {
				return mediaPage;
			}
		}
		return null;
	}

	/**
	 * Starts a download for every media file of the pages that is not yet
	 * in the media directory.
	 */
	public final void downloadAllMedia() {

		String message = "downloadAllMediaFile " + this.mediaDir;
		GlobalVariables.noOpB();

		// The slash is re-applied because the file paths below are built by plain string
		// concatenation.
		if (mediaDir != null && !mediaDir.endsWith("/")) {
			mediaDir += "/";
		}

		File mediaDirFile = new File(mediaDir);
		// mkdirs runs only when nothing exists at that path. An existing plain file is left in
		// place and only logged.
		if (!mediaDirFile.isDirectory() && !mediaDirFile.exists()) {
			Boolean hasDirCreated = mediaDirFile.mkdirs();
			String tmp = mediaDirFile + " hasDirCreated = "
					+ hasDirCreated;
			GlobalVariables.noOpB();
		} else {
			String dirTmpStr = mediaDirFile + " exists = "
					+ mediaDirFile.exists();
			GlobalVariables.noOpB();

			dirTmpStr = mediaDirFile + " isDirectory = "
					+ mediaDirFile.isDirectory();
			GlobalVariables.noOpB();
		}

		Iterator it = pages.iterator();
		while (it.hasNext()) {
			MediaPage page = (MediaPage) it.next();
			MediaObject[] objects = page.objects;
			if (objects == null) {
				// A page without objects is skipped; later pages still get their downloads.
				continue;
			}
			for (int j = 0; j < objects.length; j++) {
				String filename = objects[j].filename;

				String[] filenames = objects[j].filenames;
				// Gallery names are handled first, then the object's single filename. Each name is
				// skipped when it is null, empty or resolves outside mediaDir.
				if (filenames != null && filenames.length > 0) {
					for (int k = 0; k < filenames.length; k++) {
						if (filenames[k] != null && !filenames[k].equals("")
								&& isInsideMediaDir(mediaDir, filenames[k])) {
							File mediaFile = new File(mediaDir + filenames[k]);
							// Any existing file at that path counts as present, whatever its size.
							// Otherwise name a.png is fetched from mediaPath + a.png into mediaDir
							// + a.png.
							if (!mediaFile.exists()) {
								String fullUrl = mediaPath + filenames[k];
								String messageData = "download file "
										+ mediaDir + filenames[k] + " for page "
										+ page.pageNo + " url(" + fullUrl + ")";
								GlobalVariables.noOpC();
								new FileDownloadTask("downloadMediaByUrl/"
										+ filenames[k], mediaDir + filenames[k], this.activity).execute(
										fullUrl);
							} else {
								GlobalVariables.noOpD();
							}
						}
					}
				} else {
					String mediaDownloadMsg = "downloadAllMediaFile filenames is null on page "
							+ page.pageNo;
					GlobalVariables.noOpD();
				}

				if (filename != null && !filename.equals("")
						&& isInsideMediaDir(mediaDir, filename)) {

					File mediaFile = new File(mediaDir + filename);
					if (!mediaFile.exists()) {
						String fullUrl = mediaPath + filename;
						String debugStr = "download file " + mediaDir
								+ filename + " for page " + page.pageNo
								+ " url(" + fullUrl + ")";
						GlobalVariables.noOpC();

						new FileDownloadTask("downloadMediaByUrl/"
								+ filename, mediaDir + filename, this.activity).execute(fullUrl);
					} else {
						GlobalVariables.noOpD();
					}
				} else {
					String mediaDownloadMsg = "downloadAllMediaFile filename is null on page "
							+ page.pageNo;
					GlobalVariables.noOpD();
				}

			}
		}

	}

	/**
	 * Releases bitmaps of every page except pageNo and its direct neighbours; for page 5, pages 4
	 * to 6 keep theirs. Pages without objects are skipped.
	 */
	public final void recycleFarPages(int pageNo) {
		// recycle far pages from the memory
		Iterator it = pages.iterator();
		while (it.hasNext()) {
			MediaPage page = (MediaPage) it.next();

			// The window is by page number, not list position. releaseBitmap does nothing for
			// objects that hold no bitmap.
			if (page.pageNo >= pageNo - 1 && page.pageNo <= pageNo + 1) {
				// not recycle
			} else if (page.objects != null) {
				for (int j = 0; j < page.objects.length; j++) {
					page.objects[j].releaseBitmap();
				}
			}
		}
	}

	/**
	 * Same containment test as in FirstPageDownloader: a name such as ../x.png resolves outside
	 * mediaDir and returns false, as does any IOException.
	 */
	private static boolean isInsideMediaDir(String dir, String name) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(dir + name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
