/*
 * Lets the user enter one day's body temperature in Celsius or Fahrenheit and saves it to that
 * day's note in Celsius. onCreate picks a layout, then findView, initData and initView run in that
 * order: views are bound, the field is filled from the Cell passed in the intent, and the buttons
 * are wired. Back, the right button and (on non-default themes) the title all lead to
 * saveTemperature. saveTemperature checks the range, converts Fahrenheit, writes the note to the
 * database, and returns its id, value and update time as the result. The unit lives in
 * SettingsUtils and is re-read at each step, so a change made in the unit dialog at once affects
 * validation, display and conversion. A TempDataMerger listener, added in onCreate and removed in
 * onDestroy, refreshes the field when merged data arrives.
 */
package com.dralavia.periodcalendar.subnote;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.data.AppRefreshHelper;
import app.data.TemperatureData;
import app.core.DateUtils;
import app.core.TemperatureUtils;
import app.log.CrashReporter;
import app.braravex.TempDataMerger;
import app.remoteconfig.SettingsUtils;
import app.theme.ThemeResources;
import app.backup2.EventReporter;
import dialog.ThemedAlertDialog;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.setting.StandardTempSetActivity;

import java.math.BigDecimal;

public class NoteTempActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleView;
    private TextView tipView;
    private ImageButton rightButton;
    private ImageButton tempUpButton;
    private ImageButton tempDownButton;
    private EditText tempEditText;
    private TextView tempUnitText;
    private RelativeLayout standardLayout;
    private TextView standardTempText;
    /**
     * Day cell taken from the intent extra "cell". Its note is changed in place and then written
     * to the database on save. The note's temperature is held in Celsius, and a value of zero or
     * less counts as no reading.
     */
    private Cell cell;

    /**
     * Read from the intent extra "from_chart". When true, initView shows the standard-temperature
     * row and a different tip.
     */
    private boolean fromChart = false;

    /**
     * Accepted range for a non-zero entry, checked only in saveTemperature. The two pairs describe
     * the same span: (86 - 32) * 5 / 9 = 30 and (122 - 32) * 5 / 9 = 50.
     */
    private final int maxCelsius = 50;
    private final int minCelsius = 30;
    private final int maxFahrenheit = 122;
    private final int minFahrenheit = 86;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (ThemeResources.isDefaultTheme(this)) {
            setContentViewCustom(R.layout.note_temp);
        } else {
            setContentViewCustom(R.layout.note_temp_holo);
        }

        dontLoadBannerAd = true;

        // The order matters: initData writes into tempEditText, so views must be bound first, and
        // initView reads fromChart, which initData sets.
        findView();
        initData();
        initView();

        temperatureListener = new TempDataMerger.TempDataListener() {
            @Override
            public void onTempMerged(long cycleStart, TemperatureData mainData, long version) {
                // The update is posted to the UI thread because onTemperatureChanged touches
                // views, whatever thread the merger calls from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onTemperatureChanged(mainData);
                    }
                });
            }
        };
        TempDataMerger.COMPANION.getInstance().addListener(temperatureListener);
    }

    /**
     * Keeps the exact listener instance so onDestroy can unregister the same object it registered.
     */
    private TempDataMerger.TempDataListener temperatureListener = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (temperatureListener != null) {
            TempDataMerger.COMPANION.getInstance().removeListener(temperatureListener);
        }
    }


    @Override
    public void findView() {
        backButton = (ImageButton) findViewById(R.id.bt_back);
        titleView = (TextView) findViewById(R.id.top_title);
        tipView = (TextView) findViewById(R.id.temp_tip);
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        // Only the holo blue and holo green packages get a tinted top bar; any other package keeps
        // the layout's background.
        if (ThemeResources.getThemePackage(this)
                .equals("com.dralavia.periodcalendar.skin.holo.blue")) {
            findViewById(R.id.top_bar).setBackgroundResource(R.drawable.bg_topbar_holo_blue);
        } else if (ThemeResources.getThemePackage(this)
                .equals("com.dralavia.periodcalendar.skin.holo.green")) {
            findViewById(R.id.top_bar).setBackgroundResource(R.drawable.bg_topbar_holo_green);
        }

        rightButton = (ImageButton) findViewById(R.id.bt_right);

        tempUpButton = (ImageButton) findViewById(R.id.temp_up);
        tempDownButton = (ImageButton) findViewById(R.id.temp_down);
        tempEditText = (EditText) findViewById(R.id.temp);
        tempUnitText = (TextView) findViewById(R.id.temp_unit);

        standardLayout = (RelativeLayout) findViewById(R.id.standard_layout);
        standardTempText = (TextView) findViewById(R.id.standard_temp);

    }

    @Override
    public void initData() {
        fromChart = getIntent().getBooleanExtra("from_chart", false);
        cell = (Cell) getIntent().getSerializableExtra("cell");
        // If there is no stored reading (zero or less), the configured default temperature is
        // shown instead, but only when that default is positive; otherwise the field stays empty.
        double t = cell.getNote().getTemperature();
        double standardTemp = SettingsUtils.getDefaultTemperature(this);
        if (t <= 0 && standardTemp > 0) {
            t = standardTemp;
        }
        if (t > 0) {
            // Unit 0 is Celsius. The value is rounded half-up to two places, e.g. 36.456 becomes
            // 36.46. String.valueOf(37.0) gives "37.0", so exactly 37 is written as "37.00".
            if (SettingsUtils.getTemperatureUnit(this) == 0) {
                BigDecimal b = new BigDecimal(t);
                t = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (t == 37) {
                    tempEditText.setText("37.00");
                } else {
                    tempEditText.setText(String.valueOf(t));
                }
            } else {
                double f = TemperatureUtils.celsiusToFahrenheit(t);
                // Likewise, String.valueOf(98.6) would print "98.6", so this value is padded to
                // "98.60".
                if (f == 98.6) {
                    tempEditText.setText("98.60");
                } else {
                    tempEditText.setText(String.valueOf(f));
                }

            }
        }
    }


    @Override
    public void initView() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The keyboard is hidden first because saveTemperature may finish the activity, or
                // may show a dialog if the input is rejected.
                InputMethodManager inputMethodManager = (InputMethodManager) NoteTempActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(arg0.getWindowToken(), 0);

                saveTemperature();

            }

        });
        titleView.setText(getString(R.string.notelist_temp));
        // The title works as a second save-and-close target only on non-default themes.
        if (!ThemeResources.isDefaultTheme(NoteTempActivity.this)) {
            titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    InputMethodManager inputMethodManager = (InputMethodManager) NoteTempActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
                    saveTemperature();

                }
            });
        }
        if (fromChart) {
            tipView.setText(R.string.today_temperature);
            standardLayout.setVisibility(View.VISIBLE);
            updateStandardTemp();
            standardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent standardTempIntent = new Intent(NoteTempActivity.this, StandardTempSetActivity.class);
                    // Request code 10001 is matched in onActivityResult to refresh the
                    // standard-temperature text.
                    startActivityForResult(standardTempIntent, 10001);
                }
            });

        } else {
            tipView.setText(R.string.notelist_temp);
            standardLayout.setVisibility(View.GONE);
        }

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) NoteTempActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                saveTemperature();

            }

        });

        tempEditText.requestFocus();
        // Allows at most six characters, e.g. "100.25".
        tempEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Opens the keyboard at once so the user can type into the focused field.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
        tempUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String sT = String.valueOf(tempEditText.getText());
                    // An empty field or a lone "." counts as 0, so a plus step starts from 0.01.
                    if (sT.equals("") || sT.equals("."))
                        sT = "0";
                    double t = Double.parseDouble(sT);
                    // A negative entry is reset to "0". Otherwise 0.01 is added and the sum is
                    // rounded half-up to two places, which removes the binary error of new
                    // BigDecimal(0.01): 36.5 becomes 36.51. The cursor is then moved to the end.
                    if (t < 0) {
                        tempEditText.setText("0");
                    } else {
                        BigDecimal b = new BigDecimal(t);
                        t = b.add(new BigDecimal(0.01)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tempEditText.setText(String.valueOf(t));
                        sT = tempEditText.getText().toString();
                        if (sT.length() > 0) {
                            tempEditText.setSelection(sT.length());
                        }
                    }
                } catch (NumberFormatException e) {
                    showInvalidTempDialog();
                    tempEditText.setText("0");
                    CrashReporter.getInstance().recordException2(NoteTempActivity.this, e);
                }
            }

        });

        tempDownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String sT = tempEditText.getText().toString();
                    if (sT.equals("") || sT.equals("."))
                        sT = "0";
                    double t = Double.parseDouble(sT);
                    // Zero or less is clamped to "0", so the value never goes below zero by
                    // stepping. For example, 0.01 steps down to 0.0.
                    if (t <= 0) {
                        tempEditText.setText("0");
                    } else {
                        BigDecimal b = new BigDecimal(t);
                        t = b.add(new BigDecimal(-0.01)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tempEditText.setText(String.valueOf(t));
                        sT = tempEditText.getText().toString();
                        if (sT.length() > 0) {
                            tempEditText.setSelection(sT.length());
                        }
                    }
                } catch (NumberFormatException e) {
                    showInvalidTempDialog();
                    tempEditText.setText("0");
                    CrashReporter.getInstance().recordException2(NoteTempActivity.this, e);
                }
            }

        });

        if (SettingsUtils.getTemperatureUnit(this) == 0) {
            tempUnitText.setText(getString(R.string.C));
        } else {
            tempUnitText.setText(getString(R.string.F));
        }

        // A tap on the unit opens the unit dialog in converting mode, so the typed value is
        // translated into the new unit.
        tempUnitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnitDialog(true);
            }
        });
    }

    /**
     * Single-choice unit picker, preselected with the current unit. When updateTemp is true, the
     * text in the field is converted only if the chosen unit differs from the old one; a negative
     * result is shown as "0". When it is false, as from the invalid-temperature dialog, only the
     * label and the setting change. A choice always refreshes the standard text, broadcasts the
     * setting, reports the event and closes the dialog.
     */
    private void showUnitDialog(final boolean updateTemp) {
        AlertDialog.Builder b = new ThemedAlertDialog.Builder(this);
        b.setTitle(getString(R.string.temperature_unit));
        b.setSingleChoiceItems(getResources().getStringArray(R.array.temperature_unit), SettingsUtils.getTemperatureUnit(this),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which1) {
                        // The old unit must be read before setTemperatureUnit below overwrites it;
                        // otherwise the unit would never appear to change.
                        int oldWhich = SettingsUtils.getTemperatureUnit(NoteTempActivity.this);
                        String tempText = tempEditText.getText().toString();
                        SettingsUtils.setTemperatureUnit(NoteTempActivity.this, which1);
                        if (tempText.equals("") || tempText.equals(".")) {
                            tempText = "0";
                        }
                        double t = 0;
                        try {
                            // If the text cannot be parsed, t stays 0 and the conversion runs on
                            // 0.
                            t = Double.parseDouble(tempText);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (SettingsUtils.getTemperatureUnit(NoteTempActivity.this) == 0) {
                            // 选择了摄氏度
                            if (oldWhich != 0) {
                                tempUnitText.setText(getString(R.string.C));
                                if (updateTemp) {
                                    double ct = TemperatureUtils.fahrenheitToCelsius(t);
                                    if (ct < 0) {
                                        tempEditText.setText("0");
                                    } else {
                                        tempEditText.setText(String.valueOf(ct));
                                    }
                                    tempEditText.setSelection(tempEditText.getText().length());
                                }

                            }

                        } else {
                            // 选择了华氏度
                            if (oldWhich == 0) {
                                tempUnitText.setText(getString(R.string.F));
                                if (updateTemp) {
                                    double ft = TemperatureUtils.celsiusToFahrenheit(t);
                                    if (ft < 0) {
                                        tempEditText.setText("0");
                                    } else {
                                        tempEditText.setText(String.valueOf(ft));
                                    }
                                    tempEditText.setSelection(tempEditText.getText().length());
                                }

                            }
                        }
                        // Redraws the standard temperature in the newly chosen unit.
                        updateStandardTemp();
                        AppRefreshHelper.sendUserSetting(NoteTempActivity.this);
                        EventReporter.getInstance().reportEvent(NoteTempActivity.this, TAG, "选择体温单位", which1 + "");
                        dialog.dismiss();
                    }
                });
        b.show();
    }

    /**
     * Saves and closes only on valid input. An entry of 0 (including an empty field) skips the
     * range check and is stored as 0. Out-of-range or unparsable input shows the error dialog and
     * returns, leaving the activity open. Fahrenheit is converted as (t - 32) * 5 / 9 at five
     * decimals, rounded half-up: 98.6 gives 66.6 * 5 / 9 = 37.00000. A Celsius entry is stored as
     * parsed.
     */
    private void saveTemperature() {
        String tempText = tempEditText.getText().toString();
        Intent intent = new Intent();
        try {
            if (tempText.equals("") || tempText.equals("."))
                tempText = "0";
            double t = Double.parseDouble(tempText);
            BigDecimal bt = new BigDecimal(t);
            if (t != 0) {
                if (SettingsUtils.getTemperatureUnit(NoteTempActivity.this) != 0) {
                    // 选择了华氏度
                    if (t < minFahrenheit || t > maxFahrenheit) {
                        showInvalidTempDialog();
                        return;
                    }
                    bt = bt.add(new BigDecimal(-32));
                    bt = bt.multiply(new BigDecimal(5));
                    bt = bt.divide(new BigDecimal(9), 5, BigDecimal.ROUND_HALF_UP);
                } else {
                    // 选择了摄氏度
                    if (t < minCelsius || t > maxCelsius) {
                        showInvalidTempDialog();
                        return;
                    }
                }
            }

            // The same Celsius value goes to the last-temperature setting (as a float), to the
            // note, and into the result extras.
            SettingsUtils.saveLastTemperature(NoteTempActivity.this, bt.floatValue());
            this.cell.getNote().setTemperature(bt.doubleValue());
            // One timestamp is used for the note and the result extra so the caller sees the same
            // update time that was stored.
            long time = System.currentTimeMillis();
            this.cell.getNote().temperatureUpdateTime = time;
            DateUtils.dateHelper.updateNote(this, DateUtils.db, this.cell.getNote());
            intent.putExtra("temp", bt.doubleValue());
            intent.putExtra("_id", this.cell.getNote().getId());
            intent.putExtra("temperature_update_time", time);
            // The temperature is broadcast only when the note's date falls on the current day.
            if (DateUtils.dateHelper.isSameDay(System.currentTimeMillis(), this.cell.getNote().getDate())) {
                AppRefreshHelper.sendTempData(this);
            }
        } catch (NumberFormatException e) {
            showInvalidTempDialog();
            CrashReporter.getInstance().recordException2(this, e);
            return;
        }
        // Reached only after a successful write; every failure path above has already returned.
        NoteTempActivity.this.setResult(RESULT_OK, intent);
        NoteTempActivity.this.finish();
    }

    /**
     * The message matches the current unit. OK opens the unit picker without converting the text,
     * so a value typed in the wrong unit can be kept under the other one. Cancel sets the field to
     * "0", which a later save accepts and stores as 0.
     */
    private void showInvalidTempDialog() {
        AlertDialog.Builder b = new ThemedAlertDialog.Builder(this);
        b.setTitle(getString(R.string.tip));
        if (SettingsUtils.getTemperatureUnit(NoteTempActivity.this) == 0) {
            b.setMessage(getString(R.string.temp_error_content_c));
        } else {
            b.setMessage(getString(R.string.temp_error_content_f));
        }
        b.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                showUnitDialog(false);
            }

        });
        b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                tempEditText.setText("0");
            }
        });
        b.create().show();

    }


    @Override
    public void setTAG() {
        // Also sent as the screen name with the unit-choice event.
        TAG = "体温输入页面";
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves instead of closing directly. Returning true stops the default finish, so the
        // screen closes only if saveTemperature succeeds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveTemperature();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the standard-temperature screen triggers a refresh.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            updateStandardTemp();
        }
    }

    /**
     * The standard temperature is stored in Celsius and converted for display when the unit is
     * Fahrenheit. It is formatted to two places with the default locale and followed by the unit
     * name, e.g. 36.5 gives "36.50" plus the unit.
     */
    private void updateStandardTemp() {
        String unit = TemperatureUtils.getUnitName(this);
        if (SettingsUtils.getTemperatureUnit(this) == 0) {
            //摄氏度
            standardTempText.setText(String.format("%.2f", SettingsUtils.getStandardTemperature(this)) + unit);
        } else {
            standardTempText.setText(String.format("%.2f", TemperatureUtils.celsiusToFahrenheit(SettingsUtils.getStandardTemperature(this))) + unit);
        }
    }

    /**
     * Applies merged data from TempDataMerger: the note and the last-temperature setting take the
     * new value, and the field is then redrawn with the same rules as initData. This replaces
     * whatever the user had typed. If the new value is zero or less and no positive default
     * exists, the field is left as it was.
     */
    private void onTemperatureChanged(TemperatureData mainData) {
        // Sync to Cell object
        this.cell.getNote().setTemperature(mainData.getTemperature());
        SettingsUtils.saveLastTemperature(NoteTempActivity.this, mainData.getTemperature());


        double t = cell.getNote().getTemperature();
        double standardTemp = SettingsUtils.getDefaultTemperature(this);
        if (t <= 0 && standardTemp > 0) {
            t = standardTemp;
        }

        if (t > 0) {
            if (SettingsUtils.getTemperatureUnit(this) == 0) {
                BigDecimal b = new BigDecimal(t);
                t = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (t == 37) {
                    tempEditText.setText("37.00");
                } else {
                    tempEditText.setText(String.valueOf(t));
                }
            } else {
                double f = TemperatureUtils.celsiusToFahrenheit(t);
                if (f == 98.6) {
                    tempEditText.setText("98.60");
                } else {
                    tempEditText.setText(String.valueOf(f));
                }

            }
        }

    }

}
