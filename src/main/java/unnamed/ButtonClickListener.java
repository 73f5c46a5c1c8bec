// Rows and buttons of the implant setting screen (ImplantSettingActivity): 0 sound, 1 vibrate, 2 save, 3 back, 4 reminder on/off, 5 time, 6 insertion date, 7 years.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.pill.ImplantSettingActivity;

public final class ButtonClickListener implements View.OnClickListener {
    private final ImplantSettingActivity activity;
    private final int code;

    public ButtonClickListener(ImplantSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        PatchImplantSettingBinding b = activity.binding;
        switch (code) {
            case 0:
                ReminderScheduler.pickSound(activity, activity.pill);
                break;
            case 1:
                b.soundTitleText.setChecked(!b.soundTitleText.isChecked());
                activity.hasReturned = true;
                break;
            case 2:
                ImplantSettingActivity.savePill(activity);
                break;
            case 3:
                activity.confirmExit();
                break;
            case 4: {
                activity.reminderEnabled = !activity.reminderEnabled;
                activity.hasReturned = true;
                boolean on = activity.reminderEnabled;
                b.reminderSwitch.setChecked(on);
                float alpha = on ? 1.0f : 0.3f;
                View[] rows = {b.timeLayout, b.dateLayout, b.periodLayout, b.noticeLayout, b.ringtoneLayout, b.volumeLayout};
                for (View row : rows) {
                    row.setAlpha(alpha);
                }
                b.noticeInput.setEnabled(on);
                closeWheels(b);
                ReminderViewHelper.setupNoticeOptions(activity, on, activity.pill, b.notifyModeLayout, b.notifyModeText,
                        b.popupLayout, b.popupSwitch, b.soundLayout, b.soundSwitch, b.vibrateLayout, b.vibrateSwitch,
                        b.privacyLayout, b.privacySwitch, b.privacyTitleText, b.privacyHintText, b.privacyContentText,
                        b.privacyPreviewText, new ImplantSnoozeListener(activity, 23));
                break;
            }
            case 5:
                toggle(b.timePickerLayout);
                break;
            case 6:
                toggle(b.datePickerLayout);
                break;
            default:
                toggle(b.periodPickerLayout);
                break;
        }
    }

    private static void closeWheels(PatchImplantSettingBinding b) {
        b.timePickerLayout.setVisibility(View.GONE);
        b.datePickerLayout.setVisibility(View.GONE);
        b.periodPickerLayout.setVisibility(View.GONE);
        b.soundSwitch.setVisibility(View.GONE);
        b.vibrateSwitch.setVisibility(View.GONE);
    }

    /** Opens the wheels under a row (closing the others) or closes them; nothing opens while the reminder is off. */
    private void toggle(View wheels) {
        boolean open = wheels.getVisibility() != View.VISIBLE && activity.reminderEnabled;
        closeWheels(activity.binding);
        wheels.setVisibility(open ? View.VISIBLE : View.GONE);
    }
}
