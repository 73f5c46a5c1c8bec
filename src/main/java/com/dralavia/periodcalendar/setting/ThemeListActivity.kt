/*
 * Lists the available themes in a grid, lets the user pick one and returns to the main screen when
 * leaving. onCreate wires the grid, adapter and click listener in a fixed order, and may apply a
 * theme passed in the launch intent at once. onResume clears and refills the shared themes list on
 * every resume, so skipped entries and newly added custom themes show up after returning from
 * other screens. The options menu can add an entry that opens the theme-pet visibility screen, and
 * both back paths go through backToMain.
 */
package com.dralavia.periodcalendar.setting

import adapter.ThemeAdapter
import analytics.AnalyticsUtil
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.widget.GridView
import com.dralavia.periodcalendar.BaseActivity
import com.dralavia.periodcalendar.MainActivity
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.setting.show_hide_theme_pets.ShowHideThemePetsActivity
import compat.ThemeCompatUtil
import crash.CrashReporter
import image.ImageUtil
import listener.ThemeItemClickListener
import model.ThemeItem
import pkg.PackageUtil
import switcher.ThemeSwitcher
import theme.FeatureUtil
import util.HoloUtil
import util.PetUtil
import util.PrefsUtil

class ThemeListActivity : BaseActivity() {
    lateinit var skinGrid: GridView
    lateinit var adapter: ThemeAdapter
    /**
     * Grid position of the current theme. It stays -1 until onResume finds a matching entry, and
     * once set it stops further searches and scrolls.
     */
    var selectedIndex = -1
    /**
     * The same list object is handed to the adapter in initData and refilled in place by onResume,
     * which then notifies the adapter.
     */
    lateinit var themes: ArrayList<ThemeItem>

    override fun setTAG() {
        TAG = "主题列表页面"
    }

    override fun findView() {
        skinGrid = findViewById(R.id.skin_grid)
    }

    /**
     * Must run after findView, because it sets the adapter on skinGrid, which is lateinit and only
     * assigned there.
     */
    override fun initData() {
        themes = arrayListOf()
        adapter = ThemeAdapter(this, themes)
        skinGrid.adapter = adapter
    }

    override fun initView() {
        setTitle(getString(2131888479))
        skinGrid.onItemClickListener = ThemeItemClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewCustom(R.layout.setting_theme)

        // Analytics are initialised before the entry event for this screen is logged.
        AnalyticsUtil.init()
        //主题宠物埋点
        AnalyticsUtil.logEvent(this, "setting_主题宠物解锁", "入口_主题页展示", "")
        // Order matters: findView assigns skinGrid, initData attaches the adapter to it and
        // initView adds the click listener.
        findView()
        initData()
        initView()

        val prefs = PrefsUtil.getPreferences(this)
        // Clears the show_new_main flag synchronously with commit; when no preferences object
        // comes back, the null-safe chain does nothing.
        prefs?.edit()?.putBoolean("show_new_main", false)?.commit()

        //有目标主题时 直接设置对应的主题
        val targetTheme: String? = intent.getStringExtra("target_theme")
        // A non-empty target_theme extra triggers an immediate switch; a null or empty extra
        // leaves the theme alone.
        if (!targetTheme.isNullOrEmpty()) {
            // Only the dark theme id is passed through as is. Any other non-empty target applies
            // the empty id, which is the id used by the first grid entry in onResume.
            ThemeSwitcher(this, 1).applyTheme(this, if (targetTheme == "com.dralavia.periodcalendar.skin.new.dark") targetTheme else "")
        }
    }

