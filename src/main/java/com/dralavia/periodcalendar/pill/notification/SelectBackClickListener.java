// Back button of the pill choice page: closes it.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class SelectBackClickListener implements View.OnClickListener {
    private SelectPillActivity a0;

    SelectBackClickListener(SelectPillActivity activity) {
        a0 = activity;
    }

    @Override
    public void onClick(View v) {
        if (a0 != null) {
            SelectPillActivity a = a0;
            a.finish();
        }
    }
}
