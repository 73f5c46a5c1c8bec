// Sync/backup log lines of the account pages, kept in the sync log (logging.SyncLog).
package logging

import android.content.Context

object LogManager {
    @JvmStatic
    fun getInstance(): LogManager = this

    fun log(context: Context?, message: String?) {
        SyncLog.getInstance().write(message ?: "null")
    }
}
