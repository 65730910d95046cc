/*
 * Plain holder for one followed entry's code, info and title; the activity argument is not stored.
 */
package unnamed;

import com.belroto.meb.StoreMyFollowBookActivity;

public final class EditFollowItem 
{
	public String code;
	public String info;
	public String title;
	
	public EditFollowItem(StoreMyFollowBookActivity activity, String code, String info, String title)
	{
		this.code = code;
		this.info = info;
		this.title = title;
	}
}
