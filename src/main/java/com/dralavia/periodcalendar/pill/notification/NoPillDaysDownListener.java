// One break day less (not below 1).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class NoPillDaysDownListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity a0;

    NoPillDaysDownListener(NotificationPillSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetDaysActivity a = a0;
            NotificationPillSetDaysActivity.stepDays(a.noPillDaysEdit, false);
        }
    }
}
