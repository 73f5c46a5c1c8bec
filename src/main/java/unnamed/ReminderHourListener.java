// The pill-days wheel of the contraceptive pill setting screen (PillSettingActivity): days of pills before the break.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.entry.pill.PillSettingActivity;

public final class ReminderHourListener implements NumberPicker.OnValueChangeListener {
    private final PillSettingActivity activity;
    private final int code;

    public ReminderHourListener(PillSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.editingPill.setContinuePillDays(newVal);
        activity.dataChanged = true;
        activity.binding.hourValueText.setText(newVal + " " + PluralText.getDayUnit(newVal, activity));
        activity.binding.hourUnitText.setText(PluralText.getDayUnit(newVal, activity));
    }
}
