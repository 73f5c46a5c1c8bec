// "Pill" in the add-reminder dialog of the pill reminder list: adds a pill reminder (type 3) and opens its days page.
package com.dralavia.periodcalendar.pill.notification;

import android.app.AlertDialog;
import android.view.View;

import com.dralavia.periodcalendar.pill.Pill;

class PillTypeClickListener implements View.OnClickListener {
    private final PillReminderActivity activity;
    private final AlertDialog dialog;

    PillTypeClickListener(PillReminderActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Pill pill = activity.createPill(3);
        activity.openSetDays(pill, 0, true);
    }
}
