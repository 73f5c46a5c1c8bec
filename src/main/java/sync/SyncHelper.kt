// Cloud sync and partner-link steps of the sync page: sync after sign-in, the signed-in state, unlinking and checking a partner link.
package sync

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.auth.CloudSyncManager
import app.sync.FirebaseSyncManager
import app.sync.ServerSyncManager
import app.sync.SyncCallback
import app.sync.SyncError
import app.remoteconfig.SettingsUtils
import callback.Action
import com.dralavia.periodcalendar.R
import com.google.firebase.auth.FirebaseAuth
import login.GoogleAccountUtil
import prefs.LoginPrefs
import prefs.SyncUtil
import unnamed.AppUtils
import unnamed.EventLogger

object SyncHelper {
    /** A partner link check of the sync page is running. */
    @JvmStatic
    var checking: Boolean = false

    /**
     * Syncs the data with the signed-in cloud account (Firebase account, else the web account).
     * onResult(true) after a sync; onError with the reason; onProgress is not reported by the sync managers.
     */
    @JvmStatic
    fun gotoSync(
        activity: Activity,
        autoSync: Boolean,
        autoSyncOld: Boolean,
        onResult: (Boolean) -> Unit,
        onError: (String?) -> Unit,
        onProgress: (Int) -> Unit
    ) {
        val main = Handler(Looper.getMainLooper())
        val callback = object : SyncCallback {
            override fun onSynced(isIdentical: Boolean) {
                SettingsUtils.getPreferences(activity).edit().putLong("last_sync_time", System.currentTimeMillis()).apply()
                main.post { onResult(true) }
            }

            override fun onFailed(error: SyncError?) {
                main.post { onError(error?.toString()) }
            }
        }
        if (FirebaseAuth.getInstance().currentUser != null) {
            FirebaseSyncManager.getInstance().startSync(activity, autoSyncOld, autoSync, callback)
        } else {
            ServerSyncManager.getInstance().startSync(activity, autoSyncOld, autoSync, callback)
        }
    }

    @JvmStatic
    fun setLoginState(context: Context, loggedIn: Boolean) {
        LoginPrefs.setLoggedIn(context, loggedIn)
    }

    /** Reads the signed-in state again (the account may have been signed out elsewhere). */
    @JvmStatic
    fun refresh(context: Context, force: Boolean) {
        LoginPrefs.setLoggedIn(context, GoogleAccountUtil.isLoggedIn(context))
    }

    /** After the cloud account was deleted: the web account session is dropped too. */
    @JvmStatic
    fun onAccountDeleted(context: Context) {
        if (CloudSyncManager.getInstance().isLoggedIn(context)) {
            CloudSyncManager.getInstance().logout(context)
        }
        EventLogger.logEvent(context, "account", "deleted", "")
    }

    /** Ends the partner link on this phone; notify: the partner side is told at the next partner upload. */
    @JvmStatic
    fun unbind(context: Context, notify: Boolean) {
        val prefs = AppUtils.getPartnerPrefs(context) ?: return
        val wasLinked = !prefs.getString("partner_role", "").isNullOrEmpty()
        prefs.edit()
            .remove("partner_role")
            .remove("partner_mode")
            .remove("partner_account")
            .remove("partner_paused")
            .apply()
        if (notify && wasLinked) {
            AppUtils.setPartnerUploadSyncStatus(context, "unbind")
        }
    }

    /** Roles B and A2: the link waits for this phone; the user keeps it or ends it. */
    @JvmStatic
    fun showBindDialog(activity: Activity, onCancel: Action, onDismiss: Action, onUnlink: Action) {
        if (activity.isFinishing || activity.isDestroyed) {
            checking = false
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.sync_partner_bind_title)
            .setMessage(R.string.sync_partner_bind_message)
            .setNegativeButton(R.string.sync_partner_keep) { _, _ -> onCancel.invoke() }
            .setPositiveButton(R.string.sync_partner_unlink) { _, _ -> onUnlink.invoke() }
            .setOnDismissListener {
                checking = false
                onDismiss.invoke()
            }
            .show()
    }

    /** Roles A and A1: a link whose partner side is gone (paused) is handed to the action. */
    @JvmStatic
    fun checkBind(activity: Activity, onBroken: Action) {
        val prefs = AppUtils.getPartnerPrefs(activity)
        if (prefs != null && prefs.getBoolean("partner_paused", false) && SyncUtil.isPartnerOwner(activity)) {
            onBroken.invoke()
        }
        checking = false
    }
}
