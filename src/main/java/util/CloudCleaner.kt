// Forgets this phone's cloud-sync state (last sync, restore flags) when the cloud account is deleted.
package util

import android.content.Context
import app.remoteconfig.SettingsUtils

class CloudCleaner private constructor() {
    fun clear(context: Context) {
        SettingsUtils.getPreferences(context).edit()
            .remove("last_sync_time")
            .remove("has_restored")
            .remove("need_restore")
            .remove("need_sync")
            .apply()
    }

    companion object {
        private val cleaner = CloudCleaner()

        @JvmStatic
        fun getInstance(): CloudCleaner = cleaner
    }
}
