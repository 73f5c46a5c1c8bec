// The cycle screen's wheel: the picked position plus one is the cycle length, which becomes the fixed length shown.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.setting.profile.CycleSettingActivity;

public final class PickerValueListener implements NumberPicker.OnValueChangeListener {
    private final CycleSettingActivity activity;
    private final int code;

    public PickerValueListener(CycleSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.cycleLength = newVal + 1;
        activity.dataText.setText(String.valueOf(activity.cycleLength));
        activity.dataUnitText.setText(DebugLog.getDayUnit(activity.cycleLength, activity));
        activity.dataUnit2Text.setText(DebugLog.getDayUnit(activity.cycleLength, activity));
        if (activity.cycleCheckBox.isChecked()) {
            activity.cycleCheckBox.setChecked(false);
            activity.averageTypeText.setVisibility(android.view.View.GONE);
        }
        PrefUtil.setAverageType(PrefUtil.AVERAGE_FIXED, activity);
    }
}
