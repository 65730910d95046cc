package unnamed;

final class DelayedShowRunnable implements Runnable
{
	private final ExportProgressDialog dialog;

	DelayedShowRunnable(ExportTask task, ExportProgressDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void run()
	{
		// Showing only when not already visible avoids a second show call.
		if (!dialog.isShowing())
		{
			dialog.show();
		}
	}
}
