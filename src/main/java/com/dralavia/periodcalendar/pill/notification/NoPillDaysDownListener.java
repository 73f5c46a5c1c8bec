// One break day less (not below 1).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class NoPillDaysDownListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity pillDaysActivity;

    NoPillDaysDownListener(NotificationPillSetDaysActivity activity) {
        pillDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (pillDaysActivity != null) {
            NotificationPillSetDaysActivity.stepDays(pillDaysActivity.noPillDaysEdit, false);
        }
    }
}
