// A time as a day number (days since 1970 in local time), for counts kept per day.
package unnamed;

import java.util.TimeZone;

public final class CalendarDayUtils {

    public static long toDayNumber(long time) {
        return (time + TimeZone.getDefault().getOffset(time)) / 86400000L;
    }
}
