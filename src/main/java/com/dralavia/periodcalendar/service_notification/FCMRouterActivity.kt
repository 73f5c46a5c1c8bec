/*
 * Routes taps on push and local notifications to the right screen and then closes itself. onCreate
 * reads the intent extras first. If a partner binding exists that the local user does not own, it
 * only brings the app's launch task forward. Otherwise it picks an action from pushID, the type
 * prefix, the notification flags or justGoMain. Most actions pass through ensureNewTheme, which
 * runs them directly on the new theme, falls back to startOldThemeHome, or defers them behind a
 * guide dialog; guideShown carries that result back so onCreate keeps the activity open while the
 * dialog is up. goMain and openScene choose between bringing an existing tab screen forward and
 * starting a fresh task.
 */
package com.dralavia.periodcalendar.service_notification

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dralavia.periodcalendar.AdActivity
import com.dralavia.periodcalendar.base.BaseApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ActivityStack as ActivityTracker
import unnamed.PushRoutePrefs
import unnamed.AppStatus
import unnamed.BackMyCycleAction
import unnamed.CycleNavigator
import unnamed.ExtraUtil
import unnamed.FailureLogger
import unnamed.GuideCancelAction
import unnamed.GuideConfirmAction
import unnamed.GuideHelper
import unnamed.HomeNavigator
import unnamed.Logger
import unnamed.NotificationAction
import unnamed.PartnerRouteAction
import unnamed.PartnerActiveAction
import unnamed.PartnerBindStore
import unnamed.PartnerRestoredAction
import unnamed.QuizResultAction
import unnamed.ResourceUtil
import unnamed.ReversedListView
import unnamed.RouteCoroutine
import unnamed.SceneRecorder
import unnamed.SceneRegistry
import unnamed.ScopeProvider
import unnamed.TabNavigator

class FCMRouterActivity : AppCompatActivity() {
    /**
     * Set only by ensureNewTheme, from the guide dialog's isShowing. While it is true, onCreate
     * skips finish() so the dialog keeps a live host activity. It starts false, so every path that
     * shows no dialog finishes the activity.
     */
    var guideShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val type = intent.getStringExtra("type")
        val pushID = intent.getStringExtra("pushID")
        val justGoMain = intent.getBooleanExtra("just_go_main", false)
        val isNotification = ExtraUtil.getBoolean(intent, "notification")
        // The defaults of 0 and -1 stand for an absent extra. A notification of type 18 later
        // needs sceneId > 0, so the -1 default blocks it.
        val notificationType = ExtraUtil.getInt(0, "notification_type", intent)
        val sceneId = ExtraUtil.getInt(-1, "notification_kpi_scene_id", intent)
        if (BaseApp.isDebug) {
            Logger.log(6, "FCMRouterActivity onCreate start type=$type, pushID=$pushID, justGoMain=$justGoMain, isNotification=$isNotification, notificationType=$notificationType, sceneId=$sceneId", null)
        }

