// Back button of the pill choice page: closes it.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class SelectBackClickListener implements View.OnClickListener {
    private SelectPillActivity selectActivity;

    SelectBackClickListener(SelectPillActivity activity) {
        selectActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (selectActivity != null) {
            selectActivity.finish();
        }
    }
}
