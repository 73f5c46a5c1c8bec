/*
 * A screen for setting the cycle length, either as a fixed number of days picked on a 1–99 wheel
 * or as an average computed by CycleCalculator, together with a period switch. onCreate builds the
 * wheel, then initData takes a snapshot of the stored length, average type, period switch and
 * start time before initView fills the widgets, so the snapshot holds the preferences as they were
 * on entry. Toggles write preferences at once. saveSetting either commits a typed length through
 * saveCycleLength or just finishes for an average type. Leaving without saving calls
 * restoreSettings to write the snapshot back. Every exit goes through finishWithResult, which
 * reports RESULT_OK.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.view.NumberPickerView;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.ActivityUtil;
import unnamed.AdaptiveLayoutHelper;
import unnamed.AnalyticsHolder;
import unnamed.Analytics2;
import unnamed.AppContext;
import unnamed.BaseActivity2;
import unnamed.CycleCalculator;
import unnamed.PluralText;
import unnamed.DebugToast;
import unnamed.DeviceUtil;
import unnamed.DialogCallback;
import unnamed.DialogHelper;
import unnamed.DialogUtil;
import unnamed.ContentRelayoutCallback;
import unnamed.ErrorReporter;
import unnamed.LanguageUtil;
import unnamed.LayoutCallback;
import unnamed.NumberPickerUtil;
import unnamed.PickerValueListener;
import unnamed.PrefUtil;
import unnamed.SettingChoiceListener;
import unnamed.SettingClickListener;
import unnamed.CycleSettingClickListener;
import unnamed.SettingDialogCallback;
import unnamed.SingleChoiceDialog;
import unnamed.StringUtils;

public class CycleSettingActivity extends BaseActivity2 {


    /**
     * Shows the current length in days; for the fixed type, saveSetting reads this text back and
     * parses it as the value to save.
     */
    public TextView dataText;
    public TextView dataUnitText;
    public TextView dataUnit2Text;
    public CheckBox cycleCheckBox;
    public CheckBox periodCheckBox;
    public ConstraintLayout periodLayout;
    public ConstraintLayout cycleLayout;
    public TextView averageTypeText;
    public TextView averageDescText;
    public ConstraintLayout averageInfoLayout;
    public View switchWheelView;
    public NumberPickerView cyclePicker;
    public RelativeLayout cycleWheelView;
    /**
     * Fallback for the "from" intent extra read in initData.
     */
    public static final int DEFAULT_CODE = 0;
    /**
     * Length in days. The wheel shows it at index cycleLength - 1, because the wheel's labels
     * start at "1".
     */
    public int cycleLength;
    /**
     * Value on entry, captured by initData so restoreSettings can write it back when the screen is
     * left without saving.
     */
    public int averageType = 1;
    /**
     * Period switch state on entry, restored by restoreSettings when the user leaves without
     * saving.
     */
    public boolean savedPeriodSwitch = true;
    /**
     * Index of the selected entry in the average type dialog.
     */
    public int averageTypeIndex = 3;
    /**
     * Set by togglePeriodSwitch. When true, back and home show the unsaved-changes dialog instead
     * of restoring and finishing.
     */
    public boolean hasChanged = false;
    /**
     * Start time on entry. togglePeriodSwitch clears the stored value to 0, and restoreSettings
     * puts this one back.
     */
    public long startTime = 0L;

    public View rootView;
    public AdaptiveLayoutHelper layoutHelper;

    @Override
    public final void setTAG() {
        TAG = "CycleSettingActivity";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A separate right-to-left layout is inflated when the locale is RTL; the chosen id is
        // also handed to the LayoutCallback.
        int layomResId = PrefUtil.isRtlLocale(locale) ? R.layout.activity_cycle_setting_ldrtl : R.layout.activity_cycle_setting;

        rootView = getLayoutInflater().inflate(layomResId, null);
        setContentViewCustom(rootView, true);

        layoutHelper = new AdaptiveLayoutHelper(rootView, new LayoutCallback(this, layomResId, 6));

        switchWheelView = findViewById(R.id.view_switch_wheel);
        dataText = findViewById(R.id.data);
        dataUnitText = findViewById(R.id.data_unit);
        dataUnit2Text = findViewById(R.id.data_unit2);
        cycleCheckBox = findViewById(R.id.checkbox_cycle);
        periodCheckBox = findViewById(R.id.checkbox_period);
        cycleLayout = findViewById(R.id.cycle_layout);
        periodLayout = findViewById(R.id.period_layout);
        averageTypeText = findViewById(R.id.average_type);
        averageDescText = findViewById(R.id.tv_user_average_desc);
        averageInfoLayout = findViewById(R.id.average_info_layout);

        cyclePicker = findViewById(R.id.picker_view);
        cycleWheelView = findViewById(R.id.cycle_wheel_view);

        // The range is narrowed to a single entry before the 99 labels are swapped in and widened
        // to 0–98 only afterwards, so the range never exceeds the label array while the labels
        // change.
        cyclePicker.setMinValue(0);
        cyclePicker.setMaxValue(0);
        String[] dataToShow = new String[99];
        // Builds the labels "1" to "99", so index i stands for i + 1 days; for example, index 27
        // shows "28".
        for (int i = 1; i <= 99; i++) {
            dataToShow[i - 1] = i + "";
        }
        cyclePicker.setDisplayedValues(dataToShow);
        cyclePicker.setMinValue(0);
        cyclePicker.setMaxValue(98);

        cyclePicker.setOnValueChangedListener(new PickerValueListener(this, 13));

        // initData must run first: initView reads cycleLength and the snapshot fields it fills.
        initData();
        initView();

        watchAdaptiveDimensions(new ContentRelayoutCallback(this, 18));

        AnalyticsHolder.getInstance().logPage("CycleSetting     ");
        DialogUtil.logEvent(this, "cycle_lengthsetting", "pageshow");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Menu item 1 saves the setting
        if (itemId == 1) {
            saveSetting();
            return true;
        }
        if (itemId == android.R.id.home) {
            if (hasChanged) {
                showExitConfirm();
                return true;
            }
            restoreSettings();
            finishWithResult();
        }
        return true;
    }

    public final void initView() {
        TextView title = findViewById(R.id.tv_title);
        title.setText(getString(R.string.cycle_length_title));

        // Puts the wheel on the stored length before any average recalculation below replaces it.
        syncPickerValue();

        dataText.setText("" + cycleLength);
        dataUnitText.setText(PluralText.getDayUnit(cycleLength, this));
        dataUnit2Text.setText(PluralText.getDayUnit(cycleLength, this));

        int type = PrefUtil.getAverageType(this);
        // Type 4: the cycle length is entered by hand
        if (type == 4) {
            cycleCheckBox.setChecked(false);
            // The description resource is split on blank lines: the fixed type shows the second
            // paragraph and the average types the first. For "A\n\nB" the fixed type shows "B",
            // and a text without a blank line is shown whole.
            String desc = getString(R.string.average_cycle_desc);
            List<String> parts = StringUtils.split(desc, new String[]{"\n\n"}, 0, 6);
            averageDescText.setText(parts.size() > 1 ? parts.get(1) : desc);

            averageTypeText.setVisibility(View.GONE);
        } else {
            cycleCheckBox.setChecked(true);
            String desc = getString(R.string.average_cycle_desc);
            List<String> parts = StringUtils.split(desc, new String[]{"\n\n"}, 0, 6);
            averageDescText.setText(parts.size() > 0 ? parts.get(0) : desc);
            PeriodCompat periodCompat = new PeriodCompat();

            // For average types, the stored length is replaced by the computed average, and the
            // wheel and labels are resynced to that number.
            cycleLength = CycleCalculator.calculateCycleLength(this, periodCompat, true, false);
            syncPickerValue();
            dataText.setText("" + cycleLength);
            dataUnitText.setText(PluralText.getDayUnit(cycleLength, this));
            dataUnit2Text.setText(PluralText.getDayUnit(cycleLength, this));

            averageTypeText.setVisibility(View.VISIBLE);
            // Stored types and array positions don't match one to one: type 0 shows item 0, 1
            // shows item 3, 2 shows item 2, 3 shows item 1. showAverageTypeDialog uses the same
            // mapping.
            switch (type) {
                case 0: {
                    averageTypeText.setText(getResources().getStringArray(R.array.average_types)[0]);
                }
                break;
                case 1: {
                    averageTypeText.setText(getResources().getStringArray(R.array.average_types)[3]);
                }
                break;
                case 2: {
                    averageTypeText.setText(getResources().getStringArray(R.array.average_types)[2]);
                }
                break;
                case 3: {
                    averageTypeText.setText(getResources().getStringArray(R.array.average_types)[1]);
                }
                break;
            }
        }

        // The checkbox follows the stored switch, which togglePeriodSwitch may already have
        // changed during this visit.
        periodCheckBox.setChecked(LanguageUtil.isPeriodSwitchOn(this));

        // Listeners are attached on every initView call, including the repeat call from
        // togglePeriodSwitch; each call replaces the earlier ones.
        findViewById(R.id.iv_close).setOnClickListener(new SettingClickListener(this, 0));
        findViewById(R.id.iv_save).setOnClickListener(new SettingClickListener(this, 1));
        periodLayout.setOnClickListener(new CycleSettingClickListener(this, 0));
        cycleLayout.setOnClickListener(new CycleSettingClickListener(this, 1));
        averageInfoLayout.setOnClickListener(new CycleSettingClickListener(this, 2));
        switchWheelView.setOnClickListener(new SettingClickListener(this, 2));
    }

    /**
     * Clamps cycleLength - 1 into the wheel's 0–98 range. For 28 the index is 27; for 0 it is 0
     * (shows "1"); for 150 it is 98 (shows "99").
     */
    public final void syncPickerValue() {
        int sValue;
        if (cycleLength - 1 < cyclePicker
                .getMinValue()) {
            sValue = cyclePicker.getMinValue();
        } else if (cycleLength - 1 > cyclePicker
                .getMaxValue()) {
            sValue = cyclePicker.getMaxValue();
        } else {
            sValue = (cycleLength - 1);
        }
        NumberPickerUtil.setValue(cyclePicker, sValue);
    }

    @Override
    public final void onBackPressedCompat() {
        if (hasChanged) {
            showExitConfirm();
        } else {
            restoreSettings();
            finishWithResult();
        }
    }

    @Override
    public final void initData() {
        getIntent().getIntExtra("from", DEFAULT_CODE);
        // 28 is the default passed to PrefUtil.getCycleLength.
        cycleLength = PrefUtil.getCycleLength(28, this);
        averageType = PrefUtil.getAverageType(this);
        savedPeriodSwitch = LanguageUtil.isPeriodSwitchOn(this);
        startTime = PrefUtil.getStartTime(this);
    }

    public final void finishWithResult() {
        ActivityNavigator.beforeFinish(this);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The fixed type (4) validates and saves the typed number. Any other type has already been
     * stored when it was chosen, so that branch only logs and finishes.
     */
    public final void saveSetting() {
        int type = PrefUtil.getAverageType(this);
        if (type == 4) {
            // An empty field shows the error toast and keeps the screen open.
            if (dataText.getText().toString().equals("")) {
                DebugToast.show(new WeakReference<>(this), getString(R.string.enter_valid_number));
                return;
            }
            int savedCycleLength = 0;
            try {
                savedCycleLength = Integer.parseInt(dataText.getText().toString());
            } catch (NumberFormatException e) {
                // The shared ErrorReporter is created on first use, with the field values set
                // here, before the exception is reported; the same pattern recurs in the other
                // catch blocks.
                if (ErrorReporter.instance == null) {
                    ErrorReporter reporter = new ErrorReporter();
                    reporter.state = -2;
                    reporter.errorCode = -1;
                    reporter.errorType = -1;
                    ErrorReporter.instance = reporter;
                }
                ErrorReporter.instance.report(this, e);
            }
            // A parse failure leaves the value at 0, so non-numeric text and non-positive numbers
            // both end here with the same toast.
            if (savedCycleLength <= 0) {
                DebugToast.show(new WeakReference<>(this), getString(R.string.enter_valid_number));
                return;
            }
            // Stored on the field before the range check, so the value is kept on the activity
            // even when the method returns early to show the dialog.
            this.cycleLength = savedCycleLength;
            // Lengths from 23 to 35 save directly. Anything else, such as 20 or 40, first shows a
            // confirmation and returns without saving here.
            if (savedCycleLength < 23 || savedCycleLength > 35) {
                try {
                    DialogHelper.prepare();
                    String content = getString(R.string.cycle_untypical_tip, savedCycleLength);
                    // A length of exactly 1 uses a separate message resource, formatted with the
                    // same number.
                    if (savedCycleLength == 1) {
                        content = getString(R.string.cycle_untypical_tip_one, savedCycleLength);
                    }
                    // On API 25 and below with an RTL layout, the literal "23-35" in the message
                    // is reversed for display; the text is unchanged if that substring is absent.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && DeviceUtil.isRtl(this)) {
                        content = content.replace("23-35", "35-23");
                    }
                    // Saving continues, or not, in the SettingDialogCallback instances for the two
                    // buttons, so nothing is written before the user answers.
                    DialogUtil.showConfirmDialog(this, "", content, getString(R.string.settings_continue),
                            getString(R.string.settings_change),
                            new SettingDialogCallback(this, 1),
                            new SettingDialogCallback(this, 2));
                    Analytics2.init();
                    Analytics2.sendEvent(this, "ErrorCode", "43014", "");

                    AnalyticsHolder.getInstance().log("cycle untypically dialog show, code: 43014");

                } catch (Exception e) {
                    if (ErrorReporter.instance == null) {
                        ErrorReporter reporter = new ErrorReporter();
                        reporter.state = -2;
                        reporter.errorCode = -1;
                        reporter.errorType = -1;
                        ErrorReporter.instance = reporter;
                    }
                    ErrorReporter.instance.report(this, e);
                }
                return;
            }
            saveCycleLength();
            Analytics2.init();
            // The logged value is the length just saved.
            Analytics2.sendEvent(this, TAG, "保存-固定值", cycleLength + "");

            DialogUtil.logEvent(this, "cycle_lengthsetting", "savesuccess");

        } else {

            Analytics2.init();
            Analytics2.sendEvent(this, TAG, "保存-平均值", type + "");
            DialogUtil.logEvent(this, "cycle_lengthsetting", "savesuccess");

            PeriodCompat periodCompat = new PeriodCompat();

            // The average is computed here only for the log entry; no preference is written on
            // this path.
            int averageLength = CycleCalculator.calculateCycleLength(this, periodCompat, true, false);
            AnalyticsHolder.getInstance().logCycleSetting(averageLength, type, true, LanguageUtil.isPeriodSwitchOn(this));
            finishWithResult();
        }
    }

    /**
     * Writes the fixed length, notifies other settings listeners, then recalculates the latest
     * period's length and finishes the screen.
     */
    public final void saveCycleLength() {
        // Called before the new length is written.
        PrefUtil.prepareCycleLength(this);

        PrefUtil.setCycleLength(cycleLength, this);
        ActivityUtil.notifySettingsChanged(this);

        // Only the first stored period is adjusted, and only when it is not a pregnancy. It is
        // rewritten through updatePeriod only when the recalculated length differs.
        if (PrefUtil.getPeriods(this).size() > 0 && !PrefUtil.getPeriods(this).get(0).isPregnancy()) {
            // 计算经期时间长度
            int period = CycleCalculator.calculatePeriodLength(CycleSettingActivity.this, PrefUtil.getPeriods(this).get(0));
            if (PrefUtil.getPeriods(this).get(0).getPeriod_length() != period) {
                PrefUtil.getPeriods(this).get(0).setPeriod_length(period);
                CycleCalculator.updatePeriod(this, PrefUtil.getPeriods(this).get(0));
            }
        }

        // Logged with type 0 and the two flags false, unlike the average path in saveSetting.
        AnalyticsHolder.getInstance().logCycleSetting(cycleLength, 0, false, false);
        finishWithResult();
    }

    /**
     * Static so callers can pass the activity in. Each call flips the checkbox and writes the
     * matching switch value (1 on, 0 off) to preferences at once.
     */
    public static void togglePeriodSwitch(CycleSettingActivity context) {
        // Clears the stored start time; restoreSettings writes the entry value back if the user
        // leaves without saving.
        PrefUtil.setStartTime(0L, context);
        System.currentTimeMillis();

        if (context.periodCheckBox.isChecked()) {
            context.periodCheckBox.setChecked(false);
            LanguageUtil.setPeriodSwitch(0, context, false);
        } else {
            context.periodCheckBox.setChecked(true);
            LanguageUtil.setPeriodSwitch(1, context, false);
        }


        // When the first period is not a pregnancy, its length may be updated and initView is run
        // again so the shown length and average reflect the new switch state.
        if (PrefUtil.getPeriods(context).size() > 0 && !PrefUtil.getPeriods(context).get(0).isPregnancy()) {
            PeriodCompat periodCompat = new PeriodCompat();
            int period = CycleCalculator.calculateCycleLength(context, periodCompat, true, false);
            if (PrefUtil.getPeriods(context).get(0).getPeriod_length() != period) {
                PrefUtil.getPeriods(context).get(0).setPeriod_length(period);
                CycleCalculator.updatePeriod(context, PrefUtil.getPeriods(context).get(0));
            }
            context.initView();
        }

        // Set even when no period was updated, so leaving afterwards always asks to confirm.
        context.hasChanged = true;
    }

    public final void showExitConfirm() {
        try {
            // The two buttons are handled by SettingDialogCallback with codes 3 and 0.
            DialogUtil.showUnsavedDialog(this,
                    new SettingDialogCallback(this, 3),
                    new SettingDialogCallback(this, 0)
            );
        } catch (Exception e) {
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.state = -2;
                reporter.errorCode = -1;
                reporter.errorType = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(this, e);
        }
    }

    /**
     * Converts the stored type to the dialog's selected row with the same mapping initView uses,
     * e.g. type 1 selects row 3. A type outside 0–3 leaves averageTypeIndex at its previous value,
     * which starts at 3.
     */
    public static void showAverageTypeDialog(CycleSettingActivity context) {
        int type = PrefUtil.getAverageType(context);
        switch (type) {
            case 0: {
                context.averageTypeIndex = 0;
            }
            break;
            case 1: {
                context.averageTypeIndex = 3;
            }
            break;
            case 2: {
                context.averageTypeIndex = 2;
            }
            break;
            case 3: {
                context.averageTypeIndex = 1;
            }
            break;
        }
        try {
            // The choice is handled by SettingChoiceListener with code 3, which receives the whole
            // type array shown in the dialog.
            SingleChoiceDialog dialog = new SingleChoiceDialog(context,
                    context.getString(R.string.average_type_title),
                    context.getString(R.string.cancel_button),
                    context.getResources().getStringArray(R.array.average_types),
                    context.averageTypeIndex,
                    new SettingChoiceListener(context, 3),
                    new DialogCallback(13));
            dialog.show();
        } catch (Exception e) {
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.state = -2;
                reporter.errorCode = -1;
                reporter.errorType = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(context, e);
        }
    }

    /**
     * Writes back the start time, average type and period switch captured in initData, undoing
     * changes made during the visit. The latest period's length is then recomputed against those
     * values.
     */
    public final void restoreSettings() {
        PrefUtil.setStartTime(startTime, this);
        PrefUtil.setAverageType(averageType, this);
        if (savedPeriodSwitch) {
            LanguageUtil.setPeriodSwitch(1, this, false);
        } else {
            LanguageUtil.setPeriodSwitch(0, this, false);
        }

        if (PrefUtil.getPeriods(this).size() > 0 && !PrefUtil.getPeriods(this).get(0).isPregnancy()) {
            // 计算经期时间长度
            int period = CycleCalculator.calculatePeriodLength(CycleSettingActivity.this, PrefUtil.getPeriods(this).get(0));
            if (PrefUtil.getPeriods(this).get(0).getPeriod_length() != period) {
                PrefUtil.getPeriods(this).get(0).setPeriod_length(period);
                CycleCalculator.updatePeriod(this, PrefUtil.getPeriods(this).get(0));
                // AppContext is refreshed only when the first period's length actually changed.
                AppContext.getInstance().refresh(this, true, false);
            }
        }
    }
}
