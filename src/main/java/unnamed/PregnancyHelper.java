// The running pregnancy among the periods, and ending it on the day the baby was born.
package unnamed;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.util.List;

import app.core.DateUtils;

public class PregnancyHelper {

    /** The newest period when it is a pregnancy, else null. */
    public static PeriodCompat findActive(List<PeriodCompat> periods) {
        if (periods == null || periods.isEmpty()) {
            return null;
        }
        PeriodCompat latest = periods.get(0);
        return latest.isPregnancy() ? latest : null;
    }

    /**
     * Ends the pregnancy on the birth day: its cycle runs to that day. With reload the period list
     * is read again. Returns whether the period was saved.
     */
    public static boolean endAt(Context context, PeriodCompat pregnancy, long birthDay, boolean reload, int source) {
        int days = DateUtils.calculator.daysBetween(pregnancy.getMenses_start(), birthDay);
        if (days < 0) {
            return false;
        }
        pregnancy.setPeriod_length(days + 1);
        return DateUtils.calculator.updatePeriod(context, DateUtils.periodDao, pregnancy, reload);
    }
}
