/*
 * Runs the screen for entering one day's weight and shows a live BMI reading built from that
 * weight and a stored height. `initData` loads the passed `Cell` and a fallback height, and
 * `initView` pre-fills the weight box and wires up the unit labels, the ±0.1 buttons, the height
 * row and the BMI switch. Every text change runs through `WeightTextWatcher` into `updateBmi`,
 * which places a cursor on a segmented bar and picks a status label. Leaving through
 * `confirmAndLeave` either saves the note through `back()` or, when the value is out of range,
 * returns only height data. Weights pushed by `WeightSyncManager` overwrite the box while the
 * screen is open.
 */
package com.dralavia.periodcalendar.subnote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.setting.ForumActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import bh.ScreenUtil;

import ne.AppConfig;

import oe.SettingsPrefs;

import util.EventTracker;
import rf.PackageUtil;
import util.ToastUtil;
import rf.UnitConverter;

import rg.PromoUtil;

import tf.WeightEvent;
import tf.WidgetUpdater;

import com.dralavia.periodcalendar.report.ErrorReporter;

import uf.WeightSyncManager;

/**
 * Fills in the `BaseActivity` hooks; `onCreate` calls `findView`, `initData` and `initView` in
 * that order, so views and `cell` exist before any listener is attached.
 */
public class NoteWeightActivity260 extends BaseActivity {
    private TextView kgUnitView, lbUnitView;
    private View weightUpButton, weightDownButton;
    private EditText weightInput;

    private LinearLayout bmiViewLayout;

    private TextView bmiValueView;
    private CheckBox bmiSwitch;

    private ImageView bmiStatusImage;

    private TextView bmiStatusText;

    private View bmiTipView;

    private View bmiCursorView;

    private View heightLayout;

    private TextView heightText;

    private View forumView;
    private View loseAdView;

    /**
     * Day cell received in the launching intent. Its note is changed in place, handed to the
     * height screen and saved by `back()`.
     */
    private Cell cell;

    /**
     * Weight read by `confirmAndLeave` and then stored and returned by `back()`.
     */
    private double weightResult = 0;
    /**
     * Working height shared by the BMI calculation, the height row and both result intents; 0
     * means no height is known.
     */
    private double tempHeight=0;
    /**
     * Last computed BMI, rounded to one decimal. It is passed to the enlarged BMI screen.
     */
    private float bmiValue;

    /**
     * Current display unit: 0 when the lb label is highlighted, 1 when the kg label is.
     */
    private int weightUnit;
    private final int initialWeightUnit = 0;
    /**
     * Kept so `onDestroy` can unregister the same instance that `onCreate` registered.
     */
    private WeightSyncManager.WeightSyncListener weightListener = null;

    @Override
    public void setTAG() {
        // Used as the category for the `EventTracker` events sent from this screen.
        TAG = "体重输入界面260";
    }

    @Override
    public void findView() {
        kgUnitView = findViewById(R.id.tv_unit_kg);
        lbUnitView = findViewById(R.id.tv_unit_lb);
        weightUpButton = findViewById(R.id.weight_up);
        weightDownButton = findViewById(R.id.weight_down);
        weightInput = findViewById(R.id.weight);

        bmiSwitch = findViewById(R.id.bmi_switch);
        bmiTipView = findViewById(R.id.tv_bmi_tip);
        bmiStatusText = findViewById(R.id.tv_bmi_status);
        bmiStatusImage = findViewById(R.id.iv_bmi_status);
        bmiViewLayout = findViewById(R.id.bmi_view_layout);
        bmiValueView = findViewById(R.id.tv_bmi_value);
        bmiCursorView = findViewById(R.id.v_bmi_cursor);
        heightLayout = findViewById(R.id.rl_height);
        heightText = findViewById(R.id.height);
        forumView = findViewById(R.id.fitness_forum);
        loseAdView = findViewById(R.id.rl_lose_ad);
    }

    @Override
    public void initData() {
        // The intent must carry a "cell" extra, because its note is dereferenced on the very next
        // lines.
        cell = (Cell) getIntent().getSerializableExtra("cell");
        weightUnit = SettingsPrefs.getWeightUnit(this);

        tempHeight = cell.getNote().getHeight();
        double lastHeight = SettingsPrefs.getSavedHeight(this);
        // A note with no height of its own borrows the last saved height, so BMI can be shown
        // straight away.
        if ((tempHeight <= 0) && (lastHeight > 0)) {
            tempHeight = lastHeight;
        }
    }

