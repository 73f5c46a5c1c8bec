/*
 * Builds a subscription paywall that offers a monthly and a yearly plan, reading their price
 * strings from ResourceUtil, filling price labels and a discount badge, and choosing between an
 * "audit" and a regular layout from the remote value "pc_pay_audit_mode" together with free-trial
 * availability. Taps on plans, close, trial, upgrade and restore views are handed to
 * PlanClickListener and PayClickListener objects that hold this activity and an integer code, so
 * the purchase flow itself runs through those listeners and the fields they can reach. onCreate
 * must run its steps in order: the lateinit views are bound first, layout-mode margins are applied
 * before applyTextSizes can override them, and bannerAdapter is assigned before updateBannerLayout
 * sizes it. A looping banner with a matching page indicator sits at the top, and a layout-change
 * listener is attached to the root once everything else is built.
 */
package com.dralavia.periodcalendar.newui.ui.pay

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.utils.adaptive.AdaptiveContentLayout
import com.dralavia.periodcalendar.widgets.bannervp2.BannerViewPager
import com.dralavia.periodcalendar.widgets.indicatorvp2.IndicatorView
import kotlin.math.roundToInt
import unnamed.ActivityStack
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import unnamed.EventLogger as Analytics2
import unnamed.BannerAdapter
import unnamed.BannerListener
import unnamed.BannerPageListener
import unnamed.BaseActivity
import unnamed.DialogHelper
import com.dralavia.periodcalendar.analytics.ErrorReporter as ErrorLogger
import unnamed.EventLogger
import unnamed.WindowColorUtils as KotlinIntrinsics
import unnamed.LayoutChangeListener
import unnamed.PayClickListener
import unnamed.PendingPurchase
import unnamed.PlanClickListener
import unnamed.RemoteConfig
import unnamed.ResourceCallback
import unnamed.ResourceUtil
import unnamed.ScreenUtil
import unnamed.TextPostRunnable
import unnamed.ViewClickBinder
import unnamed.WindowColorUtils
import androidx.appcompat.app.AlertDialog as di

/**
 * Paywall activity; every view reference it keeps is bound in onCreate, so members that touch the
 * lateinit fields must not run before that.
 */
