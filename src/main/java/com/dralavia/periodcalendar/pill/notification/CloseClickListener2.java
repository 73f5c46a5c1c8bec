// Reminder on/off switch of the patch/injection days page: saves the switch and sets the alarms again.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.utils.AlarmScheduler;

class CloseClickListener2 implements View.OnClickListener {
    private NotificationPatchSetDaysActivity patchDaysActivity;

    CloseClickListener2(NotificationPatchSetDaysActivity activity) {
        patchDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (patchDaysActivity != null) {
            NotificationPatchSetDaysActivity activity = patchDaysActivity;
            boolean on = activity.pill.getNotificationSwitch() != 1;
            activity.pill.setNotificationSwitch(on ? 1 : 0);
            AppSettings.setSwitchState(activity, activity.closeButton, on);
            AppSettings.pillDao.updatePill(activity, activity.pill);
            AlarmScheduler.rescheduleAlarms(activity);
        }
    }
}
