/*
 * Drives a screen for entering one day's weight and showing a BMI gauge. onCreate builds the view
 * binding, reads the day's Cell and the current units, then wires listeners. The text in the
 * weight field is the working value and is read back through readWeightInput whenever the BMI, a
 * unit switch or a save needs it. Height comes from the note or the profile and can be replaced by
 * a result from another screen, after which the height label and BMI gauge are redrawn. Leaving
 * through saveAndExit validates the value, writes the note, sends analytics and always finishes.
 */
package com.dralavia.periodcalendar.newui.ui.entry.life;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.newui.ui.analysis.ReportCard;
import com.dralavia.periodcalendar.utils.adaptive.AdaptiveContentLayout;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;

import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import unnamed.ActivityAddWeightBinding;
import unnamed.ActivityUtil;
import unnamed.Analytics;
import unnamed.Analytics2;
import unnamed.AnalysisEditTracker;
import unnamed.AppContext2;
import unnamed.BaseActivity;
import unnamed.CollectionUtils;
import unnamed.CycleCalculator;
import unnamed.DateFormatter;
import unnamed.DebugToast;
import unnamed.DisplayUtil;
import unnamed.ErrorReporter;
import unnamed.EventCenter;
import unnamed.FunnelRecorder;
import unnamed.WeightWidthCallback;
import unnamed.WeightTextWatcher;
import unnamed.LanguageUtil;
import unnamed.ListUtil;
import unnamed.LocaleManager;
import unnamed.LocaleTextUtil;
import unnamed.Logger;
import unnamed.WeightLayoutTask;
import unnamed.WeightClickListener;
import unnamed.WeightTouchListener;
import unnamed.PeriodCalculator;
import unnamed.WeightLayoutChangeListener;
import unnamed.WeightEventListener;
import unnamed.RangeMapper;
import unnamed.ReminderHelper;
import unnamed.ReminderScheduler;
import unnamed.BmiCheckedChangeListener;
import unnamed.StatisticsUtil;
import unnamed.ViewFinder;
import unnamed.WeightChangedEvent;
import kotlin.text.StringsKt;

/**
 * Fields are shared by lifecycle callbacks and listeners; binding is null until findView succeeds,
 * so every other method relies on findView having run first in onCreate.
 */
public class AddWeightActivity extends BaseActivity {
    /**
     * Compared against the request code in onActivityResult; assigned 0 in the static block at the
     * end of the class.
     */
    public static final int REQUEST_CODE_HEIGHT;
    /**
     * Display unit of the weight field: 0 highlights the lb label and allows 7 characters, any
     * other value highlights kg and allows 6; saved through LanguageUtil when it changes.
     */
    public int weightUnit;
    /**
     * Current height; divided by 100 to give the metre value in the BMI formula, and a value of 0
     * or less makes bmiValue 0.
     */
    public double heightCm;
    /**
     * Snapshot of heightCm taken at the end of initData, compared with heightCm in saveAndExit to
     * decide whether a visit from analysis counts as a height edit.
     */
    public double initialHeightCm;
    /**
     * Set only when a returned height differs from the current one; it makes the note count as
     * changed even if the weight is the same.
     */
    public boolean heightChanged = false;
    public boolean fromAnalysis = false;
    /**
     * Weight read at save time, in the units returned by RangeMapper.toStoredWeight; the 44 to
     * 2200 range check in saveAndExit applies to this value.
     */
    public double savedWeight;
    /**
     * Last BMI computed by updateBmiDisplay, rounded to one decimal, or 0 when weight or height is
     * missing; it selects both the cursor band and the status label.
     */
    public float bmiValue;
    /**
     * When true, initView keeps the field's current text, takes the checkbox state from
     * savedBmiChecked and skips the initial selection and keyboard.
     */
    public boolean restored;
    public boolean savedBmiChecked;
    public int cursorOffset;
    public Cell cell;
    public ActivityAddWeightBinding binding;

    public AddWeightActivity() {
        super(0);
    }

    @Override
    public final void setTAG() {
        // Also used as the event category when the weight unit is switched in setWeightUnit.
        TAG = "体重输入界面260";
    }

