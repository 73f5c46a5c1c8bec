// The snooze section of the contraceptive patch setting screen (PatchSettingActivity): a change marks the form edited; opening a snooze wheel closes the screen's other wheels.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.pill.PatchSettingActivity;

public final class ViewStateListener implements TimePickerHelper.SnoozeListener {
    private final PatchSettingActivity activity;
    private final int code;

    public ViewStateListener(PatchSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onHidden() {
        activity.binding.timePickerLayout.setVisibility(View.GONE);
        activity.binding.datePickerLayout.setVisibility(View.GONE);
        activity.binding.countPickerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onChanged() {
        activity.dataChanged = true;
    }
}
