/*
 * Lets the user set the period length as either a fixed number of days or a value taken from one
 * of four averaging modes, and shows both the number and the unit text. The stored average type
 * drives the screen: 4 means fixed length, 0 to 3 mean averaging, and several handlers write it to
 * AppSettings at once rather than on save. onCreate finds the views, reads the stored values, then
 * binds them in setupViews, which also runs again after each mode change. Leaving through Done
 * runs saveAndExit; leaving through Home or Back either asks about saving or calls
 * restoreOriginalSettings to write back the values read on open.
 */
package com.dralavia.periodcalendar.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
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
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.analytics.TrackLogger;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.dialog.AlertDialogHelper;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import app.cache.PeriodCache;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import com.dralavia.periodcalendar.utils.LanguageUtils;
import com.dralavia.periodcalendar.utils.RequestCodes;
import com.dralavia.periodcalendar.utils.ToastHelper;

import java.lang.ref.WeakReference;

public class MensesPredictionActivity extends BaseSettingActivity {
    /**
     * Editable field with the day count; its text watcher keeps floSet in sync with what is typed.
     */
    private EditText menses_len_data;
    private CheckBox automatic_checkbox;
    /**
     * Day count shown in the field; the up and down buttons, the text watcher and the mode dialog
     * all change it.
     */
    private int floSet;
    private TextView menses_len_data_unit;
    private Button menses_length_up;
    private Button menses_length_down;
    private ImageView cycle_tip;
    /**
     * Upper limit read on open; saveAndExit shows the length-wrong dialog for a fixed value above
     * it.
     */
    private int MAX_LENGTH;
    private RelativeLayout checkbox_cycle;
    private TextView average_type;
    // average type stored when the page was opened, restored when leaving without saving
    private int average_cycle_type_tmp = 1;
    /**
     * Index of the chosen row in the mode dialog, not the stored type value; the two are mapped in
     * showCycleTypeDialog and its OK handler.
     */
    private int tmp_selected = 3;
    /**
     * Set by any edit or mode change; when true, Home and Back ask whether to save instead of
     * restoring and closing.
     */
    private boolean changed = false;
    /**
     * Time the mode dialog was last confirmed; afterTextChanged uses it to ignore the text updates
     * that confirming causes.
     */
    private long lastTime = 0;
    /**
     * Setting value read on open; both mode switches write 0L, and restoreOriginalSettings writes
     * this value back.
     */
    private long setting = 0;
    private LinearLayout average_info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the right-to-left layout for locales that need it; both layouts must provide every
        // view id that initViews looks up.
        if (AppSettings.isRtl(locale)) {
            setContentView(R.layout.ldrtl_setting_menses_length);
        } else {
            setContentView(R.layout.setting_menses_length);
        }
        // Order matters: the views must exist before setupViews fills them, and loadSettings must
        // run first so floSet and the values to restore are ready.
        initViews();
        loadSettings();
        setupViews();
        TrackLogger.getInstance()
                .enter(this, "PeriodSetting    ");
    }

    public void initViews() {
        menses_len_data = (EditText) this.findViewById(R.id.data);
        menses_len_data_unit = (TextView) this.findViewById(R.id.data_unit);
        menses_length_up = (Button) this.findViewById(R.id.data_up);
        menses_length_down = (Button) this.findViewById(R.id.data_down);
        automatic_checkbox = (CheckBox) this.findViewById(R.id.checkbox_cycle);
        checkbox_cycle = (RelativeLayout) this.findViewById(R.id.cycle_layout);
        cycle_tip = (ImageView) this.findViewById(R.id.cycle_tip);
        average_type = (TextView) this.findViewById(R.id.average_type);
        average_info = (LinearLayout) this.findViewById(R.id.average_info_layout);
    }

    public void loadSettings() {
        // The shown count is the stored period days plus one, so a stored 4 shows as 5.
        floSet = AppSettings.DateUtils.getPeriodDays(this) + 1;
        average_cycle_type_tmp = AppSettings.getAverageType(MensesPredictionActivity.this);
        // A new PeriodCompat is passed in to get the limit; the result is cached for this screen's
        // lifetime.
        MAX_LENGTH = AppSettings.DateUtils.getMaxPeriodLength(this, new PeriodCompat());
        setting = AppSettings.getSettingValue(this);
    }

    /**
     * Fills the field and unit, sets the checkbox and mode label from the stored type, and binds
     * every listener. It runs again after each mode change, so each run reads the stored type
     * again.
     */
    public void setupViews() {
        setActionBarTitle(getString(R.string.period_length));

        menses_len_data.setText(String.valueOf(floSet));
        menses_len_data.setSelection(String.valueOf(floSet)
                .length());
        menses_len_data_unit
                .setText(LanguageUtils.getDayText(floSet, this));
        int average_cycle_type = AppSettings.getAverageType(this);
        // Any type other than 4 counts as an averaging mode, so the checkbox is ticked and the
        // length is read again from the stored data.
        if (average_cycle_type != 4) {
            automatic_checkbox.setChecked(true);
            floSet = AppSettings.DateUtils.getPeriodDays(MensesPredictionActivity.this) + 1;
            menses_len_data.setText("" + floSet);
            menses_len_data.setSelection(String.valueOf(floSet)
                    .length());
            menses_len_data_unit
                    .setText(LanguageUtils.getDayText(floSet, this));
            average_type.setVisibility(View.VISIBLE);
            // Maps the stored type to a label row: type 0 gives row 0, 1 gives row 3, 2 gives row
            // 2 and 3 gives row 1. Types 1 and 3 swap, so the same table also works in reverse.
            switch (average_cycle_type){
                case 0:
                    average_type.setText(getResources().getStringArray(R.array.cycle_dialog_values)[0]);
                    break;
                case 1:
                    average_type.setText(getResources().getStringArray(R.array.cycle_dialog_values)[3]);
                    break;
                case 2:
                    average_type.setText(getResources().getStringArray(R.array.cycle_dialog_values)[2]);
                    break;
                case 3:
                    average_type.setText(getResources().getStringArray(R.array.cycle_dialog_values)[1]);
                    break;
                default:
                    break;
            }
        } else {
            automatic_checkbox.setChecked(false);
            average_type.setVisibility(View.GONE);
        }

        menses_length_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button stops at 99 even though the field accepts three digits. The down
                // button stops at 1.
                if (floSet < 99) {
                    floSet = floSet + 1;
                    menses_len_data.setText(String.valueOf(floSet));
                    menses_len_data.setSelection(String
                            .valueOf(floSet)
                            .length());
                    menses_len_data_unit
                            .setText(LanguageUtils.getDayText(floSet, MensesPredictionActivity.this));
                }
                // Any manual step leaves averaging mode and stores type 4 at once, before the user
                // saves.
                if (automatic_checkbox.isChecked()) {
                    automatic_checkbox.setChecked(false);
                    average_type.setVisibility(View.GONE);
                    AppSettings.setAverageType(MensesPredictionActivity.this, 4);
                }
                changed = true;
            }
        });
        menses_length_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floSet > 1) {
                    floSet = floSet - 1;
                    menses_len_data.setText(String.valueOf(floSet));
                    menses_len_data.setSelection(String
                            .valueOf(floSet)
                            .length());
                    menses_len_data_unit
                            .setText(LanguageUtils.getDayText(floSet, MensesPredictionActivity.this));
                }
                if (automatic_checkbox.isChecked()) {
                    automatic_checkbox.setChecked(false);
                    average_type.setVisibility(View.GONE);
                    AppSettings.setAverageType(MensesPredictionActivity.this, 4);
                }
                changed = true;
            }
        });
        // Limits typing to three characters, so values up to 999 can reach saveAndExit, which
        // checks the range.
        menses_len_data.setFilters(new InputFilter[] {new InputFilter.LengthFilter(
                3) });
        menses_len_data.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                try {
                    String temp = s.toString();
                    // Empty text leaves floSet at its last value; saveAndExit rejects an empty
                    // field on its own.
                    if (!temp.equals("")) {
                        floSet = Integer.parseInt(temp);
                    }

                } catch (NumberFormatException e) {
                    // Text that is not an integer resets the field to 4 and reports the exception.
                    floSet = 4;
                    menses_len_data.setText(String.valueOf(floSet));
                    menses_len_data.setSelection(String
                            .valueOf(floSet)
                            .length());
                    menses_len_data_unit
                            .setText(LanguageUtils.getDayText(floSet, MensesPredictionActivity.this));
                    ErrorReporter.getInstance()
                            .report(MensesPredictionActivity.this, e);
                }
                changed = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // text set right after choosing an average type must not switch back to a fixed length
                if (System
                        .currentTimeMillis() - lastTime > 2 * 1000) {
                    if (automatic_checkbox.isChecked()) {
                        automatic_checkbox.setChecked(false);
                        average_type.setVisibility(View.GONE);
                        AppSettings.setAverageType(MensesPredictionActivity.this, 4);
                    }
                }

            }
        });

        // Ticks the checkbox again from the stored type, so it matches AppSettings even after the
        // listeners above were bound.
        if (AppSettings.getAverageType(MensesPredictionActivity.this) != 4) {
            automatic_checkbox.setChecked(true);
        } else {
            automatic_checkbox.setChecked(false);
        }

        cycle_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelpDialog();
            }
        });

        checkbox_cycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row while ticked switches to fixed mode and redraws the screen.
                // Tapping it while unticked opens the mode dialog, and the checkbox is ticked only
                // once the user confirms.
                if (automatic_checkbox.isChecked()) {
                    // Each mode switch resets the setting value to 0L; restoreOriginalSettings
                    // writes back the value read on open.
                    AppSettings.setSettingValue(MensesPredictionActivity.this, 0L);
                    automatic_checkbox.setChecked(false);
                    AppSettings.setAverageType(MensesPredictionActivity.this, 4);
                    setupViews();
                    changed = true;
                } else {
                    showCycleTypeDialog();
                }
            }
        });

        average_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCycleTypeDialog();
            }
        });
    }

    /**
     * Preselects the dialog row that matches the stored type. With type 4 the switch falls to
     * default, so the last row chosen stays selected, which is row 3 the first time.
     */
    private void showCycleTypeDialog() {
        switch (AppSettings.getAverageType(MensesPredictionActivity.this)){
            case 0:
                tmp_selected = 0;
                break;
            case 1:
                tmp_selected = 3;
                break;
            case 2:
                tmp_selected = 2;
                break;
            case 3:
                tmp_selected = 1;
                break;
            default:
                break;
        }
        try {
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(getString(R.string.cycle_dialog_title));
            builder.setSingleChoiceItems(R.array.cycle_dialog_values, tmp_selected,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dd, int which) {
                            // Only records the row; nothing is stored until OK. Cancel and
                            // back-out leave the settings as they were.
                            tmp_selected = which;
                        }
                    });
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dd, int which) {
                    AppSettings.setSettingValue(MensesPredictionActivity.this, 0L);
                    // Stamped before the field is changed below, so afterTextChanged sees less
                    // than 2 seconds elapsed and does not switch back to type 4.
                    lastTime = System.currentTimeMillis();
                    // Turns the dialog row back into the stored type: row 1 becomes 3 and row 3
                    // becomes 1, while rows 0 and 2 stay the same.
                    switch (tmp_selected){
                        case 0:
                            AppSettings.setAverageType(MensesPredictionActivity.this, 0);
                            break;
                        case 1:
                            AppSettings.setAverageType(MensesPredictionActivity.this, 3);
                            break;
                        case 2:
                            AppSettings.setAverageType(MensesPredictionActivity.this, 2);
                            break;
                        case 3:
                            AppSettings.setAverageType(MensesPredictionActivity.this, 1);
                            break;
                        default:
                            break;
                    }
                    // Period days are read again after the new type is stored, and the field is
                    // filled from them.
                    floSet = AppSettings.DateUtils.getPeriodDays(MensesPredictionActivity.this) + 1;
                    menses_len_data.setText("" + floSet);
                    menses_len_data.setSelection(String.valueOf(floSet)
                            .length());
                    menses_len_data_unit
                            .setText(LanguageUtils.getDayText(floSet, MensesPredictionActivity.this));

                    // Sends one analytics label per dialog row.
                    if (tmp_selected == 0) {
                        AnalyticsTracker.getInstance().trackEventWithTracker(MensesPredictionActivity.this, screenName, "调整平均值", "1个月", null);
                    } else if (tmp_selected == 3) {
                        AnalyticsTracker.getInstance().trackEventWithTracker(MensesPredictionActivity.this, screenName, "调整平均值", "智能", null);
                    } else if (tmp_selected == 2) {
                        AnalyticsTracker.getInstance().trackEventWithTracker(MensesPredictionActivity.this, screenName, "调整平均值", "6个月", null);
                    } else if (tmp_selected == 1) {
                        AnalyticsTracker.getInstance().trackEventWithTracker(MensesPredictionActivity.this, screenName, "调整平均值", "3个月", null);
                    }

                    automatic_checkbox.setChecked(true);
                    // The first period record is changed only when records exist and the first one
                    // is not a pregnancy.
                    if (AppSettings.periods.size() > 0 && AppSettings.periods.get(0).isPregnancy() == false) {
                        floSet = AppSettings.DateUtils.getPeriodDays(MensesPredictionActivity.this) + 1;
                        menses_len_data.setText(String.valueOf(floSet));
                        menses_len_data.setSelection(String
                                .valueOf(floSet)
                                .length());
                        menses_len_data_unit
                                .setText(LanguageUtils.getDayText(floSet, MensesPredictionActivity.this));
                        // Only a negative menses length is replaced, and it stays non-positive.
                        // For example, floSet 5 stores -4 and floSet 1 stores 0.
                        if (AppSettings.periods.get(0).getMenses_length() < 0) {
                            AppSettings.periods.get(0).setMenses_length(-floSet + 1);
                        }
                        AppSettings.DateUtils.savePeriodRecord(MensesPredictionActivity.this, AppSettings.periods.get(
                                0));
                    }

                    // Redraws so the mode label shows the new type.
                    setupViews();
                    changed = true;
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Clears the base class's dialogShowing flag when the dialog is dismissed
                    // without a button.
                    dialogShowing = false;
                }
            });
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance()
                    .report(this, e);
        }
    }

    /**
     * In fixed mode, checks the typed length and then saves it, warns about it or asks about it.
     * In averaging mode the type is already stored, so this only logs and closes.
     */
    private void saveAndExit() {
        int average_cycle_type = AppSettings.getAverageType(MensesPredictionActivity.this);
        if (average_cycle_type == 4) {
            int period_length = 0;

            if (menses_len_data.getText()
                    .toString()
                    .equals("")) {
                ToastHelper.showToast(new WeakReference<>(this),
                        getString(R.string.number_invalid),
                        "显示toast/长度设置页/流血日长度输入有误");
                return;
            } else {
                // If parsing fails, period_length stays 0, and the check below shows the
                // invalid-number toast.
                try {
                    period_length = Integer.parseInt(menses_len_data.getText()
                            .toString());
                } catch (NumberFormatException e) {
                    ErrorReporter.getInstance()
                            .report(this, e);
                }
                if (period_length <= 0) {
                    ToastHelper.showToast(new WeakReference<>(this),
                            getString(R.string.number_invalid),
                            "显示toast/长度设置页/流血日长度输入有误");
                    return;
                } else if (period_length > MAX_LENGTH) {
                    showLengthWrongDialog();
                    return;
                } else if (period_length >= 10) {
                    showErrorCodeDialog(period_length);
                    return;
                } else {
                    saveFixedLength(period_length);
                    AnalyticsTracker.getInstance().trackEventWithTracker(this, screenName, "保存-固定值", "" + period_length, null);
                }
            }
        } else {
            AnalyticsTracker.getInstance().trackEventWithTracker(this, screenName, "保存-平均值", "" + average_cycle_type, null);
            // The logged length comes from the stored data, not from the field.
            int period_length = AppSettings.DateUtils.getPeriodDays(MensesPredictionActivity.this) + 1;
            TrackLogger.getInstance().setPeriodLength(MensesPredictionActivity.this, period_length, true, average_cycle_type);
            finish();
        }
    }

    /**
     * Undoes the setting value and average type that this screen's handlers wrote right away, then
     * refreshes PeriodCache so other screens see the restored values.
     */
    private void restoreOriginalSettings() {
        AppSettings.setSettingValue(this, setting);
        AppSettings.setAverageType(this, average_cycle_type_tmp);
        PeriodCache.getInstance().update(this, true);
    }


    /**
     * Both OK and cancel reset the field to 4 and keep the screen open for another attempt.
     */
    private void showLengthWrongDialog() {
        try {
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setMessage(getString(R.string.cycle_length_wrong));
            builder.setNegativeButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            floSet = 4;
                            menses_len_data.setText(String.valueOf(floSet));
                            menses_len_data.setSelection(String
                                    .valueOf(floSet)
                                    .length());
                            menses_len_data_unit
                                    .setText(LanguageUtils.getDayText(floSet, MensesPredictionActivity.this));
                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    floSet = 4;
                    menses_len_data.setText(String.valueOf(floSet));
                    menses_len_data.setSelection(String
                            .valueOf(floSet)
                            .length());
                    menses_len_data_unit
                            .setText(LanguageUtils.getDayText(floSet, MensesPredictionActivity.this));
                }
            });
            builder.build();
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHelpDialog() {
        try {
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setMessage(getString(R.string.set_average_cycle_help));
            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dd, int which) {
                            dd.dismiss();
                        }
                    });
            builder.build();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance()
                    .report(this, e);
        }
    }


    /**
     * Shows a warning for a long fixed length, with the day count underlined and an error code in
     * red. Continue saves anyway and Change resets the field to 4.
     */
    private void showErrorCodeDialog(final int period_length) {
        try {
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            String tipMessage = null;
            // pickPluralInt chooses one of three message forms by count, and the count fills the
            // message placeholder.
            tipMessage = getString(
                    LanguageUtils.pickPluralInt(this, period_length, R.string.menses_long_tip_1, R.string.menses_long_tip, R.string.menses_long_tip_2),
                    "<u>" + period_length + "</u>");

            RequestCodes requestCodes = RequestCodes.getInstance();
            // The error code is the sum of two RequestCodes fields. The same sum is shown, sent to
            // analytics and written to the log below.
            String codeStr = "<br><br>" + getString(R.string.error_code) + " : <font color='red'>" + (requestCodes.code40000 + requestCodes.code4002) + "</font>";
            final int code = (requestCodes.code40000 + requestCodes.code4002);
            // Newlines become <br> because Html.fromHtml treats plain newlines as spaces.
            builder.setMessage(Html.fromHtml(tipMessage.replace("\n", "<br>") + codeStr));
            builder.setNegativeButton(R.string.continue_text,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Bypasses the 10-day warning and saves the typed length, which also
                            // closes the screen.
                            saveFixedLength(period_length);
                            AnalyticsTracker.getInstance().trackEventWithTracker(MensesPredictionActivity.this, "ErrorCode点击", code + "", "continue", null);
                        }
                    });
            builder.setPositiveButton(R.string.change,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            floSet = 4;
                            menses_len_data.setText(String.valueOf(floSet));
                            menses_len_data.setSelection(String
                                    .valueOf(floSet)
                                    .length());
                            menses_len_data_unit
                                    .setText(LanguageUtils.getDayText(floSet, MensesPredictionActivity.this));
                            AnalyticsTracker.getInstance().trackEventWithTracker(MensesPredictionActivity.this, "ErrorCode点击", code + "", "Change", null);
                        }
                    });
            builder.build();
            builder.show();
            // Logged when the dialog is shown, whichever button is chosen later.
            AnalyticsTracker.getInstance().trackEventWithTracker(this, "ErrorCode", (requestCodes.code40000 + requestCodes.code4002) + "", "", null);
            TrackLogger.getInstance().writeLog(this, (requestCodes.code40000 + requestCodes.code4002) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the fixed length, updates the first period record if its menses length is negative,
     * refreshes PeriodCache and closes. It is reached from saveAndExit and from Continue in the
     * error-code dialog.
     */
    private void saveFixedLength(int period_length) {
        // Hides the soft keyboard before the activity finishes.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(menses_len_data.getWindowToken(),
                0);
        AppSettings.setFixedLength(MensesPredictionActivity.this, period_length);
        if (AppSettings.periods.size() > 0) {
            // Uses the same non-positive form as the mode dialog: a length of 6 stores -5.
            if (AppSettings.periods.get(0).getMenses_length() < 0) {
                AppSettings.periods.get(0).setMenses_length(-period_length + 1);
                AppSettings.DateUtils.savePeriodRecord(MensesPredictionActivity.this, AppSettings.periods.get(0));
            }
        }
        PeriodCache.getInstance().update(MensesPredictionActivity.this, true);

        int average_cycle_type = AppSettings.getAverageType(MensesPredictionActivity.this);
        // Logs floSet with false for fixed mode. The averaging path passes true.
        TrackLogger.getInstance().setPeriodLength(MensesPredictionActivity.this, floSet, false, average_cycle_type);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Pending edits trigger the save prompt. With no edits, the values read on open
                // are written back before closing.
                if (changed) {
                    showSaveChangesDialog();
                } else {
                    restoreOriginalSettings();
                    finish();
                }
                return true;
            case R.id.menu_done:
                // May leave the screen open if the input fails validation or a warning dialog is
                // shown.
                saveAndExit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Save runs the full validation in saveAndExit, so the screen can stay open after Save. Cancel
     * discards the edits by restoring the values read on open.
     */
    private void showSaveChangesDialog() {
        try {
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setMessage(getString(R.string.save_changes));
            builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticsTracker.getInstance().trackEventWithTracker(MensesPredictionActivity.this, screenName, "SaveChangesDialog", "save", null);
                    saveAndExit();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticsTracker.getInstance().trackEventWithTracker(MensesPredictionActivity.this, screenName, "SaveChangesDialog", "cancel", null);
                    restoreOriginalSettings();
                    finish();
                }
            });
            builder.build();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Back follows the same rules as the Home button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (changed) {
                showSaveChangesDialog();
            } else {
                restoreOriginalSettings();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getScreenName() {
        // Name sent with this screen's analytics events.
        screenName = "设置流血日长度页面";
    }
}
