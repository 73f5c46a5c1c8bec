/*
 * Screen where the user picks a luteal phase length and a prediction mode. onCreate inflates an
 * RTL or LTR layout, then findView wires the views and a 1–99 day wheel, initData loads the stored
 * length and mode, and initView shows that mode on the checkbox and description texts. Tapping the
 * ovulation row switches to mode 4 at once, and other modes are chosen through CycleDialog. save()
 * checks the typed length only in mode 4 and then either stores it or asks for confirmation. The
 * close button, the save paths and the back key all finish through finishWithResult, which reports
 * RESULT_OK.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile

import ae.LayoutUtils
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import aq.ActivityHelper
import b6.NumberFormatter
import bm.BaseActivity
import cf.NumberPickerHelper
import ci.AppSettings
import cm.FirebaseEventLogger
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.view.NumberPickerView
import fj.ActivityDialogCancelListener
import fm.ActivityDialogClickListener
import hi.CycleDialog
import hi.DialogHelper
import java.lang.ref.WeakReference
import ji.EventLogger2
import jn.LutealModeSelectListener
import om.ActivityResultUtils
import pi.Analytics
import pi.ErrorReporter
import qp.ThreadUtils
import qp.LocaleUtils
import qp.ToastUtils
import rm.LutealDialogClickListener
import rm.LutealDialogDismissListener
import vn.SyncManager

/**
 * This Activity is used to set Ovulation prediction.
 */
open class OvulationSettingActivity : BaseActivity() {
    lateinit var lengthValueView: TextView
    lateinit var lengthUnitView: TextView
    lateinit var detailView: TextView
    lateinit var unitView2: TextView
    lateinit var ovulationCheckBox: CheckBox
    lateinit var ovulationLayout: ConstraintLayout
    lateinit var averageLayout: ConstraintLayout
    lateinit var wheelLayout: RelativeLayout
    /**
     * Length in days, kept equal to the wheel index plus one by the wheel listener, and reloaded
     * from settings by initData and the ovulation row.
     */
    var lutealLength = 0
    lateinit var lengthPicker: NumberPickerView
    lateinit var averageSwitchDesc: TextView

    /**
     * Set only when the ovulation row switches to mode 4; onKeyDown uses it to choose between the
     * leave-confirm dialog and quietly restoring savedMode.
     */
    var hasChanged = false

