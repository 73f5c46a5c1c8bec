// Ringtone switch of the patch/injection time page: sound on or off (saved with the page).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;
import com.dralavia.periodcalendar.data.AppSettings;

class RingtoneButtonClickListener implements View.OnClickListener {
    private NotificationPatchSetTimeActivity patchTimeActivity;

    RingtoneButtonClickListener(NotificationPatchSetTimeActivity activity) {
        patchTimeActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (patchTimeActivity != null) {
            NotificationPatchSetTimeActivity activity = patchTimeActivity;
            com.dralavia.periodcalendar.model_compat.AlertSetting alert = (activity.pill.getPillType() == 7 ? activity.pillPatch : activity.pillInjection).getAlertSetting();
            alert.setRingtoneOn(!alert.isRingtoneOn());
            AppSettings.setSwitchState(activity, activity.ringtoneButton, alert.isRingtoneOn());
        }
    }
}
