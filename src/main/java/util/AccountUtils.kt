// Account checks of the settings list and the start of a cloud sync.
package util

import android.content.Context

object AccountUtils {
    /** Names made up by the app for accounts without one ("user" followed by digits). */
    @JvmStatic
    fun isGeneratedUsername(context: Context, username: String?): Boolean =
        username.isNullOrEmpty() || Regex("user\\d*", RegexOption.IGNORE_CASE).matches(username)

    /** The purchase card shows while nothing was bought. */
    @JvmStatic
    fun canShowIap(context: Context): Boolean = !unnamed.AppUtils.isPremium(context)

    /** Starts the cloud sync of the task; its outcome goes to the callback. */
    @JvmStatic
    fun runSync(task: tasks.SyncTask, callback: sync.SyncResultCallback) {
        task.start(callback)
    }
}
