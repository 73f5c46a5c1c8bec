// Pregnancy switch and forum settings as the new-UI pregnancy switch page reads and writes them.
package localization

import android.content.Context

object LocaleHelper {
    /** Pregnancy mode on or off, stored as the old pregnancy screen stores it (its switch and the pregnancy mode the new UI reads). */
    @JvmStatic
    fun setPregnancyOpened(context: Context, opened: Boolean) = com.dralavia.periodcalendar.config.AppSettings.setPregnancyEnabled(context, opened)

    /** Whether the forum link may show (the forum switch of the settings). */
    @JvmStatic
    fun canShowForum(context: Context): Boolean = config.UserPrefs.isForumEnabled(context)
}
