/*
 * Lets the user enter or edit one day's body temperature for the Cell passed in the intent, in
 * Celsius or Fahrenheit, and stores it in the note as Celsius. onCreate runs findView, initData
 * and initView in that order: initData fills the field from the stored value or the last default,
 * and initView wires the buttons, the unit switch and TempTextWatcher, which adds the decimal
 * point as digits are typed. tempUnit is the shared state: setTempUnit converts the typed text
 * before changing it, and saveTemperature reads it to pick the valid range and to convert
 * Fahrenheit to Celsius. The back button, the back key and the save button all save; cancel and
 * the last-temperature row finish without saving.
 */
package com.dralavia.periodcalendar.newui.ui.entry.life

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.k_2
import aq.ActivityHelper
import bl.DialogDismissListener
import bm.EntryClickListener
import bq.ListenerRegistry
import cf.NumberPickerHelper
import com.dralavia.periodcalendar.ActivityClickListener
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model.Cell
import com.dralavia.periodcalendar.newui.ui.analysis.ReportCard
import d1.NumberFormatter
import dl.DialogActionListener
import ej.BaseActivity
import fi.LocaleHelper
import gi.ActivityTempBinding
import hi.DialogHelper
import ci.AppSettings
import ci.DateFormatter
import ji.AnalyticsEvents
import ji.EventLogger
import ji.EventLogger2
import ji.CacheUtils
import ji.NotificationChannelHelper
import ji.AnalysisEntryTracker
import ji.FunnelRecorder
import pi.ErrorReporter
import qj.ActivityEventListener
import qp.DeviceInfo
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The screen is built from the intent extras "cell", "from_chart", "from_analysis" and
 * "record_funnel_excluded"; "cell" must be present because initData casts it without a null check.
 */
