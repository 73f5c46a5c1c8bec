// Rows and buttons of the "other medicine" setting screen (CommonSettingActivity): 0 add a dose time, 1 sound, 2 vibrate, 3 back, 4 save, 5 reminder on/off, 6 first day, 7 repeat, 8 duration.
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.entry.pill.CommonSettingActivity;
import com.dralavia.periodcalendar.pill.FrequencyModel;
import com.dralavia.periodcalendar.pill.PillCommon;

public final class CommonClickListener implements View.OnClickListener {
    /** At most this many dose times a day. */
    private static final int MAX_TIMES = 5;
    /** The repeat kinds offered: daily, weekly on chosen days, monthly on the first day's date, as needed. */
    private static final int[] REPEATS = {1, 2, 3, 5};

    private final CommonSettingActivity activity;
    private final int code;

    public CommonClickListener(CommonSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        CommonSettingBinding b = activity.binding;
        PillCommon pill = activity.currentPill;
        switch (code) {
            case 0: {
                if (!activity.reminderOn || pill.getFrequencyList().size() >= MAX_TIMES) {
                    return;
                }
                FrequencyModel last = pill.getFrequencyList().get(pill.getFrequencyList().size() - 1);
                FrequencyModel added = new FrequencyModel();
                added.setHour((last.getTimeHour() + 4) % 24);
                added.setMinute(last.getTimeMinute());
                added.setCount(last.getTakeCount());
                pill.getFrequencyList().add(added);
                activity.modified = true;
                activity.refreshFrequencyList(pill.getFrequencyList().size() - 1);
                break;
            }
            case 1:
                ReminderScheduler.pickSound(activity, pill);
                break;
            case 2:
                b.soundSwitch.setChecked(!b.soundSwitch.isChecked());
                activity.modified = true;
                break;
            case 3:
                activity.onBackAction();
                break;
            case 4:
                CommonSettingActivity.checkAndSave(activity);
                break;
            case 5: {
                activity.reminderOn = !activity.reminderOn;
                activity.modified = true;
                boolean on = activity.reminderOn;
                b.reminderSwitch.setChecked(on);
                float alpha = on ? 1.0f : 0.3f;
                View[] rows = {b.startDateRow, b.repeatRow, b.durationRow, b.noteRow, b.soundRow, b.vibrateRow, b.addTimeButton};
                for (View row : rows) {
                    row.setAlpha(alpha);
                }
                b.noteEdit.setEnabled(on);
                b.datePickerLayout.setVisibility(View.GONE);
                b.durationPickerLayout.setVisibility(View.GONE);
                ViewBinder.bindReminderViews(activity, on, pill, b.styleRow, b.styleText, b.alarmRow, b.alarmText, b.popupRow,
                        b.popupSwitch, b.lightRow, b.lightSwitch, b.snoozeRow, b.snoozeText, b.repeatAlertRow, b.repeatAlertText,
                        b.lockScreenRow, b.lockScreenSwitch, new SettingCallback(activity, 12));
                activity.updateRepeatText();
                break;
            }
            case 6:
                toggle(b.datePickerLayout, b.durationPickerLayout);
                break;
            case 7:
                if (activity.reminderOn) {
                    chooseRepeat();
                }
                break;
            default:
                toggle(b.durationPickerLayout, b.datePickerLayout);
                break;
        }
    }

    /** Opens the wheels under a row (closing the other) or closes them; nothing opens while the reminder is off. */
    private void toggle(View wheels, View other) {
        boolean open = wheels.getVisibility() != View.VISIBLE && activity.reminderOn;
        other.setVisibility(View.GONE);
        activity.binding.popupSwitch.setVisibility(View.GONE);
        activity.binding.lightSwitch.setVisibility(View.GONE);
        wheels.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    private void chooseRepeat() {
        String[] kinds = {activity.getString(R.string.repeat_daily), activity.getString(R.string.common_repeat_weekly),
                activity.getString(R.string.common_repeat_monthly), activity.getString(R.string.common_repeat_as_needed)};
        int checked = 0;
        for (int i = 0; i < REPEATS.length; i++) {
            if (REPEATS[i] == activity.currentPill.getRepeat()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_repeat_title)
                .setSingleChoiceItems(kinds, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Calendar start = Calendar.getInstance();
                        start.setTimeInMillis(activity.currentPill.getStartDate());
                        ArrayList<Integer> days = new ArrayList<>();
                        if (REPEATS[which] == 2) {
                            chooseWeekdays(start.get(Calendar.DAY_OF_WEEK) - 1);
                            return;
                        } else if (REPEATS[which] == 3) {
                            days.add(start.get(Calendar.DAY_OF_MONTH));
                        }
                        setRepeat(REPEATS[which], days);
                    }
                }).show();
    }

    /** The weekdays of a weekly medicine (0 Sunday ... 6 Saturday); the first day's weekday is preselected. */
    private void chooseWeekdays(int startDay) {
        final String[] names = {activity.getString(R.string.sun), activity.getString(R.string.mon), activity.getString(R.string.tue),
                activity.getString(R.string.wed), activity.getString(R.string.thu), activity.getString(R.string.fri),
                activity.getString(R.string.sat)};
        final boolean[] chosen = new boolean[7];
        if (activity.currentPill.getRepeat() == 2 && !activity.currentPill.getRepeatIntervals().isEmpty()) {
            for (Integer day : activity.currentPill.getRepeatIntervals()) {
                if (day >= 0 && day < 7) {
                    chosen[day] = true;
                }
            }
        } else {
            chosen[startDay] = true;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_repeat_weekly)
                .setMultiChoiceItems(names, chosen, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        chosen[which] = isChecked;
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<Integer> days = new ArrayList<>();
                        for (int i = 0; i < chosen.length; i++) {
                            if (chosen[i]) {
                                days.add(i);
                            }
                        }
                        if (!days.isEmpty()) {
                            setRepeat(2, days);
                        }
                    }
                }).show();
    }

    private void setRepeat(int repeat, ArrayList<Integer> days) {
        activity.currentPill.setRepeat(repeat);
        activity.currentPill.setRepeatIntervals(days);
        activity.modified = true;
        activity.updateRepeatText();
    }
}
