/*
 * Downloads one URL in the background into destPath plus ".tmp", then renames that file to
 * destPath when the byte count matches the reported length, or when the length was unknown and
 * some bytes arrived. Progress, cancellation and completion go to whichever of three activity
 * types the task was built with. A resulting ".meb" file then has bytes zeroed at its start and
 * near its end.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.belroto.meb.ASKActivity;
import com.belroto.meb.ASKYouTubeBaseActivity;
import com.belroto.meb.GlobalVariables;
import com.belroto.meb.StoreTabSectionViewActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public final class FileDownloadTask extends AsyncTask {

	/**
	 * At most one of these three is set, because the class checks below are exclusive; each
	 * callback tests all three.
	 */
	private ASKActivity activity = null;
	private StoreTabSectionViewActivity storeActivity = null;
	private ASKYouTubeBaseActivity youtubeActivity = null;
	private String destPath, url;

	// constructor 1
	public FileDownloadTask(String src, String dest, Activity act) {
		destPath = dest;
		url = src;
		// getClass() == matches the exact runtime class, so a subclass of these activities leaves
		// all three fields null and receives no callbacks.
		if (act.getClass() == ASKActivity.class) {
			activity = (ASKActivity) act;
		}
		if (act.getClass() == StoreTabSectionViewActivity.class) {
			storeActivity = (StoreTabSectionViewActivity) act;
		}
		if (act.getClass() == ASKYouTubeBaseActivity.class) {
			youtubeActivity = (ASKYouTubeBaseActivity) act;
		}
	}

	// constructor 2
	public FileDownloadTask(String src, String dest, ASKActivity act) {
		destPath = dest;
		url = src;
		activity = act;
		storeActivity = null;
		youtubeActivity = null;
	}

	private String downloadFile(String... fileUrl) {

		int count;
		long total = 0;
		InputStream input = null;
		OutputStream output = null;

		try {
			URL path = new URL(fileUrl[0].replace("\\",""));
			URLConnection connection = path.openConnection();

			GlobalVariables.logError();
			// Download the file
			connection.connect();

			// Get file length
			int lengthOfFile = connection.getContentLength();

			// IF FILE EXISTS REMOVE FIRST
			File f = new File(destPath + ".tmp");
			if (f.exists())
				f.delete();
			// The body is read through a second stream from path.openStream(); the connection
			// above supplies only the length.
			input = new BufferedInputStream(path.openStream());
			output = new FileOutputStream(destPath + ".tmp");

			byte data[] = new byte[1024];

			while ((count = input.read(data)) != -1) {
				if (isCancelled()) {
					break;
				}
				// Publish progress
				total += count;
				// Percent done, e.g. 512 of 2048 bytes gives 25. Skipped when the length is unknown
				// (-1) or zero.
				if (lengthOfFile > 0) {
					// updateProgress is called directly here, so the listeners run on the worker
					// thread rather than through onProgressUpdate.
					updateProgress((int) (total * 100 / lengthOfFile));
				}

				// Write data
				output.write(data, 0, count);
			}

			GlobalVariables.logError();

			// Cancellation stops the read loop and is handled here.
			if (isCancelled()) {
				GlobalVariables.logError();
				return null;
			}
			// Rename only if total equals the reported length, or the length is -1, and at least
			// one byte came in; e.g. 1536 of 2048 bytes falls to the else branch.
			if (((total == lengthOfFile && !isCancelled())
					|| lengthOfFile == -1) && total != 0) {
				// Flush and close
				output.flush();
				// Closed before the rename so all bytes are written; the finally block still
				// passes both streams to closeQuietly.
				output.close();
				input.close();

				// Success
				GlobalVariables.logInfo();
				File ftmpFile = new File(destPath + ".tmp");
				GlobalVariables.logInfo();

				File fDest = new File(destPath);
				ftmpFile.renameTo(fDest);
			} else {
				// On a mismatch, any existing file at destPath itself is deleted.
				File fRemoved = new File(destPath);
				GlobalVariables.logError();

				GlobalVariables.logError();
				if (fRemoved.exists()) {
					fRemoved.delete();
				}
				GlobalVariables.logError();
			}

		} catch (Exception e) {

			GlobalVariables.logError();
			e.printStackTrace();

			GlobalVariables.logError();
		} finally {
			GlobalVariables.closeQuietly(output);
			GlobalVariables.closeQuietly(input);
		}

		// Runs whenever destPath exists, whether or not this download succeeded.
		if (destPath.endsWith(".meb") && new File(destPath).exists()) {
			GlobalVariables.logError();
			// clear the password bytes at the start and near the end of the file
			File file = new File(destPath);
			final int passwordBlockSize = 8;
			byte[] password = new byte[passwordBlockSize];
			for (int i = 0; i < password.length; i++) {
				password[i] = (byte) 0x00;
			}

			RandomAccessFile aFile;
			try {
				aFile = new RandomAccessFile(file, "rw");

				aFile.seek(0);
				aFile.write(password);

				// Zeroes 5 bytes starting 6 from the end, keeping the last byte; for a 100-byte
				// file that is bytes 94 to 98. Files shorter than 6 bytes give a negative seek,
				// which throws IOException.
				aFile.seek(file.length() - 6);
				aFile.write(password, 0, 5);

				aFile.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;

	}

	/**
	 * Only the first value is used, and only by the ASKActivity; the other two are notified
	 * without the percent.
	 */
	private void updateProgress(Integer... progress) {
		if (activity != null)
			activity.onHookIndex(progress[0]);
		if (storeActivity != null) {
			StoreTabSectionViewActivity.emptyHookC();
		}
		if (youtubeActivity != null) {
			ASKYouTubeBaseActivity.onDownloadProgress();
		}
	}

	/**
	 * downloadFile always returns null, so onPostExecute always receives null.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		// The params come as an Object array from execute(String); only the first entry is used as
		// the url.
		return downloadFile((String) params[0]);
	}

	/**
	 * AsyncTask calls this instead of onPostExecute once the task was cancelled.
	 */
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		Log.d("downloadTask", "Cancelling !");
		if (activity != null) {
			activity.onHookMessage(url);
		}
		if (storeActivity != null) {
			StoreTabSectionViewActivity.emptyHookD();
		}
		if (youtubeActivity != null) {
			ASKYouTubeBaseActivity.onDownloadCancelled();
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		// result: null
		if (activity != null) {
			// Called with the url and an empty string whether the file was saved or not.
			activity.onHookPair(url, "");
		}

		if (storeActivity != null) {
			StoreTabSectionViewActivity.emptyHookD();
		}

		if (youtubeActivity != null) {
			ASKYouTubeBaseActivity.onDownloadFinished();
		}
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		// values must be an Integer[] at runtime, or the cast throws.
		updateProgress((Integer[]) values);
	}
}
