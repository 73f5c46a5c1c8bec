// Ringtone switch of the pill and ring time pages: sound on or off (saved with the page).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;
import com.dralavia.periodcalendar.data.AppSettings;

class RingtoneClickListener implements View.OnClickListener {
    private NotificationPillSetTimeActivity pillTimeActivity;
    private NotificationVRingSetTimeActivity ringTimeActivity;

    RingtoneClickListener(NotificationPillSetTimeActivity activity) {
        pillTimeActivity = activity;
    }

    RingtoneClickListener(NotificationVRingSetTimeActivity activity) {
        ringTimeActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (pillTimeActivity != null) {
            NotificationPillSetTimeActivity activity = pillTimeActivity;
            com.dralavia.periodcalendar.model_compat.AlertSetting alert = activity.pill.getAlertSetting();
            alert.setRingtoneOn(!alert.isRingtoneOn());
            AppSettings.setSwitchState(activity, activity.ringtoneButton, alert.isRingtoneOn());
        }
        if (ringTimeActivity != null) {
            NotificationVRingSetTimeActivity activity = ringTimeActivity;
            com.dralavia.periodcalendar.model_compat.AlertSetting alert = activity.pill.getAlarmSetting();
            alert.setRingtoneOn(!alert.isRingtoneOn());
            AppSettings.setSwitchState(activity, activity.ringtoneButton, alert.isRingtoneOn());
        }
    }
}
