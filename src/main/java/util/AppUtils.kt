// Helpers of the sync page: default user name, background work with an error handler, the user's group for analytics, first-day check.
package util

import android.content.Context
import android.os.Handler
import android.os.Looper
import asyncui.SyncErrorHandler
import java.util.Calendar

object AppUtils {
    /** The user has not named herself: the stored name is empty. */
    @JvmStatic
    fun isDefaultName(context: Context, name: String?): Boolean = name.isNullOrEmpty() || name == "null"

    /** Runs the task on a background thread; a failure is handed to the handler on the main thread. */
    @JvmStatic
    fun runAsync(task: Runnable, onError: SyncErrorHandler) {
        Thread {
            try {
                task.run()
            } catch (e: Throwable) {
                Handler(Looper.getMainLooper()).post { onError.onError(e) }
            }
        }.start()
    }

    /** "newuser" for users who installed within the last week, "olduser" otherwise. */
    @JvmStatic
    fun getUserGroup(context: Context): String =
        if (System.currentTimeMillis() - installTime(context) < 7L * 24 * 3600 * 1000) "newuser" else "olduser"

    @JvmStatic
    fun isNewUser(context: Context): Boolean = app.core.DateUtils.isNewUser(context)

    /** The app was installed today. */
    @JvmStatic
    fun isFirstDay(context: Context): Boolean {
        val install = Calendar.getInstance().apply { timeInMillis = installTime(context) }
        val now = Calendar.getInstance()
        return install.get(Calendar.YEAR) == now.get(Calendar.YEAR) && install.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }

    private fun installTime(context: Context): Long = try {
        context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
    } catch (e: Exception) {
        System.currentTimeMillis()
    }
}
