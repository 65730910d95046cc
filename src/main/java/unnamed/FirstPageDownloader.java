/*
 * Starts downloads for the media files of the first page of a MediaStruct, using that structure's
 * mediaDir, mediaPath and activity. For each object it checks the gallery names first and then the
 * single filename. It skips names that are empty or that resolve outside mediaDir, and starts a
 * FileDownloadTask only where no local file exists yet. The loop body is the same as the per-page
 * body of MediaStruct.downloadAllMedia.
 */
package unnamed;

import com.belroto.meb.GlobalVariables;

import java.io.File;
import java.io.IOException;

final class FirstPageDownloader implements Runnable {
	private MediaStruct struct;

	FirstPageDownloader(MediaStruct mediaStruct) {
		this.struct = mediaStruct;
	}

	@Override
	public final void run() {

		// Expects at least one parsed page. Index 0 is the first entry in JSON order, which need
		// not be page number 1.
		MediaPage page = (MediaPage) struct.pages.get(0);

		MediaObject[] objects = page.objects;

		if (objects != null) {
			for (int j = 0; j < objects.length; j++) {
				String filename = objects[j].filename;
				String[] filenames = objects[j].filenames;

				if (filenames != null && filenames.length > 0) {
					for (int k = 0; k < filenames.length; k++) {
						if (filenames[k] != null && !filenames[k].equals("")
								&& isInsideMediaDir(struct.mediaDir, filenames[k])) {
							File mediaFile = new File(struct.mediaDir
									+ filenames[k]);
							if (!mediaFile.exists()) {
								// The remote URL and the local path share the same relative name:
								// name a.png gives mediaPath + a.png, saved as mediaDir + a.png.
								String fullUrl = struct.mediaPath + filenames[k];

								new FileDownloadTask("downloadMediaByUrl/"
										+ filenames[k], struct.mediaDir + filenames[k],
										struct.activity).execute(fullUrl);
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
						&& isInsideMediaDir(struct.mediaDir, filename)) {

					File mediaFile = new File(struct.mediaDir + filename);
					if (!mediaFile.exists()) {
						String fullUrl = struct.mediaPath + filename;

						new FileDownloadTask("downloadMediaByUrl/" + filename,
								struct.mediaDir + filename, struct.activity).execute(fullUrl);

						String debugStr = "download file " + struct.mediaDir
								+ filename + " for page " + page.pageNo;
						GlobalVariables.noOpC();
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
	 * Canonical paths resolve .. segments, so dir media/ with name ../x.png gives a target outside
	 * media/ and returns false. An IOException also returns false.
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
