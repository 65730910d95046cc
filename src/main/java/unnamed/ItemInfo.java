package unnamed;

/**
 * Holds an item's id, title, author and path; the constructor ignores itemID, so id stays 0.
 */
public final class ItemInfo {

	public int id;
	public String title;
	public String author;
	public String path;
	
	public ItemInfo(int itemID) {
	}

}
