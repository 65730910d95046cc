// Stand-in for the MuPDF viewer library's table-of-contents entry (no registry serves it; the app's
// code names it unnamed.OutlineItem): its level, title and page (from 0).
package unnamed;

public class OutlineItem {
	public final int level;
	public final String title;
	public final int page;

	public OutlineItem(int level, String title, int page) {
		this.level = level;
		this.title = title;
		this.page = page;
	}
}
