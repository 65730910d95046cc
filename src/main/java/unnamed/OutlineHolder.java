/*
 * Lazily created shared holder for outline entries and a selected index; after the first call,
 * every getInstance call returns the same object.
 */
package unnamed;

import com.artifex.mupdf.OutlineItem;

public final class OutlineHolder {
	public static OutlineHolder instance;
	public OutlineItem entries[];
    public int selectedIndex;

    public static OutlineHolder getInstance()
    {
        if(instance == null)
            instance = new OutlineHolder();
        return instance;
    }

}