class PayActivity : BaseActivity(0) {
    companion object {
        const val DEFAULT_FLAG = 0

        /** Opens the paywall for a result; payFrom names the place it was opened from. */
        @JvmStatic
        fun start(requestCode: Int, activity: android.app.Activity, payFrom: String) {
            activity.startActivityForResult(android.content.Intent(activity, PayActivity::class.java).putExtra("pay_from", payFrom), requestCode)
        }

        /** The restore found no purchase: the no-purchase dialog. */
        @JvmStatic
        fun showRestoreDialog(activity: PayActivity) = showNoPurchaseDialog(activity)

        @JvmStatic
        fun showNoPurchaseDialog(activity: PayActivity) {
            try {
                val builder = AlertDialogBuilder(activity, 1)
                builder.setMessage(R.string.no_purchase_found)
                builder.setPositiveButton(R.string.ok, null)
                val mDialog = builder.create()
                // The dialog is shown before any styling because the message view and button are
                // looked up on the live dialog right after this call.
                mDialog.show()
                // The custom background is applied only in the new UI and only when the dialog has
                // a window; otherwise the builder's default background stays.
                if (ResourceUtil.isNewUi(activity) && mDialog.window != null) {
                    mDialog.window?.setBackgroundDrawable(ViewClickBinder.getDialogBackground(activity))
                }
                DialogHelper.applyStyle(mDialog)
                val message = mDialog.findViewById<TextView>(android.R.id.message)
                // A layout without a standard message view returns null here, and the color step
                // is skipped instead of failing.
                if (message != null) {
                    message.setTextColor(activity.getColor(R.color.card_text))
                }
                val button = mDialog.getButton(-1)
                button?.setTextColor(activity.getColor(R.color.card_text))
                // Reached only when every step above succeeded, so the log entry marks a dialog
                // that was actually shown.
                ErrorLogger.getInstance().log(activity, "restorePurchase showNoPurchaseDialog")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Source tag taken from the "pay_from" extra; stays empty when the extra is absent, and an
     * empty value turns off the show events sent at the end of onCreate.
     */
    var payFrom = ""
    var pendingPurchase: PendingPurchase? = null
    /**
     * Starts true and is only read in onCreate, where it must also be true, together with
     * ResourceUtil.isFreeTrialAvailable, for any trial view to appear.
     */
    var isFreeTrialEnabled = true
    var isPurchasing = false
    var isRestoring = false
    /**
     * Bound in onCreate and switched on or off by the audit-mode branch; reading any of these four
     * before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var freeTrialContainer: LinearLayout
    lateinit var upgradeContainer: ConstraintLayout
    lateinit var freeTrialAuditText: TextView
    lateinit var freeTrialAuditThenText: TextView
    /**
     * Cleared by dismissDialog after dismissal.
     */
    var noPurchaseDialog: di? = null

    /**
     * One entry per banner page; its size (4) also sets the indicator's page count in
     * setupIndicator, so adding a page here changes both.
     */
    val bannerPageIds: ArrayList<Int> = arrayListOf(1, 2, 3, 4)
    /**
     * Set in onCreate before updateBannerLayout, which writes the computed item width into it;
     * while null that write is skipped.
     */
    var bannerAdapter: BannerAdapter? = null
    var selectedPlanIndex = -1
    /** The plan bought is the yearly one (any choice but the monthly card, as PayClickListener buys). */
    val isYearly: Boolean get() = selectedPlanIndex != 0
    var lastPlanIndex = -1
    @JvmField
    var isResumed = false

    /**
     * Fills every price label, decides which plan cards and call-to-action views are visible, sets
     * up the banner and indicator, wires all clicks, and finally queries existing purchases.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewCustom(R.layout.activity_pay, false)
        updateStatusBar()
        // Missing extra becomes "", never null, so later string checks need no null guard.
        payFrom = intent.getStringExtra("pay_from") ?: ""
        freeTrialContainer = findViewById(R.id.ll_free_trial)
        upgradeContainer = findViewById(R.id.cl_upgrade)
        freeTrialAuditText = findViewById(R.id.tv_free_trial_audit)
        freeTrialAuditThenText = findViewById(R.id.tv_free_trial_audit_then)

        // "premium.yearly1" is the yearly price shown as current, "premium.yearly" is shown struck
        // through as the original price, and the monthly price comes from its own lookup.
        val strYearPrice = ResourceUtil.getPrice(this, "premium.yearly1")
        val priceWeekMonthly = ResourceUtil.getMonthlyPrice(this)
        val priceYearlyOld = ResourceUtil.getPrice(this, "premium.yearly")

        // Codes 0 and 1 tell PlanClickListener which plan card was tapped, each listener carrying
        // the price string shown on that card.
        ViewClickBinder.setOnClick(PlanClickListener(this, priceWeekMonthly, 0), findViewById<View>(R.id.cl_monthly))
        ViewClickBinder.setOnClick(PlanClickListener(this, strYearPrice, 1), findViewById<View>(R.id.cl_yearly))

        ViewClickBinder.findTextView(this, R.id.tv_days_free_trial).text = getString(R.string.days_free_trial, "7")

        val mWeeklyOriginalPrice = ViewClickBinder.findTextView(this, R.id.tv_origin_yearly_price)
        // OR-ing the flag keeps whatever paint flags the layout already set and only adds the
        // strike-through.
        mWeeklyOriginalPrice.paintFlags = mWeeklyOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        val mWeeklyOriginalPriceAudit = ViewClickBinder.findTextView(this, R.id.tv_origin_yearly_price_audit)
        mWeeklyOriginalPriceAudit.paintFlags =
            mWeeklyOriginalPriceAudit.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // Places the close icon below the status bar before its click listener is attached.
        updateCloseButtonMargin()

        ViewClickBinder.setOnClick(PayClickListener(this, 1), ViewClickBinder.findImageView(this, R.id.iv_close))

        // Both trial lines are filled here even though the audit-mode branch below may hide them,
        // so switching mode needs no extra text setup.
        val upper1 = getString(R.string.try_days_free, "7").uppercase()
        freeTrialAuditText.text = upper1
        freeTrialAuditThenText.text = getString(R.string.then_price_per_year, strYearPrice)

        ViewClickBinder.findTextView(this, R.id.tv_yearly_price).text = strYearPrice
        ViewClickBinder.findTextView(this, R.id.tv_yearly_price_audit).text = strYearPrice
        ViewClickBinder.findTextView(this, R.id.tv_monthly_price).text = priceWeekMonthly
        ViewClickBinder.findTextView(this, R.id.tv_monthly_price_audit).text = priceWeekMonthly

        val mPriceWeekMonthly = ViewClickBinder.findTextView(this, R.id.tv_monthly_week_price)
        // Index 0 asks for the monthly plan's per-week price and index 1, below, for the yearly
        // plan's, matching the labels each fills.
        val strWeekMonthly = ResourceUtil.getWeeklyPrice(this, 0)
        // Longer price strings drop the bottom padding of the "week" label: "$1.15" (5 characters)
        // keeps the dp_3 padding, while a 10-character string such as "US$ 12.345" gets 0.
        if (strWeekMonthly.length > 7) {
            ViewClickBinder.findTextView(this, R.id.tv_week).setPadding(0, 0, 0, 0)
        } else {
            ViewClickBinder.findTextView(this, R.id.tv_week).setPadding(
                0, 0, 0,
                resources.getDimensionPixelSize(R.dimen.dp_3)
            )
        }
        mPriceWeekMonthly.text = strWeekMonthly

        val mPriceWeekYearly = ViewClickBinder.findTextView(this, R.id.tv_yearly_week_price)
        val strWeekYearly = ResourceUtil.getWeeklyPrice(this, 1)
        if (strWeekYearly.length > 7) {
            ViewClickBinder.findTextView(this, R.id.tv_week_yearly).setPadding(0, 0, 0, 0)
        } else {
            ViewClickBinder.findTextView(this, R.id.tv_week_yearly).setPadding(
                0, 0, 0,
                resources.getDimensionPixelSize(R.dimen.dp_3)
            )
        }
        mPriceWeekYearly.text = strWeekYearly

        val mWeeklyOff = ViewClickBinder.findTextView(this, R.id.tv_off)
        val mNewYearPrice = ResourceUtil.getPrice(this, "premium.yearly")
        // Every character except digits and dots is stripped before parsing; an unparsable result
        // falls back to 59.99 here and 24.99 for the other price.
        val mNewYearPriceDouble =
            mNewYearPrice.replace("[^\\d.]".toRegex(), "").toDoubleOrNull() ?: 59.99
        val mOldYearPrice = ResourceUtil.getPrice(this, "premium.yearly1").replace("[^\\d.]".toRegex(), "")
        val mOldYearPriceDouble = mOldYearPrice.toDoubleOrNull() ?: 24.99
        // Percentage by which "premium.yearly1" is cheaper than "premium.yearly": with "$59.99"
        // and "$24.99" it is (59.99 − 24.99) / 59.99 × 100 ≈ 58.34, rounded to 58 and shown as
        // "58%".
        val discount = (mNewYearPriceDouble - mOldYearPriceDouble) / mNewYearPriceDouble * 100
        // Two zero prices give 0 / 0 = NaN, which roundToInt rejects with
        // IllegalArgumentException, so that case shows 0%.
        val round = if (discount.isNaN()) 0 else discount.roundToInt()
        val percentText = "${round}%"
        mWeeklyOff.text = getString(R.string.percent_off, percentText).uppercase()

        ViewClickBinder.findTextView(this, R.id.tv_origin_yearly_price).text = priceYearlyOld
        ViewClickBinder.findTextView(this, R.id.tv_origin_yearly_price_audit).text = priceYearlyOld

        val mTvPay = ViewClickBinder.findTextView(this, R.id.tv_upgrade)
        mTvPay.text = getString(R.string.upgrade_now).uppercase()

        // An empty remote value falls back to audit mode
        val auditMode = RemoteConfig.getInstance(null).getString("pc_pay_audit_mode", "1")
        // The value defaults to "1" when the key is unset. Audit mode shows the audit plan cards
        // and, with a trial, the tappable trial texts plus tv_audit; otherwise it shows the
        // upgrade container. In either mode exactly one call to action stays visible.
        if (auditMode.isEmpty() || auditMode == "1") {
            findViewById<View>(R.id.cl_pay_unaudit_monthly).visibility = View.GONE
            findViewById<View>(R.id.cl_pay_audit_monthly).visibility = View.VISIBLE
            findViewById<View>(R.id.cl_pay_unaudit_yearly).visibility = View.GONE
            findViewById<View>(R.id.cl_pay_audit_yearly).visibility = View.VISIBLE
            if (ResourceUtil.isFreeTrialAvailable(this) && isFreeTrialEnabled) {
                ViewClickBinder.findTextView(this, R.id.tv_audit).visibility = View.VISIBLE
                freeTrialContainer.visibility = View.GONE
                upgradeContainer.visibility = View.GONE
                freeTrialAuditText.visibility = View.VISIBLE
                freeTrialAuditThenText.visibility = View.VISIBLE
            } else {
                ViewClickBinder.findTextView(this, R.id.tv_audit).visibility = View.GONE
                freeTrialContainer.visibility = View.GONE
                upgradeContainer.visibility = View.VISIBLE
                freeTrialAuditText.visibility = View.GONE
                freeTrialAuditThenText.visibility = View.GONE
            }
        } else {
            ViewClickBinder.findTextView(this, R.id.tv_audit).visibility = View.GONE
            findViewById<View>(R.id.cl_pay_unaudit_monthly).visibility = View.VISIBLE
            findViewById<View>(R.id.cl_pay_audit_monthly).visibility = View.GONE
            findViewById<View>(R.id.cl_pay_unaudit_yearly).visibility = View.VISIBLE
            findViewById<View>(R.id.cl_pay_audit_yearly).visibility = View.GONE
            if (ResourceUtil.isFreeTrialAvailable(this) && isFreeTrialEnabled) {
                freeTrialContainer.visibility = View.VISIBLE
                upgradeContainer.visibility = View.GONE
                freeTrialAuditText.visibility = View.GONE
                freeTrialAuditThenText.visibility = View.GONE
            } else {
                freeTrialContainer.visibility = View.GONE
                upgradeContainer.visibility = View.VISIBLE
                freeTrialAuditText.visibility = View.GONE
                freeTrialAuditThenText.visibility = View.GONE
            }
        }

        // Must run after the branch above and reads the same key and default, so the card margins
        // match the cards just shown as long as both config sources return the same value.
        updatePriceMargins()

        val mBanner = findViewById<BannerViewPager>(R.id.vp_banner)
        val mIndicator = findViewById<IndicatorView>(R.id.view_indicator)
        val adapter = BannerAdapter(this)
        bannerAdapter = adapter
        // Called before the first layout, so the root width is still 0 and the banner is sized
        // from the display width; bannerAdapter is already set so the width reaches it.
        updateBannerLayout()
        val pageLifecycle = lifecycle
        // The banner is registered as a lifecycle observer and given the same lifecycle before
        // create() starts auto-play.
        pageLifecycle.addObserver(mBanner)
        mBanner.lifecycleRegistry = pageLifecycle
        mBanner.bannerAdapter = adapter
        mBanner.bannerManager.options().interval = 2000
        mBanner.setAutoPlay(true)
        // Builds the pages from bannerPageIds; adapter, interval and auto-play have to be set
        // before this call.
        mBanner.create(bannerPageIds)
        val normalColor = Color.parseColor("#D9D9D9")
        val checkedColor = Color.parseColor("#FF6196")
        val indicatorOptions = mIndicator.mIndicatorOptions
        indicatorOptions.normalColor = normalColor
        indicatorOptions.selectedColor = checkedColor
        // Runs after both colors are stored, and its notifyDataChanged applies colors and sizes
        // together.
        setupIndicator()
        mBanner.onPageClickListener = BannerListener(this, 6)
        mBanner.onPageChangeCallback = BannerPageListener(mIndicator, this, mBanner)

        // Click codes used on this screen: 1 close, 2 and 3 audit trial texts, 4 trial container,
        // 5 upgrade container, 6 restore.
        ViewClickBinder.setOnClick(PayClickListener(this, 2), freeTrialAuditText)
        ViewClickBinder.setOnClick(PayClickListener(this, 3), freeTrialAuditThenText)
        ViewClickBinder.setOnClick(PayClickListener(this, 4), freeTrialContainer)
        ViewClickBinder.setOnClick(PayClickListener(this, 5), upgradeContainer)

        val mTvRestore = ViewClickBinder.findTextView(this, R.id.tv_restore)
        mTvRestore.paintFlags = mTvRestore.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        mTvRestore.paint.isAntiAlias = true
        ViewClickBinder.setOnClick(PayClickListener(this, 6), mTvRestore)

        // Comes after updatePriceMargins because its compact-screen branch overwrites the ll_price
        // margin and the cl_pay height.
        applyTextSizes()

        // Fires both the analytics event "show_<payFrom>" and the pay-show log only when a source
        // tag arrived.
        if (payFrom.isNotEmpty()) {
            logIapEvent("show_$payFrom")
            EventLogger.logPayShow(this, payFrom)
        }
        ResourceUtil.queryPurchases(this, null, ResourceCallback(8))
        KotlinIntrinsics.setStatusBarLight(this, true)
        val mPayContainer = findViewById<View>(R.id.cl_pay_root)
        KotlinIntrinsics.applyStatusBarInsets(mPayContainer)

        // Registered last, once the banner and all other views exist.
        mPayContainer.addOnLayoutChangeListener(LayoutChangeListener(5, this, mPayContainer))
    }

    /**
     * Sizes the scroll area, root container and banner from the padded root size, switching to a
     * phone-width layout on wide screens, and stores the chosen width on the banner adapter.
     */
    fun updateBannerLayout() {
        val mPayContainer = findViewById<View>(R.id.cl_pay_root)
        // Before the first layout pass width and height are 0, which makes the tablet check below
        // false.
        val rootWidth = mPayContainer.width - mPayContainer.paddingLeft - mPayContainer.paddingRight
        val rootHeight = mPayContainer.height - mPayContainer.paddingTop - mPayContainer.paddingBottom
        val rootDensityDpi = resources.configuration.densityDpi
        val mobileLayoutWidth = ScreenUtil.getPhoneLayoutWidth(rootWidth, rootDensityDpi)
        // Wide screens show the content at phone width instead of stretching it
        val isTabletWithPhoneLayout = rootWidth > 0 && rootHeight > 0 && mobileLayoutWidth < rootWidth

        val mRootAd = findViewById<AdaptiveContentLayout>(R.id.adaptive_pay_banner)
        // Adaptive resizing of the banner container is turned off, so the width computed here is
        // the only sizing applied.
        mRootAd.adaptiveEnabled = false

        val mScroll = findViewById<View>(R.id.pay_scroll)
        val scrollLp = mScroll.layoutParams as ConstraintLayout.LayoutParams
        scrollLp.bottomMargin = 0
        // In phone-width mode the scroll view takes height 0 (MATCH_CONSTRAINT) and is bounded by
        // adaptive_pay_cta; otherwise it uses -1 (MATCH_PARENT).
        val newScrollHeight = if (isTabletWithPhoneLayout) 0 else -1
        scrollLp.height = newScrollHeight
        scrollLp.topToTop = newScrollHeight
        scrollLp.bottomToTop = if (isTabletWithPhoneLayout) R.id.adaptive_pay_cta else -1
        mScroll.layoutParams = scrollLp

        val mRootCl = findViewById<ConstraintLayout>(R.id.cl_root)
        val rootLp = mRootCl.layoutParams
        // -2 is WRAP_CONTENT for the phone-width layout and -1 is MATCH_PARENT otherwise.
        rootLp.height = if (isTabletWithPhoneLayout) -2 else -1
        mRootCl.layoutParams = rootLp

        val mRoot = findViewById<AdaptiveContentLayout>(R.id.adaptive_pay_banner)
        val rootAdLp = mRoot.layoutParams as ConstraintLayout.LayoutParams
        rootAdLp.topMargin = 0
        mRoot.layoutParams = rootAdLp

        // Phone-width mode uses the computed phone width, a laid-out root uses its own width, and
        // before layout the display width is used, for example 1080 px.
        val targetWidth = when {
            isTabletWithPhoneLayout -> mobileLayoutWidth
            rootWidth > 0 -> rootWidth
            else -> resources.displayMetrics.widthPixels
        }
        bannerAdapter?.itemWidth = targetWidth

        val mBanner = findViewById<BannerViewPager>(R.id.vp_banner)
        val lp = mBanner.layoutParams as ConstraintLayout.LayoutParams
        // Banner keeps a 620 : 289.47 ratio below the status bar, at least 1px tall
        val bannerHeight = WindowColorUtils.getStatusBarHeight(this) +
            (targetWidth * 289.47f / 620f).roundToInt().coerceAtLeast(1)
        // Example: width 1080 gives 1080 × 289.47 / 620 ≈ 504 px, plus a 63 px status bar is 567.
        // Parameters are reassigned only when something changed, so repeated calls with the same
        // size request no extra layout.
        if (lp.height != bannerHeight || lp.dimensionRatio != null) {
            lp.height = bannerHeight
            lp.dimensionRatio = null
            mBanner.layoutParams = lp
        }
    }

    /**
     * Sets the close icon's left margin to dp_24 and its top margin to the status bar height,
     * clearing right and bottom.
     */
    fun updateCloseButtonMargin() {
        val mClose = ViewClickBinder.findImageView(this, R.id.iv_close)
        val closeLp = mClose.layoutParams as ConstraintLayout.LayoutParams
        closeLp.setMargins(
            mClose.resources.getDimensionPixelSize(R.dimen.dp_24),
            WindowColorUtils.getStatusBarHeight(this),
            0,
            0
        )
        mClose.layoutParams = closeLp
    }

    /**
     * Gives the indicator 5 dp normal and 10 dp selected slider widths, a 5 dp height and a 10 dp
     * gap, and ties its page count to bannerPageIds.
     */
    fun setupIndicator() {
        val mIndicator = findViewById<IndicatorView>(R.id.view_indicator)
        val normalWidth = resources.getDimensionPixelSize(R.dimen.dp_5).toFloat()
        val checkedWidth = resources.getDimensionPixelSize(R.dimen.dp_10).toFloat()
        val widthOptions = mIndicator.mIndicatorOptions
        widthOptions.normalSize = normalWidth
        widthOptions.selectedSize = checkedWidth
        val sliderHeight = resources.getDimensionPixelSize(R.dimen.dp_5).toFloat()
        mIndicator.mIndicatorOptions.sliderHeight = sliderHeight
        val sliderGap = resources.getDimensionPixelSize(R.dimen.dp_10).toFloat()
        val gapOptions = mIndicator.mIndicatorOptions
        gapOptions.gap = sliderGap
        gapOptions.slideStyle = 4
        val pageSize = bannerPageIds.size
        mIndicator.mIndicatorOptions.count = pageSize
        // Redraws with every option set above plus the colors stored in onCreate.
        mIndicator.notifyDataChanged()
    }

    override fun setTAG() {
    }

    /**
     * Adjusts the top margins of the two plan titles and the price row to fit whichever card set
     * the audit mode shows: 24/62/17 dp in audit mode, 16/55/27 dp otherwise.
     */
    fun updatePriceMargins() {
        val auditModePrice = RemoteConfig.getInstance(null).getString("pc_pay_audit_mode", "1")
        if (auditModePrice.isEmpty() || auditModePrice == "1") {
            ViewClickBinder.findTextView(this, R.id.tv_monthly).let {
                val lp1 = it.layoutParams as ConstraintLayout.LayoutParams
                lp1.setMargins(0, it.resources.getDimensionPixelSize(R.dimen.dp_24), 0, 0)
                it.layoutParams = lp1
            }
            ViewClickBinder.findTextView(this, R.id.tv_yearly).let {
                val lp2 = it.layoutParams as ConstraintLayout.LayoutParams
                lp2.setMargins(0, it.resources.getDimensionPixelSize(R.dimen.dp_62), 0, 0)
                it.layoutParams = lp2
            }
            findViewById<LinearLayout>(R.id.ll_price).let {
                val freeTrialAuditLp = it.layoutParams as ConstraintLayout.LayoutParams
                freeTrialAuditLp.setMargins(0, it.resources.getDimensionPixelSize(R.dimen.dp_17), 0, 0)
                it.layoutParams = freeTrialAuditLp
            }
        } else {
            ViewClickBinder.findTextView(this, R.id.tv_monthly).let {
                val lp1 = it.layoutParams as ConstraintLayout.LayoutParams
                lp1.setMargins(0, it.resources.getDimensionPixelSize(R.dimen.dp_16), 0, 0)
                it.layoutParams = lp1
            }
            ViewClickBinder.findTextView(this, R.id.tv_yearly).let {
                val lp2 = it.layoutParams as ConstraintLayout.LayoutParams
                lp2.setMargins(0, it.resources.getDimensionPixelSize(R.dimen.dp_55), 0, 0)
                it.layoutParams = lp2
            }
            findViewById<LinearLayout>(R.id.ll_price).let {
                val freeTrialAuditLp = it.layoutParams as ConstraintLayout.LayoutParams
                freeTrialAuditLp.setMargins(0, it.resources.getDimensionPixelSize(R.dimen.dp_27), 0, 0)
                it.layoutParams = freeTrialAuditLp
            }
        }
    }

    /**
     * Sets fixed text sizes for every label on the screen, then on compact screens shrinks
     * margins, heights and the title size.
     */
    fun applyTextSizes() {
        val mTvSubscribe = ViewClickBinder.findTextView(this, R.id.tv_try_pro_for_free)
        mTvSubscribe.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, mTvSubscribe.resources.getDimensionPixelSize(R.dimen.sp_29).toFloat()
        )
        mTvSubscribe.text = getString(R.string.try_pro_for_free).uppercase()
        // Posted so it runs on the view's message queue after the uppercased text has been set.
        mTvSubscribe.post(TextPostRunnable(mTvSubscribe, 6))

        val mClPurchase = findViewById<ConstraintLayout>(R.id.cl_pay)
        val priceSectionLp = mClPurchase.layoutParams as ConstraintLayout.LayoutParams
        // dp_70 price-section height; the compact branch below replaces it with dp_62.
        priceSectionLp.height = mClPurchase.resources.getDimensionPixelSize(R.dimen.dp_70)
        mClPurchase.layoutParams = priceSectionLp

        ViewClickBinder.findTextView(this, R.id.tv_off).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_20).toFloat())
        ViewClickBinder.findTextView(this, R.id.tv_monthly).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_15).toFloat())
        ViewClickBinder.findTextView(this, R.id.tv_monthly_week_price).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_25).toFloat())
        ViewClickBinder.findTextView(this, R.id.tv_week).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_15).toFloat())
        ViewClickBinder.findTextView(this, R.id.tv_monthly_price).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_14).toFloat())
        ViewClickBinder.findTextView(this, R.id.tv_yearly).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_15).toFloat())
        ViewClickBinder.findTextView(this, R.id.tv_yearly_week_price).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_25).toFloat())
        ViewClickBinder.findTextView(this, R.id.tv_week_yearly).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_15).toFloat())
        ViewClickBinder.findTextView(this, R.id.tv_yearly_price).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_14).toFloat())
        ViewClickBinder.findTextView(this, R.id.tv_yearly_price_audit).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_25).toFloat())
        ViewClickBinder.findTextView(this, R.id.tv_origin_yearly_price).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_14).toFloat())
        ViewClickBinder.findTextView(this, R.id.tv_origin_yearly_price_audit).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_14).toFloat())

        ViewClickBinder.findTextView(this, R.id.tv_days_free_trial).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_20).toFloat())
        freeTrialAuditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_20).toFloat())
        ViewClickBinder.findTextView(this, R.id.tv_no_payment_now).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_12).toFloat())
        freeTrialAuditThenText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_16).toFloat())
        ViewClickBinder.findTextView(this, R.id.tv_upgrade).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_20).toFloat())

        ViewClickBinder.findTextView(this, R.id.tv_restore).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_14).toFloat())
        ViewClickBinder.findTextView(this, R.id.tv_pay_content).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_12).toFloat())
        ViewClickBinder.findTextView(this, R.id.tv_audit).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_12).toFloat())

        // Compact layout for short, small screens and for 1080x1920 at 480dpi
        val screenWidthDp = resources.configuration.screenWidthDp.toFloat()
        val screenHeightDp = resources.configuration.screenHeightDp.toFloat()
        // True when width is at least 0.6 of height in dp, for example 360 × 592 dp gives 0.608.
        val isMatch72 = screenWidthDp / screenHeightDp >= 0.6
        // && binds tighter than ||, so this reads (ratio ≥ 0.6 and width ≤ 720 px) or exactly 1080
        // × 1920 px at 480 dpi.
        if (isMatch72 && resources.displayMetrics.widthPixels <= 720 || (resources.displayMetrics.widthPixels == 1080 && resources.displayMetrics.heightPixels == 1920 && resources.displayMetrics.densityDpi == 480)) {
            val mViewIndication = findViewById<IndicatorView>(R.id.view_indicator)
            val indicationLp = mViewIndication.layoutParams as ConstraintLayout.LayoutParams
            indicationLp.setMargins(0, resources.getDimensionPixelSize(R.dimen.dp_5), 0, 0)
            mViewIndication.layoutParams = indicationLp

            val mTvSubScribe = ViewClickBinder.findTextView(this, R.id.tv_try_pro_for_free)
            val tvSubScribeLp = mTvSubScribe.layoutParams as ConstraintLayout.LayoutParams
            tvSubScribeLp.setMargins(0, resources.getDimensionPixelSize(R.dimen.dp_5), 0, 0)
            mTvSubScribe.layoutParams = tvSubScribeLp
            mTvSubScribe.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.sp_24).toFloat()
            )

            val llPriceLp = findViewById<LinearLayout>(R.id.ll_price)
            val priceLp = llPriceLp.layoutParams as ConstraintLayout.LayoutParams
            priceLp.setMargins(0, resources.getDimensionPixelSize(R.dimen.dp_5), 0, 0)
            llPriceLp.layoutParams = priceLp

            findViewById<ConstraintLayout>(R.id.cl_monthly).let {
                // Casts to LinearLayout.LayoutParams, so both plan cards must stay children of a
                // LinearLayout or these lines throw ClassCastException.
                val clMonthlyLp = it.layoutParams as LinearLayout.LayoutParams
                clMonthlyLp.height = resources.getDimensionPixelSize(R.dimen.dp_120)
                it.layoutParams = clMonthlyLp
            }
            findViewById<ConstraintLayout>(R.id.cl_yearly).let {
                val clPriceLp = it.layoutParams as LinearLayout.LayoutParams
                clPriceLp.height = resources.getDimensionPixelSize(R.dimen.dp_158)
                it.layoutParams = clPriceLp
            }
            // Overrides the dp_70 height set earlier in this method.
            findViewById<ConstraintLayout>(R.id.cl_pay).let {
                val clPayLp = it.layoutParams as ConstraintLayout.LayoutParams
                clPayLp.height = resources.getDimensionPixelSize(R.dimen.dp_62)
                it.layoutParams = clPayLp
            }

            findViewById<View>(R.id.view_monthly_dash_line).let {
                val monthlyDashLp = it.layoutParams as ConstraintLayout.LayoutParams
                monthlyDashLp.setMargins(0, resources.getDimensionPixelSize(R.dimen.dp_48), 0, 0)
                it.layoutParams = monthlyDashLp
            }
            findViewById<View>(R.id.view_yearly_dash_line).let {
                val yearlyDashLp = it.layoutParams as ConstraintLayout.LayoutParams
                yearlyDashLp.setMargins(0, resources.getDimensionPixelSize(R.dimen.dp_48), 0, 0)
                it.layoutParams = yearlyDashLp
            }
        }
    }

    /**
     * Sets RESULT_OK before finish so the caller receives it, and removes this activity's entry,
     * keyed by class name, from ActivityStack.
     */
    override fun onBackPressedCompat() {
        setResult(RESULT_OK)
        ActivityStack.remove(PayActivity::class.java.name)
        finish()
    }

    /** Pay events of the purchase flow go the same way as the paywall's other events. */
    fun trackPayEvent(event: String) = logIapEvent(event)

    /**
     * Sends the event under "iap_sale_new" in the new UI and "iap_sale_old" otherwise,
     * initializing Analytics2 before each log.
     */
    fun logIapEvent(event: String) {
        if (ResourceUtil.isNewUi(this)) {
            Analytics2.getInstance()
            Analytics2.logEvent(this, "iap_sale_new", event, "")
        } else {
            Analytics2.getInstance()
            Analytics2.logEvent(this, "iap_sale_old", event, "")
        }
    }

    /**
     * Dismisses the stored dialog only when it is showing and then clears the reference; if
     * dismissal throws, the exception is printed and the reference stays set.
     */
    fun dismissDialog() {
        try {
            noPurchaseDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            noPurchaseDialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
