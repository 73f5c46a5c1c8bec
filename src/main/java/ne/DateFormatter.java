// The date helper of the pill and reminder screens: app.core.PeriodCalculator plus the clock-time and display formats they show.
package ne;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.core.PeriodCalculator;

public class DateFormatter extends PeriodCalculator {

    /** A clock time in the phone's 12/24-hour style, e.g. "08:30" or "8:30 AM". */
    public String formatTime(Context context, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        String pattern = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /** A 24-hour clock time, e.g. "08:30". */
    public String formatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** Date and time of a moment, for the log. */
    public String formatTime(long time) {
        return formatDateTime(time);
    }

    public String toDateString(long time) {
        return formatDate(time);
    }

    public String formatDisplayDate(Context context, long time, Locale locale) {
        return formatDate(context, time, locale);
    }

    /** The latest date a picker offers: days after time. */
    public long getTimeAfter(long time, int days) {
        return addDays(time, days);
    }

    public long getMaxDate(long time, int days) {
        return addDays(time, days);
    }

    /** The yyyyMMdd key of a day, as the calendar cell maps use it. */
    public String formatKey(long time) {
        return formatDateKey(time);
    }

    /** Local midnight of a date; month is zero-based. */
    public long toDateTime(int year, int month, int day) {
        return toMillis(year, month, day);
    }

    /** The date in the locale of the given context (the older IUD editor passes its page). */
    public String formatDate(Context context, long time, Context localeContext) {
        return formatDate(context, time, localeContext.getResources().getConfiguration().locale);
    }
}
