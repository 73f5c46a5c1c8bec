// Partner data sync at start: runs only for a bound partner; while the partner server still has the bind, the data is marked for the partner upload (PartnerSync schedules it).
package unnamed

import android.content.Context

class PartnerSyncTask(val context: Context, val callback: PartnerSyncCallback?, val extra: Any?, val source: Int) : Runnable {

    constructor(context: Context, extra: Any?, source: Int) : this(context, null, extra, source)

    override fun run() {
        if (!AppUtils.isPartnerConnected(context) && !AppUtils.isPartnerAccount(context)) {
            return
        }
        // The tab screen's partner sync (BaseNewUIActivity.onResume): a bind the server still has marks the data for upload.
        com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerRepository2.startSync(context, {}, {})
        val prefs = AppUtils.getPartnerPrefs(context) ?: return
        val pending = prefs.getString("partner_upload_sync_status", "") == "sending"
        callback?.onResult(!pending)
    }
}
