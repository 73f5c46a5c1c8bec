/*
 * Screen for entering one height for a calendar cell's note, in centimetres, inches, metres, or
 * feet plus inches. The selected unit is stored through LanguageUtil, and the note's stored height
 * is always kept in centimetres. Every unit switch and every save reads the visible fields back
 * into centimetres with getHeightCm and converts them with RangeMapper. Saving checks the value
 * against a centimetre range and may open a warning dialog; otherwise it writes the note and
 * returns the height as the activity result. findView must run before initData, because showHeight
 * writes into the binding.
 */
package com.dralavia.periodcalendar.newui.ui.entry.life;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.utils.adaptive.AdaptiveContentLayout;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import unnamed.BaseActivity;
import unnamed.RangeMapper;
import unnamed.Logger;
import unnamed.HeightTouchListener;
import unnamed.AddHeightBinding;
import unnamed.HeightDialogListener;
import unnamed.LanguageUtil;
import unnamed.HeightTextWatcher;
import unnamed.AdaptiveCallback;
import unnamed.ReminderHelper;
import unnamed.ComponentInjector;
import unnamed.ErrorReporter;
import unnamed.AppContext2;
import unnamed.DebugToast;
import unnamed.StatisticsUtil;
import unnamed.DialogUtil;
import unnamed.ViewFinder;

