/*
 * Runnable that hides the reader activity's bars, but only while its top bar is visible, using the
 * activity passed at construction.
 */
package unnamed;

import android.view.View;

import com.belroto.meb.epub.EpubReaderActivity;

public final class HidePanelTask implements Runnable {
	
    private EpubReaderActivity activity;

    public HidePanelTask(EpubReaderActivity activity) {
    	this.activity = activity;
    	
    }
    
	public final void run()	{
		if(activity.topBar.getVisibility() == View.VISIBLE)
			activity.hideBars();						
	}
	
}
