// Reports, once per process, that reminders were allowed (all users and new users).
package unnamed

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

object ReminderReporter {
    @JvmField
    val verifiedBackupState = AtomicBoolean(false)
    @JvmField
    val sentToFirestore = AtomicBoolean(false)

    /** Any of the cycle reminders is switched on. */
    @JvmStatic
    fun isReminderEnabled(context: Context): Boolean =
        context.getSharedPreferences("Reminder", Context.MODE_PRIVATE).all.values.any { it == true }

    @JvmStatic
    fun reportReminder(context: Context, dayTag: String) =
        EventLogger.logEvent(context, "reminder", "enabled", dayTag)

    @JvmStatic
    fun reportNewUserReminder(context: Context) =
        EventLogger.logEvent(context, "reminder", "enabled_newuser", "")
}
