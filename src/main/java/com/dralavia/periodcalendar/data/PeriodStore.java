// Period and note writes of the older day-note page (NoteActivity), through the app's DAO and period calculator.
package com.dralavia.periodcalendar.data;

import android.content.Context;

import com.dralavia.periodcalendar.model.Period;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import app.core.DateUtils;

public class PeriodStore {

    /** Starts a period on period's start day (its end not logged yet). */
    public static boolean addPeriod(Context context, Period period) {
        PeriodCompat p = new PeriodCompat();
        p.setMenses_start(DateUtils.calculator.getDayStart(period.getMenses_start()));
        return DateUtils.calculator.addPeriod(context, DateUtils.periodDao, p);
    }

    /** Deletes the recorded period that starts on period's start day. */
    public static boolean deletePeriod(Context context, Period period) {
        PeriodCompat p = DateUtils.calculator.findPeriodByStart(context, period.getMenses_start());
        return p != null && DateUtils.calculator.deletePeriod(context, DateUtils.periodDao, p);
    }

    /** Ends the period holding day on day. */
    public static boolean setPeriodEnd(Context context, long day) {
        return DateUtils.calculator.savePeriodEnd(context, DateUtils.periodDao, day);
    }

    public static boolean saveNote(Context context, NoteCompat note) {
        return DateUtils.calculator.saveNote(context, DateUtils.periodDao, note);
    }
}
