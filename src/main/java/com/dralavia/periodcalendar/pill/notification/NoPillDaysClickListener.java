// Break-days field of the pill days page: selects its number.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class NoPillDaysClickListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity a0;

    NoPillDaysClickListener(NotificationPillSetDaysActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            NotificationPillSetDaysActivity a = a0;
            ReminderPages.focus(a, a.noPillDaysEdit);
        }
    }
}
