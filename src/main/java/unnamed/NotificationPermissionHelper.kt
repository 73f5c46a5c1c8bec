// Whether the app may post notifications, and asking for it: the runtime request (Android 13+) or the app's notification settings; the waiting callback hears the outcome.
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.dralavia.periodcalendar.base.BaseApp

object NotificationPermissionHelper {

    fun interface Callback {
        fun onResult(granted: Boolean)
    }

    private var context: Context? = null
    private var pending: Callback? = null

    @JvmStatic
    fun ensureInitialized() {
        if (context == null) context = BaseApp.getInstance()?.applicationContext
    }

    @JvmStatic
    fun isGranted(): Boolean {
        val ctx = context ?: return false
        val permitted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        return permitted && NotificationManagerCompat.from(ctx).areNotificationsEnabled()
    }

    @JvmStatic
    fun openSettings(activity: Activity, callback: Callback) {
        pending = callback
        activity.startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        )
    }

    /** Runs the runtime request with [requestCode]; below Android 13 [callback] hears the current state at once. */
    @JvmStatic
    fun request(requestCode: Int, callback: Callback, tag: String?, activity: Activity, showRationale: Boolean, fromSettings: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pending = callback
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), requestCode)
        } else {
            callback.onResult(isGranted())
        }
    }

    /** Hands the current state to the waiting callback, if any. */
    @JvmStatic
    fun deliverResult() {
        val callback = pending ?: return
        pending = null
        callback.onResult(isGranted())
    }
}
