// Tells that a day lies inside an already recorded period, so no new period can start there.
package com.dralavia.periodcalendar.dialog;

import android.app.Activity;

import java.util.Locale;

import dialog.MensesStartUpdater;

public class PeriodConflictDialog {

    public void show(Activity activity, Locale locale, long periodStart, int mensesLength, long day) {
        new MensesStartUpdater().show(activity, 0, periodStart, mensesLength, day);
    }
}
