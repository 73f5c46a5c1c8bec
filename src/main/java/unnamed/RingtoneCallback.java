// Start-date wheels of the vaginal-ring setting screen: the day the ring was inserted, shown in the start row.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity;

public final class RingtoneCallback implements TimePickerHelper.DateListener {
    private final VRingSettingActivity activity;
    private final int code;

    public RingtoneCallback(VRingSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onDateChanged(long date) {
        activity.pill.setStartDate(date);
        activity.returnedFromSettings = true;
        activity.binding.ringtoneText.setText(CycleCalculator.formatDate(activity, date, activity.locale));
    }
}
