// Day taps on the period edit calendar: the screen logs them; the calendar edits the days itself.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.calendar.PeriodEditActivity;

public class DateClickListener {
    private final PeriodEditActivity activity;
    private final int code;

    public DateClickListener(PeriodEditActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    public void onDateClick(long day) {
        AnalyticsHolder.get().log("period_edit: click " + day);
    }
}
