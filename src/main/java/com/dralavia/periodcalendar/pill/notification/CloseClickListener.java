// Reminder on/off switch of the pill and ring days pages: saves the switch and sets the alarms again.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.utils.AlarmScheduler;

class CloseClickListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity pillDaysActivity;
    private NotificationVRingSetDaysActivity ringDaysActivity;

    CloseClickListener(NotificationPillSetDaysActivity activity) {
        pillDaysActivity = activity;
    }

    CloseClickListener(NotificationVRingSetDaysActivity activity) {
        ringDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (pillDaysActivity != null) {
            NotificationPillSetDaysActivity activity = pillDaysActivity;
            boolean on = activity.pill.getNotificationSwitch() != 1;
            activity.pill.setNotificationSwitch(on ? 1 : 0);
            AppSettings.setSwitchState(activity, activity.closeButton, on);
            AppSettings.pillDao.updatePill(activity, activity.pill);
            AlarmScheduler.rescheduleAlarms(activity);
        }
        if (ringDaysActivity != null) {
            NotificationVRingSetDaysActivity activity = ringDaysActivity;
            boolean on = activity.pill.getNotificationSwitch() != 1;
            activity.pill.setNotificationSwitch(on ? 1 : 0);
            AppSettings.setSwitchState(activity, activity.closeButton, on);
            AppSettings.pillDao.updatePill(activity, activity.pill);
            AlarmScheduler.rescheduleAlarms(activity);
        }
    }
}
