// The start-date wheels of the contraceptive pill setting screen (PillSettingActivity): the first day of the current pack.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.pill.PillSettingActivity;

public final class DateSetCallback implements TimePickerHelper.DateListener {
    private final PillSettingActivity activity;
    private final int code;

    public DateSetCallback(PillSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onDateChanged(long date) {
        activity.editingPill.setStartDate(date);
        activity.dataChanged = true;
        activity.binding.dateText.setText(CycleCalculator.formatDate(activity, date, activity.locale));
    }
}