    /**
     * Mode read in initData; on back without hasChanged it is written back to AppSettings, undoing
     * any mode switch made on this screen.
     */
    var savedMode = 1

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The RTL check picks between two layouts that share the same view ids, so findView works
        // with either one.
        if (AppSettings.isRtlLocale(locale)) {
            setContentViewCustom(R.layout.activity_implement_pregnancy_ldrtl, true)
        } else {
            setContentViewCustom(R.layout.activity_implement_pregnancy, true)
        }
        // Order matters: initView reads the views bound by findView and the lutealLength and mode
        // loaded by initData.
        findView()
        initData()
        initView()
        Analytics.current().logPage("OvulationSetting ")
        FirebaseEventLogger.logEvent(this, "lutealphase_lengthsetting", "pageshow")
    }

    public override fun findView() {
        // Set widget view
        lengthValueView = findViewById(R.id.data)
        lengthUnitView = findViewById(R.id.data_unit)
        unitView2 = findViewById(R.id.data_unit2)
        ovulationCheckBox = findViewById(R.id.checkbox_ovulation)
        ovulationLayout = findViewById(R.id.ovulation_layout)
        detailView = findViewById(R.id.detail)
        // Placeholder text from index 3; initView overwrites it with index 1 or 0 for modes 1 and
        // 0, and hides the view in other modes.
        detailView.setText(resources.getStringArray(R.array.ovulation_array)[3])
        averageLayout = findViewById(R.id.average_layout)
        lengthPicker = findViewById(R.id.picker_view_luteal)
        wheelLayout = findViewById(R.id.cycle_wheel_view_luteal)
        averageSwitchDesc = findViewById(R.id.tv_average_switch_desc)

        // The range is narrowed to a single item before the labels are set, then widened to 0..98
        // so that the 99 labels cover every index.
        lengthPicker.setMinValue(0)
        lengthPicker.setMaxValue(0)
        val mTests = arrayOfNulls<String>(99)

        // initialize desired item
        for (j in 1..99) mTests[j - 1] = NumberFormatter.format(j, "")
        lengthPicker.setDisplayedValues(mTests)
        lengthPicker.setMinValue(0)
        lengthPicker.setMaxValue(98)
        // Any wheel change sets lutealLength to the selected index + 1 and refreshes the length
        // text.
        lengthPicker.setOnValueChangedListener { _, _, newVal ->
            lutealLength = newVal + 1
            lengthValueView.text = "" + lutealLength
            lengthUnitView.text = LocaleUtils.getDayUnit(lutealLength, this@OvulationSettingActivity)
            unitView2.text = LocaleUtils.getDayUnit(lutealLength, this@OvulationSettingActivity)
        }

        // Closing saves no length but still goes through finishWithResult, so the caller gets
        // RESULT_OK.
        findViewById<View>(R.id.iv_close).setOnClickListener { finishWithResult() }
        findViewById<View>(R.id.iv_save).setOnClickListener {
            save()
        }
        val v = findViewById<View>(R.id.v_switch_luteal_wheel)
        // The wheel is toggled between VISIBLE and INVISIBLE rather than GONE, so its space in the
        // layout is kept.
        v.setOnClickListener {
            if (wheelLayout.visibility == View.INVISIBLE) {
                wheelLayout.visibility = View.VISIBLE
            } else {
                wheelLayout.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Shared exit path: it notifies through ActivityResultUtils before setting RESULT_OK and
     * finishing.
     */
    fun finishWithResult() {
        ActivityResultUtils.onOvulationSettingsSaved(this)
        setResult(Activity.RESULT_OK)
        this@OvulationSettingActivity.finish()
    }

    override fun initData() {
        lutealLength = AppSettings.SettingsStore.getLutealLength(this, AppSettings.databaseUtils)
        savedMode = AppSettings.getLutealMode(this)
    }

    /**
     * Converts days to a wheel index, e.g. 14 days selects index 13, the reverse of the wheel
     * listener.
     */
    fun updatePicker() {
        NumberPickerHelper.selectIndex(lengthPicker, lutealLength - 1)
    }

    public override fun initView() {
        val titleTV = findViewById<TextView>(R.id.tv_title)
        titleTV.text = getString(R.string.setting_luteal_length)
        updatePicker()
        lengthValueView.text = "" + lutealLength
        lengthUnitView.text = LocaleUtils.getDayUnit(lutealLength, this)
        unitView2.text = LocaleUtils.getDayUnit(lutealLength, this)
        // Modes 1 and 0 check the box, show the first paragraph of the switch description and show
        // the matching ovulation_array entry. Any other mode (such as 4) unchecks it, shows the
        // second paragraph and hides the detail.
        when (AppSettings.getLutealMode(this)) {
            1 -> {
                ovulationCheckBox.isChecked = true
                val switchDescSmart = getString(R.string.prediction_settings_luteal_switch_desc)
                val strings1 = switchDescSmart.split("\n\n")
                // split always returns at least one element, so this takes the text before the
                // first blank line.
                averageSwitchDesc.text = if (strings1.isNotEmpty()) strings1[0] else switchDescSmart
                detailView.text = resources.getStringArray(R.array.ovulation_array)[1]
                detailView.visibility = View.VISIBLE
            }
            0 -> {
                ovulationCheckBox.isChecked = true
                detailView.visibility = View.VISIBLE
                val switchDescFixed = getString(R.string.prediction_settings_luteal_switch_desc)
                val strings = switchDescFixed.split("\n\n")
                averageSwitchDesc.text = if (strings.isNotEmpty()) strings[0] else switchDescFixed
                detailView.text = resources.getStringArray(R.array.ovulation_array)[0]
            }
            else -> {
                ovulationCheckBox.isChecked = false
                val switchDescAverage =
                    getString(R.string.prediction_settings_luteal_switch_desc)
                val strings2 = switchDescAverage.split("\n\n")
                // Example: with text "A\n\nB" this shows "B"; with no blank line the whole string
                // is shown.
                averageSwitchDesc.text =
                    if (strings2.size > 1) strings2[1] else switchDescAverage
                detailView.visibility = View.GONE
            }
        }
        // Hides the wheel before opening the mode dialog so both are not on screen at once.
        averageLayout.setOnClickListener {
            wheelLayout.visibility = View.INVISIBLE
            showCycleDialog(this@OvulationSettingActivity)
        }
        ovulationLayout.setOnClickListener {
            // The toggle runs after a 500 ms delay; the block ends with null as its result value.
            ThreadUtils.runDelayed(500) {
                if (ovulationCheckBox.isChecked) {
                    ovulationCheckBox.isChecked = false
                    val switchDesc =
                        getString(R.string.prediction_settings_average_prediction_desc)
                    val strings = switchDesc.split("\n\n")
                    averageSwitchDesc.text =
                        if (strings.size > 1) strings[1] else switchDesc
                    // Switching to mode 4 is written to settings at once, and the stored length is
                    // reloaded before the views are redrawn.
                    AppSettings.changeLutealMode(4, this@OvulationSettingActivity)
                    lutealLength =
                        AppSettings.SettingsStore.getLutealLength(
                            this@OvulationSettingActivity,
                            AppSettings.databaseUtils
                        )
                    // initView redraws every mode-dependent view for the new mode and registers
                    // these click listeners again.
                    initView()
                    hasChanged = true
                } else {
                    showCycleDialog(this@OvulationSettingActivity)
                }
                null
            }
        }
    }

    /**
     * Only mode 4 uses the typed length; other modes log the stored values and finish without
     * writing a length.
     */
    fun save() {
        val mode = AppSettings.getLutealMode(this)
        if (mode == 4) {
            var lengthString: String? = null
            // lengthString keeps the text for parsing below; an empty field shows the range toast
            // and stays on screen.
            if (lengthValueView.text.toString()
                    .also { lengthString = it } == ""
            ) {
                ToastUtils.show(
                    WeakReference(this),
                    getString(R.string.number_range)
                )
                return
            }
            var parsedLength: Int
            // A parse failure is reported and treated as 0, so it falls into the same range toast
            // as a non-positive value.
            try {
                parsedLength = lengthString!!.toInt()
            } catch (t: NumberFormatException) {
                if (ErrorReporter.instance == null) {
                    val newReporter = ErrorReporter()
                    newReporter.state = -2
                    newReporter.lastCode = -1
                    newReporter.lastSubCode = -1
                    ErrorReporter.instance = newReporter
                }
                val reporter = ErrorReporter.instance
                reporter!!.report(this, t)
                parsedLength = 0
            }
            if (parsedLength <= 0) {
                ToastUtils.show(
                    WeakReference(this),
                    getString(R.string.number_range)
                )
                return
            }
            lutealLength = parsedLength
            // Values 13..18 are stored directly. Any other value, e.g. 20, opens a dialog offering
            // 14 days, 20 days or advanced mode, and the entered length goes to
            // LutealDialogClickListener.
            if (parsedLength in 13..18) {
                saveFixedAndExit()
                EventLogger2.prepare()
                EventLogger2.logEvent(this, TAG, "保存-固定值", "" + lutealLength)
                FirebaseEventLogger.logEvent(this, "lutealphase_lengthsetting", "savesuccess")
            } else {
                try {
                    val values = arrayOf<String>(
                        getString(
                            LocaleUtils.selectDayString(
                                this,
                                14,
                                R.string.c239_41_Day,
                                R.string.c239_21_Day,
                                R.string.c239_31_Day
                            ),
                            14
                        ),
                        getString(
                            LocaleUtils.selectDayString(
                                this,
                                parsedLength,
                                R.string.c239_40_Day,
                                R.string.c239_20_Day,
                                R.string.c239_30_Day
                            ),
                            parsedLength
                        ),
                        getString(R.string.advanced_mode)
                    )
                    var title = getString(R.string.text_is_this_correct)
                    // On API 25 and lower with an RTL layout, the literal "13-18" in the title is
                    // reversed to "18-13".
                    val upsideDown =
                        Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1
                    if (upsideDown && LayoutUtils.isLayoutRtl(this)) {
                        title =
                            title.replace("13-18", "18-13")
                    }
                    // The first option (14 days) is preselected; failures while building or
                    // showing the dialog are reported, and the screen stays open.
                    val cycleDialog = CycleDialog(
                        this,
                        title,
                        getString(R.string.really_not_sure_click_advanced_option),
                        values,
                        0,
                        LutealDialogClickListener(this, parsedLength),
                        LutealDialogDismissListener()
                    )
                    cycleDialog.show()
                } catch (t: Exception) {
                    if (ErrorReporter.instance == null) {
                        val newReporter = ErrorReporter()
                        newReporter.state = -2
                        newReporter.lastCode = -1
                        newReporter.lastSubCode = -1
                        ErrorReporter.instance = newReporter
                    }
                    val reporter = ErrorReporter.instance
                    reporter!!.report(this, t)
                }
            }
        } else {
            EventLogger2.prepare()
            EventLogger2.logEvent(this, TAG, "保存-平均值", "" + mode)
            FirebaseEventLogger.logEvent(this, "lutealphase_lengthsetting", "savesuccess")
            // The length logged here is the stored one, not the value shown in the field.
            val luteal = AppSettings.SettingsStore.getLutealLength(this, AppSettings.databaseUtils)
            Analytics.current().logLutealSetting(luteal, mode, true)
            finishWithResult()
        }
    }

    /**
     * Stores lutealLength, notifies listeners of the data change and starts a sync, then logs it
     * with mode 0 before finishing.
     */
    fun saveFixedAndExit() {
        AppSettings.saveLutealLength(lutealLength, this, true)
        ActivityHelper.notifyDataChanged(this)
        SyncManager.obtain().syncNow(this, true)
        Analytics.current().logLutealSetting(
            lutealLength,
            0,
            false
        )
        finishWithResult()
    }

    /**
     * The back key is always consumed: with a pending mode-4 change it asks for confirmation,
     * otherwise it restores savedMode, syncs and finishes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasChanged) {
                showConfirmDialog()
            } else {
                AppSettings.setLutealMode(savedMode, this)
                SyncManager.obtain().syncNow(this, true)
                finishWithResult()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The confirm dialog gets click and cancel listeners built with codes 3 and 4; if showing it
     * throws, the error is reported and the screen stays open.
     */
    fun showConfirmDialog() {
        try {
            DialogHelper.showLeaveConfirmDialog(
                this,
                ActivityDialogClickListener(this, 3),
                ActivityDialogCancelListener(this, 4)
            )
        } catch (e: Exception) {
            // Same lazy setup as in save(): a shared ErrorReporter is created once with these
            // initial fields, and later calls reuse it.
            if (ErrorReporter.instance == null) {
                val newReporter = ErrorReporter()
                newReporter.state = -2
                newReporter.lastCode = -1
                newReporter.lastSubCode = -1
                ErrorReporter.instance = newReporter
            }
            val reporter = ErrorReporter.instance
            reporter!!.report(this, e)
        }
    }

    /**
     * TAG set here is the tag passed to EventLogger2.logEvent in save().
     */
    override fun setTAG() {
        TAG = "OvulationSettingActivity"
    }

    companion object {

        /**
         * Offers the first two ovulation_array entries, the same texts initView shows for modes 0
         * and 1, and preselects the index equal to the current mode. The choice is handled by
         * LutealModeSelectListener.
         */
        @JvmStatic
        fun showCycleDialog(activity: OvulationSettingActivity) {
            val items = activity.resources.getStringArray(R.array.ovulation_array)
            val values = arrayOf(items[0], items[1])
            AppSettings.getLutealMode(activity)
            CycleDialog(
                activity,
                activity.getString(R.string.frequently_asked_questions),
                activity.getString(R.string.years_scenario_unknown_cycle_length),
                values,
                AppSettings.getLutealMode(activity),
                LutealModeSelectListener(
                    activity,
                    1
                ),
                rm.OnDismissListener()
            ).show()
        }
    }
}
