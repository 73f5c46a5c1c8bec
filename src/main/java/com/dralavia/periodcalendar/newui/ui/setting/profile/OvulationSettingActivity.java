/*
 * A screen for setting the luteal phase length, either as a fixed number picked on a 1–99 wheel or
 * as an average type. onCreate builds the wheel and the close, save and wheel-switch listeners.
 * initData then reads the stored length and average type before initView fills the widgets.
 * saveSetting commits a fixed length at once only when it is 13 to 18 days; other values go to a
 * three-choice dialog first. Average types just log and finish. Leaving without pending changes
 * writes the entry average type back and refreshes AppContext.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.view.NumberPickerView;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.ActivityUtil;
import unnamed.AdaptiveLayoutHelper;
import unnamed.Analytics2;
import unnamed.AnalyticsHolder;
import unnamed.AppContext;
import unnamed.BaseActivity2;
import unnamed.ClickListener2;
import unnamed.PluralText;
import unnamed.DebugToast;
import unnamed.DeviceUtil;
import unnamed.DialogCallback;
import unnamed.DialogUtil;
import unnamed.ContentRelayoutCallback;
import unnamed.ErrorReporter;
import unnamed.LayoutCallback;
import unnamed.NumberPickerUtil;
import unnamed.OvulationChoiceListener;
import unnamed.OvulationClickListener;
import unnamed.OvulationDialogCallback;
import unnamed.LutealPickerListener;
import unnamed.PrefUtil;
import unnamed.SettingChoiceListener;
import unnamed.SingleChoiceDialog;
import unnamed.StringUtils;

public class OvulationSettingActivity extends BaseActivity2 {

    /**
     * The wheel's labels run from "1" to "99", so index i shows i + 1 days.
     */
    public NumberPickerView lutealPicker;
    /**
     * Length in days; the wheel shows it at index lutealPhaseLength - 1.
     */
    public int lutealPhaseLength;

    public TextView dataText;
    public TextView dataUnitText;
    public TextView dataUnit2Text;
    public CheckBox ovulationCheckBox;
    public ConstraintLayout ovulationLayout;
    public TextView detailText;
    public TextView averageSwitchDescText;
    public ConstraintLayout averageLayout;
    /**
     * Average type read on entry; onBackPressedCompat writes it back when the screen is left
     * without pending changes.
     */
    public int averageType = 1;
    public static final int DEFAULT_CODE = 0;
    public RelativeLayout lutealWheelView;
    /**
     * When true, back shows the unsaved-changes dialog instead of restoring and finishing.
     */
    public boolean hasChanged = false;

    public View rootView;
    public AdaptiveLayoutHelper layoutHelper;

    @Override
    public final void setTAG() {
        TAG = "OvulationSettingActivity";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutResId = PrefUtil.isRtlLocale(locale) ? R.layout.activity_implement_pregnancy_ldrtl : R.layout.activity_implement_pregnancy;
        rootView = getLayoutInflater().inflate(layoutResId, null);
        setContentViewCustom(rootView, true);

        layoutHelper = new AdaptiveLayoutHelper(rootView, new LayoutCallback(this, layoutResId, 14));

        dataText = findViewById(R.id.data);
        dataUnitText = findViewById(R.id.data_unit);
        dataUnit2Text = findViewById(R.id.data_unit2);
        ovulationCheckBox = findViewById(R.id.checkbox_ovulation);
        ovulationLayout = findViewById(R.id.ovulation_layout);
        detailText = findViewById(R.id.detail);
        // Starts with item 3 of the type array. initView replaces it for types 0 and 1 and hides
        // it for every other type.
        detailText.setText(getResources().getStringArray(R.array.average_types)[3]);
        averageLayout = findViewById(R.id.average_layout);
        lutealPicker = findViewById(R.id.picker_view_luteal);
        lutealWheelView = findViewById(R.id.cycle_wheel_view_luteal);
        averageSwitchDescText = findViewById(R.id.tv_average_switch_desc);

        // Same order as the cycle screen: the range is one entry while the 99 labels are
        // installed, then widened to 0–98.
        lutealPicker.setMinValue(0);
        lutealPicker.setMaxValue(0);
        String[] dataToShow = new String[99];
        for (int i = 1; i <= 99; i++) {
            dataToShow[i - 1] = i + "";
        }
        lutealPicker.setDisplayedValues(dataToShow);
        lutealPicker.setMinValue(0);
        lutealPicker.setMaxValue(98);

        lutealPicker.setOnValueChangedListener(new LutealPickerListener(this, 5));

        findViewById(R.id.iv_close).setOnClickListener(new OvulationClickListener(this, 0));
        findViewById(R.id.iv_save).setOnClickListener(new OvulationClickListener(this, 1));
        findViewById(R.id.v_switch_luteal_wheel).setOnClickListener(new OvulationClickListener(this, 2));

        // initData must run first, because initView reads lutealPhaseLength and the stored type.
        initData();
        initView();

        watchAdaptiveDimensions(new ContentRelayoutCallback(this, 28));

        AnalyticsHolder.getInstance().logPage("OvulationSetting ");
        DialogUtil.logEvent(this, "lutealphase_lengthsetting", "pageshow");
    }

    public final void initView() {
        TextView title = findViewById(R.id.tv_title);
        title.setText(getString(R.string.luteal_phase_title));

        syncPickerValue();

        dataText.setText("" + lutealPhaseLength);
        dataUnitText.setText(PluralText.getDayUnit(lutealPhaseLength, this));
        dataUnit2Text.setText(PluralText.getDayUnit(lutealPhaseLength, this));

        int type = PrefUtil.getLutealAverageType(this);
        // Only types 0 and 1 count as averages. Any other value, including the fixed type 4,
        // unchecks the box and shows the second paragraph of the description.
        if (type != 0 && type != 1) {
            ovulationCheckBox.setChecked(false);
            String desc = getString(R.string.average_luteal_desc);
            List<String> parts = StringUtils.split(desc, new String[]{"\n\n"}, 0, 6);
            averageSwitchDescText.setText(parts.size() > 1 ? parts.get(1) : desc);

            detailText.setVisibility(View.GONE);
        } else if (type == 1) {
            ovulationCheckBox.setChecked(true);
            String desc = getString(R.string.average_luteal_desc);
            List<String> parts = StringUtils.split(desc, new String[]{"\n\n"}, 0, 6);
            averageSwitchDescText.setText(parts.size() > 0 ? parts.get(0) : desc);

            detailText.setText(getResources().getStringArray(R.array.average_types)[1]);
            detailText.setVisibility(View.VISIBLE);
        } else {
            ovulationCheckBox.setChecked(true);
            detailText.setVisibility(View.VISIBLE);

            String desc = getString(R.string.average_luteal_desc);
            List<String> parts = StringUtils.split(desc, new String[]{"\n\n"}, 0, 6);
            averageSwitchDescText.setText(parts.size() > 0 ? parts.get(0) : desc);

            detailText.setText(getResources().getStringArray(R.array.average_types)[0]);
        }

        // The average row and the ovulation row get their listeners here, after the stored type
        // has set the checkbox.
        averageLayout.setOnClickListener(new OvulationClickListener(this, 3));
        ovulationLayout.setOnClickListener(new ClickListener2(this, 24));
    }

    /**
     * Maps the length straight to a wheel index; for example, 14 days selects index 13.
     */
    public final void syncPickerValue() {
        NumberPickerUtil.setValue(lutealPicker, lutealPhaseLength - 1);
    }

    @Override
    public final void onBackPressedCompat() {
        if (hasChanged) {
            showExitConfirm();
        } else {
            // With no pending changes, the average type read on entry is written back and
            // AppContext is refreshed before finishing.
            PrefUtil.setLutealAverageType(this, averageType);
            AppContext.getInstance().refresh(this, true, false);
            finishWithResult();
        }
    }

    @Override
    public final void initData() {
        // The length is read through PrefUtil.calculator with PrefUtil.lutealKey.
        lutealPhaseLength = PrefUtil.calculator.getLutealLength(this, PrefUtil.lutealKey);
        averageType = PrefUtil.getLutealAverageType(this);
    }

    public final void finishWithResult() {
        ActivityNavigator.beforeFinish(this);
        setResult(RESULT_OK);
        finish();
    }

    public final void saveSetting() {
        int type = PrefUtil.getLutealAverageType(this);
        // Type 4: the length is entered by hand
        if (type == 4) {
            if (dataText.getText().toString().equals("")) {
                DebugToast.show(new WeakReference<>(this), getString(R.string.enter_valid_number));
                return;
            }
            // Set to 0 on a parse failure, so non-numeric and non-positive input both reach the
            // same toast below.
            int lutealLength;
            try {
                lutealLength = Integer.parseInt(dataText.getText().toString());
            } catch (NumberFormatException e) {
                if (ErrorReporter.instance == null) {
                    ErrorReporter reporter = new ErrorReporter();
                    reporter.state = -2;
                    reporter.errorCode = -1;
                    reporter.errorType = -1;
                    ErrorReporter.instance = reporter;
                }
                ErrorReporter.instance.report(this, e);
                lutealLength = 0;
            }
            if (lutealLength <= 0) {
                DebugToast.show(new WeakReference<>(this), getString(R.string.enter_valid_number));
                return;
            }
            // Stored on the field first, so it holds the entered value whichever branch follows.
            this.lutealPhaseLength = lutealLength;
            // 13 to 18 days are saved directly. A value such as 20 goes to the choice dialog
            // instead and nothing is saved here.
            if (lutealLength >= 13 && lutealLength <= 18) {
                saveLutealLength(lutealLength);
                Analytics2.init();
                Analytics2.sendEvent(this, TAG, "保存-固定值", lutealPhaseLength + "");

                DialogUtil.logEvent(this, "lutealphase_lengthsetting", "savesuccess");
            } else {
                try {
                    // Three options: the first is formatted with 14, the second with the entered
                    // length, and the third is a plain string. For the first two,
                    // PluralText.getDayStringRes receives the count and three candidate resources,
                    // and the chosen one is formatted with that count.
                    String[] items = new String[]{
                            getString(PluralText.getDayStringRes(this, 14, R.string.luteal_recommended_days, R.string.luteal_recommended_day, R.string.luteal_recommended_days_2), 14),
                            getString(PluralText.getDayStringRes(this, lutealLength, R.string.keep_days, R.string.keep_day, R.string.keep_days_2), lutealLength),
                            getString(R.string.re_enter)};

                    String title = getString(R.string.luteal_untypical_title);
                    // On API 25 and below with an RTL layout, the literal "13-18" in the title is
                    // reversed for display.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && DeviceUtil.isRtl(this)) {
                        title = title.replace("13-18", "18-13");
                    }
                    // Row 0 starts selected. OvulationChoiceListener receives the entered length
                    // so the chosen option can act on it.
                    SingleChoiceDialog dialog = new SingleChoiceDialog(this, title,
                            getString(R.string.ok), items, 0,
                            new OvulationChoiceListener(this, lutealLength),
                            new DialogCallback(20));
                    dialog.show();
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
        } else {
            Analytics2.init();
            Analytics2.sendEvent(this, TAG, "保存-平均值", type + "");

            DialogUtil.logEvent(this, "lutealphase_lengthsetting", "savesuccess");

            // The stored length is read back only to log it with the type; nothing is written on
            // this path.
            int length = PrefUtil.calculator.getLutealLength(this, PrefUtil.lutealKey);
            AnalyticsHolder.getInstance().logLutealSetting(length, type, true);

            finishWithResult();
        }
    }

    public final void showExitConfirm() {
        try {
            // The two buttons are handled by OvulationDialogCallback with codes 0 and 1.
            DialogUtil.showUnsavedDialog(this,
                    new OvulationDialogCallback(this, 0),
                    new OvulationDialogCallback(this, 1)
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
     * Writes the length, notifies settings listeners, refreshes AppContext, logs, and finishes, in
     * that order.
     */
    public final void saveLutealLength(int length) {
        PrefUtil.setLutealLength(length, this, true);
        ActivityUtil.notifySettingsChanged(this);
        AppContext.getInstance().refresh(this, true, false);

        // Logs the field rather than the parameter; saveSetting sets the two equal before calling.
        AnalyticsHolder.getInstance().logLutealSetting(lutealPhaseLength, 0, false);
        finishWithResult();
    }


    /**
     * Only the first two entries of the type array are offered. The selected row is the stored
     * type itself, so type 0 selects row 0 and type 1 selects row 1.
     */
    public static void showAverageTypeDialog(OvulationSettingActivity context) {
        String[] items = new String[2];
        String[] averageTypes = context.getResources().getStringArray(R.array.average_types);
        items[0] = averageTypes[0];
        items[1] = averageTypes[1];
        PrefUtil.getLutealAverageType(context);

        SingleChoiceDialog dialog = new SingleChoiceDialog(context, context.getString(R.string.average_type_title),
                context.getString(R.string.cancel_button), items, PrefUtil.getLutealAverageType(context),
                new SettingChoiceListener(context, 5),
                new DialogCallback(21));
        dialog.show();
    }
}
