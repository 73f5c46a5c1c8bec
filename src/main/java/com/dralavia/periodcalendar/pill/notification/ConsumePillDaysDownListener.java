// One pill day less (not below 1).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class ConsumePillDaysDownListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity pillDaysActivity;

    ConsumePillDaysDownListener(NotificationPillSetDaysActivity activity) {
        pillDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (pillDaysActivity != null) {
            NotificationPillSetDaysActivity.stepDays(pillDaysActivity.consumePillDaysEdit, false);
        }
    }
}
