/*
 * Shows the pregnancy settings screen through a view binding: gestational age in weeks and days,
 * the due date, the current pregnancy-day text, and a baby hint from 20 weeks on. Row taps go
 * through ViewClickListener variants 1 to 5. A result for request 1001 refreshes the dates, while
 * request 1002 or a finish request ends the screen with RESULT_OK. When the adaptive dimensions
 * change, the layout is inflated again, filled by copying from the old binding, given the old ad
 * views and scrolled back. An intent extra can open the baby-born dialog straight away.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy

import android.os.Bundle
import com.dralavia.periodcalendar.R
import unnamed.ActivityNavigator
import unnamed.ActivityUtil
import unnamed.AdSlotRegistry
import unnamed.AnalyticsHolder
import unnamed.AppContext2
import unnamed.BabyBornDialog
import unnamed.BabyBornDialogCallback
import unnamed.BaseActivity2
import unnamed.DateHelper
import unnamed.PluralText
import unnamed.KotlinIntrinsics
import unnamed.LanguageUtil
import unnamed.PregnancyDataHelper
import unnamed.PregnancySettingBinding
import unnamed.ViewClickBinder
import unnamed.ViewClickListener

class PregnancySettingActivityV2 : BaseActivity2() {

    lateinit var binding: PregnancySettingBinding
    private var fromSource = 0
    /**
     * Set by a layout rebuild and cleared once that offset is applied. While set, it takes
     * precedence over the old view's current offset.
     */
    private var scrollY: Int? = null

    override fun setTAG() {
        TAG = "PregnancySettingActivityV2"
    }

    override fun initData() {
        fromSource = intent.getIntExtra("from", 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initViews and updateDateInfo, since both read the lateinit
        // field.
        binding = PregnancySettingBinding.inflate(layoutInflater)
        setContentViewCustom(binding.root, false)
        updateStatusBar()

        // initData must run before the auto-show block, because getSourceName and getEntrySource
        // read fromSource.
        initData()
        initViews()
        updateDateInfo()

        watchAdaptiveDimensions { recreateAdaptiveLayout() }

        AnalyticsHolder.instance.getTracker().logScreen("SetPregnancy     ")

        // Auto-show the baby born dialog when requested by the launching intent
        if (intent.getBooleanExtra("auto_show_baby_born", false)) {
            // One entrySource value is computed and passed to both the callback and the dialog, so
            // the two always agree.
            val entrySource = getEntrySource()
            val source = getSourceName()
            BabyBornDialog(
                BabyBornDialogCallback(20, this, source, entrySource),
                this,
                entrySource
            ).show()
        }
    }

    private fun initViews() {
        // Title Bar
        val titleBar = binding.titleBar
        titleBar.titleText.text = getString(R.string.pregnancy_title)
        titleBar.helpIcon.visibility = android.view.View.GONE
        titleBar.backIcon.setOnClickListener {
            onBackPressed()
        }

        // Date row
        ViewClickBinder.bind(ViewClickListener(this, 1), binding.dateRow)

        // Gestation row
        ViewClickBinder.bind(ViewClickListener(this, 2), binding.gestationRow)

        // Baby born row
        ViewClickBinder.bind(ViewClickListener(this, 3), binding.babyBornRow)

        // Learn more
        binding.learnMore.paint.isUnderlineText = true
        // The period is appended only when the app language resolves to English.
        if (PluralText.toLocale(LanguageUtil.getLanguageIndex(this)).language == "en") {
            binding.learnMore.text = getString(R.string.pregnancy_learn_more) + "."
        }
        ViewClickBinder.bind(ViewClickListener(this, 4), binding.learnMore)

        // Baby hint
        ViewClickBinder.bind(ViewClickListener(this, 5), binding.babyHint)
    }

    /**
     * Returns the source name for the current entry, based on [fromSource].
     */
    private fun getSourceName(): String {
        // from = 1 gives "homepage" and 2 gives "analysis". Any other value, including the default
        // 0, gives "settings".
        return when (fromSource) {
            1 -> "homepage"
            2 -> "analysis"
            else -> "settings"
        }
    }

    /**
     * Returns the entry_source event parameter.
     * Uses Intent's entry_source when present (minegoal → analysisgoal, analysisgoal → analysisgoal, settingsgoal → settingsgoal);
     * for auto_show_baby_born returns an entry-specific value (homecardbabyborn, analysisbabyborn, settingsbabyborn);
     * otherwise returns the source name.
     */
    private fun getEntrySource(): String {
        // A null extra and an unlisted value both reach the checks below.
        intent.getStringExtra("entry_source")?.let { intentEntry ->
            when (intentEntry) {
                "settingsgoal" -> return "settingsgoal"
                "analysisgoal", "minegoal" -> return "analysisgoal"
                else -> { /* fall through to existing logic */ }
            }
        }

        // For example, from = 2 with auto_show_baby_born gives "analysisbabyborn".
        if (intent.getBooleanExtra("auto_show_baby_born", false)) {
            val sourceName = getSourceName()
            return when (sourceName) {
                "settings" -> "settingsbabyborn"
                "homepage" -> "homecardbabyborn"
                "analysis" -> "analysisbabyborn"
                else -> sourceName
            }
        }
        return getSourceName()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is acted on. Cancelled results leave the screen unchanged.
        if (requestCode == 1001 && resultCode == android.app.Activity.RESULT_OK) {
            updateDateInfo()
        } else if (requestCode == 1002 && resultCode == android.app.Activity.RESULT_OK) {
            finishWithResult()
        }
    }

    override fun onFinishRequested() {
        finishWithResult()
    }

    /**
     * The result is set before finish, so the caller receives RESULT_OK. The pregnancy-change
     * notice and the main-screen refresh happen first.
     */
    private fun finishWithResult() {
        ActivityUtil.notifyPregnancyChanged(this)
        setResult(RESULT_OK)
        ActivityNavigator.refreshMain(this, false, true)
        finish()
    }

    private fun updateDateInfo() {
        // If the age, due date or pregnancy day is missing, the method returns early and leaves
        // the previous texts in place.
        val info = PregnancyDataHelper.getPregnancyAge(this)
        if (info == null) {
            return
        }

        val day = info.days
        val weeks = info.weeks
        val dueDate = PregnancyDataHelper.getDueDate(this)
        if (dueDate == null) {
            return
        }

        val theDayTimeStamp = System.currentTimeMillis()
        // Day of pregnancy for today
        val pregnancyInfo = PregnancyDataHelper.getPregnancyDay(theDayTimeStamp, this)
        val dayPregnancy = if (pregnancyInfo == null) {
            return
        } else {
            pregnancyInfo
        }

        // Date - format e.g. "8 weeks 3 days"
        binding.dateText.text = "$weeks ${PluralText.weekUnit(weeks, this)} $day ${PluralText.dayUnit(day, this)}"
        // Display mode 0 uses the formatted pregnancy day. Any other mode uses the weeks-and-days
        // format string.
        val gestationText = if (AppContext2.getGestationDisplayMode(this) == 0) {
            PregnancyDataHelper.formatPregnancyDay(dayPregnancy, this)
        } else {
            getGestationText(weeks, day)
        }
        binding.gestationText.text = gestationText

        // Locale date from dueDate
        binding.localeText.text = DateHelper.formatDate(this, dueDate, locale)

        // Show/hide baby hint based on gestation (>= 20 weeks)
        binding.babyHint.visibility = if (weeks >= 20) android.view.View.VISIBLE else android.view.View.GONE

    }

    private fun getGestationText(weeks: Int, day: Int): String {
        val format = getString(R.string.gestation_weeks_days)
        // The format string is filled with the weeks first and then the days, each padded with a
        // space on both sides.
        val weeksDaysText = String.format(format, " $weeks ", " $day ")
        return "${getString(R.string.gestation_label)}:$weeksDaysText"
    }

    private fun recreateAdaptiveLayout() {
        val oldBinding = binding
        val oldAd = oldBinding.adContainer
        // This captures the old view's offset. A rebuild that comes before the previous offset
        // is applied reuses the stored value.
        val restoredScrollY = scrollY ?: oldBinding.scrollView.scrollY
        scrollY = restoredScrollY
        binding = PregnancySettingBinding.inflate(layoutInflater)

        setContentViewCustom(binding.root, false)
        updateStatusBar()
        initViews()
        // The texts are copied instead of recomputed, so no pregnancy lookup runs during a
        // rebuild.
        binding.dateText.text = oldBinding.dateText.text
        binding.localeText.text = oldBinding.localeText.text
        binding.gestationText.text = oldBinding.gestationText.text
        binding.babyHint.visibility = oldBinding.babyHint.visibility


        // Each child is removed from the old container before being added to the new one, because
        // an Android view cannot have two parents. Index 0 is always taken because the remaining
        // children shift down.
        while (oldAd.childCount > 0) {
            val child = oldAd.getChildAt(0)
            oldAd.removeViewAt(0)
            binding.adContainer.addView(child)
        }
        binding.adContainer.visibility = oldAd.visibility

        // ad_layout now points at the new container, so later ad handling targets the view that is
        // on screen.
        ad_layout = binding.adContainer
        AdSlotRegistry.current().moveAdViews(oldAd, binding.adContainer)
        KotlinIntrinsics.attachAdLayout(this, binding.adContainer)

        val newBinding = binding
        // newBinding is captured in a local so that the posted scroll uses this rebuild's views.
        // Posting defers the scroll until after the pending layout pass.
        finishAdaptiveRebindAfterLayout(newBinding.root) {
            newBinding.scrollView.post {
                newBinding.scrollView.scrollTo(0, restoredScrollY)
                scrollY = null
            }
        }
    }

    companion object {
        /** Opens the screen; from: 0 settings, 1 home page, 2 analysis. */
        @JvmStatic
        fun start(activity: android.app.Activity, from: Int, requestCode: Int, autoShowBabyBorn: Boolean) {
            val intent = android.content.Intent(activity, PregnancySettingActivityV2::class.java)
            intent.putExtra("from", from)
            intent.putExtra("auto_show_baby_born", autoShowBabyBorn)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
