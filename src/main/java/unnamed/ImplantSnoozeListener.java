// The snooze section of the implant setting screen (ImplantSettingActivity): a change marks the form edited; opening a snooze wheel closes the screen's other wheels.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.pill.ImplantSettingActivity;

public final class ImplantSnoozeListener implements TimePickerHelper.SnoozeListener {
    private final ImplantSettingActivity activity;
    private final int code;

    public ImplantSnoozeListener(ImplantSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onHidden() {
        activity.binding.timePickerLayout.setVisibility(View.GONE);
        activity.binding.datePickerLayout.setVisibility(View.GONE);
        activity.binding.periodPickerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onChanged() {
        activity.hasReturned = true;
    }
}
