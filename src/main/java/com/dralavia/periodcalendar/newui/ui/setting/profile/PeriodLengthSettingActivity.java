/*
 * Lets the user choose how period length is set: either an average calculated from recorded
 * periods, or a fixed number of days picked on a 1 to 99 wheel. onCreate inflates an LTR or RTL
 * layout and fills the wheel. It then runs initData, which loads the stored type, the average and
 * the upper limit, and initView, which mirrors them into the labels and checkbox and attaches the
 * click listeners. Saving depends on the stored type: averaged types only log and close, while the
 * fixed type checks the shown number against zero, the history maximum and a typical range before
 * saveFixedLength writes it. Back press saves and closes unless hasChanges asks first.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.view.NumberPickerView;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.AdaptiveLayoutHelper;
import unnamed.ActivityNavigator;
import unnamed.AnalyticsHolder;
import unnamed.Analytics2;
import unnamed.AppContext;
import unnamed.AppContext2;
import unnamed.ActivityUtil;
import unnamed.BaseActivity2;
import unnamed.ClickListener2;
import unnamed.SyncPrefs;
import unnamed.CycleCalculator;
import unnamed.PluralText;
import unnamed.DebugToast;
import unnamed.DialogCallback;
import unnamed.DialogHelper;
import unnamed.DialogUtil;
import unnamed.DeviceUtil;
import unnamed.ContentRelayoutCallback;
import unnamed.EmptyDialogCallback;
import unnamed.ConfirmCallback;
import unnamed.ErrorReporter;
import unnamed.ItemClickListener;
import unnamed.LayoutCallback;
import unnamed.NumberPickerUtil;
import unnamed.NumberValueChangedListener;
import unnamed.SingleChoiceDialog;
import unnamed.PeriodClickListener;
import unnamed.DialogClickListener;
import unnamed.StringBuilderUtil;
import unnamed.TextSplitter;

public class PeriodLengthSettingActivity extends BaseActivity2 {

    /**
     * Day count shown on the wheel and in the data views; the wheel index is always this value
     * minus one, see updatePickerValue.
     */
    public int cycleLength = 0;
    /**
     * Stored period-length type, written back by saveSettings; 4 is the fixed mode and 0 to 3 pick
     * entries of the averaging options array in a permuted order.
     */
    public int cycleType = 1;
    /**
     * Upper bound from CycleCalculator.getMaxPeriodLength; onSaveClicked refuses a fixed length
     * above it with a dialog.
     */
    public int historyCount;
    /**
     * Row preselected in showCycleTypeDialog; it keeps its previous value when the stored type is
     * outside 0 to 3.
     */
    public int selectedOption = 3;
    /**
     * When true, back press asks through showUnsavedDialog instead of saving and closing right
     * away.
     */
    public boolean hasChanges = false;
    /**
     * Loaded from the stored period-length time and written back unchanged by saveSettings.
     */
    public long startTime = 0L;

    public View rootView;
    public ImageView closeButton, saveButton;
    public View switchWheelView;
    public TextView titleView, dataView, dataUnitView, dataUnit2View;
    public CheckBox cycleCheckBox;
    public ConstraintLayout cycleLayout;
    public TextView averageTypeView, averageDescView;
    public ConstraintLayout averageInfoLayout;
    public NumberPickerView pickerView;
    public RelativeLayout cycleWheelLayout;
    public AdaptiveLayoutHelper screenHelper;

    @Override
    public final void setTAG() {
        TAG = "PeriodLengthSettingActivity";
    }

    @Override
    public final void onBackPressedCompat() {
        // Without pending changes, back still writes startTime and cycleType and refreshes
        // application data before closing with RESULT_OK.
        if (hasChanges) {
            showUnsavedDialog();
        } else {
            saveSettings();
            closeWithResult();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The RTL variant is chosen from the current locale, and the same resource id is also
        // handed to LayoutCallback.
        int layoutRes = AppContext2.isRtl(locale)
            ? R.layout.activity_period_length_setting_rtl
            : R.layout.activity_period_length_setting;
        rootView = getLayoutInflater().inflate(layoutRes, null);
        setContentViewCustom(rootView, true);
        screenHelper = new AdaptiveLayoutHelper(rootView,
            new LayoutCallback(this, layoutRes, 16));

        titleView = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.iv_close);
        saveButton = findViewById(R.id.iv_save);
        switchWheelView = findViewById(R.id.view_switch_wheel);
        dataView = findViewById(R.id.data);
        dataUnitView = findViewById(R.id.data_unit);
        dataUnit2View = findViewById(R.id.data_unit2);
        cycleCheckBox = findViewById(R.id.checkbox_cycle);
        cycleLayout = findViewById(R.id.cycle_layout);
        averageTypeView = findViewById(R.id.average_type);
        averageDescView = findViewById(R.id.tv_user_average_desc);
        averageInfoLayout = findViewById(R.id.average_info_layout);
        pickerView = findViewById(R.id.picker_view);
        cycleWheelLayout = findViewById(R.id.cycle_wheel_view);

        // Setup wheel: values 1-99
        String[] values = new String[99];
        // Entry i-1 holds the label i, so index 0 shows 1, index 98 shows 99, and a length of 5
        // sits at index 4.
        for (int i = 1; i <= 99; i++) {
            values[i - 1] = StringBuilderUtil.concat(i, "");
        }
        // The maximum is set to 0 before the labels are attached and only then widened to 98, so
        // the range never exceeds the label array while it changes.
        pickerView.setMinValue(0);
        pickerView.setMaxValue(0);
        pickerView.setDisplayedValues(values);
        pickerView.setMinValue(0);
        pickerView.setMaxValue(values.length - 1);
        pickerView.setOnValueChangedListener(new NumberValueChangedListener(this, 8));

        // initData must run before initView, because initView reads cycleLength to position the
        // wheel and fill the labels.
        initData();
        initView();

        watchAdaptiveDimensions(new ContentRelayoutCallback(this, 10));
        AnalyticsHolder.getInstance().logPageShow("PeriodSetting    ");
        DialogUtil.trackEvent(this, "period_lengthsetting", "pageshow");
    }

    @Override
    public final void initData() {
        // One is added to the calculated average before display; an average of 4 gives cycleLength
        // 5, shown at wheel index 4.
        cycleLength = CycleCalculator.getAveragePeriodLength(this, SyncPrefs.getCurrentUser(this)) + 1;
        cycleType = AppContext2.getPeriodLengthType(this);
        historyCount = CycleCalculator.getMaxPeriodLength(this, new PeriodCompat(), true, false);
        startTime = AppContext2.getPeriodLengthTime(this);
    }

    public final void initView() {
        titleView.setText(getString(R.string.period_length_title));
        updatePickerValue();
        dataView.setText(cycleLength + "");
        dataUnitView.setText(PluralText.getDayUnit(cycleLength, this));
        dataUnit2View.setText(PluralText.getDayUnit(cycleLength, this));

        // The checkbox and texts follow the stored type, not the cycleType field; any type other
        // than 4 counts as averaged.
        int type = AppContext2.getPeriodLengthType(this);
        boolean isAverage = type != 4;
        if (isAverage) {
            cycleCheckBox.setChecked(true);
            String descText = getString(R.string.average_cycle_desc);
            // The description is split at blank lines: the first paragraph is shown for averaged
            // mode and the second for fixed mode, and the whole text is the fallback when the
            // split yields too few parts.
            List<String> desc = TextSplitter.split(descText,
                new String[]{"\n\n"}, 0, 6);
            averageDescView.setText(desc.size() > 0 ? desc.get(0) : descText);
            cycleLength = CycleCalculator.getAveragePeriodLength(this, SyncPrefs.getCurrentUser(this)) + 1;
            updatePickerValue();
            dataView.setText(cycleLength + "");
            dataUnitView.setText(PluralText.getDayUnit(cycleLength, this));
            dataUnit2View.setText(PluralText.getDayUnit(cycleLength, this));
            averageTypeView.setVisibility(View.VISIBLE);

            // Types 0, 1, 2 and 3 show option entries 0, 3, 2 and 1; showCycleTypeDialog uses the
            // same mapping when it preselects a row.
            switch (type) {
                case 0:
                    averageTypeView.setText(getResources().getStringArray(R.array.average_types)[0]);
                    break;
                case 1:
                    averageTypeView.setText(getResources().getStringArray(R.array.average_types)[3]);
                    break;
                case 2:
                    averageTypeView.setText(getResources().getStringArray(R.array.average_types)[2]);
                    break;
                case 3:
                    averageTypeView.setText(getResources().getStringArray(R.array.average_types)[1]);
                    break;
            }
        } else {
            String descText = getString(R.string.average_cycle_desc);
            List<String> desc = TextSplitter.split(descText,
                new String[]{"\n\n"}, 0, 6);
            averageDescView.setText(desc.size() > 1 ? desc.get(1) : descText);
            cycleCheckBox.setChecked(false);
            averageTypeView.setVisibility(View.GONE);
        }
        cycleCheckBox.setChecked(AppContext2.getPeriodLengthType(this) != 4);

        // Each control gets a listener built with this activity and its own id; the actions
        // themselves live in those listener classes.
        cycleLayout.setOnClickListener(new ClickListener2(this, 26));
        averageInfoLayout.setOnClickListener(new PeriodClickListener(this, 0));
        switchWheelView.setOnClickListener(new PeriodClickListener(this, 1));
        saveButton.setOnClickListener(new PeriodClickListener(this, 2));
        closeButton.setOnClickListener(new PeriodClickListener(this, 3));
    }

    public final void updatePickerValue() {
        // Converts days to a wheel index, for example cycleLength 7 selects index 6, whose label
        // is 7.
        NumberPickerUtil.setPickerValue(pickerView, cycleLength - 1);
    }

    public final void closeWithResult() {
        // Shared by back and both save paths; the navigator hook runs first, then the result is
        // set and the activity finishes.
        ActivityNavigator.onActivityFinish(this);
        setResult(Activity.RESULT_OK);
        finish();
    }

    public final void saveSettings() {
        // Persists only the time and type, then refreshes application data; the fixed length
        // itself is written by saveFixedLength.
        AppContext2.setPeriodLengthTime(startTime, this);
        AppContext2.setPeriodLengthType(cycleType, this);
        AppContext.getInstance().refreshData(this, true, false);
    }

    public static void showCycleTypeDialog(PeriodLengthSettingActivity activity) {
        // Maps the stored type to the preselected dialog row, then shows the options dialog; any
        // exception is reported and the screen stays as it was.
        switch (AppContext2.getPeriodLengthType(activity)) {
            case 0: activity.selectedOption = 0; break;
            case 1: activity.selectedOption = 3; break;
            case 2: activity.selectedOption = 2; break;
            case 3: activity.selectedOption = 1; break;
        }
        try {
            new SingleChoiceDialog(
                activity,
                activity.getString(R.string.average_type_title),
                activity.getString(R.string.cancel_button),
                activity.getResources().getStringArray(R.array.average_types),
                activity.selectedOption,
                new ItemClickListener(activity, 8),
                new DialogCallback(22)
            ).show();
        } catch (Exception ex) {
            // The shared reporter is created once, with fixed default level and codes, the first
            // time an error is reported, and reused afterwards.
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.level = -2;
                reporter.code = -1;
                reporter.subCode = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(activity, ex);
        }
    }

    public final void showUnsavedDialog() {
        try {
            // Confirm and dismiss get DialogClickListener ids 1 and 2; if the dialog cannot be
            // shown the error is reported and back does nothing more.
            DialogUtil.showUnsavedDialog(this,
                new DialogClickListener(this, 1),
                new DialogClickListener(this, 2));
        } catch (Exception ex) {
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.level = -2;
                reporter.code = -1;
                reporter.subCode = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(this, ex);
        }
    }

    public final void onSaveClicked() {
        // The branch is chosen from the stored type, not from the cycleType field.
        int type = AppContext2.getPeriodLengthType(this);
        // Type 4 means a fixed length entered by the user instead of an average
        if (type == 4) {
            // An empty data view only shows a toast and leaves the screen open.
            if (dataView.getText().toString().equals("")) {
                DebugToast.show(new WeakReference<>(this), getString(R.string.enter_valid_number));
                return;
            }
            int length;
            try {
                // Text that does not parse is reported and treated as 0, which then hits the same
                // toast as a zero or negative length.
                length = Integer.parseInt(dataView.getText().toString());
            } catch (NumberFormatException ex) {
                if (ErrorReporter.instance == null) {
                    ErrorReporter reporter = new ErrorReporter();
                    reporter.level = -2;
                    reporter.code = -1;
                    reporter.subCode = -1;
                    ErrorReporter.instance = reporter;
                }
                ErrorReporter.instance.report(this, ex);
                length = 0;
            }
            if (length <= 0) {
                DebugToast.show(new WeakReference<>(this), getString(R.string.enter_valid_number));
            } else if (length > historyCount) {
                showInvalidLengthDialog();
            } else if (length < 4 || length > 7) {
                try {
                    DialogHelper.prepare();
                    String message = getString(R.string.period_untypical_tip, new Object[]{length});
                    // A length of 1 uses its own message resource.
                    if (length == 1) {
                        message = getString(R.string.period_untypical_tip_one, new Object[]{length});
                    }
                    String title;
                    // On API 25 and lower with an RTL layout the range text in the message is
                    // reversed from 4-7 to 7-4; newer versions and LTR layouts keep the message as
                    // built.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 || !DeviceUtil.isRtlLayout(this)) {
                        title = message;
                    } else {
                        title = message.replace("4-7", "7-4");
                    }
                    // The confirm callback is built with the chosen length, so the value carried
                    // into confirmation is the one that was checked.
                    DialogUtil.showDialog(this, "", title,
                        getString(R.string.settings_continue), getString(R.string.settings_change),
                        new DialogClickListener(this, 0),
                        new ConfirmCallback(this, length, 1));

                    // Showing this confirmation is logged as an error code event on both analytics
                    // channels; any exception here is only printed.
                    Analytics2.init();
                    Analytics2.logEvent(this, "ErrorCode", "43015", "");
                    AnalyticsHolder.getInstance().logError("period length Untypically dialog show errorcode: 400003015");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // A typical length is saved straight away and then logged with its value as the
                // event label.
                saveFixedLength(length);
                Analytics2.init();
                Analytics2.logEvent(this, TAG, "保存-固定值", length + "");
                DialogUtil.trackEvent(this, "period_lengthsetting", "savesuccess");
            }
        } else {
            // Averaged types write nothing here; the logged value is the current average plus one,
            // the same figure initData shows.
            Analytics2.init();
            Analytics2.logEvent(this, TAG, "保存-平均值", type + "");
            DialogUtil.trackEvent(this, "period_lengthsetting", "savesuccess");
            int cycle = CycleCalculator.getAveragePeriodLength(this, SyncPrefs.getCurrentUser(this)) + 1;
            AnalyticsHolder.getInstance().logPeriodLengthSaved(cycle, type, true);
            closeWithResult();
        }
    }

    public final void saveFixedLength(int length) {
        // Besides storing the length, when the newest period holds a negative menses length it is
        // rewritten as 1 minus length, so length 5 gives -4; the update is skipped when
        // computeMensesLength already returns -4.
        AppContext2.setPeriodLength(length, this, true);
        ActivityUtil.markDataChanged(this);
        if (AppContext2.getPeriods(this).size() > 0 &&
            AppContext2.getPeriods(this).get(0).getMenses_length() < 0) {
            int dayCount = AppContext2.getPeriods(this).get(0).getMensesLengthSafe(true);
            int newVal = -length + 1;
            if (dayCount != newVal) {
                AppContext2.getPeriods(this).get(0).setMenses_length(newVal);
                CycleCalculator.updatePeriod(this, AppContext2.getPeriods(this).get(0));
            }
        }
        // Refresh runs after the optional period update, so the reloaded data includes both
        // changes.
        AppContext.getInstance().refreshData(this, true, false);
        int type = AppContext2.getPeriodLengthType(this);
        // The false flag separates this fixed-length log from the averaged save, which passes
        // true.
        AnalyticsHolder.getInstance().logPeriodLengthSaved(cycleLength, type, false);
        closeWithResult();
    }

    public final void showInvalidLengthDialog() {
        try {
            // Both buttons use EmptyDialogCallback with id 28 and the positive label is empty;
            // errors while showing are only printed and the screen stays open.
            DialogUtil.showDialog(this, "",
                getString(R.string.period_longer_than_cycle), "", getString(R.string.ok),
                new EmptyDialogCallback(28),
                new EmptyDialogCallback(28));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
