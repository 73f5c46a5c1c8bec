// The luteal screen's wheel: the picked position plus one is the luteal length, which becomes the fixed length shown.
package unnamed;

import android.view.View;
import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.setting.profile.OvulationSettingActivity;

public final class LutealPickerListener implements NumberPicker.OnValueChangeListener {
    private final OvulationSettingActivity activity;
    private final int code;

    public LutealPickerListener(OvulationSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.lutealPhaseLength = newVal + 1;
        activity.dataText.setText(String.valueOf(activity.lutealPhaseLength));
        activity.dataUnitText.setText(PluralText.getDayUnit(activity.lutealPhaseLength, activity));
        activity.dataUnit2Text.setText(PluralText.getDayUnit(activity.lutealPhaseLength, activity));
        activity.ovulationCheckBox.setChecked(false);
        activity.detailText.setVisibility(View.GONE);
        PrefUtil.setLutealAverageType(activity, PrefUtil.AVERAGE_FIXED);
        activity.hasChanged = true;
    }
}
