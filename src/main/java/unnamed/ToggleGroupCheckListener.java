/*
 * Makes the toggle buttons in a radio group act as a single choice: on each check change, only the
 * child whose id equals checkedId stays checked.
 */
package unnamed;

import android.widget.RadioGroup;
import android.widget.ToggleButton;

public final class ToggleGroupCheckListener implements RadioGroup.OnCheckedChangeListener {

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < group.getChildCount(); i++) {
			// Every child must be a ToggleButton, or this cast throws.
			final ToggleButton view = (ToggleButton) group.getChildAt(i);
			view.setChecked(view.getId() == checkedId);
		}

	}
}
