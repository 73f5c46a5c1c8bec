// Sign-in of the account page V2: Google sign-in where Google Play is available, the web sign-in elsewhere; after signing in the data is synced, and failures are told with a retry.
package syncpage

import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivityV2
import login.FirebaseLoginUtil
import login.GoogleAccountUtil
import logging.LogManager
import prefs.SyncUtil
import sync.SyncHelper
import tracking.Analytics
import unnamed.LoginClient
import unnamed.ResultListener
import unnamed.SyncNavigator
import util.NetworkAvailability

class ErrorDialog(
    @JvmField val activity: SyncSettingActivityV2,
    @JvmField val state: SyncState,
    private val navigator: SyncNavigator,
    private val host: SyncSettingActivityV2
) {
    @JvmField
    val listener: ResultListener = object : ResultListener {
        override fun onSuccess() {
            activity.runOnUiThread { syncAfterSignIn() }
        }

        override fun onFailure(throwableMessage: String?) {
            activity.runOnUiThread {
                navigator.dismissProgress()
                Analytics.logLabeledEvent(activity, "backup_restore", "signinfailed_" + state.source + "_all", "")
                LogManager.getInstance().log(activity, "sync-sign in failed-$throwableMessage")
                if (throwableMessage != "user back") {
                    dialog.DialogUtil.showRetryDialog(
                        activity, activity.getString(R.string.sync_failed),
                        throwableMessage ?: "", activity.getString(R.string.sync_sign_in), object : callback.Action {
                            override fun invoke(): Any? {
                                signIn()
                                return null
                            }
                        })
                }
            }
        }

        /** The Google sign-in is not possible here: the web sign-in is used. */
        override fun onSdkFailed() {
            activity.runOnUiThread { signInWeb() }
        }
    }

    fun signIn() {
        state.promptSkipped = true
        if (!NetworkAvailability.isAvailable(activity)) {
            tipdialog.NoNetworkDialog.show(activity, "signin")
            return
        }
        activity.skipPasswordCheck()
        Analytics.logLabeledEvent(activity, "backup_restore", "signinclick_" + state.source, "")
        if (GoogleAccountUtil.isSdkLoginAvailable(activity)) {
            navigator.showProgress(activity.getString(R.string.sync_signing_in) + "...")
            val client = LoginClient()
            state.loginClient = client
            client.signIn(activity, listener)
        } else {
            signInWeb()
        }
    }

    private fun signInWeb() {
        navigator.showProgress(activity.getString(R.string.sync_signing_in) + "...")
        FirebaseLoginUtil.getInstance().login(activity, listener)
    }

    /** After signing in, the data is synced; the signed-in state is kept once the sync has worked. */
    private fun syncAfterSignIn() {
        navigator.showProgress(activity.getString(R.string.sign_in_and_sync) + "...")
        SyncHelper.gotoSync(activity, SyncUtil.isAutoSync(activity, false), state.from == 1, { success ->
            navigator.dismissProgress()
            if (success) {
                SyncHelper.setLoginState(activity, true)
                Analytics.logLabeledEvent(activity, "backup_restore", "signinsuccess_" + state.source, "")
                state.syncEvent.value = 1
            }
        }, { message ->
            navigator.dismissProgress()
            LogManager.getInstance().log(activity, "sync failed after sign in: $message")
            navigator.toast(R.string.sync_failed)
        }, { })
    }
}
