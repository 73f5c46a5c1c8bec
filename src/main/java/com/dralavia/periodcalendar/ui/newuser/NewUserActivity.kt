/*
 * Runs the first-launch and add-account setup: a welcome screen with start and restore buttons,
 * and a NewUserDialog that collects period length, cycle length and an optional last-period start
 * date. onCreate calls findView, initData and initView in that order. If any of them throws, a
 * fallback stores default lengths and completes the flow anyway. Both the submit path and the
 * fallback go through completeNewUserFlow to goToMainPage, which logs status events, may start the
 * home screen and closes this activity. State is shared through the AppConfig.get() singleton
 * flags, which are persisted with AppConfig.Store.save. An UpdateManager listener added in
 * onCreate is removed in onDestroy.
 */
package com.dralavia.periodcalendar.ui.newuser

import actions.DismissAction
import analytics.AnalyticsEvents
import analytics.AnalyticsHelper
import analytics.EventLogger2
import analytics.NotificationChannelHelper
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.lazy.layout.h0_2
import androidx.constraintlayout.widget.ConstraintLayout
import anim.PartnerHelper
import baseui.BaseActivity
import bindings.ActivityNewUserBinding
import com.dralavia.periodcalendar.AdActivity
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.base.BaseApp
import com.dralavia.periodcalendar.data.DatabaseUtils
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.model_compat.UserCompat
import common.AppCallbacks
import common.AppConfig
import common.AppSettings
import common.DateFormatter
import language.LayoutUtils
import launch.ActivityHelper
import logging.Analytics
import logging.ErrorReporter
import logging.ScreenTracker
import prefs.LocaleHelper
import prefs.NotificationPrefs
import prefs.PartnerPrefs
import prefs.PermissionPrefs
import referral.ReferralHelper
import results.ActivityResultUtils
import screen.ScreenUtils
import support.PartnerSupportChecker
import update.UpdateManager
import utils.DeviceInfo
import utils.LocaleUtils
import views.IntentFactory
import unnamed.ViewFinder
import java.lang.ref.WeakReference
import java.util.Locale

