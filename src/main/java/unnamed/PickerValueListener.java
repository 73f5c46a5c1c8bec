// The cycle screen's wheel: the picked position plus one is the cycle length, which becomes the fixed length shown.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.setting.profile.CycleSettingActivity;

public final class PickerValueListener implements NumberPicker.OnValueChangeListener {
    private final CycleSettingActivity activity;
    private final int code;

    private final com.dralavia.periodcalendar.newui.ui.entry.pill.IUDSettingActivity iud;

    public PickerValueListener(CycleSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
        this.iud = null;
    }

    /** The IUD setting screen's unit wheel: 0 days, 1 weeks, 2 months between checks. */
    public PickerValueListener(com.dralavia.periodcalendar.newui.ui.entry.pill.IUDSettingActivity iud, int code) {
        this.activity = null;
        this.code = code;
        this.iud = iud;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (iud != null) {
            iud.pill.setIntervalUnit(newVal);
            iud.hasPendingChanges = true;
            iud.updateRepeatLabel();
            return;
        }
        activity.cycleLength = newVal + 1;
        activity.dataText.setText(String.valueOf(activity.cycleLength));
        activity.dataUnitText.setText(PluralText.getDayUnit(activity.cycleLength, activity));
        activity.dataUnit2Text.setText(PluralText.getDayUnit(activity.cycleLength, activity));
        if (activity.cycleCheckBox.isChecked()) {
            activity.cycleCheckBox.setChecked(false);
            activity.averageTypeText.setVisibility(android.view.View.GONE);
        }
        PrefUtil.setAverageType(PrefUtil.AVERAGE_FIXED, activity);
    }
}
