// Date helpers for the watch data: day strings ("yyyy-MM-dd") and the start of today.
package util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(time));
    }

    /** Midnight at the start of today, local time. */
    public static long getToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The time falls on today or a later day. */
    public static boolean isFutureDate(long time) {
        return time >= getToday();
    }

    /** The time lies within one day of now. */
    public static boolean isRecent(long time) {
        return Math.abs(System.currentTimeMillis() - time) < 24L * 60 * 60 * 1000;
    }
}
