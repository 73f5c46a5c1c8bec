// Period updates of the older day-note page (NoteActivity), through the app's period calculator.
package com.dralavia.periodcalendar.data;

import android.content.Context;

import com.dralavia.periodcalendar.model.Period;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import app.core.DateUtils;

public class NoteStore {

    /** Writes the changed period (one of the loaded periods). */
    public static boolean updatePeriod(Context context, Period period) {
        return DateUtils.calculator.updatePeriod(context, (PeriodCompat) period);
    }
}
