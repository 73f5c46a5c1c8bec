/*
 * Lets the user record a height for one calendar note in centimetres, metres, inches, or feet plus
 * inches, and saves it back to that note. onCreate wires the views, loads the note's height (or
 * the last saved one) and shows it in the unit kept in SettingsPrefs. Every unit change, step
 * button and exit check first reads the fields back into centimetres through getHeightCm,
 * interpreting them by the current unitMode, and redraws them through displayHeight. Leaving the
 * screen goes through checkAndExit: a value outside the plausible range opens a dialog offering to
 * reinterpret the digits in another unit; otherwise back() writes the value to prefs, the note,
 * the database and the result intent.
 */
package com.dralavia.periodcalendar.subnote;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import config.AppConfig;

import prefs.SettingsPrefs;

import dialog.AlertDialogCompat;

import utils.HeightConverter;
import utils.ToastUtil;

import logging.ErrorReporter;

public class NoteHeightActivity extends BaseActivity {
    private TextView cmUnitView;
    private TextView mUnitView;
    private TextView inUnitView;
    private TextView ftUnitView;
    /**
     * The metric row holds metricInput and is used for modes 0, 1 and 2; the feet and inch rows
     * are shown together only in mode 3, and displayHeight and the dialog toggle the two groups.
     */
    private View metricRow;
    private EditText metricInput;
    private View feetRow;
    private EditText feetInput;
    private View inchRow;
    private EditText inchInput;
    private View addButton;
    private View minusButton;
    /**
     * Note cell passed in through the "cell" extra; its note receives the final height and is
     * written to the database in back().
     */
    private Cell cell;
    // 单位：0 厘米，1 英寸，2 米，3 英尺
    private int unitMode;
    /**
     * Height in centimetres; initData sets it to the starting value, and checkAndExit overwrites
     * it with the typed value just before back() stores it.
     */
    private double height;
    /**
     * Text of metricInput just before the latest edit, captured by
     * HeightInputWatcher.beforeTextChanged so onTextChanged can tell whether a deleted character
     * was the decimal point.
     */
    private String previousText = "";

    /**
     * Handles the plus and minus buttons for the single-field modes by stepping the typed number
     * directly, without going through centimetres: 0.01 in metres, 0.1 in centimetres or inches.
     */
    private void adjustByStep(boolean increase) {
        try {
            metricInput.requestFocus();
            String heightText = metricInput.getText().toString().trim();
            // An empty field or a lone "." counts as 0, so pressing plus on a cleared field gives
            // 0.1 (or 0.01 in metres).
            double currentValue = heightText.equals("") || heightText.equals(".") ? 0 : Double.parseDouble(heightText);
            BigDecimal value = new BigDecimal(currentValue).setScale(2, BigDecimal.ROUND_HALF_UP);
            // 支持m和cm 所以拆分
            BigDecimal adjusted = unitMode == 2 ? (increase ? value.add(new BigDecimal(0.01)) : value.add
                    (new BigDecimal(-0.01))) :
                    (increase ? value.add(new BigDecimal(0.1)) : value.add(new BigDecimal(-0.1)));
            // new BigDecimal(0.1) carries the binary error of the double, so the sum is rounded to
            // two places again. Example: 170.00 + 0.1 becomes 170.10, which is shown as "170.1".
            double adjustedValue = adjusted.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // Stepping below zero shows the invalid-number toast and clamps the field to 0 instead
            // of showing a negative value.
            if (adjustedValue < 0) {
                showInvalidInputTip();
                adjustedValue = 0;
            }
            metricInput.setText(String.valueOf(adjustedValue));
        } catch (NumberFormatException e) {
            showInvalidInputTip();
            metricInput.setText("0");
            ErrorReporter.getInstance().logException(this, e);
        }
        // Moves the cursor to the end of the field, because setText leaves it at the start.
        if (metricInput.getText() != null) {
            metricInput.setSelection(metricInput.getText().length());
        }
    }

