/*
 * Holds one book's store data (prices, article and subscription codes, category, file type) and,
 * further down, its state on the shelf. The fields are public and are also reached through the
 * final getters and setters, each of which only reads or writes its field.
 */
package unnamed;

/**
 * A book as the store, cart and shelf lists show it. The id is also passed on as the entry's type,
 * as the other BookEntry kinds do with their own negative ids (-1 loading, -2 banner, -3 shuffle).
 */
public class BookItem extends BookEntry {

	/**
	 * Kept in step with the id given to the BookEntry constructor only at construction; setBookId
	 * changes this field alone.
	 */
	public int id;
	public String title;
	public String publisher;
	/**
	 * The baht price, read and written by getBahtPrice and setBahtPrice.
	 */
	public double price;
	/**
	 * The cover price, which getCoverPrice and setCoverPrice use.
	 */
	public double originalPrice;
	public double dollarPrice;
	public double rating;
	public String thumbnailPath;
	public String articleCode;
	public int subsId;
	public String subsName;
	public String categoryName;
	public boolean isMagazine;
	public boolean hasSubscription;
	public int subsPackageId;
	public String subsArticleCode;
	public boolean hasStruct;
	public String fileType;

	// shelf state
	public boolean isDownloaded;
	public boolean isEmpty;
	public boolean isNew;
	public String format;
	public int pageCount;
	public int pagesPerPart;
	public String url;

	/**
	 * The same id goes to BookEntry and to the id field, so getBookId equals the entry's id until
	 * setBookId is called.
	 */
	public BookItem(int id) {
		super(id);
		this.id = id;
	}

	public final int getBookId() {
		return id;
	}

	/**
	 * Leaves the value already passed to the BookEntry constructor as it was.
	 */
	public final void setBookId(int id) {
		this.id = id;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public final double getBahtPrice() {
		return price;
	}

	public final void setBahtPrice(double price) {
		this.price = price;
	}

	public final double getCoverPrice() {
		return originalPrice;
	}

	public final void setCoverPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public final double getDollarPrice() {
		return dollarPrice;
	}

	public final void setDollarPrice(double dollarPrice) {
		this.dollarPrice = dollarPrice;
	}

	public final void setRating(double rating) {
		this.rating = rating;
	}

	public final void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public final String getArticleCode() {
		return articleCode;
	}

	public final void setArticleCode(String articleCode) {
		this.articleCode = articleCode;
	}

	public final void setSubsId(int subsId) {
		this.subsId = subsId;
	}

	public final String getSubsName() {
		return subsName;
	}

	public final void setSubsName(String subsName) {
		this.subsName = subsName;
	}

	public final void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public final void setMagazine(boolean isMagazine) {
		this.isMagazine = isMagazine;
	}

	public final void setHasStruct(boolean hasStruct) {
		this.hasStruct = hasStruct;
	}

	public final void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public final int getPagesPerPart() {
		return pagesPerPart;
	}
}
