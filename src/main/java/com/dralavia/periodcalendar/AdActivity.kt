/*
 * Runs the launch screen: it filters out duplicate or redundant launches, performs startup setup,
 * may load or show a full-screen native open ad, and then hands off to the main or lock screen
 * before finishing itself. onCreate checks whether the launch should proceed, builds the splash
 * layout, clears leftover link state, starts background tasks, and then calls loadSplashConfig.
 * loadSplashConfig sizes the images, parses incoming links, posts the delayed message 0 on
 * focusHandler, and requests the open ad when allowed. enterApp runs the schedulers, checks the
 * skin, builds the target intent through buildLaunchIntent, starts it and finishes. The flags
 * enteringApp, needsResume and windowFocused, shared across these methods, keep the handoff from
 * running twice or while the app is in the background.
 */
package com.dralavia.periodcalendar

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.google.ads.ADRequestList
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.dralavia.periodcalendar.base.BaseAdActivity
import com.dralavia.periodcalendar.base.BaseApp
import com.dralavia.periodcalendar.data.sp.AdCacheTimeConfig
import com.dralavia.periodcalendar.newui.ui.TabActivityV2
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AccountHelper
import unnamed.ActivityHelper
import unnamed.ActivitySplashBinding
import unnamed.ActivityStack
import unnamed.AdConfigBuilder
import unnamed.AdIntervalConfig
import unnamed.AdManagerAdConfig
import unnamed.AdManagers
import unnamed.AdNetworkConfig
import unnamed.AdPlacement
import unnamed.AdShowTracker
import unnamed.AdmobAdConfig
import unnamed.AlarmScheduler
import unnamed.AppContextHolder
import unnamed.AppInitTask
import unnamed.AppInstanceIdListener
import unnamed.AppLog
import unnamed.AppRouter
import unnamed.AppScope
import unnamed.AppSession
import unnamed.AppSettings
import unnamed.AppUtils
import unnamed.CommonHelper
import unnamed.CommonUtils
import unnamed.ConfigHelper
import unnamed.CoreUtils
import unnamed.CrashReporter
import unnamed.DateHelper
import unnamed.DebugLogger
import unnamed.DebugToast
import unnamed.DeepLinkHandler
import unnamed.DefaultPetsDownloadTask
import unnamed.DeviceConfig
import unnamed.EdgeToEdgeHelper
import unnamed.EmptyAdConfig
import unnamed.ErrorDialog
import unnamed.ErrorHelper
import unnamed.ErrorReporter
import unnamed.EventLogger
import unnamed.FcmTokenFailureListener
import unnamed.FcmTokenSuccessListener
import unnamed.FocusObserver
import unnamed.FocusTimer
import unnamed.GuestState
import unnamed.HexIdAdConfig
import unnamed.IapSetupTask
import unnamed.InstallReferrerHelper
import unnamed.IoDispatcher
import unnamed.LaunchAdHelper
import unnamed.LaunchGuard
import unnamed.LaunchPrefs
import unnamed.LaunchState
import unnamed.LocaleContextWrapper
import unnamed.NativeAdLoader
import unnamed.NavigationBarHelper
import unnamed.NotificationHelper
import unnamed.NotificationScheduler
import unnamed.NumericAdConfig
import unnamed.ObservableValue
import unnamed.OpenAdCallback
import unnamed.OpenAdLoadListener
import unnamed.PartnerSyncCallback
import unnamed.PartnerSyncTask
import unnamed.PermissionUtils
import unnamed.PetsUpdateTask
import unnamed.PushParams
import unnamed.ReminderScheduler
import unnamed.ReminderVideoHelper
import unnamed.RemoteConfig
import unnamed.RuntimeHelper
import unnamed.ScheduleRegistry
import unnamed.SessionManager
import unnamed.SettingsStore
import unnamed.SignedInState
import unnamed.SkinLoadCallback
import unnamed.SlotAdConfig
import unnamed.SplashBackCallback
import unnamed.SplashBackgroundTask
import unnamed.SplashHandler
import unnamed.StoragePermissionHandler
import unnamed.SystemUtils
import unnamed.TaskScheduler
import unnamed.TokenCompleteListener
import unnamed.TokenVerifyCallback
import unnamed.UpdateDialog
import unnamed.UpdateService
import unnamed.UserPrefs
import unnamed.ViewFinder
import unnamed.WorkScheduler

/**
 * Every path that reaches the next screen goes through enterApp, either from startWithAdFlow, from
 * the delayed message 0 on focusHandler, or from onResume after a deferred attempt. The
 * notification relaunch in onCreate is the one exception, because it starts the next screen
 * directly.
 */
class AdActivity : BaseAdActivity() {

    /**
     * Read from the launching intent's is_restart extra in loadSplashConfig and forwarded on the
     * main intent. While it is true, the splash analytics and the open-ad block are skipped.
     */
    var restarted: Boolean = false

    lateinit var binding: ActivitySplashBinding

    var launchAdHelper: LaunchAdHelper? = null
    /**
     * Consulted only in onRequestPermissionsResult. A storage result is dispatched only while this
     * is non-null.
     */
    var permissionHelper: StoragePermissionHandler? = null

    /**
     * Set to true right away in onCreate on devices that are not restricted. On restricted devices
     * it follows onWindowFocusChanged and onPause. The ready-ad path in loadSplashConfig starts
     * immediately only when this is true, and otherwise waits on windowFocusState.
     */
    var windowFocused: Boolean = false
    /**
     * Set before super.onDestroy so startWithAdFlow and the deferred entry in onResume do nothing
     * once the activity is gone.
     */
    var destroyed: Boolean = false
    /**
     * Recreated on every focus gain on restricted devices and cancelled on focus loss, so at most
     * the latest timer is running.
     */
    var focusTimer: FocusTimer? = null

    /**
     * Set by startWithAdFlow just before it calls enterApp. enterApp clears it after finish() and
     * then shows the open native ad, so the ad appears over the screen being entered.
     */
    var pendingHomeAdReshow: Boolean = false

    var adEnabled = true
    /**
     * Set when the launch link carries event=10000 on the invite host. buildLaunchIntent then adds
     * go_partner when a user id other than -1 exists and the new UI is on.
     */
    var partnerFromLink = false

    /**
     * Holds the rest of a partner share link after its fixed prefix, and is forwarded on every
     * launch intent. A non-empty value also blocks the open-ad block in loadSplashConfig.
     */
    var partnerCode: String = ""

    /**
     * Bound to the main looper. Message 0 is the timed entry trigger, and it is removed before
     * enterApp proceeds so it cannot fire a second time. Message 55 is removed on focus changes on
     * restricted devices. The same handler is passed to DeepLinkHandler.
     */
    val focusHandler = SplashHandler(this, Looper.getMainLooper(), 1)

    /**
     * Wrapping happens before super so that every resource lookup in this activity, including the
     * splash layout, goes through the wrapped context.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base))
    }

    /**
     * Does nothing if the activity is destroyed or finishing, if entry has already begun, or if
     * the app is in partner mode and the remote flag is not exactly "1" (the default "0" means
     * off). Otherwise it cancels the timed message 0, marks the ad for showing after the handoff,
     * and enters with shouldShowFullNativeAd true, so the lock-screen routing in buildLaunchIntent
     * applies.
     */
    fun startWithAdFlow() {
        if (destroyed) return
        if (isFinishing || isDestroyed) return
        // enteringApp is the shared guard that keeps the ad path and the timed message from both
        // running enterApp.
        if (enteringApp) return
        if (AppUtils.isPartnerMode(this) && RemoteConfig.getInstance(null).getString("pc_native_fullscreen_partner_mode_enabled_android", "0") != "1") return
        focusHandler.removeMessages(0)
        pendingHomeAdReshow = true
        this.enterApp(intent, true)
    }

    /**
     * Starts true. It is cleared only on a later launch in the same process (splashShown) whose
     * link carries to_where_activity. It chooses which splash delay is used and whether the
     * analytics and ad block run.
     */
    var shouldShowSplash = true

    /**
     * Set to true at the start of enterApp and cleared when entry is deferred. onPause on
     * restricted devices also forces it to true, which blocks any later startWithAdFlow call.
     */
    var enteringApp = false

