// Calendar month arithmetic of the period edit grid (the shared PeriodCalculator plus month ends).
package app.core;

import java.util.Calendar;

public class DateHelper extends PeriodCalculator {

    public static final DateHelper instance = new DateHelper();

    /** A reminder time as the reminder pages show and read it back: "H:mm" (e.g. 7:05, 21:30). */
    public static String formatTime(int hour, int minute) {
        return String.format(java.util.Locale.US, "%d:%02d", hour, minute);
    }

    /** Local midnight of the first day of the month after the one holding the time. */
    public long getMonthEnd(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(toDayStart(time));
        cal.set(Calendar.DATE, 1);
        cal.add(Calendar.MONTH, 1);
        return cal.getTimeInMillis();
    }
}
