// Day checks of the water screen.
package date;

import app.core.DateUtils;

public class DateHelper {

    public static boolean isToday(long time) {
        return DateUtils.calculator.isSameDay(time, System.currentTimeMillis());
    }
}
