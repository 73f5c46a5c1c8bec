// Saves the third unit picked on the unit screen's wheel and shows its name in the row.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.setting.general.UnitSettingActivity;

public final class ThirdUnitChangeListener implements NumberPicker.OnValueChangeListener {
    private final UnitSettingActivity activity;
    private final int code;

    public ThirdUnitChangeListener(UnitSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.thirdUnitIndex = newVal;
        LanguageUtil.setThirdUnitIndex(activity, activity.thirdUnitIndex);
        activity.binding.thirdUnitValue.setText(activity.thirdUnitNames[newVal]);
    }
}
