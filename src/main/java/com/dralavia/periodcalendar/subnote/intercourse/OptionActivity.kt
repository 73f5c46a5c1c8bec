/*
 * Lets the user configure intercourse note options and, on leaving, refreshes the open note screen
 * so it reflects which options are hidden. initData fills the adapter from the lazily built
 * options and attaches it to the list. Both the back key and the toolbar arrow go through
 * applyChangesAndFinish, which updates the note screen before closing this one.
 */
package com.dralavia.periodcalendar.subnote.intercourse

import android.graphics.Typeface
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.subnote.NoteIntercourseActivity
import com.dralavia.periodcalendar.view.PCRootLayout
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.BasePresenter
import options.OptionAdapter as IntercourseOptionAdapter
import unnamed.IntercourseOptionBinding
import unnamed.LanguageUtil
import unnamed.NavigationClickListener
import unnamed.OptionPresenter
import unnamed.ViewUtils

class OptionActivity : BaseActivity() {

    private lateinit var optionAdapter: IntercourseOptionAdapter

    /**
     * Computed by getOptions on first access, which happens in initData.
     */
    private val options by lazy { getOptions() }

    @JvmName("loadOptions")
    private fun getOptions() = (presenter as OptionPresenter).getOptions()

    override fun getLayoutId(): Int {
        return R.layout.a_intercourse_option
    }

    override fun getRootLayout(): PCRootLayout? {
        return (binding as IntercourseOptionBinding?)?.rootLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a dimension change the toolbar is rebuilt without repeating status bar setup.
        watchAdaptiveDimensions {
            setupToolbar(false)
        }
    }

    override fun setTAG() {
        TAG = "OptionActivity"
    }

    override fun createPresenter(): BasePresenter {
        return OptionPresenter(application)
    }

    override fun getPresenterClass(): Class<out BasePresenter> {
        return OptionPresenter::class.java
    }

    override fun initData() {
        initStatusBar()
        val adapter = IntercourseOptionAdapter()
        adapter.setItems(options)
        optionAdapter = adapter
        setupRecyclerView()
    }

    /**
     * System back takes the same path as the toolbar arrow so the note screen is refreshed either
     * way.
     */
    override fun onBackPressedCompat() {
        applyChangesAndFinish()
    }

    fun applyChangesAndFinish() {
        // The note screen is reached through a reference held in AppConfig; when it is gone or
        // finishing nothing is updated, but this screen still closes.
        val openActivity =
                AppConfig.getInstance().intercourseActivityRef?.get() as NoteIntercourseActivity?
        if (openActivity != null && !openActivity.isFinishing) {
            val activity =
                    AppConfig.getInstance().intercourseActivityRef?.get() as NoteIntercourseActivity?
            if (activity != null) {
                val adapter = activity.adapter
                val context = adapter.activity
                // True if any option is hidden; position counts only while enabled, so a hidden
                // but disabled position alone leaves the flag false.
                adapter.optionState.hasHiddenOption =
                        !LanguageUtil.isProtectionShown(context) ||
                                !LanguageUtil.isOrgasmShown(context) ||
                                !LanguageUtil.isTimesShown(context) ||
                                !LanguageUtil.isLocationShown(context) ||
                                (!LanguageUtil.isPositionShown(context) &&
                                        LanguageUtil.isPositionEnabled(context)) ||
                                !LanguageUtil.isNoteShown(context)
                // Redraws the note screen's list so the changed flag shows.
                activity.adapter.notifyDataSetChanged()
            }
        }
        finish()
    }

    override fun initViews() {
        setupToolbar(false)
    }

    fun setupToolbar(withStatusBar: Boolean) {
        // Callers here pass false, since initData already set up the status bar.
        if (withStatusBar) {
            initStatusBar()
        }
        (binding as IntercourseOptionBinding?)?.toolbar?.let {
            it.title = getString(R.string.option_title)
            it.setTitleTextColor(it.resources.getColor(R.color.pin_text_on))
            it.setNavigationIcon(R.drawable.vector_back)
            ViewUtils.getToolbarTitle(it)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            it.setNavigationOnClickListener(
                    NavigationClickListener({ applyChangesAndFinish() }, it)
            )
        }
    }

    fun setupRecyclerView() {
        (binding as IntercourseOptionBinding?)?.recyclerView?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = optionAdapter
        }
    }
}
