/*
 * Shows a privacy settings list and builds the language query used for privacy policy addresses.
 * initData styles the screen, fills the adapter from the presenter's context and attaches it to
 * the list. onCreate repeats styling and list setup whenever watchAdaptiveDimensions reports a
 * change. applyStyle picks one of two headers depending on whether the new skin is active, and
 * both close the screen from their back control.
 */
package com.dralavia.periodcalendar.setting.privacy

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.base.BaseApp
import com.dralavia.periodcalendar.view.PCRootLayout
import java.util.Locale
import kotlin.Pair
import unnamed.AppUtils
import unnamed.BaseActivity
import unnamed.BasePresenter
import unnamed.FirebaseConfig
import unnamed.NavigationClickListener
import unnamed.PrivacyAdapter
import unnamed.PrivacyBinding
import unnamed.PrivacyPresenter
import unnamed.ScreenUtils
import unnamed.SkinUtils
import unnamed.SpaceItemDecoration
import unnamed.ViewUtils

class PrivacyActivity : BaseActivity() {

    /**
     * Assigned in initData; because it is lateinit, reading it earlier, as setupRecyclerView does,
     * throws.
     */
    private lateinit var privacyAdapter: PrivacyAdapter

    override fun getLayoutId(): Int {
        return R.layout.a_privacy
    }

    override fun getRootLayout(): PCRootLayout? {
        // Null when no binding exists yet; a binding of another type would make the cast throw.
        return (binding as PrivacyBinding?)?.rootLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-runs styling and list setup on each reported dimension change; the callback argument
        // is unused.
        watchAdaptiveDimensions { configurationChangeSource ->
            applyStyle()
            setupRecyclerView()
        }
    }

    override fun setTAG() {
        TAG = "PrivacyActivity"
    }

    override fun createPresenter(): BasePresenter {
        return PrivacyPresenter(application)
    }

    override fun getPresenterClass(): Class<out BasePresenter> {
        return PrivacyPresenter::class.java
    }

    override fun initViews() {}

    override fun initData() {
        applyStyle()
        // The adapter is told whether the new skin is active so its rows match the styling chosen
        // in applyStyle.
        privacyAdapter = PrivacyAdapter(SkinUtils.isNewSkin(this))
        val privacyPresenter = presenter as PrivacyPresenter?
        val items =
                if (privacyPresenter != null) {
                    val context = privacyPresenter.context
                    ArrayList<Pair<String, String>>().apply {
                        add(Pair(context.getString(R.string.privacy_policy_row), ""))
                        // The second row appears only when the context needs extra privacy
                        // information or debug mode is on, so the list holds one or two rows, the
                        // first always with an empty second value.
                        if (AppUtils.needsExtraPrivacyInfo(context) || BaseApp.debugMode) {
                            add(Pair(context.getString(R.string.privacy_choices_title), context.getString(R.string.privacy_choices_detail)))
                        }
                    }
                } else {
                    null
                }
        privacyAdapter.setData(items)
        privacyAdapter.onItemClick = {}
        setupRecyclerView()
    }

    fun applyStyle() {
        val activityBinding = binding as PrivacyBinding? ?: return
        val toolbar = activityBinding.toolbar
        val statusBarView = activityBinding.statusBar
        if (SkinUtils.isNewSkin(this)) {
            updateStatusBar()
            // Pads the status bar view by the system status bar height so the header sits below
            // it.
            statusBarView.setPadding(0, ScreenUtils.getStatusBarHeight(resources), 0, 0)
            activityBinding.rootLayout.setBackgroundResource(
                    when (SkinUtils.getSkinName(this)) {
                        "com.dralavia.periodcalendar.skin.new.dark" -> R.drawable.bg_main_dark
                        "com.dralavia.periodcalendar.skin.new.main1" ->
                                R.drawable.bg_main_white_pink
                        else -> R.drawable.bg_main_theme_6
                    }
            )
            statusBarView.setBackgroundColor(getColor(R.color.screen_background2))
            // The new skin uses its own header with a back button and title text instead of the
            // toolbar.
            ViewUtils.hide(toolbar)
            ViewUtils.setClickListener({ finish() }, activityBinding.backButton)
            activityBinding.titleText.text = getString(R.string.privacy_title)
        } else {
            // The classic skin keeps the toolbar as header and hides the new-skin header layout.
            initStatusBar()
            toolbar.title = getString(R.string.privacy_title)
            toolbar.setTitleTextColor(toolbar.resources.getColor(R.color.card_background_73))
            toolbar.setNavigationIcon(R.drawable.vector_back)
            ViewUtils.getToolbarTitle(toolbar)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            toolbar.setNavigationOnClickListener(NavigationClickListener({ finish() }, toolbar))
            ViewUtils.hide(activityBinding.headerLayout)
        }
    }

    fun setupRecyclerView() {
        val activityBinding = binding as PrivacyBinding? ?: return
        val recyclerView = activityBinding.recyclerView ?: return
        recyclerView.layoutManager = LinearLayoutManager(this)
        for (i in recyclerView.itemDecorationCount - 1 downTo 0) {
            if (recyclerView.getItemDecorationAt(i) is SpaceItemDecoration) {
                recyclerView.removeItemDecorationAt(i)
            }
        }
        // Horizontal, vertical and trailing spacing come from the dp_10, dp_9 and dp_10 dimensions
        // in pixels.
        recyclerView.addItemDecoration(
                SpaceItemDecoration(
                        recyclerView.resources.getDimensionPixelSize(R.dimen.dp_10),
                        recyclerView.resources.getDimensionPixelSize(R.dimen.dp_9),
                        recyclerView.resources.getDimensionPixelSize(R.dimen.dp_10),
                )
        )
        recyclerView.adapter = privacyAdapter
    }

    companion object {
        @JvmStatic
        fun getLangQuery(context: Context): String {
            val locale = context.resources.configuration.locale
            val privacyPolicyCountryCode =
                    FirebaseConfig.getString(
                            null,
                            "pc_privacy_country_code",
                            ""
                    )
            if (locale == null) {
                return ""
            }
            var language = locale.language.lowercase(Locale.ENGLISH)
            // Chinese splits by region: tw and hk map to zh_TW, every other country, even an empty
            // one, to zh_CN; these keep their upper-case suffix.
            if (language == "zh") {
                language =
                        when (locale.country.lowercase(Locale.ENGLISH)) {
                            "tw", "hk" -> {
                                "zh_TW"
                            }
                            else -> {
                                "zh_CN"
                            }
                        }
            }
            return if (TextUtils.isEmpty(privacyPolicyCountryCode)) {
                "?lang=$language"
            } else {
                "?lang=${privacyPolicyCountryCode.lowercase(Locale.ENGLISH)}_$language"
            }
        }
    }
}
