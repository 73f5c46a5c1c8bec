package com.dralavia.periodcalendar.newui.ui.setting.account.sync

import android.os.Handler
import android.os.Looper
import android.view.View
import backup.BackupResultListener
import backup.CloudBackupTask
import backup.EmailBackupTask
import backup.LocalBackupTask
import callback.Action
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.base.BaseApp
import common.AccountHelper
import common.ExposureTracker
import dialog.DialogUtil
import logging.LogManager
import logging.Logger
import login.SignInCallback
import prefs.SyncUtil
import sync.PartnerBindManager
import sync.SyncHelper
import tracking.Analytics
import tracking.BackupState
import tracking.ClickEvents
import tracking.ClickTracker
import tracking.ImportEventLogger

/**
 * The nested listeners and runnables each hold the activity or their parent callback, so they stay
 * usable only while that activity is alive.
 */
class SyncSettingActivity : SyncSettingBaseActivity() {

    class BackupOptionClickListener(
        val activity: SyncSettingActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Clicks are ignored while mOnButtonClicked is set; otherwise enableBtn runs before
            // any tracking or the options dialog.
            if (!activity.mOnButtonClicked) {

                activity.enableBtn()
                // Each sign-in click is logged twice, once under the screen's sourceTag and once
                // under the combined "all" label.
                Analytics.getInstance()
                Analytics.logLabeledEvent(activity, "backup_restore", "signinclick_${activity.sourceTag}_other backup", "")

                Analytics.getInstance()
                Analytics.logLabeledEvent(activity, "backup_restore", "signinclick_all_other backup", "")


                ClickTracker.trackClick(
                    activity.eventName,
                    "otherway"
                )
                // Android cannot attach a dialog window to an activity that is finishing or
                // destroyed, so the options dialog is only shown while this one is alive.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val dialog = BackupOptionsDialog(
                        activity,
                        BackupTypeSelectionListener(this)
                    )
                    dialog.show()
                }
            }
        }
    }

    class BackupTypeSelectionListener(
        val clickListener: BackupOptionClickListener
    ) : BackupOptionsDialog.BackupOptionListener {
        override fun onEmailSelected() {
            // Shared backup state is reset and all three task references are cleared before a new
            // task starts, so the activity holds only the task just chosen.
            BackupState.reset()
            BaseApp.pendingRefresh = false
            val activity = clickListener.activity
            activity.cloudBackupTask = null
            activity.emailBackupTask = null
            activity.localBackupTask = null
            Analytics.getInstance()
            Analytics.logEvent(activity, "BackupTo", "Email-Start")
            LogManager.getInstance().log(activity, "BackupTo-Email-Start")
            val task = EmailBackupTask()
            activity.emailBackupTask = task
            // The listener is assigned before start so that the task's start and finish callbacks
            // reach this activity's progress UI.
            task.listener = EmailBackupResultListener(this@BackupTypeSelectionListener)
            task.start(
                activity,
                AccountHelper.getAccount(activity),
                null,
                true
            )
        }

        override fun onCloudSelected() {
            BackupState.reset()
            BaseApp.pendingRefresh = false
            val activity = clickListener.activity
            activity.cloudBackupTask = null
            activity.emailBackupTask = null
            activity.localBackupTask = null
            Analytics.getInstance()
            Analytics.logEvent(activity, "BackupTo", "Cloud-Start")
            LogManager.getInstance().log(activity, "BackupTo-Cloud-Start")
            val task = CloudBackupTask()
            activity.cloudBackupTask = task
            task.listener = CloudBackupResultListener(this@BackupTypeSelectionListener)
            task.start(
                activity,
                AccountHelper.getAccount(activity),
                null,
                true
            )
        }

        override fun onLocalSelected() {
            BackupState.reset()
            BaseApp.pendingRefresh = false
            val activity = clickListener.activity
            activity.cloudBackupTask = null
            activity.emailBackupTask = null
            activity.localBackupTask = null
            Analytics.getInstance()
            Analytics.logEvent(activity, "BackupTo", "Local-Start")
            LogManager.getInstance().log(activity, "BackupTo-Local-Start")
            // The local task comes from getInstance, so every selection reassigns the listener on
            // that one instance; only the latest listener gets its callbacks.
            val task = LocalBackupTask.getInstance()
            activity.localBackupTask = task
            task.listener = LocalBackupResultListener(this@BackupTypeSelectionListener)
            task.start(true, activity)
        }
    }

    /**
     * Each result listener reaches the activity through the selection listener and the click
     * listener chain rather than holding it directly.
     */
    class CloudBackupResultListener(
        val selectionListener: BackupTypeSelectionListener
    ) : BackupResultListener {
        override fun onStart() {
            val activity = selectionListener.clickListener.activity
            activity.showProgress(activity.getString(R.string.using_cloud_backup))
        }

        /**
         * Progress is dismissed on every outcome. On failure the message is added to the event
         * label as-is, so a null message shows up as "null".
         */
        override fun onFinish(message: String?, isSuccess: Boolean) {
            val activity = selectionListener.clickListener.activity
            activity.dismissProgress()
            if (isSuccess) {
                Analytics.getInstance()
                Analytics.logEvent(activity, "BackupTo", "Cloud-Success")
                LogManager.getInstance().log(activity, "BackupTo-Cloud-Success")
            } else {
                Analytics.getInstance()
                Analytics.logEvent(activity, "BackupTo", "Cloud-Failed:$message")
                LogManager.getInstance().log(activity, "BackupTo-Cloud--Failed:$message")
            }
        }
    }

    class EmailBackupResultListener(
        val selectionListener: BackupTypeSelectionListener
    ) : BackupResultListener {
        override fun onStart() {
            val activity = selectionListener.clickListener.activity
            activity.showProgress(activity.getString(R.string.using_email_backup))
        }

        override fun onFinish(message: String?, isSuccess: Boolean) {
            val activity = selectionListener.clickListener.activity
            activity.dismissProgress()
            if (isSuccess) {
                Analytics.getInstance()
                Analytics.logEvent(activity, "BackupTo", "Email-Success")
                LogManager.getInstance().log(activity, "BackupTo-Email-Success")
            } else {
                Analytics.getInstance()
                Analytics.logEvent(activity, "BackupTo", "Email-Failed:$message")
                LogManager.getInstance().log(activity, "BackupTo-Email--Failed:$message")
            }
        }
    }

    class LocalBackupResultListener(
        val selectionListener: BackupTypeSelectionListener
    ) : BackupResultListener {
        override fun onStart() {
            val activity = selectionListener.clickListener.activity
            activity.showProgress(activity.getString(2131886313))
        }

        override fun onFinish(message: String?, isSuccess: Boolean) {
            val activity = selectionListener.clickListener.activity
            activity.dismissProgress()
            if (isSuccess) {
                Analytics.getInstance()
                Analytics.logEvent(activity, "BackupTo", "Local-Success")
                LogManager.getInstance().log(activity, "BackupTo-Local-Success")
            } else {
                Analytics.getInstance()
                Analytics.logEvent(activity, "BackupTo", "Local-Failed:$message")
                LogManager.getInstance().log(activity, "BackupTo-Local--Failed:$message")
            }
        }
    }

    class GoogleSignInCallback(
        val activity: SyncSettingActivity
    ) : SignInCallback {
        override fun onFailure(throwableMessage: String?) {
            activity.dismissProgress()
            // The failure event goes to Analytics only while googleLogin is set; the click result,
            // source counters and raw log entry below are recorded either way.
            if (activity.googleLogin != null) {
                Analytics.getInstance()
                Analytics.logEvent(
                    activity,
                    "三方登录",
                    "登录失败-Google-$throwableMessage"
                )
                LogManager.getInstance()
                    .log(activity, "sync-登录失败-Google-$throwableMessage")
            }

            ClickTracker.trackResult(
                activity.eventName,
                "fail",
                ClickEvents.Extra.LOGIN
            )

            // fromType 1 also reports the failure to the import event log.
            if (activity.fromType == 1) {
                ImportEventLogger.log(
                    "loginfail",
                    ImportEventLogger.currentSource,
                    false
                )
            }

            // Every branch below matches on this non-null message.
            val message = throwableMessage!!

            // This is a substring test and runs before the exact matches below, so any message
            // containing the 403 text takes this branch even if it also matches one of those
            // cases.
            if (message.contains("Error 403 (Forbidden)")) {
                DialogUtil.showRetryDialog(
                    activity,
                    activity.getString(R.string.account_login_fail),
                    activity.getString(R.string.ad_failed_to_load),
                    activity.getString(R.string.login),
                    SignInRetryAction1(this)
                )

                Analytics.getInstance()
                Analytics.logLabeledEvent(
                    activity,
                    "backup_restore",
                    "signinfailed_${activity.sourceTag}_networkerror",
                    ""
                )

                Analytics.getInstance()
                Analytics.logLabeledEvent(activity, "backup_restore", "signinfailed_all_networkerror", "")
            } else {

                // Known failure reasons reported by the Google sign-in flow
                when (message) {

                    "user cancel", "network error" -> {
                        DialogUtil.showRetryDialog(
                            activity,
                            activity.getString(R.string.content_failed_fetched),
                            activity.getString(R.string.account_network_abnormal),
                            activity.getString(R.string.login),
                            SignInRetryAction2(this)
                        )

                        Analytics.getInstance()
                        Analytics.logLabeledEvent(
                            activity,
                            "backup_restore",
                            "signinfailed_${activity.sourceTag}_networkerror",
                            ""
                        )

                        Analytics.getInstance()
                        Analytics.logLabeledEvent(activity, "backup_restore", "signinfailed_all_networkerror", "")
                    }
                    "user back" -> {

                        Analytics.logLabeledEvent(
                            activity,
                            "backup_restore",
                            "${"signinfailed_"}${activity.sourceTag}_othererror",
                            ""
                        )

                        Analytics.getInstance()
                        Analytics.logLabeledEvent(activity, "backup_restore", "signinfailed_all_othererror", "")
                    }
                    "Auth with google user return null" -> {
                        DialogUtil.showRetryDialog(
                            activity,
                            activity.getString(R.string.account_login_fail),
                            activity.getString(R.string.ad_failed_to_load),
                            activity.getString(R.string.login),
                            SignInRetryAction3(this)
                        )
                        Analytics.getInstance()
                        Analytics.logLabeledEvent(
                            activity,
                            "backup_restore",
                            "signinfailed_${activity.sourceTag}_othererror",
                            ""
                        )

                        Analytics.getInstance()
                        Analytics.logLabeledEvent(activity, "backup_restore", "signinfailed_all_othererror", "")
                    }
                    else -> {

                        DialogUtil.showRetryDialog(
                            activity,
                            activity.getString(R.string.account_login_fail),
                            activity.getString(R.string.ad_failed_to_load),
                            activity.getString(R.string.login),
                            SignInRetryAction4(this)
                        )

                        Analytics.getInstance()
                        Analytics.logLabeledEvent(
                            activity,
                            "backup_restore",
                            "signinfailed_${activity.sourceTag}_othererror",
                            ""
                        )

                        Analytics.getInstance()
                        Analytics.logLabeledEvent(activity, "backup_restore", "signinfailed_all_othererror", "")
                    }
                }

            }


            Analytics.logLabeledEvent(activity, "backup_restore", "${"signinfailed_"}${activity.sourceTag}_all", "")
            Analytics.getInstance()
            Analytics.logLabeledEvent(activity, "backup_restore", "signinfailed_all_all", "")

            LogManager.getInstance().log(activity, throwableMessage)
        }

        /**
         * When the SDK path fails, progress is cleared and sign-in continues through the web flow
         * instead.
         */
        override fun onSdkFailed() {
            activity.dismissProgress()
            LogManager.getInstance()
                .log(activity, "sync-登录失败-Google-SDK Failed Use Web")
            activity.signInWeb()
        }

        /**
         * Login state is saved and the view refreshed only after the first sync succeeds. A sync
         * error just clears the progress and leaves the login state unchanged. Progress updates
         * are ignored.
         */
        override fun onSuccess() {
            SyncHelper.gotoSync(
                activity,
                SyncUtil.isAutoSync(activity, false),
                false,
                { success ->
                    if (success) {
                        activity.dismissProgress()
                        SyncHelper.setLoginState(activity, true)
                        activity.refreshView(true)
                    }
                },
                { message -> activity.dismissProgress() },
                { message -> }
            )
        }
    }

    class PartnerBindCallback(
        val activity: SyncSettingActivity
    ) : PartnerBindManager.Listener {
        /**
         * A null or unknown reason is handled like any non-success reason: login state is set, not
         * just refreshed.
         */
        override fun onEvent(reason: String?) {
            if ("partner_bind_success" == reason) {
                // Both branches post to the main looper, so refreshView runs on the UI thread
                // whichever thread reports the event.
                Handler(Looper.getMainLooper()).post(PartnerBindRefreshRunnable(this))
            } else {
                Handler(Looper.getMainLooper()).post(PartnerBindSyncRunnable(this))
            }
        }
    }

    /**
     * All retry actions just start sign-in again; invoke returns null because Action's result is
     * unused here.
     */
    class SignInRetryAction1(
        val callback: GoogleSignInCallback
    ) : Action {
        override fun invoke(): Any? {
            callback.activity.signIn()
            return null
        }
    }

    class SignInRetryAction2(
        val callback: GoogleSignInCallback
    ) : Action {
        override fun invoke(): Any? {
            callback.activity.signIn()
            return null
        }
    }

    class SignInRetryAction3(
        val callback: GoogleSignInCallback
    ) : Action {
        override fun invoke(): Any? {
            callback.activity.signIn()
            return null
        }
    }

    class SignInRetryAction4(
        val callback: GoogleSignInCallback
    ) : Action {
        override fun invoke(): Any? {
            callback.activity.signIn()
            return null
        }
    }

    class SignInRetryAction5(
        val callback: GoogleSignInCallback
    ) : Action {
        override fun invoke(): Any? {
            callback.activity.signIn()
            return null
        }
    }

    /**
     * Web sign-in results are moved onto the UI thread with runOnUiThread before they touch
     * dialogs or views.
     */
    class WebLoginCallback(
        val activity: SyncSettingActivity
    ) : SignInCallback {
        override fun onFailure(throwableMessage: String?) {
            val failureRunnable = WebLoginFailureRunnable(this, throwableMessage)
            activity.runOnUiThread(failureRunnable)
        }

        /**
         * Web sign-in has no further fallback, so an SDK failure here does nothing.
         */
        override fun onSdkFailed() {

        }

        override fun onSuccess() {
            val successRunnable = WebLoginSuccessRunnable(this)
            activity.runOnUiThread(successRunnable)
        }
    }

    class WebLoginFailureRunnable(
        val callback: WebLoginCallback,
        val error: String?
    ) : Runnable {
        override fun run() {
            ClickTracker.trackResult(
                callback.activity.eventName,
                "fail",
                ClickEvents.Extra.LOGIN
            )

            if (callback.activity.fromType == 1) {
                ImportEventLogger.log(
                    "loginfail",
                    ImportEventLogger.currentSource,
                    false
                )
            }

            callback.activity.dismissProgress()
            val activity = callback.activity
            val accountEvent = "WebLogin"
            Analytics.getInstance()
            Analytics.logEvent(activity, accountEvent, "failed,$error")
            LogManager.getInstance().log(activity, "WebLogin failed,$error")
            // A null error matches neither string and so gets the generic web retry dialog.
            if (error == "user cancel" || error == "network error") {
                DialogUtil.showRetryDialog(activity, activity.getString(R.string.content_failed_fetched),
                    activity.getString(R.string.account_network_abnormal),
                    activity.getString(R.string.login),
                    WebLoginNetworkRetryAction(this))
                Analytics.getInstance()
                Analytics.logLabeledEvent(activity, "backup_restore", "signinfailed_${activity.sourceTag}_networkerror", "")
                Analytics.getInstance()
                Analytics.logLabeledEvent(activity, "backup_restore", "signinfailed_all_networkerror", "")
            } else {
                // The boolean tells the dialog whether the user cancelled the web page itself
                // ("user cancel web").
                DialogUtil.showWebRetryDialog(activity,
                    activity.getString(R.string.account_login_fail),
                    activity.getString(R.string.ad_failed_to_load),
                    activity.getString(R.string.login),
                    error == "user cancel web",
                    WebLoginOtherRetryAction(this))
                // As with the SDK flow, each failure is counted under its reason and again under
                // the "_all" counters below.
                Analytics.logLabeledEvent(activity, "backup_restore", "signinfailed_${activity.sourceTag}_othererror", "")
                Analytics.getInstance()
                Analytics.logLabeledEvent(activity, "backup_restore", "signinfailed_all_othererror", "")
            }
            Analytics.logLabeledEvent(activity, "backup_restore", "signinfailed_${activity.sourceTag}_all", "")
            Analytics.getInstance()
            Analytics.logLabeledEvent(activity, "backup_restore", "signinfailed_all_all", "")
        }
    }

    class WebLoginOtherRetryAction(
        val runnable: WebLoginFailureRunnable
    ) : Action {
        override fun invoke(): Any? {
            runnable.callback.activity.signIn()
            return null
        }
    }

    class WebLoginNetworkRetryAction(
        val runnable: WebLoginFailureRunnable
    ) : Action {
        override fun invoke(): Any? {
            runnable.callback.activity.signIn()
            return null
        }
    }

    class WebLoginSuccessRunnable(
        val callback: WebLoginCallback
    ) : Runnable {
        override fun run() {
            val autoSync = SyncUtil.isAutoSync(callback.activity, false)
            // Login state is saved only when the first sync succeeds. The reason and progress
            // callbacks are no-ops here.
            SyncHelper.gotoSync(callback.activity, autoSync, false,
                { success ->
                    if (success) {
                        callback.activity.dismissProgress()
                        SyncHelper.setLoginState(callback.activity, true)
                        callback.activity.refreshView(true)
                    }
                },
                { reason ->
                },
                { progress ->
                })
        }
    }

    class WebLoginSuccessRetryAction(
        val runnable: WebLoginSuccessRunnable
    ) : Action {
        override fun invoke(): Any? {
            runnable.callback.activity.signIn()
            return null
        }
    }

    class PartnerBindSyncRunnable(
        val callback: PartnerBindCallback
    ) : Runnable {
        override fun run() {
            SyncHelper.setLoginState(callback.activity, true)
            callback.activity.refreshView(true)
        }
    }

    class PartnerBindRefreshRunnable(
        val callback: PartnerBindCallback
    ) : Runnable {
        override fun run() {
            callback.activity.refreshView(true)
        }
    }

    class ReminderExposureListener : ExposureTracker.Listener {
        override fun onExposed(view: View?) {
            Logger.log(6, "TAG + 备份提醒曝光 exposure_log", null)
        }
    }
}
