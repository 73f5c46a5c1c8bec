/*
 * Shows three prediction values (cycle length, period length and luteal phase), each as a number
 * followed by its day unit, and turns taps on their rows into PredictionClickListener actions.
 * onCreate must run findView first, because initData and initView both write into the binding it
 * builds. rebuildLayout inflates a fresh layout in place of the current one and carries the shown
 * texts, the scroll offset and the loaded ad views across. When request 100 returns RESULT_OK,
 * onActivityResult recomputes the values.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.utils.adaptive.AdaptiveContentLayout

import unnamed.ActivityPredictionSettingBinding
import unnamed.AdLayoutHelper
import unnamed.AdSlotRegistry as AdManagerProvider
import unnamed.AppContext2
import unnamed.BaseActivity2
import unnamed.SyncPrefs
import unnamed.CycleCalculator
import unnamed.PluralText
import unnamed.DialogUtil
import unnamed.PredictionRebuildCallback
import unnamed.ErrorHelper
import unnamed.LayoutRebindRunnable
import unnamed.PredictionClickListener
import unnamed.SettingTitleBar
import unnamed.ViewFinder

class PredictionSettingActivity : BaseActivity2() {

    /**
     * Replaced on every findView call, so rebuildLayout must read the old binding before it calls
     * findView.
     */
    lateinit var binding: ActivityPredictionSettingBinding
    /**
     * Filled by a rebuildLayout call and cleared once that offset is applied. A rebuild that comes
     * before then reuses it instead of reading the new scroll view.
     */
    var savedScrollY: Int? = null
    var pageSource: String? = null

    companion object {
        @JvmStatic
        fun rebuildLayout(activity: PredictionSettingActivity) {
            val oldBinding = activity.binding
            val currentAdLayout = oldBinding.adLayout
            // With savedScrollY null and the old scroll view at 240, the offset 240 is stored and
            // later handed to LayoutRebindRunnable.
            val scrollY = activity.savedScrollY ?: oldBinding.predictionScroll.scrollY
            activity.savedScrollY = scrollY
            activity.findView()
            activity.initView()
            activity.binding.cycleLengthValue.text = oldBinding.cycleLengthValue.text
            activity.binding.periodLengthValue.text = oldBinding.periodLengthValue.text
            activity.binding.lutealPhaseValue.text = oldBinding.lutealPhaseValue.text
            // Move the already loaded ad views into the newly inflated layout
            while (currentAdLayout.childCount > 0) {
                // Index 0 is always read because each removal shifts the rest down; the loop ends
                // when the old container is empty and keeps the ads in their original order.
                val view = currentAdLayout.getChildAt(0)
                currentAdLayout.removeViewAt(0)
                activity.binding.adLayout.addView(view)
            }
            activity.binding.adLayout.visibility = currentAdLayout.visibility
            // ad_layout, the ad manager and AdLayoutHelper are all pointed at the new container,
            // so none of them keeps the detached one.
            activity.ad_layout = activity.binding.adLayout
            AdManagerProvider.getAdLayoutManager().replaceAdLayout(currentAdLayout, activity.binding.adLayout)
            AdLayoutHelper.bindAdLayout(activity, activity.binding.adLayout)
            // The rebind runnable gets the new binding and the kept scroll offset, and runs only
            // after the new root has been laid out.
            val rebind = LayoutRebindRunnable(activity.binding, scrollY, activity, 8)
            val scroll = activity.binding.predictionScroll
            activity.finishAdaptiveRebindAfterLayout(activity.binding.root) {
                rebind()
                scroll.post { activity.savedScrollY = null }
            }
        }
    }

    override fun setTAG() {
        TAG = "PredictionSettingActivity"
    }

    override fun findView() {
        // The RTL layout variant is picked whenever AppContext2.isRtl reports true for this
        // activity.
        val layoutId = if (AppContext2.isRtl(this)) R.layout.activity_prediction_setting_rtl else R.layout.activity_prediction_setting
        val view = layoutInflater.inflate(layoutId, null, false)
        // Id of the first required view that the inflated layout lacks
        val missingId = run {
            val adLayout = ViewFinder.findChildViewById(R.id.ad_layout, view) as LinearLayout?
                ?: return@run R.id.ad_layout
            ViewFinder.findChildViewById(R.id.adaptive_content, view) as AdaptiveContentLayout?
                ?: return@run R.id.adaptive_content
            val cycleLengthLayout = ViewFinder.findChildViewById(R.id.cl_cycle_length, view) as ConstraintLayout?
                ?: return@run R.id.cl_cycle_length
            val lutealPhaseLayout = ViewFinder.findChildViewById(R.id.cl_luteal_phase, view) as ConstraintLayout?
                ?: return@run R.id.cl_luteal_phase
            val periodLengthLayout = ViewFinder.findChildViewById(R.id.cl_period_length, view) as ConstraintLayout?
                ?: return@run R.id.cl_period_length
            val titleView = ViewFinder.findChildViewById(R.id.ic_prediction_setting_title, view) as View?
                ?: return@run R.id.ic_prediction_setting_title
            val titleBar = SettingTitleBar.bind(titleView)
            ViewFinder.findChildViewById(R.id.iv_cycle_length_arrow, view) as ImageView?
                ?: return@run R.id.iv_cycle_length_arrow
            ViewFinder.findChildViewById(R.id.iv_luteal_phase_arrow, view) as ImageView?
                ?: return@run R.id.iv_luteal_phase_arrow
            ViewFinder.findChildViewById(R.id.iv_period_length_arrow, view) as ImageView?
                ?: return@run R.id.iv_period_length_arrow
            val predictionScroll = ViewFinder.findChildViewById(R.id.prediction_scroll, view) as ScrollView?
                ?: return@run R.id.prediction_scroll
            ViewFinder.findChildViewById(R.id.tv_card2_description, view) as TextView?
                ?: return@run R.id.tv_card2_description
            val cycleLengthValue = ViewFinder.findChildViewById(R.id.tv_cycle_length_value, view) as TextView?
                ?: return@run R.id.tv_cycle_length_value
            ViewFinder.findChildViewById(R.id.tv_luteal_phase, view) as TextView?
                ?: return@run R.id.tv_luteal_phase
            val lutealPhaseValue = ViewFinder.findChildViewById(R.id.tv_luteal_phase_value, view) as TextView?
                ?: return@run R.id.tv_luteal_phase_value
            ViewFinder.findChildViewById(R.id.tv_period_length, view) as TextView?
                ?: return@run R.id.tv_period_length
            val periodLengthValue = ViewFinder.findChildViewById(R.id.tv_period_length_value, view) as TextView?
                ?: return@run R.id.tv_period_length_value
            ViewFinder.findChildViewById(R.id.tv_smart_prediction, view) as TextView?
                ?: return@run R.id.tv_smart_prediction
            val smartPredictionDesc = ViewFinder.findChildViewById(R.id.tv_smart_prediction_desc, view) as TextView?
                ?: return@run R.id.tv_smart_prediction_desc
            val cardBackground = ViewFinder.findChildViewById(R.id.v_card1_background, view) as View?
                ?: return@run R.id.v_card1_background
            val divider = ViewFinder.findChildViewById(R.id.v_divider, view) as View?
                ?: return@run R.id.v_divider
            val spaceBelowLutealPhase = ViewFinder.findChildViewById(R.id.v_space_below_luteal_phase, view) as View?
                ?: return@run R.id.v_space_below_luteal_phase
            // The root must be a RelativeLayout, or this cast throws.
            val root = view as RelativeLayout
            binding = ActivityPredictionSettingBinding(
                root,
                adLayout, cycleLengthLayout, lutealPhaseLayout, periodLengthLayout, titleBar,
                predictionScroll, cycleLengthValue, lutealPhaseValue, periodLengthValue, smartPredictionDesc,
                cardBackground, divider, spaceBelowLutealPhase
            )
            setContentViewCustom(root, true)
            return
        }
        ErrorHelper.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun initData() {
        val calculator = AppContext2.cycleCalculator
        // The shown cycle length is one more than getMedianCycle returns for the loaded periods; a
        // result of 27 is shown as 28 with its day unit.
        val cycleNumber = calculator.getMedianCycle(this@PredictionSettingActivity, SyncPrefs.loadPeriods(this@PredictionSettingActivity)) + 1
        binding.cycleLengthValue.text = "$cycleNumber ${PluralText.getDayUnit(cycleNumber, this@PredictionSettingActivity)}"
        val periodNumber = when (AppContext2.getMode(this@PredictionSettingActivity)) {
            // When the mode is 4, the value comes from getCycleLength with 28 passed in. In every
            // other mode it is computed from a new PeriodCompat with the flags true and false.
            4 -> AppContext2.getCycleLength(28, this@PredictionSettingActivity)
            else -> {
                val nextPeriod = PeriodCompat()
                CycleCalculator.calculateCycleLength(this@PredictionSettingActivity, nextPeriod, true, false)
            }
        }
        binding.periodLengthValue.text = "$periodNumber ${PluralText.getDayUnit(periodNumber, this@PredictionSettingActivity)}"
        // The luteal length is read from the shared cycle calculator using AppContext2.periodData.
        val icLutealView = calculator.getLutealLength(this@PredictionSettingActivity, AppContext2.periodData)
        binding.lutealPhaseValue.text = "$icLutealView ${PluralText.getDayUnit(icLutealView, this@PredictionSettingActivity)}"
    }

    /**
     * Wires the title bar and the three rows to PredictionClickListener with codes 0 to 3.
     * rebuildLayout calls it again because a fresh layout has no listeners.
     */
    override fun initView() {
        binding.titleBar.apply {
            titleText.text = getString(R.string.prediction_settings_title)
            actionButton.visibility = View.GONE
            backButton.setOnClickListener(PredictionClickListener(this@PredictionSettingActivity, 0))
        }

        // The description string is formatted with the title string as its argument.
        binding.smartPredictionDesc.text =
            getString(R.string.prediction_settings_desc, getString(R.string.prediction_settings_title))

        binding.cycleLengthLayout.setOnClickListener(PredictionClickListener(this, 1))

        binding.lutealPhaseLayout.setOnClickListener(PredictionClickListener(this, 2))

        binding.periodLengthLayout.setOnClickListener(PredictionClickListener(this, 3))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result leaves the shown values unchanged.
        if (resultCode == RESULT_OK && requestCode == 100) {
            initData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getStringExtra("intent_source_page")
        pageSource = source
        // The show event is logged only when the launching intent carries a source page.
        if (source != null) {
            DialogUtil.logEvent(
                this@PredictionSettingActivity,
                "prediction",
                "show",
                source
            )
        }

        findView()
        initData()
        initView()
        // The adaptive dimension watcher is registered last, after the layout and its data are in
        // place.
        watchAdaptiveDimensions(PredictionRebuildCallback(this, 20))
    }
}
