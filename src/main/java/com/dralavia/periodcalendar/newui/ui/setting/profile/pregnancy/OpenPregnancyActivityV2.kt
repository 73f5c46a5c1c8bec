/*
 * Runs the multi-step flow for turning on pregnancy mode as Compose content, with the flow state
 * (current step, step history, dates, progress) kept in OpenPregnancyViewModel. onCreate reads the
 * launch extras. When recalculate is set and the flow is already at the Congratulation step,
 * onCreate moves it back to the Calculate step, using the stored pregnancy start date. Content
 * draws either the congratulation page or the generic step page, depending on the view model's
 * current step. goBack walks back through the step history. updateSystemBars also depends on the
 * current step, so the bar style follows the page being shown.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy

import android.os.Bundle
import androidx.activity.viewModels
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.open.OpenPregnancyStep
import unnamed.AdManager
import unnamed.AnalyticsHolder
import unnamed.BackupHelper
import unnamed.BaseComposeActivity
import unnamed.ComposableContent
import unnamed.ComposeContentHelper
import unnamed.ComposerApi
import unnamed.CongratulationPage
import unnamed.SyncPrefs
import unnamed.EffectBlock
import unnamed.EffectLauncher
import unnamed.EventLogger
import unnamed.KotlinIntrinsics
import unnamed.NoArgFunction
import unnamed.OpenPregnancyAction
import unnamed.OpenPregnancyLambda
import unnamed.OpenPregnancyStepPage
import unnamed.OpenPregnancyViewModel
import unnamed.PregnancyDataHelper
import unnamed.SkipClickListener
import unnamed.StepChangeEffect
import unnamed.StepHandler
import unnamed.UnitValue

/**
 * 开启妊娠状态流程入口页面
 */
class OpenPregnancyActivityV2 : BaseComposeActivity() {

    /**
     * viewModels() scopes the view model to this activity, so the flow state survives
     * configuration changes and is already present when onCreate runs again.
     */
    private val viewModel: OpenPregnancyViewModel by viewModels()

    private var from = 0
    private var recalculate = false
    val delayMillis = 500L

