// "Turn on" in the cycle reminder page's tip: switches on the prediction the reminder needs (future periods first, else ovulation).
package com.dralavia.periodcalendar.notification;

import android.content.DialogInterface;

import prefs.SettingsPrefs;

class TurnOnClickListener implements DialogInterface.OnClickListener {
    private final CycleReminderActivity activity;

    TurnOnClickListener(CycleReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!SettingsPrefs.isShowFuturePeriod(activity)) {
            SettingsPrefs.setFuturePeriodEnabled(activity, true);
        } else if (!SettingsPrefs.isShowOvulation(activity)) {
            SettingsPrefs.setOvulationEnabled(activity, true);
        }
        dialog.dismiss();
    }
}
