// The water unit picker: switching between millilitres (0) and fluid ounces (1) converts the goal and cup size.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.entry.water.NewWaterSettingActivity;

public class UnitPickerListener implements NumberPicker.OnValueChangeListener {
    private static final double ML_PER_OUNCE = 29.5735;
    private final NewWaterSettingActivity activity;
    private final int code;

    public UnitPickerListener(NewWaterSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (newVal == activity.unitType) {
            return;
        }
        if (newVal == 1) {
            activity.goalAmount = (int) Math.round(activity.goalAmount / ML_PER_OUNCE);
            activity.cupSize = (int) Math.round(activity.cupSize / ML_PER_OUNCE);
        } else {
            activity.goalAmount = (int) Math.round(activity.goalAmount * ML_PER_OUNCE);
            activity.cupSize = (int) Math.round(activity.cupSize * ML_PER_OUNCE);
        }
        activity.unitType = newVal;
        activity.hasChanges = true;
        activity.updateLabels();
        activity.updateGoalPicker();
        activity.updateCupSizePicker();
        // The converted amounts keep to the wheels' steps, as if picked there.
        new GoalPickerListener(activity, 5).onValueChange(activity.binding.goalPicker, 0, activity.binding.goalPicker.getValue());
        new CupSizePickerListener(activity, 1).onValueChange(activity.binding.cupSizePicker, 0, activity.binding.cupSizePicker.getValue());
        activity.updateLabels();
    }
}
