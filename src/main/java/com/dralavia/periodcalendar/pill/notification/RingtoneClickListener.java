// Ringtone switch of the pill and ring time pages: sound on or off (saved with the page).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;
import com.dralavia.periodcalendar.data.AppSettings;

class RingtoneClickListener implements View.OnClickListener {
    private NotificationPillSetTimeActivity a0;
    private NotificationVRingSetTimeActivity a1;

    RingtoneClickListener(NotificationPillSetTimeActivity activity) {
        a0 = activity;
    }

    RingtoneClickListener(NotificationVRingSetTimeActivity activity) {
        a1 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetTimeActivity a = a0;
            com.dralavia.periodcalendar.model_compat.AlertSetting alert = a.pill.getAlertSetting();
            alert.setRingtoneOn(!alert.isRingtoneOn());
            AppSettings.setSwitchState(a, a.ringtoneButton, alert.isRingtoneOn());
        }
        if (a1 != null) {
            NotificationVRingSetTimeActivity a = a1;
            com.dralavia.periodcalendar.model_compat.AlertSetting alert = a.pill.getAlarmSetting();
            alert.setRingtoneOn(!alert.isRingtoneOn());
            AppSettings.setSwitchState(a, a.ringtoneButton, alert.isRingtoneOn());
        }
    }
}
