/*
 * Lets the user choose a birth year on a wheel that covers the last hundred years and mirrors the
 * chosen year in a text view. initData loads the stored year, falling back to twenty years before
 * the current one, and setupPicker shows it and wires the picker and title bar. Saving reads the
 * picker, stores it in preferences, notifies ReminderHelper, returns RESULT_OK and finishes.
 * rebuildLayout re-inflates the layout, keeps the selected year and moves the loaded ads across.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.utils.adaptive.AdaptiveContentLayout
import com.dralavia.periodcalendar.view.NumberPickerView

import java.util.Calendar

import unnamed.AdLayoutHelper
import unnamed.AdSlotRegistry as AdManagerProvider
import unnamed.BaseActivity2
import unnamed.YearOfBirthBinding
import unnamed.YearOfBirthDimensionsCallback
import unnamed.ErrorHelper
import unnamed.NumberPickerUtil
import unnamed.ReminderHelper
import unnamed.ViewRefreshCallback as SimpleRunnable
import unnamed.SettingTitleBar
import unnamed.UserPrefs
import unnamed.ViewFinder

class YearOfBirthSettingActivity : BaseActivity2() {

    lateinit var binding: YearOfBirthBinding
    /**
     * A stored value of 0 is treated as unset and replaced in initData.
     */
    var year: Int = 0

    companion object {
        @JvmStatic
        fun rebuildLayout(activity: YearOfBirthSettingActivity) {
            val oldBinding = activity.binding
            val oldPicker = oldBinding.picker
            val currentAdLayout = oldBinding.adLayout
            // The year is taken from the text view first, and the old picker's value is used only
            // when that text does not parse as an integer.
            val savedYear = oldBinding.yearText.text.toString().toIntOrNull() ?: oldPicker.value
            // The old listener writes through the activity's binding, which now points at the new
            // views. Detaching it stops the discarded picker from changing the new year text.
            oldPicker.setOnValueChangedListener(null)
            activity.findView()
            // Calling setupPicker again reapplies the title, range, selection and click listeners
            // to the freshly inflated views.
            activity.setupPicker(savedYear)
            // Move the already loaded ad views into the newly inflated layout
            while (currentAdLayout.childCount > 0) {
                // Index 0 is taken each time because removal shifts the remaining children; the
                // ads keep their order.
                val view = currentAdLayout.getChildAt(0)
                currentAdLayout.removeViewAt(0)
                activity.binding.adLayout.addView(view)
            }
            activity.binding.adLayout.visibility = currentAdLayout.visibility
            activity.ad_layout = activity.binding.adLayout
            AdManagerProvider.getAdLayoutManager().replaceAdLayout(currentAdLayout, activity.binding.adLayout)
            AdLayoutHelper.bindAdLayout(activity, activity.binding.adLayout)
            activity.finishAdaptiveRebindAfterLayout(activity.binding.root, SimpleRunnable(14))
        }
    }

    override fun setTAG() {
        TAG = "YearOfBirthSettingActivity"
    }

    override fun findView() {
        val view = layoutInflater.inflate(R.layout.activity_year_of_birth, null, false)
        // Id of the first required view that the inflated layout lacks
        val missingId = run {
            val adLayout = ViewFinder.findChildViewById(R.id.ad_layout, view) as LinearLayout?
                ?: return@run R.id.ad_layout
            ViewFinder.findChildViewById(R.id.adaptive_content, view) as AdaptiveContentLayout?
                ?: return@run R.id.adaptive_content
            val titleView = ViewFinder.findChildViewById(R.id.birth_year_ic_title, view) as View?
                ?: return@run R.id.birth_year_ic_title
            val titleBar = SettingTitleBar.bind(titleView)
            val picker = ViewFinder.findChildViewById(R.id.birth_year_picker_view, view) as NumberPickerView?
                ?: return@run R.id.birth_year_picker_view
            ViewFinder.findChildViewById(R.id.birth_year_wheel_view, view) as RelativeLayout?
                ?: return@run R.id.birth_year_wheel_view
            ViewFinder.findChildViewById(R.id.tv_title_h2, view) as TextView?
                ?: return@run R.id.tv_title_h2
            val yearText = ViewFinder.findChildViewById(R.id.tv_year, view) as TextView?
                ?: return@run R.id.tv_year
            val topSplit = ViewFinder.findChildViewById(R.id.v_top_split, view) as View?
                ?: return@run R.id.v_top_split
            val switchWheel = ViewFinder.findChildViewById(R.id.view_switch_wheel, view) as View?
                ?: return@run R.id.view_switch_wheel
            // The root must be a ConstraintLayout, or this cast throws.
            val root = view as ConstraintLayout
            binding = YearOfBirthBinding(root, adLayout, titleBar, picker, yearText, topSplit, switchWheel)
            setContentViewCustom(root, true)
            return
        }
        ErrorHelper.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun initData() {
        year = UserPrefs.getBirthYear(this@YearOfBirthSettingActivity)
        if (year == 0) {
            val calendar = Calendar.getInstance()
            // In calendar year Y, the default becomes Y minus 20.
            year = calendar.get(Calendar.YEAR) - 20
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findView()
        initData()
        setupPicker(year)
        watchAdaptiveDimensions(YearOfBirthDimensionsCallback(this, 9))
    }

    @SuppressLint("SetTextI18n")
    fun setupPicker(year: Int) {
        binding.titleBar.titleText.text = getString(R.string.year_of_birth_title)
        binding.yearText.text = year.toString()
        val currYear = Calendar.getInstance().get(Calendar.YEAR)
        val start = currYear - 100
        binding.picker.setWrapSelectorWheel(false)
        NumberPickerUtil.setRange(binding.picker, start, currYear, false)
        NumberPickerUtil.setSelectedValue(binding.picker, year)

        // Keeps the text in step with the wheel; rebuildLayout reads this text to carry the
        // selection over.
        binding.picker.setOnValueChangedListener { _, _, newVal ->
            binding.yearText.text = newVal.toString()
        }

        binding.titleBar.actionButton.setOnClickListener {
            saveYearOfBirth()
        }

        binding.titleBar.backButton.setOnClickListener {
            finish()
        }
    }

    fun saveYearOfBirth() {
        // The saved value comes from the picker, not the text view.
        val selectedYear = binding.picker.value
        UserPrefs.getPreferences(this@YearOfBirthSettingActivity)?.edit()?.putInt("birth_year", selectedYear)?.apply()
        ReminderHelper.notifyDataChanged()
        // RESULT_OK is set before finishing, so the launching screen can tell that a save
        // happened.
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Confirming takes the same save path as the title bar's action button.
     */
    override fun onConfirm() {
        saveYearOfBirth()
    }
}
