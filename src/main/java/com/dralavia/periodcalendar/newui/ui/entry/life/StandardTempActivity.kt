/*
 * Lets the user view and edit a standard basal temperature that is stored in Celsius but shown in
 * Celsius or Fahrenheit. onCreate runs findView, initData and initView in that order, because
 * initView needs the binding and the unit that initData loads. The plus and minus buttons step the
 * value by 0.01. Unit taps convert the text and store the new unit at once. saveTemp checks the
 * range, converts to Celsius, stores the value and finishes with RESULT_OK. Every exit path goes
 * through back, which compares the text and unit with original and initialUnit and asks before
 * discarding edits.
 */
package com.dralavia.periodcalendar.newui.ui.entry.life

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.k_2
import cf.NumberPickerHelper
import com.google.firebase.appcheck.internal.c_2
import com.dralavia.periodcalendar.ActivityClickListener
import com.dralavia.periodcalendar.R
import d1.NumberFormatter
import ej.BaseActivity
import fi.LocaleHelper
import fj.ActivityDialogCancelListener
import fj.ProtectShowHelper
import fm.ActivityDialogClickListener
import gi.ActivityTempBinding
import hi.DialogHelper
import java.math.BigDecimal
import java.math.RoundingMode
import ji.ActivityNavigator
import ji.CacheUtils
import ji.EventLogger
import pi.ErrorReporter
import qj.ActivityOnCancelListener

class StandardTempActivity : BaseActivity() {

    /**
     * Set in findView; every other method reaches the views through it, so findView must run
     * first.
     */
    lateinit var binding: ActivityTempBinding
    /**
     * Value at entry in initialUnit, not always in Celsius; hasChanges compares the field with it
     * at two decimals, and resetToOriginal converts it if the unit has changed since.
     */
    var original = 0.0
    var tempUnit = 0 // 0=摄氏 1=华氏
    /**
     * Unit at entry; a tempUnit that differs from it is enough to make hasChanges true.
     */
    var initialUnit = 0

    override fun setTAG() { TAG = "StandardTempActivity" }

    override fun findView() {
        binding = ActivityTempBinding.inflate(layoutInflater)
        setContentViewCustom(binding.root, true)
    }

    override fun initData() {
        // The stored value is in Celsius, so celsiusToFahrenheit is applied only when the stored
        // unit is 1, leaving original in the unit shown at entry.
        original = if (LocaleHelper.getTempUnit(this) == 0) LocaleHelper.getStandardTemp(this)
        else NumberPickerHelper.celsiusToFahrenheit(LocaleHelper.getStandardTemp(this))
        tempUnit = LocaleHelper.getTempUnit(this)
        initialUnit = tempUnit
    }

