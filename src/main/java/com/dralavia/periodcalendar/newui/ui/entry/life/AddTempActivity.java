/*
 * Edits one day's body temperature, taken from the Cell passed in the launching intent, and writes
 * it back to that cell's note when the user saves or presses back. Temperatures are stored in
 * Celsius: tempUnit 0 shows the field in Celsius and any other value shows it in Fahrenheit,
 * converting on input and output. onCreate runs initData to fill the field and launch flags, then
 * initView to wire the buttons and raise the keyboard. changeTempUnit rewrites the field, persists
 * the unit and refreshes the unit buttons and the current-temperature row. saveTemperature checks
 * the range, converts to Celsius, saves through DataManager, refreshes report cards and widgets,
 * logs new-user analytics and finishes.
 */
package com.dralavia.periodcalendar.newui.ui.entry.life;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.newui.ui.analysis.ReportCard;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import unnamed.ActivityClickListener;
import unnamed.AdaptiveCallback;
import unnamed.AddTempBinding;
import unnamed.AddTempClickListener;
import unnamed.AddTempDialogListener;
import unnamed.AddTempTextWatcher;
import unnamed.AnalysisCardTracker;
import unnamed.AnalyticsLogger;
import unnamed.BaseActivity;
import unnamed.CardRefresher;
import unnamed.CollectionHelper;
import unnamed.CoreEventLogger;
import unnamed.DataManager;
import unnamed.DateHelper;
import unnamed.EntryChecker;
import unnamed.EntryUtils;
import unnamed.ErrorReporter;
import unnamed.FunnelLogger;
import unnamed.FunnelState;
import unnamed.NewUserTracker;
import unnamed.SettingsEventBus;
import unnamed.SharedPrefsFactory;
import unnamed.SyncHelper;
import unnamed.TemperatureUtils;
import unnamed.UnitChangeListener;
import unnamed.UserSettings;
import unnamed.WidgetHelper;

/**
 * Back navigation and saving share one path, so leaving the screen by back always goes through the
 * same validation as an explicit save.
 */
public class AddTempActivity extends BaseActivity {

    public static final int FLAG_NONE = 0;

    /**
     * View binding inflated in onCreate before initData and initView, which both read views
     * through it.
     */
    public AddTempBinding binding;

    /**
     * Cell deserialized from the intent's "cell" extra; its note holds the stored Celsius
     * temperature and receives the saved one.
     */
    public Cell cell;
    /**
     * Unit the input field is currently written in: 0 means Celsius, anything else Fahrenheit.
     */
    public int tempUnit;
    /**
     * Set from the "from_chart" extra; only then is the current-temperature row shown and the
     * title chosen by date.
     */
    public boolean fromChart = false;
    /**
     * Set from the "from_analysis" extra; drives the analysis card tracking and the cycle-report
     * analytics on save.
     */
    public boolean fromAnalysis = false;
    /**
     * Unit in effect when the screen opened or was restored; saveTemperature treats a difference
     * from tempUnit as a change even when the number is the same.
     */
    public int savedTempUnit;

    /**
     * Kept so onDestroy can unregister the same instance from the settings event bus.
     */
    public UnitChangeListener unitChangeListener = null;

    public AddTempActivity() {
        super(0);
    }

    @Override
    public final void onBackPressedCompat() {
        saveTemperature();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The funnel exclusion flag is applied before the "show" event is logged so that event
        // honours it.
        FunnelState.setExcluded(getIntent().getBooleanExtra("record_funnel_excluded", false));
        FunnelLogger.log("temperatureentry_", "show");
        binding = AddTempBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.root, true);
        // initData must run before initView because initView reads fromChart and cell, which
        // initData fills.
        initData();
        initView();
        watchAdaptiveDimensions(new AdaptiveCallback(this,11));
        unitChangeListener = new UnitChangeListener(this);
        // Registration happens after the views exist, since the listener is built around this
        // activity.
        SettingsEventBus.Companion.getInstance().register(unitChangeListener);