class NewUserActivity : BaseActivity() {

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun startNewUser(activity: AppCompatActivity, isNewUser: Boolean, partnerCode: String?) {
            LocaleUtils.applyLanguage(LocaleHelper.getLanguage(activity), activity)
            val baseApp1: Application = activity.getApplication()
            val newLocale: Locale = LayoutUtils.get(baseApp1).locale
            val newConfig = baseApp1.getResources().getConfiguration()
            newConfig.setLocale(newLocale)
            baseApp1.onConfigurationChanged(newConfig)
            val intent1 = Intent(activity, NewUserActivity::class.java)
            intent1.putExtra("isNewUser", isNewUser)
            intent1.putExtra("partnerCode", partnerCode)
            activity.startActivityForResult(intent1, 0)
        }
    }

    /**
     * Stays null until showNewUserDialog runs. It is replaced each time that method is called, for
     * example on every tap of the start button.
     */
    var dialog: NewUserDialog? = null
    /**
     * Read from the "isNewUser" extra in initData, with true as the default when the extra is
     * absent.
     */
    var isNewUser: Boolean = false
    var userList: ArrayList<UserCompat> = ArrayList()
    var binding: ActivityNewUserBinding? = null
    var updateListener: UpdateManager.Listener? = null

    /**
     * doChecked true opens the home screen. The update listener passes false, so in that path the
     * activity closes without starting home. The method always ends by closing the activity,
     * either directly or through the dialog's dismiss listener.
     */
    fun goToMainPage(doChecked: Boolean) {
        if (AppConfig.get().newUserFlow) {
            PartnerPrefs.setPartnerFlag(this, true)
            AppConfig.get().isActivityAlive = false
            PartnerPrefs.setPartnerMode(this, false)
        }
        // A status of -1 is changed to 0 only when records exist. With no records, it stays -1.
        if (LocaleHelper.getNewUserStatus(this) == -1) {
            val dbHelper: DatabaseUtils = AppSettings.databaseUtils
            if (DateFormatter.hasRecords(this@NewUserActivity, dbHelper)) {
                LocaleHelper.setNewUserStatus(0, this)
            } else if (DateFormatter.hasRecords(this@NewUserActivity, dbHelper)) {
                LocaleHelper.setNewUserStatus(0, this)
            }
        }
        // The block at the top of this method reads newUserFlow but does not clear it, so both
        // blocks run in the same call. Clearing it here must stay after the first block.
        if (AppConfig.get().newUserFlow) {
            PartnerPrefs.setPartnerStored(this, true)
            AppConfig.get().newUserFlow = false
            AppSettings.clearNewUserFlag(this)
        }
        AppConfig.get().isActivityRunning = true
        // The logged period length is the stored value plus one. For example, a stored 4 is logged
        // as "5". The 28 is passed to getCycleLength as its first argument.
        Analytics.instance().logPeriodInfo(
            "Set period length " + (AppSettings.getPeriodLength(this) + 1) + " set cycle length " + AppSettings.getCycleLength(
                28,
                this
            )
        )
        Analytics.instance().setScreenName("Main Page        ")
        if (doChecked) {
            ActivityHelper.startHome(this)
        }
        // Only element 0 of the returned list is checked. The event is "show_no data" for an empty
        // list, "show_period" when today falls between that entry's menses start and end (both
        // ends included), and "show_others" otherwise.
        val periodList = AppSettings.getPeriods(this)
        if (periodList.isEmpty()) {
            EventLogger2.getInstance()
            EventLogger2.sendEvent(this, "newuser_status", "show_no data", "")
        } else {
            val periodInfo = periodList.get(0)
            if (periodInfo.menses_start <= DateFormatter.getToday() && periodInfo.getMensesEnd() >= DateFormatter.getToday()) {
                EventLogger2.getInstance()
                EventLogger2.sendEvent(this, "newuser_status", "show_period", "")
            } else {
                EventLogger2.getInstance()
                EventLogger2.sendEvent(this, "newuser_status", "show_others", "")
            }
        }
        val country = DeviceInfo.getCountryCode(this)
        val isUpdate = DeviceInfo.isNewInstall(this)
        // The "_all" count is sent for every first-day new install, and the "_en" count only in
        // English regions. The country-prefixed counts that follow also need a non-null country
        // code.
        if (isUpdate && DeviceInfo.isFirstDay(this)) {
            if (AppSettings.isEnglishRegion(this@NewUserActivity)) {
                EventLogger2.getInstance()
                EventLogger2.sendCount(this@NewUserActivity, "dau", "all_newuserday1_en")
            }
            EventLogger2.getInstance()
            EventLogger2.sendCount(this@NewUserActivity, "dau", "all_newuserday1_all")
        }
        if (country != null && isUpdate && DeviceInfo.isFirstDay(this)) {
            if (AppSettings.isEnglishRegion(this@NewUserActivity)) {
                EventLogger2.getInstance()
                EventLogger2.sendCount(this@NewUserActivity, "dau", country + "_newuserday1_en")
            }
            EventLogger2.getInstance()
            EventLogger2.sendCount(this@NewUserActivity, "dau", country + "_newuserday1_all")
        }
        if (isUpdate && DeviceInfo.isFirstDay(this)) {
            AnalyticsHelper.reportNewUser(this@NewUserActivity)
        }
        AppCallbacks.register(this, DismissAction(1))
        val pref = NotificationPrefs.getPreferences(this)
        if (pref != null) {
            val editor = pref.edit()
            if (editor != null) {
                editor.putBoolean("new_user_to_main_page", true)?.apply()
            }
        }
        // Dismissing a dialog that still has the listener set in showNewUserDialog finishes the
        // activity through that listener. With no dialog showing, finish is called directly.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        } else {
            finish()
        }
        if (PartnerSupportChecker.isNewUserV1(this)) {
            ActivityResultUtils.notifyCompleted(this)
        }
    }

    /**
     * Returns early once the activity is finishing or destroyed, so no dialog is attached to a
     * dead window.
     */
    fun showNewUserDialog() {
        if (isFinishing || isDestroyed) {
            return
        }
        binding!!.llList.setVisibility(View.GONE)
        dialog = NewUserDialog(this,
            isNewUser,
            userList,
            object : NewUserDialog.Listener {
                // The lengths are stored first, the period list is checked for emptiness, and only
                // then is the optional start date saved. completeNewUserFlow then moves on to the
                // main page.
                override fun onSubmit(
                    periodLength: Int,
                    cycleLength: Int,
                    startDate: Long
                ) {
                    AnalyticsEvents.source = "newuser"
                    LocaleHelper.setGuideState(1, this@NewUserActivity)
                    if (AppConfig.get().newUserFlow) {
                        PartnerPrefs.setPartnerFlag(this@NewUserActivity, true)
                        AppConfig.get().isActivityAlive = false
                        PartnerPrefs.setPartnerMode(this@NewUserActivity, false)
                    }
                    if (LocaleHelper.getNewUserStatus(this@NewUserActivity) == -1) {
                        val dbHelper: DatabaseUtils = AppSettings.databaseUtils
                        if (DateFormatter.hasRecords(this@NewUserActivity, dbHelper)) {
                            LocaleHelper.setNewUserStatus(0, this@NewUserActivity)
                        } else if (DateFormatter.hasRecords(
                                this@NewUserActivity,
                                dbHelper
                            )
                        ) {
                            LocaleHelper.setNewUserStatus(0, this@NewUserActivity)
                        }
                    }
                    // The sync count is raised from 0 to 1 only on the first day of a new install.
                    // Any non-zero count is left unchanged.
                    if (DeviceInfo.isNewInstall(this@NewUserActivity) && DeviceInfo.isFirstDay(
                            this@NewUserActivity
                        ) && NotificationPrefs.getSyncCount(this@NewUserActivity) == 0
                    ) {
                        NotificationPrefs.setSyncCount(1, this@NewUserActivity)
                    }
                    AppSettings.setCycleLength(cycleLength, this@NewUserActivity)
                    AppSettings.setPeriodLength(periodLength, this@NewUserActivity, true)
                    if (PartnerSupportChecker.isNewUserV1(this@NewUserActivity)) {
                        NotificationPrefs.setSyncFlag(1, this@NewUserActivity)
                    }
                    // This is read before the new period is saved. It is therefore true only when
                    // no period existed beforehand, which is what gates the first-log events
                    // below.
                    val preUserList = DatabaseUtils()
                        .getPeriods(this@NewUserActivity, null, "", true, false)
                        .isEmpty()
                    // A startDate of 0 means no date was given. No period is saved, and none of
                    // the save events are logged.
                    if (startDate != 0L) {
                        val periodInfo = PeriodCompat()
                        periodInfo.menses_start = startDate
                        AppConfig.get().periodSource = "NewUser"
                        // All events below are logged only when savePeriod returns true.
                        if (AppSettings.settingsStore.savePeriod(
                                this@NewUserActivity,
                                AppSettings.databaseUtils,
                                periodInfo
                            )
                        ) {
                            EventLogger2.getInstance()
                            EventLogger2.logPeriodSaved(this@NewUserActivity)
                            Analytics.instance().logLastPeriod(startDate)
                            if (PartnerSupportChecker.isNewUserV1(this@NewUserActivity)) {
                                val country = DeviceInfo.getCountryGroup(this@NewUserActivity)
                                if (country != null) {
                                    EventLogger2.getInstance()
                                    EventLogger2.sendCount(
                                        this@NewUserActivity,
                                        "newuser_periodlog",
                                        country + "_newuser"
                                    )
                                }
                                if (DeviceInfo.isNewInstall(this@NewUserActivity) && preUserList) {
                                    if (AppSettings.isEnglishRegion(this@NewUserActivity)) {
                                        NotificationChannelHelper.logEvent(
                                            this@NewUserActivity,
                                            "firstlog_all_en"
                                        )
                                        NotificationChannelHelper.logEvent(
                                            this@NewUserActivity,
                                            "firstlog_guide_en"
                                        )
                                    }
                                    NotificationChannelHelper.logEvent(
                                        this@NewUserActivity,
                                        "firstlog_all_all"
                                    )
                                    NotificationChannelHelper.logEvent(
                                        this@NewUserActivity,
                                        "firstlog_guide_all"
                                    )
                                    EventLogger2.getInstance()
                                    EventLogger2.logFirstLog(this@NewUserActivity)
                                }
                            }
                        }
                    }
                    completeNewUserFlow()
                    PartnerHelper.onExit(this@NewUserActivity)
                }

                // In the new-user-flow branch, the dismiss listener is removed before dismissing,
                // so the listener's finish and onExit do not run; finish is called directly
                // instead. In the other branch, the dismiss goes through the listener, and onExit
                // is called once more afterwards.
                override fun onStart() {
                    LocaleHelper.setGuideState(1, this@NewUserActivity)
                    if (AppConfig.get().newUserFlow) {
                        PartnerPrefs.setPartnerMode(this@NewUserActivity, true)
                        AppConfig.get().newUserFlow = false
                        AppSettings.clearNewUserFlag(this@NewUserActivity)
                        AppConfig.Store.save(AppConfig.get().getUserState())
                        dialog?.setOnDismissListener(null)
                        dialog?.dismiss()
                        finish()
                    } else {
                        AppConfig.get().exitRequested = true
                        AppConfig.get().switchingUser = false
                        AppConfig.Store.save(AppConfig.get().getMainState())
                        AppConfig.Store.save(AppConfig.get().getUserState())
                        if (dialog != null && dialog!!.isShowing) {
                            dialog!!.dismiss()
                        } else {
                            finish()
                        }
                        PartnerHelper.onExit(this@NewUserActivity)
                    }
                }
            })
        // The dismiss listener is attached after show. Any dismissal not preceded by removing it
        // finishes the activity and calls PartnerHelper.onExit.
        dialog!!.show()
        if (dialog != null) {
            dialog!!.setOnDismissListener { dialog1 ->
                this@NewUserActivity.finish()
                PartnerHelper.onExit(this@NewUserActivity)
            }
        }
    }

    /**
     * If findView, initData or initView throws, the catch stores a cycle length of 28 and a period
     * length of 4, completes the flow, and reports the exception. An ErrorReporter is created
     * first if none exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // isActivityRunning stays false until goToMainPage sets it true.
        AppConfig.get().isActivityRunning = false
        try {
            super.onCreate(savedInstanceState)
            findView()
            initData()
            initView()
        } catch (e: Exception) {
            if (AppConfig.get().newUserFlow) {
                PartnerPrefs.setPartnerFlag(this, true)
                AppConfig.get().isActivityAlive = false
                PartnerPrefs.setPartnerMode(this, false)
            }
            AppSettings.setCycleLength(28, this)
            AppSettings.setPeriodLength(4, this, true)
            if (DeviceInfo.isNewInstall(this) && DeviceInfo.isFirstDay(this)) {
                if (NotificationPrefs.getSyncCount(this) == 0) {
                    NotificationPrefs.setSyncCount(1, this)
                }
            }
            completeNewUserFlow()
            if (ErrorReporter.instance == null) {
                val newReporter = ErrorReporter()
                newReporter.state = -2
                newReporter.lastType = -1
                newReporter.lastCode = -1
                ErrorReporter.instance = newReporter
            }
            val reporter = ErrorReporter.instance
            reporter!!.report(this, e)
        }
        // These statements run even after a setup failure. The config keeps only a weak reference
        // to this activity.
        AppConfig.get().activityRef = WeakReference(this)
        Analytics.instance().setScreenName("New User         ")
        // runOnUiThread makes goToMainPage run on the main thread, whichever thread calls
        // onUpdate.
        updateListener = object : UpdateManager.Listener {

            override fun onUpdate() {
                Log.e("NewUserActivity", "onUpdate")
                runOnUiThread(
                    Runnable {
                        this@NewUserActivity.goToMainPage(false)
                    }
                )
            }
        }
        UpdateManager.instance.get().addListener(updateListener)
        // The partner code comes from the intent extra, or from the pending code in the config
        // when the extra is null or empty.
        var code = intent.getStringExtra("partnerCode")
        if (code == null || code.isEmpty()) {
            code = AppConfig.get().pendingPartnerCode
        }
        if (code != null && code.isNotEmpty()) {
            // The code is applied only when the users query returns nothing. The pending code is
            // cleared only in that case; otherwise it stays stored.
            val periods = AppSettings.databaseUtils.getUsers(this, "", true)
            if (periods.isEmpty()) {
                ReferralHelper.applyCode(this, code)
                AppConfig.get().pendingPartnerCode = ""
            }
        }
        AnalyticsEvents.record("welcomepop", "show")
    }

    /**
     * The permission flag is reset to false only after its old value has decided whether
     * "homepageArrive" is tracked. After that, goToMainPage(true) opens home.
     */
    fun completeNewUserFlow() {
        if (isNewUser) {
            NotificationPrefs.setReminderEnabled(0, this)
        }
        if (isNewUser && !NotificationPrefs.isReminderOn(this)) {
            if (AppSettings.isEnglishRegion(this@NewUserActivity)) {
                NotificationChannelHelper.logEvent(this@NewUserActivity, "newuserguide_homepage_en")
            }
            NotificationChannelHelper.logEvent(this@NewUserActivity, "newuserguide_homepage_all")
        }
        if (PermissionPrefs.isPermissionGranted(this)) {
            AnalyticsEvents.track(null as String?, "homepageArrive")
        }
        PermissionPrefs.setPermissionGranted(this, false)
        goToMainPage(true)
    }

    /**
     * `id` is updated before each lookup, so when a view is missing the exception names the first
     * one that was not found. That exception is caught by the try in onCreate.
     */
    override fun findView() {
        val view = getLayoutInflater().inflate(R.layout.activity_new_user, null as ViewGroup?, false)
        var id = R.id.iv_bg
        val ivBg = ViewFinder.findChildViewById<ImageView>(R.id.iv_bg, view)
        if (ivBg != null) {
            id = R.id.ll_list
            val llList = ViewFinder.findChildViewById<LinearLayout>(R.id.ll_list, view)
            if (llList != null) {
                id = R.id.ll_restore
                val llRestore = ViewFinder.findChildViewById<LinearLayout>(R.id.ll_restore, view)
                if (llRestore != null) {
                    id = R.id.ll_start
                    val llStart = ViewFinder.findChildViewById<LinearLayout>(R.id.ll_start, view)
                    if (llStart != null) {
                        id = R.id.view_bottom
                        val vBottom = ViewFinder.findChildViewById<View>(R.id.view_bottom, view)
                        if (vBottom != null) {
                            id = R.id.view_space
                            val vSpace = ViewFinder.findChildViewById<View>(R.id.view_space, view)
                            if (vSpace != null) {
                                id = R.id.view_top
                                val vTop = ViewFinder.findChildViewById<View>(R.id.view_top, view)
                                if (vTop != null) {
                                    binding = ActivityNewUserBinding(
                                        view as ConstraintLayout,
                                        llList,
                                        llRestore,
                                        llStart,
                                        vBottom,
                                        vSpace,
                                        vTop
                                    )
                                    setContentViewCustom(view)
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // This line is reached only when one of the required child views was not found.
        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(id)))
    }

    override fun initData() {
        isNewUser = intent.getBooleanExtra("isNewUser", true)
        // Loaded before the dialog is shown, so the dialog gets the current user list.
        userList = AppSettings.databaseUtils.getUsersFrom(this, "", true, DatabaseUtils.DatabaseType.MAIN)
        // New users get the dialog here. Returning users get it at the end of initView instead, so
        // each path shows it once during onCreate.
        if (isNewUser) {
            showNewUserDialog()
        }
    }

    override fun initView() {
        binding!!.llList.setVisibility(View.GONE)
        // A screen height of 640 dp or less hides the spacer. For example, 1920 px at density 3 is
        // exactly 640 dp, so the spacer is hidden.
        if (ScreenUtils.pxToDp(this, ScreenUtils.getScreenHeight(this)) <= 640) {
            binding!!.viewSpace.setVisibility(View.GONE)
        } else {
            binding!!.viewSpace.setVisibility(View.VISIBLE)
        }
        // Taps are ignored while mOnButtonClicked is set. Otherwise the start event is logged
        // under "newuser1.1" or "newuser1.2" depending on isNewUserV1, and a new dialog is opened.
        binding!!.llStart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mOnButtonClicked) {
                    return
                }
                enableBtn()
                if (PartnerSupportChecker.isNewUserV1(this@NewUserActivity)) {
                    EventLogger2.getInstance()
                    EventLogger2.sendEvent(
                        this@NewUserActivity, "newuser1.1", "click_welcome_strat", ""
                    )
                } else {
                    EventLogger2.getInstance()
                    EventLogger2.sendEvent(
                        this@NewUserActivity, "newuser1.2", "click_welcome_strat", ""
                    )
                }
                showNewUserDialog()
            }
        })
        binding!!.llRestore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mOnButtonClicked) {
                    return
                }
                enableBtn()
                if (PartnerSupportChecker.isNewUserV1(this@NewUserActivity)) {
                    EventLogger2.getInstance()
                    EventLogger2.sendEvent(
                        this@NewUserActivity, "newuser1.1", "click_welcome_sign", ""
                    )
                } else {
                    EventLogger2.getInstance()
                    EventLogger2.sendEvent(
                        this@NewUserActivity, "newuser1.2", "click_welcome_sign", ""
                    )
                }
                // The sign-in screen is started with request code 0 and "from" set to 1. A
                // RESULT_OK from it is handled in onActivityResult.
                val intent = AppSettings.getSignInIntent(this@NewUserActivity)
                intent.putExtra("from", 1)
                startActivityForResult(intent, 0)
            }
        })

        // The country code drives the defaults below. The same eleven-code list selects date
        // format 3, weight unit 0, and the water settings 1/64/10. Spain gets date format 2. Every
        // other country gets date format 0, weight unit 1, and water settings 0/2000/300.
        val country = locale.country.lowercase(Locale.getDefault())
        if (country == "es") {
            LocaleHelper.setDateFormat(2, this)
        } else if (country == "us" || country == "gb" || country == "ca" || country == "au" || country == "nz" || country == "ie" || country == "in" || country == "id" || country == "ms" || country == "lk" || country == "hk") {
            LocaleHelper.setDateFormat(3, this)
        } else {
            LocaleHelper.setDateFormat(0, this)
        }
        if (country == "us" || country == "gb" || country == "ca" || country == "au" || country == "nz" || country == "ie" || country == "in" || country == "id" || country == "ms" || country == "lk" || country == "hk") {
            LocaleHelper.setWeightUnit(0, this)
        } else {
            LocaleHelper.setWeightUnit(1, this)
        }
        // Only "us", "ky" and "bz" get temperature unit 1. All other countries get 0.
        if (country == "us" || country == "ky" || country == "bz") {
            LocaleHelper.setTemperatureUnit(1, this)
        } else {
            LocaleHelper.setTemperatureUnit(0, this)
        }
        if (country == "us" || country == "gb" || country == "ca" || country == "au" || country == "nz" || country == "ie" || country == "in" || country == "id" || country == "ms" || country == "lk" || country == "hk") {
            AppSettings.setWaterUnit(1, this, false)
            AppSettings.setWaterTarget(64, this, false)
            AppSettings.setCupSize(10, this, false)
        } else {
            AppSettings.setWaterUnit(0, this, false)
            AppSettings.setWaterTarget(2000, this, false)
            AppSettings.setCupSize(300, this, false)
        }
        // The first day of the week is written only for the languages listed here. For any other
        // language, whatever value is already stored is left as it is. Portuguese uses 1 only when
        // the country is also "pt".
        val language = locale.language.lowercase(Locale.getDefault())
        if (language == "in" || language == "id" || language == "tr" || language == "de" || language == "it" || language == "ru" || language == "es") {
            LocaleHelper.setFirstDayOfWeek(1, this)
        } else if (language == "pt") {
            if (country == "pt") {
                LocaleHelper.setFirstDayOfWeek(1, this)
            } else {
                LocaleHelper.setFirstDayOfWeek(0, this)
            }
        } else if (language == "ko") {
            LocaleHelper.setFirstDayOfWeek(0, this)
        } else if (language == "ar") {
            LocaleHelper.setFirstDayOfWeek(6, this)
        }
        ActivityHelper.prepare(this@NewUserActivity)

        if (isNewUser) {
            ScreenTracker.getInstance().track(this, "New User")
        } else {
            ScreenTracker.getInstance().track(this, "Add Account")
            showNewUserDialog()
        }
    }

    /**
     * A resultCode of -1 is Activity.RESULT_OK, and request code 0 is the sign-in started from the
     * restore button. State is saved and the main screen is started, but this activity is not
     * finished here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == -1) {
            if (requestCode == 0) {
                AppConfig.Store.save(AppConfig.get().getMainState())
                AppConfig.Store.save(AppConfig.get().getUserState())
                startActivity(IntentFactory.createMainIntent(this))
            }
        }
    }

    override fun setTAG() {
        TAG = "NewUserActivity"
    }

    /**
     * When these conditions hold, both states are saved, the flow goes to AdActivity, this
     * activity finishes, and the dialog checks below are skipped.
     */
    override fun onResume() {
        super.onResume()
        if (!PermissionPrefs.isPermissionGranted(this) && !AppConfig.get().newUserFlow && AppSettings.getPeriodStatus(
                -1,
                this
            ) >= 0
        ) {
            AppConfig.Store.save(AppConfig.get().getMainState())
            AppConfig.Store.save(AppConfig.get().getUserState())
            val intentV2 = Intent(this, AdActivity::class.java)
            startActivity(intentV2)
            finish()
            return
        }
        if (dialog != null && dialog!!.isShowing) {
            if (dialog!!.step == 3) {
                if (PartnerSupportChecker.isNewUserV1(this)) {
                    EventLogger2.getInstance()
                    EventLogger2.sendEvent(
                        this, "newuser1.1", "show_set pin", ""
                    )
                } else {
                    EventLogger2.getInstance()
                    EventLogger2.sendEvent(
                        this, "newuser1.2", "show_set pin", ""
                    )
                }
            }
            val shownDialog = dialog!!
            // layoutInfo is refreshed only when the dialog reports itself ready.
            if (shownDialog.isReady) {
                shownDialog.layoutInfo = h0_2.k(shownDialog.activity)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        // Key code 4 is KeyEvent.KEYCODE_BACK. exitRequested becomes true only outside the
        // new-user flow. Config state is saved after finish is called, and the event is consumed
        // by returning true.
        if (keyCode == 4) {
            BaseApp.isStarted = false
            AppConfig.get().switchingUser = false
            AppConfig.get().exitRequested = !AppConfig.get().newUserFlow
            finish()
            AppConfig.Store.save(AppConfig.get().getMainState())
            AppConfig.Store.save(AppConfig.get().getUserState())
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Removing the listener stops UpdateManager from calling goToMainPage on this activity after
     * it is destroyed. The weak activity reference is then cleared.
     */
    override fun onDestroy() {
        if (updateListener != null) {
            UpdateManager.instance.get().removeListener(updateListener)
        }
        super.onDestroy()
        AppConfig.get().activityRef = null
    }
}
