/*
 * Record of a wish list item's code, name, url and position, created with empty strings and
 * position -1.
 */
package unnamed;

import com.belroto.meb.WishListActivity;

public final class WishListEntry {
	public String code;
	public String name;
	public String url;
	
	public WishListEntry(WishListActivity wishListActivity)
	  {
	    this.position = -1;
	    this.name = "";
	    this.code = "";
	    this.url = "";
	    Boolean bthumbFinish = Boolean.valueOf(false);
	  }
	
	  public int position;

}
