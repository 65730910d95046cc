package unnamed;

import android.widget.RadioGroup;
import android.widget.ToggleButton;

/**
 * Keeps a set of ToggleButtons inside a RadioGroup acting as a single choice.
 */
public final class RadioCheckListener implements
        android.widget.RadioGroup.OnCheckedChangeListener {
    /**
     * Method that selects/unselects toggle buttons based on which radio button
     * has been checked.
     */
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every child must be a ToggleButton, or the cast fails.
        for (int i = 0; i < group.getChildCount(); i++) {
            ToggleButton btn = (ToggleButton) group.getChildAt(i);
            btn.setChecked(btn.getId() == checkedId);
        }
    }
}
