// Saves the second unit picked on the unit screen's wheel and shows its name in the row.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.setting.general.UnitSettingActivity;

public final class SecondUnitChangeListener implements NumberPicker.OnValueChangeListener {
    private final UnitSettingActivity activity;
    private final int code;

    public SecondUnitChangeListener(UnitSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.secondUnitIndex = UnitSettingActivity.toPickerIndex(newVal);
        LanguageUtil.setSecondUnitIndex(activity, activity.secondUnitIndex);
        activity.binding.firstUnitValue.setText(activity.secondUnitNames[newVal]);
    }
}
