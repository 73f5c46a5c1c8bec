/*
 * Shows a BMI value on a banded scale: a cursor placed along a track and eight category rows, with
 * the row for the value highlighted. onCreate inflates one of two layouts, looks up every row view
 * and calls initData, which reads the value from the intent. It then calls initView, which sets
 * the labels, positions the cursor from the parent's width and highlights the matching row.
 * initView reads the parent's width, which is 0 until the first layout pass. For that reason a
 * layout-change listener runs initView again whenever the parent's right edge moves.
 */
package com.dralavia.periodcalendar.subnote;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

import unnamed.AdaptiveLayoutHelper;
import unnamed.BaseCompatActivity;
import unnamed.BmiViewAction;
import unnamed.ClickListener2;
import unnamed.SyncPrefs;
import unnamed.KotlinIntrinsics;
import unnamed.LayoutCallback;
import unnamed.LayoutUtil;
import unnamed.LocaleTextUtil;
import unnamed.PeriodCalculator;
import unnamed.ResourceUtil;
import unnamed.WindowColorUtils;

public class BMIBigViewActivity260 extends BaseCompatActivity {

    public View viewMainLayout;
    public TextView tvValue;
    public TextView tvStatus;
    /**
     * Set only by initData from the intent; it is 0 when the extra is missing.
     */
    public float bmiValue;
    public AdaptiveLayoutHelper adaptiveLayoutHelper;
    /**
     * Eight rows, indices 0 to 7, one per BMI band from lowest to highest; initView highlights
     * exactly one of them.
     */
    public View rlValue0, rlValue1, rlValue2, rlValue3, rlValue4, rlValue5, rlValue6, rlValue7;
    public ImageView ivValue0, ivValue1, ivValue2, ivValue3, ivValue4, ivValue5, ivValue6, ivValue7;
    public TextView tvValue0, tvValue1, tvValue2, tvValue3, tvValue4, tvValue5, tvValue6, tvValue7;
    public TextView tvValue0Right, tvValue1Right, tvValue2Right, tvValue3Right, tvValue4Right, tvValue5Right, tvValue6Right, tvValue7Right;
    public TextView tvBmiValue;
    /**
     * vBmiCursor is placed horizontally through its start margin or end alignment, and
     * vCursorView's translation is reset by initView for values under 40.
     */
    public View vBmiCursor;
    public View vCursorView;

    public BMIBigViewActivity260() {
        super(0);
    }

    @Override
    public final void initData() {
        Intent intent = getIntent();
        bmiValue = intent.getFloatExtra("bmiValue", 0);
    }

