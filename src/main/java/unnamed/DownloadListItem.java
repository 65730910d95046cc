/*
 * BookItem that also carries a local file path; the activity argument is not stored.
 */
package unnamed;

import com.belroto.meb.CameraTestActivity;

public class DownloadListItem extends BookItem {

	String filePath = null;
	
	public DownloadListItem(CameraTestActivity parentActivity, int id, String filePath) {
		super(id);
		
		this.filePath = filePath;
	}

}
