// Times as the note queries compare them: the start of the day.
package go;

import app.core.PeriodCalculator;

public class DateFormatUtils {

    public static long toQueryTime(long time) {
        return PeriodCalculator.toDay(time);
    }
}
