// Partner link state for the settings list: reads it from the "Partner" preferences, marks changes for the partner upload and schedules it.
package partner

import android.app.Activity
import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.dralavia.periodcalendar.newui.ui.setting.partner.data.PartnerMidnightTriggerWorker
import com.dralavia.periodcalendar.newui.ui.setting.partner.sync.PartnerSyncWorker
import unnamed.AppUtils
import java.util.Calendar
import java.util.concurrent.TimeUnit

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
            schedule(context)
        }
    }

    /** The partner upload runs once online, and the partner's daily notice after each midnight. */
    private fun schedule(context: Context) {
        val work = WorkManager.getInstance(context)
        val online = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        work.enqueueUniqueWork("partner_sync", ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.Builder(PartnerSyncWorker::class.java).setConstraints(online).build())
        val now = Calendar.getInstance()
        val midnight = (now.clone() as Calendar).apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 1)
        }
        work.enqueueUniquePeriodicWork("partner_midnight", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(PartnerMidnightTriggerWorker::class.java, 1, TimeUnit.DAYS)
                .setInitialDelay(midnight.timeInMillis - now.timeInMillis, TimeUnit.MILLISECONDS).build())
    }

    @JvmStatic
    fun notifyBackupChanged(context: Context) = sync(context, false)
}
