// Hears the end of the partner data sync started by the splash.
package unnamed

import android.content.Context

class PartnerSyncCallback(val context: Context, val source: Int) {
    fun onResult(success: Boolean) {
        AppUtils.setPartnerUploadSyncStatus(context, if (success) "done" else "failed")
    }
}
