/*
 * Builds and runs the settings screen: a RecyclerView whose rows are HashMaps that refreshList
 * produces section by section and hands to a SettingAdapter owned by the SettingPresenter.
 * onCreate sets up the binding, builds the controllers, builds the presenter with its intent
 * handlers, then calls refreshList. Later rebuilds come from onActivityResult request codes, from
 * onResume, and from true values emitted on refreshTrigger. onPause, onResume,
 * onConfigurationChanged, restoreProtect and onDestroy all share the protect tip's state (scroll
 * listener, shown, paused, suspended, generation), and each keeps at most one scroll listener
 * attached. initData publishes a weak reference to the activity in AppState, and finish clears it.
 */
package com.dralavia.periodcalendar.newui.ui.setting.v2

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserInfo
import com.dralavia.periodcalendar.AdActivity
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.base.BaseApp
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.model_compat.UserCompat
import com.dralavia.periodcalendar.view.PCRootLayout

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import unnamed.AccountUtils
import unnamed.ActionBundle
import unnamed.ActionHandler
import unnamed.ActivityCallback
import unnamed.ActivityHolder
import unnamed.AdapterCallback
import unnamed.AdaptiveBaseActivity
import unnamed.Analytics
import unnamed.AppState
import unnamed.AvatarCallback
import unnamed.Base64Utils
import unnamed.BitmapLoader
import unnamed.ClickWrapper
import unnamed.CommonUtils
import unnamed.CompleteCallback
import unnamed.ConfigRebindRunnable
import unnamed.DataManager
import unnamed.DataTaskController
import unnamed.DebugUtils
import unnamed.EventClickWrapper
import unnamed.ExportAction
import unnamed.FailureCallback
import unnamed.FeatureFlags
import unnamed.FileUtils
import unnamed.FirebaseLoginHelper
import unnamed.HelperCompanion
import unnamed.InlineHelpers
import unnamed.IntentFactory
import unnamed.KeepAlivePrefs
import unnamed.KeepAliveUtils
import unnamed.LocaleUtils
import unnamed.LoginButtonListener
import unnamed.MapUtils
import unnamed.MiscHandler
import unnamed.PartnerResultCallback
import unnamed.PartnerResultHook
import unnamed.PartnerSyncHelper
import unnamed.PartnerSettings as PartnerUtils
import unnamed.Prefs
import unnamed.PregnancyTracker
import unnamed.PregnancyUtils
import unnamed.ProfileClickListener
import unnamed.ProfileController
import unnamed.ProfileState
import unnamed.ProtectHandler
import unnamed.ProtectPositionIntent
import unnamed.ProtectScrollListener
import unnamed.ProtectShowRunnable
import unnamed.ProtectTipController
import unnamed.PurchaseState
import unnamed.RefreshHandler
import unnamed.RefreshObserver
import unnamed.RefreshSignal
import unnamed.SettingAction
import unnamed.SettingAdapterV2 as SettingAdapter
import unnamed.SettingBinding
import unnamed.SettingV2ClickListener as SettingClickListener
import unnamed.SettingContext
import unnamed.SettingIntentHandler
import unnamed.SettingItems
import unnamed.SettingPresenter
import unnamed.SettingRunnable
import unnamed.SettingSection
import unnamed.SettingValueProvider
import unnamed.SettingsStore
import unnamed.TextValueProvider
import unnamed.ThemeResources
import unnamed.ThirdPartyLoginHelper
import unnamed.TrackedClick
import unnamed.ViewUtils
import unnamed.AdaptiveLayoutHelper

/**
 * onCreate assigns every lateinit controller below. Nothing that reads them may run earlier, and
 * refreshList guards only the presenter.
 */
class SettingActivityV2 : AdaptiveBaseActivity() {

    companion object {
        const val defaultValue = 0
    }

    /**
     * Inflated first in onCreate. refreshList reads its forumButton, proLayout and recyclerView,
     * so rows cannot be built before inflation.
     */
    lateinit var binding: SettingBinding
    @JvmField
    var windowHelper: AdaptiveLayoutHelper? = null
    /**
     * Counts configuration changes. Each change passes its new count to the ConfigRebindRunnable
     * it schedules.
     */
    @JvmField
    var configChangeCount = 0

    /**
     * Holds the current user, the decoded avatar bitmap and the avatar key that bitmap was decoded
     * from. refreshList decodes again only when the avatar data stops matching the key, or when
     * the bitmap is missing or recycled.
     */
    @JvmField
    val profileState = ProfileState(13).also { it.avatarKey = "" }
    /**
     * Emitting true reaches the RefreshObserver registered in onCreate. Request code 13 emits
     * after an unlock, and the signal is also passed to the sync controller and to a
     * RefreshHandler.
     */
    @JvmField
    val refreshTrigger = RefreshSignal<Boolean>()
    /**
     * When true, onResume reloads the locale, resets the title, rebuilds the list and then clears
     * this flag.
     */
    @JvmField
    var localeChanged = false

    /**
     * Owns the section list, the adapter, the frozen flag and the dispatch function that every row
     * listener receives.
     */
    lateinit var presenter: SettingPresenter
    /**
     * Keeps the recycler view and its own scroll listener. Every place that replaces or clears
     * scrollListener first removes it from the recycler view, so no listener stays attached
     * without a reference.
     */
    lateinit var protectShow: ProtectTipController
    lateinit var progressHolder: ActivityHolder
    /**
     * Built with the locale as it stood during onCreate.
     */
    lateinit var exportHistory: DataTaskController
    lateinit var sync: DataTaskController
    lateinit var avatar: ProfileController
    lateinit var reset: ActionBundle
    lateinit var partnerBinderCtrl: ProfileController
    /**
     * Carries both the activity and the binding. onActivityResult takes the activity and the title
     * view from it.
     */
    lateinit var resultRouter: ActivityHolder

    /**
     * Back simply finishes, and finish in turn clears the AppState reference.
     */
    override fun onBackAction() {
        finish()
    }

    /**
     * Drops the global weak reference set in initData, so AppState no longer points at a finishing
     * activity.
     */
    override fun finish() {
        super.finish()
        AppState.companion.getInstance().settingActivityRef = null
    }

    /**
     * Publishes this activity as a WeakReference, which does not keep it alive. It also loads the
     * user for the stored user id into profileState before any list is built.
     */
    override fun initData() {
        AppState.companion.getInstance().settingActivityRef = WeakReference(this)
        profileState.user = DataManager.userRepository.getUser(Prefs.getUserId(this), this, false)
    }

