// One more break day.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class NoPillDaysUpListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity a0;

    NoPillDaysUpListener(NotificationPillSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetDaysActivity a = a0;
            NotificationPillSetDaysActivity.stepDays(a.noPillDaysEdit, true);
        }
    }
}