    /**
     * Plus and minus in feet mode: the height is converted to centimetres, moved by 0.254 cm (one
     * tenth of an inch at 2.54 cm per inch), and redrawn by displayHeight, which splits it back
     * into feet and inches rounded to one decimal.
     */
    private void adjustImperial(boolean increase) {
        double currentCm = getHeightCm();
        double adjustedCm = 0;
        if (increase) {
            adjustedCm = currentCm + 0.254;
        } else {
            double newValue = currentCm - 0.254;
            // A decrease below zero clamps to 0 and shows the toast, as in adjustByStep.
            if (newValue < 0) {
                showInvalidInputTip();
                adjustedCm = 0.0;
            } else {
                adjustedCm = newValue;
            }
        }
        displayHeight(adjustedCm);
    }

    /**
     * Switches the unit while keeping the same physical height. The value is read as centimetres
     * under the old mode, the new mode is saved and styled, and then the value is redrawn in the
     * new unit. Choosing the current unit does nothing.
     */
    private void changeUnit(int targetUnit) {
        if (unitMode != targetUnit) {
            // This must run before unitMode is changed, because getHeightCm chooses which fields
            // to read and how to convert them from unitMode.
            double currentCm = getHeightCm();
            unitMode = targetUnit;
            // 记录用户选择单位
            SettingsPrefs.setHeightUnit(this, unitMode);
            updateUnitStyles();
            displayHeight(currentCm);
        }
    }

    /**
     * Reads the visible fields as a number in the current unit and converts it to centimetres. Any
     * text that cannot be parsed is logged and treated as 0.
     */
    private double getHeightCm() {
        double heightValue;
        try {
            if (unitMode != 3) {
                String heightText = metricInput.getText().toString().trim();
                heightValue = (heightText.equals("") || heightText.equals(".") ? 0 : Double.parseDouble(heightText));
            } else {
                // 英尺模式：英尺 * 12 + 英寸
                String feetText = feetInput.getText().toString().trim();
                // Feet are parsed as an int, so a feet field containing "5.5" throws, and the
                // whole height then becomes 0.
                int feet = feetText.equals("") || feetText.equals(".") ? 0 : Integer.parseInt(feetText);
                String inchText = inchInput.getText().toString().trim();
                double inches = inchText.equals("") || inchText.equals(".") ? 0 : Double.parseDouble(inchText);
                // The feet total is passed to HeightConverter as a count of inches with mode 3.
                // Example: 5 ft 7 in gives 5 * 12 + 7 = 67.
                heightValue = feet * 12 + inches;
            }
        } catch (NumberFormatException exception) {
            ErrorReporter.getInstance().logException(this, exception);
            heightValue = 0;
        }
        return HeightConverter.toCm(heightValue, unitMode);
    }

