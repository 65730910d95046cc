package unnamed;

final class DelayedShowRunnable implements Runnable
{
	private final ExportProgressDialog dialog;

	DelayedShowRunnable(ReaderSearchTask task, ExportProgressDialog dialog)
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
