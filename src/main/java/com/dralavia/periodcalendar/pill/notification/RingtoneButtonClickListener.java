// Ringtone switch of the patch/injection time page: sound on or off (saved with the page).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;
import com.dralavia.periodcalendar.data.AppSettings;

class RingtoneButtonClickListener implements View.OnClickListener {
    private NotificationPatchSetTimeActivity a0;

    RingtoneButtonClickListener(NotificationPatchSetTimeActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPatchSetTimeActivity a = a0;
            com.dralavia.periodcalendar.model_compat.AlertSetting alert = (a.pill.getPillType() == 7 ? a.pillPatch : a.pillInjection).getAlertSetting();
            alert.setRingtoneOn(!alert.isRingtoneOn());
            AppSettings.setSwitchState(a, a.ringtoneButton, alert.isRingtoneOn());
        }
    }
}
