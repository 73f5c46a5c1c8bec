// One more pill day.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class ConsumePillDaysUpListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity a0;

    ConsumePillDaysUpListener(NotificationPillSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetDaysActivity a = a0;
            NotificationPillSetDaysActivity.stepDays(a.consumePillDaysEdit, true);
        }
    }
}