    override fun updateSystemBars() {
        super.updateSystemBars()

        val isCongratulation = viewModel.currentStep() == OpenPregnancyStep.Congratulation

        // The light flag is passed as true only when the current page is not Congratulation and
        // the device is not in dark mode. Either condition alone makes it false.
        if (!isCongratulation && !SyncPrefs.isDarkMode(this)) {
            KotlinIntrinsics.setLightSystemBars(this, true)
        } else {
            KotlinIntrinsics.setLightSystemBars(this, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        from = intent.getIntExtra("from", 0)
        recalculate = intent.getBooleanExtra("recalculate", false)

        // 更新sourceName
        if (recalculate) {
            // sourceName is replaced whenever recalculate is true, even when the step below is
            // left unchanged.
            viewModel.sourceName = intent.getStringExtra("recalculate_source") ?: "pregsettings"
            val viewModel2 = viewModel
            // Only a flow sitting at Congratulation is rewound. A flow paused at any other step
            // keeps its place.
            if (viewModel2.currentStep() == OpenPregnancyStep.Congratulation) {
                viewModel2.isRecalculating = true
                val period: PeriodCompat? = PregnancyDataHelper.getPregnancyPeriod(this)
                // number is null when there is no pregnancy period or it yields no start date. The
                // dates are then left alone, but the step still moves to Calculate.
                val number = period?.let { period2 ->
                    PregnancyDataHelper.getPregnancyStartDate(period2)
                }
                if (number != null) {
                    val longValue = number.toLong()
                    viewModel2.updateStartDate(longValue)
                    // The editable start date and originalStartDate receive the same value, so
                    // they start out equal.
                    viewModel2.originalStartDate = longValue
                }
                viewModel2.step = OpenPregnancyStep.Calculate
                // progress is a stored field, not derived from step, so it must be recomputed
                // after every step assignment.
                viewModel2.progress = viewModel2.progressOf(viewModel2.currentStep())
                EventLogger.logEvent("recalduedate", viewModel2.eventSource())
            }
        }

        // Content is set only after the recalculation adjustments, so the first composition
        // already reads the updated step.
        ComposeContentHelper.setContent(
            this,
            ComposableContent(OpenPregnancyLambda(this, 0, 0.toByte()), 459381994, true)
        )
        AnalyticsHolder.instance.getTracker().logScreen("SetPregnancy     ")
    }

    /**
     * Draws the flow for the current step. Each callback is kept in the composer's remembered
     * slots and rebuilt only when this activity instance changes or the slot is still empty.
     * Remembered slots are read by position, so the order of the rememberedValue calls in each
     * branch must stay fixed.
     */
    fun Content(changed: Int, composer: ComposerApi) {
        val empty = BackupHelper.EMPTY
        composer.startRestartGroup(1341895442)

        // With changed = 0 and an unchanged instance, dirty is 2, so dirty and 3 equals 2 and the
        // second argument is false. A changed instance gives 4, and 4 and 3 = 0, which makes it
        // true.
        val dirty = changed or (if (composer.changedInstance(this)) 4 else 2)

        if (composer.shouldExecute(dirty and 1, dirty and 3 != 2)) {
            // Callbacks are remembered and only recreated when this activity instance changes
            val backChanged = composer.changedInstance(this)
            var onBack = composer.rememberedValue()
            if (backChanged || onBack === empty) {
                onBack = OpenPregnancyAction(this, 0)
                composer.updateRememberedValue(onBack)
            }
            AdManager.backHandler(false, onBack as NoArgFunction, composer, 0, 1)

            val currentStep = viewModel.currentStep()
            val effectChanged = composer.changedInstance(this)
            var onStepChange = composer.rememberedValue()
            if (effectChanged || onStepChange === empty) {
                onStepChange = StepChangeEffect(this, null, 4)
                composer.updateRememberedValue(onStepChange)
            }
            AdManager.stepEffect(onStepChange as StepHandler, composer, currentStep)

            // Each branch gets its own replace group with a distinct key. This keeps the
            // remembered callbacks of the two pages in separate slots when the step switches
            // between them.
            if (currentStep == OpenPregnancyStep.Congratulation) {
                composer.startReplaceGroup(-1148236434)
                val skipChanged = composer.changedInstance(this)
                var skipBlock = composer.rememberedValue()
                if (skipChanged || skipBlock === empty) {
                    skipBlock = SkipClickListener(this, 4)
                    composer.updateRememberedValue(skipBlock)
                }
                // The key is the constant Unit value, so it never changes while this branch stays
                // composed.
                EffectLauncher.launchEffect(
                    UnitValue.INSTANCE,
                    null,
                    skipBlock as EffectBlock,
                    composer,
                    6
                )
                val firstChanged = composer.changedInstance(this)
                var firstAction = composer.rememberedValue()
                if (firstChanged || firstAction === empty) {
                    firstAction = OpenPregnancyAction(this, 1)
                    composer.updateRememberedValue(firstAction)
                }
                val secondChanged = composer.changedInstance(this)
                var secondAction = composer.rememberedValue()
                if (secondChanged || secondAction === empty) {
                    secondAction = OpenPregnancyAction(this, 2)
                    composer.updateRememberedValue(secondAction)
                }
                CongratulationPage.Content(
                    firstAction as NoArgFunction,
                    secondAction as NoArgFunction,
                    composer,
                    0
                )
                composer.endReplaceGroup(false)
            } else {
                composer.startReplaceGroup(-1147663213)
                val firstChanged = composer.changedInstance(this)
                var firstAction = composer.rememberedValue()
                if (firstChanged || firstAction === empty) {
                    firstAction = OpenPregnancyAction(this, 3)
                    composer.updateRememberedValue(firstAction)
                }
                val secondChanged = composer.changedInstance(this)
                var secondAction = composer.rememberedValue()
                if (secondChanged || secondAction === empty) {
                    secondAction = OpenPregnancyAction(this, 4)
                    composer.updateRememberedValue(secondAction)
                }
                OpenPregnancyStepPage.Content(
                    viewModel,
                    firstAction as NoArgFunction,
                    secondAction as NoArgFunction,
                    composer,
                    0
                )
                composer.endReplaceGroup(false)
            }
        } else {
            composer.skipToGroupEnd()
        }

        // A null scope means there is nothing to restart. Otherwise the block is given the same
        // changed flags, so Content can be re-run alone.
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.updateBlock = OpenPregnancyLambda(this, changed)
        }
    }

    /**
     * Logs the back click. With an empty history it closes the activity; otherwise it restores the
     * most recent earlier step.
     */
    fun goBack() {
        viewModel.logClick(
            "back",
            "back"
        )
        val stepHistory = viewModel.stepHistory

        if (stepHistory.isEmpty()) {
            finish()
            return
        }

        val lastStep = stepHistory.last()
        viewModel.step = lastStep
        // The history is replaced by a shortened copy instead of being edited in place. For
        // example, history [A, B] yields step B and history [A].
        viewModel.stepHistory = ArrayList(stepHistory).apply { removeAt(size - 1) }
        // On the way back to GestationalAge, the editable start and end dates are reset from the
        // saved copies.
        if (viewModel.currentStep() == OpenPregnancyStep.GestationalAge) {
            val startDateMillis = viewModel.savedStartDate
            viewModel.updateStartDate(startDateMillis)
            val endDateMillis = viewModel.savedEndDate
            viewModel.updateEndDate(endDateMillis)
        }
        viewModel.progress = viewModel.progressOf(viewModel.currentStep())
    }
}
