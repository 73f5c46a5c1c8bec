/*
 * Edits the weight stored on one calendar cell's note, shows a live BMI computed from that weight
 * and a height, and saves when the user leaves. onCreate runs findView to build the binding,
 * initData to read the Cell and pick a height, and initView to fill the field and attach
 * listeners, in that order. Every edit of the weight field goes through WeightInputWatcher into
 * updateBmi. A height returned in onActivityResult also feeds updateBmi and sets
 * heightChangedIfWeightSame. saveWeight validates, persists, logs and finishes, and is reached
 * from the back key.
 */
package com.dralavia.periodcalendar.newui.ui.entry.life

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.k_2
import androidx.appcompat.widget.s0_2
import androidx.datastore.preferences.protobuf.e_2

import common.ActivityHelper
import common.WeightChangedEvent

import actions.AddClickListener
import actions.DeleteClickListener

import com.google.android.gms.internal.ads.n_2
import com.google.android.material.datepicker.r_2
import com.google.android.material.textfield.l_2
import com.google.firebase.appcheck.internal.c_2
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.SaveClickListener
import com.dralavia.periodcalendar.model.Cell
import com.dralavia.periodcalendar.newui.ui.analysis.ReportCard
import com.dralavia.periodcalendar.newui.ui.analysis.ReportCardNotifier

import format.NumberFormatter

import base.BaseActivity

import prefs.LocaleHelper

import handlers.ForumClickListener
import handlers.MinusClickListener

import databinding.AddWeightBinding

import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode

import tracking.EventLogger2
import tracking.SettingBinding

import weight.BmiCheckedChangeListener
import weight.WeightEventListener
import weight.WeightTouchListener

import util.ToastUtils
import util.DeviceInfo

import viewtree.ViewTreeHelper

import text.StringMatcher

import unnamed.ViewFinder
import data.AppSettings
import data.DateFormatter
import locale.LayoutUtils
import errors.ErrorReporter
import tracking.CacheUtils
import tracking.AnalyticsEvents
import tracking.ActivityTracker
import tracking.ReportTracker
import clicks.UnitKgClickListener
import clicks.UnitLbClickListener
import callbacks.HeightClickListener
import screen.ScreenUtils
import bus.AppEventBus

import kotlin.math.abs

/**
 * initData casts the "cell" intent extra to Cell, so any launcher must supply that extra.
 */
class AddWeightActivity : BaseActivity() {

    /**
     * Assigned only in findView, so every other member that touches views depends on findView
     * having run first.
     */
    lateinit var binding: AddWeightBinding
    /**
     * Registered on the app event bus in onCreate and unregistered in onDestroy when it is
     * non-null.
     */
    var eventListener: WeightEventListener? = null

    /**
     * The note is edited in place: saveWeight, onActivityResult and applyWeightEvent all write
     * into mCell.note before or instead of saving it.
     */
    lateinit var mCell: Cell
    /**
     * Set by saveWeight from getInputWeight in the stored unit; updateBmi reads the field text
     * through a local of the same name instead.
     */
    var weight = 0.0
    /**
     * Stored height; updateBmi divides it by 100 and reports a BMI of 0 when it is 0 or less.
     */
    var height = 0.0
    /**
     * Becomes true when a returned height differs from the current one and is never reset, so
     * saveWeight then saves and notifies even if the weight is unchanged.
     */
    var heightChangedIfWeightSame = false
    /**
     * Rounded half-up to one decimal; 0 whenever weight or height is not positive.
     */
    var bmi = 0f
    /**
     * 0 highlights the lb label and allows 7 characters; any other value highlights kg and allows
     * 6 (see updateUnitStyle). setWeightUnit logs "kg" only for 1.
     */
    var mUnit = 0
    /**
     * Read from the "from_analysis" extra; it enables report refresh and cycle-report logging in
     * saveWeight and suppresses the entry logging there.
     */
    var fromAnalysis = false
    /**
     * Height as fixed by initData; saveWeight compares it with the current height to decide
     * whether to refresh the report.
     */
    var originalHeight = 0.0