class AddTempActivity : BaseActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Set from "from_chart" in initData; when true, initView shows the last-temperature row and
     * picks the title by whether the cell's date is today.
     */
    var fromChart = false

    /**
     * Set from "from_analysis"; when true, AnalysisEntryTracker is told about the edit and the
     * save, and cycle-report events replace the entry events.
     */
    var fromAnalysis = false

    /**
     * The Cell from the intent; its note is read for the prefill and is changed in place by
     * saveTemperature before being written through AppSettings.
     */
    lateinit var cell: Cell

    lateinit var binding: ActivityTempBinding

    /**
     * Must run before initData, which writes into binding.tempInput.
     */
    override fun findView() {
        binding = ActivityTempBinding.inflate(layoutInflater)
        setContentViewCustom(binding.root, true)
    }

    override fun initData() {
        fromChart = intent.getBooleanExtra("from_chart", false)
        fromAnalysis = intent.getBooleanExtra("from_analysis", false)
        // The cast throws if the extra is missing or is not a Cell.
        cell = intent.getSerializableExtra("cell") as Cell
        initialTempUnit = LocaleHelper.getTempUnit(this)
        tempUnit = initialTempUnit
        // The note stores Celsius, so temp is Celsius until it is converted for a Fahrenheit
        // display below.
        var temp = cell.note.temperature
        val mLastTemp: Double = LocaleHelper.getDefaultTemperature(this@AddTempActivity)
        // A stored value of zero or less counts as no reading, so the last default temperature is
        // shown instead when one is positive.
        if (temp <= 0.00 && mLastTemp > 0) {
            temp = mLastTemp
        }
        if (temp > 0) {
            if (tempUnit == 0) {
                // Rounds the Celsius value to two decimals with HALF_UP before it is shown.
                val bigDecimal = BigDecimal(temp).setScale(2, RoundingMode.HALF_UP)
                if (bigDecimal.toDouble() == 37.0) {
                    binding.tempInput.setText("37.00")
                } else {
                    binding.tempInput.setText(NumberFormatter.format(2, bigDecimal.toDouble()))
                }
            } else {
                // In Fahrenheit mode the stored Celsius value is converted only for display;
                // saveTemperature converts it back on save.
                val fahrenheit = NumberPickerHelper.celsiusToFahrenheit(temp)
                if (fahrenheit == 98.6) {
                    binding.tempInput.setText("98.60")
                } else {
                    binding.tempInput.setText(NumberFormatter.format(2, fahrenheit))
                }
            }
        } else {
            // With no reading at all, the placeholder is selected in full so the first keystroke
            // replaces it.
            binding.tempInput.setText("0.00")
            binding.tempInput.setSelection(0, binding.tempInput.text.toString().length)
        }

        // The type is added to editedTypes only when it is already listed in pendingTypes.
        if (fromAnalysis && AnalysisEntryTracker.pendingTypes.contains("temperature")) {
            AnalysisEntryTracker.editedTypes.add("temperature")
        }
    }

    override fun initView() {
        // Hides the keyboard first, then saves; saveTemperature finishes the activity unless
        // validation fails.
        binding.backButton.setOnClickListener {
            EventLogger.logStep("back")
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
            saveTemperature()
        }

        if (fromChart) {
            if (cell.note.date == DateFormatter.getTodayDate()) {
                binding.actionText.setText(2131888839)
            } else {
                binding.actionText.setText(2131887727)
            }
            binding.lastTempLayout.visibility = View.VISIBLE
            updateTempDisplay()
            // Tapping the last-temperature row closes the screen without saving.
            binding.lastTempLayout.setOnClickListener {
                finish()
            }
        } else {
            binding.actionText.setText(2131887727)
            binding.lastTempLayout.visibility = View.GONE
        }

        binding.tempInput.requestFocus()
        // The watcher is added after initData has set the text, so the prefill does not trigger a
        // decimal-point insertion.
        binding.tempInput.addTextChangedListener(TempTextWatcher())
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Forces the soft keyboard open so the focused field can be typed into at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS)

        // Cancel leaves without saving and without setting a result.
        binding.cancelButton.setOnClickListener { finish() }
        binding.saveButton.setOnClickListener { saveTemperature() }
        binding.infoButton.setOnClickListener(EntryClickListener(this, 5))
        // Sets the length filter and the highlighted unit button for the tempUnit read in
        // initData.
        updateUnitButtons()
        binding.celsiusText.setOnClickListener {
            setTempUnit(0)
        }
        binding.fahrenheitText.setOnClickListener {
            setTempUnit(1)
        }
        binding.unitSettingButton.setOnClickListener(ActivityClickListener(this, 4))

        // Selects the whole prefilled value so typing replaces it rather than appending to it.
        binding.tempInput.setSelection(0, binding.tempInput.text.length)
    }

    /**
     * Switches the display unit to unit (0 Celsius, 1 Fahrenheit), converting the typed value,
     * then saves the choice and refreshes the views. The conversion compares against the old
     * tempUnit, so tempUnit must be updated only after it; picking the current unit leaves the
     * text untouched but still persists and logs the choice.
     */
    fun setTempUnit(unit: Int) {
        val showStr = binding.tempInput.text.toString()
        // Empty input or a lone dot counts as zero
        val tempStr = if (showStr.isEmpty() || showStr == ".") {
            "0"
        } else {
            showStr
        }

        // Unparsable text is logged and treated as zero, which resets the field to the placeholder
        // below.
        var tempT = 0.0
        try {
            tempT = tempStr.toDouble()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        if (tempT != 0.0) {
            if (unit == 0) {
                if (tempUnit != unit) {
                    val temp = NumberPickerHelper.fahrenheitToCelsius(tempT)
                    // A conversion that comes out negative resets the field to the placeholder
                    // instead of showing a negative number.
                    if (temp < 0) {
                        binding.tempInput.setText("0.00")
                    } else {
                        // The filter is widened or narrowed before setText, matching
                        // updateUnitButtons: five characters for Celsius such as "36.50", six for
                        // Fahrenheit such as "100.40".
                        binding.tempInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
                        binding.tempInput.setText(NumberFormatter.format(2, temp))
                    }
                }

            } else {
                if (tempUnit != unit) {
                    val temp = NumberPickerHelper.celsiusToFahrenheit(tempT)
                    if (temp < 0) {
                        binding.tempInput.setText("0.00")
                    } else {
                        binding.tempInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
                        binding.tempInput.setText(NumberFormatter.format(2, temp))
                    }
                }
            }
            // Puts the cursor after the converted value.
            binding.tempInput.setSelection(binding.tempInput.text.toString().length)
        } else {
            binding.tempInput.setText("0.00")
            binding.tempInput.setSelection(0, binding.tempInput.text.toString().length)
        }


        // The unit is saved through LocaleHelper before updateTempDisplay runs, and tempUnit is
        // updated here so that display uses the new unit.
        LocaleHelper.setTempUnit(unit, this)
        tempUnit = unit
        updateUnitButtons()
        updateTempDisplay()
        ActivityHelper.onUnitChanged(this)

        EventLogger2.getInstance()
        EventLogger2.logEvent(this, TAG, "选择体温单位", unit.toString())
        CacheUtils.invalidate()
    }

    /**
     * Chooses the message by the unit saved in LocaleHelper, which setTempUnit keeps in step with
     * tempUnit.
     */
    fun showOutOfRangeDialog() {
        val str0 = if(LocaleHelper.getTempUnit(this)==0) {
            2131888756
        } else {
            2131888757
        }
        DialogHelper.showDialog(this, str0, 2131886446, 2131887758,
            DialogActionListener(this, 7),
            DialogDismissListener(this, 5))
    }

    /**
     * Validates the typed value, writes it to the note as Celsius and records events, then
     * finishes. An out-of-range value or a parse failure shows the dialog and returns with the
     * screen still open, so nothing is written and no result is set.
     */
    fun saveTemperature() {
        val showStr = binding.tempInput.text.toString()
        val tempStr = if (showStr.isEmpty() || showStr == ".") {
            "0"
        } else {
            showStr
        }

        // Read before the note is overwritten so the old and new values can be compared.
        val oldTemp = cell.note.temperature
        var valueChanged = false
        var changed = false
        var deleted = false
        try {
            val tempT = tempStr.toDouble()

            // For Celsius input bigDecimal keeps the typed double as is; only Fahrenheit input is
            // rescaled below.
            var bigDecimal = BigDecimal(tempT)
            // Zero is the delete case: it skips both range checks and is stored as 0.
            if (tempT != 0.00) {
                // Fahrenheit is converted as (F - 32) * 5 / 9 to five decimals, so 98.6 becomes
                // 66.6 * 5 / 9 = 37.00000.
                if (tempUnit != 0) {
                    //华氏度范围限制：86.0 - 122.0
                    if (tempT<86.0 || tempT>122.0) {
                        showOutOfRangeDialog()
                        return
                    }
                    //华氏度转换为摄氏度并保留5位小数
                    bigDecimal = bigDecimal.add(BigDecimal.valueOf(-32.0)).multiply(BigDecimal("5.0")).divide(
                        BigDecimal("9.0"), 5, RoundingMode.HALF_UP)
                } else {
                    //摄氏度范围限制
                    if (tempT<30.0 || tempT>50.0) {
                        showOutOfRangeDialog()
                        return
                    }
                }
            }


            // The result of k_2.I decides below whether the analytics stage and result are
            // recorded.
            valueChanged = k_2.I(oldTemp, bigDecimal.toDouble(), tempUnit)
            // Empty input and a lone dot were turned into "0" above, so they also count as a
            // deletion.
            deleted = tempT == 0.00

            // The first-use flags are written only when the stored value really changes and
            // DeviceInfo reports goal "ttc" and a new user.
            if (cell.note.temperature != bigDecimal.toDouble()
                && DeviceInfo.getUserGoal(this@AddTempActivity) == "ttc"
                && DeviceInfo.isNewUser(this@AddTempActivity)) {
                //体温添加（第一天）
                if (DeviceInfo.isFirstDay(this@AddTempActivity)) {
                    // On the first day the "temp1" channel is created and first_day_add_temp is
                    // set in the "Global" preferences, besides the general flag below.
                    NotificationChannelHelper.createChannel(this, "temp1")
                    try {
                        getSharedPreferences("Global", MODE_PRIVATE)
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        getSharedPreferences("Global", MODE_PRIVATE)
                    }?.edit()?.putBoolean("first_day_add_temp", true)?.apply()
                }

                try {
                    getSharedPreferences("Global", MODE_PRIVATE)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    getSharedPreferences("Global", MODE_PRIVATE)
                }?.edit()?.putBoolean("user_add_temp", true)?.apply()
                NotificationChannelHelper.createChannel(this, "temp")
            }

            // The last temperature is always kept in Celsius; updateTempDisplay converts it back
            // for a Fahrenheit display.
            LocaleHelper.setLastTemperature(this@AddTempActivity, bigDecimal.toFloat())
            // bigDecimal holds the typed value in Celsius, and oldTemp is the stored Celsius
            // value. A unit switch with no value change also counts as changed.
            changed = bigDecimal.toDouble() != oldTemp || tempUnit != initialTempUnit
            cell.note.temperature = bigDecimal.toDouble()
            // The modification time is set with the value, before the note is handed to
            // updateNote.
            cell.note.lastModifiedTime = System.currentTimeMillis()

            // changed is passed along so the store can tell a real edit from a save with nothing
            // new.
            AppSettings.SettingsStore.updateNote(this@AddTempActivity, AppSettings.databaseUtils,
                cell.note, changed)

            // Editing a note dated today also notifies ActivityHelper.
            if (DateFormatter.isSameDay(System.currentTimeMillis(), cell.note.date)) {
                ActivityHelper.onTodayRecordChanged(this@AddTempActivity)
            }
        } catch (e: NumberFormatException) {
            // Parse failures get the same dialog as out-of-range values.
            showOutOfRangeDialog()
            // The shared reporter is created on first use with these field values and then reused
            // for every later report.
            if (ErrorReporter.instance == null) {
                val reporter = ErrorReporter()
                reporter.level = -2
                reporter.firstIndex = -1
                reporter.lastIndex = -1
                ErrorReporter.instance = reporter
            }
            val reporter = ErrorReporter.instance
            reporter!!.report(this, e)
            // Returning skips the result, the events and finish, so the user can correct the
            // entry.
            return
        }

        // A save that changed neither value nor unit sets no result and records no events, but
        // still closes the screen.
        if (changed) {
            if (valueChanged) {
                AnalyticsEvents.markStage("temperature", AnalyticsEvents.stageOpen)
                // The last argument of markResult is false for a deletion and true for a new or
                // edited value.
                if (deleted) {
                    AnalyticsEvents.markResult(
                        "temperature", AnalyticsEvents.stageSave, true, 64, false)
                } else {
                    AnalyticsEvents.markResult("temperature", AnalyticsEvents.stageSave, true, 64, true)
                }

                if (fromAnalysis) {
                    AnalysisEntryTracker.onEntrySaved(this, "temperature")
                }
            }

            // New-user entry events are sent only when a cycle type is known and the screen was
            // not opened from analysis, which sends cycle-report events below instead. Each call
            // logs four keys combining the group or "all" with the cycle type or "all", plus the
            // same four with an "_en" suffix in English.
            val cycleType = DeviceInfo.getCycleType(this)
            val groupType = DeviceInfo.getGroupType(this)
            if (cycleType != null && DeviceInfo.isNewUser(this) && !fromAnalysis) {
                if (AppSettings.isEnglish(this@AddTempActivity)) {
                    EventLogger2.getInstance()
                    EventLogger2.logBehavior(this, "newuser_behavior", "all_entry_all_en")
                    EventLogger2.getInstance()
                    EventLogger2.logBehavior(this, "newuser_behavior", "all_entry_${cycleType}_en")
                    EventLogger2.getInstance()
                    EventLogger2.logBehavior(this, "newuser_behavior", "${groupType}_entry_all_en")
                    EventLogger2.getInstance()
                    EventLogger2.logBehavior(this, "newuser_behavior", "${groupType}_entry_${cycleType}_en")
                }

                EventLogger2.getInstance()
                EventLogger2.logBehavior(this, "newuser_behavior", "all_entry_all_all")
                EventLogger2.getInstance()
                EventLogger2.logBehavior(this, "newuser_behavior", "all_entry_${cycleType}_all")
                EventLogger2.getInstance()
                EventLogger2.logBehavior(this, "newuser_behavior", "${groupType}_entry_all_all")
                EventLogger2.getInstance()
                EventLogger2.logBehavior(this, "newuser_behavior", "${groupType}_entry_${cycleType}_all")
            }
            // RESULT_OK tells the caller to reload, and the temperature report card is marked
            // changed.
            setResult(RESULT_OK)
            com.dralavia.periodcalendar.newui.ui.analysis.ReportCardHelper.markChanged(
                this@AddTempActivity, ReportCard.TEMPERATURE)
        }

        // These cycle-report events are sent after every save that passes validation, whether or
        // not anything changed.
        if (fromAnalysis && DeviceInfo.isNewUser(this)) {
            val groupType = DeviceInfo.getGroupType(this)
            val cycleType = DeviceInfo.getCycleType(this)
            if (cycleType != null) {
                if (AppSettings.isEnglish(this@AddTempActivity)) {
                    EventLogger2.getInstance()
                    EventLogger2.logBehavior(this, "newuser_behavior", "all_cyclereport_all_en")
                    EventLogger2.getInstance()
                    EventLogger2.logBehavior(this, "newuser_behavior", "all_cyclereport_${cycleType}_en")
                    EventLogger2.getInstance()
                    EventLogger2.logBehavior(this, "newuser_behavior", "${groupType}_cyclereport_all_en")
                    EventLogger2.getInstance()
                    EventLogger2.logBehavior(this, "newuser_behavior", "${groupType}_cyclereport_${cycleType}_en")
                }

                EventLogger2.getInstance()
                EventLogger2.logBehavior(this, "newuser_behavior", "all_cyclereport_all_all")
                EventLogger2.getInstance()
                EventLogger2.logBehavior(this, "newuser_behavior", "all_cyclereport_${cycleType}_all")
                EventLogger2.getInstance()
                EventLogger2.logBehavior(this, "newuser_behavior", "${groupType}_cyclereport_all_all")
                EventLogger2.getInstance()
                EventLogger2.logBehavior(this, "newuser_behavior", "${groupType}_cyclereport_${cycleType}_all")
            }
        }

        // Reached on every path that passed validation and parsing.
        finish()
    }

    /**
     * Shows the last saved temperature, stored in Celsius, in the current tempUnit followed by the
     * unit label from NumberPickerHelper.
     */
    fun updateTempDisplay() {
        val str = NumberPickerHelper.getTempUnitLabel(this)
        val temp = LocaleHelper.getLastTemperature(this)
        binding.lastTempText.text = "${NumberFormatter.format(2, if (tempUnit == 0) temp.toDouble() else NumberPickerHelper.celsiusToFahrenheit(temp.toDouble()))}${str}"
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; stays null if onCreate never got that
     * far.
     */
    var listener: ActivityEventListener? = null

    override fun setTAG() {
        TAG = "AddTempActivity"
    }

    /**
     * The order matters: the binding must exist before initData fills it, and initView reads flags
     * set by initData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FunnelRecorder.setExcluded(intent.getBooleanExtra("record_funnel_excluded", false))
        EventLogger.logStep("show")
        findView()

        initData()
        initView()

        listener = ActivityEventListener(this)
        ListenerRegistry.Companion.getInstance().register(listener!!)
        // A restored unit replaces the one from LocaleHelper only after initData and initView have
        // already used the LocaleHelper value.
        if (savedInstanceState != null) {
            initialTempUnit = savedInstanceState.getInt("mTempUnit")
            tempUnit = initialTempUnit
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(listener!=null){
            ListenerRegistry.Companion.getInstance().unregister(listener!!)
        }
    }

    /**
     * 0 means Celsius and 1 Fahrenheit; it drives the length filter, the dot insertion, range
     * checks and conversions.
     */
    @JvmField
    var tempUnit = 0

    /**
     * The unit at open time; saveTemperature compares against it to count a unit switch alone as a
     * change.
     */
    var initialTempUnit = 0

    inner class TempTextWatcher : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence, i: Int, i1: Int, i2: Int
        ) {

        }

        /**
         * i1 is the count of replaced characters, so the check passes for insertions and skips
         * deletions, which lets the user erase the auto-added dot.
         */
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            // Insert the decimal point once the integer part has been typed
            if (i1 == 0) {
                //摄氏度
                if (tempUnit == 0) {
                    // Celsius has two integer digits: typing "3" then "6" gives "36." with the
                    // cursor after the dot. The setText here calls the watcher again, but the new
                    // text contains a dot, so it does not repeat.
                    if (!charSequence.toString().contains(".") && charSequence.length == 2) {
                        val tv = charSequence.toString() + "."
                        binding.tempInput.setText(tv)
                        binding.tempInput.setSelection(3)
                    }
                } else {
                    // Fahrenheit values starting with "1" need three integer digits, so "98"
                    // becomes "98." but "10" waits until "102" becomes "102."; the cursor goes
                    // after the dot in both cases.
                    if (!charSequence.toString().contains(".") && !charSequence.toString().startsWith("1") && charSequence.length == 2) {
                        val tv = charSequence.toString() + "."
                        binding.tempInput.setText(tv)
                        binding.tempInput.setSelection(3)
                    } else if (!charSequence.toString().contains(".") && charSequence.toString().startsWith("1") && charSequence.length == 3) {
                        val tv = charSequence.toString() + "."
                        binding.tempInput.setText(tv)
                        binding.tempInput.setSelection(4)
                    }
                }
            }
        }

        override fun afterTextChanged(editable: Editable) {
        }

    }


    /**
     * Sets the length filter for tempUnit and highlights the matching unit button, clearing the
     * other one's background.
     */
    fun updateUnitButtons() {
        if (tempUnit == 0) {
            binding.tempInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))

            binding.celsiusText.setBackgroundResource(R.drawable.shape_bg_note_unit_on)
            binding.celsiusText.setTextColor(getColor(R.color.card_text_55))
            binding.fahrenheitText.setBackgroundResource(0)
            binding.fahrenheitText.setTextColor(getColor(R.color.card_text_56))
        } else {
            binding.tempInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))

            binding.celsiusText.setBackgroundResource(0)
            binding.celsiusText.setTextColor(getColor(R.color.card_text_56))
            binding.fahrenheitText.setBackgroundResource(R.drawable.shape_bg_note_unit_on)
            binding.fahrenheitText.setTextColor(getColor(R.color.card_text_55))
        }
    }

    /**
     * The back key saves instead of just closing; returning true keeps the default back handling
     * from also running.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveTemperature()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Only the unit is saved; onCreate reads it back under the same "mTempUnit" key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("mTempUnit", tempUnit)
    }

    /**
     * When request 10001 returns OK, the unit saved in LocaleHelper is applied, converting the
     * typed value if it differs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            setTempUnit(LocaleHelper.getTempUnit(this))
            updateTempDisplay()
        }
    }

    /**
     * Hides the keyboard that initView forced open whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.tempInput.windowToken, 0)
    }

}
