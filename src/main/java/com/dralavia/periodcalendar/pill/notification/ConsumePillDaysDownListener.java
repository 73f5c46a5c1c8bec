// One pill day less (not below 1).
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class ConsumePillDaysDownListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity a0;

    ConsumePillDaysDownListener(NotificationPillSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetDaysActivity a = a0;
            NotificationPillSetDaysActivity.stepDays(a.consumePillDaysEdit, false);
        }
    }
}