    /**
     * Routes results by request code. Most codes only
     * rebuild the list. Several codes forward an OK result with its intent to this activity's
     * caller and then finish.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        val router = resultRouter
        val activity = router.activity as SettingActivityV2
        when (requestCode) {
            // Theme screen: reapply the background, then either finish with the OK result or
            // rebuild the rows.
            0 -> {
                // Reapply the theme background after returning from the theme screen
                try {
                    // The first child of the content view is the layout set through
                    // setContentViewCustom. If that child is not a PCRootLayout, nothing is
                    // reapplied. If there is no child, the activity is recreated.
                    val childAt = (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
                    if (childAt != null) {
                        if (childAt is PCRootLayout) {
                            val background = activity.getThemeBackground()
                            val imagePath = background.imagePath as String
                            // A non-empty image path means a picture that is loaded as a bitmap;
                            // otherwise the theme's drawable resource is applied.
                            if (imagePath.isNotEmpty()) {
                                val bitmap = BitmapLoader.load(activity, imagePath)
                                childAt.setThemeBackground(BitmapDrawable(activity.resources, bitmap))
                            } else {
                                childAt.setThemeBackgroundResource(background.resId)
                            }
                        }
                    } else {
                        activity.recreate()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure while applying the background falls back to recreating the
                    // activity, so the theme is drawn from scratch.
                    activity.recreate()
                }
                if (resultCode == RESULT_OK) {
                    activity.setResult(RESULT_OK, intent)
                    activity.finish()
                } else {
                    activity.refreshList(true)
                }
            }
            // These codes only need the rows rebuilt with a forced reload of the user.
            1, 7, 8, 9, 10, 11, 12, 14, 15, 17, 18 -> activity.refreshList(true)
            // Rebuilds first, then on OK also passes the result on and closes.
            3 -> {
                activity.refreshList(true)
                if (resultCode == RESULT_OK) {
                    activity.setResult(RESULT_OK, intent)
                    activity.finish()
                }
            }
            4 -> {
                if (resultCode == RESULT_OK) {
                    activity.setResult(RESULT_OK, intent)
                    activity.finish()
                }
            }
            // Reset and restart are checked before the locale reload and take precedence over it.
            // Reset sends a fresh intent holding only reset_app, while restart forwards the
            // returned intent unchanged.
            5 -> {
                if (intent != null && intent.getBooleanExtra("reset_app", false)) {
                    val result = Intent()
                    result.putExtra("reset_app", true)
                    activity.setResult(RESULT_OK, result)
                    activity.finish()
                    return
                }
                if (intent != null && intent.getBooleanExtra("restart_app", false)) {
                    activity.setResult(RESULT_OK, intent)
                    activity.finish()
                    return
                }
                // The language may have changed, so the locale and title are reloaded before the
                // rows are rebuilt in that language.
                activity.locale = LocaleUtils.getLocale(Prefs.getLanguageIndex(activity), activity)
                (router.binding as SettingBinding).titleView.setText(R.string.action_bar_unlock)
                // On OK the ad activity starts and this screen finishes without rebuilding.
                if (resultCode == RESULT_OK) {
                    activity.startActivity(Intent(activity, AdActivity::class.java))
                    activity.finish()
                    return
                }
                activity.refreshList(true)
            }
            // Here OK finishes without setting any result.
            6 -> {
                if (resultCode == RESULT_OK) {
                    activity.finish()
                }
            }
            // Only an unlock-all purchase emits on refreshTrigger; otherwise nothing is rebuilt.
            13 -> {
                if (PurchaseState.hasUnlockedAll(activity)) {
                    activity.refreshTrigger.emit(true)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Freezes the presenter and adapter and suspends the tip before the base class handles the
     * change. restoreProtect is the method that clears these flags again. For example, the third
     * change sets configChangeCount to 3 and schedules ConfigRebindRunnable(3, this).
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        val count = ++configChangeCount
        val settingPresenter = presenter
        settingPresenter.frozen = true
        settingPresenter.adapter?.frozen = true
        val tip = protectShow
        tip.suspended = true
        // Bumping generation sets any tip work queued before this change apart from later work.
        // ProtectShowRunnable receives the generation current when it is posted.
        tip.generation++
        val recyclerView = tip.recyclerView
        val listener = tip.scrollListener
        // The listener is removed before the field is nulled, so the old listener never stays
        // attached after its reference is gone.
        if (recyclerView != null && listener != null) {
            recyclerView.removeOnScrollListener(listener)
        }
        tip.scrollListener = null
        super.onConfigurationChanged(configuration)
        // While adaptive rebinding is under way nothing is scheduled here. Otherwise the runnable
        // waits until the root has been laid out with the new configuration.
        if (!isAdaptiveRebinding()) {
            ViewUtils.runWhenLaidOut(binding.root, ConfigRebindRunnable(count, this))
        }
    }

    /**
     * Order matters. The binding and content view come first, then initData loads the user. The
     * controllers are built next because the presenter's handlers take them. Only then does
     * refreshList create the adapter, which the theme scroll below searches.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = SettingBinding.inflate(layoutInflater)
        val root = binding.root
        windowHelper = AdaptiveLayoutHelper(root, ActivityCallback(this, 10))

        var contentView: ViewGroup = binding.root
        // With the debug badge on, the root is wrapped in a full-size FrameLayout, so the content
        // view set below is that frame rather than the binding root.
        if (DebugUtils.isDebugBadgeEnabled(this)) {
            // Overlay a small badge in the bottom end corner
            val layout = FrameLayout(this)
            layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layout.addView(contentView)
            val view = TextView(this)
            view.text = "V2\u91cd\u6784\u7248\u672c"
            view.setTextColor(Color.WHITE)
            view.setBackgroundColor(-1427562909)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f)
            // Padding and margins are dp values times density. At density 2.0 the padding is 16 by
            // 8 pixels, and the end and bottom margins are 24 and 120 pixels.
            val horizontal = (view.resources.displayMetrics.density * 8.0f).toInt()
            val vertical = (view.resources.displayMetrics.density * 4.0f).toInt()
            view.setPadding(horizontal, vertical, horizontal, vertical)
            view.isClickable = false
            view.isFocusable = false
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.BOTTOM or Gravity.END
            params.setMargins(
                0, 0, (view.resources.displayMetrics.density * 12.0f).toInt(),
                (view.resources.displayMetrics.density * 60.0f).toInt()
            )
            view.layoutParams = params
            layout.addView(view)
            contentView = layout
        }
        setContentViewCustom(contentView, true)

        // Must run before refreshList so profileState.user is already loaded, though a forced
        // refresh reloads it anyway.
        initData()
        binding.backButton.setOnClickListener(SettingClickListener(0, this))
        binding.forumButton.setOnClickListener(SettingClickListener(1, this))
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.itemAnimator = null
        val holder = ActivityHolder(this)
        progressHolder = holder
        // The tip controller keeps the recycler view so later lifecycle methods can attach and
        // remove its scroll listener.
        protectShow = ProtectTipController(this).also { it.recyclerView = binding.recyclerView }
        val exportHistory = DataTaskController(this, holder, locale)
        this.exportHistory = exportHistory
        // The sync controller shares progressHolder with the export controller and also receives
        // refreshTrigger.
        sync = DataTaskController(this, progressHolder, refreshTrigger, this)
        avatar = ProfileController(this, profileState, this, 0)
        reset = ActionBundle(18, this, this)
        partnerBinderCtrl = ProfileController(this, profileState, this, 1)
        resultRouter = ActivityHolder(this, binding)

        // Handlers come in a fixed list. ProtectHandler and one RefreshHandler get refreshList as
        // a function reference so they can rebuild rows. The other RefreshHandler gets
        // refreshTrigger.
        presenter = SettingPresenter(
            SettingContext(this, 10),
            listOf<SettingIntentHandler>(
                ActionHandler(this, sync, SettingAction(1, this)),
                RefreshHandler(this, ::refreshList),
                ProtectHandler(
                    this, SettingAction(0, this),
                    protectShow, ::refreshList
                ),
                RefreshHandler(this, refreshTrigger),
                ActionHandler(this, exportHistory, reset),
                MiscHandler(1, this),
                MiscHandler(2, this),
                MiscHandler(0, this)
            )
        )

        // First call: the presenter now exists, so this builds the rows and attaches a new
        // adapter.
        refreshList(true)
        handlePendingActions()
        watchAdaptiveDimensions(SettingRunnable(0, this))

        // Registers RefreshObserver(this, 3) for values emitted on refreshTrigger, such as the one
        // sent after request code 13.
        refreshTrigger.observe(this, RefreshObserver(this, 3))

        Analytics.instance.ensureInitialized()
        Analytics.log(this, "mainpage", "show_setttings", "")

        // The jump to the theme row happens only on a fresh start, not on a restore.
        if (bundle == null) {
            if (intent.getBooleanExtra("from_theme_change", false)) {
                val themeText = getString(R.string.theme)
                val adapter = binding.recyclerView.adapter
                val settingAdapter = adapter as? SettingAdapter
                if (settingAdapter != null) {
                    val list = settingAdapter.data
                    val size = list.size
                    var i = 0
                    while (i < size) {
                        val row = list[i]
                        // Rows are matched by comparing their title to the theme string, and the
                        // first match ends the loop. A match at index 5 scrolls to 4. A match at
                        // index 1 scrolls to 1, because i - 1 must be above 0.
                        if ((row as HashMap<*, *>)["title"] == themeText) {
                            // Scroll to the theme item, one row above it where possible
                            if (!DataManager.isSpecialLocale(locale) && i - 1 > 0) {
                                binding.recyclerView.scrollToPosition(i - 1)
                            } else {
                                binding.recyclerView.scrollToPosition(i)
                            }
                            break
                        }
                        ++i
                    }
                }
            }
        }

        // The partner invite event is logged once per fresh start, and only while no partner is
        // bound.
        if (bundle == null && !PartnerUtils.isPartnerBound(this)) {
            CommonUtils.logEvent(this, "invitemypartnershow", "all")
        }

        // Waits 300 ms, then posts SettingRunnable(1) on the root.
        if (intent.getBooleanExtra("auto_sync_on_open", false)) {
            binding.root.postDelayed(SettingRunnable(1, this), 300)
        }
    }

    /**
     * Recycles the cached avatar and nulls it, so a later rebuild decodes afresh instead of using
     * a recycled bitmap. It then detaches the tip's scroll listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        val state = profileState
        val bitmap = state.avatarBitmap as Bitmap?
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
            state.avatarBitmap = null
        }
        val tip = protectShow
        val recyclerView = tip.recyclerView
        val listener = tip.scrollListener
        if (recyclerView != null && listener != null) {
            recyclerView.removeOnScrollListener(listener)
        }
        tip.scrollListener = null
    }

    /**
     * onResume reads paused to decide whether to re-arm the tip.
     */
    override fun onPause() {
        super.onPause()
        protectShow.paused = true
    }

