// Rows and buttons of the contraceptive pill setting screen (PillSettingActivity), by code: 0 sound, 1 vibrate, 2 pill days, 3 break days, 4 start date, 5 reminder in the break, 6 back, 7 save, 8 reminder on/off, 9 time, 10 every day without a break.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.pill.PillSettingActivity;
import com.dralavia.periodcalendar.pill.PillBirthControl;

public final class ClickAction implements View.OnClickListener {
    private final PillSettingActivity activity;
    private final int code;

    public ClickAction(PillSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        PillSettingBinding b = activity.binding;
        PillBirthControl pill = activity.editingPill;
        switch (code) {
            case 0: // the reminder sound: the system picker (request 0)
                ReminderScheduler.pickSound(activity, pill);
                break;
            case 1: // vibrate
                b.ringtoneRow.setChecked(!b.ringtoneRow.isChecked());
                activity.dataChanged = true;
                break;
            case 2:
                toggle(activity, b.hourPickerLayout);
                break;
            case 3:
                toggle(activity, b.minutePickerLayout);
                break;
            case 4:
                toggle(activity, b.datePickerLayout);
                break;
            case 5: // remind during the break days too
                pill.setBreakDaysAlert(!pill.isBreakDaysAlert());
                b.soundSwitch.setChecked(pill.isBreakDaysAlert());
                activity.dataChanged = true;
                break;
            case 6:
                activity.handleBackPress();
                break;
            case 7:
                PillSettingActivity.savePill(activity);
                break;
            case 8: { // the reminder switch: the rows below are dimmed while it is off
                activity.remindEnabled = !activity.remindEnabled;
                activity.dataChanged = true;
                boolean on = activity.remindEnabled;
                b.reminderSwitch.setChecked(on);
                float alpha = on ? 1f : 0.3f;
                View[] rows = {b.timeRow, b.frequencyRow, b.hourRow, b.minuteRow, b.dateRow, b.soundRow,
                        b.intervalRow, b.endRow, b.startRow};
                for (View row : rows) {
                    row.setAlpha(alpha);
                }
                b.dosageInput.setEnabled(on);
                b.hiddenRow.setVisibility(View.GONE);
                b.hourPickerLayout.setVisibility(View.GONE);
                b.minutePickerLayout.setVisibility(View.GONE);
                b.datePickerLayout.setVisibility(View.GONE);
                TimePickerHelper.bindCycleViews(activity, on, pill, b.cycleLayout, b.cycleSwitch,
                        b.takeDaysRow, b.breakDaysRow, b.takeDaysText, b.takeDaysPickerLayout,
                        b.breakDaysText, b.breakDaysPickerLayout, b.takeDaysPicker, b.breakDaysPicker,
                        b.takeDaysValueText, b.takeDaysUnitText, b.breakDaysValueText,
                        b.breakDaysUnitText, new PillSettingListener(activity, 9));
                break;
            }
            case 9:
                toggle(activity, b.hiddenRow);
                break;
            default: // every day, or pill days and a break
                pill.setEverydayPill(!pill.isEverydayPill());
                activity.dataChanged = true;
                activity.updateReminderViews();
                break;
        }
    }

    /** Opens the wheels under a row (closing the others) or closes them; nothing opens while the reminder is off. */
    private static void toggle(PillSettingActivity activity, View wheels) {
        boolean open = wheels.getVisibility() != View.VISIBLE && activity.remindEnabled;
        PillSettingBinding b = activity.binding;
        b.hiddenRow.setVisibility(View.GONE);
        b.hourPickerLayout.setVisibility(View.GONE);
        b.minutePickerLayout.setVisibility(View.GONE);
        b.datePickerLayout.setVisibility(View.GONE);
        b.takeDaysPickerLayout.setVisibility(View.GONE);
        b.breakDaysPickerLayout.setVisibility(View.GONE);
        wheels.setVisibility(open ? View.VISIBLE : View.GONE);
    }
}
