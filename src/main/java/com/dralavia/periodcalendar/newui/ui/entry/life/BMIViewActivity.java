/*
 * Shows a body-mass-index value passed in the launching Intent on a scale of eight coloured bands,
 * placing a cursor at the value's position and styling the band it falls in. onCreate runs a fixed
 * sequence: findView inflates the layout, gathers its views into the binding and attaches
 * listeners, initData reads the value, and initView fills the texts, positions the cursor and
 * styles the matching band. The bmi and binding fields are the state these steps share, so
 * initView must run after the other two.
 */
package com.dralavia.periodcalendar.newui.ui.entry.life;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.utils.adaptive.AdaptiveContentLayout;

import unnamed.ActivityBmiViewBinding;
import unnamed.AdaptiveDimensionsCallback;
import unnamed.BaseActivity;
import unnamed.BmiLayoutTask;
import unnamed.ClickListener2;
import unnamed.CollectionUtils;
import unnamed.SyncPrefs;
import unnamed.DisplayUtils;
import unnamed.LayoutChangeListener;
import unnamed.LocaleTextUtil;
import unnamed.Logger;
import unnamed.PeriodCalculator;
import unnamed.ViewFinder;
import unnamed.ViewUtils;

public class BMIViewActivity extends BaseActivity {
    public final static int DEFAULT_MODE = 0;

    public int mode;

    /**
     * Set by initData from the Intent extra "bmi". It is 0 when the extra is absent, which
     * initView treats as the lowest band with the cursor at the very start.
     */
    public float bmi;
    /**
     * Assigned in findView only once every required view has been found. initView and both
     * BmiLayoutTask instances reach the views through it.
     */
    public ActivityBmiViewBinding binding;

    public BMIViewActivity() {
        super(0);
    }

    @Override
    public final void setTAG() {
        TAG = "BMIViewActivity";
    }

