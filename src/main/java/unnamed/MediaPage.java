/*
 * Represents one page of the media structure: its page number, its size and the MediaObject array
 * built from the page_obj list, one object per entry in order. clearClickTargets walks that array
 * and hides every object that a click object on the same page names as a toggle target.
 */
package unnamed;

import com.belroto.meb.GlobalVariables;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MediaPage {
	/**
	 * Package-private. MediaStruct.getPage matches on it, and the download code puts it into log
	 * strings.
	 */
	int pageNo;
	public int pageWidth;
	public int pageHeight;
	public MediaObject objects[];

	public MediaPage(JSONObject pageStruct) {
		this.pageNo = pageStruct.optInt("page_no");
		pageStruct.optInt("img_count");
		pageStruct.optInt("vdo_count");
		pageStruct.optInt("aud_count");
		pageStruct.optInt("gal_count");
		pageStruct.optInt("zoom_count");
		pageStruct.optInt("web_count");
		pageStruct.optInt("click_count");
		pageStruct.optInt("gadget_count");
		this.pageWidth = pageStruct.optInt("page_width");
		this.pageHeight = pageStruct.optInt("page_height");
		JSONArray objectList = pageStruct.optJSONArray("page_obj");

		// Without "page_obj" the array stays null.
		if (objectList != null) {
			this.objects = new MediaObject[objectList.length()];
			for (int i = 0; i < objects.length; i++) {
				this.objects[i] = new MediaObject(objectList.optJSONObject(i));
			}
		}

		pageStruct.optString("background");
	}

	// hides every object that a click object on this page toggles
	public final void clearClickTargets() {
		if (objects == null) {
			return;
		}
		for (int i = 0; i < objects.length; i++) {
			// Only the exact lowercase type click matches here, while MediaObject compared types
			// ignoring case.
			if ("click".equals(objects[i].type)) {
				MediaObject clickObj = objects[i];
				// Click objects with actionType 0, 1, 2 or 6 hide nothing here. For the other
				// types every matching target is hidden, not just the first.
				if ("click".equals(clickObj.type)) {
					// toggles a video
					if (5 == clickObj.actionType) {
						// Targets match by type, ignoring case, and by exact name. togVdo is
						// non-null here, because MediaObject sets actionType 5 only when togVdo is
						// present.
						for (int j = 0; j < objects.length; j++) {
							if ("vdo".equalsIgnoreCase(objects[j].type)
									&& clickObj.togVdo.equals(objects[j].name)) {
								objects[j].onScreen = false;
							}
						}
					}
					// toggles an audio
					if (4 == clickObj.actionType) {
						for (int j = 0; j < objects.length; j++) {
							if ("aud".equalsIgnoreCase(objects[j].type)
									&& clickObj.togAud.equals(objects[j].name)) {
								objects[j].onScreen = false;
							}
						}
					}
					// toggles a web view
					if (7 == clickObj.actionType) {
						for (int j = 0; j < objects.length; j++) {
							if ("web".equalsIgnoreCase(objects[j].type)
									&& clickObj.togWeb.equals(objects[j].name)) {
								objects[j].onScreen = false;
							}
						}
					}
					// toggles an image
					if (3 == clickObj.actionType) {
						for (int j = 0; j < objects.length; j++) {
							if ("img".equalsIgnoreCase(objects[j].type)
									&& clickObj.togImg.equals(objects[j].name)) {
								objects[j].onScreen = false;

								String message = objects[j].name
										+ " setOnScreen " + false;
								GlobalVariables.noOpC();
							}
						}
					}
				}
			}
		}
	}

}
