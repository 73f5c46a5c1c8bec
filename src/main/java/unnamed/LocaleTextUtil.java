// Writes a clock time into a text view in the given format.
package unnamed;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class LocaleTextUtil {

    public static void setTimeText(int hour, int minute, SimpleDateFormat format, TextView view) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        view.setText(format.format(time.getTime()));
    }

    /** The share of width for a value within a band: (value - start) / range of width. E.g. 17.25 in 16..18.5 over 100 px gives 50. */
    public static float interpolate(float value, float start, float width, float range) {
        return (value - start) / range * width;
    }

    /** A text builder that starts with the text and the separator. */
    public static StringBuilder newBuilder(String text, String separator) {
        return new StringBuilder(text).append(separator);
    }

    /** A debug log line of the label and value. */
    public static void logJoined(String label, String value, String tag) {
        android.util.Log.d(tag, label + value);
    }

    /** The locale's language is the given one (e.g. "ko"). */
    public static boolean isLanguage(java.util.Locale locale, String language) {
        return locale != null && language.equalsIgnoreCase(locale.getLanguage());
    }

    /** The same as setTimeText (the patch setting screen's name). */
    public static void showTime(int hour, int minute, SimpleDateFormat format, TextView view) {
        setTimeText(hour, minute, format, view);
    }
}
