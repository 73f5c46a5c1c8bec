// Row and button taps of the water reminder screen: 0 vibrate, 1 sound, 2 save, 3 back, 4 on/off, 5 first time, 6 last time, 7 interval.
package unnamed;

import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.water.WaterReminderActivity;

public class ReminderClickListener implements View.OnClickListener {
    private final WaterReminderActivity activity;
    private final com.dralavia.periodcalendar.newui.ui.setting.reminder.CycleReminderSettingActivity cycleActivity;
    private final int code;

    public ReminderClickListener(WaterReminderActivity activity, int code) {
        this.activity = activity;
        this.cycleActivity = null;
        this.code = code;
    }

    /** The cycle reminder screen: 0 back, 1 on/off, 2 day wheel, 3 time wheel, 4 top bar (hides the keyboard). */
    public ReminderClickListener(com.dralavia.periodcalendar.newui.ui.setting.reminder.CycleReminderSettingActivity activity, int code) {
        this.activity = null;
        this.cycleActivity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        if (cycleActivity != null) {
            onCycleClick(v);
            return;
        }
        if (code == 3) {
            activity.handleBack();
            return;
        }
        if (code == 2) {
            activity.checkNotificationAndSave();
            return;
        }
        if (code == 4) {
            activity.remindersEnabled = !activity.remindersEnabled;
            activity.hasPendingChanges = true;
            float alpha = activity.remindersEnabled ? 1.0f : 0.3f;
            activity.binding.enableSwitch.setChecked(activity.remindersEnabled);
            activity.binding.startTimeLayout.setAlpha(alpha);
            activity.binding.endTimeLayout.setAlpha(alpha);
            activity.binding.intervalLayout.setAlpha(alpha);
            activity.binding.descriptionLayout.setAlpha(alpha);
            activity.binding.vibrateLayout.setAlpha(alpha);
            activity.binding.ringtoneLayout.setAlpha(alpha);
            activity.binding.descriptionEdit.setEnabled(activity.remindersEnabled);
            return;
        }
        // The other rows only work while reminders are on.
        if (!activity.remindersEnabled) {
            return;
        }
        switch (code) {
            case 0:
                activity.vibrateEnabled = !activity.vibrateEnabled;
                activity.hasPendingChanges = true;
                activity.binding.vibrateSwitch.setChecked(activity.vibrateEnabled);
                break;
            case 1:
                openSoundChoice();
                break;
            case 5:
                toggle(activity.binding.startPickerLayout);
                break;
            case 6:
                toggle(activity.binding.endPickerLayout);
                break;
            case 7:
                toggle(activity.binding.intervalPickerLayout);
                break;
            default:
                break;
        }
    }

    /** The sound lives in the notification channel where channels exist, else in the app. */
    private void openSoundChoice() {
        if (RingtoneHelper.isChannelSupported()) {
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "11");
            activity.awaitingSettingsReturn = true;
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    RingtoneUtil.parseUri(activity.ringtonePath, activity.ringtoneUri));
            activity.startActivityForResult(intent, WaterReminderActivity.DEFAULT_REQUEST_CODE);
        }
    }

    private void toggle(View picker) {
        boolean open = picker.getVisibility() != View.VISIBLE;
        activity.binding.startPickerLayout.setVisibility(View.GONE);
        activity.binding.endPickerLayout.setVisibility(View.GONE);
        activity.binding.intervalPickerLayout.setVisibility(View.GONE);
        picker.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    private void onCycleClick(View v) {
        com.dralavia.periodcalendar.newui.ui.setting.reminder.CycleReminderSettingActivity a = cycleActivity;
        switch (code) {
            case 0:
                a.onBackAction();
                break;
            case 1:
                a.switchOn = !a.switchOn;
                a.showPrompt = true;
                float alpha = a.switchOn ? 1.0f : 0.3f;
                a.binding.switchCompat.setChecked(a.switchOn);
                a.binding.dayLayout.setAlpha(alpha);
                a.binding.timeLayout.setAlpha(alpha);
                a.binding.describeLayout.setAlpha(alpha);
                a.binding.describeInput.setEnabled(a.switchOn);
                break;
            case 2:
                if (a.switchOn) {
                    a.binding.dayRow.setVisibility(a.binding.dayRow.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
            case 3:
                if (a.switchOn) {
                    a.binding.timePickerContainer.setVisibility(a.binding.timePickerContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
            case 4:
                android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) a.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(a.binding.describeInput.getWindowToken(), 0);
                a.binding.describeInput.clearFocus();
                break;
        }
    }
}
