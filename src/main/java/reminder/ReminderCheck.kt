// Whether any cycle reminder is switched on.
package reminder

import android.content.Context

object ReminderCheck {
    @JvmStatic fun hasActiveReminder(context: Context): Boolean =
        unnamed.LanguageUtil.getReminderFlags(context) != 0 || unnamed.LanguageUtil.getDailyReminderSwitch(context)
}
