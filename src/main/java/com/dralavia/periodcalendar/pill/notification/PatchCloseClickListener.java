// Reminder on/off switch of the patch/injection days page: saves the switch and sets the alarms again.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.utils.AlarmScheduler;

class PatchCloseClickListener implements View.OnClickListener {
    private NotificationPatchSetDaysActivity a0;

    PatchCloseClickListener(NotificationPatchSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPatchSetDaysActivity a = a0;
            boolean on = a.pill.getNotificationSwitch() != 1;
            a.pill.setNotificationSwitch(on ? 1 : 0);
            AppSettings.setSwitchState(a, a.closeButton, on);
            AppSettings.pillDao.updatePill(a, a.pill);
            AlarmScheduler.rescheduleAlarms(a);
        }
    }
}
