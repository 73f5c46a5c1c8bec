// One more pill day.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class ConsumePillDaysUpListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity pillDaysActivity;

    ConsumePillDaysUpListener(NotificationPillSetDaysActivity activity) {
        pillDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (pillDaysActivity != null) {
            NotificationPillSetDaysActivity.stepDays(pillDaysActivity.consumePillDaysEdit, true);
        }
    }
}