    /**
     * The first setContentViewCustom call is followed by a second one inside findView. That second
     * call installs the separately inflated root whose views the binding holds.
     * watchAdaptiveDimensions is registered only after initView has filled those views.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewCustom(R.layout.activity_bmi_view);
        findView();
        initData();
        initView();

        watchAdaptiveDimensions(new AdaptiveDimensionsCallback(this, 20));
    }

    /**
     * Each lookup first stores its id in missingId, so when a lookup returns null the labeled
     * block exits and the warning names exactly that view; later views are not searched. On
     * success the block builds the binding, installs the root as content, wires the close button
     * and the colour strip listener, and returns before reaching the warning.
     */
    public final void findView() {
        // Inflated with no parent and not attached, so the tree becomes the screen content only at
        // the setContentViewCustom call further down.
        View root = getLayoutInflater().inflate(R.layout.activity_bmi_view, null, false);
        int missingId;
        // Required views are looked up in layout order; the first one missing is reported below
        lookup:
        {
            // The adaptive content view is only checked for presence; it is not passed to the
            // binding.
            missingId = R.id.adaptive_content;
            if ((AdaptiveContentLayout) ViewFinder.findChildViewById(R.id.adaptive_content, root) == null) break lookup;
            missingId = R.id.iv_close;
            ImageView ivClose = (ImageView) ViewFinder.findChildViewById(R.id.iv_close, root);
            if (ivClose == null) break lookup;
            missingId = R.id.iv_value0;
            ImageView ivValue0 = (ImageView) ViewFinder.findChildViewById(R.id.iv_value0, root);
            if (ivValue0 == null) break lookup;
            missingId = R.id.iv_value1;
            ImageView ivValue1 = (ImageView) ViewFinder.findChildViewById(R.id.iv_value1, root);
            if (ivValue1 == null) break lookup;
            missingId = R.id.iv_value2;
            ImageView ivValue2 = (ImageView) ViewFinder.findChildViewById(R.id.iv_value2, root);
            if (ivValue2 == null) break lookup;
            missingId = R.id.iv_value3;
            ImageView ivValue3 = (ImageView) ViewFinder.findChildViewById(R.id.iv_value3, root);
            if (ivValue3 == null) break lookup;
            missingId = R.id.iv_value4;
            ImageView ivValue4 = (ImageView) ViewFinder.findChildViewById(R.id.iv_value4, root);
            if (ivValue4 == null) break lookup;
            missingId = R.id.iv_value5;
            ImageView ivValue5 = (ImageView) ViewFinder.findChildViewById(R.id.iv_value5, root);
            if (ivValue5 == null) break lookup;
            missingId = R.id.iv_value6;
            ImageView ivValue6 = (ImageView) ViewFinder.findChildViewById(R.id.iv_value6, root);
            if (ivValue6 == null) break lookup;
            missingId = R.id.iv_value7;
            ImageView ivValue7 = (ImageView) ViewFinder.findChildViewById(R.id.iv_value7, root);
            if (ivValue7 == null) break lookup;
            missingId = R.id.ll_color;
            LinearLayout llColor = (LinearLayout) ViewFinder.findChildViewById(R.id.ll_color, root);
            if (llColor == null) break lookup;
            missingId = R.id.rl_value0;
            RelativeLayout rlValue0 = (RelativeLayout) ViewFinder.findChildViewById(R.id.rl_value0, root);
            if (rlValue0 == null) break lookup;
            missingId = R.id.rl_value1;
            RelativeLayout rlValue1 = (RelativeLayout) ViewFinder.findChildViewById(R.id.rl_value1, root);
            if (rlValue1 == null) break lookup;
            missingId = R.id.rl_value2;
            RelativeLayout rlValue2 = (RelativeLayout) ViewFinder.findChildViewById(R.id.rl_value2, root);
            if (rlValue2 == null) break lookup;
            missingId = R.id.rl_value3;
            RelativeLayout rlValue3 = (RelativeLayout) ViewFinder.findChildViewById(R.id.rl_value3, root);
            if (rlValue3 == null) break lookup;
            missingId = R.id.rl_value4;
            RelativeLayout rlValue4 = (RelativeLayout) ViewFinder.findChildViewById(R.id.rl_value4, root);
            if (rlValue4 == null) break lookup;
            missingId = R.id.rl_value5;
            RelativeLayout rlValue5 = (RelativeLayout) ViewFinder.findChildViewById(R.id.rl_value5, root);
            if (rlValue5 == null) break lookup;
            missingId = R.id.rl_value6;
            RelativeLayout rlValue6 = (RelativeLayout) ViewFinder.findChildViewById(R.id.rl_value6, root);
            if (rlValue6 == null) break lookup;
            missingId = R.id.rl_value7;
            RelativeLayout rlValue7 = (RelativeLayout) ViewFinder.findChildViewById(R.id.rl_value7, root);
            if (rlValue7 == null) break lookup;
            missingId = R.id.scroll_content;
            ScrollView scrollContent = (ScrollView) ViewFinder.findChildViewById(R.id.scroll_content, root);
            if (scrollContent == null) break lookup;
            missingId = R.id.tv_bmi_value;
            TextView tvBmiValue = (TextView) ViewFinder.findChildViewById(R.id.tv_bmi_value, root);
            if (tvBmiValue == null) break lookup;
            missingId = R.id.tv_status;
            TextView tvStatus = (TextView) ViewFinder.findChildViewById(R.id.tv_status, root);
            if (tvStatus == null) break lookup;
            missingId = R.id.tv_value;
            TextView tvValue = (TextView) ViewFinder.findChildViewById(R.id.tv_value, root);
            if (tvValue == null) break lookup;
            missingId = R.id.tv_value0;
            TextView tvValue0 = (TextView) ViewFinder.findChildViewById(R.id.tv_value0, root);
            if (tvValue0 == null) break lookup;
            missingId = R.id.tv_value0_right;
            TextView tvValue0Right = (TextView) ViewFinder.findChildViewById(R.id.tv_value0_right, root);
            if (tvValue0Right == null) break lookup;
            missingId = R.id.tv_value1;
            TextView tvValue1 = (TextView) ViewFinder.findChildViewById(R.id.tv_value1, root);
            if (tvValue1 == null) break lookup;
            missingId = R.id.tv_value1_right;
            TextView tvValue1Right = (TextView) ViewFinder.findChildViewById(R.id.tv_value1_right, root);
            if (tvValue1Right == null) break lookup;
            missingId = R.id.tv_value2;
            TextView tvValue2 = (TextView) ViewFinder.findChildViewById(R.id.tv_value2, root);
            if (tvValue2 == null) break lookup;
            missingId = R.id.tv_value2_right;
            TextView tvValue2Right = (TextView) ViewFinder.findChildViewById(R.id.tv_value2_right, root);
            if (tvValue2Right == null) break lookup;
            missingId = R.id.tv_value3;
            TextView tvValue3 = (TextView) ViewFinder.findChildViewById(R.id.tv_value3, root);
            if (tvValue3 == null) break lookup;
            missingId = R.id.tv_value3_right;
            TextView tvValue3Right = (TextView) ViewFinder.findChildViewById(R.id.tv_value3_right, root);
            if (tvValue3Right == null) break lookup;
            missingId = R.id.tv_value4;
            TextView tvValue4 = (TextView) ViewFinder.findChildViewById(R.id.tv_value4, root);
            if (tvValue4 == null) break lookup;
            missingId = R.id.tv_value4_right;
            TextView tvValue4Right = (TextView) ViewFinder.findChildViewById(R.id.tv_value4_right, root);
            if (tvValue4Right == null) break lookup;
            missingId = R.id.tv_value5;
            TextView tvValue5 = (TextView) ViewFinder.findChildViewById(R.id.tv_value5, root);
            if (tvValue5 == null) break lookup;
            missingId = R.id.tv_value5_right;
            TextView tvValue5Right = (TextView) ViewFinder.findChildViewById(R.id.tv_value5_right, root);
            if (tvValue5Right == null) break lookup;
            missingId = R.id.tv_value6;
            TextView tvValue6 = (TextView) ViewFinder.findChildViewById(R.id.tv_value6, root);
            if (tvValue6 == null) break lookup;
            missingId = R.id.tv_value6_right;
            TextView tvValue6Right = (TextView) ViewFinder.findChildViewById(R.id.tv_value6_right, root);
            if (tvValue6Right == null) break lookup;
            missingId = R.id.tv_value7;
            TextView tvValue7 = (TextView) ViewFinder.findChildViewById(R.id.tv_value7, root);
            if (tvValue7 == null) break lookup;
            missingId = R.id.tv_value7_right;
            TextView tvValue7Right = (TextView) ViewFinder.findChildViewById(R.id.tv_value7_right, root);
            if (tvValue7Right == null) break lookup;
            missingId = R.id.v_bmi_cursor;
            RelativeLayout vBmiCursor = (RelativeLayout) ViewFinder.findChildViewById(R.id.v_bmi_cursor, root);
            if (vBmiCursor == null) break lookup;
            missingId = R.id.v_bmi_cursor_bar;
            View vBmiCursorBar = ViewFinder.findChildViewById(R.id.v_bmi_cursor_bar, root);
            if (vBmiCursorBar == null) break lookup;

            // The cast requires the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            LinearLayout rootLayout = (LinearLayout) root;
            // Arguments are positional, so adding or removing a view means keeping this list
            // aligned with ActivityBmiViewBinding's constructor parameter order.
            binding = new ActivityBmiViewBinding(rootLayout,
                    ivClose, ivValue0, ivValue1, ivValue2, ivValue3,
                    ivValue4, ivValue5, ivValue6, ivValue7, llColor,
                    rlValue0, rlValue1, rlValue2, rlValue3,
                    rlValue4, rlValue5, rlValue6, rlValue7,
                    scrollContent, tvBmiValue, tvStatus, tvValue, tvValue0,
                    tvValue0Right, tvValue1, tvValue1Right, tvValue2, tvValue2Right,
                    tvValue3, tvValue3Right, tvValue4, tvValue4Right, tvValue5,
                    tvValue5Right, tvValue6, tvValue6Right, tvValue7, tvValue7Right,
                    vBmiCursor, vBmiCursorBar);
            setContentViewCustom(rootLayout, true);

            // Click handling for the close button is delegated to ClickListener2, built with this
            // activity and the value 8.
            binding.ivClose.setOnClickListener(new ClickListener2(this, 8));

            // This task is built with the value 1. It is handed, together with the binding, to the
            // layout-change listener registered on the colour strip.
            BmiLayoutTask layoutAction = new BmiLayoutTask(this, binding, 1);
            binding.llColor.addOnLayoutChangeListener(new LayoutChangeListener(1, this, binding, layoutAction));
            return;
        }
        // Reached only after a break. getResourceName turns the recorded id into its resource name
        // for the warning, and the method returns with binding still unassigned.
        Logger.w("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    /**
     * Reads only the "bmi" float extra. A missing extra, or one stored as a different type, yields
     * the default 0.
     */
    @Override
    public final void initData() {
        Intent intent = getIntent();
        bmi = intent.getFloatExtra("bmi", 0);
    }

    /**
     * The two comparison chains below use the same thresholds in opposite directions: descending
     * >= for the cursor, ascending < for the highlight. A given value therefore lands in the same
     * band in both. For example, 25.0 takes the >= 25 cursor branch and the < 30 highlight branch,
     * both of which belong to the 25–30 band.
     */
    public final void initView() {
        float bmi = this.bmi;
        // String.valueOf on the float gives its shortest decimal form. For example, 22.5f shows as
        // "22.5", and a missing extra shows as "0.0".
        binding.tvValue.setText(String.valueOf(bmi));
        binding.tvBmiValue.setText(String.valueOf(bmi));

        // The width is 0 while the scroll view has not been laid out yet, as during onCreate. In
        // that case a width is derived from the screen width and the display density instead.
        int totalWidth = binding.scrollContent.getWidth();
        int bandWidth;
        int dp4, dp10, dp16;
        if (totalWidth == 0) {
            totalWidth = DisplayUtils.toContentWidth(CollectionUtils.getScreenWidth(BMIViewActivity.this), getResources().getDisplayMetrics().densityDpi);
        }
        // These three sizes feed the subtraction below. For example, if dp_4, dp_10 and dp_16
        // resolve to 8, 20 and 32 px, a 720 px width leaves 720 - 40 - 64 - 40 = 576 px for the
        // bands.
        dp4 = getResources().getDimensionPixelSize(R.dimen.dp_4);
        dp10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        dp16 = getResources().getDimensionPixelSize(R.dimen.dp_16);
        // Width left for the colour bands after the paddings and the gaps between bands
        bandWidth = totalWidth - dp10 - dp10 - dp16 - dp16 - dp4 * 5;

        // Place the cursor proportionally inside the band the value falls in
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.vBmiCursor.getLayoutParams();
        // The bar is modelled as 290 units: 15–16 takes 26, 16–18.5 takes 36, 18.5–25, 25–30 and
        // 30–35 take 60 each, and 35–40 takes 48. That gives band starts at units 0, 26, 62, 122,
        // 182 and 242. Each branch passes its start unit, its pixel width (bandWidth × units /
        // 290) and its BMI span to the helpers. It also adds one dp4 gap per band from 18.5
        // onward. At 40 or more the cursor is pinned to the end.
        if (bmi >= 40) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            binding.vBmiCursor.setLayoutParams(layoutParams);
        } else if (bmi >= 35) {
            // Removing the end rule before adding the start rule leaves exactly one horizontal
            // alignment rule on the reused params. The margin start is then measured from the
            // parent's start edge.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            // Offset to the start of the 35–40 band: unit 242 of 290 plus four dp4 gaps, both
            // passed to scaleAndAdd.
            int leftMargin = PeriodCalculator.scaleAndAdd(bandWidth, 242, 290, dp4 * 4);
            // Adds the position within the band from the value, the band start 35, the band's
            // 48-unit pixel width and its 5-point span. With bandWidth 576 the width argument is
            // 576 × 48 / 290 ≈ 95.3. The cast truncates the result to whole pixels.
            leftMargin += (int) LocaleTextUtil.interpolate(bmi, 35, bandWidth * 48f / 290f, 5);
            layoutParams.setMarginStart(leftMargin);
            binding.vBmiCursor.setLayoutParams(layoutParams);
        } else if (bmi >= 30) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            // Same pattern for 30–35: start unit 182, three gaps, and a 60-unit band spanning 5
            // points.
            int leftMargin = PeriodCalculator.scaleAndAdd(bandWidth, 182, 290, dp4 * 3);
            leftMargin += (int) LocaleTextUtil.interpolate(bmi, 30, bandWidth * 60f / 290f, 5);
            layoutParams.setMarginStart(leftMargin);
            binding.vBmiCursor.setLayoutParams(layoutParams);
        } else if (bmi >= 25) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            // Same pattern for 25–30: start unit 122, two gaps, and a 60-unit band spanning 5
            // points.
            int leftMargin = PeriodCalculator.scaleAndAdd(bandWidth, 122, 290, dp4 * 2);
            leftMargin += (int) LocaleTextUtil.interpolate(bmi, 25, bandWidth * 60f / 290f, 5);
            layoutParams.setMarginStart(leftMargin);
            binding.vBmiCursor.setLayoutParams(layoutParams);
        } else if (bmi >= 18.5f) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            // For 18.5–25 the start is unit 62 with a single gap.
            int leftMargin = PeriodCalculator.scaleAndAdd(bandWidth, 62, 290, dp4);
            // The span passed is 6.5 (25 − 18.5) rather than 5, because this band covers more BMI
            // points within the same 60 units.
            leftMargin += (int) LocaleTextUtil.interpolate(bmi, 18.5f, bandWidth * 60f / 290f, 6.5f);
            layoutParams.setMarginStart(leftMargin);
            binding.vBmiCursor.setLayoutParams(layoutParams);

        } else if (bmi >= 16) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            // Integer arithmetic gives the start of the 16–18.5 band with no gap added. With
            // bandWidth 576, 576 × 26 / 290 = 14976 / 290, truncated to 51 px.
            int leftMargin = bandWidth * 26 / 290;
            // The span 2.5 is 18.5 − 16, spread over 36 units. With bandWidth 576 the width
            // argument is about 71.5 px.
            leftMargin += (int) LocaleTextUtil.interpolate(bmi, 16, bandWidth * 36f / 290f, 2.5f);
            layoutParams.setMarginStart(leftMargin);
            binding.vBmiCursor.setLayoutParams(layoutParams);
        } else if (bmi >= 15) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            // This band spans exactly one BMI point, so the fraction past 15 scales the 26-unit
            // width directly. For example, bmi 15.5 with bandWidth 576 gives 0.5 × 51.64 ≈ 25.8,
            // cast to 25 px.
            int leftMargin = (int) ((bmi - 15) * (bandWidth * 26f / 290f));
            layoutParams.setMarginStart(leftMargin);
            binding.vBmiCursor.setLayoutParams(layoutParams);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            // Values below 15, including 0 from a missing extra and any negative value, sit at the
            // very start.
            layoutParams.setMarginStart(0);
            binding.vBmiCursor.setLayoutParams(layoutParams);
        }

        // Below 40 the bar's translation is reset to zero. At 40 or more, the task built with
        // value 2 is deferred until the cursor, now aligned to the parent end, has gone through
        // layout.
        if (bmi < 40) {
            binding.vBmiCursorBar.setTranslationX(0);
        } else {
            ViewUtils.runAfterLayout(binding.vBmiCursor, new BmiLayoutTask(this, binding, 2));
        }


        // Exactly one of the eight rows is styled. That means its background drawable, the
        // selected marker, the text colour and highlight on both of its labels, and the status
        // text with its colour.
        if (bmi < 15) {
            binding.rlValue0.setBackgroundResource(R.drawable.shape_bg_bmi_very_severely_underweight_big);
            // The selected marker image is set only when SyncPrefs.isDarkTheme returns
            // false. Otherwise the row keeps whatever image the layout gave it.
            if (!SyncPrefs.isDarkTheme(this)) {
                binding.ivValue0.setImageResource(R.drawable.shape_bg_bmi_selected);
            }
            binding.tvValue0.setTextColor(getColor(R.color.card_text_59));
            binding.tvValue0Right.setTextColor(getColor(R.color.card_text_59));
            PeriodCalculator.highlightText(binding.tvValue0);
            PeriodCalculator.highlightText(binding.tvValue0Right);
            // Each branch pairs its status string with a fixed colour parsed from a hex literal.
            binding.tvStatus.setText(getString(R.string.bmi_very_severely_underweight));
            binding.tvStatus.setTextColor(Color.parseColor("#B9B9B9"));
        } else if (bmi < 16) {
            binding.rlValue1.setBackgroundResource(R.drawable.shape_bg_bmi_severely_underweight_big);
            if (!SyncPrefs.isDarkTheme(this)) {
                binding.ivValue1.setImageResource(R.drawable.shape_bg_bmi_selected);
            }
            binding.tvValue1.setTextColor(getColor(R.color.card_text_60));
            binding.tvValue1Right.setTextColor(getColor(R.color.card_text_60));
            PeriodCalculator.highlightText(binding.tvValue1);
            PeriodCalculator.highlightText(binding.tvValue1Right);
            binding.tvStatus.setText(getString(R.string.bmi_severely_underweight));
            binding.tvStatus.setTextColor(Color.parseColor("#9AD9CE"));
        } else if (bmi < 18.5) {
            binding.rlValue2.setBackgroundResource(R.drawable.shape_bg_bmi_underweight_big);
            if (!SyncPrefs.isDarkTheme(this)) {
                binding.ivValue2.setImageResource(R.drawable.shape_bg_bmi_selected);
            }
            binding.tvValue2.setTextColor(getColor(R.color.card_text_61));
            binding.tvValue2Right.setTextColor(getColor(R.color.card_text_61));
            PeriodCalculator.highlightText(binding.tvValue2);
            PeriodCalculator.highlightText(binding.tvValue2Right);
            binding.tvStatus.setText(getString(R.string.bmi_underweight));
            binding.tvStatus.setTextColor(Color.parseColor("#6AA2E6"));
        } else if (bmi < 25) {
            // A value of exactly 18.5 lands here, matching the >= 18.5f cursor branch.
            binding.rlValue3.setBackgroundResource(R.drawable.shape_bg_bmi_healthy_big);
            if (!SyncPrefs.isDarkTheme(this)) {
                binding.ivValue3.setImageResource(R.drawable.shape_bg_bmi_selected);
            }
            binding.tvValue3.setTextColor(getColor(R.color.card_text_62));
            binding.tvValue3Right.setTextColor(getColor(R.color.card_text_62));
            PeriodCalculator.highlightText(binding.tvValue3);
            PeriodCalculator.highlightText(binding.tvValue3Right);
            binding.tvStatus.setText(getString(R.string.bmi_healthy));
            binding.tvStatus.setTextColor(Color.parseColor("#74DD78"));
        } else if (bmi < 30) {
            binding.rlValue4.setBackgroundResource(R.drawable.shape_bg_bmi_overweight_big);
            if (!SyncPrefs.isDarkTheme(this)) {
                binding.ivValue4.setImageResource(R.drawable.shape_bg_bmi_selected);
            }
            binding.tvValue4.setTextColor(getColor(R.color.card_text_63));
            binding.tvValue4Right.setTextColor(getColor(R.color.card_text_63));
            PeriodCalculator.highlightText(binding.tvValue4);
            PeriodCalculator.highlightText(binding.tvValue4Right);
            binding.tvStatus.setText(getString(R.string.bmi_overweight));
            binding.tvStatus.setTextColor(Color.parseColor("#F3E035"));
        } else if (bmi < 35) {
            binding.rlValue5.setBackgroundResource(R.drawable.shape_bg_bmi_moderately_big);
            if (!SyncPrefs.isDarkTheme(this)) {
                binding.ivValue5.setImageResource(R.drawable.shape_bg_bmi_selected);
            }
            binding.tvValue5.setTextColor(getColor(R.color.card_text_64));
            binding.tvValue5Right.setTextColor(getColor(R.color.card_text_64));
            PeriodCalculator.highlightText(binding.tvValue5);
            PeriodCalculator.highlightText(binding.tvValue5Right);
            binding.tvStatus.setText(getString(R.string.bmi_moderately));
            binding.tvStatus.setTextColor(Color.parseColor("#FEB546"));
        } else if (bmi < 40) {
            binding.rlValue6.setBackgroundResource(R.drawable.shape_bg_bmi_severely_obese_big);
            if (!SyncPrefs.isDarkTheme(this)) {
                binding.ivValue6.setImageResource(R.drawable.shape_bg_bmi_selected);
            }
            binding.tvValue6.setTextColor(getColor(R.color.card_text_65));
            binding.tvValue6Right.setTextColor(getColor(R.color.card_text_65));
            PeriodCalculator.highlightText(binding.tvValue6);
            PeriodCalculator.highlightText(binding.tvValue6Right);
            binding.tvStatus.setText(getString(R.string.bmi_severely_obese));
            binding.tvStatus.setTextColor(Color.parseColor("#EA444E"));
        } else {
            // Reached for 40 and above, matching the end-pinned cursor and the deferred bar task.
            binding.rlValue7.setBackgroundResource(R.drawable.shape_bg_bmi_very_severely_obese_big);
            if (!SyncPrefs.isDarkTheme(this)) {
                binding.ivValue7.setImageResource(R.drawable.shape_bg_bmi_selected);
            }
            binding.tvValue7.setTextColor(getColor(R.color.card_text_66));
            binding.tvValue7Right.setTextColor(getColor(R.color.card_text_66));
            PeriodCalculator.highlightText(binding.tvValue7);
            PeriodCalculator.highlightText(binding.tvValue7Right);
            binding.tvStatus.setText(getString(R.string.bmi_very_severely_obese));
            binding.tvStatus.setTextColor(Color.parseColor("#FF00A8"));
        }
    }
}
