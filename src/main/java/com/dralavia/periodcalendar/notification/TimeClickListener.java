// Time field of the reminder time page: picks a new time, shown as "H:mm" so that save can read it back.
package com.dralavia.periodcalendar.notification;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import app.core.DateHelper;

public class TimeClickListener implements View.OnClickListener {
    private final NotificationCycleSetTimeActivity activity;

    public TimeClickListener(NotificationCycleSetTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int hour = 0;
        int minute = 0;
        String time = activity.timeText.getText().toString().trim();
        int colon = time.indexOf(":");
        if (colon > 0) {
            try {
                hour = Integer.parseInt(time.substring(0, colon));
                minute = Integer.parseInt(time.substring(colon + 1));
            } catch (NumberFormatException e) {
                hour = 0;
                minute = 0;
            }
        }
        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int min) {
                activity.timeText.setText(DateHelper.formatTime(hourOfDay, min));
            }
        }, hour, minute, true).show();
    }
}
