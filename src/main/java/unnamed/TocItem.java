/*
 * Serializable holder for one OPF item: its id, href and media type, with the href decoded only
 * for %20.
 */
package unnamed;

import java.io.Serializable;

public final class TocItem implements Serializable {
	private String itemId = null;
	private String itemRef = null;
	private String mediaType = null;

	public final String getItemId() {
		return itemId;
	}

	public final void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public final String getItemRef() {
		return itemRef;
	}

	public final void setItemRef(String itemRef) {
		// Only %20 becomes a space, so My%20Book.html becomes My Book.html. Other percent escapes
		// stay as they are.
		this.itemRef = itemRef.replaceAll("%20", " ");
	}

	public final void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	@Override
	public final String toString() {
		return "TOCItem [itemId=" + itemId + ", itemRef=" + itemRef
				+ ", mediaType=" + mediaType + "]";
	}

}
