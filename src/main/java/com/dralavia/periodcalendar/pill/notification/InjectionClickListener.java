// "Injection" in the add-reminder dialog of the pill reminder list: adds an injection reminder (type 9) and opens its days page.
package com.dralavia.periodcalendar.pill.notification;

import android.app.AlertDialog;
import android.view.View;

import com.dralavia.periodcalendar.pill.Pill;

class InjectionClickListener implements View.OnClickListener {
    private final PillReminderActivity activity;
    private final AlertDialog dialog;

    InjectionClickListener(PillReminderActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Pill pill = activity.createPill(9);
        activity.openSetDays(pill, 0, true);
    }
}