        // A restored unit is applied after initData and initView, overriding the unit both read
        // from settings; savedTempUnit follows it so a rotation alone does not count as a unit
        // change.
        if (savedInstanceState != null) {
            tempUnit = savedInstanceState.getInt("mTempUnit");
            savedTempUnit = tempUnit;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering when onCreate never reached registration.
        if (unitChangeListener != null) {
            SettingsEventBus.Companion.getInstance().unregister(unitChangeListener);
        }
    }

    @Override
    public final void setTAG() {
        this.TAG = "AddTempActivity";
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Hides the soft keyboard on pause using the input field's window token, so it does not
        // stay up over the next screen.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((EditText) binding.tempInput).getWindowToken(), 0);
    }

    @Override
    public final void initData() {
        fromChart = getIntent().getBooleanExtra("from_chart", false);
        fromAnalysis = getIntent().getBooleanExtra("from_analysis", false);
        // A missing "cell" extra leaves cell null, and the next read of its note throws.
        cell = (Cell) getIntent().getSerializableExtra("cell");
        tempUnit = UserSettings.getTempUnit(this);
        savedTempUnit = tempUnit;
        // With no stored temperature (zero or less), the user's median temperature is used as the
        // starting value when it is positive.
        double temperature = cell.getNote().getTemperature();
        double tempMedian = UserSettings.getTemperatureMedian(this);

        if (temperature <= 0 && tempMedian > 0) {
            temperature = tempMedian;
        }

        // A positive value is shown in the current unit; otherwise the field shows "0.00" fully
        // selected so the first keystroke replaces it.
        if (temperature > 0) {
            if (tempUnit == 0) {
                // Rounds the Celsius value to two places HALF_UP, e.g. 36.5 becomes 36.50; exactly
                // 37 after rounding is written as the literal "37.00", all else goes through
                // formatDecimal.
                BigDecimal bigDecimal = new BigDecimal(temperature);
                bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
                if (bigDecimal.doubleValue() == 37D) {
                    ((EditText) binding.tempInput).setText("37.00");
                } else {
                    ((EditText) binding.tempInput).setText(EntryUtils.formatDecimal(2, bigDecimal.doubleValue()));
                }
            } else {
                // Fahrenheit is converted from the stored Celsius; only an unrounded result of
                // exactly 98.6 gets the literal "98.60".
                double tempF = TemperatureUtils.celsiusToFahrenheit(temperature);
                if (tempF == 98.6) {
                    ((EditText) binding.tempInput).setText("98.60");
                } else {
                    ((EditText) binding.tempInput).setText(EntryUtils.formatDecimal(2, tempF));
                }
            }
        } else {
            ((EditText) binding.tempInput).setText("0.00");
            ((EditText) binding.tempInput).setSelection(0, ((EditText) binding.tempInput).getText().toString().length());
        }
        // Opening this screen from analysis marks the temperature card as edited only if that card
        // was already recorded as shown.
        if (fromAnalysis) {
            if(AnalysisCardTracker.shownCards.contains("temperature")){
                AnalysisCardTracker.editedCards.add("temperature");
            }
        }
    }

