package unnamed;

import android.graphics.RectF;

/**
 * The last search hit in the reader: the text searched for, the page it was found on and the boxes
 * of the hits on that page, in page points. current is the hit the page views draw.
 */
public final class ReaderSession {
	public static ReaderSession current;

	public final String query;
	public final int page;
	public final RectF[] searchBoxes;

	public ReaderSession(String query, int page, RectF[] searchBoxes) {
		this.query = query;
		this.page = page;
		this.searchBoxes = searchBoxes;
	}
}