    /**
     * 页面右上角的【显示/隐藏主题宠物】菜单
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        try {
            // The menu entry is added only when PetUtil reports theme pets; its item id 1 is the
            // case handled in onOptionsItemSelected.
            if (PetUtil.hasThemePets(this)) {
                val showHideMenu = menu?.add(Menu.NONE, 1, Menu.NONE, 2131888241)
                showHideMenu?.setIcon(R.drawable.vector_show_hide)
                showHideMenu?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        } catch (e: Exception) {
            // An exception while building the menu is reported rather than thrown, creating the
            // shared CrashReporter on first use. The base menu result is still returned.
            if (CrashReporter.instance == null) {
                val reporter = CrashReporter()
                reporter.status = -2
                reporter.errorCode = -1
                reporter.errorType = -1
                CrashReporter.instance = reporter
            }
            CrashReporter.instance!!.report(this, e)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when {
            // The back key is consumed here so that leaving always goes through backToMain instead
            // of the default finish.
            keyCode == KeyEvent.KEYCODE_BACK -> {
                backToMain()
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar home button takes the same path as the back key.
            android.R.id.home -> {
                backToMain()
                true
            }

            //显示/隐藏主题宠物的自定义点击事件
            1 -> {
                val intent = Intent(this, ShowHideThemePetsActivity::class.java)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        val whiteList = FeatureUtil.getHiddenThemes(this)
        // Entries are rebuilt from scratch each time, so the order below is the grid order: the
        // empty-id default, the new built-in themes, saved custom themes, then the holo themes.
        themes.clear()
        val select = FeatureUtil.getCurrentTheme(this)
        // An id found in the getHiddenThemes list is skipped. The selected flag marks the one
        // entry whose id equals the stored current theme.
        if (!whiteList.contains("")) {
            val theme = ThemeItem()
            theme.themeId = ""
            theme.selected = select == ""
            theme.previewRes = R.drawable.preview
            themes.add(theme)
        }
        var theme: ThemeItem

        if (!whiteList.contains("com.dralavia.periodcalendar.skin.new.main")) {
            theme = ThemeItem()
            theme.themeId = "com.dralavia.periodcalendar.skin.new.main"
            theme.selected = select == "com.dralavia.periodcalendar.skin.new.main"
            theme.previewRes = R.drawable.preview_new
            themes.add(theme)
        }

        //new main4
        if (!whiteList.contains("com.dralavia.periodcalendar.skin.new.main4")) {
            theme = ThemeItem()

            theme.themeId = "com.dralavia.periodcalendar.skin.new.main4"
            theme.selected = select == "com.dralavia.periodcalendar.skin.new.main4"
            theme.previewRes = R.drawable.bg_main_theme_6
            theme.custom = true
            themes.add(theme)
        }

        //new main3
        if (!whiteList.contains("com.dralavia.periodcalendar.skin.new.main3")) {
            theme = ThemeItem()
            theme.themeId = "com.dralavia.periodcalendar.skin.new.main3"
            theme.selected = select == "com.dralavia.periodcalendar.skin.new.main3"
            theme.previewRes = R.drawable.bg_main_white_yellow
            theme.custom = true
            themes.add(theme)
        }

        //new main1
        if (!whiteList.contains("com.dralavia.periodcalendar.skin.new.main1")) {
            theme = ThemeItem()
            theme.themeId = "com.dralavia.periodcalendar.skin.new.main1"
            theme.selected = select == "com.dralavia.periodcalendar.skin.new.main1"
            theme.previewRes = R.drawable.bg_main_white_pink
            theme.custom = true
            themes.add(theme)
        }

        //new main2
        if (!whiteList.contains("com.dralavia.periodcalendar.skin.new.main2")) {
            theme = ThemeItem()
            theme.themeId = "com.dralavia.periodcalendar.skin.new.main2"
            theme.selected = select == "com.dralavia.periodcalendar.skin.new.main2"
            theme.previewRes = R.drawable.bg_main_white_purple
            theme.custom = true
            themes.add(theme)
        }

        //new dark
        if (!whiteList.contains("com.dralavia.periodcalendar.skin.new.dark")) {
            theme = ThemeItem()
            theme.themeId = "com.dralavia.periodcalendar.skin.new.dark"
            theme.selected = select == "com.dralavia.periodcalendar.skin.new.dark"
            theme.previewRes = R.drawable.bg_main_dark
            theme.custom = true
            themes.add(theme)
        }

        //custom
        val ids = ImageUtil.getCustomThemeIds(this)
        // Custom ids come from ImageUtil and are filtered by the same list. Each preview is a file
        // path rather than a resource; for example, id abc gives the custom theme directory
        // followed by /abc.jpg.
        for (id in ids) {
            if (whiteList.contains(id)) {
                continue
            }
            theme = ThemeItem()
            theme.themeId = id
            theme.selected = select == id
            theme.previewPath = ImageUtil.getCustomThemeDir(this).absolutePath + "/" + id + ".jpg"
            theme.custom = true
            themes.add(theme)
        }

        //holo
        if (ThemeCompatUtil.showHoloThemes(this)) {
            // Holo entries appear only when ThemeCompatUtil allows them and the matching theme is
            // reported available. Green is also offered when its package is installed.
            if (HoloUtil.isHoloBlueAvailable(this)) {
                if (!whiteList.contains("com.dralavia.periodcalendar.skin.holo.blue")) {
                    theme = ThemeItem()
                    theme.themeId = "com.dralavia.periodcalendar.skin.holo.blue"
                    theme.selected = select == "com.dralavia.periodcalendar.skin.holo.blue"
                    theme.previewRes = R.drawable.holo_blue
                    theme.title = getString(2131886858)
                    themes.add(theme)
                }
            }

            if (HoloUtil.isHoloGreenAvailable(this) || PackageUtil.isInstalled(this, "com.dralavia.periodcalendar.skin.holo.green")) {
                if (!whiteList.contains("com.dralavia.periodcalendar.skin.holo.green")) {
                    theme = ThemeItem()
                    theme.themeId = "com.dralavia.periodcalendar.skin.holo.green"
                    theme.selected = select == "com.dralavia.periodcalendar.skin.holo.green"
                    theme.previewRes = R.drawable.holo_green
                    theme.title = getString(2131888013)
                    themes.add(theme)
                }
            }
        }

        // The adapter is told about the refilled list before the selection search, so the scroll
        // targets the new positions.
        adapter.notifyDataSetChanged()
        // Searches by id() for the stored theme. With a match, the index is kept and later resumes
        // skip this block; without one, the search repeats on the next resume.
        if (selectedIndex == -1) {
            val now = FeatureUtil.getCurrentTheme(this)
            for (i in themes.indices) {
                if (now == themes[i].id()) {
                    selectedIndex = i
                    break
                }
            }
            skinGrid.smoothScrollToPosition(selectedIndex)
        }
    }

    fun backToMain() {
        // MainActivity is started again only when this screen was launched with from_theme_change.
        // It is flagged as a restart and passed the from_theme_dialog value received here, or
        // false if absent.
        if (intent.getBooleanExtra("from_theme_change", false)) {
            val mainIntent = Intent(this@ThemeListActivity, MainActivity::class.java)
            mainIntent.putExtra("is_restart", true)

            mainIntent.putExtra("from_theme_change", true)
            mainIntent.putExtra("from_theme_dialog", intent.getBooleanExtra("from_theme_dialog", false))
            startActivity(mainIntent)
        }
        // The screen is finished in every case, whether or not MainActivity was started.
        finish()
    }
}
