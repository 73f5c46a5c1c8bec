// Today's status line of a contraceptive in the reminder list: which day of the current pack or cycle it is.
package unnamed;

import android.content.Context;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;

public final class PillNoteHelper {
    /** "Day n" counted from the pill's start date, within the current pack (pill days and break) for a pill that is not taken every day; empty when the pill has no start yet. note: the day's log entry (not needed for the count). */
    public static String buildNote(Context context, Pill pill, Object note, long day) {
        long start = pill.getStartDate();
        if (start <= 0L || start > day) {
            return "";
        }
        int days = app.core.DateUtils.calculator.daysBetween(start, day);
        PillBirthControl pack = pill.getPillType() == 3 ? new PillBirthControl(pill) : null;
        if (pack != null && !pack.isEverydayPill()) {
            days %= pack.getContinuePillDays() + pack.getBreakDays();
        }
        return context.getString(R.string.pill_day_n, days + 1);
    }
}
