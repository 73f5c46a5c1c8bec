// The period length screen's wheel: the picked position plus one is the period length, which becomes the fixed length shown.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.setting.profile.PeriodLengthSettingActivity;

public final class NumberValueChangedListener implements NumberPicker.OnValueChangeListener {
    private final PeriodLengthSettingActivity activity;
    private final int code;

    public NumberValueChangedListener(PeriodLengthSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.cycleLength = newVal + 1;
        activity.dataView.setText(String.valueOf(activity.cycleLength));
        activity.dataUnitView.setText(PluralText.getDayUnit(activity.cycleLength, activity));
        activity.dataUnit2View.setText(PluralText.getDayUnit(activity.cycleLength, activity));
        activity.cycleCheckBox.setChecked(false);
        activity.averageTypeView.setVisibility(android.view.View.GONE);
        AppContext2.setPeriodLengthType(PrefUtil.AVERAGE_FIXED, activity);
        activity.hasChanges = true;
    }
}
