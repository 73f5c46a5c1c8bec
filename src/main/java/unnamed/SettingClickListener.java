// Clicks of setting rows and buttons; the action depends on the screen and the code the row was made with.
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dralavia.periodcalendar.newui.ui.setting.general.GeneralSettingActivity;
import com.dralavia.periodcalendar.newui.ui.setting.profile.CycleSettingActivity;
import com.dralavia.periodcalendar.setting.MoodSettingActivity;
import com.dralavia.periodcalendar.setting.SymptomAndMoodActivity;

public final class SettingClickListener implements View.OnClickListener {
    private final Object owner;
    private final int code;

    public SettingClickListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        if (owner instanceof GeneralSettingActivity) {
            onGeneralClick((GeneralSettingActivity) owner);
        } else if (owner instanceof CycleSettingActivity) {
            onCycleClick((CycleSettingActivity) owner);
        } else if (owner instanceof com.dralavia.periodcalendar.newui.ui.entry.pill.IUDSettingActivity) {
            onIudClick((com.dralavia.periodcalendar.newui.ui.entry.pill.IUDSettingActivity) owner);
        }
    }

    /** IUD screen: 0 interval wheels, 1 sound, 2 snooze, 3 save, 4 close, 5 reminder on/off, 6 time wheels, 7 date wheels, 8 years wheel. */
    private void onIudClick(final com.dralavia.periodcalendar.newui.ui.entry.pill.IUDSettingActivity a) {
        switch (code) {
            case 0:
                toggle(a.binding.layoutIntervalPicker);
                break;
            case 1:
                ReminderScheduler.pickSound(a, a.pill);
                break;
            case 2: {
                final int[] minutes = {0, 5, 10, 15, 30};
                String[] items = new String[minutes.length];
                int checked = 0;
                for (int i = 0; i < minutes.length; i++) {
                    items[i] = minutes[i] == 0 ? a.getString(com.dralavia.periodcalendar.R.string.snooze_off)
                            : a.getString(com.dralavia.periodcalendar.R.string.snooze_minutes, minutes[i]);
                    if (minutes[i] == a.pill.getSnoozeInterval()) {
                        checked = i;
                    }
                }
                new androidx.appcompat.app.AlertDialog.Builder(a)
                        .setTitle(com.dralavia.periodcalendar.R.string.snooze)
                        .setSingleChoiceItems(items, checked, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                a.pill.setSnoozeInterval(minutes[which]);
                                a.pill.setSnoozeRepeat(minutes[which] == 0 ? 0 : 3);
                                a.hasPendingChanges = true;
                                dialog.dismiss();
                            }
                        }).show();
                break;
            }
            case 3:
                com.dralavia.periodcalendar.newui.ui.entry.pill.IUDSettingActivity.save(a);
                break;
            case 4:
                a.onBack();
                break;
            case 5: {
                a.isPillTaken = !a.isPillTaken;
                a.hasPendingChanges = true;
                a.binding.switchReminder.setChecked(a.isPillTaken);
                float alpha = a.isPillTaken ? 1f : 0.3f;
                View[] rows = {a.binding.layoutTime, a.binding.layoutStartDate, a.binding.layoutRepeat, a.binding.layoutInterval,
                        a.binding.layoutInstallNotice, a.binding.layoutRemoveNotice, a.binding.layoutSound, a.binding.layoutOption};
                for (View row : rows) {
                    row.setAlpha(alpha);
                }
                a.binding.etInstallNotice.setEnabled(a.isPillTaken);
                a.binding.etRemoveNotice.setEnabled(a.isPillTaken);
                break;
            }
            case 6:
                toggle(a.binding.layoutTimePicker);
                break;
            case 7:
                toggle(a.binding.layoutDatePicker);
                break;
            default:
                toggle(a.binding.layoutRepeatPicker);
                break;
        }
    }

    private static void toggle(View wheels) {
        wheels.setVisibility(wheels.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** Cycle screen: 0 close, 1 save, 2 show or hide the length wheel. */
    private void onCycleClick(CycleSettingActivity a) {
        switch (code) {
            case 0:
                a.onBackPressedCompat();
                break;
            case 1:
                a.saveSetting();
                break;
            case 2:
                a.cycleWheelView.setVisibility(a.cycleWheelView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }

    private void onGeneralClick(GeneralSettingActivity a) {
        switch (code) {
            case 0:
                LanguageUtil.setCalendarPrivacyEnabled(a, !LanguageUtil.isCalendarPrivacyEnabled(a));
                break;
            case 1:
                LanguageUtil.setHiddenNumberEnabled(a, !LanguageUtil.isHiddenNumberEnabled(a));
                break;
            case 2:
                LanguageUtil.setBloodFlowEnabled(a, !LanguageUtil.isBloodFlowEnabled(a));
                break;
            case 3:
                AppContext2.setAdsDisabled(a, !AppContext2.isAdsDisabled(a));
                break;
            case 4:
                a.onBack();
                return;
            case 5:
                a.startActivity(new Intent(a, SymptomAndMoodActivity.class));
                return;
            case 6:
                a.startActivity(new Intent(a, MoodSettingActivity.class));
                return;
            case 7:
                a.pickerKey = a.pickerKey.equals("showDateFormat") ? "" : "showDateFormat";
                break;
            case 8:
                a.pickerKey = a.pickerKey.equals("showFirstDayFormat") ? "" : "showFirstDayFormat";
                break;
            case 9:
                LanguageUtil.setNotificationEnabled(a, !LanguageUtil.isNotificationEnabled(a));
                break;
            case 10:
                LanguageUtil.setNotificationSoundEnabled(a, !LanguageUtil.isNotificationSoundEnabled(a));
                break;
            case 11:
                AppContext2.setCalendarSyncEnabled(a, !AppContext2.isCalendarSyncEnabled(a));
                break;
            case 12:
                LanguageUtil.setAttendReminderEnabled(a, !LanguageUtil.isAttendReminderEnabled(a));
                break;
        }
        a.buildItems();
    }
}
