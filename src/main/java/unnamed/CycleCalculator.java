// Day keys of the new-UI screens: local midnight of a time (the shared app.core.PeriodCalculator).
package unnamed;

import app.core.DateUtils;

public class CycleCalculator {

    public static long getToday() {
        return DateUtils.calculator.getToday();
    }

    public static long today() {
        return getToday();
    }

    public static long dayKey(long time) {
        return DateUtils.calculator.toDayStart(time);
    }

    public static long normalizeDate(long time) {
        return DateUtils.calculator.toDayStart(time);
    }

    /** The calendar cell of the day from the given database. */
    public com.dralavia.periodcalendar.model.Cell getCell(android.content.Context context, app.core.PeriodDao dao, long day) {
        return DateUtils.calculator.getCell(context, dao, day);
    }
}
