// Add button of the pill choice page: asks for the new pill's name.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class AddPillClickListener implements View.OnClickListener {
    private final SelectPillActivity activity;

    AddPillClickListener(SelectPillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAddPillDialog();
    }
}
