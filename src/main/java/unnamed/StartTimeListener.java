// The water reminder's first reminder time was changed on the wheels.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.water.WaterReminderActivity;

public class StartTimeListener implements ViewBinder.TimeListener {
    private final WaterReminderActivity activity;

    public StartTimeListener(WaterReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        activity.startHour = hour;
        activity.startMinute = minute;
        activity.hasPendingChanges = true;
        activity.binding.startTimeText.setText(PluralText.formatTime(activity, hour, minute));
    }
}
