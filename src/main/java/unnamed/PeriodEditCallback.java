// Tells the period edit screen that the user changed a day on the calendar.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.calendar.PeriodEditActivity;

public class PeriodEditCallback {
    private final PeriodEditActivity activity;
    private final int code;

    public PeriodEditCallback(PeriodEditActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    /** Marks the edits unsaved and arms the back button to ask before leaving. */
    public void onChanged() {
        activity.hasChanged = true;
        activity.setBackClickListener();
    }
}