    /**
     * Each resume consumes pending setting flags and queries partner state again. After a pause it
     * also re-arms the protect tip.
     */
    override fun onResume() {
        super.onResume()
        // Reported only when pregnancy mode is on and a current pregnancy is found in the period
        // data.
        if (Prefs.isPregnancyMode(this) && PregnancyUtils.findCurrentPregnancy(DataManager.getPeriods(this)) != null) {
            PregnancyTracker.report("settings")
        }
        if (localeChanged) {
            locale = LocaleUtils.getLocale(Prefs.getLanguageIndex(this), this)
            binding.titleView.setText(R.string.action_bar_unlock)
            refreshList(true)
            localeChanged = false
        }
        handlePendingActions()
        val partnerCtrl = partnerBinderCtrl
        val hook = resultHook
        // The partner query reports through callbacks built from partnerBinderCtrl. The result
        // hook is pointed at the same controller right after the query starts.
        PartnerSyncHelper.query(
            partnerCtrl.activity, PartnerResultCallback(partnerCtrl, 0), FailureCallback(15), CompleteCallback(15)
        )
        hook.callback = PartnerResultHook(partnerCtrl, 18)

        val tip = protectShow
        if (tip.paused) {
            // Re-arm the protect tip unless its permission overlay is still showing
            val content: ViewGroup? = tip.activity.findViewById(android.R.id.content)
            // The tip is left alone while a view tagged KeepAlivePermissionDialogOverlay is inside
            // the content view. A missing content view counts as no overlay.
            if (content == null || content.findViewWithTag<View>("KeepAlivePermissionDialogOverlay") == null) {
                val recyclerView = tip.recyclerView
                val listener = tip.scrollListener
                if (recyclerView != null && listener != null) {
                    recyclerView.removeOnScrollListener(listener)
                }
                tip.scrollListener = null
                // shown is reset so the tip may appear again. The runnable carries the current
                // generation and runs on a later frame.
                tip.shown = false
                val list = tip.recyclerView
                if (list != null) {
                    list.post(ProtectShowRunnable(tip.generation, tip, list))
                    val current = tip.recyclerView
                    // The runnable is only posted at this point, so shown is still false and a
                    // fresh scroll listener is attached as well. The null check keeps it to one
                    // listener.
                    if (current != null && !tip.shown && tip.scrollListener == null) {
                        val newListener = ProtectScrollListener(tip, 6)
                        tip.scrollListener = newListener
                        current.addOnScrollListener(newListener)
                    }
                }
            }
        }
        // Cleared in every case, so a tip skipped because of the overlay is not retried until the
        // next pause.
        tip.paused = false
    }

