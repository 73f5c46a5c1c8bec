/*
 * Lets the user set the cycle length used for predictions and turn period prediction on or off.
 * The length either comes from the recorded history through one of several averaging types, or is
 * fixed by hand on a wheel of 1 to 99 days. onCreate runs findView, initData and initView in that
 * order, because initView fills the views that findView looked up with the values that initData
 * read from AppData and PeriodPrefs. Taps on the layouts, the wheel and the dialogs write some
 * choices to storage at once and set changed. A save through saveCycleLength, or a plain exit
 * through saveSettings, then decides what is kept. Each of these exit paths ends in exitActivity,
 * which returns RESULT_OK and finishes.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile

import analytics.Analytics
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseActivity
import callback.ExitDialogCallback
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.SwitchWheelClickListener
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.view.NumberPickerView
import dialog.ChoiceDialog
import dialog.DialogUtils
import dialog.ExitDialogListener
import exit.ExitHelper
import listeners.SaveClickListener
import listeners.UntypicalCycleDialogCallback
import logging.ExceptionReporter
import logging.UserActionLog
import notify.SettingsNotifier
import picker.PickerUtils
import prediction.AverageTypeDialogListener
import prediction.AverageTypeSelectListener
import prediction.UntypicalCycleDialogListener
import prefs.PeriodPrefs
import refresh.DataRefresher
import rtl.RtlUtils
import stats.StatsLogger
import storage.AppData
import storage.PeriodCalculator
import text.TextUtil
import util.ClickProxy
import util.DayUnit
import util.DialogPreparer
import util.ToastHelper
import java.lang.ref.WeakReference

class CycleSettingActivity : BaseActivity() {
    /**
     * Cycle length in days shown on the wheel and in the text views; the wheel index for it is
     * this value minus one.
     */
    var cycleLength = 0

    // 用户自行修改的预测算法
    var averageType = 1
    /**
     * Together with averageType and startTime, a snapshot taken in initData that saveSettings
     * writes back when the screen is left without edits.
     */
    var periodSwitchOn = true

    // index of the checked item in the algorithm dialog
    var averageTypeIndex = 3
    /**
     * Start time read at startup; switching from automatic to manual and toggling prediction both
     * store 0 at once, while saveSettings writes this copy back.
     */
    var startTime: Long = 0

    lateinit var switchWheelView: View
    lateinit var dataText: TextView
    lateinit var dataUnitText: TextView
    lateinit var dataUnitText2: TextView
    lateinit var cycleCheckBox: CheckBox
    lateinit var periodCheckBox: CheckBox
    lateinit var cycleLayout: ConstraintLayout
    lateinit var periodLayout: ConstraintLayout
    lateinit var averageTypeText: TextView
    lateinit var averageDescText: TextView
    lateinit var averageInfoLayout: ConstraintLayout
    lateinit var pickerView: NumberPickerView
    lateinit var cycleWheelView: RelativeLayout
    /**
     * Set by any edit on this screen; when true, back and Up show the exit dialog instead of
     * calling saveSettings and exiting.
     */
    var changed = false
    override fun setTAG() {
        TAG = "CycleSettingActivity"
    }

    override fun findView() {
        switchWheelView = findViewById(R.id.view_switch_wheel)

        dataText = findViewById(R.id.data)
        dataUnitText = findViewById(R.id.data_unit)
        dataUnitText2 = findViewById(R.id.data_unit2)
        cycleCheckBox = findViewById(R.id.checkbox_cycle)
        periodCheckBox = findViewById(R.id.checkbox_period)
        cycleLayout = findViewById(R.id.cycle_layout)
        periodLayout = findViewById(R.id.period_layout)

        averageTypeText = findViewById(R.id.average_type)
        averageDescText = findViewById(R.id.tv_user_average_desc)
        averageInfoLayout = findViewById(R.id.average_info_layout)

        pickerView = findViewById(R.id.picker_view)
        cycleWheelView = findViewById(R.id.cycle_wheel_view)

        pickerView.setMinValue(0)
        pickerView.setMaxValue(0)
        var i = 1
        // Builds the 99 labels "1" to "99", so index i shows i + 1: index 0 is 1 day and index 98
        // is 99 days.
        val array: Array<String> = kotlin.Array<String>(99) { it.toString() }
        while (i <= 99) {
            array[i - 1] = TextUtil.concat(i, "")
            i++
        }
        pickerView.setDisplayedValues(array)
        pickerView.setMinValue(0)
        // The range 0..98 matches the array indices, so every index has a label.
        pickerView.setMaxValue(array.size - 1)
        pickerView.setOnValueChangedListener(object : NumberPickerView.OnValueChangedListener {
            override fun onValueChanged(view: NumberPickerView, i: Int) {
                // Maps the index back to days, e.g. index 27 gives 28; the comparison below skips
                // the work when the value did not really move.
                val cycleLength = 1 + i
                if (this@CycleSettingActivity.cycleLength != cycleLength) {
                    this@CycleSettingActivity.cycleLength = cycleLength
                    dataText.text = cycleLength.toString() + ""
                    dataUnitText.text = DayUnit.getUnitText(this@CycleSettingActivity.cycleLength, this@CycleSettingActivity)
                    dataUnitText2.text = DayUnit.getUnitText(this@CycleSettingActivity.cycleLength, this@CycleSettingActivity)
                    // Moving the wheel while the automatic average is active switches the screen
                    // to manual mode: the checkbox is cleared, the manual part of the description
                    // is shown, the type label is hidden and type 4 is stored at once.
                    if (cycleCheckBox.isChecked) {
                        // 手动一旦更改，则使用此算法
                        cycleCheckBox.isChecked = false
                        // The description string holds two parts split by a blank line; the second
                        // part is for manual mode, and the whole string is used when there is no
                        // second part.
                        averageDescText.text = getString(2131888455).split("\n\n")
                            .let {
                                if (it.size > 1) it[1] else getString(2131888455)
                            }
                        averageTypeText.visibility = View.GONE
                        AppData.setAverageType(4, this@CycleSettingActivity)
                        if (cycleWheelView.visibility == View.GONE) {
                            cycleWheelView.visibility = View.VISIBLE
                        }
                    }
                    changed = true
                }
            }
        })
    }

    override fun initData() {
        intent.getIntExtra("from", 0)

        // 设定周期初始值
        cycleLength =
            AppData.getCycleLength(28, this)
        // These values, with periodSwitchOn and startTime, form the snapshot that saveSettings
        // restores.
        averageType = AppData.getAverageType(this)
        periodSwitchOn = PeriodPrefs.isPeriodPredictionOn(this)
        startTime = AppData.getStartTime(this)
    }

    public override fun initView() {
        (findViewById<View>(R.id.tv_title) as TextView).text = getString(2131886605)
        // Places the wheel on the stored length first; the automatic branch below may then move it
        // to the computed length.
        updatePicker()
        dataText.text = cycleLength.toString() + ""
        dataUnitText.text = DayUnit.getUnitText(cycleLength, this)
        dataUnitText2.text = DayUnit.getUnitText(cycleLength, this)

        // Any type other than 4 means the length comes from the history average; type 4 is what
        // the code stores when the user fixes the length by hand.
        val type = AppData.getAverageType(this)
        if (type != 4) {
            cycleCheckBox.isChecked = true
            // split always returns at least one element, so the first part is used here; with no
            // blank line in the string it is the whole string.
            averageDescText.text = getString(2131888455).split("\n\n")
                .let {
                    if (it.isNotEmpty()) it[0] else getString(2131888455)
                }
            // In automatic mode the shown length is recomputed from the stored periods and
            // replaces the value read in initData.
            cycleLength = PeriodCalculator.calculateCycleLength(this, PeriodCompat())
            updatePicker()
            dataText.text = cycleLength.toString() + ""
            dataUnitText.text = DayUnit.getUnitText(cycleLength, this)
            dataUnitText2.text = DayUnit.getUnitText(cycleLength, this)
            averageTypeText.visibility = View.VISIBLE
            // Maps the stored type to an entry of the choice array in a different order, e.g. type
            // 1 shows entry 3 and type 3 shows entry 1; showAverageTypeDialog uses the same
            // mapping for its checked row.
            when (type) {
                0 -> averageTypeText.text =
                    resources.getStringArray(2130903041)[0]

                1 -> averageTypeText.text =
                    resources.getStringArray(2130903041)[3]

                2 -> averageTypeText.text =
                    resources.getStringArray(2130903041)[2]

                3 -> averageTypeText.text =
                    resources.getStringArray(2130903041)[1]
            }
        } else {
            cycleCheckBox.isChecked = false
            averageDescText.text = getString(2131888455).split("\n\n")
                .let {
                    if (it.size > 1) it[1] else getString(2131888455)
                }
            averageTypeText.visibility = View.GONE
        }

        // Read from PeriodPrefs on every call, so running initView again after a toggle shows the
        // current stored value rather than the snapshot.
        periodCheckBox.isChecked = PeriodPrefs.isPeriodPredictionOn(this)

        findViewById<View>(R.id.iv_close)
            .setOnClickListener(com.google.android.material.textfield.l_2(this, 8))
        findViewById<View>(R.id.iv_save)
            .setOnClickListener(SaveClickListener(this, 6))

        // Turning prediction on happens at once; turning it off first shows a tip dialog, and only
        // its OK action toggles the switch.
        periodLayout.setOnClickListener {
            if (!periodCheckBox.isChecked) {
                togglePeriodSwitch(this@CycleSettingActivity)
            } else {
                val title: String = ""
                val content = getString(2131886974)
                val ok = getString(2131886446)
                val cancel: String = getString(2131888886)
                val clickOk: () -> Unit = {
                    togglePeriodSwitch(this@CycleSettingActivity)
                }
                val clickCancel: () -> Unit = {}
                DialogUtils.showTipDialog(
                    this@CycleSettingActivity,
                    title,
                    content,
                    ok,
                    cancel,
                    clickCancel,
                    clickOk
                ) {

                }

            }
        }
        cycleLayout.setOnClickListener {
            ClickProxy.throttle(500) {
                // In automatic mode a tap switches to manual: the start time is cleared, type 4 is
                // stored, the length is recomputed, and initView rebuilds the screen, which now
                // takes its type-4 branch. In manual mode the tap opens the algorithm dialog.
                if (cycleCheckBox.isChecked) {
                    // 手动一旦更改，则此算法失效
                    AppData.setStartTime(
                        this@CycleSettingActivity,
                        0
                    )
                    cycleCheckBox.isChecked = false
                    averageDescText.text = getString(2131888455).split("\n\n")
                        .let {
                            if (it.size > 1) it[1] else getString(2131888455)
                        }
                    AppData.setAverageType(4, this@CycleSettingActivity)
                    cycleLength = PeriodCalculator.calculateCycleLength(this@CycleSettingActivity, PeriodCompat())
                    updatePicker()
                    dataText.text = cycleLength.toString() + ""
                    // initView re-reads the type and sets all click listeners again, so the labels
                    // and handlers match the new mode.
                    initView()
                    changed = true
                } else {
                    showAverageTypeDialog(this@CycleSettingActivity)
                }
            }
        }

        averageInfoLayout.setOnClickListener {
            val currentTime = System.nanoTime()
            // 500 * 1000000 ns is 500 ms; the last-call time is kept on ClickProxy, so this tap is
            // dropped if any time recorded there falls within that window.
            if (currentTime - ClickProxy.sLastCallTime > 500 * 1000000) {
                ClickProxy.sLastCallTime = currentTime
                showAverageTypeDialog(this@CycleSettingActivity)
            }
        }

        switchWheelView.setOnClickListener(SwitchWheelClickListener(this, 6))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // RTL locales get their own layout file.
        if (AppData.isRtlLocale(locale)) {
            setContentViewCustom(R.layout.activity_cycle_setting_ldrtl, true)
        } else {
            setContentViewCustom(R.layout.activity_cycle_setting, true)
        }
        // The order matters: initView needs the views from findView and the values from initData.
        findView()
        initData()
        initView()
        UserActionLog.getInstance().logPage("CycleSetting     ")
        Analytics.logEvent(this, "cycle_lengthsetting", "pageshow")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // With edits pending, the exit dialog decides what happens; otherwise the startup
                // snapshot is written back before leaving.
                if (changed) {
                    showExitDialog()
                } else {
                    saveSettings()
                    exitActivity()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Respond to the action bar's Up/Home button
            android.R.id.home -> {
                if (changed) {
                    showExitDialog()
                } else {
                    saveSettings()
                    exitActivity()
                }
                return true
            }

            // Item 1 saves the cycle length; every item, handled or not, returns true, so none is
            // passed on to the superclass.
            1 -> {
                saveCycleLength()
                return true
            }
        }
        return true
    }

    fun exitActivity() {
        // ExitHelper runs first, and the result is set before finish so the caller receives
        // RESULT_OK.
        ExitHelper.onExit(this)
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun updatePicker() {
        // Clamps days minus one into the picker range: 28 gives index 27, 0 gives -1 and is raised
        // to 0, and 150 gives 149 and is lowered to 98.
        pickerView.let {
            val cycleLength =
                if (cycleLength - 1 < it.minValue) it.minValue
                else if (cycleLength - 1 > it.maxValue) it.maxValue
                else cycleLength - 1
            PickerUtils.setValue(pickerView, cycleLength)
        }
    }

    fun saveCycleLength() {
        // Reads the stored type, not the field, so switches to manual made on this screen are
        // taken into account.
        val averageType = AppData.getAverageType(this)
        // In automatic mode no length is written here; the computed length is only logged before
        // leaving.
        if (averageType != 4) {
            StatsLogger.getInstance()
            StatsLogger.log(this, TAG, "保存-平均值", "" + averageType)
            Analytics.logEvent(this, "cycle_lengthsetting", "savesuccess")

            val cycleLength = PeriodCalculator.calculateCycleLength(this, PeriodCompat())
            UserActionLog.getInstance().logCycleSetting(
                cycleLength,
                averageType,
                true,
                PeriodPrefs.isPeriodPredictionOn(this)
            )
            exitActivity()
            return
        }
        // The text always mirrors the wheel; an empty text and an unparsable one both end in the
        // same toast.
        if (dataText.text.toString() == "") {
            ToastHelper.show(WeakReference(this@CycleSettingActivity), getString(2131887747))
            return
        }
        var cycleLength = 0
        try {
            cycleLength = dataText.text.toString().toInt()
        } catch (e: NumberFormatException) {
            if (ExceptionReporter.instance == null) {
                val reporter = ExceptionReporter()
                reporter.state = -2
                reporter.code = -1
                reporter.type = -1
                ExceptionReporter.instance = reporter
            }
            ExceptionReporter.instance!!.report(this@CycleSettingActivity, e)
        }
        if (cycleLength <= 0) {
            ToastHelper.show(WeakReference(this@CycleSettingActivity), getString(2131887747))
            return
        }
        this.cycleLength = cycleLength
        // 23 to 35 days inclusive is saved without asking: 28 saves at once, while 22 or 40 opens
        // the untypical-cycle dialog instead.
        if (cycleLength in 23..35) {
            // saveAndExit calls finish, but this method keeps running afterwards, so the logging
            // below still happens.
            saveAndExit()
            StatsLogger.getInstance()
            StatsLogger.log(this, TAG, "保存-固定值", "" + this.cycleLength)
            Analytics.logEvent(this, "cycle_lengthsetting", "savesuccess")
        } else {
            try {
                // 非典型数据提示框
                DialogPreparer.prepare()
                val content =
                    getString(
                        2131886608,
                        cycleLength
                    ).let {
                        // A length of 1 uses a separate string, formatted with the same argument.
                        if (cycleLength == 1) {
                            getString(
                                2131886607,
                                cycleLength
                            )
                        } else {
                            it
                        }.let {
                            // On Android 7.1 and below, show the range reversed in RTL
                            if (Build.VERSION.SDK_INT <= 25 && RtlUtils.isRtl(this)) {
                                it.replace("23-35", "35-23")
                            } else it

                        }
                    }
                DialogUtils.showConfirmDialog(
                    this,
                    "",
                    content,
                    getString(2131886446),
                    getString(2131886535),
                    UntypicalCycleDialogListener(this, 0),
                    UntypicalCycleDialogCallback(this, 4)
                )

                StatsLogger.getInstance()
                StatsLogger.log(
                    this,
                    "ErrorCode",
                    "43014",
                    ""
                )
                UserActionLog.getInstance().logMessage(
                    "cycle untypically dialog show, code: 43014"
                )
            } catch (e: Exception) {
                // An ExceptionReporter is created on first use when no instance exists, then it
                // reports the exception; the same pattern appears elsewhere in this class.
                if (ExceptionReporter.instance == null) {
                    val reporter = ExceptionReporter()
                    reporter.state = -2
                    reporter.code = -1
                    reporter.type = -1
                    ExceptionReporter.instance = reporter
                }
                ExceptionReporter.instance!!.report(this, e)
            }
        }
    }

    fun saveSettings() {
        // Writes back the start time, average type and prediction switch that were captured in
        // initData.
        AppData.setStartTime(this, startTime)
        AppData.setAverageType(averageType, this)
        if (periodSwitchOn) {
            PeriodPrefs.setPeriodPrediction(1, this, false)
        } else {
            PeriodPrefs.setPeriodPrediction(0, this, false)
        }
        // If a first stored period exists and is not a pregnancy, its period_length is recomputed
        // from that period. The new value is stored only when it differs, followed by a full data
        // refresh.
        if (AppData.getPeriods(this).size > 0 && !(AppData.getPeriods(this)[0] as PeriodCompat).isPregnancy) {
            val periodLength = PeriodCalculator.calculateCycleLength(this, AppData.getPeriods(this)[0] as PeriodCompat)
            if ((AppData.getPeriods(this)[0] as PeriodCompat).period_length != periodLength) {
                (AppData.getPeriods(this)[0] as PeriodCompat).period_length = periodLength
                PeriodCalculator.updatePeriod(this, AppData.getPeriods(this)[0] as PeriodCompat)
                DataRefresher.getInstance().refresh(this, true)
            }
        }
    }

    fun saveAndExit() {
        // Resets the stored average, stores the fixed length and notifies that settings changed,
        // before the first period is adjusted.
        AppData.resetAverage(this)
        AppData.setCycleLength(cycleLength, this)
        SettingsNotifier.notifyChanged(this)
        // Same first-period recompute as in saveSettings, but without the data refresh.
        if (AppData.getPeriods(this).size > 0 && !(AppData.getPeriods(this)[0] as PeriodCompat).isPregnancy) {
            val periodLength = PeriodCalculator.calculateCycleLength(this, AppData.getPeriods(this)[0] as PeriodCompat)
            if ((AppData.getPeriods(this)[0] as PeriodCompat).period_length != periodLength) {
                (AppData.getPeriods(this)[0] as PeriodCompat).period_length = periodLength
                PeriodCalculator.updatePeriod(this, AppData.getPeriods(this)[0] as PeriodCompat)
            }
        }
        // Logged with type 0 and both flags false, unlike the automatic save, which passes the
        // stored type, true and the prediction switch.
        UserActionLog.getInstance().logCycleSetting(
            cycleLength,
            0,
            false,
            false
        )
        exitActivity()
    }

    fun showExitDialog() {
        try {
            // A failure while showing the dialog is reported rather than thrown, so the back
            // handler still returns true.
            DialogUtils.showExitDialog(
                this,
                ExitDialogListener(this, 1),
                ExitDialogCallback(1, this)
            )
        } catch (e: Exception) {
            if (ExceptionReporter.instance == null) {
                val reporter = ExceptionReporter()
                reporter.state = -2
                reporter.code = -1
                reporter.type = -1
                ExceptionReporter.instance = reporter
            }
            ExceptionReporter.instance!!.report(this, e)
        }
    }

    companion object {

        const val defaultValue = 0

        /**
         * Shows the dialog for choosing the prediction algorithm
         */
        @JvmStatic
        fun showAverageTypeDialog(activity: CycleSettingActivity) {
            val averageType = AppData.getAverageType(activity)
            // Converts the stored type into the checked row: 0→0, 1→3, 2→2, 3→1, the same order
            // that initView uses for the label; type 4 keeps the previous index, which starts at
            // 3.
            when (averageType) {
                0 -> activity.averageTypeIndex = 0
                1 -> activity.averageTypeIndex = 3
                2 -> activity.averageTypeIndex = 2
                3 -> activity.averageTypeIndex = 1
            }
            try {
                ChoiceDialog(
                    activity,
                    activity.getString(2131886599),
                    activity.getString(2131886720),
                    activity.resources.getStringArray(2130903041),
                    activity.averageTypeIndex,
                    AverageTypeSelectListener(activity),
                    AverageTypeDialogListener()
                ).show()
            } catch (e: Exception) {
                if (ExceptionReporter.instance == null) {
                    val reporter = ExceptionReporter()
                    reporter.state = -2
                    reporter.code = -1
                    reporter.type = -1
                    ExceptionReporter.instance = reporter
                }
                ExceptionReporter.instance!!.report(activity, e)
            }
        }

        /**
         * Toggles the period prediction switch
         */
        @JvmStatic
        fun togglePeriodSwitch(activity: CycleSettingActivity) {
            // Clears the start time, then flips the checkbox and the stored preference together so
            // that they stay in step.
            AppData.setStartTime(activity, 0)
            System.currentTimeMillis()
            if (activity.periodCheckBox.isChecked) {
                activity.periodCheckBox.isChecked = false
                PeriodPrefs.setPeriodPrediction(0, activity, false)
            } else {
                activity.periodCheckBox.isChecked = true
                PeriodPrefs.setPeriodPrediction(1, activity, false)
            }
            // When a first period exists and is not a pregnancy, its length is recomputed from a
            // new empty PeriodCompat and stored if it differs; the screen is then rebuilt through
            // initView.
            if (AppData.getPeriods(activity).size > 0 && !(AppData.getPeriods(activity)[0] as PeriodCompat).isPregnancy) {
                val periodLength = PeriodCalculator.calculateCycleLength(activity, PeriodCompat())
                if ((AppData.getPeriods(activity)[0] as PeriodCompat).period_length != periodLength) {
                    (AppData.getPeriods(activity)[0] as PeriodCompat).period_length = periodLength
                    PeriodCalculator.updatePeriod(activity, AppData.getPeriods(activity)[0] as PeriodCompat)
                }
                activity.initView()
            }
            // The screen is marked changed even when no period exists, so back and Up ask before
            // leaving.
            activity.changed = true
        }
    }
}
