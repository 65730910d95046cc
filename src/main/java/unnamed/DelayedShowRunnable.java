package unnamed;

import com.artifex.mupdf.ProgressDialogX;

final class DelayedShowRunnable implements Runnable
{
	private final ProgressDialogX dialog;

	DelayedShowRunnable(ReaderSearchTask task, ProgressDialogX dialog)
	{
		this.dialog = dialog;
	}

	public final void run()
	{
		// Shown only if the task has not cancelled it yet and it is not already visible.
		if (!dialog.isCancelled() && !dialog.isShowing())
		{
			dialog.show();
		}
	}
}
