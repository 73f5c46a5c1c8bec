// Vibrate row of the time pages: vibration on or off (saved with the page).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;
import com.dralavia.periodcalendar.data.AppSettings;

class VibrateLayoutClickListener implements View.OnClickListener {
    private NotificationPillSetTimeActivity pillTimeActivity;
    private NotificationPatchSetTimeActivity patchTimeActivity;
    private NotificationVRingSetTimeActivity ringTimeActivity;

    VibrateLayoutClickListener(NotificationPillSetTimeActivity activity) {
        pillTimeActivity = activity;
    }

    VibrateLayoutClickListener(NotificationPatchSetTimeActivity activity) {
        patchTimeActivity = activity;
    }

    VibrateLayoutClickListener(NotificationVRingSetTimeActivity activity) {
        ringTimeActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (pillTimeActivity != null) {
            NotificationPillSetTimeActivity activity = pillTimeActivity;
            com.dralavia.periodcalendar.model_compat.AlertSetting alert = activity.pill.getAlertSetting();
            alert.setVibrate(!alert.getVibrate());
            AppSettings.setSwitchState(activity, activity.vibrateButton, alert.getVibrate());
        }
        if (patchTimeActivity != null) {
            NotificationPatchSetTimeActivity activity = patchTimeActivity;
            com.dralavia.periodcalendar.model_compat.AlertSetting alert = (activity.pill.getPillType() == 7 ? activity.pillPatch : activity.pillInjection).getAlertSetting();
            alert.setVibrate(!alert.getVibrate());
            AppSettings.setSwitchState(activity, activity.vibrateButton, alert.getVibrate());
        }
        if (ringTimeActivity != null) {
            NotificationVRingSetTimeActivity activity = ringTimeActivity;
            com.dralavia.periodcalendar.model_compat.AlertSetting alert = activity.pill.getAlarmSetting();
            alert.setVibrate(!alert.getVibrate());
            AppSettings.setSwitchState(activity, activity.vibrateButton, alert.getVibrate());
        }
    }
}
