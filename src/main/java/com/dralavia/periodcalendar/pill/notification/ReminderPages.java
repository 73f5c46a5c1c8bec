// Shared steps of the older pill reminder pages' listeners: back, focus a number field, next page, date picked, time and sound choices.
package com.dralavia.periodcalendar.pill.notification;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.TextView;
import com.dralavia.periodcalendar.data.DateHelper;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.setting.SnoozeActivity;
import java.util.Calendar;

final class ReminderPages {

    private ReminderPages() {
    }

    /** The page's own back handling (onKeyDown), as the hardware back key. */
    static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Puts the cursor in the field with its text selected and shows the keyboard. */
    static void focus(Context context, EditText edit) {
        edit.requestFocus();
        edit.selectAll();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** A day count below 1 typed in is put back to 1, as the up/down buttons keep it. */
    static void keepPositive(EditText edit) {
        String text = edit.getText().toString().trim();
        if (text.equals("0")) {
            edit.setText("1");
            edit.setSelection(1);
        }
    }

    /** Local midnight of the picked day (month 0-based). */
    static long dayStart(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    /** Opens the set-time page of the same pill (after its days page). */
    static void openSetTime(Activity activity, Class<?> page, long pillId, int pillModel) {
        Intent intent = new Intent(activity, page);
        intent.putExtra("id", pillId);
        intent.putExtra("pill_model", pillModel);
        activity.startActivity(intent);
    }

    /** Picks the reminder time of the pill and shows it in the view. */
    static void pickTime(final Context context, final Pill pill, final TextView view) {
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hour, int minute) {
                pill.setHour(hour);
                pill.setMinute(minute);
                view.setText(DateHelper.formatTime(context, hour, minute));
            }
        }, pill.getHour(), pill.getMinute(), android.text.format.DateFormat.is24HourFormat(context)).show();
    }

    /** Opens the snooze page; it returns "interval" and "repeat" under the request code. */
    static void openSnooze(Activity activity, Pill pill, int requestCode) {
        Intent intent = new Intent(activity, SnoozeActivity.class);
        intent.putExtra("interval", pill.getSnoozeInterval());
        intent.putExtra("repeat", pill.getSnoozeRepeat());
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the system ringtone picker; the pick returns under request code 0. */
    static void pickRingtone(Activity activity, Pill pill) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        String uri = pill.getAlertSetting() == null ? "" : pill.getAlertSetting().getRingUrl();
        if (!uri.equals("")) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, android.net.Uri.parse(uri));
        }
        activity.startActivityForResult(intent, 0);
    }
}
