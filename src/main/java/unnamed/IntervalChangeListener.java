// Break-days wheel of the vaginal-ring setting screen: the days without a ring before the next one.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity;

public final class IntervalChangeListener implements NumberPicker.OnValueChangeListener {
    private final VRingSettingActivity activity;

    public IntervalChangeListener(VRingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.pill.setBreakDays(newVal);
        activity.returnedFromSettings = true;
        activity.binding.intervalText.setText(newVal + " " + PluralText.getDayUnit(newVal, activity));
        activity.binding.intervalUnitText.setText(PluralText.getDayUnit(newVal, activity));
    }
}
