/*
 * Keeps the date shown by a DatePicker from passing the year, month and day that
 * CreateUserActivity reports for the activity. Each change is compared field by field against that
 * limit and, when later, pushed back through updateDate.
 */
package unnamed;

import android.widget.DatePicker;

import com.belroto.meb.CreateUserActivity;

public final class CreateUserDateListener implements DatePicker.OnDateChangedListener {
	
	private CreateUserActivity activity = null;
	
	public CreateUserDateListener(CreateUserActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public final void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		// Only the fields that are too late are moved back; a later year resets just the year and
		// keeps the picked month and day, e.g. 2031-07-15 against a 2030 limit becomes 2030-07-15.
		if (year > CreateUserActivity.getYear(activity)) {
			view.updateDate(CreateUserActivity.getYear(activity), monthOfYear,
					dayOfMonth);
		} else if ((year == CreateUserActivity.getYear(activity))
				&& (monthOfYear > CreateUserActivity.getMonth(activity))) {
			view.updateDate(CreateUserActivity.getYear(activity), CreateUserActivity.getMonth(activity),
					dayOfMonth);
		} else if ((year == CreateUserActivity.getYear(activity))
				&& (monthOfYear == CreateUserActivity.getMonth(activity))
				&& (dayOfMonth > CreateUserActivity.getDay(activity))) {
			// The day is clamped only once the year and month already equal the limit.
			view.updateDate(CreateUserActivity.getYear(activity), CreateUserActivity.getMonth(activity),
					CreateUserActivity.getDay(activity));
		}

	}

}
