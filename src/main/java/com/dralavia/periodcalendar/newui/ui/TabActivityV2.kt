/*
 * The app's main tabbed home screen. On each creation it reads the saved bundle and the launch
 * intent, records where the launch came from, handles a pending partner invite code, starts
 * background startup and sync tasks, and logs daily-active and partner analytics. It then routes
 * control down one of three paths: checkFirstEntry for users with no data,
 * handleNotificationIntent for notification launches, or showStartupDialogs, which picks at most
 * one startup dialog. The reminder-permission flow runs through requestReminderPermission,
 * onRequestPermissionsResult and handleActivityResult, and each of these ends in showNextScreen.
 * State shared with the rest of the app lives in AppRuntime.holder.getState(), and the
 * ObservableValue fields publish which dialog was chosen.
 */
package com.dralavia.periodcalendar.newui.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.base.BaseApp
import com.dralavia.periodcalendar.constants.Goal
import com.dralavia.periodcalendar.newui.ui.calendar.PeriodEditActivity
import com.dralavia.periodcalendar.newui.ui.entry.EntryActivity
import com.dralavia.periodcalendar.newui.ui.newpartner.PartnerActivity
import com.dralavia.periodcalendar.newui.ui.selfcare.soundscapes.SoundscapesActivity
import com.dralavia.periodcalendar.sync.dropbox.DropboxActivity as DropboxTransferActivity
import com.dralavia.periodcalendar.ui.newuser.NewUserActivity
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.abs
import unnamed.AccountDialogs
import unnamed.AccountHelper
import unnamed.ActivityStack
import unnamed.Analytics
import unnamed.AppContextHolder
import unnamed.AppDispatchers
import unnamed.AppFeatures
import unnamed.AppHelper
import unnamed.AppLog
import unnamed.AppRuntime
import unnamed.AppSession
import unnamed.AppStatus
import unnamed.AutoRestoreTask
import unnamed.BackupCallback
import unnamed.BackupConditions
import unnamed.BaseActivity2
import unnamed.ComponentHolder
import unnamed.ComposableContent
import unnamed.ComposeSetup
import unnamed.ConsentPrefs
import unnamed.CrashLog
import unnamed.CrashReporter
import unnamed.DailyLogListener
import unnamed.DataRepository
import unnamed.DateUtil
import unnamed.DefaultAction
import unnamed.DialogFactory
import unnamed.DialogTracker
import unnamed.DropboxChecker
import unnamed.DropboxHelper
import unnamed.DropboxTransferCallback
import unnamed.EmptyGdprCallback
import unnamed.EventParam
import unnamed.FeatureAction
import unnamed.GdprCallback
import unnamed.GdprLog
import unnamed.KeepAliveAction
import unnamed.KeepAliveHelper
import unnamed.LegacyHelper
import unnamed.Lifecycles
import unnamed.ListenerRegistry
import unnamed.LoadingDialog
import unnamed.LogHolder
import unnamed.LogUtil
import unnamed.MainThread
import unnamed.MergeAction
import unnamed.MergeHelper
import unnamed.MergeLog
import unnamed.NewUiNavigator
import unnamed.NewUserGdprCallback
import unnamed.NewUserPushTask
import unnamed.NpsReportTask
import unnamed.ObservableValue
import unnamed.PartnerAction
import unnamed.PartnerConfig
import unnamed.PartnerFlags
import unnamed.PartnerNav
import unnamed.PartnerPages
import unnamed.PartnerSyncTask
import unnamed.PartnerUi
import unnamed.PeriodCalculator
import unnamed.PushTracker
import unnamed.RateDialog
import unnamed.RateDialogCallback
import unnamed.RateResultCallback
import unnamed.RegionCheckTask
import unnamed.ReloginCallback
import unnamed.ReminderReporter
import unnamed.ReminderTracker
import unnamed.SettingsNav
import unnamed.SettingsStore
import unnamed.StartupAction
import unnamed.StartupTask
import unnamed.SwitchUserTask
import unnamed.SyncLogger
import unnamed.SyncPermissions
import unnamed.SyncServices
import unnamed.SyncTask
import unnamed.SystemHelper
import unnamed.TabContent
import unnamed.TabEvents
import unnamed.Tracker
import unnamed.UpgradeAction
import unnamed.UpgradeHelper
import unnamed.UserInfo
import unnamed.UserPrefs
import unnamed.UserSetup
import unnamed.ViewClickBinder

/**
 * Registers itself as the main activity in shared state near the end of onCreate, and clears that
 * reference in onDestroy only while it still points at this instance.
 */
class TabActivityV2 : BaseActivity2() {

    companion object {
        /**
         * Default for the notification_type extra. A value of 0 matches no branch in
         * handleNotificationIntent, so it falls to the else branch, record stays empty and no
         * notification_ctr click is logged.
         */
        const val FLAG_NONE = 0x0000
    }

    /**
     * User store used by checkFirstEntry to list the existing users before choosing between
     * auto-restore, the new-user page and the startup dialogs.
     */
    val store = DataRepository.userStore

    val mainState = ObservableValue()

    /**
     * Set from showStartupDialogs: true only when the pet dialog was actually shown there. The
     * theme dialog is considered only while this stays false.
     */
    val petDialogShown = ObservableValue(false)
    /**
     * Set to the result of AppHelper.showThemeDialog, or to true in the branch that skips the pet
     * checks. Together with petDialogShown it decides whether the shared dialog-showing flag is
     * raised.
     */
    val themeDialogShown = ObservableValue(false)
    /**
     * Set to true by handleActivityResult for request 9, at most once, guarded by the
     * show_daily_dialog setting.
     */
    val dailyLogShown = ObservableValue(false)
    /**
     * Set to true when showStartupDialogs picks FeatureAction.
     */
    val backupDialogShown = ObservableValue(false)
    /**
     * Set to true when showStartupDialogs picks KeepAliveAction.
     */
    val partnerDialogShown = ObservableValue(false)

    val pendingState = ObservableValue()

    /**
     * Posted false at the start of onCreate, then posted the final showAutoBackupDialog value by
     * the default branch of showStartupDialogs.
     */
    val backupResult = ObservableValue()

    /**
     * Invite code, filled only on a fresh creation: from the partnerCode extra, or else from the
     * pending code in shared state. It stays empty after recreation, so an invite is processed at
     * most once, and it is passed on to NewUserActivity.start.
     */
    var partnerCode = ""

    /**
     * Assigned by the notification type 16 branch: true when the health prompt feature is enabled
     * or the user has a health reminder or health record.
     */
    var needsSetup = false
    /**
     * True when the activity is recreated from a saved bundle. It suppresses the partner-mode GDPR
     * prompt in onCreate and the whole startup dialog chain in showStartupDialogs.
     */
    var savedStateRestored = false
    /**
     * True after recreation or when the intent carries is_restart. It switches onCreate to its
     * restarted routing and makes openNewUserPage return early when an animated guide is
     * requested.
     */
    var restarted = false
    /**
     * Set once a notification intent has been handled and saved in the bundle, so a recreated
     * activity with the same intent does not handle it again.
     */
    var notificationConsumed = false
    /**
     * Copy of the showRate extra, read in handleNotificationIntent and onNewIntent and passed to
     * DialogTracker.handleRateEntry.
     */
    var showRate = false

    /**
     * True only for a creation without a saved bundle. openNewUserPage uses it with ActivityStack
     * to avoid stacking a second NewUserActivity.
     */
    var freshLaunch = true

    /**
     * Non-cancelable dialog shown while auto-restore runs in checkFirstEntry. showStartupDialogs
     * dismisses it first.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Guards DialogTracker.handleRateEntry so showStartupDialogs runs it once per activity. It is
     * saved across recreation.
     */
    var rateEntryHandled = false

    /**
     * Set when checkFirstEntry starts an auto-restore. onCreate skips its whole routing block
     * while this is true.
     */
    var restoring: Boolean = false

    /**
     * Reset to false at the start of the default startup branch, then read after the backup
     * decision to choose between scheduling the rate dialog, showing it now, or moving on to the
     * pet and theme dialogs.
     */
    var rateDialogPending = false

    /**
     * Non-null only outside partner mode. The same instance added to ListenerRegistry in onCreate
     * must be removed in onDestroy, because removal is done by identity on the shared list.
     */
    var dailyLogListener: DailyLogListener? = null

    /**
     * Runs the base handling first, then forwards every result to handleActivityResult, where all
     * request codes are dispatched.
     */
    @Deprecated("Deprecated in Java")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored so that a recreated activity does not repeat the rate-entry handling that
        // showStartupDialogs and onNewIntent perform.
        rateEntryHandled = savedInstanceState?.getBoolean("key_rate_entry_handled", false) ?: false

        // Starts with the shared dialog-showing flag cleared. The startup branches below set it to
        // true again only when they actually show something.
        AppRuntime.holder.getState().setDialogShowing(false)

        if (UserInfo.shouldDisableHardwareAcceleration()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }

        // Gives observers an initial false before showStartupDialogs decides about the auto-backup
        // dialog.
        backupResult.postValue(false)

        // The invite code is taken only on a fresh creation. After recreation partnerCode keeps
        // its empty initial value, so the invite block below is skipped.
        if (savedInstanceState == null) {
            partnerCode = intent.getStringExtra("partnerCode") ?: ""
            if (partnerCode.isEmpty()) {
                partnerCode = AppRuntime.holder.getState().pendingPartnerCode
            }
            savedStateRestored = false
        } else {
            savedStateRestored = true
        }

        // The partner loading key is written by the persistable onSaveInstanceState overload. When
        // it was set and the app is still in partner mode, the partner screen is opened again.
        if (savedInstanceState?.getBoolean("key_partner_loading", false) == true && isPartnerMode) {
            PartnerNav.openPartner(0, 30, this, null)
        }

        // Launch source priority is push notification, then widget, then an unhandled watch deep
        // link (empty source), and otherwise "app" only when no source is set yet. For example, an
        // intent with both notification and from_widget records "push", and a later creation with
        // a plain intent keeps that earlier value.
        if (intent.getBooleanExtra("notification", false)) {
            AppRuntime.holder.getState().launchSource = "push"
        } else if (intent.getBooleanExtra("from_widget", false)) {
            AppRuntime.holder.getState().launchSource = "widget"
        } else if (!AppRuntime.holder.getState().watchEntryHandled && !intent.getStringExtra(
                "to_where_activity"
            ).isNullOrEmpty()
        ) {
            AppRuntime.holder.getState().launchSource = ""
        } else if (AppRuntime.holder.getState().launchSource == null) {
            AppRuntime.holder.getState().launchSource = "app"
        }