        // 未绑定伴侣，或绑定属于当前本地用户时才继续路由
        if (!PushRoutePrefs.hasPartnerBinding(this) && !PushRoutePrefs.hasRestoredPartnerBinding(this) || PartnerBindStore.isBindOwnedByLocalUser(this)) {
            // The guard above groups as (no binding and no restored binding) or (bind owned by the
            // local user). A binding owned by anyone else falls through to the wake-up-only path
            // at the end. The partnerRestored pushID is checked before any type matching, so it
            // routes even when type is null.
            if (pushID == "PC://shecme?jumpPage=partnerRestored") {
                Logger.log(
                    6,
                    "FCMRouterActivity recovery success click, isAppRunning=${AppStatus.getInstance().isAppRunning}, pushID=$pushID",
                    null
                )
                ensureNewTheme(PartnerRestoredAction(this, type, sceneId))
                // Read right after ensureNewTheme because that call may have put up a guide
                // dialog; finishing now would tear the dialog down.
                if (!guideShown) {
                    finish()
                }
            } else {
                // A null type becomes empty. That matches no prefix and no later string
                // comparison, so such an intent falls through to the isNotification and justGoMain
                // checks.
                val typeText = type ?: ""
                // The prefix match is case-sensitive. For example, "androidfcmremote_209_abc"
                // matches here and is then mapped to a scene id. "fcmremote_" only matches types
                // that begin with it, not the platform-prefixed forms, which is why those are
                // listed one by one.
                if (typeText.startsWith("androidfcmremote_183_", false) || typeText.startsWith("androidfcmremote_158_", false)
                    || typeText.startsWith("androidfcmremote_159_", false)
                    || typeText.startsWith("androidfcmremote_160_", false)
                    || typeText.startsWith("androidfcmremote_161_", false)
                    || typeText.startsWith("androidfcmremote_162_", false)
                    || typeText.startsWith("androidfcmremote_182_", false)
                    || typeText.startsWith("androidfcmremote_180_", false)
                    || typeText.startsWith("androidfcmremote_209_", false) || typeText.startsWith("iosfcmremote_150_", false)
                    || typeText.startsWith("iosfcmremote_151_", false) || typeText.startsWith("iosfcmremote_152_", false)
                    || typeText.startsWith("iosfcmremote_153_", false) || typeText.startsWith("iosfcmremote_154_", false)
                    || typeText.startsWith("iosfcmremote_176_", false) || typeText.startsWith("iosfcmremote_177_", false)
                    || typeText.startsWith("iosfcmremote_208_", false) || typeText.startsWith("androidfcmremote_191_", false)
                    || typeText.startsWith("androidfcmremote_192_", false) || typeText.startsWith("iosfcmremote_185_", false)
                    || typeText.startsWith("iosfcmremote_186_", false) || typeText.startsWith("fcmremote_", false)
                ) {
                    val sceneIdText = SceneRegistry.sceneIdForType(type ?: "")
                    // A type that passes the prefix list but has no registered scene id ends the
                    // activity at once and skips the end log.
                    if (sceneIdText == null) {
                        Logger.log(6, "FCMRouterActivity onCreate invalid sceneId for type=$type", null)
                        finish()
                        return
                    }
                    if (pushID != null) {
                        // A pushID outside these values routes nothing, as does a null pushID.
                        // Either way the activity still reaches the end log and finish.
                        when (pushID) {
                            "PC://shecme?jumpPage=partnerActive" -> {
                                // parseInt falls back to 0 when sceneIdText cannot be parsed,
                                // which lands in the mode-0 branch. For example, "209" gives mode
                                // 1 and "183" gives mode 0.
                                val id = ExtraUtil.parseInt(0, sceneIdText)
                                if (id != 209 && id != 208) {
                                    ensureNewTheme(PartnerActiveAction(this, sceneIdText, 0))
                                } else {
                                    ensureNewTheme(PartnerActiveAction(this, sceneIdText, 1))
                                }
                            }

                            "PC://shecme?jumpPage=quizResult", "PC://shecme?jumpPage=quizRoot" -> {
                                ensureNewTheme(QuizResultAction(15, this, pushID, sceneIdText))
                            }

                            "PC://shecme?jumpPage=pokeHomePage" -> {
                                // The scene is recorded before the action reaches ensureNewTheme,
                                // so it is recorded even when that call defers or drops the
                                // action.
                                SceneRecorder.record(ExtraUtil.parseInt(0, sceneIdText))
                                ensureNewTheme(PartnerActiveAction(this, sceneIdText, 2))
                            }
                        }
                    }
                } else if (isNotification) {
                    // Type 17 routes whatever the sceneId, while type 18 needs a positive sceneId.
                    // Any other type routes nothing.
                    if (notificationType == 17) {
                        ensureNewTheme(NotificationAction(this, sceneId, 0))
                    } else if (notificationType == 18 && sceneId > 0) {
                        ensureNewTheme(NotificationAction(this, sceneId, 1))
                    }
                } else if (type == "partner_delbind") {
                    // partner_delbind skips ensureNewTheme: on the old theme it goes straight home
                    // and never shows the guide dialog.
                    if (!ResourceUtil.isNewTheme(this)) {
                        startOldThemeHome()
                    } else if (justGoMain) {
                        goMain()
                    } else {
                        val launchIntent: Intent
                        // A running app gets the tab screen reordered to the front, carrying the
                        // unbind-dialog extra. A cold start instead clears the task and begins at
                        // AdActivity without that extra.
                        if (AppStatus.getInstance().isAppRunning) {
                            // 打开首页 Tab 并带上 partner_unbind 标记
                            launchIntent = TabNavigator.createTabIntent(this)
                            launchIntent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            launchIntent.putExtra("extra_show_partner_unbind_dialog", true)
                        } else {
                            launchIntent = Intent(this, AdActivity::class.java)
                            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        startActivity(launchIntent)
                    }
                } else if (type == "partner_bindsuccess") {
                    ensureNewTheme(PartnerRouteAction(this, 0))
                } else if (justGoMain) {
                    // justGoMain is checked last, so a matching type, notification or partner type
                    // takes precedence over it.
                    ensureNewTheme(PartnerRouteAction(this, 1))
                }
                Logger.log(6, "FCMRouterActivity onCreate end type=$type, pushID=$pushID, justGoMain=$justGoMain", null)
                if (!guideShown) {
                    finish()
                }
            }
            return
        }
        Logger.log(
            6,
            "FCMRouterActivity blocked: bind belongs to other local user, type=$type, pushID=$pushID, notificationType=$notificationType",
            null
        )
        // runCatching keeps a failed launch from crashing on the tap. A null launch intent is
        // skipped silently, and the activity still finishes.
        val result = runCatching {
            packageManager.getLaunchIntentForPackage(packageName)?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(it)
            }
        }
        result.exceptionOrNull()?.let {
            FailureLogger.log("FCMRouterActivity wakeUpAppOnly failed: ", it.message, null)
        }
        finish()
    }

    /**
     * 新主题下直接执行 action；否则在需要时先弹引导框，不需要引导则进入旧主题首页。
     */
    fun ensureNewTheme(action: () -> Unit) {
        // On the new theme the action runs immediately, and guideShown stays false.
        if (ResourceUtil.isNewTheme(this)) {
            action()
            return
        }
        if (!GuideHelper.isGuideNeeded(this)) {
            startOldThemeHome()
            return
        }
        // In the background no dialog is shown. A copy of the incoming intent is stored with
        // GuideHelper and openPending is called. guideShown stays false, so onCreate finishes this
        // activity.
        if (!BaseApp.isForeground) {
            Logger.log(6, "FCMRouterActivity app not foreground, defer guide until a page is resumed", null)
            GuideHelper.savePendingIntent(Intent(intent))
            GuideHelper.openPending(this)
            return
        }
        Logger.log(6, "FCMRouterActivity guide to new theme, ask user first", null)
        // The action is wrapped in GuideConfirmAction, so here it runs only through the dialog's
        // confirm callback, never directly. guideShown records whether the dialog actually ended
        // up showing.
        guideShown = GuideHelper.showGuideDialog(this, GuideConfirmAction(25, this, action), GuideCancelAction(this, 0)).isShowing
        if (!guideShown) {
            Logger.warn("FCMRouterActivity guide dialog not shown, fallback to old theme home")
            startOldThemeHome()
        }
    }

    /**
     * With no binding of either kind, this takes the same cold-start route as goMain. With a
     * binding, it either brings the launch task forward or opens the notification scene. In every
     * case it then launches RouteCoroutine with code on the IO dispatcher, in lifecycleScope, so
     * the coroutine is cancelled when this activity is destroyed.
     */
    fun openScene(code: Int, sceneId: Int) {
        val hasPartnerBinding = PushRoutePrefs.hasPartnerBinding(this)
        if (!hasPartnerBinding && !PushRoutePrefs.hasRestoredPartnerBinding(this)) {
            PushRoutePrefs.setLaunchState(this, false)
            HomeNavigator.prepareLaunch(this)
            val launchIntent: Intent
            // The AdActivity branch is taken only when isAppRunning is false; the elapsed-time
            // term cannot change that result. Both branches clear the task.
            if (!AppStatus.getInstance().isAppRunning && (!AppStatus.getInstance().isAppRunning || System.currentTimeMillis() - PushRoutePrefs.getLastActiveTime(this) >= 60000L)) {
                launchIntent = Intent(this, AdActivity::class.java)
                launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            } else {
                launchIntent = TabNavigator.createTabIntent(this)
                launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(launchIntent)
        } else if (AppStatus.getInstance().useLaunchIntent) {
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
            // If the package has no launch intent, the scene is opened instead, the same as when
            // useLaunchIntent is false.
            if (launchIntent != null) {
                startActivity(launchIntent)
            } else {
                PartnerBindStore.openNotificationScene(sceneId, 26, this, null)
            }
        } else {
            PartnerBindStore.openNotificationScene(sceneId, 26, this, null)
        }
        lifecycleScope.launch(Dispatchers.IO, block = RouteCoroutine(this, code, null, 2))
    }

    fun startOldThemeHome() {
        val intent: Intent
        // Both branches clear the task, so existing screens are dropped; only the target depends
        // on whether the app is running.
        if (AppStatus.getInstance().isAppRunning) {
            intent = HomeNavigator.createOldThemeHomeIntent(this)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        } else {
            intent = Intent(this, AdActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        Logger.log(6, "FCMRouterActivity startOldThemeHome", null)
    }

    fun goMain() {
        if (!ResourceUtil.isNewTheme(this)) {
            Logger.log(6, "FCMRouterActivity goMain old theme", null)
            startOldThemeHome()
            return
        }

        val isEnterPartner = PushRoutePrefs.isEnterPartner(this)
        Logger.log(6, "FCMRouterActivity goMain isEnterPartner=$isEnterPartner", null)
        // Any tracked activity whose class name is a tab screen means the tab UI is alive, so it
        // is reused rather than starting a new task. Entries may be null, hence the safe calls.
        if (ActivityTracker.activities.any { TabNavigator.isTabName(it?.javaClass?.name) }) {
            // 从栈顶往下找第一个存活且不是自己的 Activity
            val topActivity = ReversedListView(ActivityTracker.activities).firstOrNull {
                it !== this && it != null && !it.isFinishing
            }
            // The tab screen is reordered forward only when it is the topmost live activity and
            // isEnterPartner is false. A tab screen buried under others falls through to the
            // CLEAR_TOP intent below.
            if (TabNavigator.isTabName(topActivity?.javaClass?.name) && !isEnterPartner) {
                val tabIntent = TabNavigator.createTabIntent(this)
                tabIntent.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                tabIntent.putExtra("extra_go_today_tab", true)
                Logger.log(6, "FCMRouterActivity goMain TabActivity REORDER_TO_FRONT", null)
                startActivity(tabIntent)
                return
            }
            // In partner mode with a pending or restored partner, this returns to the user's own
            // cycle instead. tabActivity is the first tracked tab screen and may be null.
            if (isEnterPartner && (PartnerBindStore.hasPendingPartner(this) || PartnerBindStore.hasRestoredPartner(this))) {
                val tabActivity = ActivityTracker.activities.firstOrNull {
                    TabNavigator.isTabName(it?.javaClass?.name)
                }
                ScopeProvider.create().launch(block = BackMyCycleAction(tabActivity, null, 23))
                Logger.log(6, "FCMRouterActivity goMain backMyCycle", null)
                CycleNavigator.backToMyCycle(this, true)
                return
            }
            val goTodayIntent = TabNavigator.createTabIntent(this)
            // CLEAR_TOP removes the activities stacked above the existing tab screen before it is
            // shown.
            goTodayIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            goTodayIntent.putExtra("extra_go_today_tab", true)
            Logger.log(6, "FCMRouterActivity goMain TabActivity CLEAR_TOP", null)
            startActivity(goTodayIntent)
            return
        }
        PushRoutePrefs.setLaunchState(this, false)
        HomeNavigator.prepareLaunch(this)
        val launchIntent: Intent
        // This is the same choice as in openScene: AdActivity only when isAppRunning is false,
        // otherwise the tab screen. Both start in a cleared task.
        if (!AppStatus.getInstance().isAppRunning && (!AppStatus.getInstance().isAppRunning || System.currentTimeMillis() - PushRoutePrefs.getLastActiveTime(this) >= 60000L)) {
            launchIntent = Intent(this, AdActivity::class.java)
        } else {
            launchIntent = TabNavigator.createTabIntent(this)
        }
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        Logger.log(6, "FCMRouterActivity goMain not isActivityAlive", null)
        startActivity(launchIntent)
    }

    companion object {
        const val DEFAULT_CODE: Int = 0
    }
}