    @Override
    public void initView() {
        // The keyboard is hidden before `confirmAndLeave` so it does not stay open while the
        // screen finishes.
        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                confirmAndLeave();
            }
        });

        // 体重单位按钮
        kgUnitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The kg label selects unit 1 and the lb label selects unit 0; `setWeightUnit`
                // ignores taps on the unit already active.
                setWeightUnit(1);
            }
        });
        lbUnitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setWeightUnit(0);
            }
        });
        // Applies the label styles and the length filter for the stored unit before the box is
        // pre-filled.
        updateUnitStyles();
        double lastWeight = SettingsPrefs.getSavedWeight(this);
        double weight = cell.getNote().getWeight();
        // Same fallback as for height: a note weight of 0 with a saved weight of 65 pre-fills 65,
        // converted to the display unit.
        if (weight <= 0 && lastWeight > 0) {
            weight = lastWeight;
        }
        weightInput.setText(UnitConverter.format(2, UnitConverter.convert(weight, weightUnit)));
        weightInput.requestFocus();

        // 打开键盘
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(2, 2);
        // The watcher is attached after the pre-fill, so the initial text is not run through the
        // auto-dot logic; BMI is computed explicitly further down instead.
        weightInput.addTextChangedListener(new WeightTextWatcher());
        weightInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                weightInput.requestFocus();
                double curWeight;

                curWeight = readWeightValue();
                // A zero value is cleared on touch so the user does not have to delete "0.00"
                // before typing.
                if (curWeight == 0) {
                    weightInput.setText("");
                }
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(weightInput, 0);

                // Returning false lets the `EditText` still handle the touch itself, for cursor
                // placement and focus.
                return false;
            }
        });

        weightUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // `adjustWeight` rewrites the whole text, so the cursor is moved back to the end
                // afterwards.
                adjustWeight(true);
                if (weightInput.getText() != null) {
                    weightInput.setSelection(weightInput.getText().length());
                }
            }
        });
        weightDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                adjustWeight(false);
                if (weightInput.getText() != null) {
                    weightInput.setSelection(weightInput.getText().length());
                }
            }
        });

        updateHeightDisplay();
        heightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                Intent intent = new Intent(NoteWeightActivity260.this, NoteHeightActivity.class);
                intent.putExtra("cell", cell);
                // Request code 0 is used by both height launches, and `onActivityResult` only acts
                // on that code.
                startActivityForResult(intent, 0);
            }
        });

        // BMI is computed even while its panel is hidden, so the panel is already current when the
        // switch is turned on.
        updateBmi();

        // The initial switch state is set before its listener is attached, so this setup neither
        // writes the preference back nor opens the height screen.
        if (AppConfig.isBmiEnabled(this)) {
            bmiSwitch.setChecked(true);
            bmiViewLayout.setVisibility(View.VISIBLE);
            bmiTipView.setVisibility(View.GONE);
            heightLayout.setVisibility(View.VISIBLE);
        } else {
            bmiSwitch.setChecked(false);
            bmiViewLayout.setVisibility(View.GONE);
            bmiTipView.setVisibility(View.VISIBLE);
            heightLayout.setVisibility(View.GONE);
        }

        bmiSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppConfig.setBmiEnabled(NoteWeightActivity260.this, b);
                if (b) {
                    bmiSwitch.setChecked(true);
                    bmiViewLayout.setVisibility(View.VISIBLE);
                    bmiTipView.setVisibility(View.GONE);
                    heightLayout.setVisibility(View.VISIBLE);

                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(weightInput.getWindowToken(), 0);

                    // Turning BMI on with no known height sends the user straight to the height
                    // screen, since BMI cannot be computed without it.
                    if (tempHeight == 0) {
                        Intent intent = new Intent(NoteWeightActivity260.this, NoteHeightActivity.class);
                        intent.putExtra("cell", cell);
                        startActivityForResult(intent, 0);
                    }
                } else {
                    bmiSwitch.setChecked(false);
                    bmiViewLayout.setVisibility(View.GONE);
                    bmiTipView.setVisibility(View.VISIBLE);
                    heightLayout.setVisibility(View.GONE);
                }
            }
        });

        bmiViewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoteWeightActivity260.this, BMIBigViewActivity260.class);
                // Passes the float rounded by the last `updateBmi` call.
                intent.putExtra("bmiValue", bmiValue);
                startActivity(intent);
                EventTracker.getInstance()
                        .sendEvent(NoteWeightActivity260.this, TAG, "点击BMI", "");
            }
        });

        // 论坛入口，仅在英文环境显示
        String language = locale.getLanguage().toLowerCase();
        // `locale` comes from `BaseActivity`; only an "en" language code shows the forum entry.
        if (language.equals("en")) {
            forumView.setVisibility(View.VISIBLE);
            forumView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NoteWeightActivity260.this, ForumActivity.class);
                    intent.putExtra("Type", 4);
                    startActivity(intent);
                }
            });
        } else {
            forumView.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                confirmAndLeave();
            }
        });

        if (weightInput.getText() != null) {
            // Selecting the whole pre-filled value lets the first keystroke replace it.
            weightInput.setSelection(0, weightInput.getText().length());
        }
        setupLoseAd();
    }

    /**
     * Parses the box, rounds to two decimals and adds or subtracts 0.1, so "65.25" becomes 65.35
     * going up. Results below zero are clamped to 0 with a toast, and unparsable text resets the
     * box to "0".
     */
    private void adjustWeight(boolean increase) {
        try {
            weightInput.requestFocus();

            String weight = weightInput.getText().toString().trim();
            // An empty box or a lone dot counts as zero, so pressing up on an empty box gives 0.1.
            if (weight.equals("") || weight.equals(".")) {
                weight = "0";
            }

            BigDecimal result = BigDecimal.valueOf(Double.parseDouble(weight)).setScale(2, BigDecimal.ROUND_HALF_UP);
            result = increase ? result.add(BigDecimal.valueOf(0.1)) : result.add(BigDecimal.valueOf(-0.1));
            // Rounding again after the add keeps the 0.1 step from leaving binary noise in the
            // text.
            double after = result.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            if (after < 0) {
                after = 0;
                showInvalidInput();
            }
            // Writing the text fires `WeightTextWatcher`, which refreshes BMI; the new text has a
            // dot or replaces existing text, so no dot is appended.
            weightInput.setText(String.valueOf(after));
        } catch (NumberFormatException e) {
            showInvalidInput();
            weightInput.setText("0");
            ErrorReporter.getInstance()
                    .logError(this, e);
        }
    }

    /**
     * Exit used when the entered weight is rejected. It returns RESULT_OK with the height, the
     * note id and the note's existing update time, but no weight, and saves nothing.
     */
    private void setResultAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("height", tempHeight);
        intent.putExtra("_id", cell.getNote().getId());
        intent.putExtra("weight_update_time", cell.getNote().weightUpdateTime);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Switches the display unit and rewrites the box so it shows the same weight in the new unit.
     * The unit is saved to preferences and home-screen widgets are refreshed.
     */
    private void setWeightUnit(int unit) {
        if (weightUnit == unit) {
            return;
        }

        // The value must be read before `weightUnit` changes, because `readWeightValue` converts
        // using the current unit.
        double oldValue = readWeightValue();
        weightUnit = unit;
        // Swaps the length filter before the converted text is written, so the new text is limited
        // by the filter for the new unit.
        updateUnitStyles();
        SettingsPrefs.saveWeightUnit(this, weightUnit);
        weightInput.setText(UnitConverter.format(2, UnitConverter.convert(oldValue, weightUnit)));
        String s = weightInput.getText()
                .toString();
        // A zero value is fully selected so typing replaces it; otherwise the cursor goes to the
        // end.
        if (oldValue == 0) {
            weightInput.setSelection(0, s.length());
        } else {
            weightInput.setSelection(s.length());
        }
        WidgetUpdater.refreshWidgets(this);
        EventTracker.getInstance()
                .sendEvent(this, TAG, "体重单位", unit + "");
    }

    /**
     * Highlights the active unit label and sets the box's maximum length: 7 characters for unit 0
     * and 6 for unit 1.
     */
    private void updateUnitStyles() {
        if (weightUnit == 0) {
            weightInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});

            lbUnitView.setBackgroundResource(R.drawable.shape_bg_note_unit_on);
            lbUnitView.setTextColor(Color.parseColor("#FF6699"));
            kgUnitView.setBackgroundResource(0);
            kgUnitView.setTextColor(Color.parseColor("#979797"));
        } else {
            weightInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

            lbUnitView.setBackgroundResource(0);
            lbUnitView.setTextColor(Color.parseColor("#979797"));
            kgUnitView.setBackgroundResource(R.drawable.shape_bg_note_unit_on);
            kgUnitView.setTextColor(Color.parseColor("#FF6699"));
        }
    }

    /**
     * Inserts the decimal point automatically as the user types whole digits. In unit 0 it appends
     * after three digits ("150" becomes "150."). In unit 1 it appends after two digits ("65"
     * becomes "65."), or after three when the text starts with 1 ("120" becomes "120."). After any
     * change it refreshes BMI.
     */
    class WeightTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // Only pure insertions (nothing replaced) trigger the dot, so deleting the dot does
            // not put it straight back.
            if (before == 0) {
                if (weightUnit == 0) {
                    if (!text.toString()
                            .contains(".") && text.length() == 3) {
                        // This `setText` re-enters the watcher; on re-entry the text already
                        // contains a dot, so it does not loop.
                        weightInput.setText(text + ".");
                        weightInput.setSelection(4);
                    }
                } else {
                    if (!text.toString()
                            .contains(".") && !text.toString()
                            .startsWith("1") && text.length() == 2) {
                        weightInput.setText(text + ".");
                        weightInput.setSelection(3);
                    } else if (!text.toString()
                            .contains(".") && text.toString()
                            .startsWith("1") && text.length() == 3) {
                        weightInput.setText(text + ".");
                        weightInput.setSelection(4);
                    }
                }
            }
            // Runs on every change, including the re-entrant one above and programmatic `setText`
            // calls, so BMI always follows the box.
            updateBmi();
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

    }

    /**
     * Renders `tempHeight` in the saved height unit. Unit 3 is shown as two parts and units 2, 1
     * and the default each as a single number with their own label and decimal places.
     */
    private void updateHeightDisplay() {
        int heightUnit = SettingsPrefs.getHeightUnit(this);
        if (heightUnit == 3) {
            // The converted value is split into whole twelves and a remainder rounded to one
            // decimal: 65.5 is shown as 5′ 5.5″.
            double ft_in = UnitConverter.convertHeight(tempHeight, heightUnit);
            ft_in = BigDecimal.valueOf(ft_in % 12)
                    .setScale(1, BigDecimal.ROUND_HALF_EVEN)
                    .doubleValue();
            heightText.setText((int) (UnitConverter.convertHeight(tempHeight, heightUnit) / 12.0) + "′ " + ft_in + "″" + " "
                    + getString(R.string.ft_in));
        } else if (heightUnit == 2) {
            heightText.setText(
                    UnitConverter.format(2, UnitConverter.convertHeight(tempHeight, heightUnit)) + " " + getString(R.string.m));
        } else if (heightUnit == 1) {
            heightText.setText(
                    UnitConverter.format(1, UnitConverter.convertHeight(tempHeight, heightUnit)) + " " + getString(R.string.in));
        } else {
            heightText.setText(
                    UnitConverter.format(1, UnitConverter.convertHeight(tempHeight, heightUnit)) + " " + getString(R.string.cm));
        }
    }

    /**
     * Returns the box value converted by `UnitConverter.toKg` from the current unit. An empty box,
     * a lone dot or unparsable text gives 0; parse failures are also reported to `ErrorReporter`.
     */
    private double readWeightValue() {
        double result;
        try {
            String weight = weightInput.getText()
                    .toString()
                    .trim();
            if (weight.equals("") || weight.equals(".")) {
                weight = "0";
            }
            result = UnitConverter.toKg(Double.parseDouble(weight), weightUnit);
        } catch (NumberFormatException e) {
            ErrorReporter.getInstance()
                    .logError(this, e);
            result = 0;
        }
        return result;
    }

    /**
     * Computes BMI by dividing the weight value by the pound-to-kilogram factor and dividing
     * height by 100 before squaring it, then rounds half-up to one decimal. For example, 143.3 and
     * 165 give 65.0 / 2.7225, which shows as 23.9. The cursor and status label are updated from
     * the result.
     */
    private void updateBmi() {
        double weight = readWeightValue();
        double height = tempHeight;
        // A missing weight or height gives BMI 0, which falls into the lowest status category and
        // places the cursor at the start.
        if (weight <= 0 || height <= 0) {
            bmiValue = 0f;
        } else {
            bmiValue = BigDecimal.valueOf(weight / 2.2046226218488 / (height / 100 * (height / 100)))
                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                    .floatValue();
        }

        bmiValueView.setText(String.valueOf(bmiValue));

        // Bar width in pixels: screen width minus two 9dp, two 16dp and five 4dp dimensions.
        int barW = ScreenUtil.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.cm_dp_9) - getResources()
                .getDimensionPixelSize(R.dimen.cm_dp_9) - getResources().getDimensionPixelSize(R.dimen.cm_dp_16) - getResources()
                .getDimensionPixelSize(R.dimen.cm_dp_16) - getResources().getDimensionPixelSize(R.dimen.cm_dp_4) - getResources()
                .getDimensionPixelSize(R.dimen.cm_dp_4) - getResources().getDimensionPixelSize(R.dimen.cm_dp_4) - getResources()
                .getDimensionPixelSize(R.dimen.cm_dp_4) - getResources().getDimensionPixelSize(R.dimen.cm_dp_4);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bmiCursorView.getLayoutParams();
        // The bar is laid out on a 290-unit scale with segments 0–26, 26–62, 62–122, 122–182,
        // 182–242 and 242–290 for BMI 15, 16, 18.5, 25, 30, 35 and 40. Each branch adds a fixed
        // 4dp gap per earlier boundary plus a linear offset within its segment. A BMI of 40 or
        // more is pinned to the end instead.
        if (bmiValue >= 40) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_START);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            bmiCursorView.setLayoutParams(lp);
        }
        //重度肥胖：35~39.9
        else if (bmiValue >= 35) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            // Example: BMI 37.5 gives four gaps, plus 242/290 of the bar, plus half of the 48/290
            // segment.
            lp.setMarginStart(getResources().getDimensionPixelSize(R.dimen.cm_dp_4) * 4 + barW * 242 / 290
                    + (int) (barW * 48f / 290 * (bmiValue - 35) / 5));
            bmiCursorView.setLayoutParams(lp);
        }
        //中度肥胖：30~34.9
        else if (bmiValue >= 30) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            lp.setMarginStart(getResources().getDimensionPixelSize(R.dimen.cm_dp_4) * 3 + barW * 182 / 290
                    + (int) (barW * 60f / 290 * (bmiValue - 30) / 5));
            bmiCursorView.setLayoutParams(lp);
        }
        //偏重：25~29.9
        else if (bmiValue >= 25) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            // Example: BMI 27.5 gives two gaps, plus 122/290 of the bar, plus half of the 60/290
            // segment.
            lp.setMarginStart(getResources().getDimensionPixelSize(R.dimen.cm_dp_4) * 2 + barW * 122 / 290
                    + (int) (barW * 60f / 290 * (bmiValue - 25) / 5));
            bmiCursorView.setLayoutParams(lp);
        }
        //健康：18.5~24.9
        else if (bmiValue >= 18.5f) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            // This segment spans 6.5 BMI points (18.5 to 25), so the offset is divided by 6.5
            // rather than 5.
            lp.setMarginStart(getResources().getDimensionPixelSize(R.dimen.cm_dp_4) + barW * 62 / 290
                    + (int) (barW * 60f / 290 * (bmiValue - 18.5f) / 6.5f));
            bmiCursorView.setLayoutParams(lp);
        }
        //偏轻微量：16~18.4
        else if (bmiValue >= 16) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            lp.setMarginStart(barW * 26 / 290 + (int) (barW * 36f / 290 * (bmiValue - 16) / 2.5f));
            bmiCursorView.setLayoutParams(lp);
        }
        //偏轻明显：15~15.9
        else if (bmiValue >= 15) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            // The 15–16 segment spans one BMI point, so no divisor is needed; 15.5 lands at 13/290
            // of the bar.
            lp.setMarginStart((int) (barW * 26f / 290 * (bmiValue - 15)));
            bmiCursorView.setLayoutParams(lp);
        }
        //偏轻非常明显：低于15
        else {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            lp.setMarginStart(0);
            bmiCursorView.setLayoutParams(lp);
        }
        // Requests a redraw of the cursor after its layout params change.
        bmiCursorView.postInvalidate();

        // Status label and colour use the same boundaries as the bar, each range including its
        // lower bound: 15, 16, 18.5, 25, 30, 35 and 40.
        if (bmiValue < 15) {
            bmiStatusImage.setImageResource(R.drawable.shape_bg_bmi_very_severely_underweight);
            bmiStatusText.setText(getString(R.string.bmi_very_severely_underweight));
            bmiStatusText.setTextColor(Color.parseColor("#B9B9B9"));
        } else if (bmiValue < 16) {
            bmiStatusImage.setImageResource(R.drawable.shape_bg_bmi_severely_underweight);
            bmiStatusText.setText(getString(R.string.bmi_severely_underweight));
            bmiStatusText.setTextColor(Color.parseColor("#9AD9CE"));
        } else if (bmiValue < 18.5) {
            bmiStatusImage.setImageResource(R.drawable.shape_bg_bmi_underweight);
            bmiStatusText.setText(getString(R.string.bmi_underweight));
            bmiStatusText.setTextColor(Color.parseColor("#6AA2E6"));
        } else if (bmiValue < 25) {
            bmiStatusImage.setImageResource(R.drawable.shape_bg_bmi_healthy);
            bmiStatusText.setText(getString(R.string.bmi_healthy_weight));
            bmiStatusText.setTextColor(Color.parseColor("#74DD78"));
        } else if (bmiValue < 30) {
            bmiStatusImage.setImageResource(R.drawable.shape_bg_bmi_overweight);
            bmiStatusText.setText(getString(R.string.bmi_overweight));
            bmiStatusText.setTextColor(Color.parseColor("#F3E035"));
        } else if (bmiValue < 35) {
            bmiStatusImage.setImageResource(R.drawable.shape_bg_bmi_moderately);
            bmiStatusText.setText(getString(R.string.bmi_moderately_obese));
            bmiStatusText.setTextColor(Color.parseColor("#FEB546"));
        } else if (bmiValue < 40) {
            bmiStatusImage.setImageResource(R.drawable.shape_bg_bmi_severely_obese);
            bmiStatusText.setText(getString(R.string.bmi_severely_obese));
            bmiStatusText.setTextColor(Color.parseColor("#EA444E"));
        } else {
            bmiStatusImage.setImageResource(R.drawable.shape_bg_bmi_very_severely_obese);
            bmiStatusText.setText(getString(R.string.bmi_very_severely_obese));
            bmiStatusText.setTextColor(Color.parseColor("#FF00A8"));
        }
    }

    private void showInvalidInput() {
        // Wraps the activity in a `WeakReference` for `ToastUtil`; the third argument is a
        // tracking label.
        ToastUtil.showToast(new WeakReference<android.content.Context>(this), getString(R.string.number_invalid), "显示toast/体重输入页/数字输入有误");
    }

    /**
     * 健身应用推广入口
     */
    private void setupLoseAd() {
        // The promotion row appears only when it has not been marked shown and the promoted
        // package is not installed.
        if (!PromoUtil.isPromoShown(this, "loseweight.weightloss.workout.fitness", 1) && !PackageUtil
                .isInstalled(this, "loseweight.weightloss.workout.fitness")) {
            loseAdView.setVisibility(View.VISIBLE);
            loseAdView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first attempt targets the store app by package; if launching fails, the
                    // catch retries with the same URL and no package, so any app that handles the
                    // link can open it.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=loseweight.weightloss.workout.fitness&referrer=utm_source%3DPCW%26utm_medium%3Dsetting_bottom"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.android.vending");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=loseweight.weightloss.workout.fitness&referrer=utm_source%3DPCW%26utm_medium%3Dsetting_bottom"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    // Marks the promotion shown, so later launches of this screen hide the row.
                    PromoUtil.markPromoShown(NoteWeightActivity260.this, "loseweight.weightloss.workout.fitness", 1);

                    EventTracker.getInstance()
                            .sendEvent(NoteWeightActivity260.this, TAG, "推广统计", "lose_weight");
                }
            });
        } else {
            loseAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the entered weight before saving. Zero is accepted and saved as is. Unit 0
     * requires the raw value to be within 44–2200, while unit 1 checks its `convert(..., 1)` form
     * against 20–997.9. A failed check shows a toast and leaves through `setResultAndFinish`
     * without saving.
     */
    private void confirmAndLeave() {
        weightResult = readWeightValue();
        // Computed before the unit branch; only the unit-1 check uses it.
        double temp = UnitConverter.convert(weightResult, 1);
        if (weightResult < 0) {
            showInvalidInput();
            setResultAndFinish();
            return;
        }

        // A weight of 0 skips the range checks and is saved through `back()`.
        if (weightResult != 0) {
            if (weightUnit == 0) {
                if (weightResult < 44 || weightResult > 2200) {
                    showInvalidInput();
                    setResultAndFinish();
                    return;
                }
            } else {
                if (temp < 20 || temp > 997.9) {
                    showInvalidInput();
                    setResultAndFinish();
                    return;
                }
            }
        }
        // Only values that passed validation reach the save path.
        back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results from both height launches, which share request code 0.
        if (requestCode == 0) {
            // The height result replaces `tempHeight` and the note's height; a missing extra gives
            // 0.
            tempHeight = data.getDoubleExtra("height", 0);
            cell.getNote().setHeight(tempHeight);
            // The returned note id is adopted only while the local note still has id -1.
            if (cell.getNote().getId() == -1) {
                cell.getNote().setId(data.getLongExtra("_id", -1));
            }
            // Falls back to the current time when the height screen returns no update time.
            cell.getNote().weightUpdateTime = data.getLongExtra("weight_update_time", System.currentTimeMillis());
            updateHeightDisplay();
            updateBmi();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewCustom(R.layout.activity_note_weight);
        // `dontLoadBannerAd` is a `BaseActivity` field; it is set before the view hooks run.
        dontLoadBannerAd = true;
        findView();
        initData();
        initView();

        // Sync callbacks are posted to the UI thread before touching views, and exceptions from
        // `onWeightReceived` are printed rather than thrown.
        weightListener = new WeightSyncManager.WeightSyncListener() {

            @Override
            public void onWeightChanged(long sourceId, final WeightEvent event, long updateTime) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onWeightReceived(event);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        WeightSyncManager.Instance.getInstance()
                .register(weightListener);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener from `onCreate` so the sync manager stops calling into this
        // destroyed screen.
        super.onDestroy();
        if (weightListener != null) {
            WeightSyncManager.Instance.getInstance()
                    .unregister(weightListener);
        }

    }

    // 收到同步的体重后刷新输入框
    private void onWeightReceived(WeightEvent event) {
        // Applies a synced weight to the note and the saved last weight, then rewrites the box in
        // the current display unit. That `setText` fires the watcher and so refreshes BMI.
        cell.getNote()
                .setWeight(event.getWeight());
        SettingsPrefs.saveLastWeight(this, event.getWeight());
        double lastWeight = SettingsPrefs.getSavedWeight(this);
        double weight = cell.getNote()
                .getWeight();
        // Same fallback as the pre-fill: a non-positive weight uses the saved last weight when one
        // exists.
        if (weight <= 0 && lastWeight > 0) {
            weight = lastWeight;
        }
        weightInput.setText(
                UnitConverter.format(2, UnitConverter.convert(weight, weightUnit)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same validation as the on-screen buttons; returning true
        // stops the default handling, because `confirmAndLeave` finishes the activity itself.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            confirmAndLeave();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 保存体重并返回结果
    private void back() {
        // Persists the accepted weight as the last weight, stamps the note with the current time
        // and saves it through `AppConfig.dao`. The weight, height, id and that same timestamp are
        // then returned to the caller.
        SettingsPrefs.saveLastWeight(this, (float) weightResult);
        cell.getNote()
                .setWeight(weightResult);
        long updateTime = System.currentTimeMillis();
        cell.getNote().weightUpdateTime = updateTime;
        AppConfig.dao.saveNote(this, AppConfig.noteTable, cell.getNote());
        // Today's widgets are refreshed only when the edited note's date is the current day.
        if (AppConfig.dao.isSameDay(System.currentTimeMillis(), cell.getNote()
                .getDate())) {
            WidgetUpdater.refreshWidgetsToday(this);
        }

        Intent intent = new Intent();
        intent.putExtra("weight", weightResult);
        intent.putExtra("height", tempHeight);
        intent.putExtra("_id", cell.getNote().getId());
        intent.putExtra("weight_update_time", updateTime);
        setResult(Activity.RESULT_OK, intent);
        // Logs the `convert(..., 1)` form of the saved weight at error level.
        Log.e("weight", UnitConverter.convert(weightResult, 1) + "");
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen is paused, including when the height or BMI
        // screens open over it.
        InputMethodManager inm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inm.hideSoftInputFromWindow(weightInput.getWindowToken(), 0);
    }
}
