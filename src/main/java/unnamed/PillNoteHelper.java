// Today's status line of a contraceptive in the reminder list: which day of the current pack or cycle it is.
package unnamed;

import android.content.Context;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.pill.Pill;

public final class PillNoteHelper {
    /** "Day n" counted from the pill's start date; empty when the pill has no start yet. note: the day's log entry (not needed for the count). */
    public static String buildNote(Context context, Pill pill, Object note, long day) {
        long start = pill.getStartDate();
        if (start <= 0L || start > day) {
            return "";
        }
        int days = app.core.DateUtils.calculator.daysBetween(start, day) + 1;
        return context.getString(R.string.pill_day_n, days);
    }
}
