/*
 * Holds the state of one shelf entry: its kind, paths, grouping, reading position, zoom, flags and
 * several date strings. Most members are plain setters and getters. The date logic sits in
 * setTimestamp and updateLatest, which keep latestTimestamp at the latest of timestamp,
 * modifiedDate and uploadDate. The comparators in this package sort entries by these fields, so
 * updateLatest must have set latestTimestamp before any sort by time.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BookEntry {

	public int type;
	public int viewCount;
	public int positionID;
	public int displayOrder;
	public String folder;
	public int copies;
	public String path;
	public Boolean downloaded;
	public Boolean hidden;
	public String group;
	public String subgroup;
	public String hash;
	public double zoomStep;
	public double zoomLevel;
	public double offsetX;
	public double offsetY;
	public Boolean starred;
	public int readPage;
	public int totalPages;
	/**
	 * Shelf entries: count holds the book edition, dirName the book's folder name under the user's folder.
	 */
	public int count;
	public String dirName;
	public String uploadDate;
	public String modifiedDate;
	/**
	 * Package-private so the comparators can read it. It is compared as a string, which matches
	 * time order for values in yyyy-MM-dd HH:mm:ss form.
	 */
	String latestTimestamp;
	private String timestamp;
	public String comment;
	public String label;
	public String author;
	public String summary;
	public int priority;
	public int rank;
	public int position;
	public boolean selected = false;
	public boolean enabled = false;
	public boolean marked = false;
	public boolean locked = false;

	public BookEntry(int typ) {
		this.type = typ;
	}
	
	public final int getType() {
		return type;
	}

	public final void setOffsetX(double ox) {
		this.offsetX = ox;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final String getPath() {
		return path;
	}

	public final void setOffsetY(double oy) {
		this.offsetY = oy;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final void setMarked(boolean marked) {
		this.marked = marked;
	}

	/**
	 * An unset or zero copy count reads as 1: copies 0 gives 1, and copies 3 gives 3.
	 */
	public final int getCopies() {
		return copies != 0 ? copies : 1;
	}

	public final void setZoomLevel(double zl) {
		this.zoomLevel = zl;
	}

	public final void setHash(String hash) {
		this.hash = hash;
	}

	public final double getOffsetX() {
		return offsetX;
	}

	public final void setZoomStep(double zs) {
		this.zoomStep = zs;
	}

	public final void setFolder(String folder) {
		this.folder = folder;
	}

	public final double getOffsetY() {
		return offsetY;
	}
	
	public final void setTimestamp(String timestamp) {

		// Timestamps are compared as strings in yyyy-MM-dd HH:mm:ss form. A null value, the string
		// "0", or a value later than the current time is replaced by the current time.
		String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		this.timestamp = timestamp;
		if(this.timestamp == null || this.timestamp.equals("0") || this.timestamp.compareTo(currentTime) > 0) {
			this.timestamp = currentTime;
		}
		// Refreshing latestTimestamp here keeps it in step with the new timestamp.
		this.updateLatest();
	}

	public final double getZoomLevel() {
		return zoomLevel;
	}

	public final void setComment(String comment) {
		this.comment = comment;
	}

	public final String getGroup() {
		return group;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getSubgroup() {
		return subgroup;
	}

	public final void setGroup(String group) {
		this.group = group;	
	}

	public final void updateLatest() {
		// A null latestTimestamp starts at the lowest date string, so any date that is set
		// replaces it.
		if(this.latestTimestamp == null)
			this.latestTimestamp = "0000-00-00 00:00:00";
		// Each candidate replaces the value only if it sorts later, so the value never goes back;
		// a timestamp T1 and a later uploadDate T2 leave T2.
		if(this.timestamp != null && this.timestamp.compareTo(this.latestTimestamp) > 0)
            this.latestTimestamp = this.timestamp;
		if(this.modifiedDate != null && this.modifiedDate.compareTo(this.latestTimestamp) > 0)
            this.latestTimestamp = this.modifiedDate;
		if(this.uploadDate != null && this.uploadDate.compareTo(this.latestTimestamp) > 0)
            this.latestTimestamp = this.uploadDate;
	}

	public final void setSubgroup(String subgroup) {
		this.subgroup = subgroup;
	}
	
}