    /**
     * Steps the displayed value by 0.1 in BigDecimal so the sum stays exact: "62.35" plus gives
     * 62.45, while a Double sum of 62.3 + 0.1 would drift. Empty text or a lone "." counts as 0. A
     * result below zero shows the invalid toast and becomes 0.0, so "0.05" minus gives "0.0".
     * Unparseable text such as "1..2" shows the toast, resets the field to "0" and is reported.
     */
    fun adjustWeight(isAdd: Boolean) {
        try {
            // Keeps focus in the field so the keyboard and cursor remain on the value being
            // stepped.
            binding.etWeight.requestFocus()
            var sValue = binding.etWeight.text.toString().trim()
            if (sValue.isEmpty() || sValue == ".") {
                sValue = "0"
            }
            // Rounds the typed value to two decimals before stepping, so "62.345" becomes 62.35
            // and then 62.45.
            var value = BigDecimal.valueOf(sValue.toDouble())
                .setScale(2, RoundingMode.HALF_UP)
            value = if (isAdd) {
                value.add(BigDecimal.valueOf(0.1))
            } else {
                value.add(BigDecimal.valueOf(-0.1))
            }
            var adjustedValue = value.setScale(2, RoundingMode.HALF_UP).toDouble()
            if (adjustedValue < 0) {
                showInvalidWeightToast()
                adjustedValue = 0.0
            }
            // Replacing the text fires WeightInputWatcher, which recomputes the BMI.
            binding.etWeight.setText("$adjustedValue")
        } catch (nfe: NumberFormatException) {
            showInvalidWeightToast()
            binding.etWeight.setText("0")
            // Creates the shared ErrorReporter lazily with fixed level, category and code values
            // the first time one is needed, then reports through it.
            if (ErrorReporter.instance == null) {
                val reporter = ErrorReporter()
                reporter.level = -2
                reporter.category = -1
                reporter.code = -1
                ErrorReporter.instance = reporter
            }
            ErrorReporter.instance!!.report(this, nfe)
        }
    }

    /**
     * Does nothing when the unit is already selected, so repeated taps on the same label neither
     * rewrite the field nor log.
     */
    fun setWeightUnit(unit: Int) {
        if (mUnit != unit) {
            // Must be read before mUnit changes, because getInputWeight interprets the typed
            // number in the current unit; reading it afterwards would convert the old number as if
            // it were already in the new unit.
            val weightNow = getInputWeight()
            mUnit = unit
            updateUnitStyle()
            LocaleHelper.saveWeightUnit(mUnit, this)
            // Shows the same stored weight in the new unit to two decimals; this setText also
            // triggers the watcher and updateBmi.
            binding.etWeight.setText(
                NumberFormatter.format(
                    2,
                    NumberFormatter.toDisplayWeight(
                        mUnit,
                        weightNow
                    )
                )
            )
            val weightTemp = binding.etWeight.text.toString()
            // A zero weight is selected whole so the next keystroke replaces it; otherwise the
            // cursor goes to the end.
            if (weightNow == 0.0) {
                binding.etWeight.setSelection(0, weightTemp.length)
            } else {
                binding.etWeight.setSelection(weightTemp.length)
            }
            ActivityHelper.onWeightUnitChanged(this)
            EventLogger2.prepare()
            EventLogger2.logEvent(this, TAG, "体重单位", "" + unit)
            CacheUtils.clear()
            ActivityTracker.markRecorded(
                "weight",
                false
            )
            SettingBinding.log(if (unit == 1) "kg" else "lb")
        }
    }

