/*
 * Base activity for the newer screens: it wraps the context in a locale, pins the resource locale
 * and font scale, gates touches behind a password screen, and turns off transition animations.
 * Only TabActivity and NewUserActivity act on partner binding. They read binding flags from
 * DatabaseConfig in onCreate and again in onResume, then start the partner sync and query calls.
 * They also register a PartnerReceiver in onResume and unregister it in onPause. The sync
 * callbacks and the receiver's broadcasts all lead to showStopDialog, showLogoutDialog or
 * resetPartnerData, which share the single dialog field.
 */
package com.dralavia.periodcalendar.newui.ui

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import billing.SubscriptionManager
import com.google.firebase.messaging.FirebaseMessaging
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.base.BaseApp
import com.dralavia.periodcalendar.dialog.PartnerDialogBuilder
import com.dralavia.periodcalendar.ui.newuser.NewUserActivity
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerReceiver
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerRepository2
import dialogstyle.DialogStyles
import insets.WindowInsetsHelper
import kotlinx.coroutines.launch
import leakwatch.LeakWatcher
import unnamed.LocaleContextWrapper as LocaleWrapper
import logging.ErrorLogger
import qi.EventLogger
import unnamed.LaunchPrefs
import ii.DatabaseConfig
import prefs.UserSession
import unnamed.AppConfig
import settings.AppSettings
import statusbar.StatusBarUtils
import com.dralavia.periodcalendar.theme.ThemeHelper
import tracking.Analytics
import unnamed.ActivityNavigator
import on.AdPlacementHelper
import utils.BodyRangeUtils
import debug.DebugMode
import utils.LanguageHelper
import on.SessionResetter
import com.dralavia.periodcalendar.newui.ui.TabActivityV2 as TabActivity
import java.util.Locale

open class BaseNewUIActivity : AppCompatActivity() {
    /**
     * One-shot bypass: when true, the next checkPwd allows touches and clears it.
     */
    private var skipPwdCheck = false
    /**
     * While true, both dispatchTouchEvent and checkPwd let touches through without a password
     * prompt.
     */
    private var pwdLocked = false
    /**
     * Set once dispatchTouchEvent has opened the password screen, so later ACTION_DOWN events pass
     * through; onResume resets it.
     */
    private var pwdPrompted = false
    private var locale: Locale? = null
    /**
     * Shared by showDialog and the partner dialogs; showStopDialog and showLogoutDialog return
     * early while this dialog is showing, so partner dialogs never stack.
     */
    protected var dialog: Dialog? = null
    private var partnerReceiver: PartnerReceiver? = null
    /**
     * Partner flags are cached from DatabaseConfig in onCreate and refreshed in onResume; the
     * receiver listener reads these cached values rather than querying again.
     */
    protected var boundFromA = false
        private set
    /**
     * True only when the B-side binding is set and the stored partner role equals the session
     * role.
     */
    protected var boundFromB = false
        private set
    protected var partnerLinked = false
        private set
    /**
     * Unlike the three flags above, subclasses may also assign this one.
     */
    protected var bindConfirmed = false

    /** The dialog this screen shows now, if any. */
    protected fun currentDialog(): Dialog? = dialog

    /** Shows [newDialog] as this screen's dialog. */
    protected fun showDialog(newDialog: Dialog) {
        dialog = newDialog
        newDialog.show()
    }

