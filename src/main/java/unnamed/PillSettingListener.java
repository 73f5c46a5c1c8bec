// The snooze section of the contraceptive pill setting screen (PillSettingActivity): a change marks the form edited; opening a snooze wheel closes the screen's other wheels.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.pill.PillSettingActivity;

public final class PillSettingListener implements TimePickerHelper.SnoozeListener {
    private final PillSettingActivity activity;
    private final int code;

    public PillSettingListener(PillSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onHidden() {
        PillSettingBinding b = activity.binding;
        b.hiddenRow.setVisibility(View.GONE);
        b.hourPickerLayout.setVisibility(View.GONE);
        b.minutePickerLayout.setVisibility(View.GONE);
        b.datePickerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onChanged() {
        activity.dataChanged = true;
    }
}