    var waitingForAd = false
    /**
     * Written in enterApp as it moves through its steps: 25 after logging, 26 after reminders, 30
     * after the schedulers, and 32 once the next screen has started.
     */
    var startupStage = 0
    /**
     * An observable mirror of windowFocused. When the ad is ready but the window has no focus, a
     * FocusObserver is registered on it in loadSplashConfig.
     */
    val windowFocusState = ObservableValue(false)
    /**
     * Holds CommonUtils.isFirstDeepLinkOpen for a generic deep link. It is assigned only on that
     * branch of loadSplashConfig.
     */
    var fromWidgetCount = false
    /**
     * The premium state cached on the generic deep-link path. For non-premium users the launch is
     * marked through SessionManager.markDeepLinkLaunch.
     */
    var premiumUser = false
    /**
     * Set to true near the end of onCreate and to false in onPause on restricted devices.
     */
    var isActive = true
    /**
     * Set when a generic link is handed to DeepLinkHandler. It then suppresses the open-ad block
     * and the push message request in loadSplashConfig.
     */
    var deepLinkPending = false
    /**
     * Set when enterApp is called while the app is in the background. onResume clears it and
     * reposts message 0 after 500 ms, so entry is retried once the app is visible.
     */
    var needsResume = false

    /**
     * Creates the shared ErrorReporter on first use with mode -2 and both last-error fields at -1,
     * and stores it in ErrorReporter.instance. All later calls reuse that object.
     */
    private fun errorReporter(): ErrorReporter {
        if (ErrorReporter.instance == null) {
            val reporter = ErrorReporter()
            reporter.mode = -2
            reporter.lastErrorCode = -1
            reporter.lastErrorType = -1
            ErrorReporter.instance = reporter
        }
        return ErrorReporter.instance
    }

    /**
     * Chooses the screen to open and copies the launch context onto it. Lock-screen routing is
     * considered only when shouldShowFullNativeAd is true. If no lock intent results, it uses the
     * main intent with is_restart, showRate and open_app. The partner code, the widget flag, any
     * notification extras or deep-link target, and go_partner are then added to whichever intent
     * was chosen.
     */
    fun buildLaunchIntent(intent: Intent, shouldShowFullNativeAd: Boolean): Intent {
        var userIntent: Intent? = null
        val targetIntent: Intent
        if (shouldShowFullNativeAd) {
            val userId = UserPrefs.getUid(this)
            // An empty stored uid means no remote account. A local user with a password gets the
            // lock screen, and the encoded password and user id are stored in its place. Without
            // one, the fixed default uid and user id 0 are stored and the main screen opens.
            if (userId == "") {
                val localUser = AppRouter.users.getUser(UserPrefs.getUserId(this), this, false)
                if (localUser != null && !TextUtils.isEmpty(localUser.password)) {
                    userIntent = AppRouter.createLockIntent(localUser.uid, this)
                    UserPrefs.setUid(this, ActivityHelper.encodePassword(localUser.password))
                    UserPrefs.setUserId(localUser.uid, this)
                    AppSession.getInstance().requireLogin = false
                } else {
                    UserPrefs.setUid(this, "52ad07b08b2e3356b7000004")
                    UserPrefs.setUserId(0, this)
                }
            } else if (userId != "52ad07b08b2e3356b7000004") {
                userIntent = AppRouter.createLockIntent(UserPrefs.getLastUserId(this), this)
                AppSession.getInstance().requireLogin = false
            }
        }
        if (userIntent == null) {
            targetIntent = AppRouter.createMainIntent(this)
            targetIntent.putExtra("is_restart", restarted)
            targetIntent.putExtra("showRate", true)
            targetIntent.putExtra("open_app", true)
        } else {
            targetIntent = userIntent
        }
        targetIntent.putExtra("partnerCode", partnerCode)
        targetIntent.putExtra("from_widget", intent.getBooleanExtra("from_widget", false))
        // The flag may arrive as a boolean extra or as the string "true". If the boolean is false
        // and extras exist, the string form decides. For example, with no boolean and
        // notification="true" as a string, the result is true. With the boolean set to true, it is
        // true directly.
        val isNotificationFlag = intent.getBooleanExtra("notification", false)
        if (if (intent.extras != null && !isNotificationFlag) intent.extras?.getString("notification", "false") == "true" else isNotificationFlag) {
            targetIntent.putExtra("notification", true)
            // The type is read as an int first. If that gives 0, it is parsed from a string extra
            // with 0 as the default, so notification_type="18" becomes 18.
            var notificationType = intent.getIntExtra("notification_type", 0)
            if (intent.extras != null && notificationType == 0) {
                notificationType = CommonUtils.parseIntOrDefault(0, intent.extras?.getString("notification_type", "0"))
            }
            targetIntent.putExtra("notification_type", notificationType)
            // The scene id defaults to -1 when absent. The click category is copied only when it
            // is non-empty.
            targetIntent.putExtra("notification_kpi_scene_id", intent.getIntExtra("notification_kpi_scene_id", -1))
            val notificationClickCategory = intent.getStringExtra("notification_fcm_click_category")
            if (!TextUtils.isEmpty(notificationClickCategory)) {
                targetIntent.putExtra("notification_fcm_click_category", notificationClickCategory)
            }
            // Most types only log a click event. Type 18 also updates the partner notification
            // state, clears partner notifications, and forwards the tab index (-1 when absent) as
            // both the partner tab and the selected tab. Type 20000000 forwards the id, the pill
            // model, and the date, which defaults to the current time.
            when (notificationType) {
                2 -> {
                    EventLogger.getInstance()
                    EventLogger.logEvent(this, "通知", "点击", "受孕期")
                }

                4 -> {
                    EventLogger.getInstance()
                    EventLogger.logEvent(this, "通知", "点击", "排卵日")
                }

                11 -> {
                    EventLogger.getInstance()
                    EventLogger.logEvent(this, "通知", "点击", "Water")
                }

                18 -> {
                    AppUtils.setPartnerNotificationState(this, AppUtils.isPartnerConnected(this) || AppUtils.isPartnerAccount(this))
                    AppRouter.clearPartnerNotifications(this)
                    val notificationPartnerTab = intent.getIntExtra("notification_partner_tab", -1)
                    targetIntent.putExtra("notification_partner_tab", notificationPartnerTab)
                    targetIntent.putExtra("intent_selected_tab", notificationPartnerTab)
                }

                20000000 -> {
                    EventLogger.getInstance()
                    EventLogger.logEvent(this, "通知", "点击", "药物提醒")
                    targetIntent.putExtra("notification_id", intent.getIntExtra("notification_id", 0))
                    targetIntent.putExtra("notification_pill_model", intent.getIntExtra("notification_pill_model", 0))
                    targetIntent.putExtra("notification_date", intent.getLongExtra("notification_date", System.currentTimeMillis()))
                }

                1 -> {
                    EventLogger.getInstance()
                    EventLogger.logEvent(this, "通知", "点击", "经期开始")
                }

                203 -> {
                    EventLogger.getInstance()
                    EventLogger.logEvent(this, "通知", "点击", "数据恢复")
                }

                64 -> {
                    EventLogger.getInstance()
                    EventLogger.logEvent(this, "通知", "点击", "经期未输入")
                }
            }
        } else {
            // On a launch that is not from a notification, only the two accepted to_where_activity
            // values are forwarded. Each one also clears AppSession.openHomeTab. Any other value
            // is ignored.
            val data = intent.data
            if (data != null) {
                val toWhereActivity = data.getQueryParameter("to_where_activity")
                if ("activity_note_pill" == toWhereActivity) {
                    targetIntent.putExtra("to_where_activity", "activity_note_pill")
                    AppSession.getInstance().openHomeTab = false
                } else if ("activity_calendar" == toWhereActivity) {
                    AppSession.getInstance().openHomeTab = false
                    targetIntent.putExtra("to_where_activity", "activity_calendar")
                }
            }
        }
        // go_partner requires a user id other than -1, an invite link seen in loadSplashConfig,
        // and the new UI.
        if (UserPrefs.getUserId(this) != -1 && partnerFromLink && AppSettings.isNewUi(this)) {
            targetIntent.putExtra("go_partner", true)
        }
        return targetIntent
    }

