// Pill reminders after a take record changed, and the status line of a pill for the medicine list.
package unnamed;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillRecord;
import app.pill.PillNoteFormatter;

import app.alarm.PillAlarmScheduler;
import app.cache.PillCache;

public final class PillUtil {

    /** Sets the pill's alarms again from its records (changeDate: the day a device was changed, or -1). */
    public static void scheduleReminder(Context context, PillRecord record, Pill pill, long changeDate) {
        PillAlarmScheduler.getInstance().rescheduleAll(context);
    }

    public static void scheduleNextReminder(Context context, PillRecord record, Pill pill) {
        PillAlarmScheduler.getInstance().rescheduleAll(context);
    }

    public static void cancelReminder(long pillId, Context context) {
        PillCache.getInstance().cancelAlarm(context, pillId);
    }

    /** The pill's state on the day (e.g. the next change), as the list shows it under the name. */
    public static String computeStatus(Context context, Pill pill, NoteCompat todayNote, long day) {
        return PillNoteFormatter.describePill(context, pill, todayNote, day);
    }
}