    override fun setTAG() {
        TAG = "SettingActivity"
    }

    /**
     * Counterpart to onConfigurationChanged: it unfreezes the presenter and adapter and lifts the
     * tip suspension. It reattaches a scroll listener only if the tip has not been shown and none
     * is attached. generation is left unchanged.
     */
    fun restoreProtect() {
        val settingPresenter = presenter
        settingPresenter.frozen = false
        settingPresenter.adapter?.frozen = false
        val tip = protectShow
        tip.suspended = false
        val recyclerView = tip.recyclerView
        if (recyclerView != null && !tip.shown && tip.scrollListener == null) {
            val listener = ProtectScrollListener(tip, 6)
            tip.scrollListener = listener
            recyclerView.addOnScrollListener(listener)
        }
    }

    /**
     * Rebuilds every row from the presenter's sections into one list of HashMaps. Each map's
     * "type" selects the view kind, and keys such as icon, bg, title, detail, value and listener
     * fill it. With forceReload the user is reloaded, and the account header may request a fresh
     * avatar. The first call installs an adapter, and later calls swap its data.
     */
    fun refreshList(forceReload: Boolean) {
        // Calls that arrive before onCreate has built the presenter are ignored.
        if (!this::presenter.isInitialized) return
        handlePendingActions()
        val settingPresenter = presenter
        val context = settingPresenter.settingContext
        val activity = context.activity as SettingActivityV2
        val state = activity.profileState
        if (SettingsStore.hasPendingUserChange(activity)) {
            SettingsStore.clearPendingUserChange(activity)
            Prefs.getUserId(activity)
        }
        if (SettingsStore.hasPendingExtraChange(activity)) {
            SettingsStore.clearPendingExtraChange(activity)
            Prefs.refreshUserExtra(activity)
        }
        // Without forcing, the cached user is reused unless none is loaded yet.
        if (state.user as UserCompat? == null || forceReload) {
            state.user = DataManager.userRepository.getUser(Prefs.getUserId(activity), activity, false)
        }
        // Stored on the context so the account section can read it back as reload.
        context.forceRefresh = forceReload
        val list = ArrayList<Any>()
        // Sections are emitted in the presenter's order, and each appends to the same list. A
        // row's index therefore depends on every row before it.
        for (section in settingPresenter.sections as List<SettingSection>) {
            val dispatcher = settingPresenter::dispatch
            // Single-card background, reset for each section. A section switches it to the top
            // shape when a bottom row will follow.
            var bg = R.drawable.shape_bg_setting2
            when (section.type) {
                0 -> {
                    // Account header
                    val loginTypeIcon = R.drawable.vector_type_google
                    val owner = context.activity as SettingActivityV2
                    val ownerState = owner.profileState
                    val ownerLocale = owner.locale
                    val reload = context.forceRefresh
                    val map = HashMap<String, Any?>()
                    // Account header: the sign-in state decides whether it carries user details or
                    // only the sign-in title.
                    map["type"] = 2
                    val loginHelper = FirebaseLoginHelper.companion
                    loginHelper.prepareLogin()
                    val signedIn = FirebaseLoginHelper.isSignedIn(owner)
                    if (signedIn) {
                        val user: FirebaseUser? = HelperCompanion.currentFirebaseUser()
                        // keepLocalName is true only for uid 0 with a non-default name, so a name
                        // set locally beats the remote display name.
                        val userCompat = ownerState.user as UserCompat?
                        val keepLocalName = if (userCompat != null && userCompat.uid == 0) {
                            !AccountUtils.isDefaultUserName(owner, userCompat.username)
                        } else {
                            false
                        }
                        loginHelper.prepareLogin()
                        val displayName = FirebaseLoginHelper.getDisplayName(owner)
                        // A non-empty remote display name is shown only for uid 0 whose name is
                        // still the default. Any other loaded user shows its username, and with no
                        // user the title stays unset.
                        if (displayName.length > 0 && userCompat != null && userCompat.uid == 0 && !keepLocalName) {
                            map["title"] = displayName
                        } else if (userCompat != null) {
                            map["title"] = userCompat.username
                        }
                        map["textMaxLine"] = 2
                        loginHelper.prepareLogin()
                        map["email"] = FirebaseLoginHelper.getEmail(owner)
                        val socialHelper = ThirdPartyLoginHelper.companion
                        // Avatar decoding and remote photo checks apply only to the user with uid
                        // 0.
                        if (userCompat != null && userCompat.uid == 0) {
                            val avatarData = userCompat.avatarData
                            // Decodes only when the avatar data differs from the cached key, or
                            // when the cached bitmap is missing or recycled. The key is updated
                            // even if decoding then yields no bitmap.
                            val cachedBitmap = ownerState.avatarBitmap as Bitmap?
                            if (ownerState.avatarKey != avatarData || cachedBitmap == null || cachedBitmap.isRecycled) {
                                ownerState.avatarKey = avatarData
                                // Empty avatar data is not decoded, so any bitmap already cached
                                // stays in place.
                                if (avatarData != "") {
                                    val bytes = Base64Utils.decode(avatarData)
                                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                                    if (bitmap != null && !bitmap.isRecycled) {
                                        ownerState.avatarBitmap = bitmap
                                    }
                                }
                            }
                            val avatarBitmap = ownerState.avatarBitmap as Bitmap?
                            if (avatarBitmap != null && !avatarBitmap.isRecycled) {
                                map["avatar"] = avatarBitmap
                            }
                            // With a Firebase user, a new avatar is fetched only on a forced
                            // reload when its photo URL differs from the stored one. Without a
                            // Firebase user, a signed-in third-party account whose photo URL
                            // differs triggers the same refresh.
                            if (user != null) {
                                if (reload && user.photoUrl != null &&
                                    userCompat.avatarUrl != user.photoUrl.toString()
                                ) {
                                    val avatarCtrl = owner.avatar
                                    loginHelper.prepareLogin()
                                    FirebaseLoginHelper.refreshAvatar(avatarCtrl.activity, AvatarCallback(avatarCtrl, 17))
                                }
                            } else {
                                socialHelper.prepareSocialLogin()
                                if (ThirdPartyLoginHelper.isSignedIn(owner) && reload) {
                                    val avatarUrl = userCompat.avatarUrl
                                    socialHelper.prepareSocialLogin()
                                    if (avatarUrl != ThirdPartyLoginHelper.getPhotoUrl(owner)) {
                                        val avatarCtrl = owner.avatar
                                        loginHelper.prepareLogin()
                                        FirebaseLoginHelper.refreshAvatar(avatarCtrl.activity, AvatarCallback(avatarCtrl, 17))
                                    }
                                }
                            }
                        }
                        if (user != null) {
                            // Google wins over Facebook, which wins over password
                            var providerId = ""
                            // Google stops the loop at once. Facebook always replaces the current
                            // pick, and password replaces it unless the pick is already Facebook.
                            // So password then facebook.com ends at facebook.com, and facebook.com
                            // then password also ends at facebook.com. Only google.com earns the
                            // icon.
                            for (info: UserInfo in user.providerData) {
                                val id = info.providerId
                                if (TextUtils.equals(id, "google.com")) {
                                    providerId = id
                                    break
                                }
                                if (TextUtils.equals(id, "facebook.com") || TextUtils.equals(id, "password") &&
                                    !TextUtils.equals(providerId, "facebook.com")
                                ) {
                                    providerId = id
                                }
                            }
                            if (providerId.contains("google.com")) {
                                map["login_type"] = loginTypeIcon
                            }
                        } else {
                            // Without a Firebase user, the icon shows whenever the third-party
                            // login is signed in.
                            socialHelper.prepareSocialLogin()
                            if (ThirdPartyLoginHelper.isSignedIn(owner)) {
                                map["login_type"] = loginTypeIcon
                            }
                        }
                        val lastBackup = SettingsStore.getLastBackupTime(owner)
                        // -1 means no backup is recorded. In that case the detail shows a day
                        // count from the period data instead.
                        if (lastBackup != -1L) {
                            val label = owner.getString(R.string.sync_old_last_backup)
                            map["detail"] = label + " " + DataManager.dateUtils.formatDate(owner, lastBackup, ownerLocale)
                        } else {
                            val periods = DataManager.getPeriods(owner)
                            if (periods.size > 0) {
                                // If there are several periods and the first starts after today,
                                // the span runs from the period that getFromEnd(1) returns to that
                                // future start. Otherwise it runs from that period's start to
                                // today. The value shown is days + 1, so a 9-day span shows 10.
                                val days = if (periods.size > 1 &&
                                    (periods[0] as PeriodCompat).menses_start > DataManager.dateUtils.today()
                                ) {
                                    Math.abs(
                                        DataManager.dateUtils.daysBetween(
                                            (InlineHelpers.getFromEnd(1, periods) as PeriodCompat).menses_start,
                                            (periods[0] as PeriodCompat).menses_start
                                        )
                                    )
                                } else {
                                    val lastStart = (InlineHelpers.getFromEnd(1, periods) as PeriodCompat).menses_start
                                    Math.abs(DataManager.dateUtils.daysBetween(lastStart, DataManager.dateUtils.today()))
                                }
                                map["detail"] = owner.getString(R.string.sync_old_days_tracked, (days + 1).toString())
                            }
                        }
                    } else {
                        // Signed out: only the sign-in title is set, but the listeners below are
                        // still attached.
                        map["title"] = owner.getString(R.string.v2set_sign_in)
                    }
                    // The login button listener gets the sign-in state captured during this build.
                    map["btn_listener"] = LoginButtonListener(owner, signedIn, dispatcher)
                    map["partner_btn_listener"] = ProfileClickListener(context, owner, dispatcher, 0)
                    map["listener"] = ProfileClickListener(context, owner, dispatcher, 1)
                    map["invite_partner_btn_listener"] = ProfileClickListener(context, owner, dispatcher, 2)
                    list.add(map)
                    list.add(SettingItems.space())
                    list.add(SettingItems.space())
                    // A type 3 footer row closes the account section after two spacers.
                    val footer = HashMap<String, Any?>()
                    footer["type"] = 3
                    list.add(footer)
                }
                // Data section: four rows framed as one card, with the top shape first, the plain
                // middle colour between, and the bottom shape last.
                1 -> {
                    // Data section
                    val owner: Context = context.activity as SettingActivityV2
                    list.add(SettingItems.space())
                    list.add(SettingItems.space())
                    val topBg = R.drawable.shape_bg_reminder_setting_top2
                    val backupTitle = owner.getString(R.string.sync_old_title)
                    list.add(
                        SettingItems.item(
                            R.drawable.ic_setting_backup, topBg, backupTitle,
                            TrackedClick(context, "setting", "click_data_backup", IntentFactory(dispatcher, 0), 0), null
                        )
                    )
                    val middleBg = R.color.card_background_71
                    val securityTitle = owner.getString(R.string.v2set_security)
                    list.add(
                        SettingItems.item(
                            R.drawable.ic_setting_security, middleBg, securityTitle,
                            TrackedClick(context, "setting", "click_data_password", IntentFactory(dispatcher, 1), 0), null
                        )
                    )
                    val userTitle = owner.getString(R.string.sync_old_switch_user)
                    list.add(
                        SettingItems.item(
                            R.drawable.ic_setting_user, middleBg, userTitle,
                            TrackedClick(context, "setting", "click_data_add", IntentFactory(dispatcher, 2), 0), null
                        )
                    )
                    val bottomBg = R.drawable.shape_bg_reminder_setting_bottom2
                    val exportTitle = owner.getString(R.string.v2set_export)
                    // Export goes through ExportAction inside a ClickWrapper rather than through a
                    // TrackedClick with an IntentFactory.
                    val exportAction = ExportAction(19, owner, dispatcher)
                    list.add(
                        SettingItems.item(
                            R.drawable.ic_setting_export, bottomBg, exportTitle, ClickWrapper(9, context, exportAction), null
                        )
                    )
                    list.add(SettingItems.space())
                    list.add(SettingItems.space())
                }
                2 -> {
                    // The debug row exists only in debug builds; otherwise this section adds
                    // nothing, not even spacers.
                    if (BaseApp.isDebug) {
                        list.add(SettingItems.space())
                        list.add(SettingItems.space())
                        val singleBg = R.drawable.shape_bg_setting2
                        val debugTitle = (context.activity as SettingActivityV2).getString(R.string.v2set_debug)
                        list.add(
                            SettingItems.item(
                                R.drawable.ic_setting_bug, singleBg, debugTitle,
                                ClickWrapper(9, context, IntentFactory(dispatcher, 3)), null
                            )
                        )
                    }
                }
                3 -> {
                    // General section
                    val middleBg = R.color.card_background_71
                    val owner = context.activity as SettingActivityV2
                    val forumButton = owner.binding.forumButton
                    // The stored index is remapped before the name table lookup. 38 maps to 15,
                    // indexes from 15 up shift by one, and lower ones stay, so 20 becomes 21 and 3
                    // stays 3. A negative index shows the system language name. A missing table
                    // entry shows an empty detail.
                    var languageIndex = Prefs.getLanguageIndex(owner)
                    val languageName: String
                    if (languageIndex >= 0) {
                        if (languageIndex == 38) {
                            languageIndex = 15
                        } else if (languageIndex >= 15) {
                            languageIndex++
                        }
                        languageName = LocaleUtils.getLanguageNames()[languageIndex] ?: ""
                    } else {
                        languageName = LocaleUtils.getSystemLanguageName(owner)
                    }
                    val languageTitle = owner.getString(R.string.setting_language_title)
                    val languageClick =
                        TrackedClick(context, "setting", "click_general_language", IntentFactory(dispatcher, 4), 0)
                    val topBg = R.drawable.shape_bg_reminder_setting_top2
                    val languageItem = HashMap<String, Any?>()
                    // Built by hand rather than with SettingItems.item so the row can carry the
                    // language name as its detail.
                    InlineHelpers.putTypeAndIcon("type", 0, R.drawable.ic_setting_language, "icon", languageItem)
                    languageItem["bg"] = topBg
                    languageItem["title"] = languageTitle
                    languageItem["detail"] = languageName
                    languageItem["listener"] = languageClick
                    list.add(languageItem)
                    val unitTitle = owner.getString(R.string.v2set_units)
                    list.add(
                        SettingItems.item(
                            R.drawable.ic_setting_unit, middleBg, unitTitle,
                            TrackedClick(context, "setting", "click_general_metric", IntentFactory(dispatcher, 5), 0), null
                        )
                    )
                    val showHideTitle = owner.getString(R.string.show_hide)
                    list.add(
                        SettingItems.item(
                            R.drawable.ic_setting_show_hide, middleBg, showHideTitle,
                            TrackedClick(context, "setting", "click_general_show", IntentFactory(dispatcher, 6), 0), null
                        )
                    )
                    val calendarTitle = owner.getString(R.string.calendar_settings)
                    list.add(
                        SettingItems.item(
                            R.drawable.ic_setting_calendar, middleBg, calendarTitle,
                            TrackedClick(context, "setting", "click_general_calendar", IntentFactory(dispatcher, 7), 0), null
                        )
                    )
                    val bottomBg = R.drawable.shape_bg_reminder_setting_bottom2
                    val symptomsTitle = owner.getString(R.string.v2set_symptoms_moods)
                    list.add(
                        SettingItems.item(
                            R.drawable.ic_setting_symp_mood, bottomBg, symptomsTitle,
                            TrackedClick(context, "setting", "click_general_symptoms", IntentFactory(dispatcher, 8), 0), null
                        )
                    )
                    // The forum row and the toolbar forum button are shown or hidden together.
                    // Visibility 0 is View.VISIBLE and 8 is View.GONE.
                    if (Prefs.isForumEnabled(owner)) {
                        list.add(SettingItems.space())
                        list.add(SettingItems.space())
                        val singleBg = R.drawable.shape_bg_setting2
                        val forumTitle = owner.getString(R.string.v2set_forum)
                        list.add(
                            SettingItems.item(
                                R.drawable.ic_setting_forum, singleBg, forumTitle,
                                TrackedClick(context, "setting", "click_general_forum", IntentFactory(dispatcher, 9), 0), null
                            )
                        )
                        forumButton.visibility = View.VISIBLE
                    } else {
                        forumButton.visibility = View.GONE
                    }
                }
                4 -> {
                    // Profile section
                    val itemType = 0
                    val middleBg = R.color.card_background_71
                    val owner = context.activity as SettingActivityV2
                    val ownerLocale = owner.locale
                    // A current pregnancy counts only in pregnancy mode. If none is found, no
                    // pregnancy rows are added even in that mode.
                    val pregnancy: PeriodCompat? = if (Prefs.isPregnancyMode(owner)) {
                        PregnancyUtils.findCurrentPregnancy(DataManager.getPeriods(owner))
                    } else {
                        null
                    }
                    if (pregnancy != null) {
                        // Progress at the current time is shown as weeks and days on two lines.
                        val progress = PregnancyUtils.getProgress(pregnancy, System.currentTimeMillis())
                        val progressText = InlineHelpers.concat(
                            LocaleUtils.formatWeeks(progress.weeks, owner), "\n", LocaleUtils.formatDays(progress.days, owner)
                        )
                        val pregnantTitle = owner.getString(R.string.pregnancy_title)
                        list.add(
                            SettingItems.item(
                                R.drawable.ic_setting_pregnant, middleBg, pregnantTitle,
                                TrackedClick(context, "setting", "data_pregnancysettings", IntentFactory(dispatcher, 10), 0),
                                TextValueProvider(2, progressText, owner)
                            )
                        )
                        val bornTitle = owner.getString(R.string.v2set_baby_born)
                        val bornClick = ClickWrapper(9, context, IntentFactory(dispatcher, 14))
                        // singleEntryMap starts the row with its type, and the remaining keys are
                        // added here. This row also shows an arrow.
                        val bornItem = MapUtils.singleEntryMap("type", itemType)
                        bornItem["icon"] = R.drawable.ic_baby_born
                        bornItem["bg"] = middleBg
                        bornItem["title"] = bornTitle
                        bornItem["arrow"] = true
                        bornItem["listener"] = bornClick
                        list.add(bornItem)
                    }
                    // Outside pregnancy mode, the feature flag chooses between one type 7 cycle
                    // card and the three period, cycle and ovulation rows.
                    if (!Prefs.isPregnancyMode(owner)) {
                        if (FeatureFlags.isCycleCardEnabled()) {
                            val cycleCard = HashMap<String, Any?>()
                            cycleCard["type"] = 7
                            list.add(cycleCard)
                        } else {
                            val periodTitle = owner.getString(R.string.period_length_title)
                            list.add(
                                SettingItems.item(
                                    R.drawable.ic_setting_period, middleBg, periodTitle,
                                    TrackedClick(context, "setting", "click_profile_period", IntentFactory(dispatcher, 15), 0),
                                    SettingValueProvider(owner, 5)
                                )
                            )
                            val cycleTitle = owner.getString(R.string.cycle_length_title)
                            list.add(
                                SettingItems.item(
                                    R.drawable.ic_setting_cycle, middleBg, cycleTitle,
                                    TrackedClick(context, "setting", "click_profile_cycle", IntentFactory(dispatcher, 16), 0),
                                    SettingValueProvider(owner, 6)
                                )
                            )
                            val ovulationTitle = owner.getString(R.string.luteal_phase_title)
                            list.add(
                                SettingItems.item(
                                    R.drawable.ic_setting_ovulation, middleBg, ovulationTitle,
                                    TrackedClick(context, "setting", "click_profile_ovulation", IntentFactory(dispatcher, 17), 0),
                                    null
                                )
                            )
                        }
                    }
                    if (!Prefs.isPregnancyMode(owner)) {
                        val pregnancyTitle = owner.getString(R.string.gestation_label)
                        val pregnancyClick =
                            TrackedClick(context, "setting", "click_profile_pregnancy", IntentFactory(dispatcher, 11), 0)
                        val pregnancyItem = MapUtils.singleEntryMap("type", itemType)
                        pregnancyItem["icon"] = R.drawable.ic_setting_pregnant
                        pregnancyItem["bg"] = middleBg
                        pregnancyItem["title"] = pregnancyTitle
                        // checked is read from the preference again. The row is added only when
                        // that preference reported pregnancy mode off.
                        pregnancyItem["checked"] = Prefs.isPregnancyMode(owner)
                        pregnancyItem["listener"] = pregnancyClick
                        list.add(pregnancyItem)
                    }
                    val birthYear = Prefs.getBirthYear(owner)
                    // A birth year of 0 means none is set and shows an empty value.
                    val birthYearText = if (birthYear == 0) "" else birthYear.toString()
                    val birthTitle = owner.getString(R.string.year_of_birth_title)
                    val birthClick = EventClickWrapper(4, context, "click_profile_year", IntentFactory(dispatcher, 12))
                    val bottomBg = R.drawable.shape_bg_reminder_setting_bottom2
                    val birthItem = MapUtils.singleEntryMap("type", itemType)
                    birthItem["icon"] = R.drawable.ic_setting_birth
                    birthItem["bg"] = bottomBg
                    birthItem["title"] = birthTitle
                    birthItem["value"] = birthYearText
                    birthItem["listener"] = birthClick
                    list.add(birthItem)
                    // The type 6 unlock card appears only in the special locale. Everything must
                    // not yet be unlocked, and both the IAP flag and IAP availability must allow
                    // it.
                    if (DataManager.isSpecialLocale(ownerLocale) && !PurchaseState.hasUnlockedAll(owner) &&
                        FeatureFlags.isIapUnlockEnabled() && AccountUtils.isIapAvailable(owner)
                    ) {
                        list.add(SettingItems.space())
                        list.add(SettingItems.space())
                        val unlockCard = HashMap<String, Any?>()
                        unlockCard["type"] = 6
                        val unlockIntent = IntentFactory(dispatcher, 13)
                        unlockCard["listener"] = EventClickWrapper(4, context, "iap_unlock", unlockIntent)
                        list.add(unlockCard)
                    }
                }
                5 -> {
                    // Personalize section
                    val owner = context.activity as SettingActivityV2
                    val ownerLocale = owner.locale
                    val proLayout = owner.binding.proLayout
                    val themeTitle = owner.getString(R.string.theme)
                    // The special locale gets two spacers in place of the type 1 header.
                    if (!DataManager.isSpecialLocale(ownerLocale)) {
                        val header = HashMap<String, Any?>()
                        header["type"] = 1
                        header["title"] = owner.getString(R.string.v2set_personalize)
                        list.add(header)
                    } else {
                        list.add(SettingItems.space())
                        list.add(SettingItems.space())
                    }
                    // The top shape is used when the remove-ads check passes, so the theme row and
                    // a following remove-ads row form one card.
                    if (!PurchaseState.hasRemovedAds(owner) && PurchaseState.canShowRemoveAds(owner)) {
                        bg = R.drawable.shape_bg_reminder_setting_top2
                    }
                    val themeId = Prefs.getThemeId(owner)
                    val themeImage: Any
                    // Theme ids under 14 use a bundled preview. Higher ids use
                    // <themeDir>/<id>.png, so id 20 reads 20.png from that directory. When the
                    // file is missing, img_pet_0 is used instead.
                    if (themeId < 14) {
                        themeImage = ThemeResources.getPreview(themeId)
                    } else {
                        val path = ThemeResources.getThemeDir(owner).toString() + File.separator + themeId + ".png"
                        themeImage = if (!FileUtils.exists(path)) R.drawable.img_pet_0 else path
                    }
                    val themeClick =
                        TrackedClick(context, "setting", "click_personalize_theme", IntentFactory(dispatcher, 18), 0)
                    val themeItem = HashMap<String, Any?>()
                    InlineHelpers.putTypeAndIcon("type", 0, R.drawable.ic_setting_theme, "icon", themeItem)
                    themeItem["bg"] = bg
                    themeItem["title"] = themeTitle
                    themeItem["img"] = themeImage
                    themeItem["listener"] = themeClick
                    list.add(themeItem)
                    // proLayout is only ever made visible here, never hidden. It shows at once
                    // when ads are removed or everything is unlocked. Otherwise it shows together
                    // with the remove-ads row.
                    if (!PurchaseState.hasRemovedAds(owner) && !PurchaseState.hasUnlockedAll(owner)) {
                        if (PurchaseState.canShowRemoveAds(owner)) {
                            val bottomBg = R.drawable.shape_bg_reminder_setting_bottom2
                            val removeAdTitle = InlineHelpers.concat(
                                HelperCompanion.removeAdsPrefix(), " ", owner.getString(R.string.v2set_remove_ads)
                            )
                            list.add(
                                SettingItems.item(
                                    R.drawable.ic_setting_remove_ad, bottomBg, removeAdTitle,
                                    TrackedClick(context, "setting", "click_personalize_remove", IntentFactory(dispatcher, 19), 0),
                                    null
                                )
                            )
                            proLayout.visibility = View.VISIBLE
                        }
                    } else {
                        proLayout.visibility = View.VISIBLE
                    }
                }
                6 -> {
                    // Reminder section with the optional keep-alive item
                    val owner: Context = context.activity as SettingActivityV2
                    list.add(SettingItems.space())
                    list.add(SettingItems.space())
                    // The keep-alive row needs the feature flag on, the app not yet protected, and
                    // the preference allowing it.
                    val showProtect = FeatureFlags.isKeepAliveEnabled() && !KeepAliveUtils.isProtected(owner) &&
                        KeepAlivePrefs.shouldShowProtect(owner)
                    if (showProtect) {
                        bg = R.drawable.shape_bg_reminder_setting_top2
                    }
                    val reminderTitle = owner.getString(R.string.v2set_reminders)
                    val reminderClick =
                        TrackedClick(context, "setting", "click_profile_reminders", IntentFactory(dispatcher, 20), 0)
                    val reminderItem = HashMap<String, Any?>()
                    InlineHelpers.putTypeAndIcon("type", 0, R.drawable.ic_setting_reminder, "icon", reminderItem)
                    reminderItem["bg"] = bg
                    reminderItem["title"] = reminderTitle
                    reminderItem["detail"] = owner.getString(R.string.v2set_go_set)
                    reminderItem["listener"] = reminderClick
                    list.add(reminderItem)
                    if (showProtect) {
                        val protectIcon = if (SettingsStore.isNightMode(owner)) {
                            R.drawable.ic_setting_keepalive_night
                        } else {
                            R.drawable.ic_setting_keepalive
                        }
                        // Rows are only ever appended, so list.size before adding is the index the
                        // protect row will hold in the finished list. That index is dispatched as
                        // a ProtectPositionIntent, and -1 is dispatched when the row is absent.
                        val position = list.size
                        dispatcher(ProtectPositionIntent(position))
                        val bottomBg = R.drawable.shape_bg_reminder_setting_bottom2
                        val protectTitle = owner.getString(R.string.v2set_protect)
                        list.add(
                            SettingItems.item(
                                protectIcon, bottomBg, protectTitle,
                                TrackedClick(context, "setting_protect", "protect_click", IntentFactory(dispatcher, 21), 0),
                                null
                            )
                        )
                    } else {
                        dispatcher(ProtectPositionIntent(-1))
                    }
                }
                // A type 4 partner card with a single listener.
                7 -> {
                    val owner = context.activity as SettingActivityV2
                    val partnerCard = HashMap<String, Any?>()
                    partnerCard["type"] = 4
                    partnerCard["listener"] = ProfileClickListener(context, owner, dispatcher, 3)
                    list.add(partnerCard)
                }
                else -> {
                    // Support section
                    val owner = context.activity as SettingActivityV2
                    // Support section, used for every section type not matched above.
                    val ownerLocale = owner.locale
                    list.add(SettingItems.space())
                    list.add(SettingItems.space())
                    val topBg = R.drawable.shape_bg_reminder_setting_top2
                    val faqTitle = owner.getString(R.string.v2set_faq)
                    list.add(
                        SettingItems.item(
                            R.drawable.ic_setting_video, topBg, faqTitle,
                            TrackedClick(context, "setting", "click_support_faq", IntentFactory(dispatcher, 22), 0), null
                        )
                    )
                    val middleBg = R.color.card_background_71
                    val bugTitle = owner.getString(R.string.v2set_report_problem)
                    list.add(
                        SettingItems.item(
                            R.drawable.ic_setting_bug, middleBg, bugTitle,
                            TrackedClick(context, "setting", "click_support_bug", IntentFactory(dispatcher, 23), 0), null
                        )
                    )
                    val requestTitle = owner.getString(R.string.v2set_feature_request)
                    list.add(
                        SettingItems.item(
                            R.drawable.ic_setting_request, middleBg, requestTitle,
                            TrackedClick(context, "setting", "click_support_request", IntentFactory(dispatcher, 24), 0), null
                        )
                    )
                    val translateTitle = owner.getString(R.string.v2set_help_translate)
                    list.add(
                        SettingItems.item(
                            R.drawable.ic_setting_translate, middleBg, translateTitle,
                            TrackedClick(context, "setting", "click_support_help", IntentFactory(dispatcher, 25), 0), null
                        )
                    )
                    // No rate item for Indonesian country or language
                    var skipRate = false
                    // With a null locale no country or language check is made, so skipRate stays
                    // false.
                    if (ownerLocale != null) {
                        try {
                            val country = ownerLocale.country
                            val language = ownerLocale.language
                            // Country ID is checked first. Otherwise a language code starting with
                            // in or id also skips, compared in lower case under Locale.ROOT.
                            if (!TextUtils.isEmpty(country) && country.equals("ID", ignoreCase = true)) {
                                skipRate = true
                            } else if (!TextUtils.isEmpty(language)) {
                                if (language.lowercase(Locale.ROOT).startsWith("in") ||
                                    language.lowercase(Locale.ROOT).startsWith("id")
                                ) {
                                    skipRate = true
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // The rate row also needs the rate flag to allow it.
                    if (!skipRate && FeatureFlags.shouldShowRate(owner)) {
                        val rateTitle = owner.getString(R.string.v2set_rate)
                        list.add(
                            SettingItems.item(
                                R.drawable.ic_setting_rate, middleBg, rateTitle,
                                TrackedClick(context, "setting", "click_support_rate", IntentFactory(dispatcher, 26), 0), null
                            )
                        )
                    }
                    val shareTitle = owner.getString(R.string.v2set_share)
                    list.add(
                        SettingItems.item(
                            R.drawable.ic_setting_share, middleBg, shareTitle,
                            TrackedClick(context, "setting", "click_support_share", IntentFactory(dispatcher, 27), 0), null
                        )
                    )
                    val bottomBg = R.drawable.shape_bg_reminder_setting_bottom2
                    val privacyTitle = owner.getString(R.string.v2set_privacy)
                    list.add(
                        SettingItems.item(
                            R.drawable.ic_setting_privacy, bottomBg, privacyTitle,
                            ClickWrapper(9, context, IntentFactory(dispatcher, 28)), null
                        )
                    )
                }
            }
        }
        val activityBinding = activity.binding
        val adapter = settingPresenter.adapter
        // The first build creates the adapter and copies the presenter's frozen flag to it, so a
        // freeze already in place still applies. It then wires the click handler and item helper,
        // attaches the adapter and returns.
        if (adapter == null) {
            val newAdapter = SettingAdapter(activity, list)
            settingPresenter.adapter = newAdapter
            newAdapter.frozen = settingPresenter.frozen
            val clickHandler = ActionBundle(17, settingPresenter, activityBinding)
            newAdapter.clickHandler = clickHandler
            val callback = AdapterCallback(newAdapter, 1)
            // The item helper combines the adapter's scrollState, the same click handler and an
            // AdapterCallback.
            newAdapter.itemHelper = ActionBundle(newAdapter.scrollState, clickHandler, callback)
            (activityBinding.recyclerView as RecyclerView).adapter = newAdapter
            return
        }
        // Later builds replace the whole data list and redraw every row, so positions such as the
        // protect row index match the newest list.
        adapter.data = list
        adapter.notifyDataSetChanged()
    }

    /**
     * Consumes two one-shot flags from SettingsStore, clearing each before acting on it. onCreate,
     * onResume and refreshList all call it.
     */
    fun handlePendingActions() {
        if (SettingsStore.hasPendingUserChange(this)) {
            SettingsStore.clearPendingUserChange(this)
            Prefs.getUserId(this)
        }
        if (SettingsStore.hasPendingExtraChange(this)) {
            SettingsStore.clearPendingExtraChange(this)
            Prefs.refreshUserExtra(this)
        }
    }
}