    /**
     * Called on every edit of the weight field; besides the automatic decimal point it keeps the
     * BMI display in step with the text.
     */
    inner class WeightInputWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // before is 0 only when no characters were replaced, so backspacing over the dot or
            // replacing a selection never re-inserts it.
            if (before == 0) {
                // Insert the decimal point automatically once the integer part is complete
                if (mUnit == 0) {
                    // With mUnit 0 the trigger is a third character while no dot is present, so
                    // "1", "2", "5" triggers on the "5" and the cursor moves to index 4.
                    if (!s.toString().contains(".")) {
                        if (s.length == 3) {
                            c_2.f(s, ".", binding.etWeight)
                            binding.etWeight.setSelection(4)
                        }
                    }
                } else {
                    // For other units the trigger is the second character, unless the text starts
                    // with "1", which waits for the third: "65" and "150" trigger, "15" does not.
                    if (!s.toString().contains(".") && !s.toString().startsWith("1")) {
                        if (s.length == 2) {
                            c_2.f(s, ".", binding.etWeight)
                            binding.etWeight.setSelection(3)
                        }
                    } else if (!s.toString().contains(".") && s.toString().startsWith("1")) {
                        if (s.length == 3) {
                            c_2.f(s, ".", binding.etWeight)
                            binding.etWeight.setSelection(4)
                        }
                    }
                }
            }
            // Runs after every change, including setText calls made by other methods.
            updateBmi()
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Parses the field text instead of using the weight property, divides by 2.2046226218488 into
     * weightKg and by height/100 squared. For example, about 132.28 with height 165 gives about
     * 60.0 / 2.7225 = 22.04, shown as 22.0.
     */
    fun updateBmi() {
        val weight = getInputWeight()
        val heightDes = height
        if (weight <= 0 || heightDes <= 0) {
            bmi = 0f
        } else {
            val weightKg = weight / 2.2046226218488
            val heightM = (heightDes) / 100
            bmi = (weightKg / (heightM * heightM))
                .toBigDecimal()
                .setScale(1, RoundingMode.HALF_UP)
                .toFloat()
        }
        binding.tvBmiValue.text = "$bmi"
        // Screen width minus two dp_9 margins, two dp_16 margins and five dp_4 gaps; the cursor
        // offsets below scale this width as a 290-unit track.
        val maxWidth = ((ScreenUtils.getScreenWidth(this)
                - resources.getDimensionPixelSize(R.dimen.dp_9) * 2
                - resources.getDimensionPixelSize(R.dimen.dp_16) * 2
                - resources.getDimensionPixelSize(R.dimen.dp_4) * 5))

        // 计算BMI数值框的位置
        val mLayoutParams =
            binding.vBmiCursor.layoutParams as RelativeLayout.LayoutParams
        // Bands above 15 start at 26, 62, 122, 182 and 242 track units and span 36, 60, 60, 60 and
        // 48 units, which adds up to 290; each band past 18.5 adds one more dp_4 gap to its start.
        // Only the band at 40 or above is pinned to the parent's end instead.
        if (bmi >= 40) {
            // align to the parent's end
            mLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            binding.vBmiCursor.layoutParams = mLayoutParams
        } else if (bmi >= 35) {
            mLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)

            // The 35–40 band starts at 242 of 290 units plus four dp_4 gaps, and its span of 48
            // units is spread over 5 BMI points.
            mLayoutParams.marginStart = (
                    e_2.c(maxWidth, 242, 290, resources.getDimensionPixelSize(R.dimen.dp_4) * 4)
                            + n_2.c(bmi, 35f, maxWidth * 48f / 290, 5f).toInt())
            binding.vBmiCursor.layoutParams = mLayoutParams
        } else if (bmi >= 30) {
            mLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            mLayoutParams.marginStart = (
                    e_2.c(maxWidth, 182, 290, resources.getDimensionPixelSize(R.dimen.dp_4) * 3)
                            + n_2.c(bmi, 30f, maxWidth * 60f / 290, 5f).toInt())
            binding.vBmiCursor.layoutParams = mLayoutParams
        } else if (bmi >= 25) {
            mLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            mLayoutParams.marginStart = (
                    e_2.c(maxWidth, 122, 290, resources.getDimensionPixelSize(R.dimen.dp_4) * 2)
                            + n_2.c(bmi, 25f, maxWidth * 60f / 290, 5f).toInt())
            binding.vBmiCursor.layoutParams = mLayoutParams
        } else if (bmi >= 18.5) {
            mLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            mLayoutParams.marginStart = (
                    e_2.c(maxWidth, 62, 290, resources.getDimensionPixelSize(R.dimen.dp_4))
                            + n_2.c(bmi, 18.5f, maxWidth * 60f / 290, 6.5f).toInt())
            binding.vBmiCursor.layoutParams = mLayoutParams
        } else if (bmi >= 16) {
            mLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            // The 16–18.5 band starts at 26 units, computed inline, with 36 units spread over 2.5
            // BMI points.
            mLayoutParams.marginStart = (
                    ((maxWidth * (26) / 290)
                            + n_2.c(bmi, 16f, maxWidth * 36f / 290, 2.5f).toInt()))
            binding.vBmiCursor.layoutParams = mLayoutParams
        } else if (bmi >= 15) {
            mLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            // Computed inline: with maxWidth 870 px and BMI 15.5, the margin is 0.5 × 870 × 26 /
            // 290 = 39 px.
            mLayoutParams.marginStart = (
                    (bmi - 15) * (maxWidth * (26f) / 290)
                    ).toInt()
            binding.vBmiCursor.layoutParams = mLayoutParams
        } else {
            mLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            // Below 15, including the 0 shown for missing input, the cursor sits at the start.
            mLayoutParams.marginStart = 0
            binding.vBmiCursor.layoutParams = mLayoutParams
        }
        binding.vBmiCursor.postInvalidate()

        //调整BMI位置
        if (bmi < 40f) {
            binding.vBmiCursorBar.translationX = 0f
        } else {
            ViewTreeHelper.runOnPreDraw(binding.vBmiCursor, s0_2(this, 9))
        }

