/*
 * Runs the backup-and-sync settings screen. It shows either a signed-in account card or a sign-in
 * prompt, and starts Google SDK or web sign-in, login-and-sync, account deletion, sign-out, export
 * and backup flows. fillViews rebuilds every view from prefs, the user database and the Firebase
 * user, and refreshView throttles calls to it; most flows end in refreshView(true) or
 * finishAndRestore. Long work runs on threads or async tasks while the single shared
 * progressDialog is on screen, and activityHandler turns message 1 into share intents or tip
 * dialogs and message 2000 into the delete-account outcome. fromType is read in onCreate before
 * initData, sets the analytics tags, and makes the screen a new-user restore page when it is 1.
 */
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
import dialog.DialogUtil
import logging.LogManager
import logging.Logger
import login.SignInCallback
import prefs.SyncUtil
import partner.PartnerBindManager
import sync.SyncHelper
import tracking.Analytics
import tracking.BackupState
import tracking.ClickEvents
import tracking.ClickTracker
import tracking.ImportEventLogger
import account.SignedInAccount
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import unnamed.ActivityHelper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.core.AppData
import appdata.AppLock
import appdata.AppState
import appdata.DateUtil
import appdata.RestoreStage
import asyncui.SyncErrorHandler
import cloud.CloudLogin
import cloud.DriveLogin
import cloud.DropboxLogin
import cloudimport.ImportCallback
import cloudstate.CloudBackupChecker
import codec.Base64Codec as Base64Util
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.dralavia.periodcalendar.AccountCardClickListener
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.model_compat.UserCompat
import com.dralavia.periodcalendar.newui.ui.setting.account.AccountManageActivity
import com.dralavia.periodcalendar.sync.DeleteCloudAccountActivity
import unnamed.PeriodDataHelper
import databinding.ActivitySyncSettingBinding
import de.hdodenhof.circleimageview.CircleImageView
import dialog.AppAlertDialog
import dialog.ConfirmDialogUtil
import dialog.EventReporter
import dialog.ResetDialogBuilder
import dropboxui.DropboxLoginListener
import ga.GaHelper
import localbackup.LocalBackupUtil
import logging.ErrorReporter
import logging.TraceLogger
import login.FirebaseLoginUtil
import login.GoogleAccountUtil
import login.GoogleSignInHelper
import ltd.simpledesign.encryptlib.EncryptUtils
import navigation.MainIntents
import partnerbind.PartnerBindAction
import partnertrack.UnlinkTracker
import partnerui.EmptyAction
import partnerui.PartnerDialogAction
import prefs.LoginPrefs
import prefs.PageSwitch
import prefs.RestoreHelper
import unnamed.SyncPrefs
import unnamed.UserPrefs
import resetui.ResetAppListener
import retryui.RetryListener
import session.SessionStore
import settingui.BaseSettingActivity
import signinui.SignInRetryListener
import signoutui.SwitchAccountListener
import syncactions.BackupEntryListener
import syncactions.CancelDialogListener
import syncactions.ClearTextListener
import syncactions.DeleteAccountTask
import syncactions.DeleteCancelListener
import syncactions.DeleteConfirmListener
import syncactions.ExportBackupTask
import syncactions.ProgressCancelListener
import syncactions.SyncTask
import syncactions.WebLogoutCallback
import tipdialog.NoNetworkDialog
import tipdialog.SendCloudTask
import tipdialog.SendDriveTask
import tipdialog.SendDropboxTask
import tipdialog.SendEmailTask
import tipdialog.SignOutCallback
import tipdialog.SignOutDialog
import tipdialog.SwitchAccountDialog
import tracking.WelcomeTracker
import util.AccountHelper
import util.AppUtils
import util.ClickGuard
import util.CloudCleaner
import util.NetworkAvailability
import util.ExposureTracker
import util.PrefsHelper
import util.SupportEmail
import util.ToastUtil
import util.ViewUtils
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale

/**
 * The companion starters open this class only when activityClass returns it, which happens in a
 * non-debug build whose PageSwitch.useNewSyncPage flag is false; otherwise they open
 * SyncSettingActivityV2.
 */
open class SyncSettingActivity : BaseSettingActivity() {
    /**
     * Token for refreshView's 16 ms coalescing window. It is non-null while a window is open and
     * holds either a runnable that only clears itself or a trailing fillViews call.
     */
    var pendingUpdate: Runnable? = null
    lateinit var binding: ActivitySyncSettingBinding
    /**
     * Profile shown on the page. fillViews loads it when it is null or on an initial refresh, and
     * creates a default user when the database has none for the current uid.
     */
    var currentUser: UserCompat? = null
    /**
     * Decoded Base64 avatar of uid 0. It is drawn only while not recycled, and onDestroy and
     * unlinkAccount recycle it and set it to null.
     */
    var avatarBitmap: Bitmap? = null
    /**
     * Login helpers that onActivityResult forwards results to. clearLoginHelpers nulls all four
     * before a new sign-in, so a helper from an earlier attempt does not also get the next result.
     */
    var googleLogin: GoogleSignInHelper? = null
    var cloudLogin: CloudLogin? = null
    var dropboxLogin: DropboxLogin? = null
    var driveLogin: DriveLogin? = null
    /**
     * Backup tasks. BackupTypeSelectionListener nulls all three before it stores the chosen one,
     * so onActivityResult forwards results only to the task just started.
     */
    var cloudBackupTask: CloudBackupTask? = null
    var emailBackupTask: EmailBackupTask? = null
    var localBackupTask: LocalBackupTask? = null
    /**
     * Single shared progress dialog. showProgress replaces it, and dismissProgress closes it only
     * while the activity is alive.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Set when the transfer dialog opens. While it is showing, startLoginAndSync shows its loading
     * state instead of the shared progress dialog.
     */
    var changePhoneDialog: ChangePhoneDialog? = null
    /**
     * Entry point taken from the "from" extra or from saved state; -1 when absent. initData maps
     * it to sourceTag, eventName and BackupState.entrance, and the value 1 turns the screen into
     * the new-user restore page.
     */
    var fromType: Int = -1
    /**
     * Source label used inside the backup_restore event names, e.g. signinshow_<sourceTag>.
     */
    var sourceTag: String = ""
    /**
     * Page name for ClickTracker. It stays empty for fromType values that initData does not list.
     */
    var eventName: String = ""
    /**
     * Taken from the google_login_in extra. When true, onCreate starts signIn 100 ms after setup.
     */
    var googleLoginIn: Boolean = false
    /**
     * Delete-account outcome flags, reset to -1 by deleteAccount. activityHandler ignores message
     * 2000 until both have changed, and it treats deleteResult 1 as success.
     */
    var deleteResult: Int = -1
    var deleteStatus: Int = -1
    /**
     * Set by finishAndRestart. It makes finishAndRestore run the restore hand-off and keep
     * ImportEventLogger.source for fromType 1.
     */
    var restoreNeeded: Boolean = false
    /**
     * Cached result of SignedInAccount.isLoggedIn, refreshed in onCreate, onResume and fillViews.
     * It chooses between the account card views and the older account layout.
     */
    var loggedIn: Boolean = false
    /**
     * Start of the first stored period when the screen opened. finishAndRestore sends period
     * analytics again only if a later start appeared in the meantime.
     */
    var lastPeriodStart: Long = 0L
    /**
     * Set to true by signIn. onResume runs the partner-binding check only while this is false.
     */
    var clickedBackup: Boolean = false
    /**
     * Limits the newsignin events to once per activity instance, even though fillViews runs many
     * times.
     */
    var newSignInLogged: Boolean = false
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Observed in onCreate. True resets AppLock and hides the backup password row; false shows
     * that row.
     */
    val signedIn = MutableLiveData<Boolean>()

