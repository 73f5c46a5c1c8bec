// Days/weeks row of the patch/injection days page: puts the cursor in its field.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class ContinueLayoutClickListener2 implements View.OnClickListener {
    private NotificationPatchSetDaysActivity a0;

    ContinueLayoutClickListener2(NotificationPatchSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPatchSetDaysActivity a = a0;
            ReminderPages.focus(a, a.continueDaysEdit);
        }
    }
}
