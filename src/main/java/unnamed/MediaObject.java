/*
 * Holds one object placed on a media page, parsed from a JSON entry. Its rect block gives position
 * and size, and its uri block carries a type (img, aud, vdo, click, gal or web, matched ignoring
 * case) that decides which other fields are read. Fields not read for a type keep their initial
 * values: filename stays null on click objects, and filenames stays an empty array outside
 * galleries. The bitmap is attached later, and releaseBitmap and setBitmap both recycle the bitmap
 * they drop.
 */
package unnamed;

import android.graphics.Bitmap;

import org.json.JSONObject;

public final class MediaObject {

	public int rectX;
	public int rectY;
	public int rectWidth;
	public int rectHeight;
	public String type;
	public String name;

	public String filename;
	public boolean autoplay = false;
	public boolean clickable = false;
	public boolean close = false;
	public String scale = null;
	public boolean scrollable = false;
	public String direction = null;
	public int paging = 0;
	public int ratio = 0;

	/**
	 * Set only for click objects, from whichever target key is present. 0 means no target key was
	 * given.
	 */
	public int actionType = 0; // click

	public int galIndex = 0;

	// AUDIO VIDEO
	public boolean repeat = false;
	public boolean show = false;
	// end

	// CLICK only
	public String togImg = null;
	public String togAud = null;
	public String togVdo = null;
	public String openPage = null;
	public String openWeb = null;
	// CLICK.GAL
	public String openGal = null;

	public String togWeb = null;
	// end CLICK

	// GAL only
	public String filenamesJoined = null;
	/**
	 * Starts empty, and only gallery objects replace it.
	 */
	public String[] filenames = new String[0];

	// WEB ONLY
	public String url = null;
	// end WEB

	// The bitmap is dynamically used.
	public Bitmap bitmap = null;

	/**
	 * MediaPage.clearClickTargets sets this to false for objects that a click object on the same
	 * page toggles.
	 */
	public boolean onScreen = false;

	/**
	 * Requires both rect and uri objects in the JSON. optJSONObject yields null for a missing one,
	 * and the reads that follow would then throw.
	 */
	public MediaObject(JSONObject object) {
		JSONObject rect = object.optJSONObject("rect");
		this.rectX = rect.optInt("x");
		this.rectY = rect.optInt("y");
		this.rectWidth = rect.optInt("width");
		this.rectHeight = rect.optInt("height");

		JSONObject uri = object.optJSONObject("uri");
		this.type = uri.optString("type");
		this.name = uri.optString("name");

		int zindex = uri.optInt("zindex", 1000);

		if ("img".equalsIgnoreCase(type)) {
			this.filename = uri.optString("filename");
			this.autoplay = (uri.optInt("autoplay", 0) == 1);
			this.clickable = (uri.optInt("clickable", 0) == 1);
			this.close = (uri.optInt("close", 0) == 1);
			this.scrollable = (uri.optInt("scrollable", 0) == 1);
			uri.optInt("paging", 0);
			uri.optInt("ratio", 0);
			if (scrollable) {
				// Direction is read only for scrollable images. For other images it stays null.
				this.direction = uri.optString("direction", "horizontal"); // default="horizontal
			}

			uri.optString("transition", null);
			// Images default to fit, while video, gallery and web objects leave scale null when
			// the key is absent.
			this.scale = uri.optString("scale", "fit");

		} else if ("aud".equalsIgnoreCase(type)) {
			this.filename = uri.optString("filename");
			this.autoplay = (uri.optInt("autoplay", 0) == 1);
			this.clickable = (uri.optInt("clickable", 0) == 1);
			this.repeat = (uri.optInt("repeat", 0) == 1);
			this.show = (uri.optInt("show", 0) == 1);

		} else if ("vdo".equalsIgnoreCase(type)) {
			this.filename = uri.optString("filename");
			this.autoplay = (uri.optInt("autoplay", 0) == 1);
			this.clickable = (uri.optInt("clickable", 0) == 1);
			this.repeat = (uri.optInt("repeat", 0) == 1);
			int fullscreen = uri.optInt("fullscreen", 0);
			this.show = (uri.optInt("show", 0) == 1);
			this.close = (uri.optInt("close", 0) == 1);
			this.direction = uri.optString("direction", null);
			uri.optString("transition", null);
			this.scale = uri.optString("scale", null);
			uri.optInt("ratio", 0);
		} else if ("click".equalsIgnoreCase(type)) {
			this.galIndex = uri.optInt("galindex", 0);
			this.togAud = uri.optString("togaud", null);
			this.togVdo = uri.optString("togvdo", null);
			this.togImg = uri.optString("togimg", null);
			this.openPage = uri.optString("openpage", null);
			this.openWeb = uri.optString("openweb", null);
			this.openGal = uri.optString("opengal", null);
			this.togWeb = uri.optString("togweb", null);
			// The first present key wins, in this fixed order. An object with both togimg and
			// openpage gets 3, because togImg is checked before openPage.
			if (togAud != null) {
				this.actionType = 4;
			} else if (togVdo != null) {
				this.actionType = 5;
			} else if (togImg != null) {
				this.actionType = 3;
			} else if (openPage != null) {
				this.actionType = 2;
			} else if (openWeb != null) {
				this.actionType = 1;
			} else if (openGal != null) {
				this.actionType = 6;
			} else if (togWeb != null) {
				this.actionType = 7;
			} else {
				this.actionType = 0;
			}
		} else if ("gal".equalsIgnoreCase(type)) {
			String filetype = uri.optString("filetype");
			this.filenamesJoined = uri.optString("filenames");
			// Names are colon-separated, so a.jpg:b.jpg becomes two entries. A missing filenames
			// key gives an empty string and thus one empty entry, which the download loops skip.
			this.filenames = filenamesJoined.split(":");
			int fullscreen = uri.optInt("fullscreen", 0);
			this.close = (uri.optInt("close", 0) == 1);
			this.direction = uri.optString("direction", null);
			int pagingenable = uri.optInt("pagingenable", 0);
			this.scale = uri.optString("scale", null);
			this.galIndex = uri.optInt("galindex", 0);

		} else if ("web".equalsIgnoreCase(type)) {
			int offlineview = uri.optInt("offlineview", 0);
			this.url = uri.optString("url");
			uri.optString("startpage", null);
			this.autoplay = (uri.optInt("autoplay", 0) == 1);
			this.clickable = (uri.optInt("clickable", 0) == 1);
			this.close = (uri.optInt("close", 0) == 1);
			uri.optString("transition", null);
			this.scale = uri.optString("scale", null);
		}
	}

	public final void releaseBitmap() {
		if (this.bitmap != null) {
			// Recycling frees the pixel memory. The reference is then cleared, so a second call
			// does nothing.
			this.bitmap.recycle();
			this.bitmap = null;
		}
	}

	public final void setBitmap(Bitmap inputBitmap){
		// The new bitmap is stored before the previous one is recycled. A null input just recycles
		// and drops the old bitmap.
		Bitmap previousBitmap = this.bitmap;
		this.bitmap = inputBitmap;
		if (previousBitmap != null) {
			previousBitmap.recycle();
		}
	}
}
