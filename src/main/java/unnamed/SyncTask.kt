// Marks that the signed-in account should be synced, once the main screen is up.
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope

class SyncTask(val scope: CoroutineScope, val source: Int, val context: Context) : Runnable {
    override fun run() {
        if (SystemHelper.isScopeActive(scope) && AccountHelper.isSignedIn(context)) {
            UserPrefs.prefs(context).edit().putLong("sync_requested_time", System.currentTimeMillis()).apply()
        }
    }
}
