// Pill-days row of the pill days page and its field: puts the cursor in the field and selects its number.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class ConsumePillLayoutClickListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity a0;

    ConsumePillLayoutClickListener(NotificationPillSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetDaysActivity a = a0;
            ReminderPages.focus(a, a.consumePillDaysEdit);
        }
    }
}
