// The start-date wheels of the contraceptive patch setting screen (PatchSettingActivity): the day the current patch went on.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.pill.PatchSettingActivity;

public final class DateSelectListener implements TimePickerHelper.DateListener {
    private final PatchSettingActivity activity;
    private final int code;

    public DateSelectListener(PatchSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onDateChanged(long date) {
        activity.patch.setStartDate(date);
        activity.dataChanged = true;
        activity.binding.dateText.setText(CycleCalculator.formatDate(activity, date, activity.locale));
    }
}
