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
     * Ends the pregnancy on the given day (the birth, or the first period the editor ticked after it):
     * its cycle runs to that day, and a new cycle starts there, so that cycle tracking comes back.
     * With reload the period list is read again. Returns whether both were saved.
     */
    public static boolean endAt(Context context, PeriodCompat pregnancy, long birthDay, boolean reload, int source) {
        int days = DateUtils.calculator.daysBetween(pregnancy.getMenses_start(), birthDay);
        if (days <= 0) {
            return false;
        }
        pregnancy.setPeriod_length(days);
        PeriodCompat next = new PeriodCompat(DateUtils.calculator.toDayStart(birthDay), DateUtils.calculator.getDefaultMensesLength(context),
                DateUtils.calculator.getCycleLength(context), pregnancy.getUid(), false);
        return DateUtils.calculator.updatePeriod(context, DateUtils.periodDao, pregnancy, false)
                && DateUtils.calculator.insertPeriod(context, DateUtils.periodDao, next, reload);
    }
}
