/*
 * Settings screen for period prediction, where the user either enters a fixed cycle length in days
 * or has it averaged from stored periods, and also toggles a second period option. Stored average
 * type 4 means a fixed length, and types 0 to 3 pick an averaging window shown from
 * cycle_dialog_values in a different order. The click handlers write the type, the period option
 * and the reset time to preferences at once, and the entry values read in initData are kept so
 * that leaving without saving writes them back; a fixed length is stored only through back().
 * After a mode change or a save, the newest non-pregnancy record in AppConfig.periodList gets a
 * recalculated length and is written through dbHelper. onCreate must call findView, initData and
 * initView in that order.
 */
package com.dralavia.periodcalendar.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.lang.ref.WeakReference;

import config.AppConfig;

import prefs.SettingsPrefs;

import qe.AlertDialogCompat;

import util.ToastUtil;
import util.ThemeConfig;
import util.EventTracker;
import rf.CycleTextUtil;

import tf.WidgetUpdater;

import analytics.AppLogger;

import com.dralavia.periodcalendar.report.ErrorReporter;

import ye.NotificationScheduler;

/**
 * 设置-经期预测
 */
public class PeriodPredictionActivity extends BaseSettingActivity {

    /**
     * Average mode, period option and reset time as read on entry; saveSettings writes these three
     * back when the page is left without saving, which undoes the writes the click handlers made
     * while the page was open.
     */
    private boolean originalPeriodSetting;
    private int originalAverageType = 1;
    private long originalPeriodTime = 0L;
    private CheckBox cycleCheckBox;
    private CheckBox periodCheckBox;
    private RelativeLayout cycleLayout;
    private RelativeLayout periodLayout;
    private TextView averageTypeText;
    private EditText lengthInput;
    private Button increaseButton;
    private Button decreaseButton;
    private TextView unitText;
    private ImageView periodTipIcon;
    private ImageView cycleTipIcon;
    private LinearLayout averageInfoLayout;
    private int fromSource;
    /**
     * Position in cycle_dialog_values chosen in the averaging dialog, not a stored average type;
     * it starts at 3, the position for stored type 1, and keeps its last value when the stored
     * type is 4.
     */
    private int averageMode = 3;
    /**
     * Set by the buttons, the toggles, the dialog and any text change, including text set from
     * code once the watcher is attached; it decides whether leaving the page first asks to save.
     */
    private boolean changed = false;
    /**
     * Time of a code-driven text update that must not switch the page to fixed mode; 0 means no
     * such update is running, so any later edit is far more than 2000 ms past it.
     */
    private long lastEditTime = 0;
    /**
     * Cycle length in days shown in lengthInput; the buttons keep it between 1 and 250, while
     * typed values are limited only by the three-character filter.
     */
    private int cycleLength;
    /**
     * Kept so that a repeated initView can remove the previous watcher before it adds a new one.
     */
    private TextWatcher lengthWatcher;

    @Override
    public void setTAG() {
        // Screen name passed to EventTracker.logEvent by the save and dialog handlers.
        TAG = "经期预测设置页面";
    }

    @Override
    public void findView() {
        lengthInput = findViewById(R.id.data);
        increaseButton = findViewById(R.id.data_up);
        decreaseButton = findViewById(R.id.data_down);
        unitText = findViewById(R.id.data_unit);
        cycleCheckBox = findViewById(R.id.checkbox_cycle);
        periodCheckBox = findViewById(R.id.checkbox_period);
        cycleLayout = findViewById(R.id.cycle_layout);
        periodLayout = findViewById(R.id.period_layout);
        periodTipIcon = findViewById(R.id.period_tip);
        cycleTipIcon = findViewById(R.id.cycle_tip);
        averageTypeText = findViewById(R.id.average_type);
        averageInfoLayout = findViewById(R.id.average_info_layout);
    }

