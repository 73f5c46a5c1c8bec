// Sync of a signed-in account after the setup: marks the data for upload on the next sync.
package unnamed

import android.content.Context

object AccountSync {
    @JvmStatic
    fun syncAfterSetup(context: Context) {
        UserPrefs.prefs(context).edit().putLong("sync_requested_time", System.currentTimeMillis()).apply()
    }
}
