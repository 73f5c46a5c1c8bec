// The daily water goal picker: 1000-5000 ml in 250s, or 32-160 fl oz in 8s.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.entry.water.NewWaterSettingActivity;

public class GoalPickerListener implements NumberPicker.OnValueChangeListener {
    private final NewWaterSettingActivity activity;
    private final int code;

    public GoalPickerListener(NewWaterSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.goalAmount = activity.unitType == 0 ? 1000 + newVal * 250 : 32 + newVal * 8;
        activity.hasChanges = true;
        activity.updateLabels();
    }
}
