// "Patch" in the add-reminder dialog of the pill reminder list: adds a patch reminder (type 7) and opens its days page.
package com.dralavia.periodcalendar.pill.notification;

import android.app.AlertDialog;
import android.view.View;

import com.dralavia.periodcalendar.pill.Pill;

class PatchClickListener implements View.OnClickListener {
    private final PillReminderActivity activity;
    private final AlertDialog dialog;

    PatchClickListener(PillReminderActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Pill pill = activity.createPill(7);
        activity.openSetDays(pill, 0, true);
    }
}
