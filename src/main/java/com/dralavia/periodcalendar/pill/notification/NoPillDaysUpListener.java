// One more break day.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class NoPillDaysUpListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity pillDaysActivity;

    NoPillDaysUpListener(NotificationPillSetDaysActivity activity) {
        pillDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (pillDaysActivity != null) {
            NotificationPillSetDaysActivity.stepDays(pillDaysActivity.noPillDaysEdit, true);
        }
    }
}