public class AddHeightActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Built only by findView when every required view exists; it stays null if any lookup fails.
     */
    public AddHeightBinding binding;

    /**
     * Unit code, matching the listeners in initView: 0 centimetres, 1 inches, 2 metres, 3 feet
     * plus inches.
     */
    public int unit;

    public Cell cell;
    public String pendingText = "";
    public boolean restored;

    /**
     * Centimetre value from the last getHeightCm call in checkAndSave; this is what saveAndFinish
     * writes.
     */
    public double height;
    /**
     * Note's stored height on open; saveAndFinish compares it with the saved value to decide whether to
     * flag a data change.
     */
    public double initialHeight;

    public AddHeightActivity() {
        super(0);
    }

    /**
     * Order matters: the views are bound, then the note's value is filled into them, then the
     * listeners and initial focus are set up.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
        initData();
        initView();
        watchAdaptiveDimensions(new AdaptiveCallback(this, 5));
    }

    /**
     * Hides the soft keyboard whenever the screen pauses, using the feet field's window token.
     */
    @Override
    public final void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.feetInput.getWindowToken(), 0);
    }

    /**
     * Inflates the layout and looks up each required view in turn. missingId is updated before
     * each lookup, so a break out of the labelled block logs the id of the first view that was not
     * found. On success the binding is built, the root becomes the content view, and the method
     * returns before reaching the log.
     */
    public final void findView() {
        View root = getLayoutInflater().inflate(R.layout.activity_add_height, null, false);
        // id of the first required view that is missing from the layout
        int missingId = R.id.adaptive_content;
        findViews:
        {
            if ((AdaptiveContentLayout) ViewFinder.find(R.id.adaptive_content, root) == null) {
                break findViews;
            }
            missingId = R.id.et_height1;
            EditText etHeight1 = (EditText) ViewFinder.find(R.id.et_height1, root);
            if (etHeight1 == null) {
                break findViews;
            }
            missingId = R.id.et_height2;
            EditText etHeight2 = (EditText) ViewFinder.find(R.id.et_height2, root);
            if (etHeight2 == null) {
                break findViews;
            }
            missingId = R.id.et_height3;
            EditText etHeight3 = (EditText) ViewFinder.find(R.id.et_height3, root);
            if (etHeight3 == null) {
                break findViews;
            }
            missingId = R.id.iv_add;
            ImageView ivAdd = (ImageView) ViewFinder.find(R.id.iv_add, root);
            if (ivAdd == null) {
                break findViews;
            }
            missingId = R.id.iv_back;
            ImageView ivBack = (ImageView) ViewFinder.find(R.id.iv_back, root);
            if (ivBack == null) {
                break findViews;
            }
            missingId = R.id.iv_delete;
            ImageView ivDelete = (ImageView) ViewFinder.find(R.id.iv_delete, root);
            if (ivDelete == null) {
                break findViews;
            }
            missingId = R.id.iv_minus;
            ImageView ivMinus = (ImageView) ViewFinder.find(R.id.iv_minus, root);
            if (ivMinus == null) {
                break findViews;
            }
            missingId = R.id.iv_save;
            ImageView ivSave = (ImageView) ViewFinder.find(R.id.iv_save, root);
            if (ivSave == null) {
                break findViews;
            }
            missingId = R.id.ll_height1;
            // This layout and the next are only checked for presence; neither is passed to the
            // binding.
            if ((LinearLayout) ViewFinder.find(R.id.ll_height1, root) == null) {
                break findViews;
            }
            missingId = R.id.ll_height2;
            if ((LinearLayout) ViewFinder.find(R.id.ll_height2, root) == null) {
                break findViews;
            }
            missingId = R.id.rl_height1;
            RelativeLayout rlHeight1 = (RelativeLayout) ViewFinder.find(R.id.rl_height1, root);
            if (rlHeight1 == null) {
                break findViews;
            }
            missingId = R.id.rl_height2;
            RelativeLayout rlHeight2 = (RelativeLayout) ViewFinder.find(R.id.rl_height2, root);
            if (rlHeight2 == null) {
                break findViews;
            }
            missingId = R.id.rl_height3;
            RelativeLayout rlHeight3 = (RelativeLayout) ViewFinder.find(R.id.rl_height3, root);
            if (rlHeight3 == null) {
                break findViews;
            }
            missingId = R.id.tv_unit_cm;
            TextView tvUnitCm = (TextView) ViewFinder.find(R.id.tv_unit_cm, root);
            if (tvUnitCm == null) {
                break findViews;
            }
            missingId = R.id.tv_unit_ft;
            TextView tvUnitFt = (TextView) ViewFinder.find(R.id.tv_unit_ft, root);
            if (tvUnitFt == null) {
                break findViews;
            }
            missingId = R.id.tv_unit_in;
            TextView tvUnitIn = (TextView) ViewFinder.find(R.id.tv_unit_in, root);
            if (tvUnitIn == null) {
                break findViews;
            }
            missingId = R.id.tv_unit_m;
            TextView tvUnitM = (TextView) ViewFinder.find(R.id.tv_unit_m, root);
            if (tvUnitM == null) {
                break findViews;
            }
            LinearLayout rootLayout = (LinearLayout) root;
            binding = new AddHeightBinding(rootLayout, etHeight1, etHeight2, etHeight3, ivAdd, ivBack, ivDelete,
                    ivMinus, ivSave, rlHeight1, rlHeight2, rlHeight3, tvUnitCm, tvUnitFt, tvUnitIn, tvUnitM);
            setContentViewCustom(rootLayout, true);
            return;
        }
        Logger.error("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    /**
     * Reads the note from the "cell" extra. If the note has no positive height, the last height
     * saved by saveAndFinish is used instead, provided that one is positive. The value is then
     * shown in the stored unit.
     */
    @Override
    public final void initData() {
        cell = (Cell) getIntent().getSerializableExtra("cell");
        unit = LanguageUtil.getHeightUnit(this);

        height = cell.getNote().getHeight();
        double last_height = LanguageUtil.getLastHeight(this);
        if (height <= 0 && last_height > 0) {
            height = last_height;
        }
        initialHeight = cell.getNote().getHeight();
        showHeight(height);
    }

    /**
     * Wires the unit tabs, the step buttons, save, and the input watchers and filters. The feet
     * field accepts at most 2 characters and the inch field at most 5. The delete icon and the
     * back icon both close the screen without saving.
     */
    public final void initView() {
        binding.ivBack.setOnClickListener(v -> finish());

        updateUnitStyle();
        binding.tvUnitCm.setOnClickListener(v -> changeUnit(0));
        binding.tvUnitM.setOnClickListener(v -> changeUnit(2));
        binding.tvUnitIn.setOnClickListener(v -> changeUnit(1));
        binding.tvUnitFt.setOnClickListener(v -> changeUnit(3));

        binding.ivMinus.setOnClickListener(v -> {
            stepHeight(false);
        });
        binding.ivAdd.setOnClickListener(v -> {
            stepHeight(true);
        });

        binding.ivSave.setOnClickListener(v -> {
            checkAndSave();
        });
        binding.heightInput.addTextChangedListener(new HeightTextWatcher(this, 1));
        binding.heightInput.setOnTouchListener(new HeightTouchListener(this, 0));
        binding.feetInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(2)});
        binding.feetInput.addTextChangedListener(new HeightTextWatcher(this, 0));
        binding.feetInput.setOnTouchListener(new HeightTouchListener(this, 1));
        binding.inchInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
        binding.inchInput.setOnTouchListener(new HeightTouchListener(this, 2));
        binding.ivDelete.setOnClickListener(v -> finish());
        // When restored is set, the initial focus and select-all below are skipped.
        if (restored) {
            return;
        }
        // Focuses the first field of the current unit and selects all of its text, so typing
        // replaces the prefilled value.
        if (unit == 3) {
            binding.feetInput.requestFocus();
            if (binding.feetInput.getText() != null) {
                EditText feetInput = binding.feetInput;
                feetInput.setSelection(0, feetInput.getText().length());
            }
        } else {
            binding.heightInput.requestFocus();
            if (binding.heightInput.getText() != null) {
                EditText heightInput = binding.heightInput;
                heightInput.setSelection(0, heightInput.getText().length());
            }
        }
    }

    /**
     * Does nothing when the unit is unchanged. The centimetre value is read with the old unit
     * before the unit field changes; reversing that order would convert the old text as if it were
     * in the new unit. For example, 165 in cm becomes 1.65 m and is not read as 165 m. The new
     * unit is persisted, restyled and redisplayed.
     */
    public final void changeUnit(int u) {
        if (this.unit != u) {
            double heightCm = getHeightCm();
            unit = u;
            LanguageUtil.setHeightUnit(unit, this);
            updateUnitStyle();
            showHeight(heightCm);
            ReminderHelper.refresh();
        }
    }

    /**
     * 设置单位选择的样式；当前选中单位的样式，未选中单位的样式。
     */
    public final void updateUnitStyle() {
        // Besides highlighting the selected tab, each case sets the single field's length limit: 5
        // characters for cm and in, 4 for m. Case 3 leaves that limit as it is, because feet use
        // separate fields.
        switch (unit) {
            case 0:
                binding.heightInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
                binding.tvUnitCm.setBackgroundResource(R.drawable.shape_bg_note_unit_on);
                binding.tvUnitCm.setTextColor(getColor(R.color.card_text_55));
                binding.tvUnitM.setBackgroundResource(0);
                binding.tvUnitM.setTextColor(getColor(R.color.card_text_56));
                binding.tvUnitIn.setBackgroundResource(0);
                binding.tvUnitIn.setTextColor(getColor(R.color.card_text_56));
                binding.tvUnitFt.setBackgroundResource(0);
                binding.tvUnitFt.setTextColor(getColor(R.color.card_text_56));
                break;
            case 1:
                binding.heightInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
                binding.tvUnitCm.setBackgroundResource(0);
                binding.tvUnitCm.setTextColor(getColor(R.color.card_text_56));
                binding.tvUnitM.setBackgroundResource(0);
                binding.tvUnitM.setTextColor(getColor(R.color.card_text_56));
                binding.tvUnitIn.setBackgroundResource(R.drawable.shape_bg_note_unit_on);
                binding.tvUnitIn.setTextColor(getColor(R.color.card_text_55));
                binding.tvUnitFt.setBackgroundResource(0);
                binding.tvUnitFt.setTextColor(getColor(R.color.card_text_56));
                break;
            case 2:
                binding.heightInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
                binding.tvUnitCm.setBackgroundResource(0);
                binding.tvUnitCm.setTextColor(getColor(R.color.card_text_56));
                binding.tvUnitM.setBackgroundResource(R.drawable.shape_bg_note_unit_on);
                binding.tvUnitM.setTextColor(getColor(R.color.card_text_55));
                binding.tvUnitIn.setBackgroundResource(0);
                binding.tvUnitIn.setTextColor(getColor(R.color.card_text_56));
                binding.tvUnitFt.setBackgroundResource(0);
                binding.tvUnitFt.setTextColor(getColor(R.color.card_text_56));
                break;
            case 3:
                binding.tvUnitCm.setBackgroundResource(0);
                binding.tvUnitCm.setTextColor(getColor(R.color.card_text_56));
                binding.tvUnitM.setBackgroundResource(0);
                binding.tvUnitM.setTextColor(getColor(R.color.card_text_56));
                binding.tvUnitIn.setBackgroundResource(0);
                binding.tvUnitIn.setTextColor(getColor(R.color.card_text_56));
                binding.tvUnitFt.setBackgroundResource(R.drawable.shape_bg_note_unit_on);
                binding.tvUnitFt.setTextColor(getColor(R.color.card_text_55));
                break;
        }
    }

    /**
     * show height cm in selected unit
     */
    public final void showHeight(double heightCm) {
        // RangeMapper.fromCm for unit 3 yields a total in inches, which is split into whole feet
        // and the remaining inches. For example, 66.0 gives 5 ft and 6.0 in. The inch part is
        // rounded to one decimal with half-even rounding. When heightCm is 0 the whole text is
        // selected so typing overwrites it; otherwise the caret is placed at the end.
        if (unit == 3) {
            binding.feetLayout.setVisibility(View.VISIBLE);
            binding.inchLayout.setVisibility(View.VISIBLE);
            binding.heightLayout.setVisibility(View.GONE);
            double ftInch = RangeMapper.fromCm(unit, heightCm);
            BigDecimal bg = new BigDecimal(ftInch).setScale(1, BigDecimal.ROUND_HALF_EVEN);
            double inch = bg.remainder(new BigDecimal(12)).doubleValue();
            binding.feetInput.setText(String.valueOf(bg.intValue() / 12));
            binding.inchInput.setText(String.valueOf(inch));
            binding.feetInput.requestFocus();
            EditText feetInput = binding.feetInput;
            if (heightCm == 0) {
                feetInput.setSelection(0, feetInput.getText().length());
            } else {
                feetInput.setSelection(feetInput.getText().length());
            }
        } else {
            binding.feetLayout.setVisibility(View.GONE);
            binding.inchLayout.setVisibility(View.GONE);
            binding.heightLayout.setVisibility(View.VISIBLE);
            // Metres are formatted with RangeMapper.format(2, …) and the other single-field units
            // with format(1, …).
            if (unit == 2) {
                double v = RangeMapper.fromCm(unit, heightCm);
                binding.heightInput.setText(RangeMapper.format(2, v));
            } else {
                double v = RangeMapper.fromCm(unit, heightCm);
                binding.heightInput.setText(RangeMapper.format(1, v));
            }

            String weightText = binding.heightInput.getText().toString();
            // Focus and selection are applied only when the formatted text is non-empty.
            if (!weightText.isEmpty()) {
                binding.heightInput.requestFocus();
                if (heightCm == 0) {
                    binding.heightInput.setSelection(0, weightText.length());
                } else {
                    binding.heightInput.setSelection(weightText.length());
                }
            }
        }
    }

    /**
     * +, - height value
     *
     * @param increase
     */
    public final void stepHeight(boolean increase) {
        // Adds or subtracts one step in the single height field, even in feet mode. The step is
        // 0.01 for metres and 0.1 otherwise, so 1.60 m goes to 1.61 and 165.0 cm goes to 165.1.
        // new BigDecimal(0.1) is not exactly 0.1, so the sum is rounded back to two places
        // half-up. An empty field or a lone "." counts as 0. A negative result shows a toast and
        // is clamped to 0.
        try {
            binding.heightInput.requestFocus();
            String strHeight = binding.heightInput.getText().toString().trim();
            if (strHeight.isEmpty() || strHeight.equals(".")) {
                strHeight = "0";
            }
            double height = Double.parseDouble(strHeight);
            BigDecimal bigDecimal = new BigDecimal(height);
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            if (unit == 2) {
                if (increase) {
                    bigDecimal = bigDecimal.add(new BigDecimal(0.01));
                } else {
                    bigDecimal = bigDecimal.add(new BigDecimal(-0.01));
                }
            } else {
                if (increase) {
                    bigDecimal = bigDecimal.add(new BigDecimal(0.1));
                } else {
                    bigDecimal = bigDecimal.add(new BigDecimal(-0.1));
                }
            }
            height = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (height < 0) {
                DebugToast.show(new WeakReference<>(this), getString(R.string.invalid_input));
                height = 0;
            }
            binding.heightInput.setText(String.valueOf(height));
        } catch (NumberFormatException e) {
            DebugToast.show(new WeakReference<>(this), getString(R.string.invalid_input));
            binding.heightInput.setText("0");
            // Creates the shared ErrorReporter on first use with these starting fields; the same
            // pattern appears in getHeightCm and showInvalidDialog.
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.status = -2;
                reporter.lastCode = -1;
                reporter.lastIndex = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(this, e);
        }
        // The caret is moved to the end after every step, including the error path.
        if (binding.heightInput.getText() != null) {
            EditText heightInput = binding.heightInput;
            heightInput.setSelection(heightInput.getText().length());
        }
    }

    /**
     * @return cm
     */
    public final double getHeightCm() {
        double input = 0;
        try {
            if (unit == 3) {
                String s = binding.feetInput.getText().toString().trim();
                if (s.isEmpty() || s.equals(".")) {
                    s = "0";
                }
                int ft = Integer.parseInt(s);
                s = binding.inchInput.getText().toString().trim();
                if (s.isEmpty() || s.equals(".")) {
                    s = "0";
                }
                double inch = Double.parseDouble(s);
                input = ft * 12 + inch;
            } else {
                String s = binding.heightInput.getText().toString().trim();
                if (s.isEmpty() || s.equals(".")) {
                    s = "0";
                }
                input = Double.parseDouble(s);
            }

        } catch (NumberFormatException e) {
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.status = -2;
                reporter.lastCode = -1;
                reporter.lastIndex = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(this, e);
            return height;
        }
        return RangeMapper.toCm(unit, input);
    }

    /**
     * Zero skips the range check and is saved as is. Any other value, already in cm, must lie
     * within 20 to 400 for cm and m, or 20.06 to 400.05 for inches and feet. Outside that range
     * the warning dialog opens and nothing is saved.
     */
    public final void checkAndSave() {
        height = getHeightCm();

        if (height != 0) {
            boolean normal = true;
            switch (unit) {
                case 0:
                case 2:
                    if (height < 20d || height > 400d) {
                        normal = false;
                    }
                    break;

                case 3:
                case 1:
                    if (height < 20.06d || height > 400.05d) {
                        normal = false;
                    }
                    break;
            }
            if (!normal) {
                showInvalidDialog();
                return;
            }
        }
        saveAndFinish();
    }

    /**
     * The message repeats the typed text with its unit label and names a paired unit from
     * height_unit. Index 0 pairs with index 1 for cm and m, and index 2 with index 3 for inches;
     * feet suggest index 2. What each button does is decided by HeightDialogListener.
     */
    public final void showInvalidDialog() {
        try {
            String[] heightUnit = getResources().getStringArray(R.array.height_unit);
            String content = "";
            String negText = "";
            switch (unit) {
                case 0:
                    content = getString(R.string.not_match_norm, binding.heightInput.getText().toString().trim() + heightUnit[0], heightUnit[1]);
                    negText = getString(R.string.use, heightUnit[1]);
                    break;
                case 1:
                    content = getString(R.string.not_match_norm, binding.heightInput.getText().toString().trim() + heightUnit[2], heightUnit[3]);
                    negText = getString(R.string.use, heightUnit[3]);
                    break;
                case 2:
                    content = getString(R.string.not_match_norm, binding.heightInput.getText().toString().trim() + heightUnit[1], heightUnit[0]);
                    negText = getString(R.string.use, heightUnit[0]);
                    break;
                case 3:
                    content = getString(R.string.not_match_norm,
                            binding.feetInput.getText().toString().trim() + getString(R.string.ft) + " " + binding.inchInput.getText().toString().trim() + getString(R.string.in), heightUnit[2]);
                    negText = getString(R.string.use, heightUnit[2]);
                    break;
            }
            DialogUtil.showConfirmDialog(this, getString(R.string.warning_message), content,
                    getString(R.string.use_suggest), negText,
                    new HeightDialogListener(this, 0), new HeightDialogListener(this, 1));
        } catch (Exception e) {
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.status = -2;
                reporter.lastCode = -1;
                reporter.lastIndex = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(this, e);
        }
    }

    /**
     * The height is stored as a float for the next screen's fallback in initData. The note's
     * height and update time are then set and saved. The result carries the centimetre height, the
     * note id and the same timestamp under the keys shown.
     */
    public final void saveAndFinish() {
        LanguageUtil.setLastHeight(this, (float) height);
        cell.getNote().setHeight(height);
        long currentTime = System.currentTimeMillis();
        cell.getNote().updateTime = currentTime;
        AppContext2.noteHelper.saveNote(this, AppContext2.database, cell.getNote());
        // The data-changed flag is raised only when StatisticsUtil reports a change from
        // initialHeight in the current unit.
        if (StatisticsUtil.isHeightChanged(initialHeight, height, unit)) {
            ComponentInjector.setDataChanged(this, true);
        }
        Intent intent = new Intent();
        intent.putExtra("height", height);
        intent.putExtra("_id", cell.getNote().getId());
        intent.putExtra("weight_update_time", currentTime);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Back runs the same validation as save, so an out-of-range value opens the dialog instead of
     * leaving the screen.
     */
    @Override
    public final void onBackPressedCompat() {
        checkAndSave();
    }

    @Override
    public final void setTAG() {
        TAG = "身高输入页面";
    }
}
