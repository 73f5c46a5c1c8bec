// Time picked on the older alert time page: stored as "<days before>#<HH:mm>" for the alert of the page's model, shown, and the notification service refreshed.
package com.dralavia.periodcalendar.setting;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import com.dralavia.periodcalendar.preference.AppPreferences;
import java.util.Locale;

class AlertTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    private final AlertTimeActivity activity;

    AlertTimeSetListener(AlertTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        activity.time = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
        String key;
        switch (activity.model) {
            case 2:
                key = "fertility_alert";
                break;
            case 3:
                key = "ovulation_alert";
                break;
            default:
                key = "period_alert";
                break;
        }
        AppPreferences.get(activity).edit().putString(key, activity.selectedDay + "#" + activity.time).apply();
        activity.refreshTimeLabels();
        AlertTimeActivity.updateNotificationService(activity);
    }
}
