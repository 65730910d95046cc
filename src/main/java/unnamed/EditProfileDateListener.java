/*
 * Stops the profile DatePicker from moving past the year, month and day that EditProfileActivity
 * reports. Each change is checked from the largest field down, and updateDate rolls back only the
 * part that is later.
 */
package unnamed;

import android.widget.DatePicker;

import com.belroto.meb.EditProfileActivity;

public final class EditProfileDateListener implements DatePicker.OnDateChangedListener {

	private EditProfileActivity activity = null;
	
	public EditProfileDateListener(EditProfileActivity parentActivity) {
		activity = parentActivity;
	}
	
	@Override
	public final void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		// A later year sets just the year back, so 2029-11-03 with a 2025 limit becomes
		// 2025-11-03, keeping month and day.
		if (year > EditProfileActivity.getYear(activity)) {
			view.updateDate(EditProfileActivity.getYear(activity), monthOfYear,
					dayOfMonth);
		} else if ((year == EditProfileActivity.getYear(activity))
				&& (monthOfYear > EditProfileActivity.getMonth(activity))) {
			view.updateDate(EditProfileActivity.getYear(activity), EditProfileActivity.getMonth(activity),
					dayOfMonth);
		} else if ((year == EditProfileActivity.getYear(activity))
				&& (monthOfYear == EditProfileActivity.getMonth(activity))
				&& (dayOfMonth > EditProfileActivity.getDay(activity))) {
			// Reached only when year and month match the limit and the day is past it.
			view.updateDate(EditProfileActivity.getYear(activity), EditProfileActivity.getMonth(activity),
					EditProfileActivity.getDay(activity));
		}

	}

}
