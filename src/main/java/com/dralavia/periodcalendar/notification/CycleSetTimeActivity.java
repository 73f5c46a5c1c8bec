/*
 * Lets the user edit the time of day and the text of one stored reminder record, chosen by the
 * integer "model" intent extra. onCreate picks a layout by layout direction, binds the time and
 * text views, loads the record into them, and then sets the title and a click listener that opens
 * a time picker. Saving reads the record again, writes hour, minute and the trimmed text back to
 * the same setting, refreshes the period cache and finishes. The home button saves and then opens
 * the days screen, the done item only saves, and the back key opens the days screen without
 * saving.
 */
package com.dralavia.periodcalendar.notification;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.config.DateFormatter;
import dialog.TimePickerDialog;
import com.dralavia.periodcalendar.utils.AutoStartHelper;
import app.cache.PeriodCache;

import org.json.JSONException;
import org.json.JSONObject;

public class CycleSetTimeActivity extends BaseSettingActivity {
    private TextView       timeText;
    private EditText       describeText;
    private DateFormatter  timeFormatter;
    /**
     * Read from the intent in loadSavedTime, with a default of 1; only 1, 2, 4 and 64 select a
     * stored record, a title and the days screen.
     */
    private int            model;
    /**
     * Keeps repeated taps from stacking pickers: it is set when a picker opens and cleared when
     * that picker is dismissed.
     */
    private boolean        pickerOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AppSettings.isRtlLayout(this)) {
            setContentView(R.layout.setting_notification_cycle_set_time);
        } else {
            setContentView(R.layout.ldrtl_setting_notification_cycle_set_time);
        }
        // The order matters: loadSavedTime writes into the views bound here, and setupListeners
        // reads model while its listener uses timeFormatter, both of which loadSavedTime sets.
        bindViews();
        loadSavedTime();
        setupListeners();
    }

    @Override
    public void setPageName() {
        pageName = "\u7ecf\u671f\u63d0\u9192\u8bbe\u7f6eTime\u9875\u9762";
    }


    public void bindViews() {
        timeText = (TextView) findViewById(R.id.notification_time);
        describeText = (EditText) findViewById(R.id.notification_text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(describeText.getWindowToken(), 0);
                // saveTime already finishes this activity; returnToDaysScreen then starts the days
                // screen with the same model.
                saveTime();
                returnToDaysScreen();
                return true;
            case R.id.menu_done:
                inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(describeText.getWindowToken(), 0);
                // Unlike the home path, this finishes without opening the days screen.
                saveTime();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void setupListeners() {
        // Any other model value leaves the action bar title unchanged.
        switch (model) {
            case 1:
                setActionBarTitle(getString(R.string.period_alert_setup));
                break;
            case 2:
                setActionBarTitle(getString(R.string.fertility_alert_setup));
                break;
            case 4:
                setActionBarTitle(getString(R.string.ovulation_alert_setup));
                break;
            case 64:
                setActionBarTitle(getString(R.string.period_input_alert_setup));
                break;
            default:
                break;
        }
        timeText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            if (!pickerOpen) {
                                                pickerOpen = true;
                                                // Seeds the picker from the shown label, so "08:30"
                                                // opens it at hour 8 and minute 30; a label without
                                                // a colon opens it at 0:00.
                                                String time = timeText.getText().toString().trim();
                                                int hour = 0;
                                                int minute = 0;
                                                if (time.indexOf(":") != -1) {
                                                    hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
                                                    minute = Integer.parseInt(time.substring(time.indexOf(":") + 1));
                                                }
                                                TimePickerDialog timePickerDialog = new TimePickerDialog(CycleSetTimeActivity.this, hour, minute,
                                                        new TimePickerDialog.OnTimeSetListener() {

                                                            @Override
                                                            public void onTimeSet(int h, int m) {
                                                                // Only the label changes here; nothing is stored
                                                                // until saveTime runs.
                                                                timeText.setText(timeFormatter.formatTime(h, m));
                                                            }
                                                        });
                                                timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface arg0) {
                                                        // Cleared on every dismissal, whether or not a time
                                                        // was chosen, so the next tap can open a new picker.
                                                        pickerOpen = false;
                                                    }
                                                });
                                                timePickerDialog.show();
                                            }
                                        }
                                    }
        );

    }

    public void loadSavedTime() {
        timeFormatter = AppSettings.dateFormatter;
        model = getIntent().getIntExtra("model", 1);
        // If model matches no case, json stays empty, new JSONObject throws JSONException, and the
        // error is reported with the views left unchanged.
        String json = "";
        switch (model) {
            case 1:
                json = AppSettings.getPeriodNotificationJson(this);
                break;
            case 2:
                json = AppSettings.getFertilityNotificationJson(this);
                break;
            case 4:
                json = AppSettings.getOvulationNotificationJson(this);
                break;
            case 64:
                json = AppSettings.getInputNotificationJson(this);
                break;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing keys fall back to hour 0, minute 0 and an empty description.
            int hour = jsonObject.optInt("hour", 0);
            int minute = jsonObject.optInt("minute", 0);
            timeText.setText(timeFormatter.formatTime(hour, minute));
            describeText.setText(jsonObject.optString("describe", ""));
            // Places the cursor after the trimmed length of the loaded text.
            describeText.setSelection(describeText.getText().toString().trim().length());
        } catch (JSONException e) {
            ErrorReporter.getInstance().report(CycleSetTimeActivity.this, e);
        }
    }

    /**
     * Re-reads the stored record instead of reusing the loaded one, so keys other than hour,
     * minute and describe carry over unchanged when it is written back.
     */
    private void saveTime() {
        String json = "";
        switch (model) {
            case 1:
                json = AppSettings.getPeriodNotificationJson(this);
                break;
            case 2:
                json = AppSettings.getFertilityNotificationJson(this);
                break;
            case 4:
                json = AppSettings.getOvulationNotificationJson(this);
                break;
            case 64:
                json = AppSettings.getInputNotificationJson(this);
                break;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            int hour = 0;
            int minute = 0;
            String time = timeText.getText().toString().trim();
            // Splits at the first colon, so "21:05" gives hour 21 and minute 5, because
            // parseInt("05") is 5.
            hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
            minute = Integer.parseInt(time.substring(time.indexOf(":") + 1));
            jsonObject.put("hour", hour);
            jsonObject.put("minute", minute);
            jsonObject.put("describe", describeText.getText().toString().trim());
            // Writes to the same setting that was read above, chosen by the same model switch.
            switch (model) {
                case 1:
                    AppSettings.setPeriodNotificationJson(this, jsonObject.toString());
                    break;
                case 2:
                    AppSettings.setFertilityNotificationJson(this, jsonObject.toString());
                    break;
                case 4:
                    AppSettings.setOvulationNotificationJson(this, jsonObject.toString());
                    break;
                case 64:
                    AppSettings.setInputNotificationJson(this, jsonObject.toString());
                    break;
            }
        } catch (JSONException e) {
            ErrorReporter.getInstance().report(CycleSetTimeActivity.this, e);
        }
        // These two steps and finish run even when the JSON step threw and was reported.
        AutoStartHelper.dialogShown = true;
        // Refreshes the shared period cache so the edited reminder takes effect outside this
        // screen.
        PeriodCache.getInstance().update(CycleSetTimeActivity.this, true);

        finish();

    }

    /**
     * Only the four known models navigate; for any other value this activity stays open.
     */
    private void returnToDaysScreen() {
        Intent intent = new Intent();
        switch (model) {
            case 1:
            case 2:
            case 4:
            case 64:
                intent.setClass(this, CycleSetDaysActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back consumes the event and, unlike home, never calls saveTime, so unsaved edits to the
        // time and text are dropped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToDaysScreen();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
