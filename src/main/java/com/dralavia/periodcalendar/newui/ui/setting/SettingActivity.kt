/*
 * Builds and runs the settings screen. refreshSettings assembles an ordered list of maps, each
 * tagged with a numeric "type" and carrying titles, icons, values and click listeners, and hands
 * it to SettingAdapter: it creates the adapter on the first call and swaps its items on later
 * calls. The list is rebuilt on creation, after most child screens return through
 * onActivityResult, after partner events and locale changes, and when the remove-ad purchase
 * completes. Export and sync share one progressDialog field, and export reports back through
 * exportHandler messages. onCreate must call findView, initData and initView in that order,
 * because the list build dereferences binding and its adapter is read right after.
 */
package com.dralavia.periodcalendar.newui.ui.setting

import account.LoginPrompt
import account.PartnerLinkFlow
import actions.DeleteAllDataAction
import android.app.Activity
import android.app.ActivityOptions
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import billing.BillingManager
import callbacks.PartnerDoneCallback
import clicks.ClickTracker
import codec.Base64Codec
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserInfo
import com.dralavia.periodcalendar.ActivityClickListener
import com.dralavia.periodcalendar.AdActivity
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.base.BaseApp
import com.dralavia.periodcalendar.dialog.KeepAliveTrackSource
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.model_compat.UserCompat
import com.dralavia.periodcalendar.newui.ui.pay.PayActivity
import com.dralavia.periodcalendar.newui.ui.setting.account.AccountManageActivity
import com.dralavia.periodcalendar.newui.ui.setting.account.security.SecuritySettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.developer.DeveloperActivity
import com.dralavia.periodcalendar.newui.ui.setting.general.GeneralSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.general.LanguageSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.general.UnitSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.CycleSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.MyBabyBornActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.OvulationSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.PeriodLengthSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.PregnancySettingActivityV2
import com.dralavia.periodcalendar.newui.ui.setting.reminder.ReminderSettingActivity
import com.dralavia.periodcalendar.newui.ui.theme.ThemeNewUIActivity
import com.dralavia.periodcalendar.setting.privacy.PrivacyActivity
import com.dralavia.periodcalendar.ui.setting.profile.NewForumActivity
import config.BackupPrefs
import config.PurchaseState
import config.RemoteFlags
import config.SyncUtil
import config.UserPrefs
import core.ActivityHolder
import core.AppData
import core.DateUtils
import core.PetThemes
import databinding.SettingBinding
import device.KeepAliveCheck
import dialogs.ConfirmDialogUtil
import dialogs.ErrorLogger
import dialogs.KeepAliveDialog
import dialogs.NotificationFixAction
import dialogs.RateDialog
import dialogs.ReportProblemDialog
import events.EventLog
import export.ExportRunnable
import handlers.PartnerErrorHandler
import invite.InviteState
import keepalive.KeepAliveResultCallback
import link.PartnerLinkCallback
import listeners.InvitePartnerClickListener
import logging.CrashReporterUtil
import logging.Logger
import logging.SyncLog
import login.GoogleLogin
import login.LoginManager
import ltd.simpledesign.encryptlib.EncryptUtils
import partner.PartnerBindManager
import partner.PartnerSync
import period.PeriodUtils
import permission.PartnerPermission
import reminder.ReminderCheck
import reports.EventReporter
import settingbase.BackupTypeChangeRunnable
import settingbase.BaseSettingActivity
import settingbase.PregnancySettingLauncher
import settinglist.BackupOptionHandler
import settinglist.SettingAdapter
import status.PartnerStatusHandler
import sync.SyncResultCallback
import tasks.SyncTask
import theme.NightMode
import tracking.Analytics
import tracking.BackupState
import tracking.ExportTracker
import util.AccountHelper
import util.AccountUtils
import util.ClickTimer
import util.DeviceUtils
import util.DialogUtils
import util.NetworkAvailability
import util.LocaleUtils
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Objects

/**
 * Relies on members of BaseSettingActivity that are not declared here: mOnButtonClicked and
 * enableBtn for the click guard repeated across the listeners, plus locale, TAG,
 * setContentViewCustom and partnerBindManager. Most listeners return early when mOnButtonClicked
 * is set and otherwise call enableBtn before opening another screen. Several rows, such as the
 * pregnancy and reminder rows, only check the flag and never call enableBtn.
 */
class SettingActivity : BaseSettingActivity() {

    /**
     * Created in findView. Every binding!! use in initView, onActivityResult and refreshSettings
     * therefore needs findView to have run first. removeScrollListener, attachScrollListener and
     * showProtectHint tolerate a null binding.
     */
    var binding: SettingBinding? = null
    /**
     * The profile header reads uid, username, avatar and photoUrl from it. initData loads it for
     * the stored user id. refreshSettings reloads it when it is null or when called with clear =
     * true, while refreshSettings(false) keeps the previous object.
     */
    var user: UserCompat? = null
    /**
     * Cache of the decoded avatar, reused across list rebuilds while lastAvatar still matches the
     * stored Base64 text. It is decoded again whenever it is found recycled, and onDestroy
     * recycles and drops it.
     */
    var avatarBitmap: Bitmap? = null
    var adapter: SettingAdapter? = null
    /**
     * One dialog field serves both the export row and syncData. exportHandler's finish message and
     * dismissProgress dismiss whatever dialog is stored here, so starting one operation replaces
     * the reference held for the other.
     */
    var progressDialog: ProgressDialog? = null

    /**
     * Whether the protect_show analytics event has already been logged. Once it is true,
     * attachScrollListener and showProtectHint do nothing until onResume resets it after a return
     * from the background.
     */
    var protectShown = false
    /**
     * Index of the keep-alive protection row inside the adapter list, or -1 when that row is not
     * built. showProtectHint compares it with the RecyclerView's visible range.
     */
    var protectPosition = -1
    /**
     * The listener currently registered for the protect hint, kept so it can be removed. null
     * means none is attached, and attachScrollListener checks this so it never registers a second
     * one.
     */
    var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Set by onPause and read by onResume, which uses it to tell a return from the background
     * apart from the first resume after creation.
     */
    var paused = false

    /**
     * Carries the purchase outcome. It is handed to BillingManager.purchaseRemoveAd, and
     * onActivityResult also sets it to true for request code 13 when the app is unlocked. The
     * observer in onCreate rebuilds the list on true and shows the ad-free badge on false.
     */
    val removeAdLiveData = MutableLiveData<Boolean>()

    /**
     * When something else sets it to true, the next onResume reloads the locale, resets the title,
     * rebuilds the list and clears the flag again. Nothing in this class sets it.
     */
    var localeChanged = false
    /**
     * The Base64 avatar text last seen by refreshSettings. A change in the stored avatar forces a
     * fresh decode.
     */
    var lastAvatar = ""

