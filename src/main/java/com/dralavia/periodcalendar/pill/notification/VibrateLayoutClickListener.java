// Vibrate row of the time pages: vibration on or off (saved with the page).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;
import com.dralavia.periodcalendar.data.AppSettings;

class VibrateLayoutClickListener implements View.OnClickListener {
    private NotificationPillSetTimeActivity a0;
    private NotificationPatchSetTimeActivity a1;
    private NotificationVRingSetTimeActivity a2;

    VibrateLayoutClickListener(NotificationPillSetTimeActivity activity) {
        a0 = activity;
    }

    VibrateLayoutClickListener(NotificationPatchSetTimeActivity activity) {
        a1 = activity;
    }

    VibrateLayoutClickListener(NotificationVRingSetTimeActivity activity) {
        a2 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetTimeActivity a = a0;
            com.dralavia.periodcalendar.model_compat.AlertSetting alert = a.pill.getAlertSetting();
            alert.setVibrate(!alert.getVibrate());
            AppSettings.setSwitchState(a, a.vibrateButton, alert.getVibrate());
        }
        if (a1 != null) {
            NotificationPatchSetTimeActivity a = a1;
            com.dralavia.periodcalendar.model_compat.AlertSetting alert = (a.pill.getPillType() == 7 ? a.pillPatch : a.pillInjection).getAlertSetting();
            alert.setVibrate(!alert.getVibrate());
            AppSettings.setSwitchState(a, a.vibrateButton, alert.getVibrate());
        }
        if (a2 != null) {
            NotificationVRingSetTimeActivity a = a2;
            com.dralavia.periodcalendar.model_compat.AlertSetting alert = a.pill.getAlarmSetting();
            alert.setVibrate(!alert.getVibrate());
            AppSettings.setSwitchState(a, a.vibrateButton, alert.getVibrate());
        }
    }
}