    override fun attachBaseContext(newBase: Context) {
        // The wrapper is applied before attachment, so every resource lookup of this activity sees
        // the wrapped configuration.
        super.attachBaseContext(LocaleWrapper.wrap(newBase))
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Gating acts only on ACTION_DOWN. When BaseApp asks to block and nothing is locked or
        // prompted yet, a confirmed binding lets the touch through; otherwise the password screen
        // opens with only_input and the touch is consumed. When no block is needed, or pwdLocked
        // is set, BaseApp is told touches are allowed.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val needsPwd = BaseApp.getInstance().shouldBlockTouch(this)
            if (needsPwd && !pwdLocked) {
                if (!pwdPrompted) {
                    if (DatabaseConfig.isBindConfirmed(this)) {
                        return super.dispatchTouchEvent(ev)
                    }
                    // Set before startActivity so a second tap, before the password screen
                    // appears, does not open another one.
                    pwdPrompted = true
                    val intent = AppSettings.createPwdIntent(this, UserSession.getPwdKey(this))
                    intent.putExtra("only_input", true)
                    startActivity(intent)
                    return true
                }
            } else {
                BaseApp.getInstance().onTouchAllowed()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun finish() {
        super.finish()
        // The exit animation is removed after finishing; any Exception or Error thrown by the
        // override is swallowed.
        try { overridePendingTransition(0, 0) } catch (e: Exception) {} catch (e: Error) {}
    }

    /**
     * If the session language parses to a locale whose language differs from the configuration, or
     * the font scale is not 1, the configuration is rewritten and applied. Example: session
     * language de, configuration en with font scale 1.3, gives locale de and font scale 1.0. A
     * null parse, a matching configuration, or any thrown error (reported) falls back to
     * super.getResources().
     */
    override fun getResources(): Resources {
        try {
            val res = super.getResources()
            val config = res.configuration

            val envLocale = LanguageHelper.parseLocale(UserSession.getLanguageCode(this))
            if (envLocale != null) {
                val same = envLocale.language.equals(config.locale.language, ignoreCase = true)
                if (!same || config.fontScale != 1.0f) {
                    config.apply {
                        this.locale = envLocale
                        fontScale = 1.0f
                    }
                    res.updateConfiguration(config, res.displayMetrics)
                    return res
                }
            }
        } catch (e: Exception) {
            ErrorLogger.report(e)
        } catch (e: Error) {
            ErrorLogger.report(e)
        }
        return super.getResources()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The session language is re-applied before super handles the change, and the result is
        // kept in locale.
        locale = LanguageHelper.updateLocale(this, UserSession.getLanguageCode(this))
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(null)
        super.onCreate(savedInstanceState)
        // Cleared here so that onResume of a newly created screen does not finish it at once.
        AppConfig.get().finishRequested = false
        locale = LanguageHelper.updateLocale(this, UserSession.getLanguageCode(this))
        AdPlacementHelper.onActivityCreate(this@BaseNewUIActivity)
        WindowInsetsHelper.apply(window, this)

        if (DebugMode.isEnabled()) {
            LeakWatcher.instance().watch(this)
        }

        // setFlags with value 0 under the FLAG_HARDWARE_ACCELERATED mask clears hardware
        // acceleration for this window on tablets.
        if (BodyRangeUtils.isTablet()) {
            window.setFlags(
                0,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            )
        }

        if (ThemeHelper.isDarkTheme(this)) {
            StatusBarUtils.setStatusBarColor(
                this,
                resources.getColor(R.color.tab_navi_bg)
            )
        } else {
            StatusBarUtils.setStatusBarColor(
                this,
                resources.getColor(R.color.black)
            )
        }

        boundFromA = DatabaseConfig.isBoundFromA(this)
        boundFromB = DatabaseConfig.isBoundFromB(this) &&
            DatabaseConfig.getPartnerRole(this) == UserSession.getRole(this)
        partnerLinked = DatabaseConfig.isPartnerLinked(this)
        bindConfirmed = DatabaseConfig.isBindConfirmed(this)

        // Stop takes precedence over logout when both are requested; neither dialog is considered
        // unless the screen is bound in either direction or a sync is running.
        if ((this is TabActivity || this is NewUserActivity) && (boundFromA || boundFromB || AppConfig.get().partnerSyncing)) {
            when {
                DatabaseConfig.isStopRequested(this) -> {
                    EventLogger.instance().logEvent(this, "bindQueryStopSP")
                    showStopDialog()
                }
                DatabaseConfig.isLogoutRequested(this) -> {
                    EventLogger.instance().logEvent(this, "bindQueryLogoutSP")
                    showLogoutDialog()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume; on screens that never register, the receiver is
        // null and nothing happens.
        partnerReceiver?.let { unregisterReceiver(it) }
    }

    override fun onResume() {
        super.onResume()
        // Tracks an event once per change of the lifetime value, sending the open count as a
        // string, then stores the value so the next resume skips it.
        if (LaunchPrefs.getLastLifetime(this) != AppSettings.prefs.lifetime) {
            Analytics.instance().track(this, "lifetime", "" + BodyRangeUtils.getOpenCount(this))
            LaunchPrefs.setLastLifetime(this, AppSettings.prefs.lifetime)
        }
        // The flag is left true, so each other screen of this base that resumes also finishes,
        // until a newly created one clears it in onCreate.
        if (AppConfig.get().finishRequested) {
            finish()
            AppConfig.get().finishRequested = true
        }

        // A confirmed binding forces a black status bar whatever the theme; otherwise the colour
        // follows the theme as in onCreate.
        if (DatabaseConfig.isBindConfirmed(this)) {
            StatusBarUtils.setStatusBarColor(
                this,
                resources.getColor(R.color.black),
            )
        } else {
            if (ThemeHelper.isDarkTheme(this)) {
                StatusBarUtils.setStatusBarColor(
                    this,
                    resources.getColor(R.color.tab_navi_bg),
                )
            } else {
                StatusBarUtils.setStatusBarColor(
                    this,
                    resources.getColor(R.color.black),
                )
            }
        }

        // Resetting pwdPrompted lets the next touch prompt again; checkPwd may open the password
        // screen straight away.
        pwdPrompted = false
        checkPwd()

        if (this is TabActivity || this is NewUserActivity) {
            // While a partner reset is pending, the cached flags are not refreshed and no sync
            // starts, but the receiver is still registered.
            if (!AppConfig.get().partnerResetPending) {
                boundFromA = DatabaseConfig.isBoundFromA(this)
                boundFromB =
                    DatabaseConfig.isBoundFromB(this) &&
                        DatabaseConfig.getPartnerRole(this) == UserSession.getRole(this)
                partnerLinked = DatabaseConfig.isPartnerLinked(this)
                bindConfirmed = DatabaseConfig.isBindConfirmed(this)

                // Sync and query start only when no sync is running and no stop or logout is
                // requested; only their failure-side callbacks do anything, routing to onBindStopB
                // and onBindStopA.
                if (!AppConfig.get().partnerSyncing && !DatabaseConfig.isStopRequested(this) && !DatabaseConfig.isLogoutRequested(this)) {
                    PartnerRepository2.startSync(this, {}, { onBindStopB(this) })

                    PartnerRepository2.startQueryA(this, {}, { onBindStopA(this) })
                }
            }

            // A fresh receiver is created on each resume, matching the unregister in onPause.
            partnerReceiver =
                PartnerReceiver()
            val filter = IntentFilter().apply {
                addAction("partner_bind_from_a")
                addAction("partner_bind_from_b")
                addAction("partner_bind_from_a_logout")
                addAction("partner_bind_from_b_logout")
            }

            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
            ContextCompat.registerReceiver(
                this,
                partnerReceiver,
                filter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )

            partnerReceiver?.setListener(object :
                PartnerReceiver.OnActionListener {
                override fun onAction(action: String?) {
                    when {
                        // bind_from_a acts if bound from A or syncing. bind_from_b needs
                        // boundFromB, then asks only if linked and confirmed, else resets
                        // silently. Either logout action shows the logout dialog. Other actions
                        // are ignored.
                        action == "partner_bind_from_a" && (boundFromA || AppConfig.get().partnerSyncing) -> {
                            EventLogger.instance().logEvent(this@BaseNewUIActivity, "PartnerReceiverStopFromA")
                            showStopDialog()
                        }
                        action == "partner_bind_from_b" && boundFromB -> {
                            EventLogger.instance().logEvent(this@BaseNewUIActivity, "PartnerReceiverStopFromB")
                            if (partnerLinked && bindConfirmed) {
                                showStopDialog()
                            } else {
                                lifecycleScope.launch {
                                    resetPartnerData()
                                }
                            }
                        }
                        action == "partner_bind_from_a_logout" || action == "partner_bind_from_b_logout" -> {
                            EventLogger.instance().logEvent(this@BaseNewUIActivity, "PartnerReceiverLogout")
                            showLogoutDialog()
                        }
                    }
                }
            })
        }
        AdPlacementHelper.onActivityResume(this@BaseNewUIActivity)
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // Every launch from this base, including the one in resetPartnerData, drops the transition
        // animation afterwards.
        startActivityNoAnim()
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        startActivityNoAnim()
    }

    protected fun startActivityNoAnim() {
        try {
            // Transitions are left untouched on Android 8.0 and 8.1
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1 && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                overridePendingTransition(0, 0)
            }
        } catch (e: Exception) {
            // Failures from overridePendingTransition are only printed, so a launch never fails
            // because of the animation call.
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    private fun checkPwd() {
        // Order matters: the one-shot skip wins, then the lock, then BaseApp's block check; only
        // the block check opens the password screen.
        when {
            skipPwdCheck -> {
                BaseApp.getInstance().onTouchAllowed()
                skipPwdCheck = false
            }
            pwdLocked -> {
                BaseApp.getInstance().onTouchAllowed()
            }
            BaseApp.getInstance().shouldBlockTouch(this) -> {
                val intent = AppSettings.createPwdIntent(this, UserSession.getPwdKey(this))
                intent.putExtra("only_input", true)
                startActivity(intent)
            }
            else -> {
                BaseApp.getInstance().onTouchAllowed()
            }
        }
    }

    private fun onBindStopB(activity: BaseNewUIActivity) {
        EventLogger.instance().logEvent(activity, "bindQueryStopB")
        // The dialog is shown from lifecycleScope, which runs on the main thread and is cancelled
        // if the activity is destroyed.
        activity.lifecycleScope.launch {
            activity.showStopDialog()
        }
    }

    private fun onBindStopA(activity: BaseNewUIActivity) {
        EventLogger.instance().logEvent(activity, "bindQueryStopA")
        // The A side asks the user only when the partner is linked and the binding confirmed;
        // otherwise partner data is reset without a dialog.
        if (activity.partnerLinked && activity.bindConfirmed) {
            activity.showStopDialog()
        } else {
            activity.lifecycleScope.launch {
                activity.resetPartnerData()
            }
        }
    }

    private fun showStopDialog() {
        // Unconfirmed bindings on screens other than NewUserActivity are reset directly without
        // asking.
        if (!DatabaseConfig.isBindConfirmed(this) && this !is NewUserActivity) {
            resetPartnerData()
            return
        }
        if (dialog?.isShowing == true) {
            return
        }
        // Confirming the dialog resets partner data; it is kept in dialog so a second stop or
        // logout request is ignored while it shows.
        dialog = PartnerDialogBuilder().show(
            this,
            getString(R.string.partner_dialog_checkstop),
            getString(R.string.partner_dialog_stop_desc),
            "",
            getString(R.string.skip_continue),
            { confirmStopDialog(this) },
            style = DialogStyles.DEFAULT,
        )
    }

    private fun confirmStopDialog(activity: BaseNewUIActivity) {
        activity.resetPartnerData()
    }

    private fun showLogoutDialog() {
        // Same gating as showStopDialog, with logout strings.
        if (!DatabaseConfig.isBindConfirmed(this) && this !is NewUserActivity) {
            resetPartnerData()
            return
        }
        if (dialog?.isShowing == true) {
            return
        }
        dialog = PartnerDialogBuilder().show(
            this,
            getString(R.string.partner_dialog_checkpwd),
            getString(R.string.partner_dialog_log_desc),
            "",
            getString(R.string.skip_continue),
            { confirmLogoutDialog(this) },
            style = DialogStyles.DEFAULT,
        )
    }

    private fun confirmLogoutDialog(activity: BaseNewUIActivity) {
        activity.resetPartnerData()
    }

    private fun resetPartnerData() {
        // Returns at once unless DatabaseConfig shows a binding in either direction or a sync is
        // running.
        if (!DatabaseConfig.isBoundFromB(this) &&
            !DatabaseConfig.isBoundFromA(this) &&
            !AppConfig.get().partnerSyncing
        ) {
            return
        }

        FirebaseMessaging
            .getInstance()
            .deleteToken()
            .addOnCompleteListener {
                DatabaseConfig.clearPartnerNotice(this, "")
            }
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(13)

        // A pending partner without a subscription only clears partner data and resets the
        // session. Otherwise the partner databases and settings are also wiped.
        if (DatabaseConfig.isPartnerPending(this) &&
            !SubscriptionManager.instance().isSubscribed(this)
        ) {
            PartnerRepository2.clearPartnerData(this)
            SessionResetter.reset(this)
        } else {
            // Read before clearPartnerData so the relaunch decision uses the state from before the
            // clear.
            val wasConfirmed = DatabaseConfig.isBindConfirmed(this)
            PartnerRepository2.clearPartnerData(this)
            deleteDatabase("PC_Partner.db")
            deleteDatabase("PC_PILL_Partner.db")
            AppSettings.resetSettings(this)

            if (wasConfirmed) {
                AppConfig.get().partnerMode = false
                // NEW_TASK with CLEAR_TOP brings TabActivity to the top with partner mode off.
                val intent = Intent(this, TabActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                overridePendingTransition(R.anim.fade_in, 0)
                ActivityNavigator.recordLaunch(TabActivity::class.java.name)
                overridePendingTransition(0, 0)
            }
        }

        // Reached on both branches, so after any reset no sync is considered running.
        AppConfig.get().partnerSyncing = false
    }
}
