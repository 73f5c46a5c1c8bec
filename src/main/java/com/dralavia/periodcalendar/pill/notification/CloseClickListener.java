// Reminder on/off switch of the pill and ring days pages: saves the switch and sets the alarms again.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.utils.AlarmScheduler;

class CloseClickListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity a0;
    private NotificationVRingSetDaysActivity a1;

    CloseClickListener(NotificationPillSetDaysActivity activity) {
        a0 = activity;
    }

    CloseClickListener(NotificationVRingSetDaysActivity activity) {
        a1 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetDaysActivity a = a0;
            boolean on = a.pill.getNotificationSwitch() != 1;
            a.pill.setNotificationSwitch(on ? 1 : 0);
            AppSettings.setSwitchState(a, a.closeButton, on);
            AppSettings.pillDao.updatePill(a, a.pill);
            AlarmScheduler.rescheduleAlarms(a);
        }
        if (a1 != null) {
            NotificationVRingSetDaysActivity a = a1;
            boolean on = a.pill.getNotificationSwitch() != 1;
            a.pill.setNotificationSwitch(on ? 1 : 0);
            AppSettings.setSwitchState(a, a.closeButton, on);
            AppSettings.pillDao.updatePill(a, a.pill);
            AlarmScheduler.rescheduleAlarms(a);
        }
    }
}
