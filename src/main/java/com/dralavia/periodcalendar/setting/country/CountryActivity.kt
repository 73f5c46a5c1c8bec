/*
 * Lists the view model's countries in a three-column grid. Tapping one stores it as both the
 * current and the debug country, shows it in a toast and closes the screen. All setup happens in
 * initData.
 */
package com.dralavia.periodcalendar.setting.country

import android.graphics.Typeface
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import com.dralavia.periodcalendar.BaseDataBindingActivity
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.view.PCRootLayout
import countrylist.CountryAdapter
import countrylist.CountryViewModel
import databinding.FirstToolbarRecyclerBinding
import java.lang.ref.WeakReference
import region.CountryCodes
import app.remoteconfig.GlobalSettings
import app.backup2.ToastHelper
import ui.findFirstTextView
import ui.setDebouncedNavigationClickListener

class CountryActivity : BaseDataBindingActivity<CountryViewModel, FirstToolbarRecyclerBinding>() {

    /**
     * Read first in initData, after initViewModel has run, and null if getViewModel returns null.
     */
    private val countries: List<String>? by lazy { getViewModel()?.getCountries() }
    override fun getRootLayout(): PCRootLayout? {
        return getBinding()?.rootLayout
    }

    override fun initData() {
        initViewModel()
        getBinding()?.viewModel = getViewModel()
        val adapter = CountryAdapter()
        adapter.setItems(countries)
        // CountryCodes and GlobalSettings always receive the same value, and the toast shows the
        // tapped item's text even for the reset entry.
        adapter.setOnItemClickListener{ adapter, _, position ->
            if (adapter.items[position] == "清除设置") {
                CountryCodes.setCountry("")
                GlobalSettings.setDebugCountry(this@CountryActivity, "")
            } else {
                CountryCodes.setCountry(adapter.items[position])
                GlobalSettings.setDebugCountry(this@CountryActivity, adapter.items[position])
            }
            ToastHelper.showToastOnce(WeakReference(this@CountryActivity), adapter.items[position], "")
            finish()
        }
        getBinding()?.recyclerView?.let {
            it.layoutManager = GridLayoutManager(this, 3)
            it.adapter = adapter
            // Dividers drawn in both directions give lines between grid cells.
            it.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL))
            it.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        }
        getBinding()?.toolbar?.let {
            it.title = "选择国家码"
            it.setTitleTextColor(it.resources.getColor(R.color.pin_text_on))
            it.setNavigationIcon(R.drawable.vector_back)
            findFirstTextView(it)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            // The debounced navigation click closes the screen without saving a choice.
            setDebouncedNavigationClickListener(it) {
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.a_country
    }

    override fun initViews() {
    }

    override fun setTAG() {
        TAG = "CountryActivity"
    }

}
