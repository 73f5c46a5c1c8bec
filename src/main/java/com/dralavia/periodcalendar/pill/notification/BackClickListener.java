// Back button of the patch/injection days page: leaves as the back key does.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    private NotificationPatchSetDaysActivity a0;

    BackClickListener(NotificationPatchSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPatchSetDaysActivity a = a0;
            ReminderPages.back(a);
        }
    }
}
