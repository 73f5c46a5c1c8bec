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
}
