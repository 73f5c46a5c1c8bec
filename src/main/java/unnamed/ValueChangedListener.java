// The day wheel of the cycle reminder screen: how many days before (or after) the event the reminder comes.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.setting.reminder.CycleReminderSettingActivity;

public final class ValueChangedListener implements NumberPicker.OnValueChangeListener {
    private final CycleReminderSettingActivity activity;
    private final int code;

    public ValueChangedListener(CycleReminderSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.day = newVal;
        activity.showPrompt = true;
        if (activity.model == 64) {
            activity.binding.dayTitleText.setText(DebugLog.formatInputDayTitle(newVal, activity));
        } else {
            activity.binding.dayTitleText.setText(activity.getString(DebugLog.pickPluralRes(activity, newVal, 2131886727, 2131886736, 2131886737), newVal));
        }
        activity.binding.dayDescText.setText(DebugLog.formatDayDescription(newVal, activity));
        if (!activity.describeChanged) {
            // The default message names the day count, so it follows the wheel.
            activity.describe = "";
            activity.setDefaultDescribe();
            activity.binding.describeInput.setText(activity.describe);
            activity.describeChanged = false;
        }
    }
}
