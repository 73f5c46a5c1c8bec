// One day (patch) or week (injection) less, not below 1.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class DaysDownListener implements View.OnClickListener {
    private NotificationPatchSetDaysActivity a0;

    DaysDownListener(NotificationPatchSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPatchSetDaysActivity a = a0;
            NotificationPatchSetDaysActivity.changeNumber(a, a.continueDaysEdit, false);
        }
    }
}
