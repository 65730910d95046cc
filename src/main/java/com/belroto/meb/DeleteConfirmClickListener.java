/*
 * Confirmation-dialog handler for deletion, whose mode is fixed at construction: with deleteAll
 * set it calls moveBooks(2) on the activity, otherwise it calls deleteCurrentBook.
 */
package com.belroto.meb;

import android.content.DialogInterface;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
	private MyBookActivity activity;
	private final boolean deleteAll;

	/**
	 * Constructor.
	 */
	DeleteConfirmClickListener(MyBookActivity activity, boolean Delete) {
		this.activity = activity;
		deleteAll = Delete;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (deleteAll) {
			activity.moveBooks(2);
		} else {

			activity.deleteCurrentBook();
		}
	}
}