        when {
            // Uses the same cut points as the cursor, each lower bound falling into the upper
            // band: exactly 18.5 is not below 18.5, so it lands in the healthy branch, and a BMI
            // of 0 lands in the first.
            bmi < 15 -> {
                binding.ivBmiStatus.setImageResource(R.drawable.shape_bg_bmi_very_severely_underweight)
                binding.tvBmiStatus.text = getString(2131886373)
                binding.tvBmiStatus.setTextColor(Color.parseColor("#B9B9B9"))
            }
            bmi < 16 -> {
                binding.ivBmiStatus.setImageResource(R.drawable.shape_bg_bmi_severely_underweight)
                binding.tvBmiStatus.text = getString(2131886369)
                binding.tvBmiStatus.setTextColor(Color.parseColor("#9AD9CE"))
            }
            bmi < 18.5 -> {
                binding.ivBmiStatus.setImageResource(R.drawable.shape_bg_bmi_underweight)
                binding.tvBmiStatus.text = getString(2131886370)
                binding.tvBmiStatus.setTextColor(Color.parseColor("#6AA2E6"))
            }
            bmi < 25 -> {
                binding.ivBmiStatus.setImageResource(R.drawable.shape_bg_bmi_healthy)
                binding.tvBmiStatus.text = getString(2131886365)
                binding.tvBmiStatus.setTextColor(Color.parseColor("#74DD78"))
            }
            bmi < 30 -> {
                binding.ivBmiStatus.setImageResource(R.drawable.shape_bg_bmi_overweight)
                binding.tvBmiStatus.text = getString(2131886367)
                binding.tvBmiStatus.setTextColor(Color.parseColor("#F3E035"))
            }
            bmi < 35 -> {
                binding.ivBmiStatus.setImageResource(R.drawable.shape_bg_bmi_moderately)
                binding.tvBmiStatus.text = getString(2131886366)
                binding.tvBmiStatus.setTextColor(Color.parseColor("#FEB546"))
            }
            bmi < 40 -> {
                binding.ivBmiStatus.setImageResource(R.drawable.shape_bg_bmi_severely_obese)
                binding.tvBmiStatus.text = getString(2131886368)
                binding.tvBmiStatus.setTextColor(Color.parseColor("#EA444E"))
            }
            else -> {
                binding.ivBmiStatus.setImageResource(R.drawable.shape_bg_bmi_very_severely_obese)
                binding.tvBmiStatus.text = getString(2131886372)
                binding.tvBmiStatus.setTextColor(Color.parseColor("#FF00A8"))
            }
        }
    }

    fun showInvalidWeightToast() {
        ToastUtils.show(
            WeakReference(this),
            getString(2131887747)
        )
    }

    /**
     * Logs the new-user cycle report events when the page was opened from analysis.
     */
    fun logCycleReportEvent() {
        // Fires only when the page came from analysis, the device counts as a new user and a
        // variant exists. English users get four "_en" events before the four "_all" events, and
        // each event is preceded by its own prepare call.
        if (fromAnalysis && DeviceInfo.isNewUser(this)) {
            val type = DeviceInfo.getUserType(this)
            val variant = DeviceInfo.getUserVariant(this)
            if (variant != null) {
                if (AppSettings.isEnglishUser(this)) {
                    EventLogger2.prepare()
                    EventLogger2.logBehavior(this, "newuser_behavior", "all_cyclereport_all_en")
                    EventLogger2.prepare()
                    EventLogger2.logBehavior(this, "newuser_behavior", "all_cyclereport_${variant}_en")
                    EventLogger2.prepare()
                    EventLogger2.logBehavior(this, "newuser_behavior", "${type}_cyclereport_all_en")
                    EventLogger2.prepare()
                    EventLogger2.logBehavior(this, "newuser_behavior", "${type}_cyclereport_${variant}_en")
                }
                EventLogger2.prepare()
                EventLogger2.logBehavior(this, "newuser_behavior", "all_cyclereport_all_all")
                EventLogger2.prepare()
                EventLogger2.logBehavior(this, "newuser_behavior", "all_cyclereport_${variant}_all")
                EventLogger2.prepare()
                EventLogger2.logBehavior(this, "newuser_behavior", "${type}_cyclereport_all_all")
                EventLogger2.prepare()
                EventLogger2.logBehavior(this, "newuser_behavior", "${type}_cyclereport_${variant}_all")
            }
        }
    }

    /**
     * Converts the typed number to the stored unit using the current mUnit. Empty text or "."
     * counts as 0; a parse failure is reported and returns 0.0 without a toast or a field reset,
     * unlike adjustWeight.
     */
    fun getInputWeight(): Double {
        return try {
            var sValue = binding.etWeight.text.toString().trim()
            if (sValue.isEmpty() || sValue == ".") {
                sValue = "0"
            }
            NumberFormatter.toStoredWeight(mUnit, sValue.toDouble())
        } catch (nfe: NumberFormatException) {
            if (ErrorReporter.instance == null) {
                val reporter = ErrorReporter()
                reporter.level = -2
                reporter.category = -1
                reporter.code = -1
                ErrorReporter.instance = reporter
            }
            ErrorReporter.instance!!.report(this, nfe)
            0.0
        }
    }

    /**
     * Formats the height for the unit saved in LocaleHelper: unit 3 as feet and inches, unit 2 to
     * two decimals, and unit 1 or anything else to one decimal, each with its own suffix string.
     */
    fun updateHeightText() {
        val unit = LocaleHelper.getHeightUnit(this)
        if (unit == 3) {
            val heightDes = NumberFormatter.toDisplayHeight(unit, height)
            // Splits the displayed value as total inches: 65.97 gives 5.97 rounded half-even to
            // 6.0 and 5 feet, shown as 5′ 6.0″.
            var heightIn = BigDecimal.valueOf(heightDes % 12.0)
                .setScale(1, RoundingMode.HALF_EVEN).toDouble()
            var heightFt = (heightDes / 12).toInt()
            // Rounding can reach a whole foot: 71.96 gives 11.96, which rounds to 12.0, so it
            // becomes 6′ 0.0″ instead of 5′ 12.0″.
            if (heightIn >= 12) {
                heightIn = 0.0
                heightFt++
            }
            binding.tvHeight.text =
                "$heightFt′ $heightIn″ ${getString(2131886991)}"
        } else if (unit == 2) {
            binding.tvHeight.text =
                "${NumberFormatter.format(
                    2,
                    NumberFormatter.toDisplayHeight(
                        unit,
                        height
                    )
                )} ${getString(2131887258)}"
        } else if (unit == 1) {
            binding.tvHeight.text =
                "${NumberFormatter.format(
                    1,
                    NumberFormatter.toDisplayHeight(
                        unit,
                        height
                    )
                )} ${getString(2131887097)}"
        } else {
            binding.tvHeight.text =
                "${NumberFormatter.format(
                    1,
                    NumberFormatter.toDisplayHeight(
                        unit,
                        height
                    )
                )} ${getString(2131886503)}"
        }
    }

    /**
     * Every path ends with finish, so this method also closes the page. Invalid input leaves
     * without saving, while a valid value saves the note, and analytics, report refresh, RESULT_OK
     * and the card notification follow only for the change conditions checked below.
     */
    fun saveWeight() {
        weight = getInputWeight()
        // Rejected values still log the cycle-report events before closing, so that logging does
        // not depend on a successful save.
        if (weight < 0) {
            showInvalidWeightToast()
            logCycleReportEvent()
            finish()
            return
        }
        // Zero is accepted and saved; any other stored value must lie within 44..2200, so 30 is
        // rejected and finishes without saving.
        if (weight != 0.0 && (weight < 44 || weight > 2200)) {
            showInvalidWeightToast()
            logCycleReportEvent()
            finish()
            return
        }
        LocaleHelper.saveLastWeight(this, weight.toFloat())
        // Captured before the note is overwritten, because the change checks that follow all
        // compare against it.
        val oldWeight: Double = mCell.note.weight
        mCell.note.weight = weight
        mCell.note.updateTime = System.currentTimeMillis()
        // The last argument is true when the weight moved by more than 1e-9 or the height was
        // changed, so 60.0 against 60.0000000001 counts as unchanged.
        AppSettings.noteStore.saveNote(
            this,
            AppSettings.database,
            mCell.note,
            abs(oldWeight - weight) > 0.000000001 || heightChangedIfWeightSame
        )
        // The today hook runs only when the note's date is the current day.
        if (DateFormatter.isSameDay(System.currentTimeMillis(), mCell.note.date)) {
            ActivityHelper.onTodayRecordSaved(this)
        }
        // Gated by k_2.K on the old weight, new weight and unit; a saved weight of 0.0 is recorded
        // with a false final flag and any other weight with true.
        if (k_2.K(oldWeight, weight, mUnit)) {
            AnalyticsEvents.markChanged(
                "weight",
                AnalyticsEvents.changeStage
            )
            if (weight == 0.0) {
                AnalyticsEvents.record(
                    "weight",
                    AnalyticsEvents.saveStage, true, 64, false
                )
            } else {
                AnalyticsEvents.record(
                    "weight",
                    AnalyticsEvents.saveStage, true, 64, true
                )
            }
        }
        // Refreshes the weight report only on the analysis path, when k_2.K on the weights or
        // k_2.t on originalHeight against height with the height unit returns true.
        if (fromAnalysis) {
            if (k_2.K(oldWeight, weight, mUnit) || k_2.t(
                    originalHeight,
                    height,
                    LocaleHelper.getHeightUnit(this)
                )
            ) {
                ReportTracker.refresh(
                    this,
                    "weight"
                )
            }
        }
        // Same change test as the saveNote flag above.
        if (abs(oldWeight - weight) > 0.000000001 || heightChangedIfWeightSame) {
            val mVariant = DeviceInfo.getUserVariant(this)
            val mType = DeviceInfo.getUserType(this)
            // Entry events are skipped for analysis launches; logCycleReportEvent at the end logs
            // that path instead.
            if (mVariant == null || !DeviceInfo.isNewUser(this)
                || fromAnalysis
            ) {
                // do nothing
            } else {
                if (AppSettings.isEnglishUser(this)) {
                    EventLogger2.prepare()
                    EventLogger2.logBehavior(this, "newuser_behavior", "all_entry_all_en")
                    EventLogger2.prepare()
                    EventLogger2.logBehavior(this, "newuser_behavior", "all_entry_${mVariant}_en")
                    EventLogger2.prepare()
                    EventLogger2.logBehavior(this, "newuser_behavior", "${mType}_entry_all_en")
                    EventLogger2.prepare()
                    EventLogger2.logBehavior(this, "newuser_behavior", "${mType}_entry_${mVariant}_en")
                }
                EventLogger2.prepare()
                EventLogger2.logBehavior(this, "newuser_behavior", "all_entry_all_all")
                EventLogger2.prepare()
                EventLogger2.logBehavior(this, "newuser_behavior", "all_entry_${mVariant}_all")
                EventLogger2.prepare()
                EventLogger2.logBehavior(this, "newuser_behavior", "${mType}_entry_all_all")
                EventLogger2.prepare()
                EventLogger2.logBehavior(this, "newuser_behavior", "${mType}_entry_${mVariant}_all")
            }
            // Callers receive RESULT_OK only when weight or height changed; otherwise the result
            // is left at its default.
            setResult(RESULT_OK)
            ReportCardNotifier.notifyChanged(
                this,
                ReportCard.WEIGHT
            )
        }
        Log.e("weight", "" + NumberFormatter.toDisplayWeight(1, weight))
        logCycleReportEvent()
        finish()
    }

    /**
     * Builds AddWeightBinding by hand. id always holds the view currently being looked up, so the
     * exception names the first missing one; reaching the throw means a lookup returned null,
     * since the success path returns inside the block.
     */
    override fun findView() {
        val view = layoutInflater.inflate(R.layout.activity_add_weight, null, false)
        var id = R.id.cb_bmi
        // Look up every required child view; stop at the first one that is missing
        run lookup@{
            val cbBmi = ViewFinder.findChildViewById(R.id.cb_bmi, view) as CheckBox? ?: return@lookup
            id = R.id.et_weight
            val etWeight = ViewFinder.findChildViewById(R.id.et_weight, view) as EditText? ?: return@lookup
            id = R.id.iv_add
            val ivAdd = ViewFinder.findChildViewById(R.id.iv_add, view) as ImageView? ?: return@lookup
            id = R.id.iv_back
            val ivBack = ViewFinder.findChildViewById(R.id.iv_back, view) as ImageView? ?: return@lookup
            id = R.id.iv_bmi_status
            val ivBmiStatus = ViewFinder.findChildViewById(R.id.iv_bmi_status, view) as ImageView? ?: return@lookup
            id = R.id.iv_delete
            val ivDelete = ViewFinder.findChildViewById(R.id.iv_delete, view) as ImageView? ?: return@lookup
            id = R.id.iv_minus
            val ivMinus = ViewFinder.findChildViewById(R.id.iv_minus, view) as ImageView? ?: return@lookup
            id = R.id.iv_save
            val ivSave = ViewFinder.findChildViewById(R.id.iv_save, view) as ImageView? ?: return@lookup
            id = R.id.ll_bmi
            val llBmi = ViewFinder.findChildViewById(R.id.ll_bmi, view) as LinearLayout? ?: return@lookup
            id = R.id.ll_color
            // ll_color is required to exist but is not stored in the binding.
            ViewFinder.findChildViewById(R.id.ll_color, view) as LinearLayout? ?: return@lookup
            id = R.id.ll_forum
            val llForum = ViewFinder.findChildViewById(R.id.ll_forum, view) as LinearLayout? ?: return@lookup
            id = R.id.ll_height
            val llHeight = ViewFinder.findChildViewById(R.id.ll_height, view) as LinearLayout? ?: return@lookup
            id = R.id.tv_bmi_status
            val tvBmiStatus = ViewFinder.findChildViewById(R.id.tv_bmi_status, view) as TextView? ?: return@lookup
            id = R.id.tv_bmi_tip
            val tvBmiTip = ViewFinder.findChildViewById(R.id.tv_bmi_tip, view) as TextView? ?: return@lookup
            id = R.id.tv_bmi_value
            val tvBmiValue = ViewFinder.findChildViewById(R.id.tv_bmi_value, view) as TextView? ?: return@lookup
            id = R.id.tv_height
            val tvHeight = ViewFinder.findChildViewById(R.id.tv_height, view) as TextView? ?: return@lookup
            id = R.id.tv_unit_kg
            val tvUnitKg = ViewFinder.findChildViewById(R.id.tv_unit_kg, view) as TextView? ?: return@lookup
            id = R.id.tv_unit_lb
            val tvUnitLb = ViewFinder.findChildViewById(R.id.tv_unit_lb, view) as TextView? ?: return@lookup
            id = R.id.v_bmi_cursor
            val vBmiCursor = ViewFinder.findChildViewById(R.id.v_bmi_cursor, view) as RelativeLayout? ?: return@lookup
            id = R.id.v_bmi_cursor_bar
            val vBmiCursorBar = ViewFinder.findChildViewById(R.id.v_bmi_cursor_bar, view) ?: return@lookup
            // The inflated root must be a LinearLayout for this cast and for the binding.
            val root = view as LinearLayout
            binding = AddWeightBinding(
                root, cbBmi, etWeight, ivAdd, ivBack,
                ivBmiStatus, ivDelete, ivMinus, ivSave, llBmi,
                llForum, llHeight, tvBmiStatus, tvBmiTip, tvBmiValue,
                tvHeight, tvUnitKg, tvUnitLb, vBmiCursor, vBmiCursorBar
            )
            setContentViewCustom(root, true)
            return
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Falls back to the last saved height when the note has none. originalHeight is taken after
     * that fallback, so a fallback height on its own does not count as a change in saveWeight.
     */
    override fun initData() {
        mCell = intent.getSerializableExtra("cell") as Cell
        fromAnalysis = intent.getBooleanExtra("from_analysis", false)
        mUnit = LocaleHelper.getWeightUnit(this)
        height = mCell.note.height
        // This local shadows the originalHeight property; the property is assigned from
        // this.height just below.
        val originalHeight = LocaleHelper.getLastHeight(this)
        if (height <= 0 && originalHeight > 0) {
            height = originalHeight
        }
        this.originalHeight = this.height
        if (fromAnalysis) {
            // The weight report is marked changed as soon as the page opens from analysis,
            // provided it was already opened, whether or not a save follows.
            if (ReportTracker.openedReports.contains("weight")) {
                ReportTracker.changedReports.add("weight")
            }
        }
    }

    override fun initView() {
        binding.ivBack.setOnClickListener(l_2(this, 7))
        binding.tvUnitKg.setOnClickListener(UnitKgClickListener(this, 6))
        binding.tvUnitLb.setOnClickListener(UnitLbClickListener(this, 5))
        // Sets the length filter before the initial setText, so the prefilled text is already held
        // to the unit's limit.
        updateUnitStyle()
        var weightDes = mCell.note.weight
        val defaultWeight = LocaleHelper.getLastWeight(this)
        // A note without a weight shows the last saved weight instead; saving that prefilled value
        // then stores it on this note.
        if (weightDes <= 0 && defaultWeight > 0) {
            weightDes = defaultWeight
        }
        // Filled before the watcher is attached below, so this initial text neither inserts a dot
        // nor updates the BMI; updateBmi is called explicitly after the height text is set.
        binding.etWeight.setText(NumberFormatter.format(2, NumberFormatter.toDisplayWeight(mUnit, weightDes)))
        binding.etWeight.requestFocus()
        (getSystemService(
            INPUT_METHOD_SERVICE
        ) as InputMethodManager).toggleSoftInput(
            InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS
        )
        binding.etWeight.addTextChangedListener(WeightInputWatcher())
        binding.etWeight.setOnTouchListener(WeightTouchListener(this))
        binding.ivDelete.setOnClickListener(DeleteClickListener(this, 7))
        binding.ivAdd.setOnClickListener(AddClickListener(this, 6))
        binding.ivMinus.setOnClickListener(MinusClickListener(this, 5))
        updateHeightText()
        binding.llHeight.setOnClickListener(HeightClickListener(this, 3))
        updateBmi()
        // The saved BMI setting shows either the BMI panel with its height row or only the tip.
        if (AppSettings.isBmiEnabled(this)) {
            binding.cbBmi.isChecked = true
            binding.llBmi.visibility = View.VISIBLE
            binding.tvBmiTip.visibility = View.GONE
            binding.llHeight.visibility = View.VISIBLE
        } else {
            binding.cbBmi.isChecked = false
            binding.llBmi.visibility = View.GONE
            binding.tvBmiTip.visibility = View.VISIBLE
            binding.llHeight.visibility = View.GONE
        }
        binding.cbBmi.setOnCheckedChangeListener(BmiCheckedChangeListener(this))
        binding.llBmi.setOnClickListener(r_2(this, 7))
        // The forum link appears only for an English locale with the forum setting enabled.
        if (StringMatcher.matches(
                LayoutUtils.getInstance(this).locale.language,
                "en",
                true
            ) && LocaleHelper.isForumEnabled(this)
        ) {
            binding.llForum.visibility = View.VISIBLE
            binding.llForum.setOnClickListener(ForumClickListener(this, 5))
        } else {
            binding.llForum.visibility = View.GONE
        }
        binding.ivSave.setOnClickListener(SaveClickListener(this, 5))
        // Selects the prefilled value so the first keystroke replaces it.
        if (binding.etWeight.text != null) {
            binding.etWeight.setSelection(0, binding.etWeight.text.length)
        }
    }

    /**
     * Besides the highlighted label, the unit sets the maximum field length, 7 characters for 0
     * and 6 otherwise, replacing any earlier filters.
     */
    fun updateUnitStyle() {
        when (mUnit) {
            0 -> {
                binding.etWeight.filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(7))
                binding.tvUnitLb.setBackgroundResource(R.drawable.shape_bg_note_unit_on)
                binding.tvUnitLb.setTextColor(getColor(R.color.card_text_55))
                binding.tvUnitKg.setBackgroundResource(0)
                binding.tvUnitKg.setTextColor(getColor(R.color.card_text_56))
            }
            else -> {
                binding.etWeight.filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(6))
                binding.tvUnitLb.setBackgroundResource(0)
                binding.tvUnitLb.setTextColor(getColor(R.color.card_text_56))
                binding.tvUnitKg.setBackgroundResource(R.drawable.shape_bg_note_unit_on)
                binding.tvUnitKg.setTextColor(getColor(R.color.card_text_55))
            }
        }
    }

    /**
     * Any result for REQUEST_CODE_HEIGHT that carries data is applied regardless of resultCode; a
     * missing "height" extra reads as 0.0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_HEIGHT && data != null) {
            val mHeight = data.getDoubleExtra("height", 0.0)
            if (height != mHeight) {
                heightChangedIfWeightSame = true
            }
            height = mHeight
            mCell.note.height = mHeight
            // The returned id is adopted only when the note has none yet (-1), so an existing id
            // is never overwritten.
            if (mCell.note.id == -1L) {
                mCell.note.id = data.getLongExtra(
                    "_id",
                    -1L
                )
            }
            mCell.note.updateTime = data.getLongExtra("mBinding.etWeightUpdate_time", System.currentTimeMillis())
            updateHeightText()
            updateBmi()
        }
    }

    /**
     * Writes the event's weight to the note and to the last-weight setting immediately, before any
     * save, then shows it (or the last weight when it is not positive) in the current unit; the
     * setText also refreshes the BMI through the watcher.
     */
    fun applyWeightEvent(event: WeightChangedEvent) {
        mCell.note.weight = event.weight.toDouble()
        LocaleHelper.saveLastWeight(this, event.weight)
        var weightDes = mCell.note.weight
        val weight = LocaleHelper.getLastWeight(this)
        if (weightDes <= 0 && weight > 0) {
            weightDes = weight
        }
        binding.etWeight.setText(NumberFormatter.format(2, NumberFormatter.toDisplayWeight(mUnit, weightDes)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val funnelExcluded =
            intent.getBooleanExtra("record_funnel_excluded", false)
        ActivityTracker.setFunnelExcluded(funnelExcluded)
        SettingBinding.log("show")
        // Order matters: initData needs nothing from views, but initView uses both the binding
        // from findView and mCell from initData.
        findView()
        initData()
        initView()
        // Registered only after the views exist, so events received through it find the binding
        // already built.
        eventListener = WeightEventListener(this)
        AppEventBus.Companion.getInstance().register(eventListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (eventListener != null) {
            AppEventBus.Companion.getInstance().unregister(eventListener)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed: saveWeight both saves and finishes, so the default back handling never
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveWeight()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        (getSystemService(
            INPUT_METHOD_SERVICE
        ) as InputMethodManager).hideSoftInputFromWindow(binding.etWeight.windowToken, 0)
    }

    override fun setTAG() {
        // TAG is passed to the unit-change log event in setWeightUnit.
        TAG = "体重输入界面260"
    }

    companion object {
        /**
         * onActivityResult only acts on results carrying this request code.
         */
        private const val REQUEST_CODE_HEIGHT = 0
    }
}