    override fun initView() {
        // The keyboard is hidden before back, which may show the discard dialog instead of
        // finishing.
        binding.ivBack.setOnClickListener { view ->
            EventLogger.log("standardback")
            (getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
            back()
        }
        updateUnitViews()
        binding.tvTitle.setText(R.string.standard_basal_temperature)
        binding.extraLayout.visibility = View.GONE

        // Same value as original at two decimals, so hasChanges sees no change until the user
        // edits.
        val init = NumberFormatter.format(
            2,
            if (tempUnit == 0) LocaleHelper.getStandardTemp(this)
            else NumberPickerHelper.celsiusToFahrenheit(LocaleHelper.getStandardTemp(this)),
        )
        binding.etTemp.setText(init)
        if (!TextUtils.isEmpty(init) && init.isNotEmpty())
            // Selecting the whole text lets the first keystroke replace the value.
            binding.etTemp.setSelection(0, init.length)
        binding.etTemp.requestFocus()
        // Added after setText, so the prefilled value does not pass through the decimal-point
        // watcher.
        binding.etTemp.addTextChangedListener(DecimalInputWatcher())
        (getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
            .toggleSoftInput(InputMethodManager.SHOW_FORCED, 2)

        binding.btnSave.setOnClickListener(ActivityClickListener(this, 4))
        binding.btnPlus.setOnClickListener { adjustTemp(true) }
        binding.btnMinus.setOnClickListener { adjustTemp(false) }
        binding.tvCelsius.setOnClickListener {
            // Checked before switchUnit changes tempUnit, so the event is logged only on a real
            // change; tapping the active unit still runs switchUnit, which then leaves the text as
            // it is.
            val changed = tempUnit != 0
            switchUnit(0)
            if (changed) EventLogger.log("standardcelsius")
        }
        binding.tvFahrenheit.setOnClickListener {
            val changed = tempUnit != 1
            switchUnit(1)
            if (changed) EventLogger.log("standardfahrenheit")
        }
        binding.tvCancel.setOnClickListener { view ->
            (getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
            back()
        }
    }

    /**
     * Shared by the back arrow, cancel, home and the hardware back key; unsaved text or unit
     * changes go to the discard dialog instead of finishing.
     */
    fun back() {
        if (hasChanges()) confirmDiscard()
        else finish()
    }

    fun adjustTemp(up: Boolean) {
        try {
            val cur = binding.etTemp.text.toString()
            // Empty text or a lone "." counts as 0, and any value at or below 0 restores the
            // original instead of stepping from zero.
            val num = (if (cur == "" || cur == ".") "0" else cur).toDouble()
            if (num <= 0.0) { resetToOriginal(); return }
            val delta = if (up) 0.01 else -0.01
            // BigDecimal(num) keeps the double's binary error, so the sum is rounded HALF_UP to
            // two places; for example, 36.5 up gives 36.51 and 36.5 down gives 36.49.
            val bd = BigDecimal(num).add(BigDecimal.valueOf(delta))
                .setScale(2, RoundingMode.HALF_UP)
            val res = bd.toDouble()
            binding.etTemp.setText(NumberFormatter.format(2, res))
            val after = binding.etTemp.text.toString()
            if (after.isNotEmpty()) {
                binding.etTemp.setSelection(after.length)
            }
        } catch (e: NumberFormatException) {
            // Reached when the text does not parse, for example with two points; the dialog shows,
            // the field resets and the exception is reported.
            showInvalidRangeDialog()
            resetToOriginal()
            // The reporter singleton is created on first use with these starting fields, then
            // report receives this activity and the exception; saveTemp and confirmDiscard repeat
            // the same steps.
            if (ErrorReporter.instance == null) {
                val created = ErrorReporter()
                created.state = -2
                created.lastCode = -1
                created.lastSubCode = -1
                ErrorReporter.instance = created
            }
            val reporter = ErrorReporter.instance!!
            reporter.report(this, e)
        }
    }

    fun saveTemp() {
        (getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(binding.etTemp.windowToken, 0)
        // The stored value, still in Celsius, is later passed to k_2.I together with the new value
        // and the unit.
        val origin = LocaleHelper.getStandardTemp(this)

        try {
            val strTemp = binding.etTemp.text.toString()
            // Blank text or "." becomes 0, and 0 skips both the range check and the conversion, so
            // 0 is stored.
            val cur = if (strTemp == "" || strTemp == ".") "0" else strTemp
            val tempValue = cur.toDouble()
            var bigmValue = BigDecimal(tempValue)

            if (tempValue != 0.0) {
                if (tempUnit == 0) {
                    // Celsius must lie between 30 and 50 inclusive; a value outside shows the
                    // dialog and returns without storing anything.
                    if (tempValue < 30.0 || tempValue > 50.0) { showInvalidRangeDialog(); return }
                } else {
                    // 86 to 122 Fahrenheit is the same span as 30 to 50 Celsius.
                    if (tempValue < 86.0 || tempValue > 122.0) { showInvalidRangeDialog(); return }
                    // (F - 32) × 5 / 9, kept at five decimals; for example, 98.6 gives 37.00000
                    // and 86 gives 30.00000.
                    bigmValue = bigmValue.add(BigDecimal.valueOf(-32.0))
                        .multiply(BigDecimal("5.0"))
                        .divide(BigDecimal("9.0"), 5, RoundingMode.HALF_UP)
                }
            }

            // ActivityNavigator.notifyChanged is called only when k_2.I returns true for the old
            // value, the new Celsius value and the unit.
            if (k_2.I(origin, bigmValue.toDouble(), tempUnit)) {
                ActivityNavigator.notifyChanged(this)
            }

            // Stored as a Celsius float whatever tempUnit is; switchUnit has already stored the
            // unit.
            LocaleHelper.setStandardTemp(this, bigmValue.toFloat())
            setResult(Activity.RESULT_OK)
            finish()
        } catch (e: NumberFormatException) {
            showInvalidRangeDialog()
            if (ErrorReporter.instance == null) {
                val created = ErrorReporter()
                created.state = -2
                created.lastCode = -1
                created.lastSubCode = -1
                ErrorReporter.instance = created
            }
            val reporter = ErrorReporter.instance!!
            reporter.report(this, e)
        }
    }

    fun hasChanges(): Boolean {
        try {
            val cur = binding.etTemp.text.toString()
            // The comparison is on strings, so text that differs from format's output counts as a
            // change even when the number is equal; a unit switch alone also counts.
            return NumberFormatter.format(2, original) != cur || initialUnit != tempUnit
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when the comparison throws, and the screen then finishes without asking.
        return false
    }

    fun confirmDiscard() {
        try {
            // If the dialog fails to show, the error is reported and the screen stays open.
            DialogHelper.showSaveChangesDialog(
                this, ProtectShowHelper(this, 2),
                ActivityOnCancelListener(this, 0),
            )
        } catch (e: Exception) {
            if (ErrorReporter.instance == null) {
                val created = ErrorReporter()
                created.state = -2
                created.lastCode = -1
                created.lastSubCode = -1
                ErrorReporter.instance = created
            }
            val reporter = ErrorReporter.instance!!
            reporter.report(this, e)
        }
    }

    fun resetToOriginal() {
        // original is in initialUnit, so after a switch it is converted to the current unit before
        // it is shown.
        val v = if (tempUnit == initialUnit) original
        else if (tempUnit == 0) NumberPickerHelper.fahrenheitToCelsius(original)
        else NumberPickerHelper.celsiusToFahrenheit(original)
        binding.etTemp?.setText(NumberFormatter.format(2, v))
    }

    fun switchUnit(unit: Int) {
        val curStr = binding.etTemp.text.toString()
        // Text that does not parse falls back to 0, so the switch still goes ahead.
        val value = try {
            (if (curStr == "" || curStr == ".") "0" else curStr).toDouble()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0.0
        }

        if (unit == 0) {
            // Conversion runs only on a real change, and a result below 0 shows "0" instead.
            if (tempUnit != unit) {
                val f = NumberPickerHelper.fahrenheitToCelsius(value)
                if (f < 0.0) binding.etTemp.setText("0")
                else binding.etTemp.setText(NumberFormatter.format(2, f))
            }
        } else {
            if (tempUnit != unit) {
                val c = NumberPickerHelper.celsiusToFahrenheit(value)
                // The six-character limit is set before the longer text is written, so a value
                // such as "100.00" is not cut by the five-character Celsius limit.
                binding.etTemp.filters = arrayOf(InputFilter.LengthFilter(6))
                if (c < 0.0) binding.etTemp.setText("0")
                else binding.etTemp.setText(NumberFormatter.format(2, c))
            }
        }

        val s = binding.etTemp.text.toString()
        // A zero value is selected whole so typing replaces it; otherwise the cursor goes to the
        // end.
        if (value == 0.0) binding.etTemp.setSelection(0, s.length)
        else binding.etTemp.setSelection(s.length)

        // The unit is stored right away, before any save; tempUnit must change before
        // updateUnitViews, which reads it.
        LocaleHelper.setTempUnit(unit, this)
        tempUnit = unit
        updateUnitViews()
        // Called after every switch, including a tap on the unit that is already active.
        CacheUtils.clear()
    }

    fun updateUnitViews() {
        if (tempUnit == 0) {
            // Five characters fit a Celsius value such as "37.25", and six fit a Fahrenheit value
            // such as "100.25".
            binding.etTemp.filters = arrayOf(InputFilter.LengthFilter(5))
            binding.tvCelsius.setBackgroundResource(R.drawable.shape_bg_note_unit_on)
            binding.tvCelsius.setTextColor(getColor(R.color.card_text_55))
            binding.tvFahrenheit.setBackgroundResource(0)
            binding.tvFahrenheit.setTextColor(getColor(R.color.card_text_56))
        } else {
            binding.etTemp.filters = arrayOf(InputFilter.LengthFilter(6))
            binding.tvCelsius.setBackgroundResource(0)
            binding.tvCelsius.setTextColor(getColor(R.color.card_text_56))
            binding.tvFahrenheit.setBackgroundResource(R.drawable.shape_bg_note_unit_on)
            binding.tvFahrenheit.setTextColor(getColor(R.color.card_text_55))
        }
    }

    fun showInvalidRangeDialog() {
        // Reads the stored unit, which switchUnit keeps equal to tempUnit, to choose the Celsius
        // or the Fahrenheit range prompt.
        val lang = LocaleHelper.getTempUnit(this)
        DialogHelper.showAlertDialog(
            this,
            if (lang == 0) R.string.temperature_range_prompt
            else R.string.temperature_range_prompt_2,
            R.string.nameHasSame,
            R.string.ok,
            ActivityDialogClickListener(this, 2),
            ActivityDialogCancelListener(this, 3),
        )
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // back may open the discard dialog, and the keyboard is hidden in either case.
                back()
                (getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(binding.etTemp.windowToken, 0)
                true
            }
            R.id.menu_done -> { saveTemp(); true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Routed through back so that unsaved changes prompt the user instead of closing the
            // screen.
            back()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // original and tempUnit are kept under these keys across recreation, and onCreate reads
        // them back.
        outState.putDouble("old_data", original)
        outState.putInt("mTempUnit", tempUnit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findView()
        initData()
        initView()
        // Applied after initView, overwriting what initData loaded; initialUnit takes the restored
        // unit, which hasChanges and resetToOriginal then use.
        savedInstanceState?.let { bundle ->
            original = bundle.getDouble("old_data")
            tempUnit = bundle.getInt("mTempUnit")
            initialUnit = tempUnit
        }
    }

    override fun onPause() {
        super.onPause()
        (getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(binding.etTemp.windowToken, 0)
    }

    // Inserts the decimal point automatically once the integer digits are typed.
    inner class DecimalInputWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Only pure insertions act; when characters are deleted or replaced, before is
            // nonzero, so backspacing over the point does not add it back.
            if (before != 0) return
            if (tempUnit == 0) {
                // In Celsius, after two characters with no point, such as "36", c_2.f is called
                // with the text, "." and the field, and the cursor moves to index 3.
                if (!s.toString().contains(".") && s!!.length == 2) {
                    c_2.f(s, ".", binding.etTemp)
                    binding.etTemp.setSelection(3)
                }
            } else {
                // Fahrenheit values starting with "1" have three integer digits, such as "101", so
                // the call waits for three characters and puts the cursor at 4; others, such as
                // "98", act at two characters.
                if (!s.toString().contains(".") && !s.toString().startsWith("1") && s!!.length == 2) {
                    c_2.f(s, ".", binding.etTemp)
                    binding.etTemp.setSelection(3)
                } else if (!s.toString().contains(".") && s.toString().startsWith("1") && s!!.length == 3) {
                    c_2.f(s, ".", binding.etTemp)
                    binding.etTemp.setSelection(4)
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
