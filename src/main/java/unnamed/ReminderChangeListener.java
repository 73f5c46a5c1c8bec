// Day toggles of the vaginal-ring setting screen: a tapped day flips its bit in the pill's repeat days.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity;

public final class ReminderChangeListener implements ViewBinder.DayToggleListener {
    private final VRingSettingActivity activity;
    private final int code;

    public ReminderChangeListener(VRingSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onDaysChanged(int days) {
        activity.pill.setRepeatDays(days);
        activity.returnedFromSettings = true;
    }
}