    /**
     * Everything here is derived from bmiValue and the parent's current width, so it can be re-run
     * safely on every width change.
     */
    public final void initView() {
        tvValue.setText(String.valueOf(bmiValue));
        tvBmiValue.setText(String.valueOf(bmiValue));

        // 获取 RelativeLayout 的宽度，并减去左右的 margin
        int parentWidth = ((View) vBmiCursor.getParent()).getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_16) * 2;
        // 减去5个间隔
        parentWidth -= getResources().getDimensionPixelSize(R.dimen.dp_4) * 5;
        // Before the first layout the width is 0 and the subtractions go negative. Clamping keeps
        // the width at 0 until the parent has a real size.
        parentWidth = Math.max(0, parentWidth);
        // The track is treated as 290 units split into bands. Below 15 the cursor sits at the
        // start. The bands then span 15–16 over 0–26, 16–18.5 over 26–62, 18.5–25 over 62–122,
        // 25–30 over 122–182, 30–35 over 182–242 and 35–40 over 242–290. At 40 and above the
        // cursor is pinned to the end.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vBmiCursor.getLayoutParams();
        // At 40 or more the cursor is aligned to the parent's end instead of taking a margin.
        // Every other branch removes ALIGN_PARENT_END and adds ALIGN_PARENT_START, so the two
        // alignments never both apply.
        if (bmiValue >= 40f) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            vBmiCursor.setLayoutParams(layoutParams);
        } else if (bmiValue >= 35f) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            // Each band hands scaleWidth its start on the 290-unit track (242 here), together with
            // a number of dp_4 gaps that drops by one per lower band (four here). It adds the
            // result from interpolate, given the band's lower bound (35), its width in track units
            // scaled to pixels (48) and its BMI span (5).
            layoutParams.setMarginStart(PeriodCalculator.scaleWidth(parentWidth, 242, 290, getResources().getDimensionPixelSize(R.dimen.dp_4) * 4) + (int) LocaleTextUtil.interpolate(bmiValue, 35f, parentWidth * 48f / 290f, 5f));
            vBmiCursor.setLayoutParams(layoutParams);
        } else if (bmiValue >= 30f) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.setMarginStart(PeriodCalculator.scaleWidth(parentWidth, 182, 290, getResources().getDimensionPixelSize(R.dimen.dp_4) * 3) + (int) LocaleTextUtil.interpolate(bmiValue, 30f, parentWidth * 60f / 290f, 5f));
            vBmiCursor.setLayoutParams(layoutParams);
        } else if (bmiValue >= 25f) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.setMarginStart(PeriodCalculator.scaleWidth(parentWidth, 122, 290, getResources().getDimensionPixelSize(R.dimen.dp_4) * 2) + (int) LocaleTextUtil.interpolate(bmiValue, 25f, parentWidth * 60f / 290f, 5f));
            vBmiCursor.setLayoutParams(layoutParams);
        } else if (bmiValue >= 18.5f) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            // This band spans 6.5 BMI units, from 18.5 to 25, and passes a single dp_4 gap.
            layoutParams.setMarginStart(PeriodCalculator.scaleWidth(parentWidth, 62, 290, getResources().getDimensionPixelSize(R.dimen.dp_4)) + (int) LocaleTextUtil.interpolate(bmiValue, 18.5f, parentWidth * 60f / 290f, 6.5f));
            vBmiCursor.setLayoutParams(layoutParams);
        } else if (bmiValue >= 16f) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            // No gap term is added for this band. Its start is a plain 26/290 of the width in
            // integer arithmetic, plus an offset over a 36-unit width and a 2.5 BMI span.
            layoutParams.setMarginStart(parentWidth * 26 / 290 + (int) LocaleTextUtil.interpolate(bmiValue, 16f, parentWidth * 36f / 290f, 2.5f));
            vBmiCursor.setLayoutParams(layoutParams);
        } else if (bmiValue >= 15f) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            // Example: with parentWidth 290 and bmiValue 15.5, baseMargin is 26 and the margin is
            // (int)(0.5 × 26) = 13, which puts the cursor halfway across this 26-unit band.
            float baseMargin = parentWidth * 26f / 290f;
            float valueOffset = bmiValue - 15f;
            int scaledOffset = (int) (valueOffset * baseMargin);
            layoutParams.setMarginStart(scaledOffset);
            vBmiCursor.setLayoutParams(layoutParams);
        } else {
            // Below 15, including the default 0 from a missing extra, the cursor stays at the very
            // start.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.setMarginStart(0);
            vBmiCursor.setLayoutParams(layoutParams);
        }

        // Under 40 the bar's translation goes back to 0. At 40 or more it is left as is here, and
        // BmiViewAction with code 1 is scheduled through LayoutUtil.runOnLayout on vBmiCursor
        // instead of being run now.
        if (bmiValue < 40f) {
            vCursorView.setTranslationX(0);
        } else {
            LayoutUtil.runOnLayout(vBmiCursor, new BmiViewAction(this, 1));
        }

        // The thresholds match the cursor branches above: <15, <16, <18.5, <25, <30, <35, <40,
        // else. For example, 22.0 selects row 3 with the bmi_healthy status, and exactly 40
        // selects row 7. Each branch sets the row background, sets the selected marker unless
        // SyncPrefs.isSelectionHidden is true, colours and bolds both texts, and sets the
        // status label.
        if (bmiValue < 15) {
            rlValue0.setBackgroundResource(R.drawable.shape_bg_bmi_very_severely_underweight_big);
            if (!SyncPrefs.isSelectionHidden(this)) {
                ivValue0.setImageResource(R.drawable.shape_bg_bmi_selected);
            }
            tvValue0.setTextColor(getColor(R.color.card_text_59));
            tvValue0Right.setTextColor(getColor(R.color.card_text_59));
            PeriodCalculator.applyBoldStyle(tvValue0);
            PeriodCalculator.applyBoldStyle(tvValue0Right);
            tvStatus.setText(getString(R.string.bmi_very_severely_underweight));
            // Each band's status colour is a fixed literal here, while the row text colours come
            // from colour resources.
            tvStatus.setTextColor(Color.parseColor("#B9B9B9"));
        } else if (bmiValue < 16) {
            rlValue1.setBackgroundResource(R.drawable.shape_bg_bmi_severely_underweight_big);
            if (!SyncPrefs.isSelectionHidden(this)) {
                ivValue1.setImageResource(R.drawable.shape_bg_bmi_selected);
            }
            tvValue1.setTextColor(getColor(R.color.card_text_60));
            tvValue1Right.setTextColor(getColor(R.color.card_text_60));
            PeriodCalculator.applyBoldStyle(tvValue1);
            PeriodCalculator.applyBoldStyle(tvValue1Right);
            tvStatus.setText(getString(R.string.bmi_severely_underweight));
            tvStatus.setTextColor(Color.parseColor("#9AD9CE"));
        } else if (bmiValue < 18.5) {
            rlValue2.setBackgroundResource(R.drawable.shape_bg_bmi_underweight_big);
            if (!SyncPrefs.isSelectionHidden(this)) {
                ivValue2.setImageResource(R.drawable.shape_bg_bmi_selected);
            }
            tvValue2.setTextColor(getColor(R.color.card_text_61));
            tvValue2Right.setTextColor(getColor(R.color.card_text_61));
            PeriodCalculator.applyBoldStyle(tvValue2);
            PeriodCalculator.applyBoldStyle(tvValue2Right);
            tvStatus.setText(getString(R.string.bmi_underweight));
            tvStatus.setTextColor(Color.parseColor("#6AA2E6"));
        } else if (bmiValue < 25f) {
            rlValue3.setBackgroundResource(R.drawable.shape_bg_bmi_healthy_big);
            if (!SyncPrefs.isSelectionHidden(this)) {
                ivValue3.setImageResource(R.drawable.shape_bg_bmi_selected);
            }
            tvValue3.setTextColor(getColor(R.color.card_text_62));
            tvValue3Right.setTextColor(getColor(R.color.card_text_62));
            PeriodCalculator.applyBoldStyle(tvValue3);
            PeriodCalculator.applyBoldStyle(tvValue3Right);
            tvStatus.setText(getString(R.string.bmi_healthy));
            tvStatus.setTextColor(Color.parseColor("#74DD78"));
        } else if (bmiValue < 30f) {
            rlValue4.setBackgroundResource(R.drawable.shape_bg_bmi_overweight_big);
            if (!SyncPrefs.isSelectionHidden(this)) {
                ivValue4.setImageResource(R.drawable.shape_bg_bmi_selected);
            }
            tvValue4.setTextColor(getColor(R.color.card_text_63));
            tvValue4Right.setTextColor(getColor(R.color.card_text_63));
            PeriodCalculator.applyBoldStyle(tvValue4);
            PeriodCalculator.applyBoldStyle(tvValue4Right);
            tvStatus.setText(getString(R.string.bmi_overweight));
            tvStatus.setTextColor(Color.parseColor("#F3E035"));
        } else if (bmiValue < 35f) {
            rlValue5.setBackgroundResource(R.drawable.shape_bg_bmi_moderately_big);
            if (!SyncPrefs.isSelectionHidden(this)) {
                ivValue5.setImageResource(R.drawable.shape_bg_bmi_selected);
            }
            tvValue5.setTextColor(getColor(R.color.card_text_64));
            tvValue5Right.setTextColor(getColor(R.color.card_text_64));
            PeriodCalculator.applyBoldStyle(tvValue5);
            PeriodCalculator.applyBoldStyle(tvValue5Right);
            tvStatus.setText(getString(R.string.bmi_moderately));
            tvStatus.setTextColor(Color.parseColor("#FEB546"));
        } else if (bmiValue < 40f) {
            rlValue6.setBackgroundResource(R.drawable.shape_bg_bmi_severely_obese_big);
            if (!SyncPrefs.isSelectionHidden(this)) {
                ivValue6.setImageResource(R.drawable.shape_bg_bmi_selected);
            }
            tvValue6.setTextColor(getColor(R.color.card_text_65));
            tvValue6Right.setTextColor(getColor(R.color.card_text_65));
            PeriodCalculator.applyBoldStyle(tvValue6);
            PeriodCalculator.applyBoldStyle(tvValue6Right);
            tvStatus.setText(getString(R.string.bmi_severely_obese));
            tvStatus.setTextColor(Color.parseColor("#EA444E"));
        } else {
            rlValue7.setBackgroundResource(R.drawable.shape_bg_bmi_very_severely_obese_big);
            if (!SyncPrefs.isSelectionHidden(this)) {
                ivValue7.setImageResource(R.drawable.shape_bg_bmi_selected);
            }
            tvValue7.setTextColor(getColor(R.color.card_text_66));
            tvValue7Right.setTextColor(getColor(R.color.card_text_66));
            PeriodCalculator.applyBoldStyle(tvValue7);
            PeriodCalculator.applyBoldStyle(tvValue7Right);
            tvStatus.setText(getString(R.string.bmi_very_severely_obese));
            tvStatus.setTextColor(Color.parseColor("#FF00A8"));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The legacy style chooses the older layout, and the same flag is passed to
        // setContentViewCustom as isSmall.
        boolean isSmall = ResourceUtil.isLegacyStyle(this);
        int layoutId = isSmall ? R.layout.activity_bmi : R.layout.activity_bmi_new;
        viewMainLayout = getLayoutInflater().inflate(layoutId, null);
        setContentViewCustom(viewMainLayout, isSmall);

        // The helper holds the inflated root and a LayoutCallback that carries the chosen
        // layoutId.
        adaptiveLayoutHelper = new AdaptiveLayoutHelper(viewMainLayout, new LayoutCallback(this, layoutId, 1));

        // 填充状态栏
        findViewById(R.id.rl_root).setPadding(0, WindowColorUtils.getStatusBarHeight(getResources()), 0, 0);

        findViewById(R.id.iv_close).setOnClickListener(new ClickListener2(this, 7));

        // Only the legacy layout has its scroll view adjusted.
        if (ResourceUtil.isLegacyStyle(this)) {
            KotlinIntrinsics.adjustScrollView(findViewById(R.id.scroll_view));
        }
        // These lookups depend on the content view installed above. The same rl/iv/tv/tv_right
        // pattern repeats for rows 0 to 7.
        tvValue = (TextView) findViewById(R.id.tv_value);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        rlValue0 = findViewById(R.id.rl_value0);
        ivValue0 = (ImageView) findViewById(R.id.iv_value0);
        tvValue0 = (TextView) findViewById(R.id.tv_value0);
        tvValue0Right = (TextView) findViewById(R.id.tv_value0_right);
        rlValue1 = findViewById(R.id.rl_value1);
        ivValue1 = (ImageView) findViewById(R.id.iv_value1);
        tvValue1 = (TextView) findViewById(R.id.tv_value1);
        tvValue1Right = (TextView) findViewById(R.id.tv_value1_right);
        rlValue2 = findViewById(R.id.rl_value2);
        ivValue2 = (ImageView) findViewById(R.id.iv_value2);
        tvValue2 = (TextView) findViewById(R.id.tv_value2);
        tvValue2Right = (TextView) findViewById(R.id.tv_value2_right);
        rlValue3 = findViewById(R.id.rl_value3);
        ivValue3 = (ImageView) findViewById(R.id.iv_value3);
        tvValue3 = (TextView) findViewById(R.id.tv_value3);
        tvValue3Right = (TextView) findViewById(R.id.tv_value3_right);
        rlValue4 = findViewById(R.id.rl_value4);
        ivValue4 = (ImageView) findViewById(R.id.iv_value4);
        tvValue4 = (TextView) findViewById(R.id.tv_value4);
        tvValue4Right = (TextView) findViewById(R.id.tv_value4_right);
        rlValue5 = findViewById(R.id.rl_value5);
        ivValue5 = (ImageView) findViewById(R.id.iv_value5);
        tvValue5 = (TextView) findViewById(R.id.tv_value5);
        tvValue5Right = (TextView) findViewById(R.id.tv_value5_right);
        rlValue6 = findViewById(R.id.rl_value6);
        ivValue6 = (ImageView) findViewById(R.id.iv_value6);
        tvValue6 = (TextView) findViewById(R.id.tv_value6);
        tvValue6Right = (TextView) findViewById(R.id.tv_value6_right);
        rlValue7 = findViewById(R.id.rl_value7);
        ivValue7 = (ImageView) findViewById(R.id.iv_value7);
        tvValue7 = (TextView) findViewById(R.id.tv_value7);
        tvValue7Right = (TextView) findViewById(R.id.tv_value7_right);
        tvBmiValue = (TextView) findViewById(R.id.tv_bmi_value);
        vBmiCursor = findViewById(R.id.v_bmi_cursor);
        vCursorView = findViewById(R.id.v_bmi_cursor_bar);

        // initData must run first because initView reads bmiValue. This first initView runs before
        // layout, so the cursor is placed from a zero width.
        initData();
        initView();

        ((View) vBmiCursor.getParent()).addOnLayoutChangeListener((v, left, top, right, bottom, leftWas, topWas, rightWas, bottomWas) -> {
            // Comparing right edges catches the first layout, when right moves away from 0, and
            // any later resize. A move of the left edge alone does not trigger a re-run.
            if (right != rightWas) {
                initView();
            }
        });
        // BmiViewAction with code 0 is the second action in this file, registered through
        // watchAdaptiveDimensions rather than run directly.
        watchAdaptiveDimensions(new BmiViewAction(this, 0));
    }

    @Override
    public final void setTAG() {
        TAG = "BMI大图页面260";
    }
}