    /**
     * Handles two message kinds on the main looper. what 1 carries an export result in arg1, with
     * arg2 0 for the email route and any other value for cloud; what 2000 reports account
     * deletion. Other what values are ignored.
     */
    val activityHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            val what = message.what
            val activity = this@SyncSettingActivity
            if (what != 1) {
                if (what == 2000) {
                    // Both flags must be set before the outcome is known, so a 2000 message that
                    // arrives earlier does nothing.
                    if (activity.deleteResult == -1 || activity.deleteStatus == -1) {
                        return
                    }
                    val dialog: Dialog? = activity.progressDialog
                    if (dialog != null && dialog.isShowing && !activity.isFinishing && !activity.isDestroyed) {
                        activity.progressDialog!!.dismiss()
                    }
                    // On success the account is unlinked with deleted true, the Google helper is
                    // reset, the home activity and the last tracked activity are closed, and the
                    // token, login flag and prefs are cleared. The push token pref is blanked only
                    // after Firebase has finished deleting the token.
                    if (activity.deleteResult == 1) {
                        SyncHelper.onAccountDeleted(activity)
                        unlinkAccount(activity, true)
                        GoogleSignInHelper().reset(activity)
                        AppState.ActivityCloser.close(AppState.getInstance().homeActivity())
                        val lastActivityRef = AppState.getInstance().lastActivityRef
                        AppState.ActivityCloser.close(
                            if (lastActivityRef != null) lastActivityRef.get() else null
                        )
                        val type: String
                        // fromType 5 labels the success event "backup" and every other entry
                        // "account". English users get the _en pair of events in addition to the
                        // _all pair.
                        if (activity.fromType == 5) {
                            type = "backup"
                        } else {
                            type = "account"
                        }
                        if (AppData.isEnglish(activity)) {
                            Analytics.init()
                            Analytics.event(activity, "setting_datadelete", "account_deletesuccess_all_en")
                            Analytics.init()
                            Analytics.event(activity, "setting_datadelete", "account_deletesuccess_" + type + "_en")
                        }
                        Analytics.init()
                        Analytics.event(activity, "setting_datadelete", "account_deletesuccess_all_all")
                        Analytics.init()
                        Analytics.event(activity, "setting_datadelete", "account_deletesuccess_" + type + "_all")
                        SessionStore.saveToken(activity, "")
                        LoginPrefs.setLoggedIn(activity, false)
                        PrefsHelper.clear(activity)
                        FirebaseMessaging.getInstance().deleteToken()
                            .addOnCompleteListener(object : OnCompleteListener<Void> {
                                override fun onComplete(task: Task<Void>) {
                                    SyncUtil.savePushToken(this@SyncSettingActivity, "")
                                }
                            })
                    } else {
                        ToastUtil.show(WeakReference<Activity>(activity), activity.getString(R.string.sync_delete_account_failed))
                    }
                }
            } else {
                // Export results. The progress dialog is closed first, then arg1 picks the action.
                // Code 10 means the file whose path is in message.obj is ready to share.
                activity.dismissProgress()
                when (message.arg1) {
                    10 -> {
                        Analytics.init()
                        // Success event under the activity TAG, labelled "email" or "cloud"
                        // according to arg2.
                        Analytics.eventWithLabel(
                            activity,
                            activity.TAG,
                            if (message.arg2 == 0) "email" else "cloud",
                            "成功"
                        )
                        val sendIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
                        try {
                            sendIntent.type = "application/octet-stream"
                            val uris = ArrayList<Uri>()
                            // Adds a shareable URI for the exported file to the list sent as
                            // EXTRA_STREAM.
                            AccountHelper.addFileUri(activity, uris, File(message.obj as String))
                            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                            sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            // The email route fills in the subject, the support address and a body
                            // stamped with the current time, and pins the intent to a mail app
                            // package. The cloud route is not pinned and goes through a chooser
                            // instead.
                            if (message.arg2 == 0) {
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.sync_backup_email_subject))
                                sendIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String?>(SupportEmail.get(activity)))
                                sendIntent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    activity.getString(
                                        R.string.sync_backup_email_body,
                                        AppData.dateUtil.formatDateTime(System.currentTimeMillis())
                                    )
                                )
                                sendIntent.setPackage("com.google.android.gm")
                            }
                            // From Android N on, the flags are assigned the read-URI grant so the
                            // receiving app can open the content URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                sendIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            }
                            if (message.arg2 == 0) {
                                activity.startActivity(sendIntent)
                            } else {
                                activity.startActivity(Intent.createChooser(sendIntent, ""))
                            }
                        } catch (e: ActivityNotFoundException) {
                            if (message.arg2 == 0) {
                                try {
                                    sendIntent.setPackage("com.android.email")
                                    activity.startActivity(sendIntent)
                                } catch (e1: ActivityNotFoundException) {
                                    try {
                                        sendIntent.setPackage(null)
                                        activity.startActivity(sendIntent)
                                    } catch (e2: Exception) {
                                        e2.printStackTrace()
                                    }
                                }
                            }
                            e.printStackTrace()
                        }
                    }

                    // Codes 11 to 14 show the matching send tip dialog. Each passes one of two
                    // numeric codes: the first when arg2 is 0 (email) and the second otherwise.
                    11 -> SendEmailTask.show(activity, if (message.arg2 == 0) 52003 else 22003, false)
                    12 -> SendCloudTask.show(activity, if (message.arg2 == 0) 52005 else 22005)
                    13 -> SendDropboxTask.show(activity, if (message.arg2 == 0) 52006 else 22006, false)
                    14 -> SendDriveTask.show(if (message.arg2 == 0) 52001 else 22001, activity)
                    else -> {}
                }
            }
        }
    }

    /**
     * Callback objects handed to the login helpers. They are kept as fields so that signInWeb and
     * onResume's checkLogin pass the same web listener.
     */
    val googleLoginListener = GoogleSignInCallback(this)

    val webLoginListener = WebLoginCallback(this)

    /**
     * Object whose listener slot onResume fills with this activity's PartnerBindCallback and
     * onDestroy clears.
     */
    val partnerObserver = PartnerBindManager

    /**
     * Closes the dialog only when it is showing and the activity is neither finishing nor
     * destroyed. Any exception from the dismiss is printed, not thrown, so this can be called when
     * no dialog exists.
     */
    fun dismissProgress() {
        try {
            val dialog: Dialog? = progressDialog
            if (dialog != null && dialog.isShowing && !isFinishing && !isDestroyed) {
                progressDialog!!.dismiss()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Runs account deletion. If the progress window cannot attach (BadTokenException), the method
     * returns before anything is deleted. If the activity is already finishing, it goes on without
     * a dialog.
     */
    fun deleteAccount() {
        try {
            if (!isFinishing && !isDestroyed) {
                val dialog = ProgressDialog(this)
                progressDialog = dialog
                dialog.window!!.setBackgroundDrawable(ViewUtils.dialogBackground(this))
                dialog.setMessage(getString(R.string.sync_deleting_account))
                dialog.setCancelable(false)
                dialog.show()
            }
        } catch (ex: WindowManager.BadTokenException) {
            ex.printStackTrace()
            return
        }
        // Cleared here so that activityHandler's 2000 message waits for results from this run and
        // not from a previous attempt.
        deleteResult = -1
        deleteStatus = -1
        // Partner owners and viewers get the unlink events first, as in unlinkAccount.
        if (SyncUtil.isPartnerOwner(this) || SyncUtil.isPartnerViewer(this)) {
            Analytics.init()
            Analytics.eventWithLabel(this, "partnermode_activeuser", "partner_unlink", "")
            GaHelper.onUnlink(this)
            UnlinkTracker.log(this, "unlink", "mode")
        }
        // Clears the local binding and the cloud caches, deletes the Firebase user, signs out of
        // the web session and starts DeleteAccountTask on a plain thread. The Firebase delete and
        // the thread both run asynchronously, so they can complete in either order.
        SyncHelper.unbind(this, false)
        CloudCleaner.getInstance().clear(this)
        val firebaseUser = FirebaseAuth.getInstance().currentUser
        if (firebaseUser != null) {
            firebaseUser.delete().addOnCompleteListener(DeleteUserCompleteListener(this))
        }
        FirebaseLoginUtil.getInstance()
        if (FirebaseLoginUtil.isLoggedIn(this)) {
            FirebaseLoginUtil.getInstance().signOut(this, WebLogoutCallback(this))
        }
        Thread(DeleteAccountTask(this)).start()
    }

    /**
     * Starts sign-in from any entry point. It sets clickedBackup and turns off
     * BaseApp.lockOnResume. With SDK login available it checks the network, then shows progress
     * and posts startGoogleLogin to the main looper, so the login starts after this call returns.
     * Otherwise it delegates to signInWeb, which does its own network check.
     */
    fun signIn() {
        ClickTracker.trackClick(eventName, "click", ClickEvents.SignIn)
        // For the cycle popup entry (1000), the event name carries the number of cycles that
        // PeriodDataHelper finds, e.g. cycle_3_login for three cycles.
        if (fromType == 1000) {
            val size = PeriodDataHelper.getCycles(1, AppData.getUserPeriods(this)).size
            Analytics.init()
            Analytics.event(this, "homepage_backuppopup", "cycle_" + size + "_login")
        }
        clickedBackup = true
        BaseApp.lockOnResume = false
        GoogleAccountUtil.getInstance()
        if (GoogleAccountUtil.isSdkLoginAvailable(this)) {
            // With no network it shows a retry tip (SignInRetryListener with code 6) and logs four
            // failure events, per source and overall; no login starts.
            if (!NetworkAvailability.isAvailable(this)) {
                DialogUtil.showTip(
                    this, getString(R.string.sync_no_network), getString(R.string.sync_check_network), getString(R.string.sync_retry),
                    SignInRetryListener(6, this)
                )
                Analytics.init()
                Analytics.eventWithLabel(this, "backup_restore", "signinfailed_" + sourceTag + "_networkerror", "")
                Analytics.init()
                Analytics.eventWithLabel(this, "backup_restore", "signinfailed_all_networkerror", "")
                Analytics.init()
                Analytics.eventWithLabel(this, "backup_restore", "signinfailed_" + sourceTag + "_all", "")
                Analytics.init()
                Analytics.eventWithLabel(this, "backup_restore", "signinfailed_all_all", "")
            } else {
                clearLoginHelpers()
                showProgress(getString(R.string.sync_signing_in) + "...")
                Handler(Looper.getMainLooper()).post { startGoogleLogin(this) }
            }
            if (BaseApp.isDebug) {
                ToastUtil.show(WeakReference<Activity>(this), "SDK Login")
            }
        } else {
            signInWeb()
            if (BaseApp.isDebug) {
                ToastUtil.show(WeakReference<Activity>(this), "Web Login")
            }
        }
    }

    /**
     * Pairs with the cycle_N_login event from signIn by logging cycle_N_loginsuccess, for the 1000
     * entry only.
     */
    fun trackSignInSuccess() {
        if (fromType == 1000) {
            val size = PeriodDataHelper.getCycles(1, AppData.getUserPeriods(this)).size
            Analytics.init()
            Analytics.event(this, "homepage_backuppopup", "cycle_" + size + "_loginsuccess")
        }
    }

    /**
     * Drops all login helpers so that onActivityResult does not forward the next result to a
     * helper from an earlier attempt. The request-code fallbacks in onActivityResult can still
     * fetch one again.
     */
    fun clearLoginHelpers() {
        cloudLogin = null
        dropboxLogin = null
        driveLogin = null
        googleLogin = null
    }

    /**
     * Replaces any current progress dialog with a new, non-cancelable one showing msg. Nothing is
     * shown once the activity is finishing or destroyed, and errors are printed.
     */
    fun showProgress(msg: String?) {
        dismissProgress()
        try {
            if (!isFinishing && !isDestroyed) {
                val dialog = ProgressDialog(this)
                progressDialog = dialog
                dialog.window!!.setBackgroundDrawable(ViewUtils.dialogBackground(this))
                dialog.setMessage(msg)
                dialog.setCancelable(false)
                dialog.show()
                dialog.setOnCancelListener(ProgressCancelListener(this))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Signs the Google account out, then opens the switch-account dialog with a listener bound to
     * this activity.
     */
    fun signOutGoogle(activity: Activity) {
        GoogleAccountUtil.getInstance()
        GoogleAccountUtil.signOut(activity)
        SwitchAccountDialog.show(activity, SwitchAccountListener(this))
    }

    /**
     * Begins a login-and-sync run. forceUploadEvent, or an action that starts with the literal
     * prefix passed by onGoogleLoginSuccess and onWebLoginSuccess, puts BackupState into Forced
     * mode. The transfer dialog's plain sync passes a different label, so it stays Normal unless
     * fromType is 1.
     */
    fun startLoginAndSync(activity: Activity, action: String, forceUploadEvent: Boolean) {
        val encryptError = BackupState.ErrorType.EncryptLib
        BackupState.markSyncStart()
        if (!forceUploadEvent && !action.startsWith("登录并同步")) {
            BackupState.setSyncMode(BackupState.SyncMode.Normal)
        } else {
            BackupState.setSyncMode(BackupState.SyncMode.Forced)
        }
        // Sends a test string through EncryptUtils and checks the result. Any Exception or Error
        // is reported and recorded in BackupState, but the sync still goes ahead.
        try {
            AccountHelper.checkEncrypt(this, EncryptUtils().encrypt(this, "test so"))
        } catch (e: Exception) {
            e.printStackTrace()
            EventReporter(this).report("加密解密库检测-SyncSettingActivity_Exception")
            BackupState.setError(encryptError)
        } catch (e: Error) {
            e.printStackTrace()
            EventReporter(this).report("加密解密库检测-SyncSettingActivity_Error")
            BackupState.setError(encryptError)
        }
        // Without a network the run stops here with a no-network dialog and a failure recorded for
        // the sync stage. The progress dialog has not been shown yet at this point.
        if (!NetworkAvailability.isAvailable(this)) {
            NoNetworkDialog.show(activity, "sync")
            val errorCode = BackupState.ErrorType.NoNetwork
            BackupState.setError(errorCode)
            BackupState.reportFailure(BackupState.Stage.Sync, errorCode)
            return
        }
        GoogleAccountUtil.getInstance()
        val trackedAction: String
        // When SDK login is unavailable, the tracked action gets a suffix, e.g. an action "X" is
        // logged as "X-WebLogin".
        if (!GoogleAccountUtil.isSdkLoginAvailable(this)) {
            trackedAction = action + "-WebLogin"
        } else {
            trackedAction = action
        }
        Analytics.init()
        Analytics.event(activity, "三方登录", "Sync页面-$trackedAction-开始")
        // Loading appears inside the transfer dialog when that dialog is open, and in the shared
        // progress dialog otherwise.
        val dialog = changePhoneDialog
        if (dialog != null && dialog.isShowing) {
            changePhoneDialog!!.showLoading()
        } else {
            showProgress(getString(R.string.sign_in_and_sync) + "...")
        }
        if (SyncUtil.hasPendingBind(this, false)) {
            SyncUtil.clearPendingBind(activity)
        }
        TraceLogger.getInstance().trace("Sync Data        ")
        // LoginSyncCallback receives both the original and the tracked action. SyncTask runs
        // through AppUtils.runAsync, with SyncErrorHandler (code 6) as the second argument.
        val callback = LoginSyncCallback(this, forceUploadEvent, activity, trackedAction, action)
        AppUtils.runAsync(
            SyncTask(this, activity, forceUploadEvent, callback, 0),
            SyncErrorHandler(6, this, activity)
        )
    }

    /**
     * Auto-backup mode -1, the default passed in, means off: the switch is unchecked and the state
     * text hidden. Modes 0 and 2 show daily, and 1 and 3 show weekly. Any other non-negative mode
     * checks the switch but leaves the text as fillViews just set it, the optional label.
     */
    fun updateAutoBackupView() {
        val backupMode = AppData.getAutoBackupMode(-1, this)
        if (backupMode > -1) {
            binding.switchAutoBackup.isChecked = true
            binding.tvAutoBackupState.visibility = View.VISIBLE
            when (backupMode) {
                0, 2 -> binding.tvAutoBackupState.text = getString(R.string.sync_auto_backup_daily)
                1, 3 -> binding.tvAutoBackupState.text = getString(R.string.sync_auto_backup_weekly)
            }
        } else {
            binding.switchAutoBackup.isChecked = false
            binding.tvAutoBackupState.visibility = View.GONE
        }
    }

    /**
     * Coalesces refreshes over 16 ms. The first call runs fillViews at once and opens a window.
     * Calls inside the window cancel whatever is pending and schedule one trailing fillViews with
     * the latest isInitial. E.g. calls at 0, 5 and 10 ms: fill at 0, the fill scheduled at 5 ms is
     * replaced by one at 26 ms, and that run also closes the window.
     */
    fun refreshView(isInitial: Boolean) {
        val runnable = pendingUpdate
        if (runnable == null) {
            fillViews(isInitial)
            // Runnable that only closes the window. A call that arrives before it runs replaces it
            // with a trailing fillViews.
            pendingUpdate = Runnable { pendingUpdate = null }
            mainHandler.postDelayed(pendingUpdate!!, 16L)
        } else {
            mainHandler.removeCallbacks(runnable)
            pendingUpdate = Runnable {
                pendingUpdate = null
                fillViews(isInitial)
            }
            mainHandler.postDelayed(pendingUpdate!!, 16L)
        }
    }

    /**
     * Rebuilds every view on the page. The outer branch tests GoogleAccountUtil.isLoggedIn. Inside
     * it, loggedIn (SignedInAccount) picks the account card or the older account layout, so both
     * sets of views are written in mirrored if/else pairs. Labels are reset first so that later
     * branches can overwrite them.
     */
    fun fillViews(isInitial: Boolean) {
        loggedIn = SignedInAccount.isLoggedIn(this)
        binding.tvSyncData.text = getString(R.string.sync_data_title)
        binding.tvOptional.text = getString(R.string.sync_optional)
        binding.tvAutoBackupState.text = getString(R.string.sync_optional)
        updateAutoBackupView()
        binding.tvBackupTips.text = getString(R.string.sync_backup_tips)
        binding.tvDeleteAccount.text = getString(R.string.sync_delete_account_label)
        binding.tvChangeAccountTip.text = getString(R.string.sync_switch_profile)
        binding.tvSignOut.text = getString(R.string.sync_sign_out_label)
        binding.tvResetApp.text = getString(R.string.sync_delete_all_data)
        binding.tvRename.text = getString(R.string.sync_edit_name)
        binding.tvPermissions.text = getString(R.string.permission)
        binding.tvDataLoseDesc.text = getString(R.string.sync_data_lose_desc)
        // Permission list: accounts and contacts always, plus storage below Android R (API 30).
        val permissions = resources.getString(R.string.sync_permission_accounts) + ", " + resources.getString(R.string.sync_permission_contacts)
        val permissionText = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            permissions + ", " + resources.getString(R.string.sync_permission_storage)
        else
            permissions
        binding.tvPermissionList.text = permissionText
        GoogleAccountUtil.getInstance()
        if (GoogleAccountUtil.isLoggedIn(this)) {
            // The restore entry (fromType 1) hides the transfer and backup sections and blanks the
            // section title even when signed in. The newsignin events are sent only once.
            if (fromType == 1) {
                binding.layoutLocalBackup.setBackgroundResource(R.drawable.shape_bg_white_12)
                binding.layoutTransfer.visibility = View.GONE
                binding.layoutBackupOption.visibility = View.GONE
                binding.layoutBackupSetting.visibility = View.GONE
                binding.layoutBackupPassword.visibility = View.GONE
                binding.tvSyncData.text = ""
                if (!newSignInLogged) {
                    newSignInLogged = true
                    Analytics.eventWithLabel(this, "backup_restore", "newsignin_" + sourceTag, "")
                    Analytics.init()
                    Analytics.eventWithLabel(this, "backup_restore", "newsignin_all", "")
                }
            }
            val displayName = SignedInAccount.getDisplayName(this)
            if (loggedIn) {
                binding.accountCard.tvSync.setText(R.string.sign_in_and_sync)
                binding.accountCard.tvChangeAccount.setText(R.string.sync_change_account)
                binding.accountCard.tvLogout.setText(R.string.sync_log_out)
                binding.accountCard.cardLayout.visibility = View.VISIBLE
                binding.layoutAccountInfo.visibility = View.GONE
                // Tapping the card detail opens AccountManageActivity with request 17, which
                // onActivityResult handles.
                binding.accountCard.layoutDetail.setOnClickListener { v: View? ->
                    startActivityForResult(Intent(this, AccountManageActivity::class.java), 17)
                }
                // The logout row on the card appears only when SyncUtil.shouldShowLogout allows
                // it.
                if (SyncUtil.shouldShowLogout(this, false)) {
                    binding.accountCard.layoutLogout.visibility = View.VISIBLE
                    binding.accountCard.layoutLogout.setOnClickListener(AccountCardClickListener(this, 12))
                } else {
                    binding.accountCard.layoutLogout.visibility = View.GONE
                }
                // With a photo URL, Glide loads the photo keyed by the stored avatar version, so a
                // change of version skips the cached image. Without a URL, the first character of
                // the display name is shown over viewInitialBg.
                val photoUrl = SignedInAccount.getPhotoUrl(this)
                if (!photoUrl.isEmpty()) {
                    binding.accountCard.tvInitial.visibility = View.GONE
                    binding.accountCard.viewInitialBg.visibility = View.GONE
                    binding.accountCard.ivPhoto.visibility = View.VISIBLE
                    // Glide is skipped for a destroyed activity, because Glide.with throws for
                    // one.
                    if (!isDestroyed) {
                        val avatarVersion = SyncUtil.getAvatarVersion(this)
                        Glide.with(this)
                            .load(photoUrl)
                            .signature(ObjectKey(avatarVersion))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ic_avatar_partner_default_man)
                            .error(R.drawable.ic_avatar_partner_default_man)
                            .listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }

                                // The listener sets the drawable itself and returns false, so
                                // Glide also delivers it to the target view.
                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    this@SyncSettingActivity.binding.accountCard.ivPhoto.setImageDrawable(resource)
                                    return false
                                }
                            }).into(binding.accountCard.ivPhoto)
                    }
                } else {
                    // take(1) gives an empty string when the display name is empty.
                    binding.accountCard.tvInitial.text = SignedInAccount.getDisplayName(this).take(1)
                    binding.accountCard.tvInitial.visibility = View.VISIBLE
                    binding.accountCard.viewInitialBg.visibility = View.VISIBLE
                    binding.accountCard.ivPhoto.visibility = View.GONE
                }
            } else {
                binding.accountCard.cardLayout.visibility = View.GONE
                binding.layoutAccountInfo.visibility = View.VISIBLE
            }
            binding.viewNotLoginBadge.visibility = View.GONE
            binding.ivAvatar.visibility = View.VISIBLE
            binding.ivLoginType.visibility = View.VISIBLE
            binding.ivDefaultAvatar.visibility = View.GONE
            binding.tvLogin.text = getString(R.string.sign_in_and_sync)
            binding.layoutSignOut.visibility = View.VISIBLE
            binding.layoutDeleteAccount.visibility = View.VISIBLE
            binding.layoutResetApp.visibility = View.GONE
            binding.layoutLocalBackup.visibility = View.GONE
            binding.layoutBackupSetting.visibility = View.VISIBLE
            binding.layoutBackupPassword.visibility = View.VISIBLE
            binding.layoutNotLoginTip.visibility = View.GONE
            binding.layoutEditName.visibility = View.VISIBLE
            binding.layoutSwitchProfile.visibility = View.VISIBLE
            // With more than one local user, layoutMultiUser shows the first user's own avatar (or
            // a default image) and the uid-based default avatar of the second user.
            val db = AppData.db
            val users = db.getUsers(this, "", true)
            if (users.size > 1) {
                binding.layoutMultiUser.visibility = View.VISIBLE
                val bitmap = AppData.getAvatarBitmap(this, users[0])
                if (bitmap != null) {
                    binding.ivUserAvatarFirst.setImageBitmap(bitmap)
                } else {
                    binding.ivUserAvatarFirst.setImageResource(R.drawable.npc_setting_default_avatar)
                }
                val uid = users[1].uid
                binding.ivUserAvatarSecond.setImageResource(AppData.getDefaultAvatar(uid))
            } else {
                binding.layoutMultiUser.visibility = View.GONE
            }
            // Reloaded on every initial refresh. If the current uid has no user, a default user is
            // created, the uid pref is set to 0 and the lookup is repeated. The !! uses below rely
            // on that second lookup returning a user.
            if (currentUser == null || isInitial) {
                currentUser = db.getUser(UserPrefs.getCurrentUid(this), this, true)
                if (currentUser == null) {
                    DateUtil.createDefaultUser(this, db)
                    AppData.getPrefs(this).edit().putInt("uid", 0).apply()
                    currentUser = db.getUser(UserPrefs.getCurrentUid(this), this, true)
                }
            }
            val avatarData = currentUser!!.avatar
            // Only uid 0's Base64 avatar is decoded here. A decode that returns null leaves
            // avatarBitmap as it was.
            if (avatarData != "" && currentUser!!.uid == 0) {
                val bytes = Base64Util.decode(avatarData)
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                if (bitmap != null && !bitmap.isRecycled) {
                    avatarBitmap = bitmap
                }
            }
            // The bitmap goes to whichever avatar view loggedIn selects; without a bitmap, the
            // uid's default avatar resource is used.
            val avatar = avatarBitmap
            if (avatar != null && !avatar.isRecycled) {
                if (loggedIn) {
                    binding.accountCard.ivAvatar.setImageBitmap(avatarBitmap)
                } else {
                    binding.ivAvatar.setImageBitmap(avatarBitmap)
                }
            } else if (loggedIn) {
                binding.accountCard.ivAvatar.setImageResource(AppData.getDefaultAvatar(currentUser!!.uid))
            } else {
                binding.ivAvatar.setImageResource(AppData.getDefaultAvatar(currentUser!!.uid))
            }
            // Profile refresh. Without a Firebase user but with a web login, the profile is
            // fetched on an initial refresh when no avatar is stored. With a Firebase user, it is
            // fetched on an initial refresh when that user's photo URL differs from the stored
            // one.
            val firebaseUser = FirebaseAuth.getInstance().currentUser
            if (firebaseUser == null) {
                FirebaseLoginUtil.getInstance()
                if (FirebaseLoginUtil.isLoggedIn(this) && isInitial && avatarData == "") {
                    GoogleAccountUtil.getInstance()
                    GoogleAccountUtil.loadProfile(this, ProfileLoader(this, null))
                }
            }
            if (firebaseUser != null) {
                if (isInitial && firebaseUser.photoUrl != null
                    && currentUser!!.photoUrl != firebaseUser.photoUrl.toString()
                ) {
                    GoogleAccountUtil.getInstance()
                    GoogleAccountUtil.loadProfile(this, ProfileLoader(this, null))
                }
                // Picks the login type from the provider list. google.com wins and stops the scan,
                // facebook.com replaces anything found so far, and password is taken only if
                // facebook.com was not. E.g. [password, facebook.com] and [facebook.com, password]
                // both give facebook.com, and [facebook.com, google.com] gives google.com. Only
                // google.com gets an icon.
                val providerData = firebaseUser.providerData
                var loginType = ""
                for (index in providerData.indices) {
                    val providerId = providerData[index].providerId
                    if (TextUtils.equals(providerId, "google.com")) {
                        loginType = providerId
                        break
                    }
                    if (TextUtils.equals(providerId, "facebook.com")
                        || TextUtils.equals(providerId, "password") && !TextUtils.equals(loginType, "facebook.com")
                    ) {
                        loginType = providerId
                    }
                }
                if (loginType.endsWith("google.com")) {
                    if (loggedIn) {
                        binding.accountCard.ivLoginType.setImageResource(R.drawable.vector_type_google)
                    } else {
                        binding.ivLoginType.setImageResource(R.drawable.vector_type_google)
                    }
                } else if (loggedIn) {
                    binding.accountCard.ivLoginType.setImageDrawable(null)
                } else {
                    binding.ivLoginType.setImageDrawable(null)
                }
            } else {
                // With no Firebase user, the Google icon is shown whenever the web login reports
                // that the user is signed in.
                FirebaseLoginUtil.getInstance()
                if (FirebaseLoginUtil.isLoggedIn(this)) {
                    if (loggedIn) {
                        binding.accountCard.ivLoginType.setImageResource(R.drawable.vector_type_google)
                    } else {
                        binding.ivLoginType.setImageResource(R.drawable.vector_type_google)
                    }
                } else if (loggedIn) {
                    binding.accountCard.ivLoginType.setImageDrawable(null)
                } else {
                    binding.ivLoginType.setImageDrawable(null)
                }
            }
            GoogleAccountUtil.getInstance()
            // The Google account name replaces the local name only for uid 0, only while its
            // username is still the default, and only if the name is non-empty; otherwise the
            // local username is shown.
            val accountName = GoogleAccountUtil.getAccountName(this)
            if (loggedIn) {
                val nameModified = if (currentUser!!.uid == 0)
                    !AppUtils.isDefaultName(this, currentUser!!.username)
                else
                    false
                if (currentUser!!.uid == 0 && !nameModified && !accountName.isEmpty()) {
                    // Shows the Google account name, shortened to two lines when too long.
                    binding.accountCard.tvName.post(Runnable {
                        // Runs after layout, when the view's width and paint are measured. The
                        // text is format(name, suffix), where the suffix is the display name or,
                        // when that is empty, a default label.
                        var suffix = displayName
                        val activity = this@SyncSettingActivity
                        if (suffix.isEmpty()) {
                            suffix = activity.getString(R.string.sync_default_account_label)
                        }
                        val nameView = activity.binding.accountCard.tvName
                        val lineChars = ViewUtils.charsPerLine(nameView, accountName + suffix)
                        val length = activity.getString(R.string.sync_account_name_format, accountName, suffix).length
                        // The budget is two lines: maxChars = 2 × charsPerLine. If the formatted
                        // text reaches it, the budget drops by 10, and a name shorter than the new
                        // budget is ellipsized as a whole to twice the view width. E.g. with 20
                        // chars per line the budget is 40; a 45-char text lowers it to 30, so a
                        // 25-char name ellipsizes the full text.
                        var maxChars = lineChars * 2
                        if (length >= maxChars) {
                            maxChars -= 10
                            if (accountName.length < maxChars) {
                                val ellipsized = TextUtils.ellipsize(
                                    activity.getString(R.string.sync_account_name_format, accountName, suffix),
                                    nameView.paint, (nameView.width * 2).toFloat(),
                                    TextUtils.TruncateAt.END
                                ).toString()
                                nameView.text = ellipsized
                            } else {
                                // Long-name case. The suffix is cut to 5 chars plus "...", and the
                                // name alone is ellipsized to two widths. It is then shortened by
                                // the length of format("...", suffix) plus one so the suffix fits.
                                // E.g. a 40-char ellipsized name and a 12-char tail keep 27 chars
                                // plus "..."; when nothing is left, " ..." is used.
                                if (suffix.length > 5) {
                                    suffix = suffix.substring(0, 5) + "..."
                                }
                                SpannableString(accountName).setSpan(StyleSpan(Typeface.NORMAL), 0, accountName.length, 0)
                                val first = TextUtils.ellipsize(
                                    accountName, nameView.paint,
                                    (nameView.width * 2).toFloat(), TextUtils.TruncateAt.END
                                ).toString()
                                val suffixLength = activity.getString(R.string.sync_account_name_format, "...", suffix).length
                                val max = Math.max(0, first.length - suffixLength - 1)
                                val shortened = if (max > 0) first.substring(0, max) + "..." else " ..."
                                val result = SpannableString(activity.getString(R.string.sync_account_name_format, shortened, suffix))
                                nameView.text = result
                            }
                        } else {
                            nameView.text = activity.getString(R.string.sync_account_name_format, accountName, suffix)
                        }
                    })
                } else {
                    // Shows the local user name, shortened to two lines when too long.
                    binding.accountCard.tvName.post(Runnable {
                        // Same two-line fitting as the account-name branch, applied to the local
                        // username.
                        val activity = this@SyncSettingActivity
                        val username = activity.currentUser!!.username
                        var suffix = displayName
                        if (suffix.isEmpty()) {
                            suffix = activity.getString(R.string.sync_default_account_label)
                        }
                        val nameView = activity.binding.accountCard.tvName
                        val lineChars = ViewUtils.charsPerLine(nameView, username + suffix)
                        val length = activity.getString(R.string.sync_account_name_format, username, suffix).length
                        var maxChars = lineChars * 2
                        if (length >= maxChars) {
                            maxChars -= 10
                            if (username.length < maxChars) {
                                val ellipsized = TextUtils.ellipsize(
                                    activity.getString(R.string.sync_account_name_format, username, suffix),
                                    nameView.paint, (nameView.width * 2).toFloat(),
                                    TextUtils.TruncateAt.END
                                ).toString()
                                nameView.text = ellipsized
                            } else {
                                if (suffix.length > 5) {
                                    suffix = suffix.substring(0, 5) + "..."
                                }
                                SpannableString(username).setSpan(StyleSpan(Typeface.NORMAL), 0, username.length, 0)
                                val first = TextUtils.ellipsize(
                                    username, nameView.paint,
                                    (nameView.width * 2).toFloat(), TextUtils.TruncateAt.END
                                ).toString()
                                val suffixLength = activity.getString(R.string.sync_account_name_format, "...", suffix).length
                                val max = Math.max(0, first.length - suffixLength - 1)
                                val shortened = if (max > 0) first.substring(0, max) + "..." else " ..."
                                val result = SpannableString(activity.getString(R.string.sync_account_name_format, shortened, suffix))
                                nameView.text = result
                            }
                        } else {
                            nameView.text = activity.getString(R.string.sync_account_name_format, username, suffix)
                        }
                    })
                }
                // These limits apply when the posted runnable sets the text: two lines at most,
                // with the ellipsis at the end.
                binding.accountCard.tvName.maxLines = 2
                binding.accountCard.tvName.ellipsize = TextUtils.TruncateAt.END
                binding.accountCard.tvEmail.visibility = View.VISIBLE
                GoogleAccountUtil.getInstance()
                // The email comes from the Google account and is drawn underlined.
                binding.accountCard.tvEmail.text = GoogleAccountUtil.getEmail(this)
                binding.accountCard.tvEmail.paintFlags =
                    binding.accountCard.tvEmail.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                binding.accountCard.tvEmail.paint.isAntiAlias = true
            } else {
                // Older layout: the default-name check reads uid 0 again from the database instead
                // of using currentUser.
                val nameModified: Boolean
                if (currentUser!!.uid == 0) {
                    val userDb = AppData.db
                    val uid = currentUser!!.uid
                    nameModified = !AppUtils.isDefaultName(this, userDb.getUser(uid, this, true).username)
                } else {
                    nameModified = false
                }
                if (currentUser!!.uid == 0 && !nameModified && !accountName.isEmpty()) {
                    binding.tvUsername.text = accountName
                } else {
                    binding.tvUsername.text = currentUser!!.username
                }
                binding.tvUsername.maxLines = 2
                binding.tvUsername.ellipsize = TextUtils.TruncateAt.END
                binding.tvAccountEmail.visibility = View.VISIBLE
                GoogleAccountUtil.getInstance()
                binding.tvAccountEmail.text = GoogleAccountUtil.getEmail(this)
                binding.tvAccountEmail.paintFlags =
                    binding.tvAccountEmail.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                binding.tvAccountEmail.paint.isAntiAlias = true
                binding.tvLastSync.setTextColor(getColor(R.color.card_text_24))
            }
            // With a recorded sync time (not -1), shows it formatted in the activity locale.
            // Otherwise it shows the number of days tracked, or nothing when there are no periods.
            val serverSyncTimestamp = SyncPrefs.getLastSyncTime(this)
            if (serverSyncTimestamp != -1L) {
                if (loggedIn) {
                    binding.accountCard.tvLastSync.text =
                        getString(R.string.sync_last_synced) + " " + DateUtil.formatSyncTime(this, serverSyncTimestamp, locale)
                } else {
                    binding.tvLastSync.text =
                        getString(R.string.sync_last_synced) + " " + DateUtil.formatSyncTime(this, serverSyncTimestamp, locale)
                }
            } else {
                AppData.getPeriods(this)
                if (AppData.getPeriods(this).size == 0) {
                    if (loggedIn) {
                        binding.accountCard.tvLastSync.text = ""
                    } else {
                        binding.tvLastSync.text = ""
                    }
                } else {
                    // Days tracked count from the start of the last element (the earliest) to
                    // today, inclusive. If there are several periods and the first element starts
                    // after today, the span ends at that start instead. E.g. an earliest start 100
                    // days ago and no future period give 101 days.
                    val trackingDays: Int
                    if (AppData.getPeriods(this).size > 1
                        && AppData.getPeriods(this)[0].menses_start > DateUtil.today()
                    ) {
                        trackingDays = Math.abs(
                            DateUtil.daysBetween(
                                AppData.getPeriods(this)[AppData.getPeriods(this).size - 1].menses_start,
                                AppData.getPeriods(this)[0].menses_start
                            )
                        )
                    } else {
                        val firstStart =
                            AppData.getPeriods(this)[AppData.getPeriods(this).size - 1].menses_start
                        trackingDays = Math.abs(DateUtil.daysBetween(firstStart, DateUtil.today()))
                    }
                    val days = trackingDays + 1
                    if (loggedIn) {
                        binding.accountCard.tvLastSync.text = getString(R.string.sync_days_tracked, days.toString())
                    } else {
                        binding.tvLastSync.text = getString(R.string.sync_days_tracked, days.toString())
                    }
                }
            }
            // Edit-name dialog, throttled to one opening per 500 ms. All usernames are collected
            // and passed with the user list to AddUserListener, which handles the save.
            binding.layoutEditName.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ClickGuard.throttle(500, object : Action {
                        override fun invoke(): Any? {
                            val activity = this@SyncSettingActivity
                            val user = activity.currentUser
                            try {
                                val allUsers = AppData.db.getUsers(activity, "", true)
                                val usernames = arrayOfNulls<String>(allUsers.size)
                                for (index in allUsers.indices) {
                                    usernames[index] = allUsers[index].username
                                }
                                val builder: AlertDialog.Builder = AppAlertDialog.Builder(activity)
                                Analytics.init()
                                Analytics.eventWithLabel(activity, activity.TAG, "编辑账户名称", "")
                                if (user != null) {
                                    val dialogView = LayoutInflater.from(activity)
                                        .inflate(R.layout.setting_add_user_dialog_new, null)
                                    val editText = dialogView.findViewById<View>(R.id.username) as EditText
                                    // The literal string "null" is treated like an empty name.
                                    if (user.username != null && user.username != "" && user.username != "null") {
                                        editText.setText(user.username.toString())
                                        editText.setSelection(user.username.toString().length)
                                    } else {
                                        editText.setText("")
                                    }
                                    // Screens 480 px wide or narrower get a 35 dp avatar with no
                                    // margins, and 24 dp side margins for the name.
                                    if (activity.resources.displayMetrics.widthPixels <= 480) {
                                        val avatarParams = dialogView.findViewById<View>(R.id.iv_avatar)!!
                                            .layoutParams as ConstraintLayout.LayoutParams
                                        avatarParams.width = activity.resources.getDimensionPixelSize(R.dimen.dp_35)
                                        avatarParams.height = activity.resources.getDimensionPixelSize(R.dimen.dp_35)
                                        avatarParams.setMargins(0, 0, 0, 0)
                                        dialogView.findViewById<View>(R.id.iv_avatar)!!.layoutParams = avatarParams
                                        val nameParams = dialogView.findViewById<View>(R.id.tv_name)!!
                                            .layoutParams as ConstraintLayout.LayoutParams
                                        nameParams.setMargins(
                                            activity.resources.getDimensionPixelSize(R.dimen.dp_24), 0,
                                            activity.resources.getDimensionPixelSize(R.dimen.dp_24), 0
                                        )
                                        dialogView.findViewById<View>(R.id.tv_name)!!.layoutParams = nameParams
                                    }
                                    val ivAvatar = dialogView.findViewById<View>(R.id.iv_avatar) as CircleImageView
                                    val bitmap = AppData.getAvatarBitmap(activity, user)
                                    if (bitmap != null) {
                                        ivAvatar.setImageBitmap(bitmap)
                                    } else {
                                        ivAvatar.setImageResource(AppData.getDefaultAvatar(user.uid))
                                    }
                                    builder.setView(dialogView)
                                    val dialog = builder.create()
                                    dialog.window!!.setBackgroundDrawable(BitmapDrawable())
                                    editText.requestFocus()
                                    // The keyboard is requested visible when the dialog shows,
                                    // since the text field already has focus.
                                    dialog.window!!.setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                                    )
                                    // The dialog is shown only while the activity is alive, but
                                    // its views are wired either way.
                                    if (!activity.isFinishing && !activity.isDestroyed) {
                                        dialog.show()
                                    }
                                    (dialogView.findViewById<View>(R.id.tv_add_user) as TextView).text =
                                        activity.getString(R.string.sync_edit_name)
                                    dialogView.findViewById<View>(R.id.iv_reset)!!
                                        .setOnClickListener(ClearTextListener(editText))
                                    val tvAdd = dialogView.findViewById<View>(R.id.tv_add) as TextView
                                    tvAdd.text = activity.getString(R.string.sync_save)
                                    tvAdd.setOnClickListener(
                                        AddUserListener(activity, editText, usernames, allUsers, user, dialog)
                                    )
                                    dialogView.findViewById<View>(R.id.tv_cancel)!!
                                        .setOnClickListener(CancelDialogListener(activity, dialog))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            return null
                        }
                    })
                }
            })
            binding.layoutSwitchProfile.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Opens at most once per 500 ms, using ClickGuard.lastClickTime in
                    // nanoseconds, then starts AccountManageActivity with request 17.
                    if (System.nanoTime() - ClickGuard.lastClickTime > 500L * 1000000) {
                        ClickGuard.lastClickTime = System.nanoTime()
                        val activity = this@SyncSettingActivity
                        activity.startActivityForResult(Intent(activity, AccountManageActivity::class.java), 17)
                    }
                }
            })
        } else {
            // Signed-out state: only the prompt layout shows. Its subtitle says whether a local or
            // a cloud backup exists.
            binding.accountCard.cardLayout.visibility = View.GONE
            binding.layoutAccountInfo.visibility = View.VISIBLE
            binding.viewNotLoginBadge.visibility = View.VISIBLE
            binding.ivAvatar.visibility = View.GONE
            binding.ivLoginType.visibility = View.GONE
            binding.ivDefaultAvatar.visibility = View.VISIBLE
            binding.tvUsername.text = getString(R.string.analysis_sign_in_title)
            binding.tvUsername.maxLines = Int.MAX_VALUE
            binding.tvAccountEmail.visibility = View.GONE
            val backupChecker = CloudBackupChecker(this)
            binding.tvLastSync.setTextColor(getColor(R.color.card_text_78))
            if (!LocalBackupUtil.hasLocalBackup(this) && !backupChecker.hasBackup()) {
                binding.tvLastSync.setText(R.string.sync_no_backup_yet)
            } else {
                binding.tvLastSync.setText(R.string.sync_backup_found)
            }
            binding.tvLogin.text = getString(R.string.sync_sign_in_label)
            binding.layoutSignOut.visibility = View.GONE
            binding.layoutDeleteAccount.visibility = View.GONE
            binding.layoutResetApp.visibility = View.VISIBLE
            binding.layoutLocalBackup.visibility = View.VISIBLE
            binding.layoutNotLoginTip.visibility = View.VISIBLE
            binding.layoutEditName.visibility = View.GONE
            binding.layoutSwitchProfile.visibility = View.GONE
            // The restore entry switches the prompt to restore texts and hides every section
            // except local backup. Other entries show all sections again, which undoes any earlier
            // hiding.
            if (fromType == 1) {
                binding.layoutLocalBackup.setBackgroundResource(R.drawable.shape_bg_white_12)
                binding.layoutTransfer.visibility = View.GONE
                binding.layoutBackupOption.visibility = View.GONE
                binding.layoutBackupSetting.visibility = View.GONE
                binding.layoutBackupPassword.visibility = View.GONE
                binding.layoutResetApp.visibility = View.GONE
                binding.layoutDataLose.visibility = View.GONE
                binding.tvSyncData.text = ""
                binding.tvUsername.text = getString(R.string.sync_restore_title)
                binding.tvLastSync.text = getString(R.string.sync_restore_tip)
            } else {
                binding.layoutLocalBackup.setBackgroundResource(R.color.card_background_71)
                binding.layoutTransfer.visibility = View.VISIBLE
                binding.layoutBackupOption.visibility = View.VISIBLE
                binding.layoutBackupSetting.visibility = View.VISIBLE
                binding.layoutBackupPassword.visibility = View.VISIBLE
                binding.layoutResetApp.visibility = View.VISIBLE
                binding.layoutDataLose.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Web login path, also the fallback when SDK sign-in fails (GoogleSignInCallback.onSdkFailed).
     * Without a network it shows a retry tip with RetryListener code 4 and logs failure events.
     * Otherwise it clears the helpers, shows progress, sets dontCheckPwdOnce and hands
     * webLoginListener to FirebaseLoginUtil.
     */
    fun signInWeb() {
        if (!NetworkAvailability.isAvailable(this)) {
            DialogUtil.showTip(
                this, getString(R.string.sync_no_network), getString(R.string.sync_check_network), getString(R.string.sync_retry),
                RetryListener(this, 4)
            )
            Analytics.init()
            Analytics.eventWithLabel(this, "backup_restore", "signinfailed_" + sourceTag + "_networkerror", "")
            Analytics.init()
            Analytics.eventWithLabel(this, "backup_restore", "signinfailed_all_networkerror", "")
            Analytics.init()
            Analytics.eventWithLabel(this, "backup_restore", "signinfailed_" + sourceTag + "_all", "")
            Analytics.init()
            Analytics.eventWithLabel(this, "backup_restore", "signinfailed_all_all", "")
            return
        }
        clearLoginHelpers()
        showProgress(getString(R.string.sync_signing_in) + "...")
        Analytics.init()
        Analytics.event(this, "三方登录", "选择-WebLogin")
        LogManager.getInstance().log(this, "sync-登录-WebLogin")
        dontCheckPwdOnce = true
        FirebaseLoginUtil.getInstance().login(this, webLoginListener)
    }

    /**
     * Closes the screen. For the restore entry (fromType 1) it first hands off to the main screen,
     * but only when a restore was requested or none has been recorded yet.
     */
    final override fun finishAndRestore() {
        ViewUtils.hideKeyboard(this)
        val from = fromType
        var intent: Intent? = null
        // The restore entry without a restore request drops the import source.
        if (from == 1 && !restoreNeeded) {
            ImportEventLogger.source = null
        }
        if (from == 1 && (restoreNeeded || !SyncPrefs.hasRestored(this))) {
            // Fills in restore defaults: cycle mode 0 becomes 2, an unset (-1) period length
            // copies the user's, and the restore type is set to 1.
            if (RestoreHelper.getCycleMode(this) == 0) {
                RestoreHelper.setCycleMode(2, this)
            }
            if (RestoreHelper.getPeriodLength(this) == -1) {
                RestoreHelper.setPeriodLength(this, UserPrefs.getPeriodLength(this))
            }
            RestoreHelper.setRestoreType(1, this)
            AppState.ActivityCloser.close(AppState.getInstance().welcomeActivity())
            AppState.ActivityCloser.close(AppState.getInstance().guideActivity())
            if (!AppData.getPeriods(this).isEmpty()) {
                Analytics.init()
                Analytics.trackPeriodData(this)
            }
            val userGroup = AppUtils.getUserGroup(this)
            if (AppUtils.isNewUser(this) && AppUtils.isFirstDay(this)) {
                if (AppData.isEnglish(this)) {
                    Analytics.init()
                    Analytics.event(this, "dau", userGroup + "_newuserday1restore_en")
                    Analytics.init()
                    Analytics.event(this, "dau", "all_newuserday1restore_en")
                }
                Analytics.init()
                Analytics.event(this, "dau", userGroup + "_newuserday1restore_all")
                Analytics.init()
                Analytics.event(this, "dau", "all_newuserday1restore_all")
            }
            // Chooses the main intent from the password state. With an empty hash and a last-uid
            // profile that has a password, that password's encoding and uid are stored and that
            // profile is targeted. With an empty hash and no such profile, the fixed constant is
            // stored with uid 0. A stored hash other than that constant targets the stored uid.
            // With no intent chosen, MainIntents.create is used.
            val passwordHash = UserPrefs.getPasswordHash(this)
            if (passwordHash.isEmpty()) {
                val profileCompat = AppData.db.getUser(UserPrefs.getLastUid(this), this, false)
                if (profileCompat != null && !TextUtils.isEmpty(profileCompat.password)) {
                    intent = AppData.getMainIntent(profileCompat.uid, this)
                    UserPrefs.setPasswordHash(this, ActivityHelper.encodePassword(profileCompat.password))
                    UserPrefs.setPasswordUid(profileCompat.uid, this)
                    AppState.getInstance().needReturnHome = false
                } else {
                    UserPrefs.setPasswordHash(this, "520a59ec3828964445c921cb")
                    UserPrefs.setPasswordUid(0, this)
                }
            } else if (passwordHash != "520a59ec3828964445c921cb") {
                intent = AppData.getMainIntent(UserPrefs.getPasswordUid(this), this)
                AppState.getInstance().needReturnHome = false
            }
            if (intent == null) {
                intent = MainIntents.create(this)
            }
            intent!!.putExtra("msg_from_restore", true)
            startActivity(intent)
        }
        // Other entries send period analytics again if a newer period start appeared after
        // initData ran.
        if (fromType != 1 && !AppData.getPeriods(this).isEmpty()
            && AppData.getPeriods(this)[0].menses_start > lastPeriodStart
        ) {
            Analytics.init()
            Analytics.trackPeriodData(this)
        }
        finish()
    }

    /**
     * Inflates the view binding. binding can only be used after this, so onCreate calls it before
     * initData and initView.
     */
    final override fun findView() {
        binding = ActivitySyncSettingBinding.inflate(layoutInflater)
        setContentViewCustom(binding.rootLayout, true)
    }

    /**
     * Needs fromType to be set already by onCreate. Records the newest period start and reads
     * google_login_in. It then maps fromType to the analytics source and page names and to
     * BackupState.entrance; unknown values fall to homepage, with eventName left empty. fromType 1
     * also logs the restore show events, and the welcome event the first time only.
     */
    final override fun initData() {
        if (!AppData.getPeriods(this).isEmpty()) {
            lastPeriodStart = AppData.getPeriods(this)[0].menses_start
        }
        googleLoginIn = intent.getBooleanExtra("google_login_in", false)
        when (fromType) {
            1 -> {
                sourceTag = "newrestore"
                eventName = "newuserrestore"
                Analytics.init()
                Analytics.pageEvent(this, "restore_show")
                ImportEventLogger.log("show", RestoreStage.entry, false)
                if (RestoreHelper.isFirstShow(this)) {
                    WelcomeTracker.track(this, "retorewelcome")
                    RestoreHelper.markShown(this)
                }
                BackupState.entrance = BackupState.Entrance.NewUserRestore
            }

            2 -> {
                sourceTag = "dropbox"
                eventName = "dropbox"
                BackupState.entrance = BackupState.Entrance.Default
            }

            3 -> {
                sourceTag = "popup"
                eventName = "homepop"
                BackupState.entrance = BackupState.Entrance.HomePopup
            }

            5 -> {
                sourceTag = "setting2"
                eventName = "setting2"
                BackupState.entrance = BackupState.Entrance.SettingBackup
            }

            6 -> {
                sourceTag = "setting1"
                eventName = "setting1"
                BackupState.entrance = BackupState.Entrance.Default
            }

            1000 -> {
                sourceTag = "cyclepopup"
                eventName = "homepopcycle"
                BackupState.entrance = BackupState.Entrance.Default
            }

            8 -> {
                sourceTag = "7popup"
                eventName = "7popup"
                BackupState.entrance = BackupState.Entrance.Popup7
            }

            9 -> {
                sourceTag = "30popup"
                eventName = "30popup"
                BackupState.entrance = BackupState.Entrance.Popup30
            }

            10 -> {
                sourceTag = "nomalpopup"
                eventName = "homepop"
                BackupState.entrance = BackupState.Entrance.HomePopup
            }

            // Shares sourceTag setting2 with entry 5 but logs under the analysis page name.
            11 -> {
                sourceTag = "setting2"
                eventName = "analysis"
                BackupState.entrance = BackupState.Entrance.Analysis
            }

            else -> {
                sourceTag = "homepage"
                BackupState.entrance = BackupState.Entrance.Default
            }
        }
        // Set after the switch so that ClickTracker uses this page's name.
        ClickTracker.pageName = eventName
    }

    /**
     * Wires the click handlers. Most follow one pattern: return while mOnButtonClicked is set,
     * call enableBtn, log events, then act.
     */
    final override fun initView() {
        binding.ivBack.setOnClickListener { v: View? -> onBackPressed() }

        // Both account rows sign the Google account out and open the switch-account dialog.
        binding.layoutAccount.setOnClickListener { v: View? -> signOutGoogle(this) }

        binding.layoutAccountAction.setOnClickListener { v: View? -> signOutGoogle(this) }

        binding.accountCard.layoutSync.setOnClickListener { v: View ->
            if (!mOnButtonClicked) {
                enableBtn()
                this.signIn()
            }
        }

        // The backup-setting row uses BackupEntryListener code 1 and the local-backup row uses
        // code 0.
        binding.layoutBackupSetting.setOnClickListener(BackupEntryListener(this, 1))

        binding.layoutLocalBackup.setOnClickListener(BackupEntryListener(this, 0))

        binding.layoutSignOut.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val activity = this@SyncSettingActivity
                if (activity.mOnButtonClicked) {
                    return
                }
                activity.enableBtn()
                Analytics.init()
                Analytics.eventWithLabel(
                    activity,
                    "backup_restore",
                    "signinclick_" + activity.sourceTag + "_signout",
                    ""
                )
                Analytics.init()
                Analytics.eventWithLabel(activity, "backup_restore", "signinclick_all_signout", "")
                ClickTracker.track(activity.eventName, "signout")
                // Sign-out happens only on confirm, through unlinkAccount with deleted false.
                SignOutDialog.show(activity, object : SignOutCallback {
                    override fun cancel() {
                    }

                    override fun confirm() {
                        unlinkAccount(this@SyncSettingActivity, false)
                    }
                })
            }
        })

        binding.layoutDeleteAccount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val activity = this@SyncSettingActivity
                if (activity.mOnButtonClicked) {
                    return
                }
                activity.enableBtn()
                Analytics.init()
                Analytics.eventWithLabel(
                    activity,
                    "backup_restore",
                    "signinclick_" + activity.sourceTag + "_delete account",
                    ""
                )
                Analytics.init()
                Analytics.eventWithLabel(activity, "backup_restore", "signinclick_all_delete account", "")
                ClickTracker.track(activity.eventName, "deleteaccount")
                Analytics.init()
                Analytics.event(activity, "setting_account", "delete account_入口点击")
                // English-language locales go to DeleteCloudAccountActivity. Other locales get an
                // inline confirm dialog whose delete button uses DeleteConfirmListener.
                if (TextUtils.equals(activity.locale.language.lowercase(Locale.getDefault()), "en")) {
                    DeleteCloudAccountActivity.start(activity, activity.fromType)
                } else {
                    try {
                        val deleteAccountDialog = ResetDialogBuilder(activity).create()
                        deleteAccountDialog.window!!.setBackgroundDrawable(BitmapDrawable())
                        val deleteAccountConfirmView = LayoutInflater.from(activity)
                            .inflate(R.layout.dialog_reset_app_new, null)
                        (deleteAccountConfirmView.findViewById<View>(R.id.tv_title) as TextView).text =
                            activity.getString(R.string.sync_delete_account_label)
                        (deleteAccountConfirmView.findViewById<View>(R.id.tv_tip) as TextView).text =
                            activity.getString(R.string.sync_delete_account_tip)
                        val tvCancel = deleteAccountConfirmView.findViewById<View>(R.id.tv_cancel) as TextView
                        tvCancel.text = activity.getString(R.string.sync_cancel_label)
                        tvCancel.setOnClickListener(DeleteCancelListener(activity, deleteAccountDialog))
                        deleteAccountConfirmView.findViewById<View>(R.id.tv_delete)!!
                            .setOnClickListener(DeleteConfirmListener(activity, deleteAccountDialog))
                        deleteAccountDialog.setView(deleteAccountConfirmView)
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            deleteAccountDialog.show()
                        }
                        Analytics.init()
                        Analytics.event(activity, activity.TAG, "delete_account-show")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

        binding.layoutResetApp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val activity = this@SyncSettingActivity
                if (activity.mOnButtonClicked) {
                    return
                }
                activity.enableBtn()
                try {
                    ConfirmDialogUtil.show(
                        activity, R.string.sync_reset_app_title, R.string.sync_reset_app_message, R.string.sync_delete_all,
                        ResetAppListener(activity, 1)
                    )
                } catch (e: Exception) {
                    // Creates the shared ErrorReporter on first use, with mode -2 and error type
                    // and code -1, before it reports the exception.
                    if (ErrorReporter.instance == null) {
                        val reporter = ErrorReporter()
                        reporter.mode = -2
                        reporter.errorType = -1
                        reporter.errorCode = -1
                        ErrorReporter.instance = reporter
                    }
                    ErrorReporter.instance!!.report(activity, e)
                }
                ClickTracker.track(activity.eventName, "deletealldata")
            }
        })

        binding.layoutTransfer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val activity = this@SyncSettingActivity
                if (activity.mOnButtonClicked) {
                    return
                }
                activity.enableBtn()
                Analytics.init()
                Analytics.eventWithLabel(
                    activity,
                    "backup_restore",
                    "signinclick_" + activity.sourceTag + "_transfer",
                    ""
                )
                Analytics.init()
                Analytics.eventWithLabel(activity, "backup_restore", "signinclick_all_transfer", "")
                ClickTracker.track(activity.eventName, "changephone")
                // The transfer dialog offers email export, cloud export or sync. For sync, a new
                // account runs the full signIn; otherwise login-and-sync runs, forced for the
                // restore entry.
                activity.changePhoneDialog = ChangePhoneDialog(activity, object : ChangePhoneDialog.Callback {
                    override fun onEmailSelected() {
                        exportData(this@SyncSettingActivity, true)
                    }

                    override fun onCloudSelected() {
                        exportData(this@SyncSettingActivity, false)
                    }

                    override fun onSyncSelected(isNewAccount: Boolean) {
                        val syncActivity = this@SyncSettingActivity
                        if (isNewAccount) {
                            syncActivity.signIn()
                        } else {
                            syncActivity.startLoginAndSync(syncActivity, "同步", syncActivity.fromType == 1)
                        }
                    }
                })
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.changePhoneDialog!!.show()
                }
            }
        })

        binding.layoutBackupOption.setOnClickListener(BackupOptionClickListener(this))

        binding.layoutDataLose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val activity = this@SyncSettingActivity
                if (activity.mOnButtonClicked) {
                    return
                }
                activity.enableBtn()
                DataLoseActivity.start(false, activity)
                ClickTracker.track(activity.eventName, "datalostclick2")
            }
        })
    }

    /**
     * Forwards the result to every live login or backup helper. When a helper field is null and
     * the request code is that helper's own (20001 cloud, 30001 Dropbox, 40001 Drive, 1011 local
     * backup), the shared instance is fetched first. A result therefore still arrives after the
     * field was cleared.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (googleLogin != null) {
            googleLogin?.onActivityResult(this, requestCode, resultCode, data)
        }
        if (cloudLogin != null) {
            cloudLogin?.onActivityResult(requestCode, resultCode, data, true)
        }
        if (cloudLogin == null && requestCode == 20001) {
            cloudLogin = CloudLogin.getInstance()
            cloudLogin?.onActivityResult(requestCode, resultCode, data, true)
        }
        if (dropboxLogin != null) {
            dropboxLogin?.onActivityResult(requestCode, resultCode, data, true)
        }
        if (dropboxLogin == null && requestCode == 30001) {
            dropboxLogin = DropboxLogin.getInstance()
            dropboxLogin?.onActivityResult(requestCode, resultCode, data, true)
        }
        if (driveLogin != null) {
            driveLogin?.onActivityResult(requestCode, resultCode, data, true)
        }
        if (driveLogin == null && requestCode == 40001) {
            driveLogin = DriveLogin.getInstance()
            driveLogin?.onActivityResult(requestCode, resultCode, data, true)
        }
        // Request 1 with OK: a switch to an existing Google account only refreshes. Anything else,
        // including a new-user switch or null data, sets restart_app, resets the caches and closes
        // through finishAndRestore.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && data.getBooleanExtra("switch_google_account", false)
                && !data.getBooleanExtra("switch_google_account_new_user", false)
            ) {
                refreshView(true)
            } else {
                val intent = Intent()
                intent.putExtra("restart_app", true)
                setResult(RESULT_OK, intent)
                UserPrefs.resetCache(this)
                SyncPrefs.setNeedRestore(this, false)
                finishAndRestore()
            }
        }
        if (localBackupTask != null) {
            localBackupTask?.onActivityResult(this, requestCode, resultCode, data, true)
        }
        if (localBackupTask == null && requestCode == 1011) {
            localBackupTask = LocalBackupTask.getInstance()
            localBackupTask?.onActivityResult(this, requestCode, resultCode, data, true)
        }
        when (requestCode) {
            // 16 with OK confirms deletion. 17 with OK needs non-null data and passes it on with
            // restart_app. A cancelled 17 and any 18 refresh the page.
            16 -> {
                if (resultCode == RESULT_OK) {
                    deleteAccount()
                }
            }

            17 -> {
                if (resultCode == RESULT_OK) {
                    data!!.putExtra("restart_app", true)
                    setResult(RESULT_OK, data)
                    finishAndRestore()
                } else {
                    refreshView(true)
                }
            }

            18 -> {
                refreshView(true)
            }

            else -> {}
        }
    }

    /**
     * Order matters: fromType comes from saved state or else from the intent, before findView,
     * initData, initView and the first refresh, because initData and fillViews read it.
     */
    final override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (bundle != null) {
            fromType = bundle.getInt("from")
        } else {
            fromType = intent.getIntExtra("from", -1)
        }
        loggedIn = SignedInAccount.isLoggedIn(this)
        findView()
        initData()
        initView()
        refreshView(true)
        // Auto sign-in from google_login_in waits 100 ms after setup.
        if (googleLoginIn) {
            Handler(Looper.getMainLooper()).postDelayed(Runnable { this@SyncSettingActivity.signIn() }, 100L)
        }
        Analytics.eventWithLabel(this, "backup_restore", "signinshow_" + sourceTag, "")
        Analytics.init()
        Analytics.eventWithLabel(this, "backup_restore", "signinshow_all", "")
        ClickTracker.track(eventName, "show")
        // The observer is tied to this activity's lifecycle, and it assumes every value posted is
        // non-null.
        signedIn.observe(this, object : Observer<Boolean?> {
            override fun onChanged(value: Boolean?) {
                val isSignedIn: Boolean = value!!
                val activity = this@SyncSettingActivity
                if (isSignedIn) {
                    AppLock.reset()
                    activity.binding.layoutBackupPassword.visibility = View.GONE
                } else {
                    activity.binding.layoutBackupPassword.visibility = View.VISIBLE
                }
            }
        })
        // Exposure of the data-loss row goes to ReminderExposureListener, with 8 passed as given.
        ExposureTracker.Helper.track(ExposureTracker.dataLoseEntry, binding.layoutDataLose, ReminderExposureListener(), 8)
    }

    /**
     * Clears the shared partner listener only if it still belongs to this activity, so a newer
     * instance's listener stays in place. Then recycles the avatar bitmap.
     */
    final override fun onDestroy() {
        super.onDestroy()
        val listener = partnerObserver.listener
        if (listener is PartnerBindCallback && listener.activity === this) {
            partnerObserver.listener = null
        }
        val bitmap = avatarBitmap
        if (bitmap != null && !bitmap.isRecycled) {
            avatarBitmap?.recycle()
            avatarBitmap = null
        }
    }

    /**
     * Each resume refreshes sync status unless the user is in partner mode, rechecks the web login
     * with the same listener, resumes Dropbox (fetching the shared instance if needed) and
     * registers the partner listener again.
     */
    final override fun onResume() {
        super.onResume()
        loggedIn = SignedInAccount.isLoggedIn(this)
        if (!SyncUtil.isPartnerOwner(this) && !SyncUtil.isPartnerViewer(this)) {
            SyncHelper.refresh(this, false)
        }
        FirebaseLoginUtil.getInstance().checkLogin(this, webLoginListener)
        if (dropboxLogin != null) {
            dropboxLogin?.onResume()
        }
        if (dropboxLogin == null) {
            dropboxLogin = DropboxLogin.getInstance()
            dropboxLogin?.onResume()
        }
        if (!clickedBackup) {
            SyncHelper.checking = true
            // Partner role A or A1 runs checkBind, B or A2 shows the bind dialog, and any other
            // role does nothing.
            val partnerRole = SyncUtil.getPartnerRole(this)
            if (partnerRole != "A" && partnerRole != "A1") {
                if (partnerRole == "B" || partnerRole == "A2") {
                    SyncHelper.showBindDialog(this, EmptyAction(13), EmptyAction(13), PartnerDialogAction(this, 17))
                }
            } else {
                SyncHelper.checkBind(this, PartnerBindAction(this, 15))
            }
            clickedBackup = false
        }
        partnerObserver.listener = PartnerBindCallback(this)
    }

    /**
     * Saves fromType so that onCreate can restore it before initData.
     */
    final override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("from", fromType)
        super.onSaveInstanceState(outState)
    }

    final override fun setTAG() {
        TAG = "SyncSettingActivity"
    }

    companion object {
        const val DEFAULT_STATE: Int = 0

        @JvmStatic
        fun startGoogleLogin(activity: SyncSettingActivity) {
            Analytics.init()
            Analytics.event(activity, "三方登录", "选择-Google")
            LogManager.getInstance().log(activity, "sync-登录-Google")
            activity.dontCheckPwdOnce = true
            activity.googleLogin = GoogleSignInHelper()
            activity.googleLogin!!.reset(activity)
            activity.googleLogin!!.signIn(activity, activity.googleLoginListener)
        }

        @JvmStatic
        fun exportData(activity: SyncSettingActivity, viaEmail: Boolean) {
            BackupState.markExportStart()
            BaseApp.lockOnResume = false
            if (viaEmail) {
                activity.showProgress(activity.getString(R.string.sync_exporting_email))
                Analytics.init()
                Analytics.eventWithLabel(activity, activity.TAG, "方式", "email")
            } else {
                activity.showProgress(activity.getString(R.string.sync_exporting_cloud))
                Analytics.init()
                Analytics.eventWithLabel(activity, activity.TAG, "方式", "云存储")
            }
            Thread(ExportBackupTask(activity, viaEmail)).start()
        }

        @JvmStatic
        fun importFromCloud(activity: SyncSettingActivity, dropbox: Boolean) {
            BaseApp.lockOnResume = false
            activity.clearLoginHelpers()
            Analytics.init()
            Analytics.event(activity, "ImportFrom", "Cloud-Start")
            LogManager.getInstance().log(activity, "ImportFrom-Cloud-Start")
            if (activity.fromType == 1) {
                ImportEventLogger.source = RestoreStage.cloudImport
                ImportEventLogger.logStep(6, "start", false)
            }
            activity.dontCheckPwdOnce = true
            activity.cloudLogin = CloudLogin.getInstance()
            activity.cloudLogin!!.importData(activity, ImportCallback(activity, dropbox))
        }

        @JvmStatic
        fun onGoogleLoginSuccess(activity: SyncSettingActivity, isFirebase: Boolean) {
            if (activity.fromType != 1 && !isFirebase) {
                activity.refreshView(true)
            }
            if (activity.googleLogin != null) {
                activity.trackSignInSuccess()
                Analytics.init()
                Analytics.event(activity, "三方登录", "登录成功-Google")
                LogManager.getInstance().log(activity, "sync-登录成功-Google")
                if (AppData.isEnglish(activity)) {
                    Analytics.init()
                    Analytics.event(activity, "setting_backup", "signin_en")
                }
                Analytics.init()
                Analytics.event(activity, "setting_backup", "signin_all")
            }
            if (activity.fromType == 1) {
                ImportEventLogger.log("loginsuccess", ImportEventLogger.source, false)
            }
            activity.dismissProgress()
            activity.startLoginAndSync(activity, "登录并同步", activity.fromType == 1)
        }

        @JvmStatic
        fun onWebLoginSuccess(activity: SyncSettingActivity, isPageAutoRedirected: Boolean) {
            if (activity.fromType != 1 && !isPageAutoRedirected) {
                activity.refreshView(true)
            }
            activity.trackSignInSuccess()
            Analytics.init()
            Analytics.event(activity, "WebLogin", "success")
            LogManager.getInstance().log(activity, "WebLogin success")
            if (AppData.isEnglish(activity)) {
                Analytics.init()
                Analytics.event(activity, "setting_backup", "signin_en")
            }
            Analytics.init()
            Analytics.event(activity, "setting_backup", "signin_all")
            if (activity.fromType == 1) {
                ImportEventLogger.log("loginsuccess", ImportEventLogger.source, false)
            }
            activity.dismissProgress()
            activity.startLoginAndSync(activity, "登录并同步", activity.fromType == 1)
        }

        @JvmStatic
        fun importFromDropbox(activity: SyncSettingActivity) {
            BaseApp.lockOnResume = false
            Analytics.init()
            Analytics.event(activity, "ImportFrom", "Dropbox-Start")
            LogManager.getInstance().log(activity, "ImportFrom-Dropbox-Start")
            activity.dropboxLogin = DropboxLogin.getInstance()
            activity.dropboxLogin!!.importData(activity, DropboxCallback(activity))
            activity.dropboxLogin!!.loginListener = DropboxLoginListener(activity)
        }

        @JvmStatic
        fun finishAndRestart(activity: SyncSettingActivity) {
            if (activity.fromType == 1) {
                LoginPrefs.setRestoreDone(activity, true)
            }
            UserPrefs.resetCache(activity)
            SyncPrefs.setNeedRestore(activity, false)
            activity.setResult(Activity.RESULT_OK)
            activity.restoreNeeded = true
            activity.finishAndRestore()
        }

        @JvmStatic
        fun unlinkAccount(activity: SyncSettingActivity, deleted: Boolean) {
            if (SyncUtil.isPartnerOwner(activity) || SyncUtil.isPartnerViewer(activity)) {
                Analytics.init()
                Analytics.eventWithLabel(activity, "partnermode_activeuser", "partner_unlink", "")
                GaHelper.onUnlink(activity)
                UnlinkTracker.log(activity, "unlink", "mode")
            }
            SyncHelper.unbind(activity, !deleted)
            GoogleAccountUtil.getInstance()
            GoogleAccountUtil.signOut(activity)
            GoogleAccountUtil.getInstance()
            GoogleAccountUtil.clearAccount(activity)
            activity.refreshView(true)
            LoginPrefs.setLoggedIn(activity, false)
            val bitmap = activity.avatarBitmap
            if (bitmap != null && !bitmap.isRecycled) {
                activity.avatarBitmap!!.recycle()
                activity.avatarBitmap = null
            }
        }

        @JvmStatic
        fun skipPasswordCheck(activity: SyncSettingActivity) {
            activity.dontCheckPwdOnce = true
        }

        @JvmStatic
        fun buildIntent(from: Int, context: Context?, googleLogin: Boolean): Intent {
            val intent = Intent(context, activityClass())
            intent.putExtra("from", from)
            if (googleLogin) {
                intent.putExtra("google_login_in", true)
            }
            return intent
        }

        @JvmStatic
        fun activityClass(): Class<*> {
            var useV2 = true
            if (!BaseApp.isDebug) {
                val flag = PageSwitch.useNewSyncPage
                if (flag != null) {
                    useV2 = flag
                } else {
                    PageSwitch.useNewSyncPage = true
                }
            }
            return if (useV2) SyncSettingActivityV2::class.java else SyncSettingActivity::class.java
        }

        /** Opens the backup and sync page from the settings list with the given request code. */
        @JvmStatic
        fun start(activity: Activity, requestCode: Int) = startSyncForResultCode(activity, 0, requestCode)

        @JvmStatic
        fun startSyncForResult(activity: Activity, from: Int) {
            activity.startActivityForResult(buildIntent(from, activity, false), 5)
        }

        @JvmStatic
        fun startSyncForResultCode(activity: Activity, from: Int, requestCode: Int) {
            GoogleAccountUtil.getInstance()
            activity.startActivityForResult(
                buildIntent(from, activity, GoogleAccountUtil.isSdkLoginAvailable(activity)),
                requestCode
            )
        }
    }


    /**
     * Opens BackupOptionsDialog from the other-backup row, with the same click gate and event
     * pattern as the rows in initView.
     */
    class BackupOptionClickListener(
        val activity: SyncSettingActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (!activity.mOnButtonClicked) {

                activity.enableBtn()
                Analytics.getInstance()
                Analytics.logLabeledEvent(activity, "backup_restore", "signinclick_${activity.sourceTag}_other backup", "")

                Analytics.getInstance()
                Analytics.logLabeledEvent(activity, "backup_restore", "signinclick_all_other backup", "")


                ClickTracker.trackClick(
                    activity.eventName,
                    "otherway"
                )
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

    /**
     * Starts the chosen backup. Each option resets BackupState, clears BaseApp.pendingRefresh and
     * nulls all three task fields, then stores the new task so that onActivityResult forwards to
     * it.
     */
    class BackupTypeSelectionListener(
        val clickListener: BackupOptionClickListener
    ) : BackupOptionsDialog.BackupOptionListener {
        override fun onEmailSelected() {
            BackupState.reset()
            BaseApp.pendingRefresh = false
            val activity = clickListener.activity
            activity.cloudBackupTask = null
            activity.emailBackupTask = null
            activity.localBackupTask = null
            Analytics.getInstance()
            Analytics.logEvent(activity, "BackupTo", "Email-Start")
            LogManager.getInstance().log(activity, "BackupTo-Email-Start")
            // Email and cloud backups use a new task instance each time.
            val task = EmailBackupTask()
            activity.emailBackupTask = task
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
            // Local backup uses the shared instance instead of a new one.
            val task = LocalBackupTask.getInstance()
            activity.localBackupTask = task
            task.listener = LocalBackupResultListener(this@BackupTypeSelectionListener)
            task.start(true, activity)
        }
    }

    /**
     * The cloud, email and local result listeners work the same way: onStart shows progress with
     * the route's text, and onFinish closes it and logs success or the failure message.
     */
    class CloudBackupResultListener(
        val selectionListener: BackupTypeSelectionListener
    ) : BackupResultListener {
        override fun onStart() {
            val activity = selectionListener.clickListener.activity
            activity.showProgress(activity.getString(R.string.using_cloud_backup))
        }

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
            activity.showProgress(activity.getString(R.string.sync_local_backup_progress))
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

    /**
     * Result handler for SDK Google sign-in.
     */
    class GoogleSignInCallback(
        val activity: SyncSettingActivity
    ) : SignInCallback {
        /**
         * Closes progress and logs the failure, then chooses a dialog by message. A message
         * containing the 403 text is checked first. Then exact matches: user cancel and network
         * error get the network retry dialog, user back gets events only, and the null-user text
         * or anything else gets the generic retry dialog. Overall failure events and the raw
         * message are logged last.
         */
        override fun onFailure(throwableMessage: String?) {
            activity.dismissProgress()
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

            if (activity.fromType == 1) {
                ImportEventLogger.log(
                    "loginfail",
                    ImportEventLogger.currentSource,
                    false
                )
            }

            val message = throwableMessage!!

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
         * When the SDK fails, falls back to signInWeb.
         */
        override fun onSdkFailed() {
            activity.dismissProgress()
            LogManager.getInstance()
                .log(activity, "sync-登录失败-Google-SDK Failed Use Web")
            activity.signInWeb()
        }

        /**
         * Runs gotoSync with the auto-sync pref. Success closes progress, marks the user logged in
         * and refreshes; failure only closes progress.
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

    /**
     * Partner-bind events. Success only refreshes; any other reason marks the login state true
     * first. Both are posted to the main looper because they touch views.
     */
    class PartnerBindCallback(
        val activity: SyncSettingActivity
    ) : PartnerBindManager.PartnerBindListener {
        override fun onEvent(reason: String?) {
            if ("partner_bind_success" == reason) {
                Handler(Looper.getMainLooper()).post(PartnerBindRefreshRunnable(this))
            } else {
                Handler(Looper.getMainLooper()).post(PartnerBindSyncRunnable(this))
            }
        }
    }

    /**
     * Retry actions for the sign-in failure dialogs; each one starts signIn again.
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
     * Web login callback that moves the failure and success handling onto the UI thread.
     */
    class WebLoginCallback(
        val activity: SyncSettingActivity
    ) : SignInCallback {
        override fun onFailure(throwableMessage: String?) {
            val failureRunnable = WebLoginFailureRunnable(this, throwableMessage)
            activity.runOnUiThread(failureRunnable)
        }

        override fun onSdkFailed() {

        }

        override fun onSuccess() {
            val successRunnable = WebLoginSuccessRunnable(this)
            activity.runOnUiThread(successRunnable)
        }
    }

    /**
     * Closes progress and logs the failure. User cancel and network error get the network retry
     * dialog. Anything else gets the web retry dialog, which is told whether the message was
     * exactly user cancel web. Both retries call signIn.
     */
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
                DialogUtil.showWebRetryDialog(activity,
                    activity.getString(R.string.account_login_fail),
                    activity.getString(R.string.ad_failed_to_load),
                    activity.getString(R.string.login),
                    error == "user cancel web",
                    WebLoginOtherRetryAction(this))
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

    /**
     * Runs the same gotoSync as GoogleSignInCallback.onSuccess; here the failure and progress
     * callbacks do nothing.
     */
    class WebLoginSuccessRunnable(
        val callback: WebLoginCallback
    ) : Runnable {
        override fun run() {
            val autoSync = SyncUtil.isAutoSync(callback.activity, false)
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

    /**
     * Attached to the data-loss row in onCreate; logs a fixed message each time the row is
     * exposed.
     */
    class ReminderExposureListener : ExposureTracker.Listener {
        override fun onExposed(view: View?) {
            Logger.log(6, "TAG + 备份提醒曝光 exposure_log", null)
        }
    }
}
