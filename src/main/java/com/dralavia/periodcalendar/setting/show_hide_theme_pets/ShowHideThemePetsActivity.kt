/*
 * Shows the theme list as a horizontal row and, only when PartnerSupportChecker.isPartnerSupported
 * passes, a three-column pet grid under a styled toolbar. Both lists are built lazily once and
 * cached. The adapters, their click listeners and the save in finish all use those same list
 * objects, so the state the items hold when the screen closes is what gets written. The pet grid
 * is skipped and its title and list views are hidden when partner support is off, but the pets are
 * still saved on exit.
 */
package com.dralavia.periodcalendar.setting.show_hide_theme_pets

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bindings.ShowHideBinding
import com.dralavia.periodcalendar.BaseBindingActivity
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.view.PCRootLayout
import common.PetDialogHelper
import itemclick.PetClickListener
import itemclick.ThemeClickListener
import models.PetData
import models.ThemeData
import navigation.NavigationClickListener
import petlist.PetListInitializer
import showhide.PetListAdapter
import showhide.ShowHideViewModel
import showhide.ThemeListAdapter
import support.PartnerSupportChecker
import themelist.ThemeListInitializer
import utils.CalendarUtils
import utils.ItemSpacingDecoration
import utils.PartnerBindHelper
import utils.SelectionAdapter

class ShowHideThemePetsActivity : BaseBindingActivity<ShowHideViewModel, ShowHideBinding>() {

    /**
     * With `by lazy`, the initializer runs on the first read and its result is cached. Each later
     * read, through getThemes or finish, returns the same list instance.
     */
    val themesLazy: List<ThemeData> by lazy(ThemeListInitializer(this, 12))
    val petsLazy: List<PetData> by lazy(PetListInitializer(this, 13))

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.a_show_hide_theme_pets
    }

    override fun setTAG() {
        TAG = "ShowHideThemePetsActivity"
    }

    override fun getRootLayout(): PCRootLayout? {
        return binding?.rootLayout
    }

    override fun initExtras() {
    }

    /**
     * The toolbar is set up first. Then the theme row is always filled, and the pet grid is filled
     * or hidden depending on the same partner check used for the status bar colour.
     */
    override fun initData() {
        if (binding != null) {
            viewModel
        }
        if (PartnerSupportChecker.isPartnerSupported(this)) {
            setStatusBarColor(Color.parseColor("#e16a76"))
        }
        binding?.toolbar?.let { toolbar: Toolbar ->
            toolbar.title = getString(R.string.themes)
            toolbar.setTitleTextColor(toolbar.resources.getColor(R.color.white))
            toolbar.setBackgroundDrawable(
                PartnerSupportChecker.getDrawable(
                    R.drawable.settting_title_background,
                    this
                )
            )
            toolbar.setNavigationIcon(R.drawable.vector_back_white)
            // findTitleView may return null. The title is made bold only when a view is found, and
            // otherwise keeps its default style.
            val tv: TextView? = PartnerBindHelper.findTitleView(toolbar)
            if (tv != null) {
                tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            PartnerBindHelper.setNavigationClick(toolbar, NavigationClickListener(this, 2))
        }
        // Items are set before the click listener is attached. The listener gets this adapter, so
        // it works on the same items the row shows.
        val themeListAdapter: SelectionAdapter = ThemeListAdapter(R.layout.i_show_hide_theme)
        themeListAdapter.setItems(getThemes())
        themeListAdapter.onItemClick = ThemeClickListener(1, this, themeListAdapter)
        binding?.themeList?.let { recyclerView: RecyclerView ->
            val linearLayoutManager: RecyclerView.LayoutManager? =
                LinearLayoutManager(
                    this,
                    0, false
                )
            recyclerView.setLayoutManager(linearLayoutManager)
            recyclerView.adapter = themeListAdapter
            // The spacing values are pixel sizes read from dimension resources, so they follow the
            // screen density rather than being fixed pixel counts.
            recyclerView.addItemDecoration(
                ItemSpacingDecoration(
                    recyclerView.resources.getDimensionPixelSize(R.dimen.dp_5),
                    0,
                    recyclerView.resources.getDimensionPixelSize(R.dimen.dp_5),
                    recyclerView.resources.getDimensionPixelSize(R.dimen.dp_32),
                    10
                )
            )
        }
        // This checks partner support again instead of storing the earlier result. If the check
        // could change between calls, the status bar colour and the pet section could disagree.
        if (PartnerSupportChecker.isPartnerSupported(this)) {
            val petListAdapter: SelectionAdapter = PetListAdapter(R.layout.i_show_hide_pet)
            petListAdapter.setItems(getPets())
            petListAdapter.onItemClick = PetClickListener(1, this, petListAdapter)
            binding?.petList?.let { recyclerView: RecyclerView ->
                recyclerView.setLayoutManager(GridLayoutManager(this, 3))
                recyclerView.adapter = petListAdapter
                recyclerView.addItemDecoration(
                    CalendarUtils(
                        3,
                        recyclerView.resources.getDimensionPixelSize(R.dimen.dp_9)
                    )
                )
            }
        } else {
            binding?.petTitle?.let { PartnerBindHelper.hide(it) }
            binding?.petList?.let { PartnerBindHelper.hide(it) }
        }
    }

    /**
     * Both lists are saved on every exit, including the toolbar back button. The caller always
     * gets RESULT_OK, whether or not anything changed.
     */
    override fun finish() {
        // getPets is called here even when the pet grid was hidden. In that case this is the first
        // read, so the pet list is built only to be saved.
        PartnerSupportChecker.saveThemes(this, getThemes())
        PetDialogHelper.savePets(this, getPets())
        setResult(RESULT_OK)
        super.finish()
    }

    /**
     * Returns the cached lazy list rather than building a new one. Changes made through the
     * adapter are therefore visible here and in finish.
     */
    fun getThemes(): List<ThemeData> {
        return themesLazy
    }

    fun getPets(): List<PetData> {
        return petsLazy
    }
}
