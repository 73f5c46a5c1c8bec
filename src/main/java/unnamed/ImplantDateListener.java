// The insertion-date wheels of the implant setting screen (ImplantSettingActivity): the day the implant was put in.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.pill.ImplantSettingActivity;

public final class ImplantDateListener implements TimePickerHelper.DateListener {
    private final ImplantSettingActivity activity;
    private final int code;

    public ImplantDateListener(ImplantSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onDateChanged(long date) {
        activity.pill.setStartDate(date);
        activity.hasReturned = true;
        activity.binding.dateText.setText(CycleCalculator.formatDate(activity, date, activity.locale));
    }
}