    /**
     * Keeps the field's unit across recreation; onCreate reads it back under the same key.
     */
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("mTempUnit", tempUnit);
    }

    /**
     * Wires close, unit, step, help and save controls, sets the title and focuses the field with
     * the keyboard shown.
     */
    public final void initView() {
        ((ImageView) binding.closeButton).setOnClickListener(new ActivityClickListener(this,4));

        if (fromChart) {
            long chartDate = cell.getNote().getDate();
            long todayDate = DateHelper.todayStart();
            // Chart entries for exactly today's start timestamp get the morning-entry title; any
            // other date gets the generic measurements title.
            if (chartDate == todayDate) {
                binding.titleText.setText(R.string.temperature_entry_this_morning);
            } else {
                binding.titleText.setText(R.string.measurements);
            }
            ((LinearLayout) binding.currentTempLayout).setVisibility(View.VISIBLE);
            // The row shows the last saved temperature in the current unit; tapping it is handled
            // by AddTempClickListener.
            showCurrentTemperature();
            ((LinearLayout) binding.currentTempLayout).setOnClickListener(new AddTempClickListener(this, FLAG_NONE));
        } else {
            binding.titleText.setText(R.string.measurements);
            ((LinearLayout) binding.currentTempLayout).setVisibility(View.GONE);
        }

        ((EditText) binding.tempInput).addTextChangedListener(new AddTempTextWatcher(this, FLAG_NONE));

        ((ImageView) binding.decreaseButton).setOnClickListener(new AddTempClickListener(this, 1));
        ((ImageView) binding.helpButton).setOnClickListener(new AddTempClickListener(this, 2));
        ((ImageView) binding.increaseButton).setOnClickListener(new AddTempClickListener(this, 3));

        // Must run before the first edit so the length filter matches the unit (5 characters for
        // Celsius, 6 for Fahrenheit).
        updateUnitButtons();

        binding.celsiusButton.setOnClickListener(new AddTempClickListener(this, 4));
        binding.fahrenheitButton.setOnClickListener(new AddTempClickListener(this, 5));

        ((ImageView) binding.saveButton).setOnClickListener(new AddTempClickListener(this, 6));
        // On an adaptive rebinding the selection, focus and keyboard are left alone; on a normal
        // creation the whole text is selected and the keyboard requested.
        if (!isAdaptiveRebinding()) {
            ((EditText) binding.tempInput).setSelection(FLAG_NONE, ((EditText) binding.tempInput).getText().length());
            ((EditText) binding.tempInput).requestFocus();
            // Show the soft keyboard for the input field
            Window window = getWindow();
            // The controller picks its helper by API level; the input field takes the keyboard.
            new WindowInsetsControllerCompat(window, (EditText) binding.tempInput).show(WindowInsetsCompat.Type.ime());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                // On success the unit is re-read from settings and pushed through changeTempUnit,
                // which converts the field from the unit it currently shows.
                changeTempUnit(UserSettings.getTempUnit(this));
                showCurrentTemperature();
            }
        }
    }

    public final void showInvalidTempDialog() {
        int titleId;
        // The title follows the stored unit setting, not the tempUnit field, so it reflects the
        // last persisted choice.
        if (UserSettings.getTempUnit(this) == 0) {
            titleId = R.string.temperature_format_error;
        } else {
            titleId = R.string.temperature_format_error_f;
        }
        TemperatureUtils.showConfirmDialog(this, titleId,R.string.np_cancel, R.string.go_on, new AddTempDialogListener(this,0),new AddTempDialogListener(this,1));
    }

    public final void showCurrentTemperature() {
        String unit = TemperatureUtils.getUnitLabel(this);
        float temperature = UserSettings.getLastTemperature(this);
        // The last temperature is kept in Celsius, so it is converted only when Fahrenheit is
        // selected; e.g. 37.0 shows as 98.60 plus the unit label.
        double value = tempUnit != 0 ? TemperatureUtils.celsiusToFahrenheit(temperature) : temperature;
        binding.currentTempText.setText(EntryUtils.formatDecimal(2, value) + unit);
    }

    /**
     * Converts the field's number from tempUnit into the given unit, then persists the unit and
     * refreshes everything that shows it.
     */
    public final void changeTempUnit(int unit) {
        String stringT = ((EditText) binding.tempInput).getText().toString();
        // Empty text or a lone "." is read as zero; unparseable text also ends up as zero because
        // the parse failure is only printed.
        if (stringT.isEmpty() || stringT.equals(".")) {
            stringT = "0";
        }
        double temperature = 0;
        try {
            temperature = Double.parseDouble(stringT);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Zero is not converted; the field resets to "0.00" fully selected, and the unit still
        // changes below.
        if (temperature != 0) {
            if (unit == 0) {
                if (tempUnit != unit) {
                    // Fahrenheit to Celsius, e.g. 99.5 becomes 37.5; the 5-character filter is set
                    // before the text is written because TextView applies its filters to setText.
                    double cTemp = TemperatureUtils.fahrenheitToCelsius(temperature);
                    if (cTemp < 0) {
                        ((EditText) binding.tempInput).setText("0.00");
                    } else {
                        ((EditText) binding.tempInput).setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                        ((EditText) binding.tempInput).setText(EntryUtils.formatDecimal(2,cTemp));
                    }
                }
            } else {
                // Celsius to Fahrenheit, e.g. 37.5 becomes 99.5; the 6-character filter goes in
                // first so values such as "100.40" are not cut off by the shorter Celsius limit.
                if (tempUnit != unit) {
                    double fTemp = TemperatureUtils.celsiusToFahrenheit(temperature);
                    if (fTemp < 0) {
                        ((EditText) binding.tempInput).setText("0.00");
                    } else {
                        ((EditText) binding.tempInput).setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                        ((EditText) binding.tempInput).setText(EntryUtils.formatDecimal(2, fTemp));
                    }
                }
            }
            ((EditText) binding.tempInput).setSelection(((EditText) binding.tempInput).getText().toString().length());
        } else {
            ((EditText) binding.tempInput).setText("0.00");
            ((EditText) binding.tempInput).setSelection(0, ((EditText) binding.tempInput).getText().toString().length());
        }
        // tempUnit is updated only after the text is rewritten, since the conversion above
        // compares against the old unit.
        UserSettings.setTempUnit(unit,this);
        tempUnit = unit;
        updateUnitButtons();
        showCurrentTemperature();
        WidgetHelper.refreshAll(this);

        /*Collect Data*/
        AnalyticsLogger.ensureInitialized();
        AnalyticsLogger.log(this,TAG,"选择体温单位",""+unit);
        SyncHelper.requestSync();
    }

    /**
     * Highlights the active unit button and sets the matching field length limit; callers must
     * update tempUnit first.
     */
    public final void updateUnitButtons() {
        if (tempUnit == 0) {
            ((EditText) binding.tempInput).setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            binding.celsiusButton.setBackgroundResource(R.drawable.shape_bg_note_unit_on);
            binding.celsiusButton.setTextColor(getColor(R.color.card_text_55));
            binding.fahrenheitButton.setBackgroundResource(0);
            binding.fahrenheitButton.setTextColor(getColor(R.color.card_text_56));
        } else {
            ((EditText) binding.tempInput).setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            binding.celsiusButton.setBackgroundResource(0);
            binding.celsiusButton.setTextColor(getColor(R.color.card_text_56));
            binding.fahrenheitButton.setBackgroundResource(R.drawable.shape_bg_note_unit_on);
            binding.fahrenheitButton.setTextColor(getColor(R.color.card_text_55));
        }
    }

    /**
     * Validates the field, converts it to Celsius with five decimals, saves the note and finishes;
     * an invalid value shows a dialog and returns without finishing.
     */
    public final void saveTemperature() {
        String valueString = ((EditText) binding.tempInput).getText().toString();
        double oldValue = cell.getNote().getTemperature();
        boolean hasData;
        boolean isTempZero;
        boolean isBleedingChanged;

        try {
            // Empty text or a lone "." is saved as zero, which skips the range check and clears
            // the temperature.
            if (valueString.isEmpty() || valueString.equals(".")) {
                valueString = "0";
            }
            double value = Double.parseDouble(valueString);
            BigDecimal bigDecimal = new BigDecimal(value);
            if (value != 0) {
                // Fahrenheit must lie in 86..122 and is converted as (F - 32) * 5 / 9 at scale 5,
                // e.g. 98.6 gives 37.00000; the range equals 30..50 Celsius.
                if(tempUnit != 0){
                    if ((value >= 86 && value <= 122)) {
                        bigDecimal = bigDecimal.add(BigDecimal.valueOf(-32.0)).multiply(new BigDecimal("5.0")).divide(new BigDecimal("9.0"), 5, RoundingMode.HALF_UP);
                    }else{
                        showInvalidTempDialog();
                        return;
                    }
                }else if(value < 30 || value > 50){
                    showInvalidTempDialog();
                    return;
                }
            }
            // hasData later decides whether the temperature report card is refreshed.
            hasData = EntryChecker.isTemperatureChanged(oldValue,bigDecimal.doubleValue(),tempUnit);

            isTempZero = value == 0;
            // The new-user goal tracking runs only when the stored Celsius value actually changes.
            if (cell.getNote().getTemperature() != bigDecimal.doubleValue()) {
                if (Objects.equals(NewUserTracker.getGoal(this), "ttc") && NewUserTracker.isNewUser(this)) {
                    if (NewUserTracker.isFirstDay(this)) {
                        CoreEventLogger.log(this,"temp1","core_event");
                        SharedPreferences preferences;
                        // If the preferences factory throws a NullPointerException, the activity's
                        // own "Global" preferences are used instead.
                        try {
                            preferences = SharedPrefsFactory.get(this, "Global");
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            preferences = getSharedPreferences("Global", Context.MODE_PRIVATE);
                        }
                        if (preferences != null) {
                            SharedPreferences.Editor editor = preferences.edit();
                            if (editor != null) {
                                SharedPreferences.Editor flagEditor = editor.putBoolean("first_day_add_temp", true);
                                if (flagEditor != null) {
                                    flagEditor.apply();
                                }
                            }
                        }
                    }
                    // The general added-temperature flag is written on every qualifying change,
                    // not only on the first day.
                    SharedPreferences preferences;
                    try {
                        preferences = SharedPrefsFactory.get(this, "Global");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        preferences = getSharedPreferences("Global", Context.MODE_PRIVATE);
                    }
                    if (preferences != null) {
                        SharedPreferences.Editor editor = preferences.edit();
                        if (editor != null) {
                            SharedPreferences.Editor flagEditor = editor.putBoolean("user_add_temp", true);
                            if (flagEditor != null) {
                                flagEditor.apply();
                            }
                        }
                    }
                    CoreEventLogger.log(this, "temp", "core_event");
                }
            }
            // The last temperature is stored in Celsius, zero included, and is what
            // showCurrentTemperature later reads.
            UserSettings.setLastTemperature(this, bigDecimal.floatValue());

            isBleedingChanged = false;

            // A unit switch alone also marks the entry as changed, and the flag is passed to
            // saveNote.
            if (bigDecimal.doubleValue() != oldValue || tempUnit != savedTempUnit) {
                isBleedingChanged = true;
            }
            cell.getNote().setTemperature(bigDecimal.doubleValue());
            // The note's update time receives the current time in milliseconds before saving.
            cell.getNote().updateTime = System.currentTimeMillis();
            DataManager.instance.saveNote(this, DataManager.database, cell.getNote(), isBleedingChanged);
            // The today widget is refreshed only when the edited note falls on the current day.
            if (DateHelper.isSameDay(System.currentTimeMillis(), cell.getNote().getDate())) {
                WidgetHelper.refreshToday(this);
            }
        } catch (NumberFormatException e) {
            showInvalidTempDialog();
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.status = -2;
                reporter.errorCode = -1;
                reporter.errorType = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(this,e);
            return;
        }

        // Card refresh, analytics and the OK result happen only when the value or unit changed, so
        // a caller sees RESULT_OK only then.
        if (isBleedingChanged) {
            if (hasData) {
                CardRefresher.mark(6,"temperature");
                if (isTempZero) {
                    // Clearing to zero refreshes the temperature card for the last index of the
                    // cycle list; a nonzero value resets the card instead.
                    int period = CollectionHelper.lastIndex(CardRefresher.cycleList);
                    CardRefresher.refresh("temperature",period,true,192,false);
                } else {
                    CardRefresher.reset("temperature");
                }
                if (fromAnalysis) {
                    AnalysisCardTracker.onCardEdited(this,"temperature");
                }
            }
            // Entry analytics are sent for new users with a recorded action source, except when
            // opened from analysis, which has its own events below.
            String actionFrom = NewUserTracker.getActionFrom(this);
            String actionTime = NewUserTracker.getActionTime(this);
            if (actionFrom != null && NewUserTracker.isNewUser(this)) {
                if (!fromAnalysis) {
                    if (DataManager.isEnglish(this)) {
                        AnalyticsLogger.ensureInitialized();
                        AnalyticsLogger.log(this,"newuser_behavior", "all_entry_all_en","");
                        AnalyticsLogger.ensureInitialized();
                        AnalyticsLogger.log(this,"newuser_behavior", "all_entry_" + actionFrom +"_en","");
                        AnalyticsLogger.ensureInitialized();
                        AnalyticsLogger.log(this,"newuser_behavior", actionTime + "_entry_all_en","");
                        AnalyticsLogger.ensureInitialized();
                        AnalyticsLogger.log(this,"newuser_behavior", actionTime + "_entry_" + actionFrom +"_en","");
                    }
                    AnalyticsLogger.ensureInitialized();
                    AnalyticsLogger.log(this,"newuser_behavior", "all_entry_all_all","");
                    AnalyticsLogger.ensureInitialized();
                    AnalyticsLogger.log(this,"newuser_behavior", "all_entry_" + actionFrom +"_all","");
                    AnalyticsLogger.ensureInitialized();
                    AnalyticsLogger.log(this,"newuser_behavior", actionTime + "_entry_all_all","");
                    AnalyticsLogger.ensureInitialized();
                    AnalyticsLogger.log(this,"newuser_behavior", actionTime + "_entry_" + actionFrom +"_all","");
                }
            }
            setResult(RESULT_OK);
            EntryUtils.notifyCardChanged(this, ReportCard.TEMPERATURE);
        }

        // Cycle-report analytics are sent for new users opened from analysis whether or not
        // anything changed.
        if (fromAnalysis) {
            if (NewUserTracker.isNewUser(this)) {
                String actionTime = NewUserTracker.getActionTime(this);
                String actionFrom = NewUserTracker.getActionFrom(this);
                if (actionFrom != null) {
                    if (DataManager.isEnglish(this)) {
                        AnalyticsLogger.ensureInitialized();
                        AnalyticsLogger.log(this,"newuser_behavior", "all_cyclereport_all_en","");
                        AnalyticsLogger.ensureInitialized();
                        AnalyticsLogger.log(this,"newuser_behavior", "all_cyclereport_" + actionFrom +"_en","");
                        AnalyticsLogger.ensureInitialized();
                        AnalyticsLogger.log(this,"newuser_behavior", actionTime + "_cyclereport_all_en","");
                        AnalyticsLogger.ensureInitialized();
                        AnalyticsLogger.log(this,"newuser_behavior", actionTime + "_cyclereport_" + actionFrom +"_en","");
                    }
                    AnalyticsLogger.ensureInitialized();
                    AnalyticsLogger.log(this,"newuser_behavior", "all_cyclereport_all_all","");
                    AnalyticsLogger.ensureInitialized();
                    AnalyticsLogger.log(this,"newuser_behavior", "all_cyclereport_" + actionFrom +"_all","");
                    AnalyticsLogger.ensureInitialized();
                    AnalyticsLogger.log(this,"newuser_behavior", actionTime + "_cyclereport_all_all","");
                    AnalyticsLogger.ensureInitialized();
                    AnalyticsLogger.log(this,"newuser_behavior", actionTime + "_cyclereport_" + actionFrom +"_all","");
                }
            }
        }
        // Reached only after a successful save; the range and parse failures above return early
        // and keep the screen open.
        finish();
    }
}