    /**
     * While the app is not in the foreground it only records the attempt. It clears enteringApp so
     * a later call can proceed and sets needsResume so onResume retries. Otherwise it claims
     * entry, runs the schedulers and the skin check, starts the target screen and finishes.
     */
    fun enterApp(intent: Intent, shouldShowFullNativeAd: Boolean) {
        // An activity that has already handed off and is finishing does not enter again.
        if (destroyed || isFinishing) return
        if (!BaseApp.isForeground) {
            enteringApp = false
            needsResume = true
            AppLog.info("init:app in background, defer enter app")
            return
        }
        enteringApp = true
        needsResume = false
        focusHandler.removeMessages(0)
        if (BaseApp.isDebug) {
            String.format(Locale.US, "%.1fs", (System.currentTimeMillis() - AppSession.getInstance().launchStartTime) / 1000.0)
        }
        // An active ad cooldown whose deadline is still in the future is ended by moving the
        // deadline 1 ms into the past.
        if (AppSession.getInstance().hasAdCooldown && AppSession.getInstance().adCooldownUntil > System.currentTimeMillis()) {
            AppSession.getInstance().adCooldownUntil = System.currentTimeMillis() - 1L
        }
        DebugLogger.getInstance().log(this, "国家码:" + CoreUtils.getCountryCode(this))
        DebugLogger.getInstance().log(this, "语言码:" + UserPrefs.getLanguage(this))
        startupStage = 25
        DebugLogger.getInstance().log(this, "userId：" + UserPrefs.getUserId(this))
        AppRouter.initReminders(this)
        AppRouter.initNotifications(this)
        startupStage = 26
        // Only the notification scheduler is wrapped, so a failure there is reported and the
        // remaining schedulers still run.
        try {
            NotificationScheduler.getInstance().schedule(this, true, false)
        } catch (ex: Exception) {
            errorReporter().report(this, ex)
        }
        ReminderScheduler.getInstance().schedule(this, true, false)
        AlarmScheduler.getInstance().schedule(this, true)
        TaskScheduler.getInstance().schedule(this, true)
        WorkScheduler.getInstance().schedule(this, true)
        // The registry instance is fetched while holding the ScheduleRegistry class lock, and then
        // this activity is registered on it.
        val scheduleRegistry = synchronized(ScheduleRegistry::class.java) {
            ScheduleRegistry.Companion.getInstance()
        }
        scheduleRegistry.register(this)
        startupStage = 30
        // Reset to the default skin when the saved skin version is no longer compatible
        run label@{
            // The check applies only in the old UI without a custom theme. The expected version is
            // 11 for the two holo skins and 0 for any other skin. Even on a mismatch, the skin is
            // kept if the saved skin version is in its compatible list. For example, a stored
            // version of 9 with compatible versions [9, 10] and a saved version of 9 keeps the
            // skin.
            if (!AppSettings.hasCustomTheme(this)) {
                if (!AppSettings.isNewUi(this)) {
                    val skinName = AppSettings.getSkinPackage(this)
                    var version = 0
                    if (skinName == "com.dralavia.periodcalendar.skin.holo.blue" || skinName == "com.dralavia.periodcalendar.skin.holo.green") {
                        version = 11
                    }
                    if (version != AppSettings.getSkinVersion(this, skinName)) {
                        val compatibleVersions = AppSettings.getCompatibleVersions(this, skinName)
                        if (compatibleVersions != null) {
                            val oldVer = AppSettings.getSavedSkinVersion(this)
                            var k = 0
                            while (k < compatibleVersions.size) {
                                if (oldVer == compatibleVersions[k]) {
                                    return@label
                                }
                                ++k
                            }
                        }
                        AppSettings.setSkin(this, "com.dralavia.periodcalendar.skin.new.main4", true)
                    }
                }
            }
        }
        // The intent is built only after the skin check, so the next screen starts with the skin
        // already settled.
        val copyIntent = buildLaunchIntent(intent, shouldShowFullNativeAd)
        try {
            this.startActivity(copyIntent)
            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        } catch (e: NullPointerException) {
            val error = AppRouter.createMainIntent(this)
            error.putExtra("open_app", true)
            error.putExtra("partnerCode", partnerCode)
            this.startActivity(error)
            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            errorReporter().report(this, e)
        }
        try {
            // The transition is applied again except on API 26 and 27. Both Exception and Error
            // are caught so a transition failure cannot stop the handoff.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1 && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: java.lang.Error) {
            e.printStackTrace()
        }
        startupStage = 32
        // finish() is bracketed by two transition overrides so that this screen's exit uses the
        // fade and the final call sets no animation.
        overridePendingTransition(R.anim.fade_in, 0)
        finish()
        overridePendingTransition(0, 0)
        // This runs after finish(), so the open native ad is shown with this finishing activity as
        // its context. A true value for home_ad_reshow_enabled suppresses it.
        if (pendingHomeAdReshow) {
            pendingHomeAdReshow = false
            val homePrefs = SettingsStore.getPrefs(this)
            if (homePrefs?.getBoolean("home_ad_reshow_enabled", false) != true) {
                AdManagers.openNativeAd().showAd(this, null)
            }
        }
    }

