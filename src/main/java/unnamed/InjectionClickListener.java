// Rows and buttons of the injection setting screen (InjectionSettingActivity): 0 sound, 1 vibrate, 2 back, 3 save, 4 reminder on/off, 5 time, 6 start date, 7 interval.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.pill.InjectionSettingActivity;

public final class InjectionClickListener implements View.OnClickListener {
    private final InjectionSettingActivity activity;
    private final int code;

    public InjectionClickListener(InjectionSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        ActivityInjectionSettingBinding b = activity.binding;
        switch (code) {
            case 0:
                ReminderScheduler.pickSound(activity, activity.editingPill);
                break;
            case 1:
                b.ringtoneRow.setChecked(!b.ringtoneRow.isChecked());
                activity.returnedFromPicker = true;
                break;
            case 2:
                activity.onBackClicked();
                break;
            case 3:
                InjectionSettingActivity.save(activity);
                break;
            case 4: {
                activity.isReminderEnabled = !activity.isReminderEnabled;
                activity.returnedFromPicker = true;
                boolean on = activity.isReminderEnabled;
                b.reminderSwitch.setChecked(on);
                float alpha = on ? 1.0f : 0.3f;
                View[] rows = {b.timeRow, b.startDateRow, b.repeatRow, b.contentRow, b.soundRow, b.vibrationRow};
                for (View row : rows) {
                    row.setAlpha(alpha);
                }
                b.contentEdit.setEnabled(on);
                closeWheels(b);
                ReminderViewHelper.setupReminderViews(activity, on, activity.editingPill, b.remindTypeLayout,
                        b.remindTypeText, b.remindNormalLayout, b.remindNormalCheck, b.remindAdvanceLayout,
                        b.remindAdvanceCheck, b.remindBothLayout, b.remindBothCheck, b.remindAdvanceDayPicker,
                        b.remindAdvanceTimePicker, b.remindNormalText, b.remindAdvanceText, b.remindBothText,
                        b.remindTipText, new InjectionSnoozeListener(activity, 24));
                break;
            }
            case 5:
                toggle(b.timePickerLayout);
                break;
            case 6:
                toggle(b.startDatePickerLayout);
                break;
            default:
                toggle(b.repeatPickerLayout);
                break;
        }
    }

    private static void closeWheels(ActivityInjectionSettingBinding b) {
        b.timePickerLayout.setVisibility(View.GONE);
        b.startDatePickerLayout.setVisibility(View.GONE);
        b.repeatPickerLayout.setVisibility(View.GONE);
        b.remindAdvanceCheck.setVisibility(View.GONE);
        b.remindBothCheck.setVisibility(View.GONE);
    }

    /** Opens the wheels under a row (closing the others) or closes them; nothing opens while the reminder is off. */
    private void toggle(View wheels) {
        boolean open = wheels.getVisibility() != View.VISIBLE && activity.isReminderEnabled;
        closeWheels(activity.binding);
        wheels.setVisibility(open ? View.VISIBLE : View.GONE);
    }
}
