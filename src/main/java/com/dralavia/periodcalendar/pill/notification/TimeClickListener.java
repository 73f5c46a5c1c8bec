// Time row of the patch/injection and ring time pages: picks the reminder time.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class TimeClickListener implements View.OnClickListener {
    private NotificationPatchSetTimeActivity a0;
    private NotificationVRingSetTimeActivity a1;

    TimeClickListener(NotificationPatchSetTimeActivity activity) {
        a0 = activity;
    }

    TimeClickListener(NotificationVRingSetTimeActivity activity) {
        a1 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPatchSetTimeActivity a = a0;
            ReminderPages.pickTime(a, a.pill.getPillType() == 7 ? a.pillPatch : a.pillInjection, a.notificationTimeView);
        }
        if (a1 != null) {
            NotificationVRingSetTimeActivity a = a1;
            ReminderPages.pickTime(a, a.pill, a.notificationTimeText);
        }
    }
}
