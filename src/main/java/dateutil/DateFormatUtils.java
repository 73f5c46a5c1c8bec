// Day checks on times.
package dateutil;

import app.core.DateUtils;

public class DateFormatUtils {

    public static boolean isToday(long time) {
        return DateUtils.calculator.isSameDay(time, System.currentTimeMillis());
    }
}
