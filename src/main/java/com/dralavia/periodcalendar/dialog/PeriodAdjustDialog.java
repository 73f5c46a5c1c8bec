// The old report pages' offer to move a period's start to a picked day a few days away (MensesStartUpdater).
package com.dralavia.periodcalendar.dialog;

import android.app.Activity;
import android.widget.CompoundButton;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.util.Locale;

import dialog.MensesStartUpdater;

public class PeriodAdjustDialog {

    /** gap: days from the period's start to the picked day; startBox, when given, shows the day as a start afterwards. */
    public void show(Activity activity, PeriodCompat period, int gap, CompoundButton startBox, Locale locale) {
        new MensesStartUpdater().updateMensesStart(activity, period, gap, startBox, 0);
    }
}
