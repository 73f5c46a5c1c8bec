/*
 * Lets the user view and save how the luteal phase length is predicted. onCreate inflates one of
 * two layouts, checks that every required view exists, builds the binding, then calls initData to
 * read the stored length and type and initView to fill the screen and attach listeners. The
 * listeners are indexed callback objects built with this activity, so taps route back into it. The
 * stored prediction type in AppContext2 is the shared state: saveLength, showPredictionTypeDialog
 * and the back handler each reread it rather than trusting a field. Every path that leaves the
 * screen ends in finishWithResult.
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
import com.dralavia.periodcalendar.utils.adaptive.AdaptiveContentLayout

import java.lang.ref.WeakReference

import unnamed.ActivityCallback
import unnamed.ActivityNavigator
import unnamed.AdaptiveLayoutHelper
import unnamed.Analytics2
import unnamed.AnalyticsHolder
import unnamed.AppContext
import unnamed.AppContext2
import unnamed.BaseActivity2
import unnamed.CheckedToggleListener
import unnamed.LutealClickListener
import unnamed.CollectionUtils
import unnamed.DebugToast
import unnamed.LutealDialogListener as DialogActionListener
import unnamed.DialogGuard
import unnamed.DialogUtil
import unnamed.ContentRelayoutCallback
import unnamed.ErrorReporter
import unnamed.ErrorHelper as ErrorUtils
import unnamed.LutealSettingBinding
import unnamed.PassThroughCallback
import unnamed.PluralText
import unnamed.PredictionTypeDialog
import unnamed.PromptCallback
import unnamed.StringReplacer
import unnamed.SettingTitleBar
import unnamed.UntypicalDialog
import unnamed.ViewFinder

class LutealPredictionSettingActivity : BaseActivity2() {

    /**
     * Length in days: loaded in initData, reloaded in initView for types 0 and 1, and overwritten
     * in saveLength by the parsed on-screen value before persistFixedLength stores it.
     */
    var lutealLength: Int = 0
    lateinit var adaptiveHelper: AdaptiveLayoutHelper
    /**
     * When true, back opens the exit confirmation instead of restoring initialType and finishing.
     */
    var hasChanged = false
    var sourcePage: String? = null
    /**
     * Preselected option index for the prediction type dialog; showPredictionTypeDialog maps
     * stored type 0 to 0 and every other type to 1.
     */
    var predictionType: Int = 1
    lateinit var binding: LutealSettingBinding
    /**
     * Stored type captured in initData; on back with no change it is written back, replacing
     * whatever type AppContext2 holds by then with the value it had on entry.
     */
    var initialType: Int = 1

    /**
     * Must run after the binding is set and before initView, which displays lutealLength.
     */
    override fun initData() {
        lutealLength = AppContext2.cycleConfig.readLength(this, AppContext2.lutealLengthKey)
        initialType = AppContext2.getLutealPredictionType(this)
    }

    override fun initView() {
        val titleBar = findViewById<View>(R.id.ic_luteal_prediction_title)
        val titleTextView = titleBar.findViewById<TextView>(R.id.tv_title)!!
        val ivSave = titleBar.findViewById<View>(R.id.iv_save)!!
        val ivClose = titleBar.findViewById<View>(R.id.iv_close)!!
        titleTextView.text = getString(R.string.luteal_prediction_title)

        val tvLutealLengthValue = findViewById<TextView>(R.id.tv_luteal_length_value)
        val tvLutealLengthUnit = findViewById<TextView>(R.id.tv_luteal_length_unit)
        val cbSmartPrediction = findViewById<CheckBox>(R.id.cb_smart_prediction)
        val tvSmartPredictionDesc = findViewById<TextView>(R.id.tv_smart_prediction_desc)
        val tvPredictionType = findViewById<TextView>(R.id.tv_prediction_type)
        val cbSmartPredictionCover = findViewById<View>(R.id.cb_smart_prediction_cover)
        val clLutealLength = findViewById<View>(R.id.cl_luteal_length)
        val clSmartPrediction = findViewById<View>(R.id.cl_smart_prediction)

        tvLutealLengthValue.text = "$lutealLength"
        tvLutealLengthUnit.text = PluralText.dayUnit(lutealLength, this)

        // The stored type picks the UI state: 0 and 1 check the box, reload the length and show
        // the type label, differing only in the label text (1 passes the argument 3); 2 and any
        // other value uncheck the box and hide the label.
        val predMode = AppContext2.getLutealPredictionType(this)
        when (predMode) {
            0 -> {
                cbSmartPrediction.isChecked = true
                tvSmartPredictionDesc.text = getString(R.string.luteal_smart_on_desc)
                lutealLength = AppContext2.cycleConfig.readLength(this, AppContext2.lutealLengthKey)
                tvLutealLengthValue.text = "$lutealLength"
                tvLutealLengthUnit.text = PluralText.dayUnit(lutealLength, this)
                // Show prediction type
                tvPredictionType.visibility = View.VISIBLE
                tvPredictionType.text = getString(R.string.luteal_type_auto)
            }
            1 -> {
                cbSmartPrediction.isChecked = true
                tvSmartPredictionDesc.text = getString(R.string.luteal_smart_on_desc)
                lutealLength = AppContext2.cycleConfig.readLength(this, AppContext2.lutealLengthKey)
                tvLutealLengthValue.text = "$lutealLength"
                tvLutealLengthUnit.text = PluralText.dayUnit(lutealLength, this)
                // Show prediction type
                tvPredictionType.visibility = View.VISIBLE
                tvPredictionType.text = getString(R.string.luteal_type_average, 3)
            }

            2 -> {
                cbSmartPrediction.isChecked = false
                tvSmartPredictionDesc.text = getString(R.string.luteal_smart_off_desc, getString(R.string.prediction_settings_title))
                // Hide prediction type
                tvPredictionType.visibility = View.GONE
            }

            else -> {
                cbSmartPrediction.isChecked = false
                tvSmartPredictionDesc.text = getString(R.string.luteal_smart_off_desc, getString(R.string.prediction_settings_title))
                // Hide prediction type
                tvPredictionType.visibility = View.GONE
            }
        }

        // The cover view takes the taps instead of the checkbox itself; CheckedToggleListener is
        // given the checkbox and the description view.
        cbSmartPredictionCover.setOnClickListener(
            CheckedToggleListener(
                1,
                cbSmartPrediction,
                this@LutealPredictionSettingActivity,
                tvSmartPredictionDesc
            )
        )

        // The rows and title icons all use LutealClickListener and are told apart only by the
        // indexes 0 to 3.
        clLutealLength.setOnClickListener(LutealClickListener(this, 0))
        clSmartPrediction.setOnClickListener(LutealClickListener(this, 1))

        // 标题按钮
        ivSave.setOnClickListener(LutealClickListener(this, 2))
        ivClose.setOnClickListener(LutealClickListener(this, 3))
    }

    /**
     * Branches on the stored type, not on the checkbox. Type 4 validates the displayed number:
     * empty text, or a value that does not parse or is not positive, shows a toast and returns
     * without saving. Values from 13 to 18 are persisted at once; outside that range a warning
     * dialog is shown and nothing is saved here. Any other type only logs and finishes.
     */
    fun saveLength() {
        val logHolder = AnalyticsHolder.instance
        val newPredictionType = AppContext2.getLutealPredictionType(this)

        // 固定预测时需要校验值的合法性
        if (newPredictionType == 4) {
            val tvLutealLengthValue = findViewById<TextView>(R.id.tv_luteal_length_value)
            if (tvLutealLengthValue.text.toString() == "") {
                DebugToast.show(WeakReference(this), getString(R.string.enter_valid_number))
                return
            }

            // Stays 0 if parsing fails, so the positivity check below rejects it after the error
            // is reported.
            var length = 0
            try {
                length = tvLutealLengthValue.text.toString().toInt()
            } catch (e: NumberFormatException) {
                // ErrorReporter is created lazily the first time an error is reported, with state
                // -2 and both last fields -1; each catch block in this class repeats this.
                if (ErrorReporter.instance == null) {
                    val reporter = ErrorReporter()
                    reporter.state = -2
                    reporter.lastCode = -1
                    reporter.lastIndex = -1
                    ErrorReporter.instance = reporter
                }
                ErrorReporter.instance!!.report(this, e)
            }
            if (length <= 0) {
                DebugToast.show(WeakReference(this), getString(R.string.enter_valid_number))
                return
            }
            lutealLength = length

            // Inclusive typical range: 12 or 19 open the dialog, while 13 and 18 save directly.
            if (lutealLength < 13 || lutealLength > 18) {
                try {
                    DialogGuard.instance.prepare()
                    // Three dialog lines: the typical value 14 with its plural form, the entered
                    // length with its plural form, and a fixed string.
                    val listStr = arrayOf(
                        getString(
                            PluralText.pickRes(this, 14, R.string.luteal_recommended_days, R.string.luteal_recommended_day, R.string.luteal_recommended_days_2),
                            14
                        ),
                        getString(
                            PluralText.pickRes(this, lutealLength, R.string.keep_days, R.string.keep_day, R.string.keep_days_2),
                            lutealLength
                        ),
                        getString(R.string.re_enter)
                    )

                    val message = getString(R.string.luteal_untypical_title)
                    // Older RTL layouts show the range reversed
                    val dialogMessage =
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && AppContext2.isValidChinesePath(this)) StringReplacer.replace(message, "13-18", "18-13") else message

                    // What happens after the user responds is left to DialogActionListener with
                    // index 1; this branch never calls persistFixedLength.
                    UntypicalDialog(
                        this, dialogMessage, getString(R.string.ok),
                        listStr, DialogActionListener(this, 1), 128
                    ).show()
                    Analytics2.instance.flush()
                    // Logs error code 43014 and a warning every time the dialog is shown.
                    Analytics2.logEvent(this, "ErrorCode", "43014", "")
                    logHolder.tracker().logWarning("luteal untypically dialog show, code: 43014")
                } catch (e: Exception) {
                    if (ErrorReporter.instance == null) {
                        val reporter = ErrorReporter()
                        reporter.state = -2
                        reporter.lastCode = -1
                        reporter.lastIndex = -1
                        ErrorReporter.instance = reporter
                    }
                    ErrorReporter.instance!!.report(this, e)
                }
            } else {
                // persistFixedLength already calls finish, so the logging below runs while the
                // activity is finishing.
                persistFixedLength()
                Analytics2.instance.flush()
                Analytics2.logEvent(this, TAG, "保存-固定值", lutealLength.toString())
                if (sourcePage != null) {
                    DialogUtil.logPageEvent(
                        this,
                        "lutealphase",
                        "savesuccess",
                        sourcePage.toString()
                    )
                }
            }
        } else {
            // 非手动输入
            Analytics2.instance.flush()
            Analytics2.logEvent(this, TAG, "保存-平均值", newPredictionType.toString())
            if (sourcePage != null) {
                DialogUtil.logPageEvent(
                    this,
                    "lutealphase",
                    "savesuccess",
                    sourcePage.toString()
                )
            }
            // This local shadows the field, so the save record uses the stored length rather than
            // the field value.
            val lutealLength = AppContext2.cycleConfig.readLength(this, AppContext2.lutealLengthKey)
            logHolder.tracker().recordSave(lutealLength, newPredictionType, true)
            finishWithResult()
        }
    }

    /**
     * PromptCallback indexes 1 and 2 handle the two dialog buttons; if the dialog cannot be shown,
     * the error is reported and the activity stays open.
     */
    fun showExitConfirm() {
        try {
            DialogUtil.confirm(
                this,
                PromptCallback(this, 1),
                PromptCallback(this, 2)
            )
        } catch (e: Exception) {
            if (ErrorReporter.instance == null) {
                val reporter = ErrorReporter()
                reporter.state = -2
                reporter.lastCode = -1
                reporter.lastIndex = -1
                ErrorReporter.instance = reporter
            }
            ErrorReporter.instance!!.report(this, e)
        }
    }

    /**
     * The two options below are built in the same order as the 0/1 index stored in predictionType,
     * so the dialog opens with the current type selected.
     */
    fun showPredictionTypeDialog() {
        val currentPredictionType = AppContext2.getLutealPredictionType(this)
        when (currentPredictionType) {
            0 -> predictionType = 0
            1 -> predictionType = 1
            2 -> predictionType = 1
            else -> predictionType = 1
        }

        try {
            // Each option pairs a label with a description; the labels reuse the texts that
            // initView shows for types 0 and 1.
            val options = CollectionUtils.listOf(
                getString(R.string.luteal_type_auto) to getString(R.string.luteal_type_auto_desc),
                getString(R.string.luteal_type_average, 3) to getString(R.string.luteal_type_average_desc)
            )

            PredictionTypeDialog(
                this@LutealPredictionSettingActivity,
                getString(R.string.luteal_type_title),
                getString(R.string.save_changes_confirm),
                options,
                predictionType,
                DialogActionListener(this, 2),
                PassThroughCallback(8),
                AppContext2.isValidChinesePath(this)
            ).show()
        } catch (e: Exception) {
            if (ErrorReporter.instance == null) {
                val reporter = ErrorReporter()
                reporter.state = -2
                reporter.lastCode = -1
                reporter.lastIndex = -1
                ErrorReporter.instance = reporter
            }
            ErrorReporter.instance!!.report(this, e)
        }
    }

    /**
     * With no change, it restores the type read on entry, refreshes the data store and finishes
     * with an OK result.
     */
    override fun onBackPressedCompat() {
        if (hasChanged) {
            showExitConfirm()
        } else {
            AppContext2.setLutealPredictionType(this, initialType)
            AppContext.instance.dataStore().refresh(this@LutealPredictionSettingActivity, true, false)
            finishWithResult()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A page event is logged only when the launching intent carries a source page.
        sourcePage = intent.getStringExtra("intent_source_page")
        if (sourcePage != null) {
            DialogUtil.logPageEvent(
                this,
                "lutealphase",
                "show",
                sourcePage.toString()
            )
        }

        val isRtl = AppContext2.isValidChinesePath(this@LutealPredictionSettingActivity)
        // A true isValidChinesePath selects the _rtl layout variant.
        val layoutRes = if (isRtl) R.layout.activity_luteal_prediction_setting_rtl else R.layout.activity_luteal_prediction_setting
        val root = layoutInflater.inflate(layoutRes, null, false)

        // Every required view must be present; otherwise report the first missing one
        var missingId = R.id.ad_layout
        run bindViews@{
            if (ViewFinder.findChildViewById<LinearLayout>(R.id.ad_layout, root) == null) return@bindViews
            missingId = R.id.adaptive_content
            if (ViewFinder.findChildViewById<AdaptiveContentLayout>(R.id.adaptive_content, root) == null) return@bindViews
            missingId = R.id.cb_smart_prediction
            if (ViewFinder.findChildViewById<CheckBox>(R.id.cb_smart_prediction, root) == null) return@bindViews
            missingId = R.id.cb_smart_prediction_cover
            val smartPredictionCover =
                ViewFinder.findChildViewById<View>(R.id.cb_smart_prediction_cover, root) ?: return@bindViews
            missingId = R.id.cl_luteal_length
            if (ViewFinder.findChildViewById<ConstraintLayout>(R.id.cl_luteal_length, root) == null) return@bindViews
            missingId = R.id.cl_smart_prediction
            if (ViewFinder.findChildViewById<ConstraintLayout>(R.id.cl_smart_prediction, root) == null) return@bindViews
            missingId = R.id.ic_luteal_prediction_title
            val titleBar = ViewFinder.findChildViewById<View>(R.id.ic_luteal_prediction_title, root) ?: return@bindViews
            // The title bar is bound here, before the remaining lookups, so it is bound even if a
            // later lookup fails.
            SettingTitleBar.bind(titleBar)
            missingId = R.id.tv_luteal_length
            if (ViewFinder.findChildViewById<TextView>(R.id.tv_luteal_length, root) == null) return@bindViews
            missingId = R.id.tv_luteal_length_unit
            if (ViewFinder.findChildViewById<TextView>(R.id.tv_luteal_length_unit, root) == null) return@bindViews
            missingId = R.id.tv_luteal_length_value
            if (ViewFinder.findChildViewById<TextView>(R.id.tv_luteal_length_value, root) == null) return@bindViews
            missingId = R.id.tv_prediction_type
            if (ViewFinder.findChildViewById<TextView>(R.id.tv_prediction_type, root) == null) return@bindViews
            missingId = R.id.tv_smart_prediction
            if (ViewFinder.findChildViewById<TextView>(R.id.tv_smart_prediction, root) == null) return@bindViews
            missingId = R.id.tv_smart_prediction_desc
            if (ViewFinder.findChildViewById<TextView>(R.id.tv_smart_prediction_desc, root) == null) return@bindViews
            missingId = R.id.v_card1_background
            val cardBackground = ViewFinder.findChildViewById<View>(R.id.v_card1_background, root) ?: return@bindViews
            missingId = R.id.v_divider
            val divider = ViewFinder.findChildViewById<View>(R.id.v_divider, root) ?: return@bindViews

            // The cast requires the inflated root of both layout variants to be a RelativeLayout.
            val layout = root as RelativeLayout
            binding = LutealSettingBinding(layout, smartPredictionCover, cardBackground, divider, 0)

            setContentViewCustom(binding.root, true)

            adaptiveHelper = AdaptiveLayoutHelper(binding.root, ActivityCallback(this, 1))

            // initData must come first, because initView shows the lutealLength that initData
            // loads.
            initData()
            initView()

            watchAdaptiveDimensions(ContentRelayoutCallback(this, 4))
            return
        }
        // Reached only when a lookup returned null; the id is turned into its resource name for
        // the failure message.
        ErrorUtils.fail("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    /**
     * Stores lutealLength with a true flag, refreshes through ActivityUtil and the data store,
     * records the save with type 0, and finishes. saveLength calls it only for values from 13 to
     * 18.
     */
    fun persistFixedLength() {
        AppContext2.persistLength(lutealLength, this@LutealPredictionSettingActivity, true)
        unnamed.ActivityUtil.refresh(this@LutealPredictionSettingActivity)
        AppContext.instance.dataStore().refresh(this@LutealPredictionSettingActivity, true, false)
        AnalyticsHolder.instance.tracker().recordSave(lutealLength, 0, false)
        finishWithResult()
    }

    /**
     * Opens through ActivityNavigator with code 26, then sets RESULT_OK and finishes, so every
     * exit from this class reports OK to the caller whether or not anything was saved.
     */
    fun finishWithResult() {
        ActivityNavigator.open(this@LutealPredictionSettingActivity, false, true, false, null, 26)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun setTAG() {
        TAG = "LutealPredictionSettingActivity"
    }
}
