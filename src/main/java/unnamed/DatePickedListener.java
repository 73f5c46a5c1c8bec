// The start-date wheels of the injection setting screen (InjectionSettingActivity): the day of the last injection.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.pill.InjectionSettingActivity;

public final class DatePickedListener implements TimePickerHelper.DateListener {
    private final InjectionSettingActivity activity;
    private final int code;

    public DatePickedListener(InjectionSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onDateChanged(long date) {
        activity.editingPill.setStartDate(date);
        activity.returnedFromPicker = true;
        activity.binding.injectionStartDateValue.setText(CycleCalculator.formatDate(activity, date, activity.locale));
    }
}
