/*
 * Lets the user review the cycle length and choose how cycles are predicted, writing each change
 * straight into AppSettings and LocaleHelper. initData takes a snapshot of the stored cycle
 * length, cycle type, smart-prediction flag and user id. initView builds the screen from the
 * current settings and runs again after changes, so the display follows the store. Because toggles
 * and the type dialog write immediately, leaving through back or close either rewrites the
 * snapshot through autoSaveSettings or, on save, stores the cycle length and finishes. The save
 * and restore paths also recompute the newest period's stored length before ending with RESULT_OK.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import aq.ActivityHelper
import com.dralavia.periodcalendar.BaseActivity
import cm.FirebaseEventLogger
import ci.AppSettings
import ci.DateFormatter
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import fi.LocaleHelper
import unnamed.DialogUtil
import java.lang.ref.WeakReference
import com.dralavia.periodcalendar.log.EventLogger
import kotlin.math.abs
import om.ActivityResultUtils
import unnamed.AnalyticsHolder
import com.dralavia.periodcalendar.report.ErrorReporter
import unnamed.DialogHelper
import unnamed.DebugToast
import qp.cycleUnit
import um.MultiChoiceDialog
import unnamed.SyncManager

class CyclePredictionSettingActivity : BaseActivity() {

    private var cycleLength = 0
    private var cycleType = 1
    private var smartPrediction = true
    /**
     * This is the selected index for the type dialog, derived from the stored cycle type in
     * showCycleTypeDialog; it keeps its last value when the type is 4 or unknown.
     */
    private var irregularType = 3
    /**
     * Only toggleIrregularCycle sets this; when it is true, back asks for confirmation instead of
     * restoring silently.
     */
    private var hasChanged = false
    /**
     * Part of the snapshot that autoSaveSettings writes back, because toggleIrregularCycle
     * overwrites the stored user id with 0.
     */
    private var userId: Long = 0

    private var sourcePage: String? = null

    override fun setTAG() {
        TAG = "CyclePredictionSettingActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this extra is absent, none of the cyclelength analytics events on this screen are
        // sent.
        sourcePage = intent.getStringExtra("intent_source_page")
        sourcePage?.let {
            FirebaseEventLogger.logEvent(this, "cyclelength", "show", it)
        }
        findView()
        initData()
        initView()
    }

    override fun findView() {
        if (AppSettings.isRtl(this)) {
            setContentViewCustom(R.layout.activity_cycle_prediction_setting_rtl, true)
        } else {
            setContentViewCustom(R.layout.activity_cycle_prediction_setting, true)
        }
    }

    override fun initData() {
        // 28 is passed as the default to getCycleLength.
        cycleLength = AppSettings.getCycleLength(28, this)
        cycleType = AppSettings.getCycleType(this)
        smartPrediction = LocaleHelper.getSmartPrediction(this)
        userId = AppSettings.getUserId(this)
    }

    override fun initView() {
        val headerView = findViewById<View>(R.id.ic_cycle_prediction_title)
        val tvTitle = headerView.findViewById<TextView>(R.id.tv_title)!!
        val ivSave = headerView.findViewById<View>(R.id.iv_save)!!
        val ivClose = headerView.findViewById<View>(R.id.iv_close)!!

        tvTitle.text = getString(R.string.cycle_prediction)

        val tvCycleLengthValue = findViewById<TextView>(R.id.tv_cycle_length_value)
        val tvCycleLengthUnit = findViewById<TextView>(R.id.tv_cycle_length_unit)
        val cbSmartPrediction = findViewById<CheckBox>(R.id.cb_smart_prediction)
        val tvSmartPredictionDesc = findViewById<TextView>(R.id.tv_smart_prediction_desc)
        val tvPredictionType = findViewById<TextView>(R.id.tv_prediction_type)
        val cbSmartPredictionCover = findViewById<View>(R.id.cb_smart_prediction_cover)

        val clCycleLength = findViewById<View>(R.id.cl_cycle_length)
        val clSmartPrediction = findViewById<View>(R.id.cl_smart_prediction)
        val clIrregularCycle = findViewById<View>(R.id.cl_irregular_cycle)
        val cbIrregularCycle = findViewById<CheckBox>(R.id.cb_irregular_cycle)

        tvCycleLengthValue.text = cycleLength.toString()
        tvCycleLengthUnit.text = cycleLength.cycleUnit(this)

        val cType = AppSettings.getCycleType(this)
        // Type 4 keeps the stored cycle length. Every other type replaces cycleLength with the
        // value calcPeriodLength computes from an empty PeriodCompat, and that is the value
        // saveAndExit later stores.
        if (cType != 4) {
            cbSmartPrediction.isChecked = true
            tvSmartPredictionDesc.text = getString(R.string.cycle_prediction_smart_settings_desc)

            val period = PeriodCompat()
            cycleLength = AppSettings.SettingsStore.calcPeriodLength(this, period)
            tvCycleLengthValue.text = cycleLength.toString()
            tvCycleLengthUnit.text = cycleLength.cycleUnit(this)

            tvPredictionType.visibility = View.VISIBLE
            // The labels mirror the dialog options: type 2 is the six-cycle average and type 3 is
            // the three-cycle average.
            when (cType) {
                0 -> tvPredictionType.text = getString(R.string.cl_irregular)
                1 -> tvPredictionType.text = getString(R.string.prediction_regular)

                2 -> tvPredictionType.text =
                    getString(R.string.cycle_length_average, 6)

                3 -> tvPredictionType.text =
                    getString(R.string.cycle_length_average, 3)
            }
        } else {
            tvSmartPredictionDesc.text =
                getString(R.string.cycle_prediction_smart_settings_desc_not_sure, getString(R.string.set_cycle))
            cbSmartPrediction.isChecked = false
            tvPredictionType.visibility = View.GONE
        }

        // Both checkboxes toggle the same stored smart-prediction flag through
        // toggleIrregularCycle, but only this one is initialised from that flag.
        cbIrregularCycle.isChecked = LocaleHelper.getSmartPrediction(this)

        // Every initView call sets these listeners again, replacing the previous ones on the same
        // views.
        cbSmartPredictionCover.setOnClickListener { toggleIrregularCycle(cbSmartPrediction, this) }
        clCycleLength.setOnClickListener { saveCycleLength() }
        clSmartPrediction.setOnClickListener { this.showCycleTypeDialog() }
        clIrregularCycle.setOnClickListener { toggleIrregularCycle(cbIrregularCycle, this) }
        ivSave.setOnClickListener { saveAndExit() }
        ivClose.setOnClickListener { confirmDiscard() }
    }

    private fun saveCycleLength() {
        val cType = AppSettings.getCycleType(this)
        // Cycle type 4 saves the fixed length shown in the field
        if (cType == 4) {
            val tvCycleLength = findViewById<TextView>(R.id.tv_cycle_length_value)
            // An empty field and unparsable text both end in the invalid toast, because a parse
            // failure leaves value at 0.
            if (tvCycleLength.text.toString() == "") {
                DebugToast.show(WeakReference(this), getString(R.string.invalid_target_text))
            } else {
                var value = 0
                try {
                    value = tvCycleLength.text.toString().toInt()
                } catch (e: NumberFormatException) {
                    ErrorReporter.getInstance().report(this, e)
                }

                if (value <= 0) {
                    DebugToast.show(WeakReference(this), getString(R.string.invalid_target_text))
                } else if (value < 23 || value > 35) {
                    try {
                        DialogHelper.getInstance()
                        var dialogMessage = getString(R.string.cycle_prediction_message, value)
                        // A value of 1 uses the singular form of the message.
                        if (value == 1) {
                            dialogMessage = getString(R.string.cycle_prediction_message1, value)
                        }

                        // On API 25 and below in RTL layouts, the range in the message is reversed
                        // to 35-23.
                        dialogMessage = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && AppSettings.isRtl(this)) {
                            dialogMessage.replace("23-35", "35-23")
                        } else {
                            dialogMessage
                        }

                        DialogUtil.showDialog(
                            this,
                            "",
                            dialogMessage,
                            getString(R.string.reset),
                            getString(R.string.Cancel),
                            DialogInterface.OnClickListener { _, _ -> saveAndExit() },
                            DialogInterface.OnClickListener { dialog, which -> })
                        EventLogger.getInstance().log(this, "ErrorCode", "43014", "")
                        AnalyticsHolder.getInstance().sendEvent("cycle untypically dialog show, code: 43014")
                    } catch (e: Exception) {
                        ErrorReporter.getInstance().report(this, e)
                    }
                } else {
                    saveAndExit()
                    EventLogger.getInstance().log(this, TAG, "保存-固定值", "" + value)
                    sourcePage?.let { sourcePage ->
                        FirebaseEventLogger.logEvent(this, "cyclelength", "savesuccess", sourcePage)
                    }
                }
            }
        } else {
            // Non-fixed types finish without storing a cycle length; the computed value is used
            // only for analytics.
            EventLogger.getInstance().log(this, TAG, "保存-平均值", "" + cType)
            sourcePage?.let { sourcePage ->
                FirebaseEventLogger.logEvent(this, "cyclelength", "savesuccess", sourcePage)
            }
            val period = PeriodCompat()
            val value = AppSettings.SettingsStore.calcPeriodLength(this, period)
            AnalyticsHolder.getInstance()
                .logCycleSave(value, cType, true, LocaleHelper.getSmartPrediction(this))

            finishWithResult()
        }
    }

    /**
     * The positive action restores the snapshot and finishes; the negative action leaves the
     * screen open.
     */
    private fun confirmDiscard() {
        try {
            DialogUtil.showConfirm(
                this, { autoSaveSettings(); finishWithResult() }, { }
            )
        } catch (e: Exception) {
            ErrorReporter.getInstance().report(this, e)
        }
    }


    // Restores the settings that were read in initData
    private fun autoSaveSettings() {
        AppSettings.setUserId(this, userId)
        AppSettings.setCycleType(cycleType, this)

        if (smartPrediction) {
            LocaleHelper.setSmartPrediction(1, this, false)
        } else {
            LocaleHelper.setSmartPrediction(0, this, false)
        }

        // Only the newest period is adjusted, and only if it exists and is not a pregnancy. When
        // its menses length plus one reaches the computed cycle length, the length becomes menses
        // plus duration plus 7. For example, menses 5 and a computed 6 give 5+1>=6, so with a
        // duration of 5 the length becomes 17. The period is saved and synced only if the value
        // actually changes.
        if (AppSettings.getPeriods(this).isNotEmpty() && !AppSettings.getPeriods(this)[0].isPregnancy()) {
            val period = AppSettings.getPeriods(this)[0]
            var pl = AppSettings.SettingsStore.calcPeriodLength(this, period)
            if (abs(period.menses_length) + 1 >= pl) {
                pl = abs(period.menses_length) + AppSettings.SettingsStore.periodDuration(this, AppSettings.periodConfig) + 7
            }
            if (period.period_length != pl) {
                period.period_length = pl
                DateFormatter.savePeriod(this, period)
                SyncManager.getInstance().sync(this, true, false)
            }
        }
    }

    /**
     * Stores the cycleLength field, then applies the same newest-period adjustment as
     * autoSaveSettings, but without the sync.
     */
    private fun saveAndExit() {
        AppSettings.markSettingsChanged(this)
        AppSettings.setCycleLength(cycleLength, this)
        ActivityHelper.refresh(this)

        if (AppSettings.getPeriods(this).isNotEmpty() && !AppSettings.getPeriods(this)[0].isPregnancy()) {
            val period = AppSettings.getPeriods(this)[0]
            var pl = AppSettings.SettingsStore.calcPeriodLength(this, AppSettings.getPeriods(this)[0])
            if (abs(period.menses_length) + 1 >= pl) {
                pl = abs(period.menses_length) + AppSettings.SettingsStore.periodDuration(this, AppSettings.periodConfig) + 7
            }
            if (period.period_length != pl) {
                period.period_length = pl
                DateFormatter.savePeriod(this, period)
            }
        }
        AnalyticsHolder.getInstance().logCycleSave(cycleLength, 0, false, false)

        finishWithResult()
    }

    private fun finishWithResult() {
        ActivityResultUtils.finish(this, false, true, false, null)
        // setResult runs before finish, so the caller receives RESULT_OK.
        setResult(RESULT_OK)
        finish()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed: if something changed it asks through confirmDiscard,
            // otherwise it restores the snapshot and closes.
            if (hasChanged) confirmDiscard() else {
                autoSaveSettings()
                finishWithResult()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun toggleIrregularCycle(
        cb: CheckBox, activity: CyclePredictionSettingActivity
    ) {
        // Clearing the user id here is why autoSaveSettings writes the saved id back.
        AppSettings.setUserId(activity, 0)
        // The checkbox is flipped by hand, and 1 or 0 is stored as the smart-prediction flag to
        // match.
        var boo = cb.isChecked
        boo = !boo
        cb.isChecked = boo
        LocaleHelper.setSmartPrediction(if (boo) 1 else 0, activity, false)
        val label = if (boo) "irregularon" else "irregularoff"
        activity.sourcePage?.let { sourcePage ->
            FirebaseEventLogger.logEvent(activity, "cyclelength", label, sourcePage)
        }
        if (AppSettings.getPeriods(activity).isNotEmpty() && !AppSettings.getPeriods(activity)[0].isPregnancy()) {
            val period = AppSettings.getPeriods(activity)[0]
            // Unlike the save paths, the length here is computed from a fresh PeriodCompat rather
            // than from the newest period, and initView reruns only inside this branch.
            var pl = AppSettings.SettingsStore.calcPeriodLength(activity, PeriodCompat())
            if (abs(period.menses_length) + 1 >= pl) {
                pl = abs(period.menses_length) + AppSettings.SettingsStore.periodDuration(activity, AppSettings.periodConfig) + 7
            }
            if (period.period_length != pl) {
                period.period_length = pl
                DateFormatter.savePeriod(activity, period)
            }
            activity.initView()
        }
        activity.hasChanged = true
    }

    private fun showCycleTypeDialog() {
        // Cycle types map to dialog indices as 0 to 0, 1 to 3, 2 to 2 and 3 to 1, matching the
        // order of the options below.
        val cType = AppSettings.getCycleType(this)
        when (cType) {
            0 -> irregularType = 0
            1 -> irregularType = 3
            2 -> irregularType = 2
            3 -> irregularType = 1
        }
        try {
            val options = listOf(
                getString(R.string.cl_irregular) to getString(R.string.prediction_irregular_desc),
                getString(R.string.cycle_length_average, 3) to getString(R.string.prediction_unusual_desc),
                getString(R.string.cycle_length_average, 6) to getString(R.string.prediction_very_unusual_desc),
                getString(R.string.prediction_regular) to getString(R.string.prediction_regular_desc)
            )
            MultiChoiceDialog(
                this,
                getString(R.string.predication_title),
                getString(R.string.select_a_period_type),
                options,
                irregularType,
                { AppSettings.setCycleType(intArrayOf(0, 3, 2, 1)[it], this); initView() },
                { },
                AppSettings.isRtl(this)
            ).show()
        } catch (e: Exception) {
            ErrorReporter.getInstance().report(this, e)
        }
    }
}
