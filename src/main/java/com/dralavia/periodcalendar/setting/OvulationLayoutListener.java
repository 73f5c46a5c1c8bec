// Ovulation row of the older notification page: a tap switches its box.
package com.dralavia.periodcalendar.setting;

import android.view.View;

class OvulationLayoutListener implements View.OnClickListener {
    private final NotificationActivity activity;

    OvulationLayoutListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.ovulationCheck.toggle();
    }
}
