// Period row of the older notification page: a tap switches its box.
package com.dralavia.periodcalendar.setting;

import android.view.View;

class PeriodLayoutListener implements View.OnClickListener {
    private final NotificationActivity activity;

    PeriodLayoutListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.periodCheck.toggle();
    }
}
