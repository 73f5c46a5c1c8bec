/*
 * Hosts the partner quiz Compose screen, starting at the route given in the intent extras. A
 * policy check runs in onCreate and again in every onResume. blockedState records a failed check,
 * and once it is set, later resumes skip the check. A new intent that carries a route clears the
 * view model's current answer and stores that route. When the activity is destroyed, it also
 * dismisses and empties the shared release-dialog holder.
 */
package com.dralavia.periodcalendar.newui.ui.partnerquiz

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.mutableStateOf
import androidx.core.graphics.toColorInt
import com.dralavia.periodcalendar.base.BaseApp
import kotlinx.coroutines.flow.update
import unnamed.ActivityUiUtils
import unnamed.BaseActivity
import unnamed.IntentFactory
import unnamed.LanguageUtil
import unnamed.LogUtils
import com.dralavia.periodcalendar.newui.ui.partnerquiz.ui.PartnerQuizViewModel
import unnamed.ReleaseDialogHolder
import unnamed.SystemBarUtils
import unnamed.WindowColorUtils

/**
 * 伴侶 Quiz 頁面。
 */
class PartnerQuizActivity : BaseActivity() {

    /**
     * Created through the view model's Factory and scoped to this activity, so it outlives
     * configuration changes.
     */
    private val viewModel: PartnerQuizViewModel by viewModels { PartnerQuizViewModel.Factory }

    /**
     * Becomes true when a check fails in onCreate or onResume, and it stops onResume from calling
     * onPassed again.
     */
    private val blockedState = mutableStateOf(false)

    companion object {
        const val INITIAL_FLAG = 0
    }

    override fun setupSystemBars() {
        SystemBarUtils.hideNavigation(this)
        SystemBarUtils.setTransparentStatusBar(this)
        SystemBarUtils.setStatusBarDarkText(this, false)
        val quizStatusBarColor = "#FF323037".toColorInt()
        WindowColorUtils.setStatusBarColor(window, quizStatusBarColor)
        ActivityUiUtils.applyWindowStyle(this)
    }

    /** onNewIntent 传入的启动路由 */
    private val targetRoute = mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate runs, then cleared below if the policy check fails.
        allowResume = true
        super.onCreate(savedInstanceState)

        SystemBarUtils.setStatusBarDarkText(this, false)

        // When an extra is missing, the route falls back to daily_quiz and the entrance to an
        // empty string.
        val startRoute = intent.getStringExtra("quiz_start_route") ?: "daily_quiz"
        val quizEntrance = intent.getStringExtra("quiz_entrance") ?: ""

        val isAccepted = BaseApp.getAdHelper().isLocked(this)
        blockedState.value = !isAccepted
        // If the check passes, the consent target opens with only_input set; if it fails, onPassed
        // runs and allowResume is turned off.
        if (isAccepted) {
            val consentIntent = IntentFactory.create(LanguageUtil.getConsentTarget(this), this)
            consentIntent.putExtra("only_input", true)
            startActivity(consentIntent)
        } else {
            BaseApp.getAdHelper().markUnlockTime()
            allowResume = false
        }

        val onBack = { finish() }
        setContent {
            PartnerQuizScreen(targetRoute.value ?: startRoute, quizEntrance, onBack)
        }
    }

    override fun onDestroy() {
        // 关闭并释放伴侣状态弹窗
        try {
            ReleaseDialogHolder.dialog?.dismiss()
        } catch (e: Exception) {
            LogUtils.log(4, "release dialog dismiss error: ${e.message}", "partner_log")
        }
        // These run even when dismiss threw, so the holder always ends empty and marked not
        // showing.
        ReleaseDialogHolder.dialog = null
        ReleaseDialogHolder.isShowing = false

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later getIntent calls read these extras.
        setIntent(intent)

        // 處理新的 Intent 中的 targetRoute
        val startRoute = intent.getStringExtra("quiz_start_route")
        LogUtils.log(6, "PartnerQuizActivity onNewIntent, targetRoute = $startRoute", null)
        // A null or empty route leaves both the current answer and the stored route unchanged.
        if (!startRoute.isNullOrEmpty()) {
            // 重置導航狀態
            viewModel.uiState.update { it.copy(currentAnswer = null) }

            this.targetRoute.value = startRoute
        }
    }

    override fun onResume() {
        super.onResume()
        // 二次校驗
        if (!blockedState.value && !BaseApp.getAdHelper().isLocked(this)) {
            blockedState.value = true
            BaseApp.getAdHelper().markUnlockTime()
            allowResume = false
        }
    }

}
