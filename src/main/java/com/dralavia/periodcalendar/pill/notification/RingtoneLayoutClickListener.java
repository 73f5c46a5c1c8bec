// Ringtone row of the time pages: opens the system ringtone picker (request 0).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class RingtoneLayoutClickListener implements View.OnClickListener {
    private NotificationPillSetTimeActivity a0;
    private NotificationPatchSetTimeActivity a1;
    private NotificationVRingSetTimeActivity a2;

    RingtoneLayoutClickListener(NotificationPillSetTimeActivity activity) {
        a0 = activity;
    }

    RingtoneLayoutClickListener(NotificationPatchSetTimeActivity activity) {
        a1 = activity;
    }

    RingtoneLayoutClickListener(NotificationVRingSetTimeActivity activity) {
        a2 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetTimeActivity a = a0;
            ReminderPages.pickRingtone(a, a.pill);
        }
        if (a1 != null) {
            NotificationPatchSetTimeActivity a = a1;
            ReminderPages.pickRingtone(a, a.pill.getPillType() == 7 ? a.pillPatch : a.pillInjection);
        }
        if (a2 != null) {
            NotificationVRingSetTimeActivity a = a2;
            ReminderPages.pickRingtone(a, a.pill);
        }
    }
}
