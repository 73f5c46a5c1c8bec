// The water reminder's last reminder time was changed on the wheels.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.water.WaterReminderActivity;

public class EndTimeListener implements ViewBinder.TimeListener {
    private final WaterReminderActivity activity;

    public EndTimeListener(WaterReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        activity.endHour = hour;
        activity.endMinute = minute;
        activity.hasPendingChanges = true;
        activity.binding.endTimeText.setText(PluralText.formatTime(activity, hour, minute));
    }
}
