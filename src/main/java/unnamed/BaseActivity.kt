// Base of the new full-screen pages (the paywall): content set without system-window fitting, a transparent status bar and back handled by onBackPressedCompat.
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity(private val statusBarColor: Int = 0) : AppCompatActivity() {

    @JvmField
    var TAG = ""

    /** The locale the page is shown in. */
    @JvmField
    var locale: java.util.Locale = java.util.Locale.getDefault()

    /** Set by pages that show no banner ad. */
    @JvmField
    var dontLoadBannerAd = false

    /** The page's loading dialog while one shows. */
    @JvmField
    var progressDialog: android.app.Dialog? = null

    private val dimensionCallbacks = ArrayList<(Int) -> Unit>()
    private var lastWidthDp = -1

    /** Sets TAG; pages override it. */
    open fun setTAG() {}

    /** Whether the page may run its resume work (the quiz page turns it off while its lock check fails). */
    @JvmField
    var allowResume = true

    /** Styles the status and navigation bars; pages with their own bar colours override it. */
    open fun setupSystemBars() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locale = resources.configuration.locale
        setupSystemBars()
        setTAG()
        // Pages with their own layout (the MVP pages) get the layout, its binding and their
        // presenter here, then fill their views.
        if (getLayoutId() != 0) {
            val root = layoutInflater.inflate(getLayoutId(), null)
            binding = DataBindings.bind(getLayoutId(), root)
            setContentView(root)
            presenter = createPresenter()
            initViews()
            initData()
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressedCompat()
            }
        })
    }

    /** Reads the page's data; pages override it. */
    open fun initData() {}

    /** Sets the page's root view, running under the status bar. */
    fun setContentViewCustom(view: android.view.View) {
        setContentView(view)
        view.fitsSystemWindows = false
    }

    /** Registers a callback that gets the new width in dp whenever the window size changes. */
    fun watchAdaptiveDimensions(callback: (Int) -> Unit) {
        lastWidthDp = resources.configuration.screenWidthDp
        dimensionCallbacks.add(callback)
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.screenWidthDp != lastWidthDp) {
            lastWidthDp = newConfig.screenWidthDp
            for (callback in ArrayList(dimensionCallbacks)) callback(newConfig.screenWidthDp)
        }
    }

    /** The pages look their views up as present (the layout holds them), as View.findViewById does. */
    @Suppress("UNCHECKED_CAST")
    override fun <T : android.view.View> findViewById(id: Int): T = super.findViewById<T>(id) as T

    open fun onBackPressedCompat() {
        onBackClicked()
    }

    /** The page's back step (the back key and its back button); pages with unsaved edits override it to ask first. */
    open fun onBackClicked() {
        finish()
    }

    /** Sets the page's root view; with fitSystemWindows false the content runs under the status bar. */
    fun setContentViewCustom(view: android.view.View, fitSystemWindows: Boolean) {
        setContentView(view)
        view.fitsSystemWindows = fitSystemWindows
    }

    /** Sets the page's layout, running under the status bar. */
    fun setContentViewCustom(layoutId: Int) = setContentViewCustom(layoutId, false)

    /** Sets the page's layout; with fitSystemWindows false the content runs under the status bar. */
    fun setContentViewCustom(layoutId: Int, fitSystemWindows: Boolean) {
        setContentView(layoutId)
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.fitsSystemWindows = fitSystemWindows
    }

    /** Gives the status bar the page's colour (0: transparent, the page draws behind it). */
    fun updateStatusBar() {
        window.statusBarColor = if (statusBarColor == 0) Color.TRANSPARENT else statusBarColor
    }

    /** The binding of the page's layout (MVP pages), null for the other pages. */
    @JvmField
    var binding: Any? = null

    /** The page's presenter (MVP pages). */
    @JvmField
    var presenter: BasePresenter? = null

    /** The page's layout; 0 when the page sets its content itself. */
    open fun getLayoutId(): Int = 0

    open fun getRootLayout(): com.dralavia.periodcalendar.view.PCRootLayout? = null

    open fun createPresenter(): BasePresenter? = null

    open fun getPresenterClass(): Class<out BasePresenter>? = null

    /** Looks the page's views up; MVP pages override it. */
    open fun initViews() {}

    fun initStatusBar() {
        updateStatusBar()
    }

    /** The page's ad container, moved over when the layout is rebuilt for a new window size. */
    @JvmField
    var ad_layout: android.widget.LinearLayout? = null

    /** Skip the password check once when coming back from a sign-in or file picker. */
    @JvmField
    var dontCheckPwdOnce: Boolean = false

    /** Set while a button's action runs, so a second tap is not taken as a new choice. */
    @JvmField
    var mOnButtonClicked: Boolean = false

    /** True while the page rebuilds its layout for a new window size (selection and keyboard are kept). */
    @JvmField
    var adaptiveRebinding: Boolean = false

    fun isAdaptiveRebinding(): Boolean = adaptiveRebinding

    /** The page opens without the password check (pages opened from inside the app). */
    @JvmField
    var dontCheckPwd: Boolean = false

    /** Shows or hides the page's ad; pages that must not show one override it. */
    open fun checkAd() {}

    /** Runs the step after the rebuilt layout has been laid out. */
    fun finishAdaptiveRebindAfterLayout(root: android.view.View, done: () -> Unit) {
        root.post { done() }
    }

    companion object {
        /** Lets the content run under the system bars, keeping the bottom view above the navigation bar. */
        @JvmStatic
        fun setupInsets(root: android.view.View, bottomView: android.view.View) = BaseActivity2.applyInsets(root, bottomView)
    }
}
