// Partner link state for the settings list: reads it from the "Partner" preferences, marks changes for the partner upload.
package partner

import android.app.Activity
import android.content.Context
import unnamed.AppUtils

object PartnerSync {

    /** Reads the link state and reports it; the done callback always runs last. */
    @JvmStatic
    fun checkStatus(activity: Activity, status: status.PartnerStatusHandler, error: handlers.PartnerErrorHandler, done: callbacks.PartnerDoneCallback) {
        try {
            val prefs = AppUtils.getPartnerPrefs(activity)
            status.onStatus(prefs?.getString("partner_role", "") ?: "", prefs?.getBoolean("partner_paused", false) ?: false)
        } catch (e: Exception) {
            error.onError(e)
        }
        done.onDone()
    }

    /** Marks the user's data for the next partner upload. */
    @JvmStatic
    fun sync(context: Context, force: Boolean) {
        if (config.SyncUtil.isPartnerLinked(context, false)) {
            AppUtils.setPartnerUploadSyncStatus(context, if (force) "pending_force" else "pending")
        }
    }

    @JvmStatic
    fun notifyBackupChanged(context: Context) = sync(context, false)
}
