/*
 * Lets the user enter a height for a Cell's note in one of four unit codes, then saves it back to
 * the note and returns it to the caller. onCreate runs findView, initData and initView in that
 * order: findView builds the PartnerQuizUiState binding, initData loads the Cell and the stored
 * unit and shows the height, and initView wires the tabs, buttons and text watchers. The fields
 * height and unit are the shared state: readInputHeight turns the visible inputs into a value
 * through NumberFormatter.toCm, and showHeight turns such a value back into inputs for the current
 * unit. The back key goes through onSaveClicked, which either saves at once or first asks for
 * confirmation when the value is out of range; saveHeight then stores the note, sets the activity
 * result and finishes.
 */
package com.dralavia.periodcalendar.newui.ui.entry.life

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.k_2

import unnamed.ViewFinder

import ci.AppSettings

import com.google.android.material.textfield.l_2
import com.google.firebase.appcheck.internal.c_2
import com.dralavia.periodcalendar.ActivityClickListener1
import com.dralavia.periodcalendar.ActivityClickListener2
import com.dralavia.periodcalendar.ActivityClickListener3
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model.Cell

import d1.NumberFormatter

import dl.CancelListener

import ej.BaseActivity

import fi.LocaleHelper

import fm.BackClickListener
import fm.DeleteClickListener

import gi.PartnerQuizUiState

import hi.DialogHelper

import ih.MinusClickListener
import ih.UnitClickListener

import ji.ActivityNavigator
import ji.CacheUtils

import jk.ConfirmListener

import pi.ErrorReporter

import qj.TextTouchListener1
import qj.TextTouchListener2
import qj.TextTouchListener3

import qp.ToastUtils

import java.lang.ref.WeakReference
import java.math.BigDecimal

class AddHeightActivity : BaseActivity() {

    companion object{
        /**
         * Unit code 0, the one updateUnitStyles shows by highlighting the cm tab.
         */
        const val DEFAULT_UNIT = 0
    }

    /**
     * Set only in findView; because it is lateinit, any use before findView has run throws.
     */
    lateinit var binding: PartnerQuizUiState

    /**
     * Read from the "cell" intent extra in initData; saveHeight writes the new height and update
     * time into its note.
     */
    lateinit var cell: Cell
    @JvmField
    var height = 0.0
    @JvmField
    var originalHeight = 0.0
    @JvmField
    var unit = 0
    @JvmField
    var lastText = ""

    override fun setTAG() {
        TAG = "身高输入页面"
    }