    @Override
    public void initData() {
        // Entry values must be read here, before initView or any handler writes new ones, because
        // saveSettings restores exactly these.
        fromSource = getIntent().getIntExtra("from", 0);
        cycleLength = AppConfig.getCycleLength(this, 28);
        originalAverageType = AppConfig.getAverageType(this);
        originalPeriodSetting = SettingsPrefs.isPeriodSettingEnabled(this);
        originalPeriodTime = AppConfig.getAverageResetTime(this);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.cycle_length));
        // Shows the stored fixed length first; in averaging mode the branch below replaces it with
        // a recalculated value.
        lengthInput.setText(String.valueOf(cycleLength));
        lengthInput.setSelection(String.valueOf(cycleLength).length());
        unitText.setText(CycleTextUtil.getDaysText(cycleLength, this));

        int averageType = AppConfig.getAverageType(this);
        // 4 = fixed cycle length, other values = averaged
        if (averageType != 4) {
            cycleCheckBox.setChecked(true);
            // In averaging mode the displayed value comes from dbHelper.calculateCycleLength with
            // a new PeriodCompat rather than from the stored fixed length.
            cycleLength = AppConfig.dbHelper.calculateCycleLength(this, new PeriodCompat());
            lengthInput.setText("" + cycleLength);
            lengthInput.setSelection(String.valueOf(cycleLength).length());
            unitText.setText(CycleTextUtil.getDaysText(cycleLength, this));
            averageTypeText.setVisibility(View.VISIBLE);
            String[] averageValues = getResources().getStringArray(R.array.cycle_dialog_values);
            // Stored type to array position: 0 shows position 0, 1 shows position 3, 2 shows
            // position 2 and 3 shows position 1; showAverageTypeDialog uses the same mapping in
            // both directions.
            switch (averageType) {
                case 0:
                    averageTypeText.setText(averageValues[0]);
                    break;
                case 1:
                    averageTypeText.setText(averageValues[3]);
                    break;
                case 2:
                    averageTypeText.setText(averageValues[2]);
                    break;
                case 3:
                    averageTypeText.setText(averageValues[1]);
                    break;
            }
        } else {
            cycleCheckBox.setChecked(false);
            averageTypeText.setVisibility(View.GONE);
        }
        // Re-running initView after a toggle brings this checkbox back in line with the stored
        // preference.
        if (SettingsPrefs.isPeriodSettingEnabled(this)) {
            periodCheckBox.setChecked(true);
        } else {
            periodCheckBox.setChecked(false);
        }

        // Each click adds one day up to 250; at 250 the value stays the same, but the click still
        // leaves averaging mode because any manual change means a fixed length. Type 4 is written
        // to preferences at once, not on save.
        increaseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (cycleLength < 250) {
                    cycleLength = cycleLength + 1;
                    lengthInput.setText(String.valueOf(cycleLength));
                    lengthInput.setSelection(String.valueOf(cycleLength).length());
                    unitText.setText(CycleTextUtil.getDaysText(cycleLength, PeriodPredictionActivity.this));
                }
                if (cycleCheckBox.isChecked()) {
                    cycleCheckBox.setChecked(false);
                    averageTypeText.setVisibility(View.GONE);
                    AppConfig.setAverageType(PeriodPredictionActivity.this, 4);
                }
                changed = true;
            }
        });

        // Mirror of the increase button with a floor of 1 day: for example 2 becomes 1, and a
        // further click keeps 1 but still switches to fixed mode and marks the page changed.
        decreaseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (cycleLength > 1) {
                    cycleLength = cycleLength - 1;
                    lengthInput.setText(String.valueOf(cycleLength));
                    lengthInput.setSelection(String.valueOf(cycleLength).length());
                    unitText.setText(CycleTextUtil.getDaysText(cycleLength, PeriodPredictionActivity.this));
                }
                if (cycleCheckBox.isChecked()) {
                    cycleCheckBox.setChecked(false);
                    averageTypeText.setVisibility(View.GONE);
                    AppConfig.setAverageType(PeriodPredictionActivity.this, 4);
                }
                changed = true;
            }
        });

        // Both tip icons only open help text and change no settings.
        periodTipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIrregularHelpDialog();
            }
        });

        cycleTipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAverageHelpDialog();
            }
        });

        // Toggles the period option, clears the averaging reset time and recalculates the newest
        // record's length.
        periodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.setAverageResetTime(PeriodPredictionActivity.this, 0L);
                // Held before initView rewrites the text so that afterTextChanged leaves averaging
                // mode on while the code updates the field.
                lastEditTime = System.currentTimeMillis();
                if (periodCheckBox.isChecked()) {
                    periodCheckBox.setChecked(false);
                    SettingsPrefs.setPeriodSetting(PeriodPredictionActivity.this, 0);
                } else {
                    periodCheckBox.setChecked(true);
                    SettingsPrefs.setPeriodSetting(PeriodPredictionActivity.this, 1);
                }
                // 修改已保存经期的历史预测时间
                if (AppConfig.periodList.size() > 0 && !AppConfig.periodList.get(0).isPregnancy()) {
                    // Runs only when the newest record is not a pregnancy; the length is computed
                    // with a new PeriodCompat and saved, and initView then redraws the checkboxes
                    // and the averaged length and registers all listeners again.
                    int cycleLen = AppConfig.dbHelper.calculateCycleLength(PeriodPredictionActivity.this, new PeriodCompat());
                    AppConfig.periodList.get(0).setPeriod_length(cycleLen);
                    AppConfig.dbHelper.updatePeriod(PeriodPredictionActivity.this,
                            AppConfig.periodList.get(0));
                    initView();
                }
                // Clearing the hold lets the next edit by the user switch the page to fixed mode.
                lastEditTime = 0;
                changed = true;
            }
        });

        // Tapping the averaging row while it is checked turns averaging off (type 4) and shows the
        // recalculated length as the starting fixed value; while it is unchecked it opens the
        // window dialog instead.
        cycleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (cycleCheckBox.isChecked()) {
                    AppConfig.setAverageResetTime(PeriodPredictionActivity.this, 0L);
                    cycleCheckBox.setChecked(false);
                    AppConfig.setAverageType(PeriodPredictionActivity.this, 4);
                    // The checkbox is unchecked before setText, so the watcher's afterTextChanged
                    // finds nothing to switch off.
                    cycleLength = AppConfig.dbHelper.calculateCycleLength(PeriodPredictionActivity.this, new PeriodCompat());
                    lengthInput.setText("" + cycleLength);
                    initView();
                    changed = true;
                } else {
                    showAverageTypeDialog();
                }
            }
        });

        // At most three characters, so a typed value can reach 999, well above the button limit of
        // 250.
        lengthInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        // initView runs again after toggles and dialogs; without this removal each call would add
        // another watcher, and every edit would run all of them.
        if (lengthWatcher != null) {
            lengthInput.removeTextChangedListener(lengthWatcher);
        }
        lengthInput.addTextChangedListener(lengthWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text keeps the previous cycleLength, so a cleared field is caught later by
                // the empty check in saveCycleLength. Text that does not parse resets the field to
                // 28 and reports the error; that setText enters this watcher again with valid
                // text.
                try {
                    String text = s.toString();
                    if (!text.equals("")) {
                        cycleLength = Integer.parseInt(text);
                    }
                } catch (NumberFormatException e) {
                    cycleLength = 28;
                    lengthInput.setText(String.valueOf(cycleLength));
                    lengthInput.setSelection(String.valueOf(cycleLength).length());
                    unitText.setText(CycleTextUtil.getDaysText(cycleLength, PeriodPredictionActivity.this));
                    ErrorReporter.getInstance().report(PeriodPredictionActivity.this, e);
                }
                // Every text change marks the page changed, including text set from code, so
                // rewrites after the toggles and the dialog also lead to the save prompt.
                changed = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text set in code while a mode change holds lastEditTime does not switch the
                // page to fixed mode. This lets initView rewrite the averaged value after the
                // period toggle or the average dialog while the averaging checkbox stays checked.
                // Later typing switches to fixed mode (type 4).
                if (System.currentTimeMillis() - lastEditTime > 2000 && cycleCheckBox.isChecked()) {
                    // Example: a dialog OK at time t sets lastEditTime to t and its setText runs
                    // within milliseconds, so the difference stays under 2000 and nothing
                    // switches; once lastEditTime is back at 0, the difference is the whole
                    // current time and the next edit switches to fixed.
                    cycleCheckBox.setChecked(false);
                    averageTypeText.setVisibility(View.GONE);
                    AppConfig.setAverageType(PeriodPredictionActivity.this, 4);
                }
            }
        });

        // The label row under the averaging option opens the window dialog even while averaging is
        // already on.
        averageInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAverageTypeDialog();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Right-to-left locales get a mirrored layout; both layouts must provide every id looked
        // up in findView.
        if (AppConfig.isRtl(locale)) {
            setContentViewCustom(R.layout.ldrtl_setting_cycle_length);
        } else {
            setContentViewCustom(R.layout.setting_cycle_length);
        }
        // initData reads the values that initView shows, and initView needs the views first. The
        // watcher is not yet attached when initView first sets the text, so opening the page
        // leaves changed false.
        findView();
        initData();
        initView();

        AppLogger.getInstance().logPage(this, "CycleSetting     ");

    }


    /**
     * Done and save action. In fixed mode (type 4) it checks the typed text, then either stores it
     * through back() or asks for confirmation when it lies outside 21 to 36 days. In averaging
     * mode the type is already stored, so it only logs and closes.
     */
    private void saveCycleLength() {
        int type = AppConfig.getAverageType(this);
        if (type == 4) {
            int length = 0;
            if (lengthInput.getText().toString().equals("")) {
                // Empty input shows a toast and keeps the page open without storing anything.
                ToastUtil.show(new WeakReference<>(this), getString(R.string.number_invalid),
                        "显示toast/周期输入页/长度输入有误");
                return;
            }
            // A parse failure leaves length at 0, which the next check turns into the same toast.
            try {
                length = Integer.parseInt(lengthInput.getText().toString());
            } catch (NumberFormatException e) {
                ErrorReporter.getInstance().report(this, e);
            }
            if (length <= 0) {
                ToastUtil.show(new WeakReference<>(this), getString(R.string.number_invalid),
                        "显示toast/周期输入页/长度输入有误");
                return;
            }

            cycleLength = length;

            // Example: 20 and 37 open the warning dialog, while 21 and 36 are saved at once
            // through back().
            if (length <= 20 || length >= 37) {
                showShortCycleDialog(length);
            } else {
                back();
                EventTracker.getInstance().logEvent(this, TAG, "保存-固定值", "" + cycleLength);
            }
        } else {
            EventTracker.getInstance().logEvent(this, TAG, "保存-平均值", "" + type);
            int periodLen = AppConfig.dbHelper.calculateCycleLength(this, new PeriodCompat());
            AppLogger.getInstance().logCycleSetting(this, periodLen, true,
                    SettingsPrefs.isPeriodSettingEnabled(this), type);
            hideKeyboardAndFinish();
        }
    }

    /**
     * Opens a single-choice list of averaging windows, preselected from the stored type; only OK
     * stores a choice.
     */
    private void showAverageTypeDialog() {
        int type = AppConfig.getAverageType(this);
        // stored average type -> position in cycle_dialog_values
        switch (type) {
            case 0:
                averageMode = 0;
                break;
            case 1:
                averageMode = 3;
                break;
            case 2:
                averageMode = 2;
                break;
            case 3:
                averageMode = 1;
                break;
            // Type 4 (fixed) leaves averageMode unchanged, so the list preselects the last choice
            // or position 3.
            default:
                break;
        }
        try {
            AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
            builder.setTitle(getString(R.string.cycle_dialog_title));
            builder.setSingleChoiceItems(R.array.cycle_dialog_values,
                    averageMode,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only records the pick; nothing is stored until OK is pressed.
                            averageMode = which;
                        }
                    });
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the reset time, as the other mode changes do.
                    AppConfig.setAverageResetTime(PeriodPredictionActivity.this, 0L);
                    // Held while the setText and initView below run, so afterTextChanged keeps the
                    // page in averaging mode.
                    lastEditTime = System.currentTimeMillis();
                    // position in cycle_dialog_values -> stored average type
                    switch (averageMode) {
                        case 0:
                            AppConfig.setAverageType(PeriodPredictionActivity.this, 0);
                            break;
                        case 1:
                            AppConfig.setAverageType(PeriodPredictionActivity.this, 3);
                            break;
                        case 2:
                            AppConfig.setAverageType(PeriodPredictionActivity.this, 2);
                            break;
                        case 3:
                            AppConfig.setAverageType(PeriodPredictionActivity.this, 1);
                            break;
                        default:
                            break;
                    }
                    // The new type is stored before this recalculation, so the shown value
                    // reflects the chosen window.
                    cycleLength = AppConfig.dbHelper.calculateCycleLength(PeriodPredictionActivity.this,
                            new PeriodCompat());
                    lengthInput.setText("" + cycleLength);
                    lengthInput.setSelection(String.valueOf(cycleLength).length());
                    unitText.setText(CycleTextUtil.getDaysText(cycleLength, PeriodPredictionActivity.this));

                    if (averageMode == 0) {
                        EventTracker.getInstance().logEvent(PeriodPredictionActivity.this, TAG, "调整平均值", "1个月");
                    } else if (averageMode == 3) {
                        EventTracker.getInstance().logEvent(PeriodPredictionActivity.this, TAG, "调整平均值", "智能");
                    } else if (averageMode == 2) {
                        EventTracker.getInstance().logEvent(PeriodPredictionActivity.this, TAG, "调整平均值", "6个月");
                    } else if (averageMode == 1) {
                        EventTracker.getInstance().logEvent(PeriodPredictionActivity.this, TAG, "调整平均值", "3个月");
                    }

                    // The lastEditTime hold keeps afterTextChanged from unchecking this while
                    // initView rewrites the text.
                    cycleCheckBox.setChecked(true);

                    // The newest non-pregnancy record gets the new averaged length and is written
                    // to the database.
                    if (AppConfig.periodList.size() > 0 && !AppConfig.periodList.get(0).isPregnancy()) {
                        AppConfig.periodList.get(0).setPeriod_length(cycleLength);
                        AppConfig.dbHelper.updatePeriod(PeriodPredictionActivity.this,
                                AppConfig.periodList.get(0));
                    }

                    initView();
                    // The hold is released only after initView has rewritten the text.
                    lastEditTime = 0;
                    changed = true;
                }
            });
            // Cancel just closes the dialog and leaves the stored type unchanged.
            builder.setNegativeButton(R.string.cancel, null);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mOnButtonClicked = false;
                }
            });

            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Averaging help text with a single OK button.
     */
    private void showAverageHelpDialog() {
        try {
            AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
            builder.setMessage(getString(R.string.set_average_cycle_help));
            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    private void showIrregularHelpDialog() {
        try {
            AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
            // Irregular-period help shows two strings separated by a blank line.
            builder.setMessage(getString(R.string.set_average_ignore_notice) + "\n\n" + getString(R.string.set_irregular_periods_help));
            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Warns about a length outside 21 to 36 days before storing it, and lets the user keep it or
     * reset the field.
     */
    private void showShortCycleDialog(final int length) {
        try {
            AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
            // getTipRes picks one of the three tip strings for this length, and the length is put
            // into it underlined as HTML.
            String str = getString(CycleTextUtil.getTipRes(this, length,
                    R.string.cycle_short_tip_1, R.string.cycle_short_tip, R.string.cycle_short_tip_2),
                    "<u>" + length + "</u>");
            // Newlines become <br> because Html.fromHtml ignores plain line breaks.
            str = str.replace("\n", "<br>");
            String defaultStr = str;
            String errorStr = "<br><br>" + getString(R.string.error_code) + " : <font color='red'>";
            ThemeConfig theme = ThemeConfig.getInstance();
            // The red error code is the sum of the two ThemeConfig parts; it is also sent to both
            // loggers after the dialog is shown.
            int code = theme.baseCode + theme.extraCode;
            errorStr += code + "</font>";
            builder.setMessage(Html.fromHtml(defaultStr + errorStr));
            builder.setNegativeButton(R.string.continue_text,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Continue stores the length as entered, even out of range, and closes
                            // the page.
                            back();
                        }
                    });
            builder.setPositiveButton(R.string.change,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Change resets the field to 28 without storing it; the page stays
                            // open and the watcher marks it changed, so leaving asks to save.
                            cycleLength = 28;
                            lengthInput.setText(String.valueOf(cycleLength));
                            lengthInput.setSelection(String.valueOf(cycleLength).length());
                            unitText.setText(CycleTextUtil.getDaysText(cycleLength, PeriodPredictionActivity.this));
                        }
                    });
            builder.create();
            builder.show();

            EventTracker.getInstance().logEvent(PeriodPredictionActivity.this, "ErrorCode", "" + code, "");
            AppLogger.getInstance().logErrorCode(PeriodPredictionActivity.this, "" + code);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(PeriodPredictionActivity.this, e);
        }

    }

    /**
     * Writes back the reset time, average type and period option captured in initData, then
     * recalculates the newest non-pregnancy record and reschedules notifications. It runs both on
     * a plain exit and when the save prompt is cancelled, and the fixed length is not touched.
     */
    private void saveSettings() {
        AppConfig.setAverageResetTime(PeriodPredictionActivity.this, originalPeriodTime);
        AppConfig.setAverageType(PeriodPredictionActivity.this, originalAverageType);
        if (originalPeriodSetting) {
            SettingsPrefs.setPeriodSetting(PeriodPredictionActivity.this, 1);
        } else {
            SettingsPrefs.setPeriodSetting(PeriodPredictionActivity.this, 0);
        }

        // 修改已保存经期的历史预测时间
        if (AppConfig.periodList.size() > 0 && !AppConfig.periodList.get(0).isPregnancy()) {
            // Here the calculation is given the record itself instead of a new PeriodCompat, as
            // back() also does.
            int cycleLen = AppConfig.dbHelper.calculateCycleLength(PeriodPredictionActivity.this, AppConfig.periodList.get(0));
            AppConfig.periodList.get(0).setPeriod_length(cycleLen);
            AppConfig.dbHelper.updatePeriod(PeriodPredictionActivity.this,
                    AppConfig.periodList.get(0));
            NotificationScheduler.getInstance().reschedule(this, true);
        }
    }

    /**
     * 显示是否保存已改变的数据
     */
    private void showSaveChangesDialog() {
        // Save runs saveCycleLength, which can keep the page open for a toast or the range
        // warning; Cancel restores the entry settings and closes.
        try {
            AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
            builder.setMessage(getString(R.string.save_changes));
            builder.setPositiveButton(
                    getString(R.string.save),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventTracker.getInstance().logEvent(PeriodPredictionActivity.this, TAG, "Changes", "save");
                            saveCycleLength();
                        }
                    });
            builder.setNegativeButton(
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            EventTracker.getInstance().logEvent(PeriodPredictionActivity.this, TAG, "Changes", "cancel");
                            saveSettings();
                            hideKeyboardAndFinish();
                        }
                    }
            );
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * 保存固定周期长度并关闭页面
     */
    private void back() {
        // Marks the length as changed by the user and stores it; this is the only place in the
        // page that writes the fixed cycle length.
        AppConfig.setCycleLengthModified(PeriodPredictionActivity.this, true);
        AppConfig.setCycleLength(PeriodPredictionActivity.this, cycleLength);
        WidgetUpdater.updateWidgets(this);
        // 修改已保存经期的历史预测时间
        if (AppConfig.periodList.size() > 0 && !AppConfig.periodList.get(0).isPregnancy()) {
            // The newest non-pregnancy record is recalculated after the new length is stored, and
            // notifications are then rescheduled.
            int cycleLen = AppConfig.dbHelper.calculateCycleLength(PeriodPredictionActivity.this, AppConfig.periodList.get(0));
            AppConfig.periodList.get(0).setPeriod_length(cycleLen);
            AppConfig.dbHelper.updatePeriod(PeriodPredictionActivity.this,
                    AppConfig.periodList.get(0));
            NotificationScheduler.getInstance().reschedule(this, true);
        }

        // Same logger as the averaging save, here with both flags false and type 0.
        AppLogger.getInstance().logCycleSetting(this, cycleLength, false, false,
                0);
        hideKeyboardAndFinish();
    }

    /**
     * 隐藏输入法并关闭页面
     */
    private void hideKeyboardAndFinish() {
        InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard through the input's window token before finishing, so it does not
        // stay open over the previous screen.
        manager.hideSoftInputFromWindow(lengthInput.getWindowToken(), 0);
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) // 捕获返回键按下的动作
    {
        // Back key: with changes it asks; without changes it restores the entry settings and
        // closes. Returning true stops the default handling from also finishing the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (changed) {
                showSaveChangesDialog();
            } else {
                saveSettings();
                hideKeyboardAndFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Adds the done item, which is handled as menu_done below.
        inflater.inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow acts like the back key.
            case android.R.id.home:
                if (changed) {
                    showSaveChangesDialog();
                } else {
                    saveSettings();
                    hideKeyboardAndFinish();
                }
                return true;
            // Done saves directly, without the confirmation dialog.
            case R.id.menu_done:
                saveCycleLength();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
