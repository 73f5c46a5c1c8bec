// Restore-flow log of the account pages (page shown, step reached), the restore data handed between them, and the flags of the data-loss notice.
package unnamed

import android.content.Context

object SettingsPrefs {
    /** Data of a restore in progress, handed from the sync page to the restore step; null when none. */
    @JvmField
    var restoreData: Any? = null

    /** Writes a flag of the data-loss notice into the preferences file (e.g. "show"). */
    @JvmStatic
    fun putFlag(file: String, key: Any, value: Boolean) {
        val context = com.dralavia.periodcalendar.base.BaseApp.getInstance() ?: return
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key.toString(), value).apply()
    }

    /** Logs an event of the restore flow (e.g. "show") for a page or step; isError marks a failed one. */
    @JvmStatic
    fun logState(event: String, key: Any?, isError: Boolean) {
        EventLogger.logEvent(null, "restore", event, key.toString() + if (isError) "_error" else "")
    }
}
