/*
 * Shows a full-size preview of one theme, chosen by the launching intent, and offers a button to
 * apply it. onCreate binds the views, then reads the package_name and type_theme_path extras, then
 * builds the preview, so initView relies on both earlier steps having run. The preview image comes
 * from a bundled drawable for known built-in package names; any other package uses a bitmap from
 * the theme path, or a drawable from FeatureUtil when that path is empty. The back key and the
 * toolbar home button both leave through backToSettings.
 */
package com.dralavia.periodcalendar.setting

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.compose.foundation.lazy.layout.v1_2

import c3.ViewRadiusUtil

import com.dralavia.periodcalendar.BaseActivity
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.SettingActivity222

import eo.ApplyClickListener

import gn.ThemeBitmapLoader

import ni.CrashReporter

import zo.FeatureUtil

/**
 * 预览皮肤界面。
 *
 */
class ThemePreviewActivity : BaseActivity() {
    /**
     * Taken from the package_name extra in initData; it becomes null if the extra is absent, so
     * the initial empty string is always replaced.
     */
    @JvmField
    var packageName: String? = ""

    /**
     * Taken from the type_theme_path extra; it is only used when packageName matches none of the
     * built-in cases.
     */
    @JvmField
    var themePath: String? = ""

    /**
     * Main preview image; its laid-out width drives the corner radius for themes loaded from a
     * path.
     */
    lateinit var skinPic: ImageView
    /**
     * Overlay drawn over the preview; each branch decides whether it is shown.
     */
    lateinit var skinPicTop: ImageView

    lateinit var applyButton: Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewCustom(R.layout.setting_theme_preview)
        findView()
        initData()
        initView()
    }

    override fun findView() {
        skinPic = findViewById<View>(R.id.skin_pic) as ImageView
        skinPicTop = findViewById<View>(R.id.skin_pic_top) as ImageView
        applyButton = findViewById<View>(R.id.apply) as Button
    }

    override fun initData() {
        packageName = intent.getStringExtra("package_name")
        themePath = intent.getStringExtra("type_theme_path")
    }

    override fun initView() {
        title = getString(R.string.setting_theme)
        // Built-in full-screen themes get rounded corners scaled to the screen width below
        var useThemeImg = true
        try {
            // The package_name extra must be present, because !! throws on null; an empty value
            // selects the default preview branch.
            when (packageName!!) {
                "com.dralavia.periodcalendar.skin.new.main" -> {
                    skinPic.setImageResource(R.drawable.preview_new)
                    skinPicTop.visibility = View.GONE
                    useThemeImg = false
                }

                "com.dralavia.periodcalendar.skin.new.main1" -> {
                    skinPic.setImageResource(R.drawable.bg_main_white_pink)
                    skinPicTop.visibility = View.VISIBLE
                }

                "com.dralavia.periodcalendar.skin.new.main2" -> {
                    skinPic.setImageResource(R.drawable.bg_main_white_purple)
                    skinPicTop.visibility = View.VISIBLE
                }

                "com.dralavia.periodcalendar.skin.new.main3" -> {
                    skinPic.setImageResource(R.drawable.bg_main_white_yellow)
                    skinPicTop.visibility = View.VISIBLE
                }

                "com.dralavia.periodcalendar.skin.new.main4" -> {
                    skinPic.setImageResource(R.drawable.bg_main_theme_6)
                    skinPicTop.visibility = View.VISIBLE
                }

                "com.dralavia.periodcalendar.skin.new.dark" -> {
                    skinPic.setImageResource(R.drawable.bg_main_dark)
                    skinPicTop.visibility = View.VISIBLE
                }

                "com.dralavia.periodcalendar.skin.holo.green" -> {
                    skinPic.setImageResource(R.drawable.holo_green)
                    skinPicTop.visibility = View.GONE
                    useThemeImg = false
                }

                "com.dralavia.periodcalendar.skin.holo.blue" -> {
                    skinPic.setImageResource(R.drawable.holo_blue)
                    skinPicTop.visibility = View.GONE
                    useThemeImg = false
                }

                "" -> {
                    skinPic.setImageResource(R.drawable.preview)
                    skinPicTop.visibility = View.GONE
                    useThemeImg = false
                }

                else -> {
                    useThemeImg = false
                    if (themePath != null && themePath!!.isNotEmpty()) {
                        skinPic.setImageBitmap(ThemeBitmapLoader.load(this, themePath))
                        skinPicTop.visibility = View.VISIBLE
                        // Runs after layout, so the width is not zero; for example, a width of 644
                        // px gives 644 / 322 * 28 = 56 as the radius for both views.
                        skinPic.post {
                            val r = skinPic.width / 322f * 28f
                            ViewRadiusUtil.setRadius(skinPic, r)
                            ViewRadiusUtil.setRadius(skinPicTop, r)
                        }
                    } else {
                        // With no theme path, the overlay keeps whatever visibility the layout
                        // gave it.
                        skinPic.setImageDrawable(FeatureUtil.loadDrawable(this, packageName))
                    }
                }
            }
        } catch (e: OutOfMemoryError) {
            // An OutOfMemoryError while loading images is reported and not rethrown, and setup
            // continues with whatever image was set. The shared reporter is created once, with its
            // fields set before it is stored.
            if (CrashReporter.instance == null) {
                val reporter = CrashReporter()
                reporter.type = -2
                reporter.level = -1
                reporter.category = -1
                CrashReporter.instance = reporter
            }
            CrashReporter.instance.report(this, e)
        }
        // The overlay image is set in every case, even when a branch has hidden the view.
        skinPicTop.setImageResource(R.drawable.ic_theme_top)
        if (useThemeImg) {
            // Screens 480 px wide or narrower use 14, wider ones 25. The value goes through v1_2.B
            // and the result is applied to both views.
            val dp = if (resources.displayMetrics.widthPixels <= 480) 14f else 25f
            ViewRadiusUtil.setRadius(skinPic, v1_2.B(this, dp))
            ViewRadiusUtil.setRadius(skinPicTop, v1_2.B(this, dp))
        }
        applyButton.setOnClickListener(ApplyClickListener(this, 0))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                backToSettings()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 监听Back事件
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToSettings()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    fun backToSettings() {
        // Settings is reopened, with the flag passed on, only when this screen was opened from the
        // theme dialog. The activity finishes in both cases.
        if (getIntent().getBooleanExtra("from_theme_dialog", false)) {
            val intent = Intent(this, SettingActivity222::class.java)
            intent.putExtra("from_theme_dialog", true)
            startActivity(intent)
        }
        finish()
    }

    override fun setTAG() {
        TAG = "皮肤预览页面"
    }

    companion object {
        const val DEFAULT_TYPE: Int = 0
    }
}