    // what 4: export progress, what 3: export finished, send the files
    val exportHandler: Handler = object : Handler() {
        // The handler is built with the no-argument Handler constructor, so it runs on the looper
        // of the thread that constructed the activity, which is the main thread. The dialog and
        // startActivity calls below can therefore touch the UI directly. A what value other than 3
        // or 4 falls through both branches and is ignored.
        override fun handleMessage(message: Message) {
            val what = message.what
            if (what != 3) {
                if (what == 4) {
                    try {
                        if (progressDialog != null && progressDialog!!.isShowing) {
                            // Only a dialog that is still showing is updated. With arg1 = 42 the
                            // message becomes the loading text, three spaces and "42%". Exceptions
                            // from a dialog whose window is gone go to the crash reporter instead
                            // of propagating.
                            progressDialog!!.setMessage(getString(R.string.loading) + "   " + message.arg1 + "%")
                        }
                    } catch (e: Exception) {
                        // The shared reporter is created on first use with status -2 and with
                        // lastCode and lastIndex at -1, then the exception is reported. The same
                        // lazy setup is repeated before every report call in this class.
                        if (CrashReporterUtil.instance == null) {
                            val reporter = CrashReporterUtil()
                            reporter.status = -2
                            reporter.lastCode = -1
                            reporter.lastIndex = -1
                            CrashReporterUtil.instance = reporter
                        }
                        CrashReporterUtil.instance!!.report(this@SettingActivity, e)
                    }
                }
            } else {
                // Dismissing a dialog whose window is no longer attached throws
                // IllegalArgumentException. That exception is reported, and the share still goes
                // ahead.
                if (progressDialog != null && progressDialog!!.isShowing) {
                    try {
                        progressDialog!!.dismiss()
                    } catch (e: IllegalArgumentException) {
                        if (CrashReporterUtil.instance == null) {
                            val reporter = CrashReporterUtil()
                            reporter.status = -2
                            reporter.lastCode = -1
                            reporter.lastIndex = -1
                            CrashReporterUtil.instance = reporter
                        }
                        CrashReporterUtil.instance!!.report(this@SettingActivity, e)
                    }
                }
                // Cleared before the user is handed to another app, as the feedback and share rows
                // also do around their own startActivity calls.
                BaseApp.lockOnResume = false
                // Declared outside the try so the ActivityNotFoundException fallback can rebuild
                // the same intent from the paths already read.
                var hisPath = ""
                var backupPath = ""
                try {
                    val data = message.data
                    // Missing keys default to an empty string, and an empty path skips that file.
                    // With both paths empty the intent still goes out, with an empty EXTRA_STREAM
                    // list.
                    hisPath = data.getString("his_path", "")
                    backupPath = data.getString("backup_path", "")
                    val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                    intent.type = "application/octet-stream"
                    val appName = getString(R.string.app_name)
                    intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        getString(R.string.layer_data_analysis_share_title, appName)
                    )
                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        getString(R.string.layer_data_analysis_share_title, appName)
                    )
                    val uris = ArrayList<Uri>()
                    if (hisPath != "") {
                        AccountHelper.addFileUri(this@SettingActivity, uris, File(hisPath))
                    }
                    if (backupPath != "") {
                        AccountHelper.addFileUri(this@SettingActivity, uris, File(backupPath))
                    }
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    // On Android N and later the receiving app needs an explicit read grant for
                    // the attached URIs. The assignment replaces all other flags with this single
                    // one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    }
                    // When the Gmail package is installed, the intent is pinned to it. If that app
                    // cannot take the intent, startActivity throws ActivityNotFoundException and
                    // the unpinned copy below is tried.
                    if (DeviceUtils.isGmailInstalled(this@SettingActivity)) {
                        intent.setPackage("com.google.android.gm")
                    }
                    startActivity(intent)
                    Logger.log(4, "export send success", "ExportDoctor")
                    ExportTracker.onSent()
                } catch (e: ActivityNotFoundException) {
                    // retry without forcing the Gmail app
                    try {
                        // The same intent without setPackage, so the system may pick any app that
                        // accepts ACTION_SEND_MULTIPLE. Both success paths log to the ExportDoctor
                        // tag and notify ExportTracker.
                        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                        intent.type = "application/octet-stream"
                        val appName = getString(R.string.app_name)
                        intent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            getString(R.string.layer_data_analysis_share_title, appName)
                        )
                        intent.putExtra(
                            Intent.EXTRA_TEXT,
                            getString(R.string.layer_data_analysis_share_title, appName)
                        )
                        val uris = ArrayList<Uri>()
                        if (hisPath != "") {
                            AccountHelper.addFileUri(this@SettingActivity, uris, File(hisPath))
                        }
                        if (backupPath != "") {
                            AccountHelper.addFileUri(this@SettingActivity, uris, File(backupPath))
                        }
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        }
                        startActivity(intent)
                        Logger.log(4, "export send success (fallback)", "ExportDoctor")
                        ExportTracker.onSent()
                    } catch (e3: ActivityNotFoundException) {
                        Logger.error("export send failed: ${e3.message}", "ExportDoctor", e3)
                        if (CrashReporterUtil.instance == null) {
                            val reporter = CrashReporterUtil()
                            reporter.status = -2
                            reporter.lastCode = -1
                            reporter.lastIndex = -1
                            CrashReporterUtil.instance = reporter
                        }
                        CrashReporterUtil.instance!!.report(this@SettingActivity, e3)
                    } catch (e3: Exception) {
                        Logger.error("export send failed: ${e3.message}", "ExportDoctor", e3)
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun setTAG() {
        TAG = "SettingActivity"
    }

    /**
     * Must be the first setup step: it creates binding and installs its root through the base
     * class's setContentViewCustom.
     */
    override fun findView() {
        binding = SettingBinding.inflate(layoutInflater)
        setContentViewCustom(binding!!.root, true)
    }

    override fun onBack() {
        finish()
    }

    /**
     * The WeakReference lets other code reach this screen through ActivityHolder without keeping
     * it alive; finish clears it. The user is then loaded for the stored user id.
     */
    override fun initData() {
        ActivityHolder.getInstance().settingActivity = WeakReference(this)
        user = AppData.users.getUser(UserPrefs.getUserId(this), this, false)
    }

    /**
     * Wires the two toolbar buttons, configures the list, then builds it with
     * refreshSettings(true), which creates the adapter. The scroll-to-personalize loop in onCreate
     * depends on that adapter already existing.
     */
    override fun initView() {
        binding!!.backButton.setOnClickListener {
            if (mOnButtonClicked) return@setOnClickListener
            enableBtn()
            finish()
        }
        binding!!.forumButton.setOnClickListener {
            if (mOnButtonClicked) return@setOnClickListener
            enableBtn()
            NewForumActivity.start(this, 0)
        }
        binding!!.recyclerView.layoutManager = LinearLayoutManager(this)
        // With no item animator, the full notifyDataSetChanged rebuilds done by refreshSettings
        // redraw the rows without change animations.
        binding!!.recyclerView.itemAnimator = null
        refreshSettings(true)
    }

    /**
     * Dispatches on the request codes this activity passes when opening child screens: 0 theme, 3
     * account management, 4 security, 5 backup and restore, 6 sign-in and language, 7 period
     * length, 8 cycle, 9 luteal phase, 11 baby born, 12 pregnancy and partner permission, 13
     * purchase, 14 developer options. Codes without a branch below are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            0 -> {
                // The theme is reapplied however the theme screen closed. On RESULT_OK the result
                // and its data are passed on to this activity's caller and settings closes.
                // Otherwise the list is rebuilt so the pet image and rows match the current theme.
                updateTheme()
                //theme changed
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data)
                    finish()
                } else {
                    refreshSettings(true)
                }
            }
            // These codes need only a rebuild, so the rows show the values currently stored.
            1, 7, 8, 9, 11, 12, 14, 15, 17, 18 -> {
                refreshSettings(true)
            }
            5 -> {
                // reset_app takes priority over restart_app, and each is passed on to the caller
                // before settings closes. Without either flag, the locale is reloaded from the
                // stored language index. RESULT_OK then restarts through AdActivity instead of
                // rebuilding the list.
                if (data != null && data.getBooleanExtra("reset_app", false)) {
                    val intent = Intent()
                    intent.putExtra("reset_app", true)
                    setResult(RESULT_OK, intent)
                    finish()
                } else if (data != null && data.getBooleanExtra("restart_app", false)) {
                    setResult(RESULT_OK, data)
                    finish()
                } else {
                    locale = LocaleUtils.getLocale(UserPrefs.getLanguageIndex(this), this)
                    binding!!.titleView.setText(R.string.settings)
                    if (resultCode == RESULT_OK) {
                        val intent = Intent(this, AdActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        refreshSettings(true)
                    }
                }
            }
            // RESULT_OK from sign-in or the language screen closes settings without setting a
            // result. Any other result leaves the list as it is.
            6 -> {
                if (resultCode == RESULT_OK) {
                    finish()
                }
            }
            4 -> {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data)
                    finish()
                }
            }
            // The list is rebuilt before the result check, so it is current even when RESULT_OK
            // then passes the data on and finishes.
            3 -> {
                refreshSettings(true)
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data)
                    finish()
                }
            }
            10 -> {
                refreshSettings(true)
            }
            // Pushes true only when the purchase left the app unlocked. The removeAdLiveData
            // observer does the actual refresh.
            13 -> if (PurchaseState.isUnlocked(this)) {
                removeAdLiveData.setValue(true)
            }
        }
    }

    /**
     * The base setup hooks are called here, in this order. Each later step reads what the earlier
     * ones created: binding, the user, then the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findView()
        initData()
        initView()

        // Sync starts 300 ms after creation, posted on the decor view. syncData reads this same
        // extra to label the run as automatic, then removes it.
        if (intent.getBooleanExtra("auto_sync_on_open", false)) {
            window.decorView.postDelayed({ syncData() }, 300)
        }

        // Each change flag is cleared before it is acted on, so any one change is handled once.
        // onResume and refreshSettings repeat the same pair of checks.
        if (SyncUtil.isUserChanged(this)) {
            SyncUtil.clearUserChanged(this)
            UserPrefs.getUserId(this)
        }
        if (SyncUtil.isDataChanged(this)) {
            SyncUtil.clearDataChanged(this)
            UserPrefs.reloadData(this)
        }

        // On true, the pet theme cache is cleared and the list rebuilt, and
        // RemoveAdRefreshRunnable, which receives this observer object, is posted to the main
        // looper 200 ms later. On false, only the ad-free badge is shown.
        removeAdLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (value) {
                    PetThemes.clearCache()
                    refreshSettings(true)
                    Handler(Looper.getMainLooper()).postDelayed(RemoveAdRefreshRunnable(this), 200)
                } else {
                    binding!!.adFreeBadge.visibility = View.VISIBLE
                }
            }
        })

        Analytics.init()
        Analytics.logEvent(this, "mainpage", "show_setttings", "")
        // Runs only on a fresh launch that follows a theme change. The loop finds the row titled
        // with the personalize string. In a non-compact locale it scrolls one row earlier, so the
        // type 1 row added just before the theme row stays visible, unless that would be position
        // 0. Example: a match at 12 scrolls to 11, and a match at 1 scrolls to 1. In a compact
        // locale it scrolls straight to the match.
        if (savedInstanceState == null && intent.getBooleanExtra("from_theme_change", false)) {
            //need to scroll to personalize
            val listTitle = getString(R.string.settings_personalize)
            for (i in 0 until adapter!!.items.size) {
                if (Objects.equals(adapter!!.items[i]["title"], listTitle)) {
                    if (!AppData.isCompactLocale(locale)) {
                        if (i - 1 > 0) {
                            binding!!.recyclerView.scrollToPosition(i - 1)
                            break
                        }
                    }
                    binding!!.recyclerView.scrollToPosition(i)
                    break
                }
            }
        }
        // Logs the invite-partner impression once per fresh creation, and only while the user has
        // not invited a partner yet. Recreation passes a non-null bundle and skips it.
        if (savedInstanceState == null && !InviteState.hasInvited(this)) {
            EventReporter.report(this, "invitemypartnershow", "all")
        }
    }

    /**
     * Recycles the cached avatar and detaches the protect scroll listener. The ActivityHolder
     * reference is cleared by finish, not here.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (avatarBitmap != null && !avatarBitmap!!.isRecycled) {
            avatarBitmap!!.recycle()
            avatarBitmap = null
        }
        removeScrollListener()
    }

    override fun finish() {
        super.finish()
        ActivityHolder.getInstance().settingActivity = null
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    /**
     * On every resume it rechecks the locale and change flags, asks PartnerSync for the partner
     * status, and reinstalls PartnerBindCallback on the base class's partnerBindManager.
     */
    override fun onResume() {
        super.onResume()
        if (localeChanged) {
            locale = LocaleUtils.getLocale(UserPrefs.getLanguageIndex(this), this)
            binding!!.titleView.setText(R.string.settings)
            refreshSettings(true)
            localeChanged = false
        }
        if (SyncUtil.isUserChanged(this)) {
            SyncUtil.clearUserChanged(this)
            UserPrefs.getUserId(this)
        }
        if (SyncUtil.isDataChanged(this)) {
            SyncUtil.clearDataChanged(this)
            UserPrefs.reloadData(this)
        }

        PartnerSync.checkStatus(
            this,
            PartnerStatusHandler(this, 11),
            PartnerErrorHandler(11),
            PartnerDoneCallback(
                5
            )
        )

        // Reassigned on each resume so partner bind events reach this instance.
        partnerBindManager.listener = PartnerBindCallback(this)

        // 从后台返回时，重连 ScrollListener
        if (paused) {
            // A return from the background re-arms the one-time protect_show event, so it can be
            // logged once per visit. This is skipped while the keep-alive permission overlay,
            // found by its view tag in the content root, is on screen. Example: the row was seen
            // and logged, the user leaves and comes back, and the event is logged again once the
            // row is visible.
            val dialogScreen = findViewById<ViewGroup>(android.R.id.content)
            val hasOverlay = dialogScreen?.findViewWithTag<View>("KeepAlivePermissionDialogOverlay") != null
            if (!hasOverlay) {
                removeScrollListener()
                protectShown = false
                attachScrollListener()
            }
        }
        // Cleared after the check so that later resumes without an onPause in between do not
        // re-arm the event.
        paused = false
    }

    /**
     * Listener for partnerBindManager events. Both branches post to the main looper, so
     * refreshSettings and the sync run on the main thread whichever thread delivers the event. Any
     * value other than "partner_bind_success", including null, triggers a partner sync before the
     * rebuild.
     */
    class PartnerBindCallback(val activity: SettingActivity) : PartnerBindManager.PartnerBindListener {
        override fun onEvent(s: String?) {
            if (Objects.equals(s, "partner_bind_success")) {
                Handler(Looper.getMainLooper()).post(PartnerBindRefreshTask(this))
            } else {
                Handler(Looper.getMainLooper()).post(SyncRefreshTask(this))
            }
        }

        class PartnerBindRefreshTask(val callback: PartnerBindCallback) : Runnable {
            override fun run() {
                callback.activity.refreshSettings(true)
            }
        }

        class SyncRefreshTask(val callback: PartnerBindCallback) : Runnable {
            override fun run() {
                PartnerSync.sync(callback.activity, true)
                callback.activity.refreshSettings(true)
            }
        }
    }

    /**
     * Syncs partner data only when a user or data change flag is still set. The check must come
     * before refreshSettings, because refreshSettings clears both flags.
     */
    class PermissionRefreshTask(val activity: SettingActivity) : Runnable {
        override fun run() {
            if (SyncUtil.isUserChanged(activity) || SyncUtil.isDataChanged(activity)) {
                PartnerSync.sync(activity, true)
            }
            activity.refreshSettings(true)
        }
    }

    /**
     * Rebuilds every row from the current preferences and state on each call. The "type" key picks
     * the adapter's row kind: 2 for the account and sync header, 0 for an ordinary row, 1 for a
     * title-only row, 4 for delete data, 6 for the PayActivity entry, 7 for the entry used instead
     * of the three length rows, and 3 once after the header. Type 99 is added in pairs between
     * groups. protectPosition and the personalize scroll in onCreate both index into this list.
     */
    fun refreshSettings(clear: Boolean) {
        if (SyncUtil.isUserChanged(this)) {
            SyncUtil.clearUserChanged(this)
            UserPrefs.getUserId(this)
        }
        if (SyncUtil.isDataChanged(this)) {
            SyncUtil.clearDataChanged(this)
            UserPrefs.reloadData(this)
        }

        // clear = true forces a reload of the user. refreshSettings(false), used after a backup
        // type change, keeps the cached object and also skips the avatar profile refresh below.
        if (user == null || clear) {
            user = AppData.users.getUser(UserPrefs.getUserId(this), this, false)
        }

        val list: ArrayList<HashMap<String, Any>> = ArrayList()

        // loggedIn is read once per rebuild, and the sync button's listener captures it. Its
        // choice between syncing and opening sign-in therefore follows the login state at build
        // time until the next refresh.
        LoginManager.init()
        val loggedIn = LoginManager.isLoggedIn(this)

        //sync block
        run {
            val map: HashMap<String, Any> =
                HashMap()
            map["type"] = 2

            var currentUser: FirebaseUser? = null
            if (loggedIn) {
                // FirebaseAuth may be unavailable; fall back to no current user
                try {
                    currentUser = FirebaseAuth.getInstance().currentUser
                } catch (e: Throwable) {
                    android.util.Log.e("getCurrentUserSafe: ", e.message, null)
                    currentUser = null
                }
                // hasUser is 0 only when a user exists with uid 0, and null when there is no user.
                // isFacebook is true only for uid 0 with a username that AccountUtils does not
                // treat as generated.
                val hasUser = user?.uid?.compareTo(0)
                val isFacebook = if (hasUser == 0) !AccountUtils.isGeneratedUsername(this, user!!.username) else false
                LoginManager.init()
                val loginString = LoginManager.getDisplayName(this)

                // The login display name is shown only for uid 0, when it is non-empty and
                // isFacebook is false. Otherwise the stored username is shown, and with no user
                // the title stays unset.
                if (loginString.isNotEmpty() && user?.uid == 0 && !isFacebook) {
                    map["title"] = loginString
                } else {
                    user?.let {
                        map["title"] = it.username
                    }
                }
                map["textMaxLine"] = 2
                LoginManager.init()
                map["email"] = LoginManager.getEmail(this)

                // The avatar and the profile refresh apply only to uid 0.
                if (user?.uid == 0) {
                    val newAvatar = user!!.avatar
                    // Decodes again only when the stored text changed or the cache is missing or
                    // recycled. A null decode result keeps the previous bitmap. An empty avatar
                    // string only records the empty value and decodes nothing.
                    if (lastAvatar != newAvatar
                        || avatarBitmap == null
                        || avatarBitmap!!.isRecycled
                    ) {
                        lastAvatar = newAvatar
                        if (newAvatar != "") {
                            val bytes = Base64Codec.decode(newAvatar)
                            val decoded =
                                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                            if (decoded != null && !decoded.isRecycled) {
                                avatarBitmap = decoded
                            }
                        }
                    }

                    if (avatarBitmap != null && !avatarBitmap!!.isRecycled) {
                        map["avatar"] = avatarBitmap!!
                    }

                    // A profile refresh is requested only on clear rebuilds, and only when the
                    // provider's photo URL differs from the stored one. That URL comes from the
                    // Firebase user when one exists, and from the Google sign-in otherwise.
                    if (currentUser != null) {
                        if (clear && currentUser.photoUrl != null && user!!.photoUrl != currentUser.photoUrl
                                .toString()
                        ) {
                            LoginManager.init()
                            LoginManager.refreshProfile(
                                this,
                                AvatarRefreshCallback(this)
                            )
                        }
                    } else {
                        GoogleLogin.init()
                        if (GoogleLogin.isSignedIn(this) && clear) {
                            val photoUrl = user!!.photoUrl
                            GoogleLogin.init()
                            if (photoUrl != GoogleLogin.getPhotoUrl(this)) {
                                LoginManager.init()
                                LoginManager.refreshProfile(
                                    this,
                                    AvatarRefreshCallback(this)
                                )
                            }
                        }
                    }
                }

                if (currentUser != null) {
                    var loginType = ""
                    //获取登录类型
                    val list: ArrayList<UserInfo> =
                        currentUser.providerData as ArrayList<UserInfo>
                    // google.com wins and stops the scan, facebook.com overrides anything found
                    // earlier, and password is taken only while facebook.com is not already
                    // chosen. Examples: [password, facebook.com] gives facebook.com,
                    // [facebook.com, password] stays facebook.com, and [password, google.com]
                    // gives google.com. Only google.com sets a login_type icon.
                    for (i in list.indices) {
                        val info = list[i]
                        when {
                            TextUtils.equals(info.providerId, "google.com") -> {
                                loginType = info.providerId
                                break
                            }
                            TextUtils.equals(info.providerId, "facebook.com") -> {
                                loginType = info.providerId
                            }
                            TextUtils.equals(
                                info.providerId,
                                "password"
                            ) && !TextUtils.equals(loginType, "facebook.com") -> {
                                loginType = info.providerId
                            }
                        }
                    }
                    if (loginType.endsWith("google.com")) {
                        map["login_type"] = R.drawable.vector_type_google
                    }
                } else {
                    // Without a Firebase user, a Google sign-in alone still shows the Google icon.
                    GoogleLogin.init()
                    if (GoogleLogin.isSignedIn(this)) {
                        map["login_type"] = R.drawable.vector_type_google
                    }
                }

                // A stored backup time, where -1 means none, shows the last backup date. Otherwise
                // the row falls back to a day count from the period records, and stays without
                // detail when there are no periods.
                val lastBackupTime = BackupPrefs.getLastBackupTime(this)
                if (lastBackupTime != -1L) {
                    map["detail"] = getString(
                        R.string.tab_last_backup
                    ) +
                            " " + DateUtils.formatDate(
                        this,
                        lastBackupTime,
                        locale
                    )
                } else {
                    AppData.getPeriods(this)
                    if (AppData.getPeriods(this).size > 0) {
                        val pregnant: PeriodCompat = AppData.getPeriods(this)[0]
                        val last: PeriodCompat =
                            AppData.getPeriods(this)[AppData.getPeriods(this).size - 1]
                        // With more than one period and the first entry starting after today, the
                        // count spans the first and last entries. Otherwise it spans the last
                        // entry and today. Both use the absolute value and the label adds one, so
                        // a span of 10 days displays as 11.
                        val day: Int = if (AppData.getPeriods(
                                this
                            ).size > 1 && pregnant.menses_start > DateUtils.today()
                        ) {
                            Math.abs(
                                DateUtils.daysBetween(
                                    last.menses_start,
                                    pregnant.menses_start
                                )
                            )
                        } else {
                            Math.abs(
                                DateUtils.daysBetween(
                                    last.menses_start,
                                    DateUtils.today()
                                )
                            )
                        }
                        map["detail"] = getString(
                            R.string.backup_last_journal_record,
                            (day + 1).toString()
                        )
                    }
                }
            } else {
                map["title"] = getString(R.string.login_sync_button)
            }
            // Debounced app-wide through the shared ClickTimer: 300 * 1000000 ns is 300 ms, so a
            // second tap 200 ms after the first is ignored. Logged-in users sync directly, and
            // everyone else opens the sync screen with code 6.
            map["btn_listener"] = View.OnClickListener {
                if (System.nanoTime() - ClickTimer.lastClickTime > 300 * 1000000) {
                    ClickTimer.lastClickTime = System.nanoTime()
                    Analytics.init()
                    Analytics.logEvent(this, "setting", "click_sync", "")
                    if (loggedIn) {
                        syncData()
                    } else {
                        SyncSettingActivity.startSyncForResult(
                            this,
                            6
                        )
                    }
                }
            }
            // Rereads the login state at click time. A signed-out user whose partner link is
            // absent or paused starts the partner link flow. Everyone else goes through the
            // partner permission request.
            map["partner_btn_listener"] = View.OnClickListener {
                if (mOnButtonClicked) return@OnClickListener
                Analytics.init()
                Analytics.logAction(
                    this,
                    "setting",
                    "click_partner_linked"
                )
                LoginManager.init()
                if (!LoginManager.isLoggedIn(this) && (!SyncUtil.isPartnerLinked(
                        this,
                        false
                    ) || SyncUtil.isPartnerLinkPaused(
                        this,
                        false
                    ))
                ) {
                    startPartnerFlow(this)
                } else {
                    PartnerPermission.request(
                        this,
                        12
                    )
                }
            }
            // Tapping the header itself opens the sync screen with code 6 whether or not the user
            // is signed in.
            map["listener"] = View.OnClickListener {
                if (mOnButtonClicked) return@OnClickListener
                ClickTracker.trackClick(
                    this,
                    this,
                    "setting",
                    "click_sign",
                    ""
                )
                SyncSettingActivity.startSyncForResult(
                    this,
                    6
                )
            }
            map["invite_partner_btn_listener"] = InvitePartnerClickListener(this, 8)
            list.add(map)
        }

        list.add(hashMapOf("type" to 99))
        list.add(hashMapOf("type" to 99))

        list.add(hashMapOf("type" to 3))

        //pregnancy, period
        run {
            // The pregnancy rows appear only while pregnant and with at least one period stored.
            // When no pregnancy period is found, the first period is used.
            if (UserPrefs.isPregnant(this) &&
                AppData.getPeriods(this).isNotEmpty()
            ) {
                var p = PeriodUtils.findPregnancyPeriod(AppData.getPeriods(this))
                if (p == null) {
                    p = AppData.getPeriods(this)[0]
                }
                val daysFromPregnant = DateUtils.daysBetween(
                    p.menses_start,
                    System.currentTimeMillis()
                )
                p.period_length
                // Days since that period's start, minus its pregnancyStartOffset, split into whole
                // weeks and a remainder. Example: 45 days gives 6 weeks and 3 days. Integer
                // division truncates toward zero, so -10 gives -1 weeks and -3 days.
                val day: Int =
                    daysFromPregnant - p.pregnancyStartOffset

                val dayStr: String = LocaleUtils.formatWeeks(
                    day / 7,
                    this
                ) + "\n" +
                    LocaleUtils.formatDays(
                        day - day / 7 * 7,
                        this
                    )
                run {
                    val map: HashMap<String, Any> = HashMap()
                    map["type"] = 0
                    map["icon"] = R.drawable.ic_setting_pregnant
                    map["bg"] = R.color.card_background_71
                    map["title"] = getString(R.string.pregnancy_settings)
                    map["value"] = dayStr
                    map["listener"] = View.OnClickListener {
                        if (mOnButtonClicked) {
                            return@OnClickListener
                        }
                        ClickTracker.trackClick(
                            this,
                            this,
                            "setting",
                            "data_pregnancysettings",
                            ""
                        )
                        PregnancySettingLauncher.open(
                            12,
                            this,
                            null
                        )
                    }
                    list.add(map)
                }
                // The remote flag picks either the newer pregnancy screen, opened with 0, 11 and
                // true, or MyBabyBornActivity. Both use 11, and that result rebuilds the list.
                run {
                    val map: HashMap<String, Any> = HashMap()
                    map["type"] = 0
                    map["icon"] = R.drawable.ic_baby_born
                    map["bg"] = R.color.card_background_71
                    map["title"] = getString(R.string.my_baby_birth_setting)
                    map["checked"] = false
                    map["listener"] = View.OnClickListener {
                        if (mOnButtonClicked) {
                            return@OnClickListener
                        }
                        enableBtn()
                        if (RemoteFlags.useNewPregnancySettings()) {
                            PregnancySettingActivityV2.start(
                                this,
                                0,
                                11,
                                true
                            )
                        } else {
                            MyBabyBornActivity.start(
                                this,
                                11
                            )
                        }
                    }
                    list.add(map)
                }
            }
        }

        // period\cycle\luteal setting
        run {
            // When the remote flag is on, a single type 7 entry replaces the period, cycle and
            // luteal rows below.
            if (RemoteFlags.showAiCard()) {
                list.add(hashMapOf("type" to 7))
            } else {

                //period length
                run {
                    val map: HashMap<String, Any> = HashMap()
                    map["type"] = 0
                    map["icon"] = R.drawable.ic_setting_period
                    map["bg"] = R.color.card_background_71
                    map["title"] = getString(R.string.pregnancy_period_length)
                    // The stored period length is shown plus one, so a value of 4 displays as 5
                    // days.
                    map["value"] = LocaleUtils.formatDays(
                        DateUtils.getPeriodLength(this) + 1,
                        this
                    )
                    map["listener"] = View.OnClickListener {
                        if (mOnButtonClicked) {
                            return@OnClickListener
                        }
                        ClickTracker.trackClick(
                            this,
                            this,
                            "setting",
                            "click_profile_period",
                            ""
                        )
                        EventLog.log(
                            this,
                            "period_lengthsetting",
                            "click"
                        )
                        startActivityForResult(
                            Intent(
                                this,
                                PeriodLengthSettingActivity::class.java
                            ),
                            7
                        )
                    }
                    list.add(map)
                }

                //cycle length
                run {
                    val map: HashMap<String, Any> = HashMap()
                    map["type"] = 0
                    map["icon"] = R.drawable.ic_setting_cycle
                    map["bg"] = R.color.card_background_71
                    map["title"] = getString(R.string.pregnancy_cycle_length)
                    // getCycleLength receives a newly constructed PeriodCompat rather than a
                    // stored period.
                    val cycle = PeriodCompat()
                    map["value"] = LocaleUtils.formatDays(
                        DateUtils.getCycleLength(this, cycle),
                        this
                    )
                    map["listener"] = View.OnClickListener {
                        if (mOnButtonClicked) {
                            return@OnClickListener
                        }
                        ClickTracker.trackClick(
                            this,
                            this,
                            "setting",
                            "click_profile_cycle",
                            ""
                        )
                        EventLog.log(
                            this,
                            "cycle_lengthsetting",
                            "click"
                        )
                        startActivityForResult(
                            Intent(
                                this,
                                CycleSettingActivity::class.java
                            ),
                            8
                        )
                    }
                    list.add(map)
                }

                //luteal phase length
                run {
                    val map: HashMap<String, Any> = HashMap()
                    map["type"] = 0
                    map["icon"] = R.drawable.ic_setting_ovulation
                    map["bg"] = R.color.card_background_71
                    map["title"] = getString(
                        R.string.cycle_line_ovulation
                    )
                    // app.core.DateUtils is a different class from the imported core.DateUtils and
                    // is referenced by its full name.
                    map["value"] = LocaleUtils.formatDays(app.core.DateUtils.getOvulationLength(this), this)
                    map["listener"] = View.OnClickListener {
                        if (mOnButtonClicked) {
                            return@OnClickListener
                        }
                        ClickTracker.trackClick(
                            this,
                            this,
                            "setting",
                            "click_profile_ovulation",
                            ""
                        )
                        EventLog.log(
                            this,
                            "lutealphase_lengthsetting",
                            "click"
                        )
                        startActivityForResult(
                            Intent(
                                this,
                                OvulationSettingActivity::class.java
                            ),
                            9
                        )
                    }
                    list.add(map)
                }
            }
        }

        //pregnant option
        run {
            // Shown only when not pregnant, so "checked" is always false here. It opens the same
            // launcher, with 12, as the pregnancy settings row.
            if (!UserPrefs.isPregnant(this)) {//not pregnant
                val map: HashMap<String, Any> = HashMap()
                map["type"] = 0
                map["icon"] = R.drawable.ic_setting_pregnant
                map["bg"] = R.color.card_background_71
                map["title"] = getString(R.string.i_am_pregnant)
                val preg = UserPrefs.isPregnant(this)
                map["checked"] = preg
                map["listener"] = View.OnClickListener {
                    if (mOnButtonClicked) {
                        return@OnClickListener
                    }
                    ClickTracker.trackClick(
                        this,
                        this,
                        "setting",
                        "click_profile_pregnancy",
                        ""
                    )
                    PregnancySettingLauncher.open(
                        12,
                        this,
                        null
                    )
                }
                list.add(map)
            }
        }

        //birth
        run {
            val map: HashMap<String, Any> = HashMap()
            map["type"] = 0
            map["icon"] = R.drawable.ic_setting_birth
            map["bg"] = R.drawable.shape_bg_reminder_setting_bottom2
            map["title"] = getString(R.string.settings_app_theme2)
            // A stored birth year of 0 shows as an empty value. The click goes through
            // ActivityClickListener with 5, a code that onActivityResult handles.
            val birthYear: Int = UserPrefs.getBirthYear(this)
            if (birthYear != 0) {
                map["value"] = birthYear.toString()
            } else {
                map["value"] = ""
            }
            map["listener"] = ActivityClickListener(this, 5)
            list.add(map)
        }

        //iap unlock
        if (AppData.isCompactLocale(locale) &&
            !PurchaseState.isUnlocked(this) &&
            RemoteFlags.showIapCard() &&
            AccountUtils.canShowIap(this)
        ) {
            // The unlock entry needs all of: a compact locale, an app that is not unlocked, the
            // remote flag on, and AccountUtils allowing it. PayActivity opens with 13, and its
            // result feeds removeAdLiveData.
            list.add(hashMapOf("type" to 99))
            list.add(hashMapOf("type" to 99))
            val map: HashMap<String, Any> = HashMap()
            map["type"] = 6
            map["listener"] = View.OnClickListener {
                if (mOnButtonClicked) return@OnClickListener
                enableBtn()
                Analytics.init()
                Analytics.logAction(
                    this,
                    "setting",
                    "iap_unlock"
                )
                PayActivity.start(
                    13,
                    this,
                    "setting"
                )
            }
            list.add(map)
        }

        list.add(hashMapOf("type" to 99))
        list.add(hashMapOf("type" to 99))
        run {
            //reminder
            val isReminded = RemoteFlags.showKeepAlive() &&
                ReminderCheck.hasActiveReminder(this) &&
                KeepAliveCheck.needsProtection(this)
            // isReminded needs the remote flag, an active reminder and a device that
            // KeepAliveCheck reports as needing protection. It decides whether the protection row
            // follows, and so whether this row gets the top shape or the standalone one.
            val map: HashMap<String, Any> = HashMap()
            map["type"] = 0
            map["icon"] = R.drawable.ic_setting_reminder
            map["bg"] =
                if (isReminded) R.drawable.shape_bg_reminder_setting_top2 else R.drawable.shape_bg_setting2
            map["title"] = getString(R.string.reminders)
            map["detail"] = getString(R.string.settings_app_go_to_set)
            map["listener"] = View.OnClickListener {
                if (mOnButtonClicked) {
                    return@OnClickListener
                }
                ClickTracker.trackClick(
                    this,
                    this,
                    "setting",
                    "click_profile_reminders",
                    ""
                )
                // On a device with restricted notifications the tap offers a fix dialog instead of
                // opening reminders. Choosing fix runs NotificationFixAction, and ignoring passes
                // no action. Failures to show the dialog are only printed.
                if (DeviceUtils.isNotificationRestricted(this)) {
                    try {
                        ConfirmDialogUtil.showChoice(this,
                            getString(R.string.low_notification_title),
                            getString(R.string.global_fix), "",
                            getString(R.string.global_ignore),
                            null,
                            NotificationFixAction(this, 3)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    ReminderSettingActivity.start(
                        this
                    )
                    Analytics.init()
                    Analytics.logEvent(
                        this,
                        TAG,
                        "打开提醒设置",
                        ""
                    )
                    Analytics.init()
                    Analytics.logAction(
                        this,
                        "notification_entracnce",
                        "click_setting"
                    )
                }
            }
            list.add(map)

            if (isReminded) {

                run {
                    //reminder protect
                    val map: HashMap<String, Any> = HashMap()
                    // The icon follows night mode. The bottom shape closes the pair started by the
                    // reminder row's top shape.
                    map["type"] = 0
                    map["icon"] =
                        if (NightMode.isEnabled(this)) {
                            R.drawable.ic_setting_keepalive_night
                        } else {
                            R.drawable.ic_setting_keepalive
                        }
                    map["bg"] = R.drawable.shape_bg_reminder_setting_bottom2
                    map["title"] = getString(R.string.settings_protect_from_kill)
                    map["listener"] = object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (mOnButtonClicked) {
                                return
                            }
                            enableBtn()
                            Analytics.init()
                            Analytics.logEvent(
                                this@SettingActivity,
                                "setting_protect",
                                "protect_click",
                                ""
                            )
                            // The keep-alive dialog is tagged with the settings source.
                            // KeepAliveResultCallback receives this listener object and 12.
                            KeepAliveDialog.show(
                                this@SettingActivity,
                                KeepAliveResultCallback(
                                    this,
                                    12
                                ),
                                false,
                                KeepAliveTrackSource.SETTING
                            )
                        }
                    }
                    // list.size before the add is the index the row will have, because the adapter
                    // receives this same list: with 17 entries already present, the row sits at
                    // 17. attachScrollListener runs before the adapter gets the new list, which is
                    // why its first visibility check is posted.
                    protectPosition = list.size
                    list.add(map)
                    attachScrollListener()
                }
            } else {
                // -1 makes showProtectHint return at once.
                protectPosition = -1
            }
        }

        //right side
        val personalizeList = getString(R.string.settings_personalize)
        // Non-compact locales get a type 1 row titled from global_right_side, and compact locales
        // get a pair of 99 entries instead. The personalize scroll in onCreate relies on this row
        // sitting just before the theme row.
        if (!AppData.isCompactLocale(locale)) {
            val item: HashMap<String, Any> = HashMap()
            item["type"] = 1
            item["title"] = getString(R.string.global_right_side)
            list.add(item)
        } else {
            list.add(hashMapOf("type" to 99))
            list.add(hashMapOf("type" to 99))
        }

        //change theme
        run {
            // The theme row takes the top shape when the user is not ad-free and canRemoveAd is
            // true, and the standalone shape otherwise.
            val hasPartner = PurchaseState.isAdFree(this)
            val map: HashMap<String, Any> = HashMap()
            map["type"] = 0
            map["icon"] = R.drawable.ic_setting_theme
            map["bg"] =
                if (!hasPartner && PurchaseState.canRemoveAd(this)) {
                    R.drawable.shape_bg_reminder_setting_top2
                } else {
                    R.drawable.shape_bg_setting2
                }
            map["title"] = personalizeList
            val petID = UserPrefs.getPetId(this)
            // Pet ids below 14 use a bundled drawable. Larger ids load <pet dir>/<id>.png, so id
            // 20 loads 20.png, and fall back to img_pet_0 when the file is missing. "img"
            // therefore holds either a resource id or a path string.
            if (petID < 14) {
                val resId = PetThemes.getPetImage(petID)
                map["img"] = resId
            } else {
                val path =
                    PetThemes.getPetDir(this) + File.separator + petID + ".png"
                val file = File(path)
                if (file.exists()) {
                    map["img"] = path
                } else {
                    val resId = R.drawable.img_pet_0
                    map["img"] = resId
                }
            }
            map["listener"] = View.OnClickListener {
                if (mOnButtonClicked) {
                    return@OnClickListener
                }
                enableBtn()
                Analytics.init()
                Analytics.logEvent(
                    this,
                    "setting",
                    "click_personalize_theme",
                    ""
                )
                val intent =
                    Intent(this, ThemeNewUIActivity::class.java)
                // Ad-free users open the theme screen with target_pet -1, and everyone else with
                // the currently selected pet. Request code 0 makes onActivityResult reapply the
                // theme on return.
                val targetId =
                    PetThemes.getSelectedPet(this)
                if (PurchaseState.isAdFree(this)) {
                    intent.putExtra("target_pet", -1)
                } else {
                    intent.putExtra("target_pet", targetId)
                }
                intent.putExtra("theme_new_entrance", "setting")
                val options = ActivityOptions.makeSceneTransitionAnimation(
                    this
                )
                startActivityForResult(intent, 0, options.toBundle())
            }
            list.add(map)
        }

        //remove ad
        if (PurchaseState.isAdFree(this) || PurchaseState.isUnlocked(this)) {
            // Ad-free or unlocked users get only the badge, with no purchase row. When neither
            // applies and canRemoveAd is false, the badge's visibility is left as it was.
            binding!!.adFreeBadge.visibility = View.VISIBLE
        } else if (PurchaseState.canRemoveAd(this)) {
            val map: HashMap<String, Any> = HashMap()
            map["type"] = 0
            map["icon"] = R.drawable.ic_setting_remove_ad
            map["bg"] = R.drawable.shape_bg_reminder_setting_bottom2
            // The title puts the billing price in front of the remove-ad text. The purchase
            // outcome arrives through removeAdLiveData.
            val price = BillingManager.getRemoveAdPrice()
            map["title"] = "$price ${getString(R.string.settings_remove_ad)}"
            map["listener"] = View.OnClickListener {
                if (mOnButtonClicked) {
                    return@OnClickListener
                }
                ClickTracker.trackClick(
                    this,
                    this,
                    "setting",
                    "click_personalize_remove",
                    ""
                )
                BillingManager.purchaseRemoveAd(this, removeAdLiveData, "")
            }
            list.add(map)
            binding!!.adFreeBadge.visibility = View.VISIBLE
        }

        list.add(hashMapOf("type" to 99))
        list.add(hashMapOf("type" to 99))

        run {
            //data

            run {
                //backup & restore
                val map: HashMap<String, Any> = HashMap()
                map["type"] = 0
                map["icon"] = R.drawable.ic_setting_backup
                map["bg"] = R.drawable.shape_bg_reminder_setting_top2
                map["title"] = getString(R.string.settings_backup_restore)
                map["listener"] = View.OnClickListener {
                    if (mOnButtonClicked) {
                        return@OnClickListener
                    }
                    ClickTracker.trackClick(
                        this,
                        this,
                        "setting",
                        "click_data_backup",
                        ""
                    )
                    // Code 5 lets the backup screen reset or restart the app, or trigger the
                    // locale reload, through onActivityResult.
                    SyncSettingActivity.startSyncForResult(
                        this,
                        5
                    )
                }
                list.add(map)
            }

            run {
                //security setting
                val map: HashMap<String, Any> = HashMap()
                map["type"] = 0
                map["icon"] = R.drawable.ic_setting_security
                map["bg"] = R.color.card_background_71
                map["title"] = getString(R.string.security_settings)
                map["listener"] = View.OnClickListener {
                    if (mOnButtonClicked) {
                        return@OnClickListener
                    }
                    ClickTracker.trackClick(
                        this,
                        this,
                        "setting",
                        "click_data_password",
                        ""
                    )
                    // RESULT_OK from security settings is passed on to the caller and closes
                    // settings.
                    startActivityForResult(
                        Intent(
                            this,
                            SecuritySettingActivity::class.java
                        ),
                        4
                    )
                }
                list.add(map)
            }
            run {
                //add account
                val map: HashMap<String, Any> = HashMap()
                map["type"] = 0
                map["icon"] = R.drawable.ic_setting_user
                map["bg"] = R.color.card_background_71
                map["title"] = getString(R.string.simple_design_account)
                map["listener"] = View.OnClickListener {
                    if (mOnButtonClicked) {
                        return@OnClickListener
                    }
                    ClickTracker.trackClick(
                        this,
                        this,
                        "setting",
                        "click_data_add",
                        ""
                    )
                    // The account screen returns with code 3, which rebuilds the list whatever the
                    // result.
                    startActivityForResult(
                        Intent(
                            this,
                            AccountManageActivity::class.java
                        ),
                        3
                    )
                }
                list.add(map)
            }
            run {
                //export
                val map: HashMap<String, Any> = HashMap()
                map["type"] = 0
                map["icon"] = R.drawable.ic_setting_export
                map["bg"] = R.drawable.shape_bg_reminder_setting_bottom2
                map["title"] = getString(R.string.export_data)
                map["listener"] = View.OnClickListener {
                    if (mOnButtonClicked) {
                        return@OnClickListener
                    }
                    enableBtn()

                    Logger.log(
                        4,
                        "export start (SettingActivity)",
                        "ExportDoctor"
                    )

                    Analytics.init()
                    Analytics.logEvent(
                        this,
                        "setting",
                        "click_data_export",
                        ""
                    )
                    // exportHandler's messages update and dismiss the dialog stored in
                    // progressDialog, so the field is assigned and the dialog shown before the
                    // worker thread starts.
                    progressDialog = ProgressDialog(this)
                    progressDialog!!.setMessage(getString(R.string.loading))
                    val window = progressDialog!!.window
                    window!!.setBackgroundDrawable(
                        DialogUtils.getBackground(this)
                    )
                    progressDialog!!.show()
                    Thread(
                        ExportRunnable(
                            1,
                            this
                        )
                    ).start()
                }
                list.add(map)
            }
        }

        list.add(hashMapOf("type" to 99))
        list.add(hashMapOf("type" to 99))

        //locale
        run {
            //language
            run {
                val item: HashMap<String, Any> = HashMap()
                item["type"] = 0
                item["icon"] = R.drawable.ic_setting_language
                item["bg"] = R.drawable.shape_bg_reminder_setting_top2
                item["title"] = getString(R.string.language)
                var languageIndex =
                    UserPrefs.getLanguageIndex(this)
                // A negative index shows the system language name. Otherwise the stored index is
                // remapped into the language-name list: 38 maps to 15, indices from 15 up shift by
                // one, and lower ones stay. Examples: 14 stays 14, 15 becomes 16, 37 becomes 38,
                // and 38 becomes 15.
                if (languageIndex >= 0) {
                    if (languageIndex == 38) {
                        languageIndex = 15
                    } else if (languageIndex >= 15) {
                        languageIndex++
                    }
                    item["detail"] = LocaleUtils.getLanguageNames()[languageIndex]
                } else {
                    item["detail"] = LocaleUtils.getSystemLanguageName(this)
                }
                item["listener"] =
                    View.OnClickListener {
                        if (mOnButtonClicked) {
                            return@OnClickListener
                        }
                        ClickTracker.trackClick(
                            this,
                            this,
                            "setting",
                            "click_general_language",
                            ""
                        )
                        // Opened with code 6, so RESULT_OK from the language screen closes
                        // settings.
                        startActivityForResult(
                            Intent(
                                this,
                                LanguageSettingActivity::class.java
                            ), 6
                        )
                    }

                list.add(item)
            }
            run {
                //unit
                val item: HashMap<String, Any> = HashMap()
                item["type"] = 0
                item["icon"] = R.drawable.ic_setting_unit
                item["bg"] = R.color.card_background_71
                item["title"] = getString(R.string.measurement_system)
                item["listener"] =
                    View.OnClickListener {
                        if (mOnButtonClicked) {
                            return@OnClickListener
                        }
                        ClickTracker.trackClick(
                            this,
                            this,
                            "setting",
                            "click_general_metric",
                            ""
                        )
                        // Opened without a result, so the list is not rebuilt when the unit screen
                        // closes.
                        val intent =
                            Intent(this, UnitSettingActivity::class.java)
                        startActivity(intent)
                    }
                list.add(item)
            }
            run {
                //show/hide
                val item: HashMap<String, Any> = HashMap()
                item["type"] = 0
                item["icon"] = R.drawable.ic_setting_show_hide
                item["bg"] = R.color.card_background_71
                item["title"] = getString(R.string.app_display)
                item["listener"] = View.OnClickListener {
                    if (mOnButtonClicked) {
                        return@OnClickListener
                    }
                    ClickTracker.trackClick(
                        this,
                        this,
                        "setting",
                        "click_general_show",
                        ""
                    )
                    // The display, calendar and symptom rows open the same screen and differ only
                    // in the first argument: 1, 0 and 2.
                    GeneralSettingActivity.start(
                        this,
                        1,
                        1
                    )
                }

                list.add(item)
            }
            run {
                //calendar
                val item: HashMap<String, Any> = HashMap()
                item["type"] = 0
                item["icon"] = R.drawable.ic_setting_calendar
                item["bg"] = R.color.card_background_71
                item["title"] = getString(R.string.calendar_display_settings)
                item["listener"] = View.OnClickListener {
                    if (mOnButtonClicked) {
                        return@OnClickListener
                    }
                    ClickTracker.trackClick(
                        this,
                        this,
                        "setting",
                        "click_general_calendar",
                        ""
                    )
                    GeneralSettingActivity.start(
                        this,
                        0,
                        1
                    )
                }

                list.add(item)
            }
            run {
                //symptom / mood
                val item: HashMap<String, Any> = HashMap()
                item["type"] = 0
                item["icon"] = R.drawable.ic_setting_symp_mood
                item["bg"] = R.drawable.shape_bg_reminder_setting_bottom2
                item["title"] = getString(R.string.symptom_settings)
                item["listener"] = View.OnClickListener {
                    if (mOnButtonClicked) {
                        return@OnClickListener
                    }
                    ClickTracker.trackClick(
                        this,
                        this,
                        "setting",
                        "click_general_symptoms",
                        ""
                    )
                    GeneralSettingActivity.start(
                        this,
                        2,
                        1
                    )
                }

                list.add(item)
            }

        }
        // The same preference toggles both the forum row and the toolbar forum button.
        if (UserPrefs.isForumEnabled(this)) {
            list.add(hashMapOf("type" to 99))
            list.add(hashMapOf("type" to 99))
            //forum
            run {
                val item: HashMap<String, Any> = HashMap()
                item["type"] = 0
                item["icon"] = R.drawable.ic_setting_forum
                item["bg"] = R.drawable.shape_bg_setting2
                item["title"] = getString(R.string.settings_forum)
                item["listener"] =
                    View.OnClickListener {
                        if (mOnButtonClicked) {
                            return@OnClickListener
                        }
                        ClickTracker.trackClick(
                            this,
                            this,
                            "setting",
                            "click_general_forum",
                            ""
                        )
                        NewForumActivity.start(
                            this,
                            0
                        )
                    }

                list.add(item)
            }
            binding!!.forumButton.visibility = View.VISIBLE
        } else {
            binding!!.forumButton.visibility = View.GONE
        }

        list.add(hashMapOf("type" to 99))
        list.add(hashMapOf("type" to 99))

        run {
            //support

            run {
                //faq
                val map: HashMap<String, Any> = HashMap()
                map["type"] = 0
                map["icon"] = R.drawable.ic_setting_video
                map["bg"] = R.drawable.shape_bg_reminder_setting_top2
                map["title"] = getString(R.string.settings_complete_user_guide)
                map["listener"] = View.OnClickListener {
                    if (mOnButtonClicked) {
                        return@OnClickListener
                    }
                    ClickTracker.trackClick(
                        this,
                        this,
                        "setting",
                        "click_support_faq",
                        ""
                    )
                    // TemporaryComposeActivity is not imported, so it resolves within this
                    // package. The guide and translate rows pass different arguments to the same
                    // entry point.
                    TemporaryComposeActivity.start(this, 4, -1)
                }
                list.add(map)
            }
            run {
                //bug
                val map: HashMap<String, Any> = HashMap()
                map["type"] = 0
                map["icon"] = R.drawable.ic_setting_bug
                map["bg"] = R.color.card_background_71
                map["title"] = getString(R.string.settings_report_problem)
                map["listener"] = View.OnClickListener {
                    if (mOnButtonClicked) {
                        return@OnClickListener
                    }
                    enableBtn()
                    Analytics.init()
                    Analytics.logEvent(
                        this,
                        "setting",
                        "click_support_bug",
                        ""
                    )
                    // ReportProblemDialog is built with an empty string and shown over this
                    // activity.
                    ReportProblemDialog("").show(this)
                }
                list.add(map)
            }
            run {
                //feedback
                val map: HashMap<String, Any> = HashMap()
                map["type"] = 0
                map["icon"] = R.drawable.ic_setting_request
                map["bg"] = R.color.card_background_71
                map["title"] = getString(R.string.feedback)
                map["listener"] =
                    View.OnClickListener {
                        if (mOnButtonClicked) {
                            return@OnClickListener
                        }
                        ClickTracker.trackClick(
                            this,
                            this,
                            "setting",
                            "click_support_request",
                            ""
                        )
                        BaseApp.lockOnResume = false
                        // Composes a feedback message with a fixed recipient and subject and no
                        // attachments. It is pinned to Gmail when that app is installed, and
                        // retried without the pin when the pinned start throws
                        // ActivityNotFoundException.
                        try {
                            val intent = Intent(
                                Intent.ACTION_SEND_MULTIPLE
                            )
                            intent.type = "application/octet-stream"
                            intent.putExtra(
                                Intent.EXTRA_EMAIL,
                                arrayOf("support@mail.example")
                            )
                            intent.putExtra(
                                Intent.EXTRA_SUBJECT,
                                getString(R.string.feature_feedback)
                            )
                            if (DeviceUtils.isGmailInstalled(this)) {
                                intent.setPackage(
                                    "com.google.android.gm"
                                )
                            }
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            val intent = Intent(
                                Intent.ACTION_SEND_MULTIPLE
                            )
                            intent.type = "application/octet-stream"
                            intent.putExtra(
                                Intent.EXTRA_EMAIL,
                                arrayOf("support@mail.example")
                            )
                            intent.putExtra(
                                Intent.EXTRA_SUBJECT,
                                getString(R.string.feature_feedback)
                            )
                            startActivity(intent)
                            e.printStackTrace()
                        }
                    }

                list.add(map)
            }
            run {
                //help translate
                val map: HashMap<String, Any> = HashMap()
                map["type"] = 0
                map["icon"] = R.drawable.ic_setting_translate
                map["bg"] = R.color.card_background_71
                map["title"] = getString(R.string.help_translate)
                map["listener"] = View.OnClickListener {
                    if (mOnButtonClicked) {
                        return@OnClickListener
                    }
                    ClickTracker.trackClick(
                        this,
                        this,
                        "setting",
                        "click_support_help",
                        ""
                    )
                    TemporaryComposeActivity.start(this, 2, 15)
                }

                list.add(map)
            }

            // no rate item for Indonesian locales
            val loc = locale
            // keepWhenUS stays true unless the locale country is ID or the language starts with
            // "in" or "id", compared case-insensitively. Example: language en with country ID
            // hides the rate row. An exception during the check keeps the row.
            var keepWhenUS = true
            if (loc != null) {
                try {
                    val country = loc.country
                    val language = loc.language
                    if (!TextUtils.isEmpty(country) && country.equals(
                            "ID",
                            ignoreCase = true
                        )
                    ) {
                        keepWhenUS = false
                    } else if (!TextUtils.isEmpty(language) && language.lowercase(Locale.getDefault())
                            .startsWith("in")
                    ) {
                        keepWhenUS = false
                    } else if (!TextUtils.isEmpty(language) && language.lowercase(Locale.getDefault())
                            .startsWith("id")
                    ) {
                        keepWhenUS = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (keepWhenUS) {
                run {
                    //rate
                    if (RemoteFlags.showRate(this)) {
                        val map: HashMap<String, Any> = HashMap()
                        map["type"] = 0
                        map["icon"] = R.drawable.ic_setting_rate
                        map["bg"] = R.color.card_background_71
                        map["title"] = getString(R.string.settings_rate)
                        map["listener"] = View.OnClickListener {
                            if (mOnButtonClicked) {
                                return@OnClickListener
                            }
                            enableBtn()
                            Analytics.init()
                            Analytics.logEvent(
                                this,
                                "setting",
                                "click_support_rate",
                                ""
                            )
                            RateDialog().show(
                                this,
                                NightMode.isEnabled(this),
                                false,
                                null
                            )
                        }
                        list.add(map)
                    }
                }
            }

            run {
                //share
                val map: HashMap<String, Any> = HashMap()
                map["type"] = 0
                map["icon"] = R.drawable.ic_setting_share
                map["bg"] = R.color.card_background_71
                map["title"] = getString(R.string.share)
                map["listener"] = View.OnClickListener {
                    if (mOnButtonClicked) {
                        return@OnClickListener
                    }
                    ClickTracker.trackClick(
                        this,
                        this,
                        "setting",
                        "click_support_share",
                        ""
                    )
                    // A plain-text share with the store listing text. lockOnResume is cleared only
                    // after startActivity succeeds, and a missing share handler is printed and
                    // ignored.
                    try {
                        val share = Intent(
                            Intent.ACTION_SEND
                        )
                        share.type = "text/plain"
                        share.putExtra(
                            Intent.EXTRA_SUBJECT,
                            getString(R.string.share_via)
                        )

                        share.putExtra(
                            Intent.EXTRA_TEXT,
                            getString(
                                R.string.share_text,
                                "https://play.google.com/store/apps/details?id=com.dralavia.periodcalendar"
                            )
                        )
                        startActivity(share)
                        BaseApp.lockOnResume = false
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }

                list.add(map)
            }
            run {
                //privacy
                val map: HashMap<String, Any> = HashMap()
                map["type"] = 0
                map["icon"] = R.drawable.ic_setting_privacy
                map["bg"] = R.drawable.shape_bg_reminder_setting_bottom2
                map["title"] = getString(R.string.settings_privacy_policy)
                map["listener"] = View.OnClickListener {
                    if (mOnButtonClicked) {
                        return@OnClickListener
                    }
                    enableBtn()
                    val intent =
                        Intent(this, PrivacyActivity::class.java)
                    startActivity(intent)
                }
                list.add(map)
            }
        }

        //debug
        if (BaseApp.isDebug) {
            // The developer row exists only while BaseApp.isDebug is set. It returns with code 14,
            // which rebuilds the list.
            list.add(hashMapOf("type" to 99))
            list.add(hashMapOf("type" to 99))

            run {
                //debug
                val map: HashMap<String, Any> = HashMap()
                map["type"] = 0
                map["icon"] = R.drawable.ic_setting_bug
                map["bg"] = R.drawable.shape_bg_setting2
                map["title"] = getString(R.string.developer_options)
                map["listener"] = View.OnClickListener {
                    if (mOnButtonClicked) {
                        return@OnClickListener
                    }
                    enableBtn()
                    val intent =
                        Intent(this, DeveloperActivity::class.java)
                    startActivityForResult(intent, 14)
                }
                list.add(map)
            }
        }
        //delete data
        run {
            // The type 4 row. On confirm, the dialog runs DeleteAllDataAction with this activity
            // and 3. Failures opening the dialog are reported, not rethrown.
            val map: HashMap<String, Any> = HashMap()
            map["type"] = 4
            map["listener"] = View.OnClickListener {
                if (mOnButtonClicked) {
                    return@OnClickListener
                }
                enableBtn()
                Analytics.init()
                Analytics.logAction(
                    this,
                    "setting",
                    "click_data_deletealldata"
                )
                try {
                    ConfirmDialogUtil.showConfirm(this, R.string.fr_delete_all_data, R.string.delete, R.string.cancel,
                        DeleteAllDataAction(this, 3)
                    )
                } catch (e: Exception) {
                    if (CrashReporterUtil.instance == null) {
                        val reporter = CrashReporterUtil()
                        reporter.status = -2
                        reporter.lastCode = -1
                        reporter.lastIndex = -1
                        CrashReporterUtil.instance = reporter
                    }
                    CrashReporterUtil.instance!!.report(this, e)
                }
            }
            list.add(map)
        }

        // The first call creates the adapter, its backup option listener and handler, and attaches
        // it. Later calls replace the items and rebind every row with notifyDataSetChanged.
        if (adapter == null) {
            adapter = SettingAdapter(this, list)
            adapter!!.listener = object : SettingAdapter.BackupOptionListener {
                override fun onBackupTypeSelected(type: Int) {
                    // Leaving backup type 3 is deferred by 500 ms to BackupTypeChangeRunnable.
                    // Every other choice applies at once: backup is enabled for any type but 3,
                    // the type is stored, the list is rebuilt without reloading the user, and
                    // partner sync is notified unless the new type is 3. Example: going from 1 to
                    // 3 disables backup without a notification, while going from 3 to 2 goes
                    // through the runnable.
                    if ((UserPrefs.getBackupType(this@SettingActivity) == 3 && type != 3)) {
                        ClickTimer.postDelayed(
                            500,
                            BackupTypeChangeRunnable(this@SettingActivity, type)
                        )
                    } else {
                        PurchaseState.setBackupEnabled(
                            this@SettingActivity,
                            type != 3
                        )
                        UserPrefs.setBackupType(
                            type,
                            this@SettingActivity
                        )
                        refreshSettings(false)
                        if (type != 3) {
                            PartnerSync.notifyBackupChanged(this@SettingActivity)
                        }
                    }
                }

                // Keeps the list pinned to the top when the header changes height while it is the
                // first visible item. Any other scroll position is left alone.
                override fun onHeaderResized() {
                    val layoutManager = binding!!.recyclerView.layoutManager as LinearLayoutManager?
                    if (layoutManager != null) {
                        val firstVisible = layoutManager.findFirstVisibleItemPosition()
                        if (firstVisible == 0) {
                            binding!!.recyclerView.scrollToPosition(0)
                        }
                    }
                }
            }
            // Built after the listener is assigned, so the handler receives the real listener and
            // not null.
            adapter!!.backupOptionHandler = BackupOptionHandler(
                adapter!!.backupOptions,
                adapter!!.listener
            )
            binding!!.recyclerView.adapter = adapter
        } else {
            adapter!!.items = list
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The steps run in order: label the trigger, reset the backup state, mark it started, test the
     * encryption library, check the network, then show the dialog and start SyncTask. An
     * encryption failure only records the failure, and the sync continues. No network shows the
     * login prompt, records NoConnection, finishes as Failed and returns before any dialog
     * appears.
     */
    fun syncData() {
        // toast holds the encryption-library failure value, which is recorded only if the
        // self-test below throws.
        val toast = BackupState.Failure.EncryptLibrary
        var autoSyncFlag = intent.getBooleanExtra(
            "auto_sync_on_open",
            false
        )
        // Only the first sync after an auto_sync_on_open launch counts as automatic. Removing the
        // extra makes later taps in the same activity Manual.
        if (autoSyncFlag) {
            intent.removeExtra(
                "auto_sync_on_open"
            )
        }
        BackupState.trigger = if (autoSyncFlag) BackupState.Trigger.AutoOnOpen else BackupState.Trigger.Manual

        BackupState.reset()

        BackupState.setPhase(BackupState.Phase.Started)

        // checks that the native encryption library loads
        try {
            // Encrypting a fixed test string fails when the native library cannot load. Both
            // Exception and Error, such as UnsatisfiedLinkError, are caught.
            AccountHelper.writeLog(
                this,
                EncryptUtils().encrypt(
                    this,
                    "test so"
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger(this).log("加密解密库检测-settingActivity_Exception")
            BackupState.setFailure(toast)
        } catch (e: Error) {
            e.printStackTrace()
            ErrorLogger(this).log("加密解密库检测-settingActivity_Error")
            BackupState.setFailure(toast)
        }

        // The offline path ends the backup state as Failed, so observers of BackupState see a
        // finished run rather than one stuck in Started.
        if (!NetworkAvailability.isAvailable(this)) {
            LoginPrompt.show(this, "Setting")
            val backupExport = BackupState.Failure.NoConnection
            BackupState.setFailure(backupExport)
            BackupState.finish(BackupState.Result.Failed, backupExport)
            return
        }

        Analytics.init()
        Analytics.logAction(
            this,
            "三方登录",
            "Setting页面-同步-开始"
        )

        //show progress
        val syncString = getString(R.string.sync_data) + "..."
        // Any dialog still showing from an export or an earlier sync is dismissed before the field
        // is replaced, so it is not left on screen with no reference.
        dismissProgress()

        // The dialog is not cancelable, so a back press cannot close it during the sync. If it
        // fails to build, the error is printed and the sync starts anyway.
        try {
            progressDialog = ProgressDialog(this)
            progressDialog!!.window!!
                .setBackgroundDrawable(
                    DialogUtils.getBackground(this)
                )
            progressDialog!!.setMessage(syncString)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        SyncLog.getInstance().write("Sync Data        ")

        // SyncProgressCallback and SyncResultCallback both receive this activity.
        AccountUtils.runSync(
            SyncTask(
                4,
                this,
                SyncProgressCallback(
                    this
                )
            ),
            SyncResultCallback(this, 14)
        )
    }

    /**
     * Works when binding is null and always clears the field, so a later attachScrollListener
     * registers a fresh listener.
     */
    fun removeScrollListener() {
        scrollListener?.let {
            binding?.recyclerView?.removeOnScrollListener(it)
        }
        scrollListener = null
    }

    /**
     * Exceptions from dismissing a detached dialog are printed and ignored.
     */
    fun dismissProgress() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The flow runs against the activity passed in, while its result callback is bound to this
     * SettingActivity.
     */
    fun startPartnerFlow(activity: Activity) {
        LoginManager.init()
        LoginManager.prepare(activity)
        PartnerLinkFlow.start(activity, PartnerLinkCallback(this))
    }

    /**
     * 保护项进入可见范围时上报一次展示事件
     */
    fun attachScrollListener() {
        // Called on every rebuild that includes the protection row, and again on resume, so it
        // returns at once after the event is logged.
        if (protectShown) return
        val b = binding ?: return

        // 场景1：当前已可见，不滑动也直接上报
        b.recyclerView.post {
            showProtectHint()
        }

        // 场景2：滑动到可见时上报，上报后移除监听
        if (scrollListener == null) {
            // Each scroll rechecks visibility. After the event is logged the listener removes
            // itself and clears the field, so it can be attached again later.
            scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    showProtectHint()
                    if (protectShown) {
                        recyclerView.removeOnScrollListener(this)
                        scrollListener = null
                    }
                }
            }
            b.recyclerView.addOnScrollListener(scrollListener!!)
        }
    }

    /**
     * Needs a built protection row, an event not yet logged, a binding and a live activity.
     * findFirstVisibleItemPosition returns -1 for an empty list, and that never matches a valid
     * protectPosition.
     */
    fun showProtectHint() {
        if (protectShown || protectPosition < 0) return
        val b = binding ?: return
        if (isFinishing || isDestroyed) return

        val lm = b.recyclerView.layoutManager as LinearLayoutManager? ?: return
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()

        // The range is inclusive. With rows 3 to 10 visible and the protection row at 12, nothing
        // is logged. After a scroll makes 12 the last visible row, the event is logged once and
        // protectShown is set.
        if (protectPosition in first..last) {
            protectShown = true
            Analytics.init()
            Analytics.logEvent(
                this,
                "setting_protect",
                "protect_show",
                ""
            )
        }
    }
}
