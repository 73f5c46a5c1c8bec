// The snooze section of the injection setting screen (InjectionSettingActivity): a change marks the form edited; opening a snooze wheel closes the screen's other wheels.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.pill.InjectionSettingActivity;

public final class InjectionSnoozeListener implements TimePickerHelper.SnoozeListener {
    private final InjectionSettingActivity activity;
    private final int code;

    public InjectionSnoozeListener(InjectionSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onHidden() {
        activity.binding.timePickerLayout.setVisibility(View.GONE);
        activity.binding.startDatePickerLayout.setVisibility(View.GONE);
        activity.binding.repeatPickerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onChanged() {
        activity.returnedFromPicker = true;
    }
}
