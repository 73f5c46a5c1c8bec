/*
 * Edits the user's reference body temperature. It is stored in Celsius and shown and entered in
 * the unit held by SettingsPrefs, where 0 selects Celsius and any other value Fahrenheit.
 * standardTemp holds the loaded value in the display unit and serves both as the baseline for
 * spotting unsaved edits and as the text restored after invalid input. The up/down buttons step
 * the text by 0.01. saveTemp checks the range, converts Fahrenheit back to Celsius and stores the
 * result. Back and home ask whether to save only when the text differs from the two-decimal
 * baseline.
 */
package com.dralavia.periodcalendar.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;

import java.math.BigDecimal;
import java.util.Locale;

import ne.AppConfig;
import app.core.TemperatureUtils;

import oe.SettingsPrefs;

import qe.AlertDialogCompat;

import com.dralavia.periodcalendar.analytics.ErrorReporter;

public class StandardTempSetActivity extends BaseSettingActivity {

    EditText dataInput;
    TextView dataUnit;
    Button dataUp, dataDown;

    /**
     * Loaded once in initData, in the display unit, and never updated while the screen is open.
     */
    double standardTemp;

    /**
     * The two ranges describe the same span: 30 to 50 °C is 86 to 122 °F, since 30 × 9 / 5 + 32 =
     * 86 and 50 × 9 / 5 + 32 = 122.
     */
    private final int maxCelsius = 50;
    private final int minCelsius = 30;
    private final int maxFahrenheit = 122;
    private final int minFahrenheit = 86;


    /**
     * The stored value is always Celsius; it is converted only for display when the unit setting
     * is not 0.
     */
    private double loadStandardTemp() {
        double standardTemp = 0;
        if (SettingsPrefs.getTempUnit(this) == 0) {
            standardTemp = SettingsPrefs.getStandardTemp(this);
        } else {
            standardTemp = TemperatureUtils.celsiusToFahrenheit(SettingsPrefs.getStandardTemp(this));
        }
        return standardTemp;
    }


    @Override
    public void setTAG() {
        TAG = "设置标准体温界面";
    }