    /**
     * Shown by checkAndExit when the centimetre value is out of range. It quotes the typed value
     * with its unit and offers the paired unit: cm with m, and inches with feet. Continue saves
     * the value unchanged.
     */
    private void showUnitConversionDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialogCompat.Builder(this);
            builder.setTitle(getString(R.string.tip));
            String[] units = getResources().getStringArray(R.array.height_unit);
            String message = "";
            String positiveText = "";
            // The height_unit array is indexed differently from unitMode. As used here, index 0
            // goes with mode 0, index 1 with mode 2, index 2 with mode 1 and index 3 with mode 3.
            switch (unitMode) {
                case 0:
                    message = getString(R.string.bmi_error_tip, metricInput.getText()
                            .toString().trim() + units[0], units[1]);
                    positiveText = getString(R.string.change_to, units[1]);
                    break;
                case 2:
                    message = getString(R.string.bmi_error_tip, metricInput.getText()
                            .toString().trim() + units[1], units[0]);
                    positiveText = getString(R.string.change_to, units[0]);
                    break;
                case 1:
                    message = getString(R.string.bmi_error_tip, metricInput.getText()
                            .toString().trim() + units[2], units[3]);
                    positiveText = getString(R.string.change_to, units[3]);
                    break;
                case 3:
                    message = getString(R.string.bmi_error_tip, feetInput.getText()
                            .toString().trim() + getString(R.string.ft)
                            + " " + inchInput.getText().toString().trim() + getString(R.string.in), units[2]);
                    positiveText = getString(R.string.change_to, units[2]);
                    break;
            }
            builder.setMessage(message);
            // Accepting changes the unit without converting: the typed digits are reinterpreted in
            // the other unit, so "1.7" in centimetres becomes 1.7 metres. The dialog does not
            // save; the user must leave again, and checkAndExit checks the new reading.
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (unitMode) {
                        case 0:
                            unitMode = 2;
                            break;
                        case 2:
                            unitMode = 0;
                            break;
                        case 1:
                            metricRow.setVisibility(View.GONE);
                            feetRow.setVisibility(View.VISIBLE);
                            inchRow.setVisibility(View.VISIBLE);
                            unitMode = 3;
                            // The inch text is split at the point into feet and inches. For
                            // example, "5.7" gives 5 ft and 7 in, "5." gives 5 ft and 0.0 in, and
                            // "5" gives 5 ft and 0.0 in.
                            String metricHeight = metricInput.getText().toString();
                            try {
                                if (metricHeight.contains(".")) {
                                    int index = metricHeight.indexOf(".");
                                    feetInput.setText(metricHeight.substring(0, index));
                                    if (index == metricHeight.length() - 1) {
                                        inchInput.setText("0.0");
                                    } else {
                                        inchInput.setText(metricHeight.substring(index + 1));
                                    }
                                } else {
                                    feetInput.setText(metricInput.getText());
                                    inchInput.setText("0.0");
                                }
                                inchInput.requestFocus();
                            } catch (Exception exception) {
                                feetInput.setText("0");
                                inchInput.setText("0.0");
                                inchInput.requestFocus();
                                ErrorReporter.getInstance().logException(NoteHeightActivity.this, exception);
                            }
                            break;
                        case 3:
                            metricRow.setVisibility(View.VISIBLE);
                            feetRow.setVisibility(View.GONE);
                            inchRow.setVisibility(View.GONE);
                            unitMode = 1;
                            // Going from feet back to inches keeps only the inch field's text as
                            // the new inch value; the feet field is dropped.
                            String value = inchInput.getText().toString();
                            try {
                                metricInput.setText(value);
                                metricInput.requestFocus();
                            } catch (Exception exception) {
                                metricInput.setText("0.0");
                                metricInput.requestFocus();
                                ErrorReporter.getInstance().logException(NoteHeightActivity.this, exception);
                            }
                            break;
                    }
                    // 记录用户选择单位
                    SettingsPrefs.setHeightUnit(NoteHeightActivity.this, unitMode);
                    // Restyles the labels and applies the length filter for the new mode. The
                    // field text set above is kept as is.
                    updateUnitStyles();
                }
            });
            // Continue keeps the out-of-range value and saves it through back(). height already
            // holds it, because checkAndExit set it before opening the dialog.
            builder.setNegativeButton(getString(R.string.continue_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    back();
                }
            });
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().logException(this, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must come before initData, because initData calls displayHeight, which writes
        // to the views. initView then attaches the listeners and sets the starting focus.
        setContentViewCustom(R.layout.activity_note_height);
        dontLoadBannerAd = true;
        findView();
        initData();
        initView();
    }

    /**
     * Every way out of the screen (back icon, done button, hardware back) comes through here. The
     * value is either saved and the screen closed, or the unit dialog is shown and the screen
     * stays open.
     */
    private void checkAndExit() {
        height = getHeightCm();
        // A zero height skips the range check, so clearing the field and leaving saves 0.
        if (height != 0) {
            // 身高超出合理范围时提示切换单位
            switch (unitMode) {
                case 1:
                    // The bounds are in centimetres after conversion. The imperial bounds are
                    // slightly different from the metric 20–400.
                    if (height < 20.06 || height > 400.05) {
                        showUnitConversionDialog();
                        return;
                    }
                    break;
                case 0:
                case 2:
                    if (height < 20.0 || height > 400) {
                        showUnitConversionDialog();
                        return;
                    }
                    break;
                case 3:
                    if (height < 20.06 || height > 400.05) {
                        showUnitConversionDialog();
                        return;
                    }
                    break;
            }
        }
        back();
    }

    /**
     * The extra string passed to ToastUtil is a label for this toast, separate from the displayed
     * message.
     */
    private void showInvalidInputTip() {
        ToastUtil.show(new WeakReference<>(NoteHeightActivity.this), getString(R.string.number_invalid), "显示toast/身高输入页/数字输入有误");
    }

    /**
     * Writes a centimetre value into the fields for the current unit and shows only the rows that
     * unit uses.
     */
    private void displayHeight(double cm) {
        if (unitMode == 3) {
            feetRow.setVisibility(View.VISIBLE);
            inchRow.setVisibility(View.VISIBLE);
            metricRow.setVisibility(View.GONE);
            double inches = HeightConverter.fromCm(cm, unitMode);
            // The inch remainder is rounded to one decimal with half-even rounding, and whole feet
            // come from the unrounded total. Example: 67.3 in gives 5 ft and 7.3 in.
            double inchText = inches % 12;
            BigDecimal inchTextBigDecimal = new BigDecimal(inchText);
            inchTextBigDecimal = inchTextBigDecimal.setScale(1, BigDecimal.ROUND_HALF_EVEN);
            inchText = inchTextBigDecimal.doubleValue();
            int feet = (int) (inches / 12);
            // Rounding can push the remainder up to 12.0. For example, 71.96 in has a remainder of
            // 11.96, which rounds to 12.0, so it is shown as 6 ft 0.0 in rather than 5 ft 12.0 in.
            if (inchText >= 12) {
                inchText = 0.0;
                feet++;
            }
            feetInput.setText(String.valueOf(feet));
            inchInput.setText(String.valueOf(inchText));
            // Setting a one-digit feet text fires FeetInputWatcher, which moves focus to the inch
            // field. This call brings focus back to feet.
            feetInput.requestFocus();
            // When the value is zero the whole text is selected, so the first key typed replaces
            // it; otherwise the cursor goes to the end.
            if (cm == 0) {
                feetInput.setSelection(0, feetInput.getText().length());
            } else {
                feetInput.setSelection(feetInput.getText().length());
            }
        } else {
            feetRow.setVisibility(View.GONE);
            inchRow.setVisibility(View.GONE);
            metricRow.setVisibility(View.VISIBLE);
            // Metres are shown with two decimals; centimetres and inches with one.
            if (unitMode == 2) {
                metricInput.setText(HeightConverter.format(2, HeightConverter.fromCm(cm, unitMode)));
            } else {
                metricInput.setText(HeightConverter.format(1, HeightConverter.fromCm(cm, unitMode)));
            }
            String heightText = metricInput.getText().toString();
            if (heightText.length() > 0) {
                metricInput.requestFocus();
                if (cm == 0) {
                    metricInput.setSelection(0, heightText.length());
                } else {
                    metricInput.setSelection(heightText.length());
                }
            }
        }
    }

    /**
     * Highlights the active unit label and greys the other three. It also caps metricInput at 5
     * characters for cm and inches, or 4 for metres, which matches the point inserted by
     * HeightInputWatcher.
     */
    private void updateUnitStyles() {
        switch (unitMode) {
            case 0:
                metricInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                cmUnitView.setBackgroundResource(R.drawable.shape_bg_note_unit_on);
                cmUnitView.setTextColor(Color.parseColor("#FF6699"));
                mUnitView.setBackgroundResource(0);
                mUnitView.setTextColor(Color.parseColor("#979797"));
                inUnitView.setBackgroundResource(0);
                inUnitView.setTextColor(Color.parseColor("#979797"));
                ftUnitView.setBackgroundResource(0);
                ftUnitView.setTextColor(Color.parseColor("#979797"));
                break;
            case 2:
                metricInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                cmUnitView.setBackgroundResource(0);
                cmUnitView.setTextColor(Color.parseColor("#979797"));
                mUnitView.setBackgroundResource(R.drawable.shape_bg_note_unit_on);
                mUnitView.setTextColor(Color.parseColor("#FF6699"));
                inUnitView.setBackgroundResource(0);
                inUnitView.setTextColor(Color.parseColor("#979797"));
                ftUnitView.setBackgroundResource(0);
                ftUnitView.setTextColor(Color.parseColor("#979797"));
                break;
            case 1:
                metricInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                cmUnitView.setBackgroundResource(0);
                cmUnitView.setTextColor(Color.parseColor("#979797"));
                mUnitView.setBackgroundResource(0);
                mUnitView.setTextColor(Color.parseColor("#979797"));
                inUnitView.setBackgroundResource(R.drawable.shape_bg_note_unit_on);
                inUnitView.setTextColor(Color.parseColor("#FF6699"));
                ftUnitView.setBackgroundResource(0);
                ftUnitView.setTextColor(Color.parseColor("#979797"));
                break;
            // Feet mode does not touch metricInput's filter, because that field is hidden; the
            // feet and inch caps are set once in initView.
            case 3:
                cmUnitView.setBackgroundResource(0);
                cmUnitView.setTextColor(Color.parseColor("#979797"));
                mUnitView.setBackgroundResource(0);
                mUnitView.setTextColor(Color.parseColor("#979797"));
                inUnitView.setBackgroundResource(0);
                inUnitView.setTextColor(Color.parseColor("#979797"));
                ftUnitView.setBackgroundResource(R.drawable.shape_bg_note_unit_on);
                ftUnitView.setTextColor(Color.parseColor("#FF6699"));
                break;
        }
    }

    @Override
    public void setTAG() {
        TAG = "身高输入页面";
    }

    @Override
    public void initData() {
        // Reads the cell, the saved unit and the note's height, then renders the value.
        cell = (Cell) getIntent().getSerializableExtra("cell");
        unitMode = SettingsPrefs.getHeightUnit(this);
        height = cell.getNote().getHeight();
        double note_height = SettingsPrefs.getLastHeight(this);
        // A note without a positive height starts from the last height saved by back(), if there
        // is one.
        if (height <= 0 && note_height > 0) {
            height = note_height;
        }
        displayHeight(height);
    }

    @Override
    public void findView() {
        cmUnitView = (TextView) findViewById(R.id.tv_unit_cm);
        mUnitView = (TextView) findViewById(R.id.tv_unit_m);
        inUnitView = (TextView) findViewById(R.id.tv_unit_in);
        ftUnitView = (TextView) findViewById(R.id.tv_unit_ft);
        metricRow = findViewById(R.id.rl_height3);
        metricInput = (EditText) findViewById(R.id.et_height3);
        feetRow = findViewById(R.id.rl_height1);
        feetInput = (EditText) findViewById(R.id.et_height1);
        inchRow = findViewById(R.id.rl_height2);
        inchInput = (EditText) findViewById(R.id.et_height2);
        addButton = findViewById(R.id.iv_add);
        minusButton = findViewById(R.id.iv_minus);
    }

    /**
     * Attaches all listeners, applies the unit styling after initData's first render, opens the
     * keyboard, and selects the starting field's text so typing replaces it.
     */
    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                checkAndExit();
            }
        });
        updateUnitStyles();
        cmUnitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUnit(0);
            }
        });
        mUnitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUnit(2);
            }
        });
        inUnitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUnit(1);
            }
        });
        ftUnitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUnit(3);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (unitMode == 3) {
                    adjustImperial(true);
                } else {
                    adjustByStep(true);
                }
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (unitMode == 3) {
                    adjustImperial(false);
                } else {
                    adjustByStep(false);
                }
            }
        });
        metricInput.addTextChangedListener(new HeightInputWatcher());
        // Touching the field clears it when its value is zero, so the user types on an empty
        // field. The touch is not consumed, so normal cursor placement still happens.
        metricInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                metricInput.requestFocus();
                if (getHeightCm() == 0) {
                    metricInput.setText("");
                }
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(metricInput, 0);
                return false;
            }
        });
        // Feet allow two digits. The inch field below allows five characters, enough for a value
        // such as "11.5".
        feetInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        feetInput.addTextChangedListener(new FeetInputWatcher());
        // Clears a zero feet value on touch. Text that is not a whole number is only logged.
        feetInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                String feetText = feetInput.getText().toString().trim();
                if (!feetText.equals("") && !feetText.equals(".")) {
                    try {
                        int feet = Integer.parseInt(feetText);
                        if (feet == 0) {
                            feetInput.setText("");
                        }
                    } catch (NumberFormatException e) {
                        ErrorReporter.getInstance().logException(NoteHeightActivity.this, e);
                    }
                }
                return false;
            }
        });
        inchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        inchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                String inchText = inchInput.getText().toString().trim();
                if (!inchText.equals("") && !inchText.equals(".")) {
                    try {
                        double inch = Double.parseDouble(inchText);
                        if (inch == 0) {
                            inchInput.setText("");
                        }
                    } catch (NumberFormatException e) {
                        ErrorReporter.getInstance().logException(NoteHeightActivity.this, e);
                    }
                }
                return false;
            }
        });
        findViewById(R.id.btn_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                checkAndExit();
            }
        });
        //显示软键盘
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
        // The field that gets initial focus follows the unit restored in initData.
        if (unitMode == 3) {
            feetInput.requestFocus();
            if (feetInput.getText() != null) {
                feetInput.setSelection(0, feetInput.getText().length());
            }
        } else {
            metricInput.requestFocus();
            if (metricInput.getText() != null) {
                metricInput.setSelection(0, metricInput.getText().length());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The feet field's window token is used whether or not that field is visible; any view in
        // the activity window would work the same way.
        manager.hideSoftInputFromWindow(feetInput.getWindowToken(), 0);
    }

    /**
     * Saves height as the last-used value, stamps the note with the current time, writes it to the
     * database, and returns height, note id and that timestamp to the caller as RESULT_OK.
     */
    private void back() {
        // Prefs keep the value as a float, so the fallback in initData may differ slightly from
        // the double stored in the note.
        SettingsPrefs.setLastHeight(this, (float) height);
        cell.getNote().setHeight(height);
        long heightUpdateTime = System.currentTimeMillis();
        cell.getNote().updateTime = heightUpdateTime;
        AppConfig.dbManager.updateNote(this, AppConfig.database, cell.getNote());
        Intent intent = new Intent();
        intent.putExtra("height", height);
        intent.putExtra("_id", cell.getNote().getId());
        intent.putExtra("weight_update_time", heightUpdateTime);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Inserts the decimal point automatically once the integer part is complete: after 3 digits in
     * cm, 1 in m, and 2 in inches.
     */
    class HeightInputWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saved before every change, including programmatic setText calls, so the else branch
            // can compare against the text as it was before the change.
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 输入到整数位数时自动补上小数点
            if (before == 0) {
                // before == 0 means text was only inserted. The setText inside this block fires
                // the watcher again, but the new text contains ".", so it does not recurse
                // further.
                if (unitMode == 0) {
                    if (!s.toString().contains(".") && s.length() == 3) {
                        metricInput.setText(s + ".");
                        metricInput.setSelection(4);
                    }
                } else if (unitMode == 2) {
                    if (!s.toString().contains(".") && s.length() == 1) {
                        metricInput.setText(s + ".");
                        metricInput.setSelection(2);
                    }
                } else if (unitMode == 1) {
                    if (!s.toString().contains(".") && s.length() == 2) {
                        metricInput.setText(s + ".");
                        metricInput.setSelection(3);
                    }
                }
            } else {
                // In metres, a deletion or replacement that leaves one character gets its point
                // back. For example, selecting "1.75" and typing "2" gives "2.". Backspacing the
                // point out of "1." leaves "1" alone, because the earlier text ended with ".".
                if (unitMode == 2) {
                    if (s.length() == 1 && !previousText.endsWith(".")) {
                        metricInput.setText(s + ".");
                        metricInput.setSelection(2);
                    }
                }
            }
        }

    }

    /**
     * Moves focus to the inch field once the feet field holds exactly one character. If the inch
     * value is zero it is cleared; otherwise it is selected, so the user can type over it.
     */
    class FeetInputWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 输入英尺后跳到英寸输入框
            if (s.length() == 1) {
                try {
                    // An empty or non-numeric inch field throws here. The exception is only
                    // printed, and focus still moves on below.
                    double inch = Double.parseDouble(inchInput.getText().toString());
                    if (inch == 0) {
                        inchInput.setText("");
                    } else {
                        inchInput.setSelection(0, inchInput.getText().toString().length());
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                inchInput.requestFocus();
            }
        }
    }

}
