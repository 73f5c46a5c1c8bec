// The snooze section of the "other medicine" setting screen (CommonSettingActivity): a change marks the form edited; opening a snooze wheel closes the date and duration wheels.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.pill.CommonSettingActivity;

public final class SettingCallback implements TimePickerHelper.SnoozeListener {
    private final CommonSettingActivity activity;
    private final int code;

    public SettingCallback(CommonSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onHidden() {
        activity.binding.datePickerLayout.setVisibility(View.GONE);
        activity.binding.durationPickerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onChanged() {
        activity.modified = true;
    }
}
