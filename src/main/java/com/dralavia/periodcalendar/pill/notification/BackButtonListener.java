// Back button of the patch/injection time page: back to the days page, as the back key.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    private NotificationPatchSetTimeActivity a0;

    BackButtonListener(NotificationPatchSetTimeActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPatchSetTimeActivity a = a0;
            ReminderPages.back(a);
        }
    }
}
