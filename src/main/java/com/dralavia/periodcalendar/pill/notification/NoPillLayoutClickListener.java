// Break-days row of the pill days page and its field: puts the cursor in the field and selects its number.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class NoPillLayoutClickListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity pillDaysActivity;

    NoPillLayoutClickListener(NotificationPillSetDaysActivity activity) {
        pillDaysActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (pillDaysActivity != null) {
            NotificationPillSetDaysActivity activity = pillDaysActivity;
            ReminderPages.focus(activity, activity.noPillDaysEdit);
        }
    }
}
