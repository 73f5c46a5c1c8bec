// Update check service: records the check time; the update server is configured in "UpdateInfo" prefs, and no other address is called.
package unnamed

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

class UpdateService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        DeviceConfig.getUpdatePrefs(this).edit().putLong("last_post_time", System.currentTimeMillis()).apply()
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, UpdateService::class.java)
    }
}
