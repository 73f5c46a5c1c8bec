/*
 * Lets the user set their period length, either as a fixed number of days picked on a 1–99 wheel
 * or as an average computed by an averaging method chosen in a dialog. onCreate picks a layout by
 * locale direction, then findView binds the views and fills the wheel, initData loads the stored
 * settings, and initView draws the screen and wires the clicks. Averaging type 4 means a fixed
 * length. Switching mode writes the type to AppSettings at once, so leaving without changes calls
 * resetAndExit to restore the values read in initData.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile

import layout.LayoutUtils
import helper.ActivityHelper
import base.BaseActivity
import listener.ConfirmListener
import listener.DialogListener
import listener.ExitConfirmListener
import picker.NumberPickerHelper
import event.FirebaseEventLogger
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.view.NumberPickerView
import click.DismissListener
import format.NumberFormatter
import settings.AppSettings
import settings.DateFormatter
import handler.ExitCancelListener
import dialog.CycleDialog
import dialog.DialogHelper
import java.lang.ref.WeakReference
import tracker.EventLogger2
import select.AverageTypeSelectListener
import result.ActivityResultUtils
import callback.ActionCallback
import com.dralavia.periodcalendar.report.ErrorReporter
import report.Analytics
import util.ThreadUtils
import util.ToastUtils
import util.LocaleUtils
import util.DialogPreparer
import action.UnusualLengthListener
import sync.SyncManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class PeriodLengthSettingActivity : BaseActivity() {

    lateinit var titleView: TextView
    lateinit var closeView: ImageView
    lateinit var saveView: ImageView
    lateinit var switchWheelView: View
    lateinit var dataView: TextView
    lateinit var dataUnitView: TextView
    lateinit var dataUnit2View: TextView
    lateinit var cycleCheckBox: CheckBox
    lateinit var cycleLayout: ConstraintLayout
    lateinit var averageTypeView: TextView
    lateinit var averageDescView: TextView
    lateinit var averageInfoLayout: ConstraintLayout
    lateinit var pickerView: NumberPickerView
    lateinit var cycleWheelView: RelativeLayout

    /**
     * Length in days, from 1 to 99. It always equals the wheel index plus one.
     */
    var periodLength: Int = 0
    /**
     * Averaging type as read in initData. resetAndExit writes it back when the user leaves without
     * changes. The value 4 means a fixed length.
     */
    var averageType: Int = 1 //平均值类型
    /**
     * Index of the preselected item in the averaging dialog. showAverageDialog does not change it
     * when the stored type is 4, so it keeps its last value (3 at first).
     */
    var selectedType: Int = 3 //弹窗选中项

    /**
     * Set only by user edits on this screen: the wheel or switching to fixed mode. It decides
     * whether leaving shows the discard dialog or restores the saved settings.
     */
    var hasChanged: Boolean = false
    /**
     * Averaging timestamp captured on entry. Switching to fixed mode stores 0 in its place, and
     * resetAndExit restores this value.
     */
    var savedTime: Long = 0
    /**
     * Upper bound for a fixed length. save() shows showErrorDialog for any input above it.
     */
    var cycleLimit: Int = 0 //经期限制

    /**
     * Reads the stored settings into fields. It must run after findView and before initView,
     * because initView renders these values.
     */
    override fun initData() {
        //初始用户单次经期
        periodLength = DateFormatter.getPeriodLengthIndex(this) + 1

        //是否平均值
        averageType = AppSettings.getAverageType(this)

        //初始化经期最大值
        cycleLimit = DateFormatter.getMaxPeriodLength(this, PeriodCompat())

        savedTime = AppSettings.getAverageTimestamp(this)
    }

    /**
     * Renders the current mode and registers every click handler. The cycleLayout handler calls it
     * again after switching to fixed mode, so the listeners are reassigned to fresh instances each
     * time.
     */
    override fun initView() {
        //初始化标题
        titleView.text = getString(R.string.length_of_period)

        //刷新滑轮
        updatePicker()

        dataView.text = "$periodLength"
        dataUnitView.text = LocaleUtils.getDayUnit(periodLength, this)
        dataUnit2View.text = LocaleUtils.getDayUnit(periodLength, this)

        //是否固定长度 or 平均值
        val type = AppSettings.getAverageType(this)
        // The message resource holds two paragraphs separated by a blank line. Fixed mode shows
        // the second one, average mode the first, and each falls back to the whole text when there
        // is no separator.
        if (type == 4) {
            //固定值
            val desc = getString(R.string.period_length_activity_message)
            val parts = desc.split("\n\n")
            averageDescView.text = if (parts.size > 1) parts[1] else desc
            cycleCheckBox.isChecked = false
            averageTypeView.visibility = View.GONE
        } else {
            //平均值
            cycleCheckBox.isChecked = true
            val desc = getString(R.string.period_length_activity_message)
            val parts = desc.split("\n\n")
            averageDescView.text = if (parts.size > 0) parts[0] else desc
            val days = DateFormatter.getPeriodLengthIndex(this) + 1
            periodLength = days

            //刷新滑轮
            updatePicker()

            dataView.text = "$periodLength"
            dataUnitView.text = LocaleUtils.getDayUnit(periodLength, this)
            dataUnit2View.text = LocaleUtils.getDayUnit(periodLength, this)

            averageTypeView.visibility = View.VISIBLE

            // The stored type and the position in the average_type array don't match one to one:
            // 0→0, 1→3, 2→2, 3→1. showAverageDialog uses the same mapping for selectedType. Any
            // other type leaves the label unchanged.
            when (type) {
                0 -> {
                    averageTypeView.text = resources.getStringArray(R.array.average_type)[0]
                }
                1 -> {
                    averageTypeView.text = resources.getStringArray(R.array.average_type)[3]
                }
                2 -> {
                    averageTypeView.text = resources.getStringArray(R.array.average_type)[2]
                }
                3 -> {
                    averageTypeView.text = resources.getStringArray(R.array.average_type)[1]
                }
            }
        }

        // This sets the checkbox from the stored type once more, after both branches. Only type 4
        // (fixed) leaves it unchecked.
        cycleCheckBox.isChecked = AppSettings.getAverageType(this) != 4

        //切换是否使用平均值
        cycleLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The toggle acts 500 ms after the click, not at once. It reads the checkbox state
                // at that moment to choose a direction.
                ThreadUtils.runDelayed(500, object : ActionCallback {
                    override fun invoke(): Any? {
                        if (cycleCheckBox.isChecked) {
                            //自定义
                            AppSettings.setAverageTimestamp(this@PeriodLengthSettingActivity, 0L)
                            cycleCheckBox.isChecked = false
                            val desc = getString(R.string.period_length_activity_message)
                            val parts = desc.split("\n\n")
                            averageDescView.text = if (parts.size > 1) parts[1] else desc
                            //自定义修改为固定值类型
                            AppSettings.setAverageType(4, this@PeriodLengthSettingActivity)
                            //重新读取经期长度
                            periodLength = DateFormatter.getPeriodLengthIndex(
                                this@PeriodLengthSettingActivity
                            ) + 1
                            //初始化界面
                            initView()
                            hasChanged = true
                        } else {
                            //弹出选择平均值弹窗
                            showAverageDialog(this@PeriodLengthSettingActivity)
                        }
                        return null
                    }
                })
            }
        });

        //平均值类型布局
        averageInfoLayout.setOnClickListener { //弹出计算方式弹窗
            showAverageDialog(this)
        }

        //切换日历滑轮
        switchWheelView.setOnClickListener { finishWithResult() }

        //保存
        saveView.setOnClickListener { save() }

        //关闭页面
        closeView.setOnClickListener {
            // With no edits, the stored type and timestamp are restored before finishing. This
            // undoes mode changes that did not set hasChanged.
            if (hasChanged) {
                showExitDialog()
            } else {
                resetAndExit()
                finishWithResult()
            }
        }
    }

    override fun setTAG() {
        TAG = "PeriodLengthSettingActivity"
    }

    /**
     * Binds the views and sets up the wheel. It must run first, because initData's caller and
     * initView use these views.
     */
    override fun findView() {
        titleView = findViewById(R.id.tv_title)
        closeView = findViewById(R.id.iv_close)
        saveView = findViewById(R.id.iv_save)
        switchWheelView = findViewById(R.id.view_switch_wheel)
        dataView = findViewById(R.id.data)
        dataUnitView = findViewById(R.id.data_unit)
        dataUnit2View = findViewById(R.id.data_unit2)
        cycleCheckBox = findViewById(R.id.checkbox_cycle)
        cycleLayout = findViewById(R.id.cycle_layout)
        averageTypeView = findViewById(R.id.average_type)
        averageDescView = findViewById(R.id.tv_user_average_desc)
        averageInfoLayout = findViewById(R.id.average_info_layout)
        pickerView = findViewById(R.id.picker_view)
        cycleWheelView = findViewById(R.id.cycle_wheel_view)

        // Builds 99 labels for 1 to 99. Index i-1 holds the formatted number i, so the wheel index
        // is always the day count minus one.
        val days = Array(99) { "" }
        for (i in 1..99) {
            days[i - 1] = NumberFormatter.format(i, "")
        }
        // The range is kept at 0..0 while the labels are installed. It is then widened to 0..98,
        // which covers exactly the 99 labels.
        pickerView.setMinValue(0)
        pickerView.setMaxValue(0)
        pickerView.setDisplayedValues(days)
        pickerView.setMinValue(0)
        pickerView.setMaxValue(98)
        pickerView.setOnValueChangedListener(object : NumberPickerView.OnValueChangedListener {
            override fun onValueChange(picker: NumberPickerView?, newVal: Int) {
                // Converts the wheel index to days. For example, index 6 becomes 7 days.
                val value = newVal + 1
                // Repeated callbacks for the same value are ignored, so they neither mark the
                // screen as changed nor switch modes.
                if (periodLength != value) {
                    periodLength = value
                    dataView.text = "$periodLength"
                    dataUnitView.text = LocaleUtils.getDayUnit(periodLength, this@PeriodLengthSettingActivity)
                    dataUnit2View.text = LocaleUtils.getDayUnit(periodLength, this@PeriodLengthSettingActivity)
                    // Turning the wheel while in average mode switches to fixed mode. It writes
                    // type 4 to AppSettings right away and shows the wheel container if it was
                    // hidden.
                    if (cycleCheckBox.isChecked) {
                        cycleCheckBox.isChecked = false
                        val desc = getString(R.string.period_length_activity_message)
                        val parts = desc.split("\n\n")
                        averageDescView.text = if (parts.size > 1) parts[1] else desc
                        averageTypeView.visibility = View.GONE
                        AppSettings.setAverageType(4, this@PeriodLengthSettingActivity)
                        if (cycleWheelView.visibility == View.GONE) {
                            cycleWheelView.visibility = View.VISIBLE
                        }
                    }
                    hasChanged = true
                }
            }
        })

    }

    /**
     * Moves the wheel to the index for periodLength. For example, 5 days selects index 4.
     */
    fun updatePicker() {
        NumberPickerHelper.setValue(pickerView, periodLength - 1)
    }

    //保存经期
    fun save() {
        //点击保存后选中类型
        when (val type = AppSettings.getAverageType(this)) {
            4 -> {
                // The input is read back from the displayed number, not from periodLength. The
                // empty, unparsable and non-positive cases all end with the wrong_input toast.
                if (dataView.text.toString() == "") {
                    ToastUtils.show(WeakReference(this), getString(R.string.wrong_input))
                    return
                }
                var input = 0
                try {
                    input = Integer.parseInt(dataView.text.toString())
                } catch (e: NumberFormatException) {
                    // Creates the shared reporter on first use, so the non-null assertion below
                    // always finds an instance.
                    if (ErrorReporter.instance == null) {
                        val newReporter = ErrorReporter()
                        newReporter.status = -2
                        newReporter.errorCode = -1
                        newReporter.errorIndex = -1
                        ErrorReporter.instance = newReporter
                    }
                    val reporter = ErrorReporter.instance
                    reporter!!.report(this, e)
                    input = 0
                }
                if (input <= 0) {
                    ToastUtils.show(WeakReference(this), getString(R.string.wrong_input))
                    return
                }
                if (input > cycleLimit) {
                    //超此限制，给用户提示
                    showErrorDialog()
                    return
                }
                // Lengths from 4 to 7 days are saved without asking. For example, an input of 9
                // days that is within cycleLimit opens a yes/no dialog instead, and
                // UnusualLengthListener receives that input.
                if (input in 4..7) {
                    //保存经期长度
                    saveFixedLength(input)
                    EventLogger2.init()
                    EventLogger2.logEvent(this@PeriodLengthSettingActivity, TAG, "\u4fdd\u5b58-\u56fa\u5b9a\u503c", "" + input)
                    FirebaseEventLogger.logEvent(this, "period_lengthsetting", "savesuccess")
                } else {
                    try {
                        DialogPreparer.prepare()
                        var stringTmp = getString(R.string.period_length_unusual, input)
                        // A single day uses a separate message resource.
                        if (input == 1) {
                            stringTmp = getString(R.string.period_length_unusual2, input)
                        }
                        //镜像处理
                        if (Build.VERSION.SDK_INT <= 25) {
                            if (LayoutUtils.isRtl(this)) {
                                stringTmp = stringTmp.replace("4-7", "7-4")
                            }
                        }
                        DialogHelper.showDialog(
                            this@PeriodLengthSettingActivity,
                            "",
                            stringTmp,
                            getString(R.string.yes),
                            getString(R.string.no),
                            ConfirmListener(1, this),
                            UnusualLengthListener(this, input)
                        )
                        //记录异常弹窗
                        EventLogger2.init()
                        EventLogger2.logEvent(
                            this@PeriodLengthSettingActivity,
                            "ErrorCode",
                            "43015",
                            ""
                        )
                        Analytics.getInstance().log("period length Untypically dialog show errorcode: 400003015")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {
                EventLogger2.init()
                EventLogger2.logEvent(
                    this@PeriodLengthSettingActivity,
                    TAG,
                    "\u4fdd\u5b58-\u5e73\u5747\u503c",
                    "" + type
                )
                FirebaseEventLogger.logEvent(this, "period_lengthsetting", "savesuccess")
                // Reports the stored length index + 1 together with the current averaging type.
                // The final flag is true here and false in saveFixedLength.
                Analytics.getInstance().logPeriodLength(
                    DateFormatter.getPeriodLengthIndex(
                        this@PeriodLengthSettingActivity
                    ) + 1, type, true
                )
                finishWithResult()
            }
        }
    }

    /**
     * The discard dialog's confirm and cancel actions are handled by the listeners. This method
     * does not reset settings or finish itself.
     */
    fun showExitDialog() {
        try {
            DialogHelper.showDiscardDialog(this, ExitConfirmListener(this, 4), ExitCancelListener(this, 3))
        } catch (e: Exception) {
            if (ErrorReporter.instance == null) {
                val newReporter = ErrorReporter()
                newReporter.status = -2
                newReporter.errorCode = -1
                newReporter.errorIndex = -1
                ErrorReporter.instance = newReporter
            }
            val reporter = ErrorReporter.instance
            reporter!!.report(this, e)
        }
    }

    /**
     * Only the OK button has a label, because the positive label is empty. Both buttons get a
     * DismissListener.
     */
    fun showErrorDialog() {
        try {
            val yes_listener = DismissListener(14)
            val no_listener = DismissListener(14)
            DialogHelper.showDialog(
                this,
                "",
                getString(R.string.period_input_too_long),
                "",
                getString(R.string.ok),
                yes_listener,
                no_listener
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes back the timestamp and type captured in initData, then starts a sync through
     * SyncManager. This undoes the immediate writes made by the mode toggle and the wheel.
     */
    fun resetAndExit() {
        AppSettings.setAverageTimestamp(this@PeriodLengthSettingActivity, savedTime)
        AppSettings.setAverageType(averageType, this@PeriodLengthSettingActivity)
        SyncManager.getInstance().sync(this@PeriodLengthSettingActivity, true)
    }

    fun finishWithResult() {
        ActivityResultUtils.prepareFinish(this@PeriodLengthSettingActivity)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * A separate RTL layout is used when the locale is right-to-left. findView, initData and
     * initView must run in this order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppSettings.isRtlLocale(locale)) {
            setContentViewCustom(R.layout.activity_period_length_setting_rtl, true)
        } else {
            setContentViewCustom(R.layout.activity_period_length_setting, true)
        }

        findView()
        initData()
        initView()

        Analytics.getInstance().logPage("PeriodSetting    ")
        FirebaseEventLogger.logEvent(this, "period_lengthsetting", "pageshow")
    }

    /**
     * Handles the back key exactly like the close button and consumes the event. Other keys go to
     * the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasChanged) {
                showExitDialog()
            } else {
                resetAndExit()
                finishWithResult()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Stores the fixed length, then also updates the first stored period when its menses_length is
     * negative. Negative values are kept as 1 - days, so 5 days is stored as -4. The record is
     * written only when computeMensesLength(true) differs from that value.
     */
    fun saveFixedLength(input: Int){
        AppSettings.setPeriodLength(input, this, true)
        ActivityHelper.refresh(this)

        //改变第一条记录的经期长度
        if (AppSettings.getPeriods(this).size > 0) {
            if (AppSettings.getPeriods(this)[0].menses_length < 0) {
                if (AppSettings.getPeriods(this)[0].computeMensesLength(true) != 1 - input) {
                    AppSettings.getPeriods(this)[0].menses_length = -input + 1
                    DateFormatter.updatePeriod(
                        this@PeriodLengthSettingActivity,
                        AppSettings.getPeriods(
                            this
                        )[0]
                    )
                }
            }
        }

        SyncManager.getInstance().sync(this, true)
        Analytics.getInstance().logPeriodLength(
            periodLength,
            AppSettings.getAverageType(this),
            false
        )
        finishWithResult()
    }

    /**
     * NONE is not used elsewhere in this class.
     */
    companion object {

        const val NONE = 0

        //弹窗选择计算方式
        @JvmStatic
        fun showAverageDialog(activity: PeriodLengthSettingActivity) {
            // Maps the stored type to the dialog position with the same table initView uses for
            // the label. Type 4 keeps the previous selectedType.
            val type = AppSettings.getAverageType(activity)
            when (type) {
                0 -> {
                    activity.selectedType = 0
                }
                1 -> {
                    activity.selectedType = 3
                }
                2 -> {
                    activity.selectedType = 2
                }
                3 -> {
                    activity.selectedType = 1
                }
            }
            try {
                CycleDialog(
                    activity,
                    activity.getString(R.string.settings),
                    activity.getString(R.string.period_length_algorithm_popup_title),
                    activity.resources.getStringArray(R.array.average_type),
                    activity.selectedType,
                    AverageTypeSelectListener(activity, 1),
                    DialogListener(1)
                ).show()
            } catch (e: Exception) {
                // Creates the shared reporter on first use, so the non-null assertion can report
                // the failure to show the dialog.
                if (ErrorReporter.instance == null) {
                    val newReporter = ErrorReporter()
                    newReporter.status = -2
                    newReporter.errorCode = -1
                    newReporter.errorIndex = -1
                    ErrorReporter.instance = newReporter
                }
                val reporter = ErrorReporter.instance
                reporter!!.report(activity, e)
            }
        }
    }
}
