// The start-date wheels of the "other medicine" setting screen (CommonSettingActivity): the first day of the medicine; a set duration (days, shared with the duration wheel) moves its end day along.
package unnamed;

import java.util.Calendar;

import com.dralavia.periodcalendar.newui.ui.entry.pill.CommonSettingActivity;

public final class CommonDateListener implements TimePickerHelper.DateListener {
    private final CommonSettingActivity activity;
    private final int[] duration;
    private final boolean fromEnd;
    private final int code;

    public CommonDateListener(CommonSettingActivity activity, int[] duration, boolean fromEnd, int code) {
        this.activity = activity;
        this.duration = duration;
        this.fromEnd = fromEnd;
        this.code = code;
    }

    @Override
    public void onDateChanged(long date) {
        activity.currentPill.setStartDate(date);
        activity.modified = true;
        activity.binding.startDateText.setText(CycleCalculator.formatDate(activity, date, activity.locale));
        CommonDurationListener.applyDuration(activity, duration[0]);
    }

    /** The day count days after the start. */
    static long addDays(long start, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }
}