    /**
     * id always holds the last id tried, so when a lookup returns null the labelled run block
     * exits early and the exception below names exactly that view.
     */
    override fun findView() {
        val view = layoutInflater.inflate(R.layout.activity_add_height, null, false)
        var id = R.id.et_height1
        run missingId@{
            val etHeight1 = ViewFinder.findChildViewById<EditText>(id, view) ?: return@missingId
            id = R.id.et_height2
            val etHeight2 = ViewFinder.findChildViewById<EditText>(id, view) ?: return@missingId
            id = R.id.et_height3
            val etHeight3 = ViewFinder.findChildViewById<EditText>(id, view) ?: return@missingId
            id = R.id.iv_add
            val ivAdd = ViewFinder.findChildViewById<ImageView>(id, view) ?: return@missingId
            id = R.id.iv_back
            val ivBack = ViewFinder.findChildViewById<ImageView>(id, view) ?: return@missingId
            id = R.id.iv_delete
            val ivDelete = ViewFinder.findChildViewById<ImageView>(id, view) ?: return@missingId
            id = R.id.iv_minus
            val ivMinus = ViewFinder.findChildViewById<ImageView>(id, view) ?: return@missingId
            id = R.id.iv_save
            val ivSave = ViewFinder.findChildViewById<ImageView>(id, view) ?: return@missingId
            // ll_height1 and ll_height2 must exist in the layout but are not passed to the
            // binding.
            id = R.id.ll_height1
            ViewFinder.findChildViewById<LinearLayout>(id, view) ?: return@missingId
            id = R.id.ll_height2
            ViewFinder.findChildViewById<LinearLayout>(id, view) ?: return@missingId
            id = R.id.rl_height1
            val rlHeight1 = ViewFinder.findChildViewById<RelativeLayout>(id, view) ?: return@missingId
            id = R.id.rl_height2
            val rlHeight2 = ViewFinder.findChildViewById<RelativeLayout>(id, view) ?: return@missingId
            id = R.id.rl_height3
            val rlHeight3 = ViewFinder.findChildViewById<RelativeLayout>(id, view) ?: return@missingId
            id = R.id.tv_unit_cm
            val tvUnitCm = ViewFinder.findChildViewById<TextView>(id, view) ?: return@missingId
            id = R.id.tv_unit_ft
            val tvUnitFt = ViewFinder.findChildViewById<TextView>(id, view) ?: return@missingId
            id = R.id.tv_unit_in
            val tvUnitIn = ViewFinder.findChildViewById<TextView>(id, view) ?: return@missingId
            id = R.id.tv_unit_m
            val tvUnitM = ViewFinder.findChildViewById<TextView>(id, view) ?: return@missingId

            // The layout root must be a LinearLayout; any other root type makes this cast throw
            // ClassCastException.
            val root = view as LinearLayout
            binding = PartnerQuizUiState(
                root, etHeight1, etHeight2, etHeight3, ivAdd, ivBack, ivDelete, ivMinus, ivSave,
                rlHeight1, rlHeight2, rlHeight3, tvUnitCm, tvUnitFt, tvUnitIn, tvUnitM
            )
            setContentViewCustom(root, true)
            return
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun initData() {
        // The cast fails if the intent carries no Cell under "cell", so callers must supply one.
        cell = intent.getSerializableExtra("cell") as Cell
        unit = LocaleHelper.getHeightUnit(this)
        height = cell.note.height

        // A stored default replaces a missing or non-positive note height: a note height of 0 with
        // a default of 160 shows 160, while a note height of 158 keeps 158.
        val defaultHeight = LocaleHelper.getHeight(this)
        if (height <= 0 && defaultHeight > 0) {
            height = defaultHeight
        }

        // The note's stored height, so saveHeight can compare the saved value with it.
        originalHeight = cell.note.height
        // showHeight needs both the unit and the binding, which is why initData runs after
        // findView.
        showHeight(height)
    }

    override fun initView() {
        binding.ivBack.setOnClickListener(BackClickListener(this, 3))
        // Applies the tab highlight and value-field length limit for the unit that initData
        // loaded.
        updateUnitStyles()
        binding.tvUnitCm.setOnClickListener(UnitClickListener(this, 2))
        binding.tvUnitIn.setOnClickListener(ActivityClickListener1(this, 3))
        binding.tvUnitFt.setOnClickListener(com.google.android.material.datepicker.r_2(this, 6))
        binding.tvUnitM.setOnClickListener(ActivityClickListener2(this, 5))

        binding.ivAdd.setOnClickListener(ActivityClickListener3(this, 2))
        binding.ivSave.setOnClickListener(l_2(this, 6))
        binding.ivDelete.setOnClickListener(DeleteClickListener(this, 4))

        binding.etValue.addTextChangedListener(DecimalInputWatcher())
        binding.etValue.setOnTouchListener(TextTouchListener1(this, 0))

        // feet/inches下
        // feet输入框
        binding.etFeet.filters = arrayOf(InputFilter.LengthFilter(2))
        binding.etFeet.addTextChangedListener(InchInputWatcher())
        binding.etFeet.setOnTouchListener(TextTouchListener2(this, 0))
        // inches输入框
        binding.etInches.filters = arrayOf(InputFilter.LengthFilter(5))
        binding.etInches.setOnTouchListener(TextTouchListener3(this))

        binding.ivMinus.setOnClickListener(MinusClickListener(this, 2))

        // In feet-and-inches mode the feet field gets focus with its whole text selected, so
        // typing replaces it; the other units select the whole value field instead.
        if (unit == 3) {
            binding.etFeet.requestFocus()

            val editText = binding.etFeet
            if (editText.text != null) {
                editText.setSelection(0, editText.text.length)
            }
            return
        }

        binding.etValue.requestFocus()

        val editText = binding.etValue
        if (editText.text != null) {
            editText.setSelection(0, editText.text.length)
        }
    }

    /**
     * The order matters: initData needs the binding from findView, and initView reads the unit
     * that initData loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findView()
        initData()
        initView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed and treated as save, so leaving the screen stores the entered height or
        // raises the range confirmation rather than discarding the edit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onSaveClicked()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Choosing the unit already active does nothing.
     */
    fun changeUnit(newUnit: Int) {
        if (unit == newUnit) {
            return
        }
        // The inputs are read before unit is reassigned, because readInputHeight interprets the
        // fields by unit; reading after the switch would parse the old field text as if it were in
        // the new unit.
        val h = readInputHeight()
        unit = newUnit

        // The new unit is persisted, so initData starts in it next time.
        LocaleHelper.setHeightUnit(unit, this)
        updateUnitStyles()
        showHeight(h)

        CacheUtils.clear()
    }

    /**
     * Units 0 and 1 allow 5 characters in the value field and unit 2 allows 4; unit 0 highlights
     * tvUnitCm, 1 tvUnitFt, 2 tvUnitIn and 3 tvUnitM. Unit 3 leaves the value field's filter as it
     * was, since that field is hidden in that mode, and any other code changes nothing.
     */
    fun updateUnitStyles() {
        when (unit) {
            0 -> {
                binding.etValue.filters = arrayOf(InputFilter.LengthFilter(5))

                binding.tvUnitCm.setBackgroundResource(R.drawable.shape_bg_note_unit_on)
                binding.tvUnitCm.setTextColor(getColor(R.color.card_text_55))

                binding.tvUnitIn.setBackgroundResource(0)
                binding.tvUnitIn.setTextColor(getColor(R.color.card_text_56))

                binding.tvUnitFt.setBackgroundResource(0)
                binding.tvUnitFt.setTextColor(getColor(R.color.card_text_56))

                binding.tvUnitM.setBackgroundResource(0)
                binding.tvUnitM.setTextColor(getColor(R.color.card_text_56))
            }
            1 -> {
                binding.etValue.filters = arrayOf(InputFilter.LengthFilter(5))

                binding.tvUnitCm.setBackgroundResource(0)
                binding.tvUnitCm.setTextColor(getColor(R.color.card_text_56))

                binding.tvUnitIn.setBackgroundResource(0)
                binding.tvUnitIn.setTextColor(getColor(R.color.card_text_56))

                binding.tvUnitFt.setBackgroundResource(R.drawable.shape_bg_note_unit_on)
                binding.tvUnitFt.setTextColor(getColor(R.color.card_text_55))

                binding.tvUnitM.setBackgroundResource(0)
                binding.tvUnitM.setTextColor(getColor(R.color.card_text_56))
            }
            2 -> {
                binding.etValue.filters = arrayOf(InputFilter.LengthFilter(4))

                binding.tvUnitCm.setBackgroundResource(0)
                binding.tvUnitCm.setTextColor(getColor(R.color.card_text_56))

                binding.tvUnitIn.setBackgroundResource(R.drawable.shape_bg_note_unit_on)
                binding.tvUnitIn.setTextColor(getColor(R.color.card_text_55))

                binding.tvUnitFt.setBackgroundResource(0)
                binding.tvUnitFt.setTextColor(getColor(R.color.card_text_56))

                binding.tvUnitM.setBackgroundResource(0)
                binding.tvUnitM.setTextColor(getColor(R.color.card_text_56))
            }
            3 -> {
                binding.tvUnitCm.setBackgroundResource(0)
                binding.tvUnitCm.setTextColor(getColor(R.color.card_text_56))

                binding.tvUnitIn.setBackgroundResource(0)
                binding.tvUnitIn.setTextColor(getColor(R.color.card_text_56))

                binding.tvUnitFt.setBackgroundResource(0)
                binding.tvUnitFt.setTextColor(getColor(R.color.card_text_56))

                binding.tvUnitM.setBackgroundResource(R.drawable.shape_bg_note_unit_on)
                binding.tvUnitM.setTextColor(getColor(R.color.card_text_55))
            }
        }
    }

    /**
     * Steps the value field up or down by 0.01 in unit 2 and by 0.1 otherwise. Rounding both sides
     * to two places with HALF_UP absorbs the binary error of 0.1: 160.5 plus 0.1 becomes 160.60
     * and is shown as 160.6.
     */
    fun adjustValue(isIncrement: Boolean) {
        try {
            var value = if (unit == 2) 0.01 else 0.1
            if (!isIncrement) {
                value = -value
            }

            binding.etValue.requestFocus()
            var tmpStr = binding.etValue.text.toString().trim()
            // An empty field or a lone dot counts as 0, so stepping down from it yields -0.1,
            // which is then clamped to 0 with a toast.
            if (tmpStr.isEmpty() || tmpStr == ".") tmpStr = "0"

            val current = BigDecimal(tmpStr.toDouble())
            var newValue = current.setScale(2, BigDecimal.ROUND_HALF_UP).add(BigDecimal(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()

            if (newValue < 0) {
                ToastUtils.showToast(WeakReference(this), getString(R.string.invalid_number))
                newValue = 0.0
            }
            binding.etValue.setText(newValue.toString())
        } catch (e: NumberFormatException) {
            ToastUtils.showToast(WeakReference(this), getString(R.string.invalid_number))
            binding.etValue.setText("0")
            // The shared reporter is created on first use with fixed settings and reused
            // afterwards; readInputHeight and showConfirmDialog follow the same pattern.
            if (ErrorReporter.instance == null) {
                val reporter = ErrorReporter()
                reporter.mode = -2
                reporter.startIndex = -1
                reporter.endIndex = -1
                ErrorReporter.instance = reporter
            }
            ErrorReporter.instance!!.report(this, e)
        }

        // The cursor goes to the end in every case, including after the reset to 0.
        binding.etValue.text?.let { binding.etValue.setSelection(it.length) }
    }

    /**
     * Fills the inputs for the current unit from h, which is in the same form readInputHeight
     * returns, and switches which input group is visible.
     */
    fun showHeight(h: Double) {
        if (unit == 3) {
            binding.llFeetInches.visibility = View.VISIBLE
            binding.rlFeet.visibility = View.VISIBLE
            binding.rlValue.visibility = View.GONE

            // H = 英尺 x 12 + 英寸
            val f = NumberFormatter.convertFromCm(unit, h)
            val total = BigDecimal(f).setScale(1, BigDecimal.ROUND_HALF_EVEN)
            val i = total.remainder(BigDecimal(12)).toDouble()
            val feet = total.divideToIntegralValue(BigDecimal(12)).toInt() // 例如 5

            binding.etFeet.setText(feet.toString())
            binding.etInches.setText(i.toString())
            binding.etFeet.requestFocus()

            // A zero height is selected whole so the first keystroke replaces it; otherwise the
            // cursor is placed at the end for editing.
            if (h == 0.0) {
                binding.etFeet.setSelection(0, binding.etFeet.text.length)
            } else {
                binding.etFeet.setSelection(binding.etFeet.text.length)
            }
        } else {
            binding.llFeetInches.visibility = View.GONE
            binding.rlFeet.visibility = View.GONE
            binding.rlValue.visibility = View.VISIBLE

            // Unit 2 passes 2 to formatHeight, matching its 0.01 step in adjustValue; the other
            // units pass 1, matching their 0.1 step.
            if (unit == 2) {
                binding.etValue.setText(NumberFormatter.formatHeight(2, NumberFormatter.convertFromCm(unit, h)))
            } else {
                binding.etValue.setText(NumberFormatter.formatHeight(1, NumberFormatter.convertFromCm(unit, h)))
            }

            val text = binding.etValue.text.toString()
            // Focus and selection are set only when formatting produced some text.
            if (text.isNotEmpty()) {
                binding.etValue.requestFocus()
                if (h == 0.0) {
                    binding.etValue.setSelection(0, text.length)
                } else {
                    binding.etValue.setSelection(text.length)
                }
            }
        }
    }

    /**
     * Parses the visible inputs for the current unit and converts the result with
     * NumberFormatter.toCm; empty fields and a lone dot read as 0.
     */
    fun readInputHeight(): Double {
        var h: Double
        try {
            if (unit == 3) {
                var feetStr = binding.etFeet.text.toString().trim()
                if (feetStr.isEmpty() || feetStr == ".") feetStr = "0"
                // Feet must be a whole number: text such as 5.5 throws NumberFormatException and
                // takes the catch path.
                val feet = feetStr.toInt()

                var inchesStr = binding.etInches.text.toString().trim()
                if (inchesStr.isEmpty() || inchesStr == ".") inchesStr = "0"
                val inches = inchesStr.toDouble()

                // Total inches: 5 feet and 5.2 inches give 65.2.
                h = feet * 12 + inches
            } else {
                var tmpStr = binding.etValue.text.toString().trim()
                if (tmpStr.isEmpty() || tmpStr == ".") tmpStr = "0"

                h = tmpStr.toDouble()
            }
        } catch (e: NumberFormatException) {
            if (ErrorReporter.instance == null) {
                val reporter = ErrorReporter()
                reporter.mode = -2
                reporter.startIndex = -1
                reporter.endIndex = -1
                ErrorReporter.instance = reporter
            }
            ErrorReporter.instance!!.report(this, e)
            // A parse failure is reported and the last height is kept.
            return height
        }
        return NumberFormatter.toCm(unit, h)
    }

    /**
     * Builds a confirmation showing the entered text with a label from the height_unit array and a
     * title naming another entry: unit 0 shows units[0] with units[1] in the title, unit 2 the
     * reverse, unit 1 shows units[2] with units[3], and unit 3 shows feet and inches with
     * units[2]. The array needs at least four entries; a shorter one throws inside the try, so the
     * error is reported and no dialog appears.
     */
    fun showConfirmDialog() {
        try {
            val units = resources.getStringArray(R.array.height_unit)
            var tips = ""
            var title = ""

            when (unit) {
                0 -> {
                    tips = getString(R.string.are_you_sure_enter_height, binding.etValue.text.toString().trim() + units[0], units[1])
                    title = getString(R.string.use_unit, units[1])
                }
                1 -> {
                    tips = getString(R.string.are_you_sure_enter_height, binding.etValue.text.toString().trim() + units[2], units[3])
                    title = getString(R.string.use_unit, units[3])
                }
                2 -> {
                    tips = getString(R.string.are_you_sure_enter_height, binding.etValue.text.toString().trim() + units[1], units[0])
                    title = getString(R.string.use_unit, units[0])
                }
                3 -> {
                    tips = getString(R.string.are_you_sure_enter_height, binding.etFeet.text.toString().trim() + getString(R.string.unit_feets) + " " + binding.etInches.text.toString().trim() + getString(R.string.unit_inches), units[2])
                    title = getString(R.string.use_unit, units[2])
                }
            }

            // An unknown unit reaches this point with tips and title still empty; what confirm and
            // cancel do is left to ConfirmListener and CancelListener.
            DialogHelper.showConfirm(
                this, getString(R.string.are_you_sure_you_want_to_set_height),
                tips, getString(R.string.cancle), title,
                ConfirmListener(this, 5), CancelListener(this, 6)
            )
        } catch (e: Exception) {
            if (ErrorReporter.instance == null) {
                val reporter = ErrorReporter()
                reporter.mode = -2
                reporter.startIndex = -1
                reporter.endIndex = -1
                ErrorReporter.instance = reporter
            }
            ErrorReporter.instance!!.report(this, e)
        }
    }

    /**
     * Stores the height field as it stands, so a caller must have set it first; the preference
     * receives a Float copy while the note keeps the Double.
     */
    fun saveHeight() {
        LocaleHelper.setHeight(this, height.toFloat())
        cell.note.height = height
        val updateTime = System.currentTimeMillis()
        cell.note.updateTime = updateTime
        AppSettings.settingsStore.saveNote(this, AppSettings.databaseUtils, cell.note)

        // originalHeight was captured in initData before any edit, so this passes the note's
        // previous height, the new one and the unit; onHeightChanged runs only when k_2.t returns
        // true.
        if (k_2.t(originalHeight, height, unit)) {
            ActivityNavigator.onHeightChanged(this)
        }

        // The same update time written into the note is returned alongside the height and note id.
        val intent = Intent()
        intent.putExtra("height", height)
        intent.putExtra("_id", cell.note.id)
        intent.putExtra("weight_update_time", updateTime)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * If parsing fails, readInputHeight returns the previous height, so the save goes ahead with
     * that value.
     */
    fun onSaveClicked() {
        this.height = readInputHeight()
        if (height == 0.0) {
            // 为0直接保存
            saveHeight()
            return
        }

        // 校验范围，弹窗
        when (unit) {
            0, 2 -> {
                if (height < 20 || height > 400) {
                    showConfirmDialog()
                } else {
                    saveHeight()
                }
            }
            3, 1 -> {
                if (height < 20.06 || height > 400.05) {
                    showConfirmDialog()
                } else {
                    saveHeight()
                }
            }
            else -> saveHeight()
        }
    }

    override fun onPause() {
        super.onPause()
        // A window token identifies the whole window, so the feet field's token hides the keyboard
        // whichever input has focus.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.etFeet.windowToken, 0)
    }

    /**
     * Attached to the feet field: once it holds exactly one character, focus moves to inches,
     * which are cleared when they read as zero and otherwise selected so new keystrokes replace
     * them. This also fires when a deletion leaves one character; empty inches throw on parsing,
     * the trace is printed and focus still moves.
     */
    inner class InchInputWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s?.length == 1) {
                try {
                    if (binding.etInches.text.toString().toDouble() == 0.0) {
                        binding.etInches.setText("")
                    } else {
                        binding.etInches.setSelection(0, binding.etInches.text.toString().length)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                binding.etInches.requestFocus()
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * On the value field, a pure insertion (before is 0) that leaves dot-free text of a
     * unit-specific length (3 characters for unit 0, 2 for unit 1, 1 for unit 2) passes the text,
     * a dot and the field to c_2.f, then moves the cursor to an index one past that length.
     */
    inner class DecimalInputWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // Runs before every change, so lastText holds the previous text whenever onTextChanged
            // compares against it.
            lastText = s.toString()
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (before == 0) {
                if (unit == 0) {
                    if (!s.toString().contains(".") && s.length == 3) {
                        c_2.f(s, ".", binding.etValue)
                        binding.etValue.setSelection(4)
                    }
                } else if (unit == 2) {
                    if (!s.toString().contains(".") && s.length == 1) {
                        c_2.f(s, ".", binding.etValue)
                        binding.etValue.setSelection(2)
                    }
                } else if (unit == 1) {
                    if (!s.toString().contains(".") && s.length == 2) {
                        c_2.f(s, ".", binding.etValue)
                        binding.etValue.setSelection(3)
                    }
                }
            } else {
                if (unit == 2) {
                    if (s.length == 1 && !lastText.endsWith(".")) {
                        c_2.f(s, ".", binding.etValue)
                        binding.etValue.setSelection(2)
                    }
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}
