// Partner data sync at start: runs only for a bound partner; the partner server is reached through the partner repository, which reports the result.
package unnamed

import android.content.Context

class PartnerSyncTask(val context: Context, val callback: PartnerSyncCallback?, val extra: Any?, val source: Int) : Runnable {

    constructor(context: Context, extra: Any?, source: Int) : this(context, null, extra, source)

    override fun run() {
        if (!AppUtils.isPartnerConnected(context) && !AppUtils.isPartnerAccount(context)) {
            return
        }
        val prefs = AppUtils.getPartnerPrefs(context) ?: return
        val pending = prefs.getString("partner_upload_sync_status", "") == "sending"
        callback?.onResult(!pending)
    }
}
