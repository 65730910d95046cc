package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * Fixed folder paths, built once when the interface is first loaded.
 */
public interface StoragePaths {

	// external storage folder and app data folder
	public static final File externalStorageDir = Environment
			.getExternalStorageDirectory();
	/**
	 * Each folder string ends with a separator so a file name can be appended directly.
	 */
	public static final String tmbDir = externalStorageDir.getAbsolutePath()
			+ File.separator + "tmb" + File.separator;
	/**
	 * Folders under this one live in the app's private data area rather than on external storage.
	 */
	public static final String dataDir = Environment.getDataDirectory()
			+ "/data/com.belroto.tmb/";

	// image folders on external storage
	public static final String storeThumbnailsDir = tmbDir
			+ "store_thumbnails/";
	public static final String publisherThumbnailDir = tmbDir
			+ "publisher_thumbnail/";
	public static final String bannerAdDir = tmbDir + "banner_ad/";

	// image folder in app data
	public static final String myBookThumbnailsDir = dataDir
			+ "mybook_thumbnails/";

	// database path
	public static final String databasesDir = dataDir + "databases/";
	
}
