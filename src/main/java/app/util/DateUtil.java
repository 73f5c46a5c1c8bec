// Days as the cloud records store them: the number yyyyMMdd.
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    public static int toDateInt(long time) {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(time));
    }

    /** Local midnight of a yyyyMMdd day; 0 when the text is not such a day. */
    public static long parseDateInt(String day) {
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(day).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static int toDateKey(long time) {
        return toDateInt(time);
    }
}