    /**
     * Compares raw text with the baseline formatted to two decimals with Locale.US, so the decimal
     * point is always '.'. A baseline of 36.5 becomes "36.50", and typing "36.5" still counts as a
     * change.
     */
    private boolean hasChanges() {
        try {
            String newTemp = dataInput.getText().toString();
            if (!String.format(Locale.US, "%.2f", standardTemp).equals(newTemp)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Save goes through saveTemp, which may show the range error and keep the screen open. Cancel
     * discards the edit by finishing.
     */
    private void showSaveDialog() {
        try {
            AlertDialog.Builder setChange = new AlertDialogCompat.DialogBuilder(this);
            setChange.setMessage(getString(R.string.save_changes));
            setChange.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    saveTemp();
                }
            });
            setChange.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            setChange.create();
            setChange.show();
        } catch (final Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    private void saveTemp() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before validation so it does not cover the error dialog.
        imm.hideSoftInputFromWindow(dataInput.getWindowToken(), 0);
        try {
            String tempStr = dataInput.getText().toString();
            // Blank input and a lone "." are read as 0 instead of failing the parse.
            if (tempStr.equals("") || tempStr.equals(".")) {
                tempStr = "0";
            }
            double tempDouble = Double.parseDouble(tempStr);
            BigDecimal bigDecimal = new BigDecimal(tempDouble);
            // A value of 0 skips both range checks and is stored as 0.
            if (tempDouble != 0) {
                if (SettingsPrefs.getTempUnit(this) != 0) {
                    if (tempDouble < minFahrenheit || tempDouble > maxFahrenheit) {
                        showErrorDialog();
                        return;
                    }
                    // Converts Fahrenheit to Celsius as (F − 32) × 5 / 9, rounded half-up to five
                    // decimals. For example, 98.6 gives 36.99999… before rounding and 37.00000
                    // after.
                    bigDecimal = bigDecimal.add(new BigDecimal(-32)).multiply(new BigDecimal(5)).divide(
                            new BigDecimal(9), 5, BigDecimal.ROUND_HALF_UP);
                } else {
                    if (tempDouble < minCelsius || tempDouble > maxCelsius) {
                        showErrorDialog();
                        return;
                    }
                }
            }
            // Stored as a float in Celsius whichever unit was shown. RESULT_OK tells the caller
            // the value was saved.
            SettingsPrefs.setStandardTemp(this, bigDecimal.floatValue());
            setResult(Activity.RESULT_OK);
            finish();
        } catch (NumberFormatException e) {
            showErrorDialog();
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * The message is chosen by unit so the user sees the allowed range in the unit they typed.
     * Both buttons put the last saved value back in the field.
     */
    private void showErrorDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialogCompat.DialogBuilder(this);
        dialogBuilder.setTitle(getString(R.string.tip));
        if (SettingsPrefs.getTempUnit(this) == 0) {
            dialogBuilder.setMessage(getString(R.string.temp_error_content_c));
        } else {
            dialogBuilder.setMessage(getString(R.string.temp_error_content_f));
        }
        dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                restoreText();
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                restoreText();
            }
        });
        final AlertDialog exceptionDialog = dialogBuilder.create();
        exceptionDialog.show();
    }

    /**
     * Blank, ".", zero or negative text is reset to the baseline instead of being stepped.
     * Otherwise the value moves by 0.01 and is rounded to two decimals, which removes the binary
     * error of new BigDecimal(0.01); for example, 36.50 up becomes 36.51. No range check is made
     * here, only in saveTemp.
     */
    private void adjustTemp(boolean up) {
        try {
            String valueStr = dataInput.getText().toString();
            if (valueStr.equals("") || valueStr.equals(".")) {
                valueStr = "0";
            }
            double temp = Double.parseDouble(valueStr);
            if (temp <= 0) {
                restoreText();
                return;
            }
            BigDecimal bigDecimal = new BigDecimal(temp);
            if (up) {
                bigDecimal = bigDecimal.add(new BigDecimal(0.01));
            } else {
                bigDecimal = bigDecimal.add(new BigDecimal(-0.01));
            }
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            dataInput.setText(String.format(Locale.US, "%.2f", bigDecimal.doubleValue()));

            // Keeps the cursor at the end after setText replaced the text.
            String content = dataInput.getText().toString();
            if (content.length() > 0) {
                dataInput.setSelection(content.length());
            }

        } catch (NumberFormatException e) {
            showErrorDialog();
            restoreText();
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Restores the baseline in the same "%.2f" form that hasChanges compares against, so restored
     * text does not count as a change.
     */
    private void restoreText() {
        if (dataInput != null) {
            dataInput.setText(String.format(Locale.US, "%.2f", standardTemp));
        }
    }

    @Override
    public void findView() {
        dataInput = (EditText) findViewById(R.id.data);
        dataUnit = (TextView) findViewById(R.id.data_unit);
        dataUp = (Button) findViewById(R.id.data_up);
        dataDown = (Button) findViewById(R.id.data_down);
    }

    @Override
    public void initData() {
        standardTemp = loadStandardTemp();
    }

    @Override
    public void initView() {
        setTitle(R.string.standard_temperature);
        if (SettingsPrefs.getTempUnit(this) == 0) {
            dataUnit.setText(getString(R.string.C));
        } else {
            dataUnit.setText(getString(R.string.F));
        }
        // Formatted the same way as the baseline, so unedited text makes hasChanges return false.
        String temp = String.format(Locale.US, "%.2f", loadStandardTemp());
        dataInput.setText(temp);
        if (!TextUtils.isEmpty(temp) && temp.length() > 0) {
            dataInput.setSelection(temp.length());

        }

        // 点击输入文字直接弹出键盘
        dataInput.requestFocus();
        // Limits entry to six characters, enough for the widest in-range value "122.00".
        dataInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the user can type straight into the focused field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);

        dataUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                adjustTemp(true);
            }
        });
        dataDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                adjustTemp(false);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Chooses the right-to-left layout from the base activity's locale; both layouts must
        // supply the ids used in findView.
        if (AppConfig.isRtl(locale)) {
            setContentViewCustom(R.layout.ldrtl_setting_standard_temp);
        } else {
            setContentViewCustom(R.layout.setting_standard_temp);
        }
        findView();
        initData();
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, either by asking to save or by finishing, so the default
        // handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasChanges()) {
                showSaveDialog();
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                if (hasChanges()) {
                    showSaveDialog();
                } else {
                    finish();
                }
                // The keyboard is hidden after either path, including while the save dialog is
                // showing.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dataInput.getWindowToken(), 0);
                break;
            // The done action saves directly without asking, and stays open if the value fails
            // validation.
            case R.id.menu_done:
                saveTemp();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the done action that onOptionsItemSelected handles as R.id.menu_done.
        getMenuInflater().inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
