// Save/next buttons: the patch days page goes on to its time page; the pill and patch time pages save the reminder.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    private NotificationPatchSetDaysActivity patchDays;
    private NotificationPatchSetTimeActivity patchTime;
    private NotificationPillSetTimeActivity pillTime;

    SaveClickListener(NotificationPatchSetDaysActivity activity) {
        patchDays = activity;
    }

    SaveClickListener(NotificationPatchSetTimeActivity activity) {
        patchTime = activity;
    }

    SaveClickListener(NotificationPillSetTimeActivity activity) {
        pillTime = activity;
    }

    @Override
    public void onClick(View v) {
        if (patchDays != null && NotificationPatchSetDaysActivity.checkPillName(patchDays, 1)) {
            NextClickListener.next(patchDays);
        }
        if (patchTime != null) {
            NotificationPatchSetTimeActivity.savePill(patchTime);
        }
        if (pillTime != null) {
            NotificationPillSetTimeActivity.saveSettings(pillTime);
        }
    }
}
