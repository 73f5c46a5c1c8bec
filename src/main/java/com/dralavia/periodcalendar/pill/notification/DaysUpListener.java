// One more day (patch) or week (injection).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class DaysUpListener implements View.OnClickListener {
    private NotificationPatchSetDaysActivity a0;

    DaysUpListener(NotificationPatchSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPatchSetDaysActivity a = a0;
            NotificationPatchSetDaysActivity.changeNumber(a, a.continueDaysEdit, true);
        }
    }
}
