// Saves the first unit picked on the unit screen's wheel and shows its name in the row.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.setting.general.UnitSettingActivity;

public final class FirstUnitChangeListener implements NumberPicker.OnValueChangeListener {
    private final UnitSettingActivity activity;
    private final int code;

    public FirstUnitChangeListener(UnitSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.firstUnitIndex = newVal;
        LanguageUtil.setFirstUnitIndex(activity, activity.firstUnitIndex);
        activity.binding.titleText.setText(activity.firstUnitNames[newVal]);
    }
}