    /**
     * Inflates the layout without a parent and resolves 22 required children in a fixed order.
     * missingId is set before each lookup, so a break out of the labelled block leaves it holding
     * the ID of the first view not found, which goes into the failure message. Only when every
     * lookup succeeds is the binding built and installed as the content view.
     */
    public final void findView() {
        View root = getLayoutInflater().inflate(R.layout.activity_add_weight, null, false);
        int missingId;
        // look up every required child view; stop at the first one that is missing
        lookup:
        {
            // adaptive_content is only checked for presence; it is not passed into the binding.
            missingId = R.id.adaptive_content;
            if ((AdaptiveContentLayout) ViewFinder.findChildViewById(R.id.adaptive_content, root) == null) {
                break lookup;
            }
            missingId = R.id.cb_bmi;
            CheckBox cbBmi = ViewFinder.findChildViewById(R.id.cb_bmi, root);
            if (cbBmi == null) {
                break lookup;
            }
            missingId = R.id.et_weight;
            EditText etWeight = ViewFinder.findChildViewById(R.id.et_weight, root);
            if (etWeight == null) {
                break lookup;
            }
            missingId = R.id.iv_add;
            ImageView ivAdd = ViewFinder.findChildViewById(R.id.iv_add, root);
            if (ivAdd == null) {
                break lookup;
            }
            missingId = R.id.iv_back;
            ImageView ivBack = ViewFinder.findChildViewById(R.id.iv_back, root);
            if (ivBack == null) {
                break lookup;
            }
            missingId = R.id.iv_bmi_status;
            ImageView ivBmiStatus = ViewFinder.findChildViewById(R.id.iv_bmi_status, root);
            if (ivBmiStatus == null) {
                break lookup;
            }
            missingId = R.id.iv_delete;
            ImageView ivDelete = ViewFinder.findChildViewById(R.id.iv_delete, root);
            if (ivDelete == null) {
                break lookup;
            }
            missingId = R.id.iv_minus;
            ImageView ivMinus = ViewFinder.findChildViewById(R.id.iv_minus, root);
            if (ivMinus == null) {
                break lookup;
            }
            missingId = R.id.iv_save;
            ImageView ivSave = ViewFinder.findChildViewById(R.id.iv_save, root);
            if (ivSave == null) {
                break lookup;
            }
            missingId = R.id.ll_bmi;
            LinearLayout llBmi = ViewFinder.findChildViewById(R.id.ll_bmi, root);
            if (llBmi == null) {
                break lookup;
            }
            missingId = R.id.ll_color;
            LinearLayout llColor = ViewFinder.findChildViewById(R.id.ll_color, root);
            if (llColor == null) {
                break lookup;
            }
            missingId = R.id.ll_forum;
            LinearLayout llForum = ViewFinder.findChildViewById(R.id.ll_forum, root);
            if (llForum == null) {
                break lookup;
            }
            missingId = R.id.ll_height;
            LinearLayout llHeight = ViewFinder.findChildViewById(R.id.ll_height, root);
            if (llHeight == null) {
                break lookup;
            }
            missingId = R.id.scroll_content;
            ScrollView scrollContent = ViewFinder.findChildViewById(R.id.scroll_content, root);
            if (scrollContent == null) {
                break lookup;
            }
            missingId = R.id.tv_bmi_status;
            TextView tvBmiStatus = ViewFinder.findChildViewById(R.id.tv_bmi_status, root);
            if (tvBmiStatus == null) {
                break lookup;
            }
            missingId = R.id.tv_bmi_tip;
            TextView tvBmiTip = ViewFinder.findChildViewById(R.id.tv_bmi_tip, root);
            if (tvBmiTip == null) {
                break lookup;
            }
            missingId = R.id.tv_bmi_value;
            TextView tvBmiValue = ViewFinder.findChildViewById(R.id.tv_bmi_value, root);
            if (tvBmiValue == null) {
                break lookup;
            }
            missingId = R.id.tv_height;
            TextView tvHeight = ViewFinder.findChildViewById(R.id.tv_height, root);
            if (tvHeight == null) {
                break lookup;
            }
            missingId = R.id.tv_unit_kg;
            TextView tvUnitKg = ViewFinder.findChildViewById(R.id.tv_unit_kg, root);
            if (tvUnitKg == null) {
                break lookup;
            }
            missingId = R.id.tv_unit_lb;
            TextView tvUnitLb = ViewFinder.findChildViewById(R.id.tv_unit_lb, root);
            if (tvUnitLb == null) {
                break lookup;
            }
            missingId = R.id.v_bmi_cursor;
            RelativeLayout vBmiCursor = ViewFinder.findChildViewById(R.id.v_bmi_cursor, root);
            if (vBmiCursor == null) {
                break lookup;
            }
            missingId = R.id.v_bmi_cursor_bar;
            View vBmiCursorBar = ViewFinder.findChildViewById(R.id.v_bmi_cursor_bar, root);
            if (vBmiCursorBar == null) {
                break lookup;
            }
            // Constructor arguments must stay in the binding's parameter order; several share a
            // type (ImageView, TextView, LinearLayout), so a swap would still compile.
            LinearLayout rootLayout = (LinearLayout) root;
            binding = new ActivityAddWeightBinding(rootLayout, cbBmi, etWeight, ivAdd, ivBack, ivBmiStatus,
                    ivDelete, ivMinus, ivSave, llBmi, llColor, llForum, llHeight, scrollContent, tvBmiStatus,
                    tvBmiTip, tvBmiValue, tvHeight, tvUnitKg, tvUnitLb, vBmiCursor, vBmiCursorBar);
            setContentViewCustom(rootLayout, true);
            return;
        }
        // Reached only through a break, so binding stays null in this case.
        Logger.fail("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    @Override
    public final void initData() {
        // The intent must carry a serializable "cell" extra, since its note is read immediately
        // below.
        cell = (Cell) getIntent().getSerializableExtra("cell");
        fromAnalysis = getIntent().getBooleanExtra("from_analysis", false);
        weightUnit = LanguageUtil.getWeightUnit(this);
        heightCm = cell.getNote().getHeight();
        double profileHeightCm = LanguageUtil.getProfileHeight(this);
        // A note height of 0 or less means none is recorded; the profile height is used only when
        // it is positive, so with both missing heightCm stays at or below 0 and the BMI shows 0.
        if (heightCm <= 0 && profileHeightCm > 0) {
            heightCm = profileHeightCm;
        }
        initialHeightCm = heightCm;
        // Opening from analysis marks "weight" as edited right away, before any save, when
        // analysis listed it as shown.
        if (fromAnalysis && AnalysisEditTracker.shownItems.contains("weight")) {
            AnalysisEditTracker.editedItems.add("weight");
        }
    }

    public final void initView() {
        binding.ivBack.setOnClickListener(new WeightClickListener(this, 5));
        binding.tvUnitKg.setOnClickListener(new WeightClickListener(this, 9));
        binding.tvUnitLb.setOnClickListener(new WeightClickListener(this, 0));
        updateUnitViews();

        if (!restored) {
            // Same fallback as height: the note's weight, else the latest saved weight, converted
            // to the display unit and formatted to 2 decimals.
            double weightKg = cell.getNote().getWeight();
            double latestWeightKg = LanguageUtil.getLatestWeight(this);
            if (weightKg <= 0 && latestWeightKg > 0) {
                weightKg = latestWeightKg;
            }
            binding.etWeight.setText(RangeMapper.formatDecimal(2, RangeMapper.toDisplayWeight(weightUnit, weightKg)));
        }
        // The text watcher is attached only after the initial text is written, so prefilling the
        // field does not fire it.
        binding.etWeight.addTextChangedListener(new WeightTextWatcher(this, 1));
        binding.etWeight.setOnTouchListener(new WeightTouchListener(this, 0));
        binding.ivDelete.setOnClickListener(new WeightClickListener(this, 1));
        binding.ivAdd.setOnClickListener(new WeightClickListener(this, 2));
        binding.ivMinus.setOnClickListener(new WeightClickListener(this, 3));
        updateWeightLabel();
        binding.llHeight.setOnClickListener(new WeightClickListener(this, 4));

        WeightLayoutTask layoutChangeListener = new WeightLayoutTask(this, binding, 1);
        binding.llColor.addOnLayoutChangeListener(new WeightLayoutChangeListener(0, this, binding, layoutChangeListener));
        // Runs before the first layout pass, when scrollContent may still report 0 width;
        // updateBmiDisplay falls back to the screen width in that case.
        updateBmiDisplay();

        // BMI checkbox state
        boolean isBmiNotesShow = restored ? savedBmiChecked : AppContext2.isBmiShown(this);
        // The BMI block and height row are always shown or hidden together, with the tip doing the
        // opposite.
        if (isBmiNotesShow) {
            binding.cbBmi.setChecked(true);
            binding.llBmi.setVisibility(View.VISIBLE);
            binding.tvBmiTip.setVisibility(View.GONE);
            binding.llHeight.setVisibility(View.VISIBLE);
        } else {
            binding.cbBmi.setChecked(false);
            binding.llBmi.setVisibility(View.GONE);
            binding.tvBmiTip.setVisibility(View.VISIBLE);
            binding.llHeight.setVisibility(View.GONE);
        }
        binding.cbBmi.setOnCheckedChangeListener(new BmiCheckedChangeListener(this, 0));

        binding.llBmi.setOnClickListener(new WeightClickListener(this, 6));

        // forum entry is only shown for English
        boolean isEn = StringsKt.equals(LocaleManager.getInstance(this).locale.getLanguage(), "en", true);
        // Both the English check and the forum setting must hold; otherwise the row is hidden and
        // gets no click listener.
        if (isEn && LanguageUtil.isForumEnabled(this)) {
            binding.llForum.setVisibility(View.VISIBLE);
            binding.llForum.setOnClickListener(new WeightClickListener(this, 7));
        } else {
            binding.llForum.setVisibility(View.GONE);
        }

        binding.ivSave.setOnClickListener(new WeightClickListener(this, 8));

        // Only on first creation: select all the prefilled text so typing replaces it, then focus
        // the field.
        if (!restored && binding.etWeight.getText() != null) {
            binding.etWeight.setSelection(0, binding.etWeight.getText().length());
            binding.etWeight.requestFocus();
            // show the soft keyboard for the weight input
            Window window = getWindow();
            // The controller picks its helper by SDK level; the weight field takes the keyboard.
            new WindowInsetsControllerCompat(window, binding.etWeight).show(WindowInsetsCompat.Type.ime());
        }
    }

    /**
     * setFilters replaces any earlier filters, so each switch leaves exactly one length limit. The
     * active label gets shape_bg_note_unit_on and card_text_55, and the other label loses its
     * background.
     */
    public final void updateUnitViews() {
        if (weightUnit == 0) {
            binding.etWeight.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
            binding.tvUnitLb.setBackgroundResource(R.drawable.shape_bg_note_unit_on);
            binding.tvUnitLb.setTextColor(getColor(R.color.card_text_55));
            binding.tvUnitKg.setBackgroundResource(0);
            binding.tvUnitKg.setTextColor(getColor(R.color.card_text_56));
        } else {
            binding.etWeight.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            binding.tvUnitLb.setBackgroundResource(0);
            binding.tvUnitLb.setTextColor(getColor(R.color.card_text_56));
            binding.tvUnitKg.setBackgroundResource(R.drawable.shape_bg_note_unit_on);
            binding.tvUnitKg.setTextColor(getColor(R.color.card_text_55));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_HEIGHT && data != null) {
            double newHeight = data.getDoubleExtra("height", 0);
            if (heightCm != newHeight) {
                heightChanged = true;
            }
            heightCm = newHeight;
            cell.getNote().setHeight(newHeight);
            // A note with id -1 takes the id sent back. The update time falls back to the current
            // time when that extra is absent.
            if (cell.getNote().getId() == -1) {
                cell.getNote().setId(data.getLongExtra("_id", -1));
            }
            cell.getNote().updateTime = data.getLongExtra("weight_update_time", System.currentTimeMillis());
            // Label first, then BMI, both recomputed from the new heightCm.
            updateWeightLabel();
            updateBmiDisplay();
        }
    }

    /**
     * For height unit 3, the value from toDisplayHeight is split by 12: the whole quotient goes
     * before ′ and the remainder, rounded HALF_EVEN to one decimal, before ″. For example, 65.3
     * gives 5′ 5.3″. Unit 2 uses two decimals; unit 1 and all others use one decimal, each
     * followed by its own unit string.
     */
    public final void updateWeightLabel() {
        int heightUnit = LanguageUtil.getHeightUnit(this);
        if (heightUnit == 3) {
            double feet = RangeMapper.toDisplayHeight(heightUnit, heightCm);
            double in = BigDecimal.valueOf(feet % 12.0)
                    .setScale(1, RoundingMode.HALF_EVEN)
                    .doubleValue();
            int ft = (int) (feet / 12.0);
            binding.tvHeight.setText(ft + "′ " + in + "″ " + getString(R.string.ft_in));
        } else {
            if (heightUnit == 2) {
                binding.tvHeight.setText(RangeMapper.formatDecimal(2, RangeMapper.toDisplayHeight(heightUnit, heightCm)) + " " + getString(R.string.m));
            } else if (heightUnit == 1) {
                binding.tvHeight.setText(RangeMapper.formatDecimal(1, RangeMapper.toDisplayHeight(heightUnit, heightCm)) + " " + getString(R.string.in));
            } else {
                binding.tvHeight.setText(RangeMapper.formatDecimal(1, RangeMapper.toDisplayHeight(heightUnit, heightCm)) + " " + getString(R.string.cm));
            }
        }
    }

    /**
     * BMI is readWeightInput's value divided by 2.2046226218488 and by the square of heightCm/100,
     * then rounded HALF_UP to one decimal. For example, 132.28 gives about 60.0; with height 165
     * the square is 2.7225, and 60.0/2.7225 ≈ 22.04 shows as 22.0.
     */
    public final void updateBmiDisplay() {
        double weightInKg = readWeightInput();
        double heightM = heightCm / 100;
        if (weightInKg <= 0 || heightCm <= 0) {
            bmiValue = 0.0f;
        } else {
            BigDecimal bigDecimal = BigDecimal.valueOf(weightInKg / 2.2046226218488 / (heightM * heightM));
            bmiValue = bigDecimal
                    .setScale(1, RoundingMode.HALF_UP)
                    .floatValue();
        }
        // Shown through String.valueOf(float), so a missing value reads "0.0".
        binding.tvBmiValue.setText(String.valueOf(bmiValue));

        // 根据BMI值更新指示器的位置
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.vBmiCursor.getLayoutParams();
        // Uses the scroll view's width once it is laid out; before that getWidth() is 0, so the
        // screen width converted by DisplayUtil.toPx is used instead.
        int width = binding.scrollContent.getWidth();
        if (width == 0) {
            width = DisplayUtil.toPx(CollectionUtils.getScreenWidth(this), getResources().getDisplayMetrics().densityDpi);
        }
        // Sums the fixed insets and gaps (two dp_9, two dp_16 and five dp_4); what remains of the
        // width is the track the cursor moves along.
        int viewWidth = getResources().getDimensionPixelSize(R.dimen.dp_9)
                + getResources().getDimensionPixelSize(R.dimen.dp_9)
                + getResources().getDimensionPixelSize(R.dimen.dp_16)
                + getResources().getDimensionPixelSize(R.dimen.dp_16)
                + getResources().getDimensionPixelSize(R.dimen.dp_4)
                + getResources().getDimensionPixelSize(R.dimen.dp_4)
                + getResources().getDimensionPixelSize(R.dimen.dp_4)
                + getResources().getDimensionPixelSize(R.dimen.dp_4)
                + getResources().getDimensionPixelSize(R.dimen.dp_4);
        // 滑动条的宽度
        int scrollViewWidth = width - viewWidth;
        // The bands share a 290-unit track: 15–16 takes 26 units, 16–18.5 takes 36, 18.5–25, 25–30
        // and 30–35 take 60 each, and 35–40 takes 48. These add up to 290, and the start offsets
        // 26, 62, 122, 182 and 242 are running sums. From 40 up the cursor is pinned to the end
        // instead of using a margin.
        if (bmiValue >= 40.0) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_START);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            binding.vBmiCursor.setLayoutParams(lp);
        } else if (bmiValue >= 35) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            // Past the first two bands the start offset is passed to scaleWidth together with dp_4
            // times the band's index (1 to 4), so the gaps between segments are counted.
            // interpolate gets the band start, the band's pixel width and its BMI span: 5 here,
            // 6.5 for 18.5–25 and 2.5 for 16–18.5.
            int translation = PeriodCalculator.scaleWidth(scrollViewWidth, 242, 290, getResources().getDimensionPixelSize(R.dimen.dp_4) * 4);
            lp.setMarginStart((int) LocaleTextUtil.interpolate(bmiValue, 35, 48f * scrollViewWidth / 290.0f, 5f) + translation);
            binding.vBmiCursor.setLayoutParams(lp);
        } else if (bmiValue >= 30) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            int translation = PeriodCalculator.scaleWidth(scrollViewWidth, 182, 290, getResources().getDimensionPixelSize(R.dimen.dp_4) * 3);
            lp.setMarginStart((int) LocaleTextUtil.interpolate(bmiValue, 30, 60f * scrollViewWidth / 290.0f, 5f) + translation);
            binding.vBmiCursor.setLayoutParams(lp);
        } else if (bmiValue >= 25) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            int translation = PeriodCalculator.scaleWidth(scrollViewWidth, 122, 290, getResources().getDimensionPixelSize(R.dimen.dp_4) * 2);
            lp.setMarginStart((int) LocaleTextUtil.interpolate(bmiValue, 25, 60f * scrollViewWidth / 290.0f, 5f) + translation);
            binding.vBmiCursor.setLayoutParams(lp);
        } else if (bmiValue >= 18.5) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            int translation = PeriodCalculator.scaleWidth(scrollViewWidth, 62, 290, getResources().getDimensionPixelSize(R.dimen.dp_4));
            lp.setMarginStart((int) LocaleTextUtil.interpolate(bmiValue, (float) 18.5, 60f * scrollViewWidth / 290.0f, (float) 6.5) + translation);
            binding.vBmiCursor.setLayoutParams(lp);
        } else if (bmiValue >= 16) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            // Integer arithmetic: a 580 px track gives 580*26/290 = 52 px.
            int translation = scrollViewWidth * 26 / 290;
            lp.setMarginStart((int) LocaleTextUtil.interpolate(bmiValue, 16, 36f * scrollViewWidth / 290.0f, (float) 2.5) + translation);
            binding.vBmiCursor.setLayoutParams(lp);
        } else if (bmiValue >= 15) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            // Linear within 15–16: with a 290 px track, BMI 15.5 gives a margin of 0.5 × 26 = 13
            // px.
            lp.setMarginStart((int) ((bmiValue - 15) * (26f * scrollViewWidth / 290.0f)));
            binding.vBmiCursor.setLayoutParams(lp);
        } else {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            // Below 15, including 0 when weight or height is missing, the cursor stays at the
            // start.
            lp.setMarginStart(0);
            binding.vBmiCursor.setLayoutParams(lp);
        }
        binding.vBmiCursor.postInvalidate();
        // Below 40 the bar's translation is reset to 0; at 40 or more the cursor view and a
        // WeightLayoutTask are passed to OneShotPreDrawListener.add.
        if (bmiValue < 40) {
            binding.vBmiCursorBar.setTranslationX(0);
        } else {
            OneShotPreDrawListener.add(binding.vBmiCursor, new WeightLayoutTask(this, binding, 0));
        }

        // 根据BMI值更新指示器的标题和颜色值
        if (bmiValue < 15) {
            binding.ivBmiStatus.setImageResource(R.drawable.shape_bg_bmi_very_severely_underweight);
            binding.tvBmiStatus.setText(getString(R.string.bmi_very_severely_underweight));
            binding.tvBmiStatus.setTextColor(Color.parseColor("#B9B9B9"));
        } else if (bmiValue < 16) {
            binding.ivBmiStatus.setImageResource(R.drawable.shape_bg_bmi_severely_underweight);
            binding.tvBmiStatus.setText(getString(R.string.bmi_severely_underweight));
            binding.tvBmiStatus.setTextColor(Color.parseColor("#9AD9CE"));
        } else if (bmiValue < 18.5) {
            binding.ivBmiStatus.setImageResource(R.drawable.shape_bg_bmi_underweight);
            binding.tvBmiStatus.setText(getString(R.string.bmi_underweight));
            binding.tvBmiStatus.setTextColor(Color.parseColor("#6AA2E6"));
        } else if (bmiValue < 25) {
            binding.ivBmiStatus.setImageResource(R.drawable.shape_bg_bmi_healthy);
            binding.tvBmiStatus.setText(getString(R.string.bmi_healthy));
            binding.tvBmiStatus.setTextColor(Color.parseColor("#74DD78"));
        } else if (bmiValue < 30) {
            binding.ivBmiStatus.setImageResource(R.drawable.shape_bg_bmi_overweight);
            binding.tvBmiStatus.setText(getString(R.string.bmi_overweight));
            binding.tvBmiStatus.setTextColor(Color.parseColor("#F3E035"));
        } else if (bmiValue < 35) {
            binding.ivBmiStatus.setImageResource(R.drawable.shape_bg_bmi_moderately);
            binding.tvBmiStatus.setText(getString(R.string.bmi_moderately));
            binding.tvBmiStatus.setTextColor(Color.parseColor("#FEB546"));
        } else if (bmiValue < 40) {
            binding.ivBmiStatus.setImageResource(R.drawable.shape_bg_bmi_severely_obese);
            binding.tvBmiStatus.setText(getString(R.string.bmi_severely_obese));
            binding.tvBmiStatus.setTextColor(Color.parseColor("#EA444E"));
        } else {
            binding.ivBmiStatus.setImageResource(R.drawable.shape_bg_bmi_very_severely_obese);
            binding.tvBmiStatus.setText(getString(R.string.bmi_very_severely_obese));
            binding.tvBmiStatus.setTextColor(Color.parseColor("#FF00A8"));
        }
    }

    /**
     * Returns the field's number converted by RangeMapper.toStoredWeight for the current unit.
     * Empty text or a lone "." counts as 0 rather than failing, and other unparsable text such as
     * "1.2.3" is reported and also yields 0, so callers never see the exception.
     */
    public final double readWeightInput() {
        try {
            String weightStr = binding.etWeight.getText().toString().trim();
            if (weightStr.isEmpty() || weightStr.equals(".")) {
                weightStr = "0";
            }
            double weight = Double.parseDouble(weightStr);
            return RangeMapper.toStoredWeight(weightUnit, weight);
        } catch (NumberFormatException e) {
            // The reporter is created lazily the first time, with level -2 and last type and code
            // -1; adjustWeight repeats the same block.
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.level = -2;
                reporter.lastType = -1;
                reporter.lastCode = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(this, e);
            return 0.0;
        }
    }

    public final void showInvalidWeightToast() {
        // Shown on a negative step, unparsable text, or a save outside the accepted range.
        DebugToast.show(new WeakReference<>(this), getString(R.string.enter_valid_number));
    }

    /**
     * Steps the number on screen by 0.1 in the displayed unit, not the stored one. BigDecimal with
     * HALF_UP rounding to two decimals is applied before and after the step, so "72.345" becomes
     * 72.35 and then 72.45.
     */
    public final void adjustWeight(boolean increment) {
        try {
            binding.etWeight.requestFocus();
            String weightStr = binding.etWeight.getText().toString().trim();

            if (weightStr.isEmpty() || weightStr.equals(".")) {
                weightStr = "0";
            }

            BigDecimal weightBD = BigDecimal.valueOf(Double.parseDouble(weightStr));
            weightBD = weightBD.setScale(2, RoundingMode.HALF_UP);

            if (increment) {
                weightBD = weightBD.add(BigDecimal.valueOf(0.1));
            } else {
                weightBD = weightBD.add(BigDecimal.valueOf(-0.1));
            }

            weightBD = weightBD.setScale(2, RoundingMode.HALF_UP);
            double weight = weightBD.doubleValue();

            // Going below zero, for example "0.05" minus 0.1 giving -0.05, shows the toast and
            // writes 0.0 instead.
            if (weight < 0) {
                showInvalidWeightToast();
                weight = 0.0;
            }

            // String.valueOf(double) writes forms such as "72.45" or "0.0", not the formatDecimal
            // output used elsewhere; this setText also reaches the watcher added in initView.
            binding.etWeight.setText(String.valueOf(weight));
        } catch (NumberFormatException e) {
            // Unparsable text is replaced by "0" after the toast, and the error is then reported.
            showInvalidWeightToast();
            binding.etWeight.setText("0");
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.level = -2;
                reporter.lastType = -1;
                reporter.lastCode = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(this, e);
        }
    }

    /**
     * Every exit path calls logCycleReportBehavior and then finish, so the screen always closes
     * here whether or not anything is stored.
     */
    public final void saveAndExit() {
        savedWeight = readWeightInput();
        if (savedWeight < 0) {
            showInvalidWeightToast();
            logCycleReportBehavior();
            finish();
            return;
        }
        // values outside the accepted range are rejected without saving
        if (savedWeight != 0 && (savedWeight < 44.0 || savedWeight > 2200.0)) {
            showInvalidWeightToast();
            logCycleReportBehavior();
            finish();
            return;
        }
        // The latest weight is stored first, and the note's old weight is kept so it can be
        // compared below.
        LanguageUtil.setLatestWeight(this, (float) savedWeight);
        double oldWeight = cell.getNote().getWeight();
        cell.getNote().setWeight(savedWeight);
        cell.getNote().updateTime = System.currentTimeMillis();
        // A tolerance of 1e-9 keeps float noise from counting as a change; a height change alone
        // also marks the note changed for updateNote.
        boolean weightChanged = Math.abs(oldWeight - savedWeight) > 1e-09 || heightChanged;
        AppContext2.noteDao.updateNote(this, AppContext2.database, cell.getNote(), weightChanged);
        long now = System.currentTimeMillis();
        long date = cell.getNote().getDate();
        // Only a note dated on the current day triggers onTodayNoteChanged.
        if (CycleCalculator.isSameDay(now, date)) {
            ActivityUtil.onTodayNoteChanged(this);
        }
        // The analytics test goes through StatisticsUtil.isWeightChanged with the unit, separate
        // from the 1e-9 test. A zero save takes the logItem branch with a copy of todayItems; a
        // nonzero save calls logItemAdded.
        if (StatisticsUtil.isWeightChanged(oldWeight, savedWeight, weightUnit)) {
            // 记录体重项目打点
            Analytics.markItem(6, "weight");
            if (savedWeight == 0) {
                Analytics.logItem("weight", ListUtil.copyOf(Analytics.todayItems), true, 192, false);
            } else {
                Analytics.logItemAdded("weight");
            }
        }
        // From analysis, a weight or height change, each judged in its own unit, is recorded
        // through onItemEdited.
        if (fromAnalysis) {
            double oldHeight = initialHeightCm;
            double newHeight = heightCm;
            int heightUnit = LanguageUtil.getHeightUnit(this);
            if (StatisticsUtil.isWeightChanged(oldWeight, savedWeight, weightUnit) ||
                    StatisticsUtil.isHeightChanged(oldHeight, newHeight, heightUnit)) {
                AnalysisEditTracker.onItemEdited(this, "weight");
            }
        }

        // Only a real change sets RESULT_OK and marks the WEIGHT report card; otherwise no result
        // is set here.
        if (Math.abs(oldWeight - savedWeight) > 1e-09 || heightChanged) {
            String entryInfo = DateFormatter.getCycleType(this);
            String cycleInfo = DateFormatter.getUserType(this);
            // Entry events fire only for new users who did not come from analysis and have a
            // non-null getCycleType. Four "_all" events are always sent, plus four "_en" events
            // for English users. Names join the getUserType and getCycleType strings, so user type
            // U and cycle type C give "U_entry_C_all".
            if (entryInfo != null && DateFormatter.isNewUser(this)) {
                if (!fromAnalysis) {
                    if (AppContext2.isEnglishUser(this)) {
                        Analytics2.getInstance();
                        Analytics2.sendEvent(this, "newuser_behavior", "all_entry_all_en", "");
                        Analytics2.getInstance();
                        Analytics2.sendEvent(this, "newuser_behavior","all_entry_" + entryInfo + "_en", "");
                        Analytics2.getInstance();
                        Analytics2.sendEvent(this, "newuser_behavior", cycleInfo.concat("_entry_all_en"), "");
                        Analytics2.getInstance();
                        Analytics2.sendEvent(this, "newuser_behavior",cycleInfo + "_entry_" + entryInfo + "_en", "");
                    }
                    Analytics2.getInstance();
                    Analytics2.sendEvent(this, "newuser_behavior", "all_entry_all_all", "");
                    Analytics2.getInstance();
                    Analytics2.sendEvent(this, "newuser_behavior","all_entry_" + entryInfo + "_all", "");
                    Analytics2.getInstance();
                    Analytics2.sendEvent(this, "newuser_behavior", cycleInfo.concat("_entry_all_all"), "");
                    Analytics2.getInstance();
                    Analytics2.sendEvent(this, "newuser_behavior",cycleInfo + "_entry_" + entryInfo + "_all", "");
                }
            }
            setResult(RESULT_OK);
            RangeMapper.markReportChanged(this, ReportCard.WEIGHT);
        }
        // Logs the saved value through toDisplayWeight with unit 1, whatever weightUnit is.
        Log.e("weight", "" + RangeMapper.toDisplayWeight(1, savedWeight));
        logCycleReportBehavior();
        finish();
    }

    /**
     * Sends the analysis counterpart of the entry events. It runs on every exit from saveAndExit
     * but sends only when fromAnalysis is set, the user is new and getCycleType is non-null. It
     * uses the same four-plus-four pattern under "cyclereport".
     */
    public final void logCycleReportBehavior() {
        if (fromAnalysis && DateFormatter.isNewUser(this)) {
            String cycleInfo = DateFormatter.getUserType(this);
            String entryInfo = DateFormatter.getCycleType(this);
            if (entryInfo != null) {
                if (AppContext2.isEnglishUser(this)) {
                    Analytics2.getInstance();
                    Analytics2.sendEvent(this, "newuser_behavior", "all_cyclereport_all_en", "");
                    Analytics2.getInstance();
                    Analytics2.sendEvent(this, "newuser_behavior","all_cyclereport_" + entryInfo + "_en", "");
                    Analytics2.getInstance();
                    Analytics2.sendEvent(this, "newuser_behavior", cycleInfo.concat("_cyclereport_all_en"), "");
                    Analytics2.getInstance();
                    Analytics2.sendEvent(this, "newuser_behavior",cycleInfo + "_cyclereport_" + entryInfo + "_en", "");
                }
                Analytics2.getInstance();
                Analytics2.sendEvent(this, "newuser_behavior", "all_cyclereport_all_all", "");
                Analytics2.getInstance();
                Analytics2.sendEvent(this, "newuser_behavior","all_cyclereport_" + entryInfo + "_all", "");
                Analytics2.getInstance();
                Analytics2.sendEvent(this, "newuser_behavior", cycleInfo.concat("_cyclereport_all_all"), "");
                Analytics2.getInstance();
                Analytics2.sendEvent(this, "newuser_behavior",cycleInfo + "_cyclereport_" + entryInfo + "_all", "");
            }
        }
    }

    /**
     * Built and registered in onCreate and unregistered in onDestroy; stays null until then.
     */
    public WeightEventListener weightListener = null;

    /**
     * Applies a weight from the event bus by updating the note and the latest weight, then
     * refilling the field with the same fallback and 2-decimal format as initView;
     * updateBmiDisplay is not called here.
     */
    public final void onWeightEvent(WeightChangedEvent event) {
        cell.getNote().setWeight(event.weight);
        LanguageUtil.setLatestWeight(this, event.weight);
        double weightKg = cell.getNote().getWeight();
        double latestWeightKg = LanguageUtil.getLatestWeight(this);
        if (weightKg <= 0 && latestWeightKg > 0) {
            weightKg = latestWeightKg;
        }
        binding.etWeight.setText(RangeMapper.formatDecimal(2, RangeMapper.toDisplayWeight(weightUnit, weightKg)));
    }

    /**
     * Converts through stored units: the weight is read with the old unit before weightUnit
     * changes and then written back in the new one. Reversing these steps would reinterpret the
     * typed number in the new unit. Nothing happens if the unit is unchanged.
     */
    public final void setWeightUnit(int unit) {
        if (weightUnit != unit) {
            double weight = readWeightInput();
            this.weightUnit = unit;
            updateUnitViews();
            LanguageUtil.setWeightUnit(this.weightUnit, this);
            binding.etWeight.setText(RangeMapper.formatDecimal(2, RangeMapper.toDisplayWeight(weightUnit, weight)));
            String weightText = binding.etWeight.getText().toString();
            // A zero is fully selected so typing replaces it; otherwise the cursor moves to the
            // end.
            if (weight == 0) {
                binding.etWeight.setSelection(0, weightText.length());
            } else {
                binding.etWeight.setSelection(weightText.length());
            }
            ActivityUtil.onWeightUnitChanged(this);

            Analytics2.getInstance();
            Analytics2.sendEvent(this, TAG, "体重单位", "" + unit);
            ReminderHelper.refresh();

            FunnelRecorder.setRecorded("weight", false);
            // The weight funnel flag is cleared, and the unit is tracked as "kg" for 1 and "lb"
            // for anything else.
            ReminderScheduler.trackEvent("weightentry_", unit == 1 ? "kg" : "lb");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Order matters: findView creates the binding, initData loads the cell, unit and height,
        // and initView reads both. The event listener is registered last, so it cannot act before
        // the views exist.
        super.onCreate(savedInstanceState);
        // The funnel exclusion is read from the intent before the "show" event is tracked.
        FunnelRecorder.setExcluded(getIntent().getBooleanExtra("record_funnel_excluded", false));
        ReminderScheduler.trackEvent("weightentry_", "show");

        findView();
        initData();
        initView();

        watchAdaptiveDimensions(new WeightWidthCallback(this, 12));

        weightListener = new WeightEventListener(this);
        EventCenter.Companion.getInstance().register(weightListener);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Guarded because the field stays null if onCreate never reached registration.
        if (weightListener != null) {
            EventCenter.Companion.getInstance().unregister(weightListener);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Closes the keyboard that initView may have opened for the weight field.
        imm.hideSoftInputFromWindow(binding.etWeight.getWindowToken(), 0);
    }

    @Override
    public final void onBackPressedCompat() {
        // Back runs the full save path, so leaving this way also validates and stores the weight.
        saveAndExit();
    }

    static {
        REQUEST_CODE_HEIGHT = 0;
    }
}
