// The water reminder interval wheel: 30 minutes to 4 hours in half hours.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.entry.water.WaterReminderActivity;

public class IntervalPickerListener implements NumberPicker.OnValueChangeListener {
    private final WaterReminderActivity activity;

    public IntervalPickerListener(WaterReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.intervalMinutes = 30 + newVal * 30;
        activity.hasPendingChanges = true;
        activity.binding.intervalText.setText(PluralText.formatHours(activity, activity.intervalMinutes / 60f));
    }
}
