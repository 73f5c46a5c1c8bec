/*
 * Screen for viewing and saving the period length and the prediction mode. onCreate checks that
 * every required child view exists, builds the binding and then runs initData before initView,
 * because initView displays the lengths that initData loads. initData takes a snapshot of the
 * stored prediction type and timestamp, and saveSettings writes that snapshot back when the user
 * leaves without saving. The save button leads to savePeriodLength, which validates the typed
 * length and either writes it through applyPeriodLength or opens a dialog. Every successful path
 * ends in exitWithResult.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.utils.adaptive.AdaptiveContentLayout

import java.lang.ref.WeakReference
import java.util.Objects

import unnamed.ActivityCallback
import unnamed.ActivityNavigator
import unnamed.ActivityUtil
import unnamed.ContentRelayoutCallback
import unnamed.AdaptiveLayoutHelper
import unnamed.Analytics2
import unnamed.AnalyticsHolder
import unnamed.AppContext
import unnamed.AppContext2
import unnamed.BaseActivity2
import unnamed.CheckedToggleListener
import unnamed.CycleCalculator
import unnamed.PluralText
import unnamed.DebugToast
import unnamed.DialogAction
import unnamed.DialogHelper
import unnamed.DialogUtil
import unnamed.ErrorReporter
import unnamed.Errors
import unnamed.LutealSettingBinding
import unnamed.NoOpListener
import unnamed.AppContext2 as PeriodDao
import unnamed.PredictionTypeCallback
import unnamed.PredictionTypeDialog
import unnamed.RetryListener
import unnamed.PeriodPredictionClickListener
import unnamed.SettingTitleBar
import unnamed.ViewBinder
import unnamed.ViewFinder

class PeriodPredictionSettingActivity : BaseActivity2() {

    lateinit var binding: LutealSettingBinding
    lateinit var adaptiveLayoutHelper: AdaptiveLayoutHelper

    /**
     * Shown length: the calculator's result plus one. initView sets it again when smart prediction
     * is on, and applyPeriodLength reports this field to analytics rather than its own argument.
     */
    var periodLength = 0
    /**
     * Upper bound used by savePeriodLength; a typed value above it opens the length error dialog
     * instead of saving.
     */
    var maxPeriodLength = 0
    /**
     * Stored prediction type captured in initData; saveSettings writes it back on a plain back
     * press.
     */
    var originalPredictionType = UNCERTAIN_PREDICTION
    /**
     * An index into the dialog's option list, not a stored type value; showPredictionTypeDialog
     * remaps it before showing the dialog.
     */
    var selectedPredictionType = 3 // 弹窗选中的类型
    /**
     * When true, a back press asks for confirmation instead of restoring the snapshot and leaving.
     */
    var hasUnsavedChanges = false
    /**
     * Stored timestamp captured in initData and restored by saveSettings.
     */
    var timestamp = 0L
    /**
     * Taken from the intent extra; when it is null, every periodlength tracking event is skipped.
     */
    var sourcePage: String? = null

    /**
     * Stored prediction type values. SIMPLE_PREDICTION means smart prediction is off; the other
     * four are kinds of smart prediction.
     */
    companion object {
        private const val UNKNOWN_PREDICTION = 0
        private const val UNCERTAIN_PREDICTION = 1
        private const val FIXED_PREDICTION = 2
        private const val AVERAGE_PREDICTION = 3
        private const val SIMPLE_PREDICTION = 4
    }

    override fun initData() {
        // One is added to the calculated value, so a result of 4 is shown as 5.
        periodLength = CycleCalculator.calculatePeriodLength(this, PeriodDao.getPeriods(this)) + 1
        originalPredictionType = AppContext2.getPredictionType(this)
        // The maximum is computed against a new, empty PeriodCompat, with the flags as passed
        // here.
        maxPeriodLength = CycleCalculator.getMaxPeriodLength(this, PeriodCompat(), true, false)
        timestamp = AppContext2.getTimestamp(this)
    }

    override fun initView() {
        val toolbar = findViewById<View>(R.id.ic_period_prediction_title)
        val tvTitle = toolbar.findViewById<TextView>(R.id.tv_title)!!
        val ivSave = toolbar.findViewById<View>(R.id.iv_save)!!
        val ivClose = toolbar.findViewById<View>(R.id.iv_close)!!

        val titleText = getString(R.string.smart_prediction)
        tvTitle.text = ViewBinder.formatTitle(titleText)

        val tvPeriodLength = findViewById<TextView>(R.id.tv_period_length_value)
        val tvPeriodUnit = findViewById<TextView>(R.id.tv_period_length_unit)
        val cbSmartPrediction = findViewById<CheckBox>(R.id.cb_smart_prediction)
        val tvSmartDesc = findViewById<TextView>(R.id.tv_smart_prediction_desc)
        val tvPredictionType = findViewById<TextView>(R.id.tv_prediction_type)
        val cbSmartPredictionCover = findViewById<View>(R.id.cb_smart_prediction_cover)
        val clPeriodLength = findViewById<View>(R.id.cl_period_length)
        val clSmartPrediction = findViewById<View>(R.id.cl_smart_prediction)

        tvPeriodLength.text = periodLength.toString()
        tvPeriodUnit.text = PluralText.getDayUnit(periodLength, this)

        // Reads the stored type again instead of the originalPredictionType field; the two hold
        // the same value right after initData.
        val predictionType = AppContext2.getPredictionType(this)
        // With simple prediction, the checkbox is cleared, the type label is hidden and the
        // description is formatted with the app name.
        if (predictionType == SIMPLE_PREDICTION) {
            tvSmartDesc.text = getString(R.string.simple_prediction_desc, getString(R.string.app_name))
            cbSmartPrediction.isChecked = false
            tvPredictionType.visibility = View.GONE
        } else {
            // 智能预测类型
            cbSmartPrediction.isChecked = true
            tvSmartDesc.text = getString(R.string.using_smart_prediction)
            
            // 智能预测开启时，强制使用智能计算出来的经期长度
            periodLength = CycleCalculator.calculatePeriodLength(this, PeriodDao.getPeriods(this)) + 1
            tvPeriodLength.text = periodLength.toString()
            tvPeriodUnit.text = PluralText.getDayUnit(periodLength, this)

            // 显示具体的经期精准预测类型
            tvPredictionType.visibility = View.VISIBLE
            // FIXED_PREDICTION formats the label with 6 and AVERAGE_PREDICTION with 3. SIMPLE
            // cannot reach this point, and any other value leaves the label's text unchanged.
            when (predictionType) {
                UNKNOWN_PREDICTION -> tvPredictionType.text = getString(R.string.prediction_type_not_specify)
                UNCERTAIN_PREDICTION -> tvPredictionType.text = getString(R.string.prediction_type_uncertain)
                FIXED_PREDICTION -> tvPredictionType.text = getString(R.string.prediction_type_fixed, 6)
                AVERAGE_PREDICTION -> tvPredictionType.text = getString(R.string.prediction_type_fixed, 3)
            }
        }

        // 设置复选框状态
        cbSmartPrediction.isChecked = AppContext2.getPredictionType(this) != SIMPLE_PREDICTION

        // Taps land on the overlay view, not on the checkbox itself, and CheckedToggleListener
        // receives both the checkbox and the description text.
        cbSmartPredictionCover.setOnClickListener(CheckedToggleListener(2, cbSmartPrediction, this, tvSmartDesc))

        // One listener class serves all four targets; the first argument, 0 to 3, tells them
        // apart.
        clPeriodLength.setOnClickListener(PeriodPredictionClickListener(0, this))
        clSmartPrediction.setOnClickListener(PeriodPredictionClickListener(1, this))
        ivSave.setOnClickListener(PeriodPredictionClickListener(2, this))
        ivClose.setOnClickListener(PeriodPredictionClickListener(3, this))
    }

    /**
     * A back press with no pending changes restores the entry snapshot through saveSettings, then
     * still exits with RESULT_OK.
     */
    override fun onBackPressedCompat() {
        if (hasUnsavedChanges) {
            showExitConfirm()
        } else {
            saveSettings()
            exitWithResult()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sourcePage = intent.getStringExtra("intent_source_page")
        sourcePage?.let {
            DialogUtil.trackEvent(this, "periodlength", "show", it)
        }

        // Right-to-left layouts use a separate layout file; both must contain the same IDs checked
        // below.
        val layoutId = if (AppContext2.isRtl(this)) {
            R.layout.activity_period_prediction_setting_rtl
        } else {
            R.layout.activity_period_prediction_setting
        }

        // Inflated without a parent, so the root view becomes the content view through
        // setContentViewCustom.
        val view = layoutInflater.inflate(layoutId, null, false)
        // 依次校验必需的子视图，缺失时报告第一个缺失的 ID
        var missingId = R.id.ad_layout
        if (ViewFinder.findChildViewById<LinearLayout>(R.id.ad_layout, view) != null) {
            missingId = R.id.adaptive_content
            if (ViewFinder.findChildViewById<AdaptiveContentLayout>(R.id.adaptive_content, view) != null) {
                missingId = R.id.cb_smart_prediction
                if (ViewFinder.findChildViewById<CheckBox>(R.id.cb_smart_prediction, view) != null) {
                    missingId = R.id.cb_smart_prediction_cover
                    val cover = ViewFinder.findChildViewById<View>(R.id.cb_smart_prediction_cover, view)
                    if (cover != null) {
                        missingId = R.id.cl_period_length
                        if (ViewFinder.findChildViewById<ConstraintLayout>(R.id.cl_period_length, view) != null) {
                            missingId = R.id.cl_smart_prediction
                            if (ViewFinder.findChildViewById<ConstraintLayout>(R.id.cl_smart_prediction, view) != null) {
                                missingId = R.id.ic_period_prediction_title
                                val titleBar = ViewFinder.findChildViewById<View>(R.id.ic_period_prediction_title, view)
                                if (titleBar != null) {
                                    // The title bar is bound as soon as it is found, before the
                                    // remaining views are checked.
                                    SettingTitleBar.bind(titleBar)
                                    missingId = R.id.tv_period_length
                                    if (ViewFinder.findChildViewById<TextView>(R.id.tv_period_length, view) != null) {
                                        missingId = R.id.tv_period_length_unit
                                        if (ViewFinder.findChildViewById<TextView>(R.id.tv_period_length_unit, view) != null) {
                                            missingId = R.id.tv_period_length_value
                                            if (ViewFinder.findChildViewById<TextView>(R.id.tv_period_length_value, view) != null) {
                                                missingId = R.id.tv_prediction_type
                                                if (ViewFinder.findChildViewById<TextView>(R.id.tv_prediction_type, view) != null) {
                                                    missingId = R.id.tv_smart_prediction
                                                    if (ViewFinder.findChildViewById<TextView>(R.id.tv_smart_prediction, view) != null) {
                                                        missingId = R.id.tv_smart_prediction_desc
                                                        if (ViewFinder.findChildViewById<TextView>(R.id.tv_smart_prediction_desc, view) != null) {
                                                            missingId = R.id.v_card1_background
                                                            val cardBackground = ViewFinder.findChildViewById<View>(R.id.v_card1_background, view)
                                                            if (cardBackground != null) {
                                                                missingId = R.id.v_divider
                                                                val divider = ViewFinder.findChildViewById<View>(R.id.v_divider, view)
                                                                if (divider != null) {
                                                                    // The cast requires both layouts to have a
                                                                    // RelativeLayout root.
                                                                    val layout = view as RelativeLayout
                                                                    binding = LutealSettingBinding(layout, cover, cardBackground, divider, 1)
                                                                    // The content must be set before initView, which
                                                                    // looks up views through the activity with
                                                                    // findViewById.
                                                                    setContentViewCustom(layout, true)

                                                                    val periodLengthOptions = Array<String?>(99) { (it + 1).toString() }

                                                                    adaptiveLayoutHelper = AdaptiveLayoutHelper(binding.rootLayout, ActivityCallback(this, 2))

                                                                    // initData has to run first; otherwise initView
                                                                    // would display the default zero length.
                                                                    initData()
                                                                    initView()
                                                                    watchAdaptiveDimensions(ContentRelayoutCallback(this, 12))
                                                                    // Returning here is the only way past the throw
                                                                    // below.
                                                                    return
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
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing; the message uses the resource name of the
        // first missing ID.
        Errors.throwNullPointer("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun setTAG() {
        TAG = "PeriodPredictionSettingActivity"
    }

    /**
     * Every completed save or back-out path ends here: data refresh, then RESULT_OK, then finish.
     */
    fun exitWithResult() {
        ActivityNavigator.refreshData(this, false, true, false, null, 26)
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun savePeriodLength() {
        val predictionType = AppContext2.getPredictionType(this)
        // With smart prediction on, the typed value is ignored. The length is recomputed for
        // analytics and the screen exits without writing a length.
        if (predictionType != SIMPLE_PREDICTION) {
            Analytics2.getInstance()
            Analytics2.logEvent(this, TAG, "保存-平均值", predictionType.toString())
            sourcePage?.let {
                DialogUtil.trackEvent(this, "periodlength", "savesuccess", it)
            }
            val length = CycleCalculator.calculatePeriodLength(this, PeriodDao.getPeriods(this)) + 1
            AnalyticsHolder.getInstance().savePeriodSetting(length, predictionType, true)
            exitWithResult()
            return
        }

        val tvValue = findViewById<TextView>(R.id.tv_period_length_value)
        // An empty field shows the invalid-settings toast and stays on the screen.
        if (tvValue.text.toString() == "") {
            DebugToast.show(WeakReference(this), getString(R.string.invalid_settings))
            return
        }
        // Unparsable text is reported and becomes 0, which the next check turns into the same
        // invalid-settings toast.
        val newLength = try {
            tvValue.text.toString().toInt()
        } catch (e: NumberFormatException) {
            // The shared reporter is created lazily, with state -2 and both last fields at -1,
            // before its first report; the other error paths repeat this block.
            if (ErrorReporter.instance == null) {
                val reporter = ErrorReporter()
                reporter.state = -2
                reporter.lastType = -1
                reporter.lastIndex = -1
                ErrorReporter.instance = reporter
            }
            ErrorReporter.instance!!.report(this, e)
            0
        }

        if (newLength <= 0) {
            DebugToast.show(WeakReference(this), getString(R.string.invalid_settings))
            return
        }

        // For example, with a maximum of 10, typing 12 opens the error dialog and nothing is
        // saved.
        if (newLength > maxPeriodLength) {
            showLengthErrorDialog()
            return
        }

        // Values from 4 to 7 inclusive are applied at once. Values such as 1, 3 or 8 up to the
        // maximum go to a confirmation dialog instead.
        if (newLength >= 4 && newLength <= 7) {
            applyPeriodLength(newLength)
            Analytics2.getInstance()
            Analytics2.logEvent(this, TAG, "保存-固定值", newLength.toString())
            sourcePage?.let {
                DialogUtil.trackEvent(this, "periodlength", "savesuccess", it)
            }
        } else {
            try {
                DialogHelper.getInstance()
                var message = getString(R.string.message_invalid_period_length_Safe, newLength)
                // A length of 1 uses the singular form of the message.
                if (newLength == 1) {
                    message = getString(R.string.message_invalid_period_length_one_Safe, newLength)
                }
                // On API 25 and below in right-to-left mode, the range text in the message is
                // reversed from 4-7 to 7-4.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && AppContext2.isRtl(this)) {
                    message = message.replace("4-7", "7-4")
                }
                // RetryListener receives the entered length, so the dialog's choice can act on
                // that value later; this method itself saves nothing on this path.
                DialogUtil.showDialog(
                    this,
                    "",
                    message,
                    getString(R.string.btn_cancel),
                    getString(R.string.confirm),
                    DialogAction(0, this),
                    RetryListener(newLength, this)
                )

                Analytics2.getInstance()
                // Each time the untypical-length dialog is shown, an error code event and a log
                // line are recorded.
                Analytics2.logEvent(this, "ErrorCode", "43015", "")
                AnalyticsHolder.getInstance().log("period length Untypically dialog show errorcode: 400003015")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
    }

    /**
     * 退出确认对话框
     */
    fun showExitConfirm() {
        // The two DialogAction codes, 1 and 2, tell the confirmation buttons apart; a failure to
        // show the dialog is reported instead of thrown.
        try {
            DialogUtil.showExitDialog(
                this,
                DialogAction(1, this),
                DialogAction(2, this)
            )
        } catch (e: Exception) {
            if (ErrorReporter.instance == null) {
                val reporter = ErrorReporter()
                reporter.state = -2
                reporter.lastType = -1
                reporter.lastIndex = -1
                ErrorReporter.instance = reporter
            }
            ErrorReporter.instance!!.report(this, e)
        }
    }

    /**
     * 显示精确预测类型选择弹窗
     */
    fun showPredictionTypeDialog() {
        // 初始化当前选中的预测类型（弹窗选项顺序与预测类型的值不同）
        when (AppContext2.getPredictionType(this)) {
            // The list below puts fixed-3 at index 1, fixed-6 at index 2 and uncertain at index 3,
            // matching initView's labels. So UNCERTAIN (1) maps to 3 and AVERAGE (3) maps to 1.
            // SIMPLE leaves the previous index, which defaults to 3.
            UNKNOWN_PREDICTION -> selectedPredictionType = UNKNOWN_PREDICTION
            UNCERTAIN_PREDICTION -> selectedPredictionType = AVERAGE_PREDICTION
            FIXED_PREDICTION -> selectedPredictionType = FIXED_PREDICTION
            AVERAGE_PREDICTION -> selectedPredictionType = UNCERTAIN_PREDICTION
        }
        
        try {
            // The list order defines the indices that selectedPredictionType refers to.
            val predictionOptions = listOf(
                Pair(
                    getString(R.string.prediction_type_not_specify),
                    getString(R.string.prediction_type_not_specify_des)
                ),
                Pair(
                    getString(R.string.prediction_type_fixed, 3),
                    getString(R.string.prediction_type_fixed_des_3)
                ),
                Pair(
                    getString(R.string.prediction_type_fixed, 6),
                    getString(R.string.prediction_type_fixed_des_6)
                ),
                Pair(
                    getString(R.string.prediction_type_uncertain),
                    getString(R.string.prediction_type_uncertain_des)
                )
            )
            
            // The dialog opens with the mapped index preselected; its result is handled by
            // PredictionTypeCallback with code 0.
            PredictionTypeDialog(
                this,
                Objects.requireNonNull(getString(R.string.predict_precisely)),
                Objects.requireNonNull(getString(R.string.save)),
                predictionOptions,
                selectedPredictionType,
                PredictionTypeCallback(0, this),
                NoOpListener(29),
                AppContext2.isRtl(this)
            ).show()
        } catch (e: Exception) {
            if (ErrorReporter.instance == null) {
                val reporter = ErrorReporter()
                reporter.state = -2
                reporter.lastType = -1
                reporter.lastIndex = -1
                ErrorReporter.instance = reporter
            }
            ErrorReporter.instance!!.report(this, e)
        }
    }

    /**
     * 显示经期长度错误弹窗
     */
    fun showLengthErrorDialog() {
        // The dialog has only a got-it button, and both listeners are no-ops, so it just informs
        // the user and closes.
        try {
            DialogUtil.showDialog(
                this,
                "",
                getString(R.string.invalid_period_length),
                "",
                getString(R.string.dialog_got_it),
                NoOpListener(29),
                NoOpListener(29)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 恢复进入页面时的预测设置
     */
    fun saveSettings() {
        // Writes back the timestamp and prediction type captured in initData, then notifies
        // listeners so other screens pick them up.
        AppContext2.setTimestamp(timestamp, this)
        AppContext2.setPredictionType(originalPredictionType, this)
        AppContext.getInstance().notifyDataChanged(this, true, false)
    }

    /**
     * 应用新的经期长度
     */
    fun applyPeriodLength(length: Int) {
        // Stores the new length and refreshes before the first period is adjusted below.
        AppContext2.setPeriodLength(length, this, true)
        ActivityUtil.refresh(this)

        // A negative menses length on the first period is set to -length + 1, so a length of 5
        // gives -4. The period is written only when calcMensesLength(true) does not already return
        // that value.
        if (AppContext2.getPeriodList(this).size > 0 && AppContext2.getPeriodList(this)[0].getMenses_length() < 0) {
            if (AppContext2.getPeriodList(this)[0].calcMensesLength(true) != -length + 1) {
                AppContext2.getPeriodList(this)[0].setMenses_length(-length + 1)
                CycleCalculator.updatePeriod(this, AppContext2.getPeriodList(this)[0])
            }
        }

        AppContext.getInstance().notifyDataChanged(this, true, false)

        val predictionType = AppContext2.getPredictionType(this)
        // Reports the periodLength field, not the length argument; the stored prediction type is
        // read again for the report.
        AnalyticsHolder.getInstance().savePeriodSetting(periodLength, predictionType, false)

        exitWithResult()
    }
}