        // Invite handling: if an invite dialog or partner prompt is already active, any showing
        // dialog is replaced by a message dialog. Otherwise, for a non-guest user whose password
        // is verified, PartnerActivity opens at the invitee step with the code. The pending code
        // in shared state is cleared on every path, so an invite that meets neither condition is
        // not retried here.
        if (partnerCode.isNotEmpty()) {
            val tmpPartnerCode: String = partnerCode
            if (hasInviteDialog || showPartnerPrompt) {
                if (dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
                // The new dialog is kept in dialog so the next invite can dismiss it first, and so
                // the PartnerAction startup branch can see that a dialog is showing.
                dialog = DialogFactory.showMessage(
                    this,
                    getString(R.string.partner_invite_busy_title),
                    getString(R.string.partner_invite_busy_message),
                    "",
                    getString(R.string.ok),
                    null,
                    null,
                    0,
                    480
                )
            } else if (!AppHelper.isGuestMode(this) && AppSession.isPasswordVerified(this)) {
                val intent = Intent(this, PartnerActivity::class.java)
                intent.putExtra("a2_invitee_step", true)
                intent.putExtra("intent_invite_code", tmpPartnerCode)
                startActivity(intent)
                PartnerFlags.partnerEntrySource = "link"
            }
            AppRuntime.holder.getState().pendingPartnerCode = ""
        }

        // Applies per-user setup for the uid stored in UserPrefs before any routing below reads
        // user data.
        UserSetup.apply(UserPrefs.getUid(this), this)

        AppRuntime.holder.getState().pendingLaunch = false
        // freshLaunch, notificationConsumed and restarted all come from the saved bundle, and the
        // routing below depends on them. A recreated activity is always treated as restarted.
        freshLaunch = savedInstanceState == null
        notificationConsumed = savedInstanceState?.getBoolean("key_notification_consumed", false)
            ?: false
        if (savedInstanceState != null) {
            restarted = true
        }

        UserPrefs.getUid(this)

        // A fresh creation can still count as restarted when the starting intent sets is_restart.
        // Such a launch skips the first-run branch and the animated new-user guide.
        if (!restarted) {
            restarted = intent.getBooleanExtra("is_restart", false)
        }

        // Sends the stopPlayService_pc broadcast and cancels any task held in shared state before
        // new work starts.
        sendBroadcast(Intent("stopPlayService_pc"))
        AppRuntime.holder.getState().pendingTask?.cancel()

        // Finishes the splash activity through its weak reference. A cleared reference passes
        // null.
        ComponentHolder.finishActivity(
            AppRuntime.holder.getState().splashActivityRef?.get()
        )

        val appContext: Context = getApplicationContext()

        // StartupTask runs on the io dispatcher in this activity's scope and gets the application
        // context, not the activity.
        AppHelper.launch(
            Lifecycles.getScope(this), AppDispatchers.io,
            null, StartupTask(23, null, appContext),
            2
        )

        val scope = Lifecycles.getScope(this)
        val context: Context = appContext.getApplicationContext()
        // SyncTask is posted to the main thread only while the scope is still active, so nothing
        // is queued for a scope that has already ended.
        if (SystemHelper.isScopeActive(scope)) {
            MainThread.post(
                SyncTask(
                    scope,
                    0,
                    context
                )
            )
        }

        // Daily theme and pet usage events are skipped while the partner prompt is showing.
        if (!showPartnerPrompt) {
            Tracker.analytics.ensureInit()
            Tracker.logEvent(
                this, "setting_theme_pet",
                "dailyactive_theme_" + AppSession.getThemeName(AppSession.getTheme(this)), ""
            )
            Tracker.analytics.ensureInit()
            Tracker.logEvent(
                this, "setting_theme_pet",
                "dailyactive_pet_" + UserPrefs.getPetId(this), ""
            )
        }

        // Routing. A fresh start goes to checkFirstEntry when a non-partner user has no periods
        // and entry state -1, and to handleNotificationIntent otherwise, which covers
        // notifications, normal startup and watch links. A restarted activity goes to
        // handleNotificationIntent only for an unconsumed notification with data or in partner
        // mode. Otherwise, outside partner mode, it picks first entry or startup dialogs and
        // handles the watch link here. A restarted partner-mode launch without a notification
        // routes nowhere.
        if (!restoring) {
            if (!restarted) {
                if (!isPartnerMode && DataRepository.getPeriods(this).isEmpty() && UserPrefs.getEntryState(this) == -1) {
                    checkFirstEntry()
                } else {
                    handleNotificationIntent()
                }
            } else if (intent.getBooleanExtra("notification", false) &&
                !notificationConsumed &&
                (isPartnerMode || DataRepository.getPeriods(this).isNotEmpty())
            ) {
                handleNotificationIntent()
            } else if (!isPartnerMode) {
                if (DataRepository.getPeriods(this).isEmpty()) {
                    checkFirstEntry()
                } else {
                    showStartupDialogs()
                }
                // Watch deep link. activity_note_pill opens today's entry screen, and
                // activity_calendar opens PeriodEditActivity with request code 0, whose result may
                // trigger the pending reminder request in handleActivityResult. Only the calendar
                // branch sets watchEntryHandled.
                val where: String? = intent.getStringExtra("to_where_activity")
                if (!AppRuntime.holder.getState().watchEntryHandled && !TextUtils.isEmpty(where)) {

                    if (where == "activity_note_pill") {
                        Analytics.entrySource = "watch"
                        Analytics.entryPosition = "watch"

                        val nowDay = PeriodCalculator.toDay(System.currentTimeMillis())
                        EntryActivity.startForPill(this, -1, 0, nowDay)

                    } else if (where == "activity_calendar") {
                        AppRuntime.holder.getState().watchEntryHandled = true
                        Log.e("MainActivity_new", "open PeriodStartCa")
                        val intent = Intent(this, PeriodEditActivity::class.java)
                        intent.putExtra("entry_position", "watch")
                        startActivityForResult(intent, 0)
                    }
                }

            }
        }

        // Partner usage by days since binding. The bind time is multiplied by 1000, so it is held
        // in seconds, and dayNum counts the bind day as day 1. For example, a bind 9 days ago
        // gives daysBetween 9, dayNum 10 and bucket "8-14". When dayNum falls below 1 the usage
        // event still logs, but the bucket is null and the bindday events are skipped.
        if (AppHelper.isPartnerB(this) || AppHelper.isPartnerA(this)) {
            val bindTime = AppHelper.getPartnerBindTime(this)
            if (bindTime != 0L) {
                val nowTime = System.currentTimeMillis()
                val nowDay = DateUtil.daysBetween(bindTime * 1000, nowTime)
                val dayNum = nowDay + 1

                Tracker.analytics.ensureInit()
                Tracker.logEvent(
                    this,
                    "partnermode_activeuser",
                    "partner_use-$dayNum", ""
                )

                val partnerBindDays = when (dayNum) {
                    in 1..3 -> {
                        "1-3"
                    }

                    in 4..7 -> {
                        "4-7"
                    }

                    in 8..14 -> {
                        "8-14"
                    }

                    in 15..30 -> {
                        "15-30"
                    }

                    in 31..Int.MAX_VALUE -> {
                        "over30"
                    }

                    else -> {
                        null
                    }
                }

                if (partnerBindDays != null) {
                    UserInfo.getPartnerGoal(this)?.let { partnerGoal ->

                        val langs = if (DataRepository.isEnglish(this)) {
                            arrayOf("en", "all")
                        } else {
                            arrayOf("all")
                        }

                        for (lang in langs) {
                            // A same-app pair logs "aa" variants and any other pair logs "ab".
                            // Each language logs four events: goal and all-goal, each paired with
                            // "all" and the pairing type. For goal G, bucket 4-7 and an English
                            // same-app pair, the "en" pass logs G_all_4-7_en, G_aa_4-7_en,
                            // all_all_4-7_en and all_aa_4-7_en, and the "all" pass repeats them
                            // with _all.
                            if (AppHelper.isSameAppPair(this, false)) {
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this,
                                    "partnermode_bindday_new",
                                    "${partnerGoal}_all_${partnerBindDays}_$lang", ""
                                )
                                Tracker.logEvent(
                                    this,
                                    "partnermode_bindday_new",
                                    "${partnerGoal}_aa_${partnerBindDays}_$lang", ""
                                )
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this,
                                    "partnermode_bindday_new",
                                    "all_all_${partnerBindDays}_$lang", ""
                                )
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this,
                                    "partnermode_bindday_new",
                                    "all_aa_${partnerBindDays}_$lang", ""
                                )
                            } else {
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this,
                                    "partnermode_bindday_new",
                                    "${partnerGoal}_all_${partnerBindDays}_$lang", ""
                                )
                                Tracker.logEvent(
                                    this,
                                    "partnermode_bindday_new",
                                    "${partnerGoal}_ab_${partnerBindDays}_$lang", ""
                                )
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this,
                                    "partnermode_bindday_new",
                                    "all_all_${partnerBindDays}_$lang", ""
                                )
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this,
                                    "partnermode_bindday_new",
                                    "all_ab_${partnerBindDays}_$lang", ""
                                )
                            }
                        }
                    }
                }
            }
        }

        // In partner mode the window background switches to the dark partner color. On a fresh
        // creation the GDPR dialog is requested when GDPR is pending and the user either has no
        // consent or is in the EEA. This path uses EmptyGdprCallback instead of the GdprCallback
        // used by showStartupDialogs.
        if (isPartnerMode) {
            window.setBackgroundDrawableResource(R.color.partner_bg_dark)

            if (!savedStateRestored) {
                GdprLog.holder
                    .getLogger()
                    .log(
                        this,
                        "gdpr try to show tab in partner"
                    )

                if (AppHelper.gdprPending && (!ConsentPrefs.hasGdprConsent(this) || AppFeatures.isEeaUser())) {
                    AppHelper.gdprCallback = EmptyGdprCallback(0)
                    AppHelper.showGdprDialog(this, "home")
                }
            }
        }

        // The tab UI is built from TabContent and installed as Compose content. The dialog
        // ObservableValue fields are this activity's channel to that content.
        val isDark = TabContent(this, 0)

        ComposeSetup.setContent(
            this,
            ComposableContent(isDark, -156577505, true)
        )

        // Held through a WeakReference so the shared state does not keep a destroyed activity
        // reachable. onDestroy clears it only while it still points here.
        AppRuntime.holder.getState().mainActivityRef = WeakReference<Activity?>(this)

        // Any throwable from FirebaseAuth is logged and treated as no signed-in user, so the
        // sign-in analytics below are skipped instead of startup failing.
        val firebaseUser: FirebaseUser? = try {
            FirebaseAuth.getInstance().currentUser
        } catch (e: Throwable) {
            LogUtil.logError("getCurrentUserSafe: ", e.message, null)
            null
        }
        if (firebaseUser != null) {
            Tracker.analytics.ensureInit()
            Tracker.logEvent(this, "backup_restore", "dailyactive", "")
            //记录是否登录
            if (DataRepository.isEnglish(this)) {
                Tracker.analytics.ensureInit()
                Tracker.logEvent(this, "setting_backup", "signindau_en", "")
            }
            Tracker.analytics.ensureInit()
            Tracker.logEvent(this, "setting_backup", "signindau_all", "")
        }
        // Outside partner mode, a DailyLogListener is appended to the shared listener list.
        // onDestroy removes the same instance.
        if (!isPartnerMode) {
            dailyLogListener = DailyLogListener(this, 11)
            (ListenerRegistry
                .instance
                .get()
                .listeners as ArrayList<Any?>).add(dailyLogListener!!)
        }

        // Daily-active role event: partner A is checked first, so a user for whom both helpers
        // return true is logged as "partner_usea".
        if (AppHelper.isPartnerA(this)) {
            Tracker.analytics.ensureInit()
            Tracker.logEvent(this, "partnermode_activeuser", "partner_usea", "")
        } else if (AppHelper.isPartnerB(this)) {
            Tracker.analytics.ensureInit()
            Tracker.logEvent(this, "partnermode_activeuser", "partner_useb", "")
        }

        // Notification switch stats. The list always holds "permission" and "quiz". "cycle" and
        // "daily" are added for non-A roles whose relevant switch version is above 0, with the B
        // version used when useBSwitch holds. Each value is forced to "off" when system
        // notifications are blocked or it is null. One event is logged per day key and switch, so
        // two day keys and four switches give eight events.
        if (PartnerNav.isPartnerEnabled(this) && !PartnerFlags.partnerStatsDisabled) {
            KeepAliveHelper.getGoalKeys(this)?.let { daysBeforePeriod ->

                val includePregnancy = KeepAliveHelper.getRoleKey(this)
                val systemPermissionClose = SystemHelper.isNotificationBlocked(this)

                val switches = mutableListOf<Pair<String, String>>()
                val systemPermission = if (!systemPermissionClose) "on" else "off"
                switches.add("permission" to systemPermission)

                val groupA = AppHelper.getPartnerRole(this) == "A"
                val useBSwitch = PartnerConfig.useBSwitch(this)
                val pcPartnerASwitchVersion = AppHelper.getPartnerPrefs(this)
                    ?.getInt("pc_partner_a_switch_version", 0)
                    ?: 0
                val pcPartnerBSwitchVersion = AppHelper.getPartnerPrefs(this)
                    ?.getInt("pc_partner_b_switch_version", 0)
                    ?: 0
                if (!groupA && (if (useBSwitch) pcPartnerBSwitchVersion else pcPartnerASwitchVersion) > 0) {
                    val cycleSwitch = AppHelper.getCycleSwitch(this).let {
                        if (systemPermissionClose || it == null) "off" else it
                    }
                    switches.add("cycle" to cycleSwitch)
                    val dailySwitch = AppHelper.getDailySwitch(this).let {
                        if (systemPermissionClose || it == null) "off" else it
                    }
                    switches.add("daily" to dailySwitch)
                }
                val quizSwitch = AppHelper.getQuizSwitch(this).let {
                    if (systemPermissionClose || it == null) "off" else it
                }
                switches.add("quiz" to quizSwitch)

                daysBeforePeriod.forEach { day ->
                    switches.forEach { (goal, value) ->
                        Tracker.analytics.ensureInit()
                        Tracker.logEvent(
                            this,
                            "partner_notification_permission",
                            "${day}_${includePregnancy}_$goal" + "_$value", ""
                        )
                    }
                }
            }

            // The stored partner goal is lowercased with Locale.ROOT and matched against the Goal
            // keys. Any other value, or null, gives no goal, and the useramount events are
            // skipped.
            val partnerGoal = UserInfo.getPartnerGoal(this)?.lowercase(Locale.ROOT)
            val goal: Goal? = when (partnerGoal) {
                Goal.All.key -> Goal.All
                Goal.Period.key -> Goal.Period
                Goal.Ttc.key -> Goal.Ttc
                Goal.Pregnancy.key -> Goal.Pregnancy
                else -> null
            }

            if (goal != null) {
                val includePregnancy = goal.key
                // Role relabeling for the event: "A" becomes "A1", and "B" becomes "A2" when
                // isPartnerA2 holds, otherwise it stays "B". Any other role string is used as is,
                // after lowercasing below.
                var partnerRole = AppHelper.getPartnerRole(this)
                if (partnerRole == "A") {
                    partnerRole = "A1"
                } else if (partnerRole == "B") {
                    partnerRole = if (AppHelper.isPartnerA2(this, false)) "A2" else "B"
                }

                // Four useramount events cross goal and role with their "all" totals. For goal G
                // and role B this logs G_dau_b, all_dau_b, G_dau_all and all_dau_all.
                Tracker.analytics.ensureInit()
                Tracker.logEvent(
                    this,
                    "partnermode_useramount",
                    "${includePregnancy}_dau_${partnerRole.lowercase(Locale.ROOT)}", ""
                )
                Tracker.analytics.ensureInit()
                Tracker.logEvent(
                    this,
                    "partnermode_useramount",
                    "all_dau_${partnerRole.lowercase(Locale.ROOT)}", ""
                )
                Tracker.analytics.ensureInit()
                Tracker.logEvent(
                    this,
                    "partnermode_useramount",
                    "${includePregnancy}_dau_all", ""
                )
                Tracker.analytics.ensureInit()
                Tracker.logEvent(
                    this,
                    "partnermode_useramount",
                    "all_dau_all", ""
                )
            }
        }

        // Sync permission stats. The role label is "a2" when isPartnerA2 holds or the stored role
        // is "A2", "a1" for partner A, and null otherwise, in which case nothing is logged. Each
        // permission in the A or B list logs on or off with the goal key, the role label and the
        // permission name.
        if (PartnerNav.isPartnerEnabled(this) && !PartnerFlags.partnerStatsDisabled) {
            val isA2 = AppHelper.isPartnerA2(this, false)
            var role: String? = "a2"
            if (!isA2 && AppHelper.getPartnerRole(this) != "A2") {
                role = if (AppHelper.isPartnerA(this)) "a1" else null
            }
            if (role != null) {
                val roleEvent = SyncPermissions.getGoalKey(this)
                if (roleEvent != null) {
                    (if (PartnerNav.isRoleA(this)) SyncPermissions.roleAPermissions else SyncPermissions.roleBPermissions)
                        .forEach { partnerAppActive ->
                            SyncLogger.log(
                                "partner_sync_permission",
                                if (KeepAliveHelper.isPermissionOn(partnerAppActive, this)) "on" else "off",
                                EventParam(
                                    6,
                                    roleEvent, false
                                ),
                                EventParam(4, role, false), EventParam(
                                    4,
                                    KeepAliveHelper.getPermissionName(partnerAppActive),
                                    false
                                )
                            )
                        }
                }
            }
        }

        // Partner data sync on the io dispatcher for every non-guest user.
        // requestReminderPermission launches the same task again.
        if (!AppHelper.isGuestMode(this)) {
            AppHelper.launch(
                Lifecycles.getScope(this), AppDispatchers.io,
                null, PartnerSyncTask(this, null, 6),
                2
            )
        }

        // The go_partner extra opens the partner home on top of the tab screen.
        if (intent.getBooleanExtra("go_partner", false)) {
            PartnerPages.openPartnerHome(this, "homepage")
        }

        if (DataRepository.isEnglish(this)) {
            Tracker.analytics.ensureInit()
            Tracker.logEvent(this, "homepage_tab", "show_newui_en", "")
        }
        Tracker.analytics.ensureInit()
        Tracker.logEvent(this, "homepage_tab", "show_newui_all", "")

        // Opens settings only on a fresh creation that came from a theme change which asked for
        // it, so recreation does not reopen settings.
        if (savedInstanceState == null && intent.getBooleanExtra("from_theme_change", false)
            && intent.getBooleanExtra("need_go_setting", false)) {
            SettingsNav.open(
                this, 8
            )
        }

        // Set at the very end. showStartupDialogs, which may run earlier in this method, shows its
        // dialog chain only when this shared flag is already true, and daily-log results (request
        // 9) also require it.
        AppRuntime.holder.getState().tabCreated = true
    }

    /**
     * Cleans up shared state that this activity populated: the partner release dialog, the main
     * activity reference and the daily-log listener.
     */
    public override fun onDestroy() {
        super.onDestroy()

        try {
            // Dismissing can throw if the dialog's window is already gone. The error is logged at
            // INFO and the fields are reset regardless.
            PartnerPages.releaseDialog?.dismiss()
        } catch (e: Exception) {
            AppLog.logTag(
                Log.INFO, "release dialog dismiss error: "
                        + e.message, "partner_log"
            )
        }

        PartnerPages.releaseDialog = null
        PartnerPages.releaseDialogShowing = false

        // Cleared only when the reference still points at this instance, so a newer TabActivityV2
        // that registered itself before this one was destroyed keeps its entry.
        if (this == AppRuntime.holder.getState().getMainActivity()) {
            AppRuntime.holder.getState().mainActivityRef = null
        }

        if (dailyLogListener != null) {
            (ListenerRegistry
                .instance
                .get()
                .listeners as ArrayList<Any?>).remove(dailyLogListener!!)
        }
    }

    /**
     * The back key marks the app as not in the foreground in both the BaseApp flag and the shared
     * state before the default handling, which may close the activity.
     */
    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseApp.isForeground = false
            AppRuntime.holder.getState().inForeground = false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Handles a new intent for an activity that is already running, and applies its showRate and
     * today-tab extras.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showRate = intent.getBooleanExtra("showRate", false)
        rateEntryHandled = false
        rateEntryHandled = true
        // Unlike showStartupDialogs, the rate entry here runs on every new intent, using the
        // freshly read showRate.
        DialogTracker.handleRateEntry(this, showRate)
        // Replaces the stored intent so later getIntent readers, such as handleNotificationIntent
        // and showStartupDialogs, see the new extras.
        setIntent(intent)
        // Posts a today-tab update with the current time only when extra_go_today_tab is set and
        // no refresh flag is pending. onPostInit clears that flag.
        if (intent.getBooleanExtra("extra_go_today_tab", false) && !AppHelper.hasTodayTabRefresh(this)) {
            TabEvents
                .todayTab
                .update(null, System.currentTimeMillis())
        }
    }

    /**
     * Handles the runtime notification permission results. Code 2000 is requested by
     * requestReminderPermission, and 3000 is handled the same way but with restore tracking.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            2000 -> {
                // The grant is read from the current notification state, not from grantResults, so
                // notifications enabled by any route count as allowed.
                val permissionGranted = !SystemHelper.isNotificationBlocked(this)

                if (permissionGranted) {
                    ReminderTracker.trackPage(
                        "reminderspop",
                        "allow"
                    )
                    Analytics.trackReminderPopup("allow")
                    Analytics.trackReminderRequest("allow")
                    Analytics.trackReminderResult("allow")

                    // Each report is guarded by an atomic compareAndSet from false to true, so
                    // only the first caller sends it. The new-user report also requires a new user
                    // on a new install with reminders enabled.
                    if (ReminderReporter.isReminderEnabled(this) && ReminderReporter.verifiedBackupState.compareAndSet(
                            false,
                            true
                        )
                    ) {
                        ReminderReporter.reportReminder(this, UserInfo.getUserDayTag(this))
                    }
                    if (UserInfo.isNewUser(this) && UserInfo.isNewInstall(this) && ReminderReporter.isReminderEnabled(this)) {
                        if (ReminderReporter.sentToFirestore.compareAndSet(false, true)) {
                            ReminderReporter.reportNewUserReminder(this)
                        }
                    }
                } else {
                    ReminderTracker.trackPage(
                        "reminderspop",
                        "notallow"
                    )
                    Analytics.trackReminderPopup("notallow")
                }

                // "close" is logged whatever the user chose, and the flow always goes on to
                // showNextScreen.
                ReminderTracker.trackPage(
                    "reminderspop",
                    "close"
                )
                Analytics.trackReminderPopup("close")

                showNextScreen()
            }

            3000 -> {
                val permissionGranted = !SystemHelper.isNotificationBlocked(this)
                if (permissionGranted) {
                    // For code 3000, the restore tracking records whether this launch came from a
                    // restore, via the msg_from_restore extra.
                    val isFromRestore: Boolean = intent.getBooleanExtra("msg_from_restore", false)
                    ReminderTracker.trackRestore(
                        "restorereminderpopup", "success",
                        isFromRestore
                    )
                    ReminderTracker.trackResult(
                        6,
                        "reminderpopupsuccess", false
                    )
                    Analytics.trackReminderPopup("allow")
                    Analytics.trackReminderRequest("allow")
                    Analytics.trackReminderResult("allow")
                } else {
                    Analytics.trackReminderPopup("notallow")
                }

                Analytics.trackReminderPopup("close")

                showNextScreen()
            }
        }
    }

    public override fun onResume() {
        super.onResume()
        // skipResumeStats suppresses the resume analytics exactly once. When it is set, the else
        // branch resets it, so the next resume logs again.
        if (!AppRuntime.holder.getState().skipResumeStats) {
            Tracker.analytics.ensureInit()
            Tracker.logSession(this)
            val isA1 = AppHelper.isPartnerA(this)
            val isA2 = AppHelper.isPartnerB(this)

            // Daily-active events by pairing and role. Same-app pairs use "aa" and others "ab".
            // The role suffix is a1 for partner A, and for partner B it is a2 in a same-app pair
            // and b otherwise. For goal G, a same-app partner A logs G_dau_all, G_dau_aa, G_dau_a1
            // and the same three with "all", per language tag, so an English user gets twelve
            // events.
            if (isA1 || isA2) {
                val partnerGoal = UserInfo.getPartnerGoal(this)
                if (partnerGoal != null) {
                    val langs = if (DataRepository.isEnglish(this)) {
                        arrayOf("en", "all")
                    } else {
                        arrayOf("all")
                    }

                    for (lang in langs) {
                        if (AppHelper.isSameAppPair(this, false)) {
                            if (AppHelper.isPartnerA(this)) {
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this, "partnermode_activeuser_new",
                                    "${partnerGoal}_dau_all_$lang", ""
                                )
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this, "partnermode_activeuser_new",
                                    "${partnerGoal}_dau_aa_$lang", ""
                                )
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this, "partnermode_activeuser_new",
                                    "${partnerGoal}_dau_a1_$lang", ""
                                )
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this, "partnermode_activeuser_new",
                                    "all_dau_all_$lang", ""
                                )
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this, "partnermode_activeuser_new",
                                    "all_dau_aa_$lang", ""
                                )
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this, "partnermode_activeuser_new",
                                    "all_dau_a1_$lang", ""
                                )
                            } else if (AppHelper.isPartnerB(this)) {
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this, "partnermode_activeuser_new",
                                    "${partnerGoal}_dau_all_$lang", ""
                                )
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this, "partnermode_activeuser_new",
                                    "${partnerGoal}_dau_aa_$lang", ""
                                )
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this, "partnermode_activeuser_new",
                                    "${partnerGoal}_dau_a2_$lang", ""
                                )
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this, "partnermode_activeuser_new",
                                    "all_dau_all_$lang", ""
                                )
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this, "partnermode_activeuser_new",
                                    "all_dau_aa_$lang", ""
                                )
                                Tracker.analytics.ensureInit()
                                Tracker.logEvent(
                                    this, "partnermode_activeuser_new",
                                    "all_dau_a2_$lang", ""
                                )
                            }
                        } else if (AppHelper.isPartnerA(this)) {
                            Tracker.analytics.ensureInit()
                            Tracker.logEvent(
                                this, "partnermode_activeuser_new",
                                "${partnerGoal}_dau_all_$lang", ""
                            )
                            Tracker.analytics.ensureInit()
                            Tracker.logEvent(
                                this, "partnermode_activeuser_new",
                                "${partnerGoal}_dau_ab_$lang", ""
                            )
                            Tracker.analytics.ensureInit()
                            Tracker.logEvent(
                                this, "partnermode_activeuser_new",
                                "${partnerGoal}_dau_a1_$lang", ""
                            )
                            Tracker.analytics.ensureInit()
                            Tracker.logEvent(
                                this, "partnermode_activeuser_new",
                                "all_dau_all_$lang", ""
                            )
                            Tracker.analytics.ensureInit()
                            Tracker.logEvent(
                                this, "partnermode_activeuser_new",
                                "all_dau_ab_$lang", ""
                            )
                            Tracker.analytics.ensureInit()
                            Tracker.logEvent(
                                this, "partnermode_activeuser_new",
                                "all_dau_a1_$lang", ""
                            )
                        } else if (AppHelper.isPartnerB(this)) {
                            Tracker.analytics.ensureInit()
                            Tracker.logEvent(
                                this, "partnermode_activeuser_new",
                                "${partnerGoal}_dau_all_$lang", ""
                            )
                            Tracker.analytics.ensureInit()
                            Tracker.logEvent(
                                this, "partnermode_activeuser_new",
                                "${partnerGoal}_dau_ab_$lang", ""
                            )
                            Tracker.analytics.ensureInit()
                            Tracker.logEvent(
                                this, "partnermode_activeuser_new",
                                "${partnerGoal}_dau_b_$lang", ""
                            )
                            Tracker.analytics.ensureInit()
                            Tracker.logEvent(
                                this, "partnermode_activeuser_new",
                                "all_dau_all_$lang", ""
                            )
                            Tracker.analytics.ensureInit()
                            Tracker.logEvent(
                                this, "partnermode_activeuser_new",
                                "all_dau_ab_$lang", ""
                            )
                            Tracker.analytics.ensureInit()
                            Tracker.logEvent(
                                this, "partnermode_activeuser_new",
                                "all_dau_b_$lang", ""
                            )
                        }
                    }
                }
            }

            val isRoleA = AppHelper.isPartnerA(this)
            val isRoleB = AppHelper.isPartnerB(this)

            if (isRoleA || isRoleB) {
                val inviteeA2 = AppHelper.isInviteeA2(this, false)
                // Homepage role label: "partnera" for partner A, "partnera2" for an A2 invitee,
                // and "partnerb" for everyone else. The goal comes from the partner B goal only
                // for partnerb.
                val appRole = when {
                    isRoleA -> "partnera"
                    inviteeA2 -> "partnera2"
                    else -> "partnerb"
                }

                val goal = when (appRole) {
                    "partnerb" -> UserInfo.getPartnerBGoal(this)
                    else -> UserInfo.getPartnerGoal(this)
                }

                if (goal != null) {
                    val langs = if (DataRepository.isEnglish(this)) {
                        arrayOf("en", "all")
                    } else {
                        arrayOf("all")
                    }
                    // Per language tag, four partner_dau events cross all or goal with all or
                    // role. With reminders enabled, two reminder_dau events follow for partner_all
                    // and partner_<role>.
                    for (lang in langs) {
                        Tracker.analytics.ensureInit()
                        Tracker.logEvent(
                            this,
                            "partner_dau",
                            "all_homepage_all_${lang}",
                            ""
                        )

                        Tracker.analytics.ensureInit()
                        Tracker.logEvent(
                            this,
                            "partner_dau",
                            "${goal}_homepage_all_${lang}",
                            ""
                        )
                        Tracker.analytics.ensureInit()
                        Tracker.logEvent(
                            this,
                            "partner_dau",
                            "all_homepage_${appRole}_${lang}",
                            ""
                        )
                        Tracker.analytics.ensureInit()
                        Tracker.logEvent(
                            this,
                            "partner_dau",
                            "${goal}_homepage_${appRole}_${lang}", ""
                        )
                    }

                    if (ReminderReporter.isReminderEnabled(this)) {
                        val eventKeys = arrayOf("partner_all", "partner_$appRole")
                        for (eventKey in AppFeatures.asList(*eventKeys)) {
                            Tracker.analytics.ensureInit()
                            Tracker.logEvent(this, "reminder_dau", eventKey, "")
                        }
                    }
                }
            }
        } else {
            AppRuntime.holder.getState().skipResumeStats = false
        }

        // The flag is cleared before requestReminderPermission runs, so only one of this path and
        // request code 0 in handleActivityResult starts the request.
        if (AppRuntime.holder.getState().pendingReminderRequest) {
            AppRuntime.holder.getState().pendingReminderRequest = false
            requestReminderPermission()
        }
        // RegionCheckTask runs on every resume in the lifecycle scope, with no dispatcher given
        // here.
        AppHelper.launch(
            Lifecycles.getScope(this), null,
            null, RegionCheckTask(this, null, 27),
            3
        )
    }

    /**
     * Saves the two flags that onCreate reads back, so a recreated activity neither handles the
     * notification again nor repeats the rate entry.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("key_notification_consumed", notificationConsumed)
        outState.putBoolean("key_rate_entry_handled", rateEntryHandled)
    }

    /**
     * Records whether the partner loading view is still alive. onCreate reads this key to reopen
     * the partner screen in partner mode.
     */
    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)

        outState.putBoolean(
            "key_partner_loading", (PartnerUi.loadingViewRef?.get()) != null
        )
    }

    /**
     * Reads the current intent, which onNewIntent may have replaced. A notification launch is
     * marked consumed and either forwarded to the lock screen or handled by type. Other launches
     * fall back to first entry or startup dialogs outside partner mode, and the watch link is
     * handled at the end.
     */
    fun handleNotificationIntent() {
        val intent = getIntent()
        showRate = intent
            .getBooleanExtra(
                "showRate",
                false
            )
        val from = intent.getBooleanExtra(
            "notification",
            false
        )

        if (from) {
            notificationConsumed = true
            val notificationType = intent
                .getIntExtra(
                    "notification_type",
                    FLAG_NONE
                )
            // In partner mode, these notification types first switch the app out of partner mode
            // and reload the data, so the type branches below run against the user's own data.
            if (isPartnerMode) {
                when (notificationType) {
                    11, 20000000, 14, 15, 16, 17 -> {
                        AppHelper.setPartnerMode(this, false)
                        isPartnerMode = false
                        DataRepository.reloadData(this)
                    }
                }
            }

            // Without a verified password, the lock screen is started with the notification flag,
            // the type and a non-empty FCM click category, and this activity finishes. No type
            // handling or click logging happens on this path.
            if (!AppSession.isPasswordVerified(this)) {
                val notificationType = intent.getIntExtra(
                    "notification_type",
                    FLAG_NONE
                )
                val passwordScreen = DataRepository.getLockIntent(this)
                passwordScreen.putExtra("notification", true)
                passwordScreen.putExtra("notification_type", notificationType)
                intent.getStringExtra(
                    "notification_fcm_click_category"
                )?.takeIf { it.isNotEmpty() }?.let { fcmCategory ->
                    passwordScreen.putExtra(
                        "notification_fcm_click_category",
                        fcmCategory
                    )
                }
                startActivity(passwordScreen)
                finish()
            } else {
                // Finishes the previous main activity and any lock or security screens. When
                // reached from onCreate, this instance has not yet registered itself as main
                // activity, so getMainActivity here returns a previous instance, if any.
                ComponentHolder.finishActivity(
                    AppRuntime.holder.getState().getMainActivity()
                )
                ComponentHolder.finishActivity(
                    AppRuntime.holder.getState().inputPinActivityRef?.get()
                )
                ComponentHolder.finishActivity(
                    AppRuntime.holder.getState().inputPwdActivityRef?.get()
                )
                ComponentHolder.finishActivity(
                    AppRuntime.holder.getState().passcodeActivityRef?.get()
                )
                ComponentHolder.finishActivity(
                    AppRuntime.holder.getState().securityActivityRef?.get()
                )

                // An empty record means the click is not reported to notification_ctr
                var record: String = "start"
                // Maps the notification type to the click record. Types 1, 2, 4, 32 and 64 only
                // set the record. The other types also open a screen or start a task, and types 15
                // to 20 and unknown types leave the record empty.
                when (notificationType) {
                    1 -> {
                        record = "start"
                    }

                    2 -> {
                        record = "fertility"
                    }

                    4 -> {
                        record = "ovulation"
                    }

                    32 -> {
                        record = "end"
                    }

                    64 -> {
                        record = "input"
                    }

                    // Water reminder: opens today's entry screen with type_water, marks the entry
                    // and log source as a notification, and records "water".
                    11 -> {
                        Analytics.entrySource = "notify"
                        Analytics.entryPosition = "notify"
                        LogHolder.source = "notiwater"

                        val today = PeriodCalculator.today()
                        val i = Intent(this, EntryActivity::class.java)
                        i.putExtra("date", today)
                        i.putExtra("type_water", true)
                        startActivity(i)
                        record = "water"
                    }

                    // Pill reminder: the entry screen gets the notification id, pill model and the
                    // notification date converted to a day. The date defaults to now when the
                    // extra is missing.
                    20000000 -> {
                        val notificationId = intent.getIntExtra("notification_id", 0)
                        val pillModel = intent.getIntExtra("notification_pill_model", 0)
                        val date = intent.getLongExtra(
                            "notification_date",
                            System.currentTimeMillis()
                        )
                        Analytics.entrySource = "notify"
                        Analytics.entryPosition = "notify"
                        LogHolder.source = "notipill"
                        EntryActivity.startForPill(this, notificationId, pillModel, PeriodCalculator.toDay(date))
                        record = "medicine"
                    }

                    // Daily-log reminder: opens today's entry screen without extra flags and
                    // records "daily".
                    14 -> {
                        Analytics.entrySource = "notify"
                        Analytics.entryPosition = "notify"
                        LogHolder.source = "notidailylog"

                        val today = PeriodCalculator.today()
                        val i = Intent(this, EntryActivity::class.java)
                        i.putExtra("date", today)
                        startActivity(i)
                        record = "daily"
                    }

                    // Cycle-phase reminder: opens today's entry screen. When a positive scene id
                    // is present, an NPS report is launched in a new io scope from
                    // SystemHelper.createScope.
                    15 -> {
                        Analytics.entrySource = "notify"
                        Analytics.entryPosition = "notify"
                        LogHolder.source = "noticyclephase"

                        val today = PeriodCalculator.today()
                        val i = Intent(this, EntryActivity::class.java)
                        i.putExtra("date", today)
                        startActivity(i)
                        val sceneId = intent.getIntExtra("notification_kpi_scene_id", 0)
                        if (sceneId > 0) {
                            AppHelper.launch(
                                SystemHelper.createScope(AppDispatchers.io),
                                null,
                                null, NpsReportTask(sceneId, 0, null),
                                3
                            )
                        }
                        record = ""
                    }

                    // No screen is opened here. Only needsSetup is updated, the NPS report is sent
                    // for a positive scene id, and the record stays empty.
                    16 -> {
                        needsSetup =
                            AppFeatures.isHealthPromptEnabled() || UserPrefs.hasHealthReminder(this) || UserPrefs.hasHealthRecord(
                                this
                            )

                        val sceneId = intent.getIntExtra("notification_kpi_scene_id", 0)
                        if (sceneId > 0) {
                            AppHelper.launch(
                                SystemHelper.createScope(AppDispatchers.io),
                                null,
                                null,
                                NpsReportTask(sceneId, 0, null),
                                3
                            )
                        }
                        record = ""
                    }

                    17 -> {
                        PartnerPages.openPage(this, 12)

                        val sceneId = intent.getIntExtra("notification_kpi_scene_id", 0)
                        if (sceneId > 0) {
                            AppHelper.launch(
                                SystemHelper.createScope(AppDispatchers.io),
                                null,
                                null, NpsReportTask(sceneId, 0, null),
                                3
                            )
                        }
                        record = ""
                    }

                    18 -> {
                        val sceneId = intent.getIntExtra("notification_kpi_scene_id", 0)
                        // A scene id of 230 opens the partner info page and skips the NPS report.
                        // Any other scene opens the partner screen on the tab from the extra,
                        // which defaults to -1, and reports when the id is positive.
                        if (sceneId == 230) {
                            PartnerPages.openPartnerInfo(this)
                        } else {
                            PartnerNav.openPartner(
                                intent.getIntExtra("notification_partner_tab", -1),
                                26,
                                this,
                                null
                            )

                            if (sceneId > 0) {
                                AppHelper.launch(
                                    SystemHelper.createScope(AppDispatchers.io),
                                    null,
                                    null,
                                    NpsReportTask(sceneId, 0, null),
                                    3
                                )
                            }
                        }
                        record = ""
                    }

                    19 -> {
                        PartnerPages.openPartnerTips(this, "push")

                        val sceneId = intent.getIntExtra("notification_kpi_scene_id", 0)
                        if (sceneId > 0) {
                            AppHelper.launch(
                                SystemHelper.createScope(AppDispatchers.io),
                                null,
                                null,
                                NpsReportTask(sceneId, 0, null),
                                3
                            )
                        }
                        record = ""
                    }

                    20 -> {
                        PartnerPages.openPartnerQuiz(this, "push")

                        val sceneId = intent.getIntExtra("notification_kpi_scene_id", 0)
                        if (sceneId > 0) {
                            AppHelper.launch(
                                SystemHelper.createScope(AppDispatchers.io),
                                null,
                                null,
                                NpsReportTask(sceneId, 0, null),
                                3
                            )
                        }
                        record = ""
                    }

                    // A new-user push with existing periods that has not been opened before starts
                    // NewUserPushTask and logs "02". Otherwise it logs "01". The record combines
                    // the data state with the entry type: no periods and entry type "start" give
                    // newuser01, and existing periods with another entry type give restoredata02.
                    201 -> {
                        if (DataRepository.loadPeriods(this).size > 0 && !UserPrefs.hasOpenedPush(this)) {
                            AppHelper.launch(
                                Lifecycles.getScope(this),
                                null,
                                null,
                                NewUserPushTask(
                                    2,
                                    10,
                                    null
                                ),
                                3
                            )
                            Tracker.analytics.ensureInit()
                            Tracker.logEvent(this, "push", "click_newuser 02", "")
                        } else {
                            Tracker.analytics.ensureInit()
                            Tracker.logEvent(this, "push", "click_newuser 01", "")
                        }

                        DataRepository.loadPeriods(this)
                        record = if (DataRepository.loadPeriods(this).isEmpty()) {
                            if (AppStatus.getEntryType(this) == "start") "newuser01" else "restoredata01"
                        } else {
                            if (AppStatus.getEntryType(this) == "start") "newuser02" else "restoredata02"
                        }
                    }

                    202 -> {
                        Tracker.analytics.ensureInit()
                        Tracker.logEvent(
                            this, "push",
                            "click_newuser 03", ""
                        )
                        record = if (AppStatus.getEntryType(this) == "start") "newuser03" else "restoredata03"
                    }

                    // Rate-delay action: cancels the rate notification, postpones the rate prompt
                    // and records "delay".
                    203 -> {
                        PartnerUi.cancelRateNotification()
                        MergeHelper.delayRate(this)
                        record = "delay"
                    }

                    else -> {
                        record = ""
                    }
                }

                // A non-empty record reports the click with the FCM category, which may be null,
                // and logs click_<record>_<day tag>. For example, type 2 with day tag T logs
                // click_fertility_T. First-day new users on a new install also get
                // click_<record>_newuserday1.
                if (record.isNotEmpty()) {
                    val category = intent.getStringExtra("notification_fcm_click_category")
                    PushTracker.trackClick(this, category)
                    Tracker.analytics
                        .ensureInit()
                    Tracker.logEvent(
                        this, "notification_ctr",
                        "click_${record}_${UserInfo.getUserDayTag(this)}", ""
                    )
                    if (UserInfo.isNewUser(this) && UserInfo.isNewInstall(this) && UserInfo.isFirstDay(this)) {
                        Tracker.analytics
                            .ensureInit()
                        Tracker.logEvent(
                            this,
                            "notification_ctr",
                            "click_${record}_newuserday1", ""
                        )
                    }
                }
            }
        } else if (!isPartnerMode) {
            DataRepository.loadPeriods(this)
            if (DataRepository.loadPeriods(this).size == 0) {
                checkFirstEntry()
            } else {
                showStartupDialogs()
            }
        }
        // Same watch deep-link handling as in onCreate's restarted path. It is repeated here
        // because the fresh-start path reaches only this method.
        if (!isPartnerMode) {
            val where = intent.getStringExtra("to_where_activity")
            if (!AppRuntime.holder.getState().watchEntryHandled && !TextUtils.isEmpty(where)) {
                if (where == "activity_note_pill") {
                    Analytics.entrySource = "watch"
                    Analytics.entryPosition = "watch"

                    val nowDay = PeriodCalculator.toDay(System.currentTimeMillis())
                    EntryActivity.startForPill(this, -1, 0, nowDay)

                } else if (where == "activity_calendar") {
                    AppRuntime.holder.getState().watchEntryHandled = true
                    Log.e("MainActivity_new", "open PeriodStartCa")
                    val intent = Intent(this, PeriodEditActivity::class.java)
                    intent.putExtra("entry_position", "watch")
                    startActivityForResult(intent, 0)
                }
            }
        }
    }

    /**
     * Runs after the base class's post-init hook and clears the pending today-tab refresh flag, so
     * a later onNewIntent with extra_go_today_tab can post a refresh again.
     */
    override fun onPostInit() {
        super.onPostInit()
        if (AppHelper.hasTodayTabRefresh(this)) {
            PartnerFlags.setTodayTabRefresh(this, false)
        }
    }

    /**
     * Shows at most one startup dialog, in a fixed priority order. It first unlocks the
     * background, dismisses the restore loading dialog, refreshes the cache and, for open_app
     * launches, corrects the newest period's length. Then it handles the rate entry once and walks
     * the chain: new-user guide, legacy UI prompt, GDPR, relogin, restore homepage, and finally
     * the merge, keep-alive, partner, feature, upgrade and default dialogs.
     */
    fun showStartupDialogs() {
        var showPetDialog = false
        // Undoes the background lock that checkFirstEntry sets while it restores data or opens the
        // new-user page.
        AppHelper.setLockBackground(this, false)
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }

        DataRepository.refreshCache(this)

        try {
            // For open_app launches only, the newest period, index 0, is recalculated unless it is
            // a pregnancy. The stored length is replaced only when it differs and the new value
            // exceeds abs(dayDiff) + 1. For example, with dayDiff -4 the threshold is 5: a
            // computed 6 against a stored 5 is saved, but a computed 5 is not. Any exception is
            // printed and the chain continues.
            if (intent.getBooleanExtra("open_app", false)) {
                DataRepository.userStore
                    .refreshUsers(this)

                if (DataRepository.getPeriods(this).size > 0) {
                    if (!DataRepository.getPeriods(this)[0].isPregnancy) {
                        val trueCalculatePeriodLength = PeriodCalculator.calculatePeriodLength(
                            this,
                            DataRepository.getPeriods(this)[0],
                            true, false
                        )

                        if (DataRepository.getPeriods(this)[0].period_length != trueCalculatePeriodLength) {
                            if (trueCalculatePeriodLength > abs(DataRepository.getPeriods(this)[0].getDayDiff(true)) + 1) {
                                DataRepository.getPeriods(this)[0].period_length =
                                    trueCalculatePeriodLength

                                PeriodCalculator.updatePeriod(
                                    this,
                                    DataRepository.getPeriods(this)[0]
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs the rate entry only once per activity. The flag survives recreation through the
        // saved bundle.
        if (!rateEntryHandled) {
            rateEntryHandled = true
            DialogTracker.handleRateEntry(this, showRate)
        }

        // The new-user guide takes precedence over every dialog. A blocked app state shows
        // nothing, and the chain then runs only after onCreate has set tabCreated, on a
        // non-restored activity not opened by a theme change.
        if (UserInfo.needsNewUserGuide(this)) {
            openNewUserPage(false)
        } else if (!AppStatus.isBlocked(this)) {
            if (AppRuntime.holder.getState().tabCreated) {
                if (!savedStateRestored
                    && !intent.getBooleanExtra(
                        "from_theme_change",
                        false
                    )
                    && !intent.getBooleanExtra("from_theme_dialog", false)
                ) {
                    // Legacy UI users who should be prompted get the new-UI navigator, and no
                    // other startup dialog is shown.
                    if (LegacyHelper.isLegacyUiUser(this) &&
                        AppHelper.shouldPromptNewUi(this)
                    ) {
                        NewUiNavigator.open(
                            this,
                            "首页_new_UI"
                        )
                        DialogTracker.recordStartupDialog(this, "sd")
                    } else {
                        // Guest users skip the whole GDPR, relogin and dialog chain.
                        if (!AppHelper.isGuestMode(this)) {
                            GdprLog
                                .holder
                                .getLogger()
                                .log(
                                    this,
                                    "gdpr try to show tab"
                                )

                            // GDPR is requested when it is pending and there is either no consent
                            // or an EEA user. The gdprShowing check that follows decides whether
                            // the rest of the chain is skipped on this pass.
                            if (AppHelper.gdprPending && (!ConsentPrefs.hasGdprConsent(this) ||
                                        AppFeatures.isEeaUser())
                            ) {
                                AppHelper.gdprCallback = GdprCallback(
                                    this,
                                    23
                                )
                                AppHelper.showGdprDialog(this, "home")
                            }

                            if (AppHelper.gdprShowing) {
                                Tracker.analytics
                                    .ensureInit()
                                //弹出GDPR弹窗
                                Tracker.logEvent(
                                    this,
                                    "Consent", "show", ""
                                )
                                DialogTracker.recordStartupDialog(this, "gdpr")
                            } else if (AppStatus.needsRelogin(this)) {
                                val session = AccountHelper.session
                                session.refresh()

                                AccountHelper.signOut(this)
                                DialogTracker.recordStartupDialog(this, "relogin")
                                AccountDialogs.showReloginDialog(
                                    this,
                                    ReloginCallback(
                                        this,
                                        26
                                    )
                                )
                            } else if (intent.getBooleanExtra(
                                    "msg_from_restore",
                                    false
                                )
                            ) {
                                // After a restore, the restore homepage page view is logged only
                                // once, guarded by the homepage-shown preference.
                                if (!ConsentPrefs.isHomepageShown(this)) {
                                    Tracker.analytics
                                        .ensureInit()
                                    Tracker.logPage(
                                        this,
                                        "restorehomepage_show"
                                    )

                                    ConsentPrefs.setHomepageShown(this)
                                }
                            } else if (!intent.getBooleanExtra(
                                    "msg_from_restore",
                                    false
                                )
                            ) {
                                val showMergeDialog =
                                    MergeHelper.shouldShowMerge(this)
                                MergeLog.log(
                                    MergeHelper.getMergeInfo(this)
                                )
                                // Only the first matching startup dialog is chosen
                                val action: StartupAction
                                // Priority order: merge first, then keep-alive, partner, feature
                                // prompt, upgrade and the default branch. Only the keep-alive and
                                // merge choices are recorded with DialogTracker at selection time.
                                if (showMergeDialog) {
                                    DialogTracker.recordStartupDialog(this, "merge")
                                    action = MergeAction
                                } else {
                                    // In debug mode a debug_keep_alive_guide value of 3 ignores
                                    // the keep_alive_dialog_shown flag. Otherwise an already-shown
                                    // keep-alive dialog is never picked again.
                                    val debugKeepAliveGuide = if (BaseApp.debugMode) {
                                        AppStatus.getPrefs(AppContextHolder.get())?.getInt(
                                            "debug_keep_alive_guide",
                                            0
                                        ) ?: 0
                                    } else {
                                        0
                                    }
                                    val showKeepAlive =
                                        if (debugKeepAliveGuide != 3 && AppStatus.getPrefs(this)?.getBoolean(
                                                "keep_alive_dialog_shown",
                                                false
                                            ) == true
                                        ) {
                                            false
                                        } else {
                                            // Keep-alive also requires feature support, unblocked
                                            // notifications and KeepAliveHelper's own condition.
                                            AppFeatures.isKeepAliveSupported() && !SystemHelper
                                                .isNotificationBlocked(this) && KeepAliveHelper.shouldShowKeepAlive(this)
                                        }
                                    action = if (showKeepAlive) {
                                        DialogTracker.recordStartupDialog(this, "keepalive")
                                        KeepAliveAction
                                    } else if (DialogTracker.shouldShowPartnerDialog(this)) {
                                        PartnerAction
                                    } else if (AppFeatures
                                            .getFeaturePrompt()
                                            .second as Boolean
                                    ) {
                                        FeatureAction
                                    } else if (AppStatus.shouldShowUpgrade(
                                            this
                                        )
                                    ) {
                                        UpgradeAction
                                    } else {
                                        DefaultAction
                                    }
                                }

                                // Every chosen action except upgrade raises the shared
                                // dialog-showing flag, except when the partner action finds
                                // another dialog already showing, in which case only the startup
                                // dialog is recorded.
                                if (action == MergeAction) {
                                    MergeHelper.showMergeDialog(this)
                                    AppRuntime.holder.getState().setDialogShowing(true)
                                } else if (action == KeepAliveAction) {
                                    AppRuntime.holder.getState().setDialogShowing(true)
                                    partnerDialogShown.setValue(true)
                                } else if (action == PartnerAction) {
                                    if (dialog != null && dialog!!.isShowing) {
                                        DialogTracker.recordStartupDialog(this, "partner")
                                    } else {
                                        AppRuntime.holder.getState().setDialogShowing(true)
                                        AppLog.log(
                                            6,
                                            "showRateDialog",
                                            null
                                        )
                                        RateDialog(16)
                                            .show(
                                                this,
                                                AppHelper.getRateConfig(this),
                                                true, RateResultCallback(15)
                                            )
                                    }
                                } else if (action == FeatureAction) {
                                    // The feature prompt is marked shown only while the activity
                                    // is alive, but the flag and backupDialogShown are still
                                    // raised.
                                    if (!(isFinishing ||
                                                isDestroyed)
                                    ) {
                                        AppStatus.setFeaturePromptShown(this, true)
                                    }
                                    AppRuntime.holder.getState().setDialogShowing(true)
                                    backupDialogShown.setValue(true)
                                } else if (action == UpgradeAction) {
                                    UpgradeHelper.showUpgrade(
                                        this
                                    )
                                } else {
                                    // Default branch: decides about the auto-backup or Dropbox
                                    // transfer first, then shows or schedules the rate dialog, and
                                    // only when neither applies offers the pet and theme dialogs.
                                    rateDialogPending = false
                                    val backupCallback = BackupCallback(
                                        this, 5
                                    )
                                    var showAutoBackupDialog = false
                                    // A disabled backup feature or the shared skipBackupCheck flag
                                    // rules out both the backup dialog and the Dropbox transfer
                                    // check.
                                    if (AppFeatures
                                            .isBackupDisabled(this)
                                        || AppRuntime.holder.getState().skipBackupCheck
                                    ) {
                                        showAutoBackupDialog = false
                                    } else {
                                        DataRepository.getPeriods(this)
                                        val hasUserData = DataRepository
                                            .getPeriods(this)
                                            .size > 0
                                        try {
                                            val dropboxChecker = DropboxChecker(
                                                this,
                                                12
                                            )

                                            // A Dropbox transfer is offered when the account is
                                            // linked and not restricted, and either the Dropbox
                                            // prefs are missing or has_show_dropbox_transfer is
                                            // still false. Both sub-paths count as showing a
                                            // dialog: one registers a permission callback, the
                                            // other starts DropboxTransferActivity.
                                            val showDropboxTransfer = if (dropboxChecker.isLinked()) {
                                                AccountHelper.session.refresh()
                                                !AccountHelper.isRestricted(
                                                    this
                                                ) && (if (DataRepository.getDropboxPrefs(
                                                        this
                                                    ) != null
                                                ) !SettingsStore.getBoolean(
                                                    "has_show_dropbox_transfer",
                                                    false
                                                ) else true)
                                            } else {
                                                false
                                            }

                                            if (showDropboxTransfer) {
                                                val dropboxService = SyncServices.dropbox
                                                if (DropboxHelper.getInstance().needsPermission(
                                                        this, true
                                                    )
                                                ) {
                                                    DropboxHelper.getInstance().onGranted = DropboxTransferCallback(this)
                                                    showAutoBackupDialog = true
                                                } else {
                                                    startActivity(
                                                        Intent(
                                                            this,
                                                            DropboxTransferActivity::class.java
                                                        )
                                                    )
                                                    showAutoBackupDialog = true
                                                }
                                            } else {
                                                // Backup prompt counter. -1 disables it. A count of
                                                // 0 or less, or one that is not a multiple of 5, is
                                                // incremented without showing. At a multiple of 5
                                                // with all conditions met, the dialog shows and the
                                                // count moves on. For example, counts 0 to 4 step to
                                                // 5, 5 shows and becomes 6, and the next show is at
                                                // 10. If conditions fail at 5, the count stays 5 and
                                                // is re-evaluated on the next launch.
                                                val currentBackupCount =
                                                    AppHelper.getBackupPromptCount(
                                                        this
                                                    )
                                                if (!BackupConditions
                                                        .canShowBackup(this)
                                                ) {
                                                    showAutoBackupDialog = false
                                                } else {
                                                    AccountHelper.session.refresh()
                                                    if (AccountHelper.isRestricted(
                                                            this
                                                        )
                                                        || currentBackupCount == -1
                                                    ) {
                                                        showAutoBackupDialog = false
                                                    } else if (currentBackupCount <= 0 || currentBackupCount % 5 != 0) {
                                                        AppHelper.setBackupPromptCount(
                                                            currentBackupCount + 1,
                                                            this
                                                        )
                                                        showAutoBackupDialog = false
                                                    } else if (!DropboxHelper
                                                            .isBackupAvailable(this)
                                                        || !hasUserData
                                                        || !BackupConditions
                                                            .canShowBackup(
                                                                this
                                                            )
                                                        || BackupConditions
                                                            .isBackingUp(this)
                                                        || dropboxChecker.isLinked()
                                                    ) {
                                                        showAutoBackupDialog = false
                                                    } else {
                                                        AppHelper.setBackupPromptCount(
                                                            currentBackupCount + 1,
                                                            this
                                                        )
                                                        AppHelper.showBackupDialog(
                                                            this,
                                                            backupCallback
                                                        )
                                                        showAutoBackupDialog = true
                                                    }
                                                }
                                            }
                                        } catch (e: VerifyError) {
                                            if (CrashReporter.instance == null) {
                                                val reporter = CrashReporter()
                                                reporter.level = -2
                                                reporter.code = -1
                                                reporter.index = -1
                                                CrashReporter.instance = reporter
                                            }
                                            CrashReporter.instance!!.report(this, e)
                                            showAutoBackupDialog = false
                                        }
                                    }
                                    if (showAutoBackupDialog) {
                                        AppLog.log(
                                            6,
                                            "showBackupDialog",
                                            null
                                        )
                                        AppRuntime.holder.getState().setDialogShowing(true)
                                    }
                                    backupResult.postValue(
                                        showAutoBackupDialog
                                    )

                                    // A pending rate dialog is scheduled for later when the backup
                                    // dialog is up, shown now when nothing else is, and otherwise
                                    // the pet and theme dialogs are considered.
                                    if (showAutoBackupDialog) {
                                        if (rateDialogPending) {
                                            AppHelper.scheduleRateDialog(4, this)
                                        }
                                    } else if (rateDialogPending) {
                                        AppRuntime.holder.getState().setDialogShowing(true)
                                        AppLog.log(
                                            6,
                                            "showRateDialog",
                                            null
                                        )
                                        RateDialog(16)
                                            .show(
                                                this,
                                                AppHelper.getRateConfig(this),
                                                false,
                                                RateDialogCallback(this, 7)
                                            )
                                    } else {
                                        // The pet dialog needs: no theme dialog shown yet, a
                                        // non-guest user with the pet feature, and either no
                                        // password or a verified one. A show_pet_dialog pref of 0
                                        // disables it, while the default -1 allows it. The current
                                        // pet must be locked, must not be -1 and must not be in
                                        // the shown list.
                                        val isShowThemeDialog = AppHelper.hasShownThemeDialog(this)

                                        if (!isShowThemeDialog && (if (AppHelper.isGuestMode(
                                                this
                                            )
                                        ) false else Analytics.isPetFeatureEnabled(
                                                this
                                            )) && (AppSession.hasNoPassword(
                                                this
                                            )
                                                    || AppSession.isPasswordVerified(this))
                                        ) {
                                            try {
                                                val prefs =
                                                    AppHelper
                                                        .getPrefs(
                                                            this
                                                        )
                                                val activateDailyPhase: Int =
                                                    prefs?.getInt("show_pet_dialog", -1) ?: -1
                                                if (activateDailyPhase != 0) {
                                                    val currentPets =
                                                        Analytics.getCurrentPet(
                                                            this
                                                        )
                                                    if (!Analytics.isPetUnlocked(
                                                            currentPets,
                                                            this
                                                        ) && currentPets != -1
                                                    ) {
                                                        val showNewPetDialog =
                                                            Analytics.getShownPets(
                                                                this
                                                            ).contains(
                                                                currentPets
                                                            )
                                                        if (!showNewPetDialog) {
                                                            Tracker.analytics
                                                                .ensureInit()
                                                            Tracker.logEvent(
                                                                this,
                                                                "首页_new_UI", "新宠物对话框：+ index", "show"
                                                            )
                                                            AppHelper.showPetDialog(
                                                                this
                                                            )
                                                            showPetDialog = true
                                                        }
                                                    }
                                                }
                                            } catch (e: WindowManager.BadTokenException) {
                                                if (CrashReporter.instance == null) {
                                                    val reporter = CrashReporter()
                                                    reporter.level = -2
                                                    reporter.code = -1
                                                    reporter.index = -1
                                                    CrashReporter.instance = reporter
                                                }
                                                CrashReporter.instance!!.report(this, e)
                                            }
                                            petDialogShown.setValue(showPetDialog)

                                            // The theme dialog is offered only when the pet dialog
                                            // did not appear, so at most one of the two is shown.
                                            if (petDialogShown.getValue() == false) {
                                                val show: Boolean =
                                                    AppHelper
                                                        .showThemeDialog(this)
                                                if (show) {
                                                    AppLog.log(
                                                        6,
                                                        "showThemeDialog",
                                                        null
                                                    )
                                                }
                                                themeDialogShown.setValue(show)
                                            } else {
                                                AppLog.log(
                                                    6,
                                                    "showPetDialog",
                                                    null
                                                )
                                            }
                                        } else if (!AppHelper.hasShownThemeDialog(
                                                this
                                            ) && AppHelper.showThemeDialog(this)
                                        ) {
                                            themeDialogShown.setValue(true)
                                            AppLog.log(
                                                6,
                                                "showThemeDialog",
                                                null
                                            )
                                        }

                                        // Raises the shared dialog-showing flag only when the pet
                                        // or theme dialog actually appeared.
                                        val shouldAdv = petDialogShown.getValue() == true ||
                                                themeDialogShown.getValue() == true
                                        if (shouldAdv) {
                                            AppRuntime.holder.getState().setDialogShowing(true)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An entry state of -1 means this method decides the first-run path. Any other state marks
     * first_entry_app false and goes straight to the startup dialogs.
     */
    fun checkFirstEntry() {
        if (UserPrefs.getEntryState(this) == -1) {
            val userList = store.getUsers(this, false)
            // With no users and an auto-restore available, a non-cancelable loading dialog is
            // shown and AutoRestoreTask runs on a new thread. The restoring flag and the
            // background lock stay set until showStartupDialogs later dismisses the dialog and
            // unlocks.
            if (userList.isEmpty() && LegacyHelper.hasAutoRestore(this)) {
                restoring = true
                loadingDialog = LoadingDialog(this, 0)
                // The dialog background is applied only when the dialog has a window.
                if (loadingDialog!!.window != null) {
                    loadingDialog!!
                        .window!!
                        .setBackgroundDrawable(
                            ViewClickBinder.getDialogBackground(this)
                        )
                }
                loadingDialog!!.setMessage(
                    getString(
                        R.string.tab_self_care
                    )
                )
                loadingDialog!!.setCancelable(false)
                loadingDialog!!.show()
                Thread(
                    AutoRestoreTask(this, 20)
                ).start()
                Tracker.analytics.ensureInit()
                Tracker.logEvent(this, "首页_new_UI", "自动恢复", "开始")
                AppHelper.setLockBackground(this, true)
            } else {
                // No users, or a single user with uid 0, opens the animated new-user page. Any
                // other user list continues to the startup dialogs.
                if (userList.size == 0 ||
                    userList.size == 1 && userList[0].uid == 0
                ) {
                    AppHelper.setLockBackground(this, true)
                    openNewUserPage(true)
                } else {
                    showStartupDialogs()
                }
            }
        } else {
            val sp = AppHelper.getPrefs(this)
            if (sp != null) {
                val editor = sp.edit()
                if (editor != null) {
                    editor.putBoolean("first_entry_app", false)?.apply()
                }
            }
            showStartupDialogs()
        }
    }

    /**
     * Returns early when this is not a fresh launch and NewUserActivity is already running,
     * resetting freshLaunch so the next call passes this check. It also returns when a restarted
     * activity asks for the animation. Restricted accounts always start the page without
     * animation.
     */
    fun openNewUserPage(playGuidAnimation: Boolean) {
        if (!freshLaunch && ActivityStack.isRunning(
                NewUserActivity::class.java.name
            )
        ) {
            freshLaunch = true
            return
        }

        if (restarted && playGuidAnimation) {
            return
        }

        AccountHelper.session.refresh()
        if (AccountHelper.isRestricted(this)) {
            NewUserActivity.start(
                this,
                false,
                partnerCode
            )
        } else {
            NewUserActivity
                .start(
                    this,
                    playGuidAnimation,
                    partnerCode
                )
        }
    }

    /**
     * 跳转下一个页面
     */
    fun showNextScreen() {
        // Final step of the reminder flow, reached from the permission result, from the settings
        // result and from requestReminderPermission. GDPR comes first with NewUserGdprCallback,
        // then relogin with ReloginResultCallback, and otherwise the homepage or restore-homepage
        // page view is logged once.
        GdprLog
            .holder
            .getLogger()
            .log(
                this,
                "gdpr try to show tab onActivityResult"
            )


        if (AppHelper.gdprPending && (!ConsentPrefs.hasGdprConsent(
                this
            ) ||
                    AppFeatures.isEeaUser())
        ) {
            GdprLog
                .holder
                .getLogger()
                .log(
                    this,
                    "gdpr show tab onActivityResult"
                )


            AppHelper.gdprCallback = NewUserGdprCallback(
                this,
                27
            )
            AppHelper.showGdprDialog(this, "newuser")
        } else if (AppStatus.needsRelogin(this)) {
            AccountHelper.session.refresh()
            AccountHelper.signOut(this)
            AccountDialogs.showReloginDialog(
                this,
                ReloginCallback(
                    this,
                    25
                )
            )
        } else {
            if (!ConsentPrefs.isHomepageShown(this)) {
                if (intent.getBooleanExtra("msg_from_restore", false)) {
                    Tracker.analytics
                        .ensureInit()
                    Tracker.logPage(this, "restorehomepage_show")
                } else {
                    Tracker.analytics
                        .ensureInit()
                    Tracker.logPage(this, "homepage_show")
                }

                ConsentPrefs.setHomepageShown(this)
            }
        }
    }


    /**
     * Marks reminder step 1 and syncs partner data for non-guests. Only when askReminderPermission
     * is set, which this method clears, does it ask for notification access, otherwise it goes
     * straight to showNextScreen.
     */
    fun requestReminderPermission() {
        AppStatus.setReminderStep(this, 1)
        if (!AppHelper.isGuestMode(this)) {
            AppHelper.launch(
                Lifecycles.getScope(this), AppDispatchers.io,
                null, PartnerSyncTask(this, null, 6),
                2
            )
        }

        val shouldAskReminder = AppRuntime.holder.getState().askReminderPermission
        if (shouldAskReminder) {
            AppRuntime.holder.getState().askReminderPermission = false
            // POST_NOTIFICATIONS is a runtime permission from Android 13 (TIRAMISU). The answer
            // arrives in onRequestPermissionsResult with code 2000. On older versions, or when the
            // helper declines, the notification settings screen opens instead, and its return
            // arrives in handleActivityResult with the same code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                AppHelper.shouldRequestNotificationPermission(this)
            ) {
                AppHelper.setNotificationPromptPending(this, false)
                requestPermissions(
                    arrayOf(
                        "android.permission.POST_NOTIFICATIONS"
                    ),
                    2000
                )
                ReminderTracker.trackPage(
                    "reminderspop", "show"
                )
                Analytics.trackReminderPopup(
                    "show"
                )
                Analytics.trackReminderRequest(
                    "systempopshow"
                )
            } else {
                SystemHelper.openNotificationSettings(this, 2000)

                // The reminders page is tracked only while the entry state is 0 or below, matching
                // the allow, notallow and close tracking in handleActivityResult.
                if (UserPrefs.getEntryState(this) <= 0) {
                    ReminderTracker.trackPage(
                        "reminderspage", "show"
                    )
                }
                Analytics.trackReminderRequest("systempageshow")
            }
            Analytics.trackReminderResult("show")
        } else {
            showNextScreen()
        }
    }

    /**
     * Dispatches results of screens started from here and from related flows. Each request code
     * branch is independent, and the 2000/3000 branch ends in showNextScreen.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Codes 4 and 10 with OK: a uid in the result switches to that user, with mode 0, on the
        // io dispatcher. Otherwise reset_app wipes the app data, and with neither the app
        // restarts.
        if ((requestCode == 4 || requestCode == 10) && resultCode == Activity.RESULT_OK) {
            var restore: Boolean
            var uid: Int
            if (data != null) {
                restore = data.getBooleanExtra("reset_app", false)
                uid = data.getIntExtra("uid", -1)
            } else {
                restore = false
                uid = -1
            }

            if (uid != -1) {
                AppHelper.launch(
                    Lifecycles.getScope(this), AppDispatchers.io,
                    null, SwitchUserTask(this, uid, null, 0),
                    2
                )
            } else if (restore) {
                LegacyHelper.resetAppData(this)
                CrashLog
                    .instance
                    .getReporter()
                    .log("delete all app data")
            } else {
                AppHelper.restartApp(this, true)
            }
        } else if (requestCode == 11) {
            // The pending medicine result is taken and its pills cleared before checking, so the
            // same result is handled at most once. The medicine dialog is logged only when the
            // pills are not already handled by the current pill settings and the activity is not
            // finishing.
            val latestData = AppRuntime.holder.getState().pendingMedicineResult
            if (latestData != null) {
                val pairs = latestData.pendingPills
                latestData.pendingPills = null
                if (pairs != null && !isFinishing && !UserInfo.isPillHandled(
                        pairs, DropboxHelper
                            .getPillSettings(this)
                    )
                ) {
                    Analytics.logDialog(
                        6, "medicine"
                    )
                    Analytics.markDialog("medicine")
                }
            }
        } else if (requestCode == 0) {
            // Return from PeriodEditActivity (request 0): starts a pending reminder request,
            // clearing the flag first, as onResume does.
            if (AppRuntime.holder.getState().pendingReminderRequest) {
                AppRuntime.holder.getState().pendingReminderRequest = false
                requestReminderPermission()
            }
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // Codes 200 and 300 open Soundscapes at position 2 or 3 respectively, only when
            // ConsentPrefs allows it.
            if (ConsentPrefs.canOpenSoundscapes(
                    this
                )
            ) {
                val intent = Intent(this, SoundscapesActivity::class.java)
                intent.putExtra("position", 2)
                startActivity(intent)
            }
        } else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            if (ConsentPrefs.canOpenSoundscapes(
                    this
                )
            ) {
                val intent = Intent(this, SoundscapesActivity::class.java)
                intent.putExtra("position", 3)
                startActivity(intent)
            }
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            // Code 5 with OK: reset_app wins. Otherwise restart_app either switches to the given
            // uid, with mode 1 instead of 0, or restarts the app. Without either extra nothing
            // happens.
            var restore = false
            if (data != null) {
                restore = data.getBooleanExtra("reset_app", false)
            }
            if (restore) {
                LegacyHelper.resetAppData(this)
                CrashLog
                    .instance
                    .getReporter()
                    .log("delete all app data")
            } else if (data != null && data.getBooleanExtra("restart_app", false)) {
                val uid = data.getIntExtra("uid", -1)
                if (uid != -1) {
                    AppHelper.launch(
                        Lifecycles.getScope(this), AppDispatchers.io,
                        null, SwitchUserTask(this, uid, null, 1),
                        2
                    )
                } else {
                    AppHelper.restartApp(this, true)
                }
            }
        } else if (requestCode == 9 &&
            resultCode == Activity.RESULT_OK && AppFeatures.isDailyLogEnabled() &&
            AppRuntime.holder.getState().tabCreated
        ) {
            // Daily-log dialog after request 9: shown only when the shared dailyDialogShown is
            // false and show_daily_dialog is true, or the settings are missing. The setting is
            // then written false, so it appears once.
            if (!AppRuntime.holder.getState().dailyDialogShown && (if (UserPrefs.getSettings(
                    this
                ) != null) SettingsStore.getBoolean("show_daily_dialog", true) else true)
            ) {
                val currentIt = UserPrefs.getSettings(this)
                if (currentIt != null) {
                    val dropped = currentIt.edit()
                    if (dropped != null) {
                        dropped.putBoolean("show_daily_dialog", false)?.save()
                    }
                }
                dailyLogShown.setValue(true)
                AppRuntime.holder.getState().setDialogShowing(true)
                AppLog.log(6, "showDailyLogDialog", null)
            }
        } else if (requestCode == 2000 || requestCode == 3000) {
            // Return from the notification settings screen. The current notification state decides
            // between allow and notallow tracking. Code 2000 tracks the reminders page only while
            // the entry state is 0 or below, and code 3000 tracks restore success.
            if (SystemHelper.isNotificationBlocked(this)) {
                if (requestCode == 2000 && UserPrefs.getEntryState(this) <= 0) {
                    ReminderTracker.trackPage(
                        "reminderspage", "notallow"
                    )
                }
            } else {
                if (requestCode == 2000) {
                    if (UserPrefs.getEntryState(this) <= 0) {
                        ReminderTracker.trackPage(
                            "reminderspage", "allow"
                        )
                    }
                } else if (requestCode == 3000) {
                    ReminderTracker.trackRestore(
                        "restorereminderpage", "success",
                        intent.getBooleanExtra("msg_from_restore", false)
                    )
                }
            }

            if (requestCode == 2000 && UserPrefs.getEntryState(this) <= 0) {
                ReminderTracker.trackPage(
                    "reminderspage", "close"
                )
            }
            showNextScreen()
        }
    }
}
