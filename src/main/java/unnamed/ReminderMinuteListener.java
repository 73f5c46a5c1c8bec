// The break-days wheel of the contraceptive pill setting screen (PillSettingActivity): days without pills between two packs.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.entry.pill.PillSettingActivity;

public final class ReminderMinuteListener implements NumberPicker.OnValueChangeListener {
    private final PillSettingActivity activity;
    private final int code;

    public ReminderMinuteListener(PillSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.editingPill.setBreakDays(newVal);
        activity.dataChanged = true;
        activity.binding.minuteValueText.setText(newVal + " " + PluralText.getDayUnit(newVal, activity));
        activity.binding.minuteUnitText.setText(PluralText.getDayUnit(newVal, activity));
    }
}