    /**
     * Requires binding to be set, because it resizes the splash images. In order, it checks the
     * pets assets against the remote or embedded version, sets first-run defaults, lays out the
     * images, reads incoming links, posts the delayed message 0, logs the splash, and may start or
     * load the open ad. It then requests push messages and marks the splash as shown.
     */
    fun loadSplashConfig() {
        val context = applicationContext
        try {
            val petsConfig = AppUtils.getPetsConfig(context)
            val oldVersion: Int
            // The local version is 0 when no saved config exists or when the 18.png marker file is
            // missing from the pets folder. A version of 0 forces a download whenever the server
            // version is above 2.
            if (TextUtils.isEmpty(petsConfig)) {
                oldVersion = 0
            } else {
                val json = JSONObject(petsConfig)
                val version = json.optInt("version", 0)
                val testFilePath = CommonHelper.getPetsDir(context).toString() + File.separator + "18.png"
                if (!File(testFilePath).exists()) {
                    AppLog.log(Log.ERROR, version.toString() + " file do not exists, reset currentVersion", null)
                    oldVersion = 0
                } else {
                    oldVersion = version
                }
            }
            AppLog.log(Log.ERROR, "currentVersion: $oldVersion", null)
            val configString = Ref.ObjectRef<String>()
            // A debug build reads the test key instead of the normal one.
            configString.element = DeviceConfig.getRemoteString("pets_config_pc", "")
            if (BaseApp.isDebug) {
                configString.element = DeviceConfig.getRemoteString("pets_config_pc_test", "")
            }
            if (!TextUtils.isEmpty(configString.element)) {
                val configJson = JSONObject(configString.element)
                val serverVersion = configJson.optInt("version", 0)
                AppLog.log(Log.ERROR, "serverVersion: $serverVersion", null)
                val showPromote = configJson.optBoolean("promote", false)
                // Because && binds tighter than ||, a download is skipped when the local version
                // is non-zero and the server version is not newer, or when the server version is 2
                // or lower. For example, local 58 with server 58 only saves and reloads the
                // config. Local 58 with server 60 downloads. Local 0 with server 5 downloads.
                if (oldVersion != 0 && serverVersion <= oldVersion || serverVersion <= 2) {
                    // Only an exact version match replaces the saved config, so a server version
                    // older than the local one leaves the saved config untouched.
                    if (serverVersion == oldVersion) {
                        val config = configString.element
                        val preferences = AppUtils.getAppPrefs(context)
                        preferences?.edit()?.putString("pets_config", config)?.apply()
                        CommonHelper.reloadPetsConfig()
                    }
                } else {
                    // The ObjectRef holder is passed as it is, so the task reads the same config
                    // string that was checked here.
                    val downloadThread = Thread(PetsUpdateTask(context, configString, serverVersion, showPromote))
                    downloadThread.start()
                }
            } else {
                // When no remote config is available, only the version field of the embedded
                // default is used. A download starts only if the local version is below it.
                val defaultJsonString = "{\"version\":58,\"target\":75,\"target_type\":0,\"target_theme\":\"30\",\"order\":[75,74,73,72,71,70,69,68,67,66,65,64,58,57,56,53,51,50,49,55,48,47,52,46,45,44,43,42,34,40,39,38,36,35,16,32,29,30,28,27,24,25,14,26,23,20,19,21,17,18,13,0,1,2,4,11,9,6,5,10,12,7,8,3,31,33],\"order_theme\":[\"7\",\"26\",\"30\"]}"
                val defaultVersion = JSONObject(defaultJsonString).optInt("version", 0)
                AppLog.log(Log.ERROR, "can not get server config, default server version: $defaultVersion", null)
                if (oldVersion < defaultVersion) {
                    val downloadThread = Thread(DefaultPetsDownloadTask(context, defaultVersion, 1))
                    downloadThread.start()
                }
            }
        } catch (e: Exception) {
            // A JSON or file error here is only printed, and the rest of the method still runs.
            e.printStackTrace()
        }
        val newUserPreferences = AppUtils.getAppPrefs(this)
        // A missing is_new_user key is taken as a first run. show_new_main is written
        // synchronously with commit, and a skin package stored as the string "null" is replaced by
        // the default skin.
        if (newUserPreferences?.contains("is_new_user") != true) {
            AppUtils.getAppPrefs(this)?.edit()?.putBoolean("show_new_main", false)?.commit()
            val currentSkin = AppSettings.getSkinPackage(this)
            if (currentSkin == "null") {
                AppSettings.setSkin(this, "com.dralavia.periodcalendar.skin.new.main4", true)
            }
        }
        if (!AppUtils.isPremium(this)) {
            UserPrefs.initDefaults(this)
        }
        // The heights are derived from the screen width with truncation. For example, width 1080
        // gives 518 and 604, which total 1122. With a height of 1000, the margin is (1000-1122)/2
        // = -61, so both images extend past the edges by 61 px. The margin stays 0 when the images
        // fit.
        val screenWidth = DeviceConfig.getScreenWidth(this)
        val screenHeight = DeviceConfig.getScreenHeight(this)
        val botPicHeight = (screenWidth.toFloat() * 0.48f).toInt()
        val topPicHeight = (screenWidth.toFloat() * 0.56f).toInt()
        var topBottomMargin = 0
        if (botPicHeight + topPicHeight > screenHeight) {
            topBottomMargin = (screenHeight - botPicHeight - topPicHeight) / 2
        }
        var lp = binding.ivBgTop.layoutParams as RelativeLayout.LayoutParams
        lp.height = botPicHeight
        lp.topMargin = topBottomMargin
        binding.ivBgTop.layoutParams = lp
        lp = binding.ivBgBottom.layoutParams as RelativeLayout.LayoutParams
        lp.height = topPicHeight
        lp.bottomMargin = topBottomMargin
        binding.ivBgBottom.layoutParams = lp
        // Cleared on every launch, so only the current link can set a partner code.
        AppSession.getInstance().partnerCode = ""
        // Only VIEW intents are parsed. The invite event sets partnerFromLink. The three share
        // prefixes set the partner code in the new UI only. Any other link that the install
        // referrer has not handled and that lacks to_where_activity goes to DeepLinkHandler as a
        // pending deep link.
        if (TextUtils.equals(intent.action, "android.intent.action.VIEW")) {
            val uri = intent.data
            CoreUtils.debugLog(uri)
            if (uri != null) {
                // A non-numeric event value is treated as not matching the invite event.
                if (TextUtils.equals(uri.host, "invite.example") && uri.getQueryParameter("event") != null && uri.getQueryParameter("event")?.toIntOrNull() == 10000) {
                    partnerFromLink = true
                } else if (uri.toString().startsWith("https://links.example/gp?i=")) {
                    if (AppSettings.isNewUi(this)) {
                        partnerCode = uri.toString().replace("https://links.example/gp?i=", "")
                        AppSession.getInstance().partnerCode = partnerCode
                    }
                } else if (uri.toString().startsWith("https://invite.example/gp?i=")) {
                    if (AppSettings.isNewUi(this)) {
                        partnerCode = uri.toString().replace("https://invite.example/gp?i=", "")
                        AppSession.getInstance().partnerCode = partnerCode
                    }
                } else if (uri.toString().startsWith("https://share.example/gp?i=")) {
                    if (AppSettings.isNewUi(this)) {
                        partnerCode = uri.toString().replace("https://share.example/gp?i=", "")
                        AppSession.getInstance().partnerCode = partnerCode
                    }
                } else if (!InstallReferrerHelper.isLinkHandled(this) && uri.getQueryParameter("to_where_activity") == null) {
                    deepLinkPending = true
                    fromWidgetCount = CommonUtils.isFirstDeepLinkOpen(this)
                    premiumUser = AppUtils.isPremium(this)
                    if (!premiumUser) {
                        SessionManager.markDeepLinkLaunch()
                    }
                    DeepLinkHandler(0.toByte(), 24).handle(this, uri, "Splash页面", focusHandler)
                }
            }
        }
        restarted = intent.getBooleanExtra("is_restart", false)
        // On a later launch in the same process, a link that names a target screen skips the
        // splash.
        if (AppSession.getInstance().splashShown) {
            val uri = intent.data
            if (uri != null) {
                shouldShowSplash = TextUtils.isEmpty(uri.getQueryParameter("to_where_activity"))
            }
        }
        // The reset_app extra affects the delay only when the splash is shown. Both branches add
        // 1000 ms to the configured splash delay.
        if (shouldShowSplash) {
            focusHandler.sendEmptyMessageDelayed(0, DeviceConfig.getSplashDelay(this, intent.getBooleanExtra("reset_app", false)) + 1000L)
        } else {
            focusHandler.sendEmptyMessageDelayed(0, DeviceConfig.getSplashDelay(this, false) + 1000L)
        }
        // Runs only on a launch that is not a restart and shows the splash. It logs the splash and
        // new-versus-old-user events. During the user guide it posts another message 0 and
        // returns, which skips the ad, the push request, and setting splashShown.
        if (!restarted && shouldShowSplash) {
            EventLogger.getInstance()
            EventLogger.logEvent(this, "dau_splash", "splash", "")
            val newUser = AppUtils.isNewInstall(this) && !LaunchPrefs.hasFinishedGuide(this)
            EventLogger.getInstance()
            val category = if (newUser) "splash_new" else "splash_old"
            EventLogger.logEvent(this, "newuserguide", category, "")
            EventLogger.getInstance()
            EventLogger.logEvent(this, "newuserguide", "splash_all", "")
            if (LaunchPrefs.isInGuide(this)) {
                focusHandler.sendEmptyMessageDelayed(0, DeviceConfig.getSplashDelay(this, false) + 1000L)
                return
            }
            errorReporter().setCountry(this, CoreUtils.getCountryCode(this))
            // The ad is considered only on the first splash in this process, without reset_app,
            // with is_restart true or absent (it defaults to true here), with no partner code and
            // no pending deep link, and, in partner mode, only with the remote flag set to "1".
            if (!AppSession.getInstance().splashShown && !intent.getBooleanExtra("reset_app", false)
                && intent.getBooleanExtra("is_restart", true) && partnerCode.isEmpty() && !deepLinkPending
                && (!AppUtils.isPartnerMode(this) || RemoteConfig.getInstance(null).getString("pc_native_fullscreen_partner_mode_enabled_android", "0") == "1")) {
                // A ready ad is shown at once if the window has focus. Otherwise the FocusObserver
                // waits for windowFocusState to change. Nothing happens if entry has already
                // begun.
                if (AdManagers.openNativeAd().isAdReady(this, true)) {
                    if (!enteringApp) {
                        if (windowFocused) {
                            DebugLogger.getInstance().log(this, "OpenFullNativeCard:START_APP")
                            startWithAdFlow()
                        } else {
                            val startAdJob = FocusObserver(this)
                            windowFocusState.observe(this, startAdJob)
                        }
                    }
                } else if (!AppUtils.isPremium(this)) {
                    val startAdJob = AdManagers.openNativeAd()
                    AdNetworkConfig.Companion.refresh()
                    val nativeCardConfig: String
                    // Release builds pass an empty native card config. Debug builds list a fixed
                    // key set for each enabled ad network number.
                    if (!BaseApp.isDebug) {
                        nativeCardConfig = ""
                    } else {
                        val array = JSONArray()
                        if (AdNetworkConfig.isEnabled(1, this)) {
                            array.put("a-n-h")
                            array.put("a-n-r")
                        }
                        if (AdNetworkConfig.isEnabled(6, this)) {
                            array.put("am-n-h")
                            array.put("am-n-m")
                            array.put("am-n-r")
                        }
                        if (AdNetworkConfig.isEnabled(5, this)) {
                            array.put("s")
                        }
                        if (AdNetworkConfig.isEnabled(49, this)) {
                            array.put("in-n")
                            array.put("in_m-")
                        }
                        if (AdNetworkConfig.isEnabled(50, this)) {
                            array.put("pg-n")
                        }
                        if (AdNetworkConfig.isEnabled(51, this)) {
                            array.put("vg-n")
                        }
                        if (AdNetworkConfig.isEnabled(52, this)) {
                            array.put("mx-n")
                        }
                        Log.e("ad_log", "getNativeCardConfig:$array")
                        nativeCardConfig = array.toString()
                    }
                    // The country decides which open-ad placement group is requested
                    val adConfigs = when (CoreUtils.getCountryCode(this)) {
                        "AR", "BA", "BO", "BY", "CO", "CR", "DZ", "EC", "EG", "HR", "HU", "IN", "KE", "MA", "PE", "PH", "RS", "TN", "VE" ->
                            AdConfigBuilder.build(this, nativeCardConfig, AdPlacement("R_N_Open04_TestC_LowValue"), EmptyAdConfig(),
                                AdmobAdConfig("ca-app-pub-0000000000000000/0000000000", 3),
                                AdmobAdConfig("ca-app-pub-0000000000000000/0000000000", 3),
                                AdmobAdConfig("ca-app-pub-0000000000000000/0000000000", 3),
                                AdManagerAdConfig(this, "/0000000000/PC/10013_R_N_Open04_TestC_LowValue"),
                                NumericAdConfig("00000000000", 1), SlotAdConfig("R_N_OPEN-0000000", 1),
                                HexIdAdConfig("0000000000000000"))
                        "CA", "US" ->
                            AdConfigBuilder.build(this, nativeCardConfig, AdPlacement("R_N_Open04_TestC_mgjnd"), EmptyAdConfig(),
                                AdmobAdConfig("ca-app-pub-0000000000000000/0000000000", 3),
                                AdmobAdConfig("ca-app-pub-0000000000000000/0000000000", 3),
                                AdmobAdConfig("ca-app-pub-0000000000000000/0000000000", 3),
                                AdManagerAdConfig(this, "/0000000000/PC/10013_R_N_Open04_TestC_mgjnd"),
                                NumericAdConfig("00000000000", 1), SlotAdConfig("R_N_OPEN-0000000", 1),
                                HexIdAdConfig("0000000000000000"))
                        "KR" ->
                            AdConfigBuilder.build(this, nativeCardConfig, AdPlacement("R_N_Open04_TestC_hg"), EmptyAdConfig(),
                                AdmobAdConfig("ca-app-pub-0000000000000000/0000000000", 3),
                                AdmobAdConfig("ca-app-pub-0000000000000000/0000000000", 3),
                                AdmobAdConfig("ca-app-pub-0000000000000000/0000000000", 3),
                                AdManagerAdConfig(this, "/0000000000/PC/10013_R_N_Open04_TestC_hg"),
                                NumericAdConfig("00000000000", 1), SlotAdConfig("R_N_OPEN-0000000", 1),
                                HexIdAdConfig("0000000000000000"))
                        else ->
                            AdConfigBuilder.build(this, nativeCardConfig, AdPlacement("R_N_Open04_TestC"), EmptyAdConfig(),
                                AdmobAdConfig("ca-app-pub-0000000000000000/0000000000", 3),
                                AdmobAdConfig("ca-app-pub-0000000000000000/0000000000", 3),
                                AdmobAdConfig("ca-app-pub-0000000000000000/0000000000", 3),
                                AdManagerAdConfig(this, "/0000000000/PC/10013_R_N_Open04_TestC"),
                                NumericAdConfig("00000000000", 1), SlotAdConfig("R_N_OPEN-0000000", 1),
                                HexIdAdConfig("0000000000000000"))
                    }
                    // The callback is built here and then handed to OpenAdLoadListener, which
                    // receives the load results.
                    val openAdCallback = OpenAdCallback(this, 2)
                    if (!AppUtils.isPremium(this) && !RuntimeHelper.isAdFree(this)) {
                        val showCount = LaunchPrefs.getOpenAdShowCount(this)
                        // An empty or "-1" remote value means there is no cap. A cap also does not
                        // apply while home_ad_display_unlimited is true, and an unparsable value
                        // falls back to Int.MAX_VALUE. For example, a cap of "3" with three shows
                        // already recorded skips loading.
                        var maxShowCount = RemoteConfig.getInstance(null).getString("pc_open_ad_max_show_count", "-1")
                        AppLog.debug("pc_open_ad_max_show_count: $maxShowCount", "pc_open_ad_max_show_count")
                        if (maxShowCount.length == 0) {
                            maxShowCount = "-1"
                        }
                        var showLimit = Int.MAX_VALUE
                        if (maxShowCount != "-1") {
                            val settingsPrefs = SettingsStore.getPrefs(AppContextHolder.get())
                            if (settingsPrefs?.getBoolean("home_ad_display_unlimited", false) != true) {
                                showLimit = CommonUtils.parseIntOrDefault(Int.MAX_VALUE, maxShowCount)
                            }
                        }
                        if (showCount >= showLimit) {
                            if (BaseApp.isDebug) {
                                DebugToast.show(WeakReference(this), "Ad Max Count")
                            }
                        } else if (!adConfigs.isEmpty()) {
                            val intervalLimiter = startAdJob.intervalLimiter
                            // Negative remote intervals are clamped to 0. The check uses
                            // elapsedRealtime, so changes to the wall clock do not affect it.
                            val intervalSeconds = CommonUtils.parseIntOrDefault(0,
                                RemoteConfig.getInstance(null).getString("pc_native_fullscreen_show_interval_seconds_android", "0"))
                            if (!intervalLimiter.canShow(if (intervalSeconds < 0) 0 else intervalSeconds, SystemClock.elapsedRealtime())) {
                                if (BaseApp.isDebug) {
                                    DebugToast.show(WeakReference(this), "Ad In the Interval")
                                }
                            } else {
                                // The required gap since the last show is 5000 ms in the
                                // short-interval state and the configured minimum otherwise.
                                // Loading happens only once that gap has passed and no ad is
                                // ready.
                                val minInterval = AdIntervalConfig.getMinInterval(this)
                                val requiredInterval = if (AdShowTracker.getState(this).shortInterval) 5000 else minInterval
                                if (System.currentTimeMillis() - AdShowTracker.getState(this).lastShowTime > requiredInterval && !startAdJob.isAdReady(this, true)) {
                                    // A lastLoadTime of 0 means nothing has been loaded yet. A
                                    // cached ad older than the native-open cache time is destroyed
                                    // so it can be reloaded.
                                    if (startAdJob.lastLoadTime != 0L && System.currentTimeMillis() - startAdJob.lastLoadTime
                                        > SystemUtils.getAdCacheTime(AdCacheTimeConfig.Group.NATIVE_OPEN)) {
                                        startAdJob.destroyAd(this, true)
                                    }
                                    // Only one load runs at a time. The status flags and the last
                                    // error are reset before the request so listeners start from a
                                    // clean state, and lastLoadTime is stamped after load is
                                    // called.
                                    if (!startAdJob.isLoading && startAdJob.loadedAd == null) {
                                        if (BaseApp.isDebug) {
                                            DebugToast.show(WeakReference(this), "OpenFullNativeCard load")
                                        }
                                        AppLog.event("OpenFullNativeCard load")
                                        val requestList = ADRequestList(OpenAdLoadListener(startAdJob, this, openAdCallback))
                                        startAdJob.hasShown = false
                                        startAdJob.isLoading = true
                                        startAdJob.hasFailed = false
                                        startAdJob.hasClicked = false
                                        startAdJob.lastError = null
                                        requestList.addAll(adConfigs)
                                        val loader = NativeAdLoader(0)
                                        startAdJob.loader = loader
                                        loader.load(this, requestList)
                                        startAdJob.lastLoadTime = System.currentTimeMillis()
                                        // Two request events are logged: one for all regions and
                                        // one named after the ad region code.
                                        val region = CommonUtils.getAdRegionCode(this)
                                        EventLogger.Companion.getInstance()
                                        EventLogger.logEvent(this, "ad_test", "nativeopen2_all_request", "")
                                        EventLogger.Companion.getInstance()
                                        EventLogger.logEvent(this, "ad_test", "nativeopen2_${region}_request", "")
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Push messages are requested only when no deep link is pending and the user is not in the
        // guide.
        if (!deepLinkPending && !LaunchPrefs.isInGuide(this)) {
            val remoteNotificationController = ConfigHelper.getPushController()
            remoteNotificationController.requestMessages(this, PushParams.create(), true)
        }
        // Once set, later launches in this process skip the open-ad block and may skip the splash.
        AppSession.getInstance().splashShown = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Touching decorView before super.onCreate makes the window create its decor first.
        window.decorView
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, SplashBackCallback(true))
        LaunchGuard.onCreate(this, savedInstanceState)
        // A blocked launch, or a relaunch that carries no notification extras, returns before any
        // content is set.
        if (LaunchGuard.isBlocked(this) || !hasNotificationExtras(intent) && LaunchGuard.isRelaunch(this)) {
            return
        }
        // A launcher MAIN intent that lands on top of an existing task finishes at once, so the
        // existing task is shown as it is.
        val isMainActivity = this.isTaskRoot
        if (!isMainActivity) {
            val logIntent = this.intent
            val action = logIntent.action
            val appStart = logIntent.hasCategory("android.intent.category.LAUNCHER")
            if (appStart && "android.intent.action.MAIN" == action) {
                finish()
                return
            }
        }
        val launchedIntent = intent
        if (launchedIntent != null) {
            // Another live AdActivity with the same action and data counts as a duplicate. If
            // either intent carries notification extras, both are kept and logged. Otherwise this
            // instance finishes.
            for (temp in ActivityStack.activities) {
                if ((temp !== this) && temp is AdActivity && !temp.isFinishing && !temp.isDestroyed) {
                    val candidate = temp.intent
                    if (candidate != null && TextUtils.equals(launchedIntent.action, candidate.action) && launchedIntent.data == candidate.data) {
                        val ownHasExtras = hasNotificationExtras(launchedIntent)
                        if (ownHasExtras || hasNotificationExtras(candidate)) {
                            val keptMessage = StringBuilder().append("same-uri launch kept, own extras present: ").append(launchedIntent.extras?.keySet()?.joinToString(",") ?: "none").append(" / ").append(candidate.extras?.keySet()?.joinToString(",") ?: "none").toString()
                            AppLog.info(keptMessage)
                        } else {
                            val closeMessage = StringBuilder().append("duplicate splash launch ignored: ").append(intent).append(" extras=").append(intent?.extras?.keySet()?.joinToString(",") ?: "none").toString()
                            AppLog.info(closeMessage)
                            finish()
                            return
                        }
                    }
                }
            }
        }
        ActivityHelper.onSplashCreate(this)
        if (TextUtils.equals(intent.action, "android.intent.action.VIEW")) {
            val uri = intent.data
            CoreUtils.debugLog(uri)
            // In partner mode, a VIEW link that names a target screen is only flagged on
            // AppSession as pendingDeepLink, and this activity finishes without a splash.
            if (AppUtils.isPartnerMode(this) && uri != null && (!TextUtils.isEmpty(uri.getQueryParameter("to_where_activity")) || !TextUtils.isEmpty(uri.getQueryParameter("activity_note_pill")) || !TextUtils.isEmpty(uri.getQueryParameter("activity_calendar")))) {
                AppSession.getInstance().pendingDeepLink = true
                finish()
                return
            }
        }
        ActivityStack.setHomeActivity(this.javaClass.name, TabActivityV2::class.java.name)
        // The partner database and preference files are renamed with partner suffixes, but only
        // while the partner migration has not been recorded as done.
        if (AppUtils.isPartnerAccount(this)) {
            if (!AppUtils.isPartnerDbMigrated(this, false)) {
                CommonUtils.renameDatabase(this, "PC.db", "PC_Partner.db")
                CommonUtils.renameDatabase(this, "PC_PILL.db", "PC_PILL_Partner.db")
                CommonUtils.renamePrefs(this, "PC", "PC_partner")
                CommonUtils.renamePrefs(this, "UpdateTime", "UpdateTime_partner")
                CommonUtils.renamePrefs(this, "CompareType", "CompareType_partner")
                CommonUtils.renamePrefs(this, "CacheData", "CacheData_partner")
            }
        }
        AppSession.getInstance().homeCreated = false
        AccountHelper.getInstance()
        if (AccountHelper.isSignedIn(this)) {
            SessionManager.setAccountState(SignedInState.instance)
            SessionManager.setSyncState(SignedInState.instance)
        }
        // The guest state is reset only when no ad cooldown is active.
        if (!AppSession.getInstance().hasAdCooldown) {
            SessionManager.resetGuestState()
            SessionManager.setGuestState(GuestState.instance)
        }
        // The notification helper runs only for launches that are not links.
        if (!TextUtils.equals(intent.action, "android.intent.action.VIEW")) {
            NotificationHelper.onAppLaunch(this)
        }
        // The binding is built by hand. missingViewId follows the view being looked up, so the
        // error names the first one missing. Both loading animations must exist even though the
        // binding keeps only the two images.
        val view = layoutInflater.inflate(R.layout.activity_splash, null, false)
        var missingViewId = R.id.iv_bg_bottom
        val splashBinding: ActivitySplashBinding? = run bind@{
            val ivBgBottom = ViewFinder.find(R.id.iv_bg_bottom, view) as ImageView? ?: return@bind null
            missingViewId = R.id.iv_bg_top
            val ivBgTop = ViewFinder.find(R.id.iv_bg_top, view) as ImageView? ?: return@bind null
            missingViewId = R.id.lav_loading
            ViewFinder.find(R.id.lav_loading, view) as LottieAnimationView? ?: return@bind null
            missingViewId = R.id.lav_loading2
            ViewFinder.find(R.id.lav_loading2, view) as LottieAnimationView? ?: return@bind null
            ActivitySplashBinding(view as RelativeLayout, ivBgBottom, ivBgTop)
        }
        if (splashBinding == null) {
            ErrorHelper.missingView("Missing required view with ID: " + view.resources.getResourceName(missingViewId))
            return
        }
        binding = splashBinding
        ActivityHelper.applyWindowInsets(binding.rootView)
        // The splash root fills a FrameLayout. That container is what ActivityHelper attaches to
        // and what becomes the content view.
        val container = FrameLayout(this)
        container.addView(binding.rootView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        ActivityHelper.attachContainer(container, this)
        setContentView(container)
        // The same navigation bar colour rule is applied again in onResume.
        if (AppSettings.isNewUi(this)) {
            val tabNaviBg = this.resources.getColor(R.color.tab_navi_bg)
            NavigationBarHelper.setColor(this.window, tabNaviBg)
        } else {
            NavigationBarHelper.setColor(this.window, this.resources.getColor(R.color.black))
        }
        CoreUtils.debugLog(this.resources.configuration.fontScale)
        // The system font scale is saved only once per process.
        if (!AppSession.getInstance().fontScaleSaved) {
            AppSession.getInstance().fontScaleSaved = true
            val fontScale = this.resources.configuration.fontScale
            LaunchPrefs.getPrefs(this)?.edit()?.putFloat("phone_font_scale", fontScale)?.apply()
        }
        AppSettings.loadSkin(this, null, SkinLoadCallback(3))
        // All link fields are cleared so nothing from an earlier launch is carried into this one.
        LaunchState.linkSource = ""
        LaunchState.linkSourceState.set(null, "")
        LaunchState.linkTarget = null
        LaunchState.linkName = ""
        LaunchState.linkData = null
        LaunchState.linkUri = null
        LaunchState.linkExtras = null
        LaunchState.linkPayload = null
        LaunchState.linkCallback = null
        val application = this.application
        Thread(AppInitTask(application, 3)).start()
        val partnerPrefs = AppUtils.getPartnerPrefs(this)
        // A "sending" status left over from an earlier run is marked as failed before the partner
        // sync task is launched on the IO scope.
        val syncStatus = partnerPrefs?.getString("partner_upload_sync_status", "") ?: ""
        if ("sending" == syncStatus) {
            AppUtils.setPartnerUploadSyncStatus(this, "failed")
        }
        val syncCallback = PartnerSyncCallback(this, 1)
        AppUtils.launch(RuntimeHelper.createScope(IoDispatcher.instance), null, null, PartnerSyncTask(this, syncCallback, null, 4), 3)
        try {
            // Exceptions from the FCM token request are only printed and do not stop startup.
            FirebaseMessaging.getInstance().token.addOnSuccessListener(FcmTokenSuccessListener(this, 0)).addOnFailureListener(FcmTokenFailureListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The session is reset for a fresh start. There is no pause time yet, this becomes the
        // current activity, and any pending intent and link are cleared.
        BaseApp.appStarted = false
        AdActivity.instance = this
        AppSession.getInstance()
        System.currentTimeMillis()
        AppSession.getInstance().lastPauseTime = -1L
        AppSession.getInstance().currentActivity = this.javaClass.name
        AppSession.getInstance()
        AppSession.getInstance().isInBackground = false
        AppSession.getInstance().isAppStart = true
        AppSession.getInstance().pendingIntent = null
        ActivityHelper.pendingLinkUri = null
        ActivityHelper.pendingLinkTarget = null
        ActivityHelper.pendingLinkExtras = null
        ActivityHelper.pendingLinkHandled = false
        // Devices that are not restricted are treated as focused right away. Restricted devices
        // wait for onWindowFocusChanged.
        if (!isRestrictedOemDevice()) {
            windowFocused = true
            windowFocusState.update(true)
        }
        val notificationFlag = intent.getBooleanExtra("notification", false)
        val toStart = if (intent.extras != null && !notificationFlag) intent.extras?.getString("notification", "false") == "true" else notificationFlag
        // A notification tap after the splash has already been shown in this process goes straight
        // to the next screen. The lock routing in buildLaunchIntent applies only when a password
        // is enabled. finish() does not return from onCreate, so the setup below still runs.
        if (AppSession.getInstance().splashShown && toStart) {
            val splashIntent = buildLaunchIntent(intent, BaseApp.getInstance().isPasswordEnabled(this))
            try {
                this.startActivity(splashIntent)
                this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            } catch (e: NullPointerException) {
                val error = AppRouter.createMainIntent(this)
                error.putExtra("open_app", true)
                error.putExtra("partnerCode", partnerCode)
                this.startActivity(error)
                this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                errorReporter().report(this, e)
            }
            try {
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1 && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                    this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: java.lang.Error) {
                e.printStackTrace()
            }
            finish()
            try {
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1 && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                    this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: java.lang.Error) {
                e.printStackTrace()
            }
        }
        try {
            // Consent handling is skipped only during the guide when consent is not required.
            // Otherwise it is on unless the remote status is "-1", and in that case preferences
            // backed up in the _preferences_pc file are copied into the default file and the
            // backup is cleared.
            val gdprEnabled = if (LaunchPrefs.isInGuide(this) && !DeviceConfig.isConsentRequired()) {
                false
            } else {
                val gdprState = RemoteConfig.getInstance(null).getString("pc_gdpr_status", "1")
                AppLog.debug(gdprState, "GDPRStatus")
                !TextUtils.equals(gdprState, "-1")
            }
            if (gdprEnabled) {
                val sharePre_pc = this.getSharedPreferences(this.packageName + "_preferences_pc", MODE_PRIVATE)
                if (!sharePre_pc.all.isEmpty()) {
                    CommonUtils.copyPrefs(this, this.packageName + "_preferences_pc", this.packageName + "_preferences")
                    sharePre_pc.edit().clear().apply()
                    DebugLogger.getInstance().log(this, "恢复GDPR历史数据")
                }
                AppUtils.applyGdpr(this)
            }
            DebugLogger.getInstance().log(this, "open app")
            AppSession.getInstance()
            AppSession.getInstance()
            EdgeToEdgeHelper.apply(this.window, this)
            // The language is applied before loadSplashConfig. Any exception in this block shows
            // ErrorDialog and is reported instead of stopping startup.
            CoreUtils.applyLanguage(UserPrefs.getLanguage(this), this)
            Thread(SplashBackgroundTask(this, 0)).start()
            loadSplashConfig()
        } catch (e: Exception) {
            e.printStackTrace()
            CoreUtils.debugLog("BaseAdActivity onCreate error:" + e.message)
            ErrorDialog(this).show("splash layout加载")
            errorReporter().report(this, e)
        }
        // The extra request data is a JSON object that includes the reminder video type only in
        // the old UI. A failure stores null.
        var jsonData: String?
        try {
            val obj = JSONObject()
            if (!AppSettings.isNewUi(this)) {
                ReminderVideoHelper.getInstance()
                obj.put("reminder_video_type", ReminderVideoHelper.getVideoType(this))
            }
            jsonData = obj.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            jsonData = null
        }
        val context = applicationContext
        try {
            // The server URL is initialised only when the key is missing, and it is then set to a
            // fixed value regardless.
            if (!DeviceConfig.getUpdatePrefs(context).contains("server_url")) {
                ConfigHelper.initServerUrl(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        DeviceConfig.getUpdatePrefs(context).edit().putString("server_url", "127.0.0.1").apply()
        DeviceConfig.getUpdatePrefs(context).edit().putInt("request_version", 3).apply()
        DeviceConfig.getUpdatePrefs(context).edit().putString("extends_request_data", jsonData).apply()
        // A non-zero stored app_version_code is reset to 0 and forces the update request below.
        // Any failure leaves versionReset false.
        var versionReset = false
        try {
            if (DeviceConfig.getUpdatePrefs(context).getInt("app_version_code", 0) != 0) {
                DeviceConfig.getUpdatePrefs(context).edit().putInt("app_version_code", 0).apply()
                versionReset = true
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            versionReset = false
        }
        try {
            // The update service starts once the interval in days has passed since last_post_time.
            // For example, with the default of 5 days and last_post_time 0, it always starts. It
            // also starts after a version reset.
            val currentTime = System.currentTimeMillis()
            val last = DeviceConfig.getUpdatePrefs(context).getLong("last_post_time", 0L)
            val days = DeviceConfig.getUpdatePrefs(context).getInt("update_interval", 5).toLong()
            if (currentTime - (days * 86400000L + last) > 0L || versionReset) {
                context.startService(UpdateService.createIntent(context))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A build_time of 0 skips the whole block and reaches ErrorHelper.fail.
        if (context.resources.getInteger(R.integer.build_time) != 0) {
            val laterCount = DeviceConfig.getUpdatePrefs(this).getInt("update_later_count", 0)
            // The dialog is considered when the later count is 0 or 6. Counts 1 to 5 step up by
            // one on each launch, so the prompt returns on the sixth launch. A count of 7 or more
            // stays as it is.
            if (laterCount == 0 || laterCount == 6) {
                val updateinfoCode = DeviceConfig.getUpdatePrefs(this).getString("updateinfoCode", "")
                if (updateinfoCode != null) {
                    if (updateinfoCode != "") {
                        try {
                            val ob = JSONObject(updateinfoCode)
                            // On API 30 and above the package check is skipped. The dialog needs
                            // type 1 or 3 and update_ver above the stored update_version. Any
                            // parse error goes to CrashReporter.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || !SystemUtils.isPackageInstalled(this, ob.getString("package"))) {
                                val type = ob.getInt("type")
                                if ((type == 1) || (type == 3)) {
                                    val update_ver = ob.getInt("update_ver")
                                    if (update_ver > DeviceConfig.getUpdatePrefs(this).getInt("update_version", 0)) {
                                        val url_market = ob.optString("url_market")
                                        val info = ob.optString("info")
                                        val title = ob.optString("title")
                                        UpdateDialog.show(this, url_market, title, info, update_ver)
                                    }
                                }
                            }
                        } catch (t: Throwable) {
                            CrashReporter.getInstance().report(t)
                        }
                    }
                }
            } else if (laterCount < 7) {
                DeviceConfig.getUpdatePrefs(this).edit().putInt("update_later_count", laterCount.plus(1)).apply()
            }
            isActive = true
            // The splash ad state is reset to 0 on every launch that gets this far.
            LaunchPrefs.setSplashAdState(0, this)
            if (CommonUtils.shouldTrackCoreEvents(this)) {
                if (AppSettings.isNewUi(this)) {
                    CoreUtils.trackCoreEvent(this, "splash", "core_event")
                }
                val coreEventName = SettingsStore.getCoreEventName(this)
                if (!coreEventName.isEmpty()) {
                    CoreUtils.trackCoreEvent(this, coreEventName, "core_event")
                }
            }
            if (!RuntimeHelper.isSafeMode(this)) {
                Thread(SplashBackgroundTask(this, 1)).start()
            }
            // first_launch is set to 2 only for non-premium users.
            if (!AppUtils.isPremium(this)) {
                LaunchPrefs.getPrefs(this)?.edit()?.putInt("first_launch", 2)?.apply()
            }
            AppSettings.getInstance()
            AppSettings.initIap(this)
            // IAP setup runs once per process, guarded by the static iapInitialized flag.
            if (!AppSettings.iapInitialized) {
                FirebaseAnalytics.getInstance(this).appInstanceId.addOnCompleteListener(AppInstanceIdListener(this, 0))
                AppUtils.launch(AppScope.instance, IoDispatcher.instance, null, IapSetupTask(this, null), 2)
                AppSettings.iapInitialized = true
            } else {
                DebugLogger.Companion.get().log(this, "IapConstants already initialized")
            }
            // The lifetime event is logged at most once per day. The active-day index counts from
            // 0, so index 1 is the second day and index 6 is the seventh.
            val activeDays = CommonUtils.getActiveDayIndex(this) ?: 0
            val installDate = LaunchPrefs.getLifetimeDate(this)
            if (installDate != DateHelper.today()) {
                EventLogger.getInstance()
                EventLogger.logEvent(this, "lifetime", "" + CommonUtils.getLifetimeDays(this), "")
                LaunchPrefs.setLifetimeDate(this, DateHelper.today())
            }
            if (activeDays == 1) {
                CommonHelper.trackEvent(null, "day2active")
                CommonHelper.trackDailyEvent("day2active")
            } else if (activeDays == 6) {
                CommonHelper.trackEvent(null, "day7active")
                CommonHelper.trackDailyEvent("day7active")
            }
            AccountHelper.getInstance()
            val isFirstLaunch = TokenVerifyCallback(1)
            // A debug pref can force a sign-out, and the callback then receives true. Otherwise
            // the Firebase ID token is requested, and a forced refresh happens when more than an
            // hour has passed since the last stored timestamp, measured as an absolute difference.
            // Without a Firebase account, or on any exception, the callback receives false.
            val shouldSignOutDebug: Boolean = if (BaseApp.isDebug) {
                SettingsStore.getPrefs(this)?.getBoolean("mock_sign_out", false) ?: false
            } else {
                false
            }
            if (shouldSignOutDebug && AccountHelper.isSignedIn(this)) {
                SettingsStore.setSignedOut(this, true)
                isFirstLaunch.invoke(true)
            } else {
                runCatching {
                    if (AccountHelper.hasFirebaseAccount(this)) {
                        val hours = Math.abs((SettingsStore.getPrefs(this)?.getLong("firebase_token_timestamp", 0L) ?: 0L) - System.currentTimeMillis())
                        val forceRefresh = hours > 3600000L
                        val currentTime = System.currentTimeMillis()
                        // The timestamp is stored before the token request, so the next launch
                        // measures from this attempt even if the request fails.
                        SettingsStore.getPrefs(this)?.edit()?.putLong("firebase_token_timestamp", currentTime)?.apply()
                        val currentUser = FirebaseAuth.getInstance().currentUser
                        if (currentUser != null) {
                            val tokenTask = currentUser.getIdToken(forceRefresh)
                            if (tokenTask != null) {
                                tokenTask.addOnCompleteListener(TokenCompleteListener(this, isFirstLaunch))
                            }
                        }
                    } else {
                        isFirstLaunch.invoke(false)
                    }
                }.exceptionOrNull()?.let { error ->
                    isFirstLaunch.invoke(false)
                    AppLog.error("verifyUserToken:$error")
                }
            }
            // Reaching this point means build_time was set, so the method returns before the
            // failure call below.
            InstallReferrerHelper.start(this)
            return
        }
        ErrorHelper.fail("Please set build_time in app build.gradle.")
    }

    override fun onDestroy() {
        // The flag is set before super so any call that arrives during teardown already sees it.
        destroyed = true
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // On restricted devices a pause marks the window as unfocused, blocks further ad-flow
        // entry, and cancels the timed message 0. After that, only onResume's deferred retry can
        // restart entry.
        if (isRestrictedOemDevice()) {
            windowFocused = false
            windowFocusState.update(false)
            enteringApp = true
            isActive = false
            focusHandler.removeMessages(0)
            DebugLogger.getInstance().log(this, "onPause:START_APP")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        DebugLogger.getInstance().log(this, "onRequestPermissionsResult requestCode = " + requestCode + " permissions = " + permissions + " grantResults = " + grantResults)
        // Only request 10001 below API 29 with a helper present is handled, based on the current
        // state of the storage write permission.
        if (requestCode == 10001 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && this.permissionHelper != null) {
            PermissionUtils.getInstance()
            val granted = PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
            val helper = this.permissionHelper
            if (granted) {
                helper?.onGranted()
            } else {
                StoragePermissionHandler.onDenied()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        if (AppSettings.isNewUi(this)) {
            val tabNaviBg = this.resources.getColor(R.color.tab_navi_bg)
            NavigationBarHelper.setColor(this.window, tabNaviBg)
        } else {
            NavigationBarHelper.setColor(this.window, this.resources.getColor(R.color.black))
        }
        ActivityHelper.onSplashResume(this)
        // Retries a deferred enterApp 500 ms after the activity is visible again, and only once,
        // because needsResume is cleared here.
        if (needsResume && !destroyed) {
            needsResume = false
            focusHandler.sendEmptyMessageDelayed(0, 500L)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // On restricted devices the focus state follows the real value. A gain starts a new
        // FocusTimer (2500 ms for one listed manufacturer, 1000 ms for the others) and a loss
        // cancels it. Other devices always report focus regardless of hasFocus.
        if (isRestrictedOemDevice()) {
            focusHandler.removeMessages(55)
            DebugLogger.getInstance().log(this, "onWindowFocusChanged:START_APP_NEW")
            super.onWindowFocusChanged(hasFocus)
            windowFocused = hasFocus
            windowFocusState.update(hasFocus)
            if (hasFocus) {
                if (Build.MANUFACTURER.equals("vivo", ignoreCase = true)) {
                    focusTimer = FocusTimer(this, 2500L)
                } else {
                    focusTimer = FocusTimer(this, 1000L)
                }
                focusTimer?.start()
            } else {
                focusTimer?.cancel()
            }
        } else {
            windowFocused = true
            windowFocusState.update(true)
        }
    }

    companion object {

        /**
         * Set in onCreate. It is not cleared in onDestroy.
         */
        @JvmField
        var instance: AdActivity? = null

        @JvmStatic
        fun hasNotificationExtras(intent: Intent): Boolean {
            val bundle = intent.extras ?: return false
            return bundle.keySet().any { key -> key != null && !key.contains(".") }
        }

        @JvmStatic
        fun isRestrictedOemDevice(): Boolean {
            val version = Build.VERSION.SDK_INT
            val restrictedVersion = version in Build.VERSION_CODES.R..Build.VERSION_CODES.S_V2
            return restrictedVersion && (Build.MANUFACTURER.equals("oppo", ignoreCase = true) || Build.MANUFACTURER.equals("vivo", ignoreCase = true) || Build.MANUFACTURER.equals("realme", ignoreCase = true) || Build.MANUFACTURER.equals("oneplus", ignoreCase = true) || Build.MANUFACTURER.equals("meizu", ignoreCase = true))
        }
    }

}
