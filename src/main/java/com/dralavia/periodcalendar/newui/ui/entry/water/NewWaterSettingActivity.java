/*
 * Shows and edits the water-tracking preferences: unit, daily goal, cup size, cup type and whether
 * reminders are on. initData loads each value from AppContext2. onCreate wires the rows and three
 * NumberPickers to listener objects that call back into this activity, and the update methods
 * rebuild labels and picker ranges from unitType. The initial* fields record the loaded values
 * after the pickers have clamped them, and saveSettings writes every field back, reschedules
 * reminders and refreshes the entry screen. WaterReminderActivity is opened with request code 0,
 * and the reminder flag is re-read when it returns RESULT_OK.
 */
package com.dralavia.periodcalendar.newui.ui.entry.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.entry.EntryActivity;

import unnamed.ActivityAction;
import unnamed.AdAnalytics;
import unnamed.AdaptiveLayoutHelper;
import unnamed.AppContext2;
import unnamed.AppPrefs;
import unnamed.BaseActivity2;
import unnamed.SyncPrefs;
import unnamed.CoroutineScopeFactory;
import unnamed.CupSizePickerListener;
import unnamed.PluralText;
import unnamed.DialogCallback;
import unnamed.DialogUtil;
import unnamed.GoalPickerListener;
import unnamed.NewWaterSettingBinding;
import unnamed.NumberPickerUtil;
import unnamed.PrefsCounter;
import unnamed.ReminderScheduler;
import unnamed.ActivityUtil;
import unnamed.SettingLayoutCallback;
import unnamed.UnitPickerListener;
import unnamed.WaterClickListener;

public class NewWaterSettingActivity extends BaseActivity2 {
    public AdaptiveLayoutHelper layoutWatcher;
    public NewWaterSettingBinding binding;
    /**
     * Either 0 or 1: 0 picks the formatMilliliters texts and ranges, 1 the formatOunces ones, and
     * the value is also used directly as the unit picker position.
     */
    public int unitType;
    /**
     * goalAmount and cupSize hold raw amounts in the current unit, not picker positions; the
     * picker methods convert them to indexes.
     */
    public int goalAmount;
    public int cupType;
    public int cupSize;
    public boolean reminderEnabled;
    /**
     * Values as they stood once onCreate finished, kept for comparison with the edited fields.
     */
    public int initialUnitType;
    public int initialGoalAmount;
    public int initialCupType;
    public int initialCupSize;
    /**
     * When true, back opens the unsaved-changes dialog instead of closing.
     */
    public boolean hasChanges = false;
    /**
     * Request code used by WaterReminderActivity.openForResult and matched in onActivityResult.
     */
    public static final int DEFAULT_REQUEST_CODE = 0;

    
    /**
     * Both dialog callbacks get this activity plus action code 0 or 1; what each button does lives
     * in DialogCallback.
     */
    @Override public final void handleBack() {
        if (hasChanges) {
            DialogUtil.showUnsavedChangesDialog(this, new DialogCallback(this, 0), new DialogCallback(this, 1));
        } else {
            finish();
        }
    }

    @Override
    public final void setTAG() {
        TAG = "NewWaterSettingActivity";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NewWaterSettingBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.root, true);
        layoutWatcher = new AdaptiveLayoutHelper(binding.root, new SettingLayoutCallback(this, 15));
        // Must run before the widget setup below, which reads unitType, goalAmount, cupSize,
        // cupType and reminderEnabled.
        initData();
        binding.backButton.setOnClickListener(new WaterClickListener(this, 3));
        binding.reminderSwitch.setChecked(reminderEnabled);
        binding.reminderLayout.setOnClickListener(new WaterClickListener(this, 4));
        updateLabels();
        binding.unitLayout.setOnClickListener(new WaterClickListener(this, 5));
        binding.unitPickerLayout.setVisibility(View.GONE);
        // Label order matches updateLabels, so position 0 shows the unitType 0 label and position
        // 1 the unitType 1 label.
        String[] allLabelsArray = {getString(R.string.unit_ml), getString(R.string.unit_floz)};
        // Collapsing the range to one slot before swapping the displayed values keeps the old
        // range from pointing past the new array; the real range is set right after.
        binding.unitPicker.setMinValue(0);
        binding.unitPicker.setMaxValue(0);
        binding.unitPicker.setDisplayedValues(allLabelsArray);
        binding.unitPicker.setMinValue(0);
        binding.unitPicker.setMaxValue(1);
        NumberPickerUtil.setPickerValue(binding.unitPicker, unitType);
        binding.unitPicker.setOnValueChangedListener(new UnitPickerListener(this, 3));
        binding.goalLayout.setOnClickListener(new WaterClickListener(this, 6));
        binding.goalPickerLayout.setVisibility(View.GONE);
        // May clamp goalAmount into the picker's range and store the clamped value at once.
        updateGoalPicker();
        binding.goalPicker.setOnValueChangedListener(new GoalPickerListener(this, 5));
        binding.cupSizeLayout.setOnClickListener(new WaterClickListener(this, 7));
        binding.cupSizePickerLayout.setVisibility(View.GONE);
        updateCupSizePicker();
        binding.cupSizePicker.setOnValueChangedListener(new CupSizePickerListener(this, 1));
        binding.cupTypeLayout1.setOnClickListener(new WaterClickListener(this, 8));
        binding.cupTypeLayout2.setOnClickListener(new WaterClickListener(this, 0));
        binding.cupTypeLayout3.setOnClickListener(new WaterClickListener(this, 1));
        updateCupIcons();
        binding.saveButton.setOnClickListener(new WaterClickListener(this, 2));
        // Taken after both picker updates, so a clamped goal or cup size counts as the starting
        // value.
        initialUnitType = unitType;
        initialGoalAmount = goalAmount;
        initialCupType = cupType;
        initialCupSize = cupSize;
        watchAdaptiveDimensions(new ActivityAction(this, 0));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WaterReminderActivity returns RESULT_OK after saving, so the stored flag is read again
        // rather than trusting the local field.
        if (resultCode == RESULT_OK && requestCode == DEFAULT_REQUEST_CODE) {
            reminderEnabled = AppContext2.isWaterReminderOn(this);
            binding.reminderSwitch.setChecked(reminderEnabled);
        }
        // Request 1 returns from a screen where notifications may have been enabled; only if they
        // are no longer blocked are reminders turned on and the reminder screen opened.
        if (requestCode == 1) {
            AdAnalytics.prepare();
            boolean notificationsBlocked = CoroutineScopeFactory.isNotificationBlocked(this);
            if (!notificationsBlocked) {
                reminderEnabled = true;
                WaterReminderActivity.openForResult(this);
            }
        }
    }

    @Override
    public final void initData() {
        unitType = AppContext2.getWaterUnit(this);
        goalAmount = AppContext2.getWaterGoal(this);
        cupType = AppContext2.getCupType(this);
        cupSize = AppContext2.getCupSize(this);
        reminderEnabled = AppContext2.isWaterReminderOn(this);

        AdAnalytics.prepare();
        // The switch shows reminders off whenever notifications are blocked, whatever the stored
        // flag says.
        if (CoroutineScopeFactory.isNotificationBlocked(this)) {
            reminderEnabled = false;
        }
    }

    // Cup type option: load the right icon for the selected cup
    public final void updateCupIcons() {
        // Only the selected cup gets the checked image, in vector or bitmap form per
        // SyncPrefs.useVectorIcons; a cupType outside 0 to 2 leaves all three unchecked.
        int checkedDrawable = SyncPrefs.useVectorIcons(this) ?
                R.drawable.vector_water_check_on : R.drawable.ic_water_check_on;
        binding.cupTypeCheck1.setImageResource(cupType == 0 ? checkedDrawable : R.drawable.ic_water_check);
        binding.cupTypeCheck2.setImageResource(cupType == 1 ? checkedDrawable : R.drawable.ic_water_check);
        binding.cupTypeCheck3.setImageResource(cupType == 2 ? checkedDrawable : R.drawable.ic_water_check);
    }

    // Cup size picker
    public final void updateCupSizePicker() {
        // 19 steps: unit 0 runs 100 to 1000 in 50s (100 + 18*50), unit 1 runs 6 to 24 in 1s.
        String[] labels = new String[19];
        for (int i = 0; i < labels.length; i++) {
            if (unitType == 0) {
                int ml = 100 + i * 50;
                labels[i] = String.valueOf(ml);
            } else {
                int oz = 6 + i;
                labels[i] = String.valueOf(oz);
            }
        }

        binding.cupSizePicker.setMinValue(0);
        binding.cupSizePicker.setMaxValue(0);
        binding.cupSizePicker.setDisplayedValues(labels);
        binding.cupSizePicker.setMinValue(0);
        binding.cupSizePicker.setMaxValue(labels.length - 1);

        int defaultIndex;
        if (unitType == 0) {
            // Integer division truncates: 250 and 275 both give index 3, and 60 gives (-40)/50 =
            // 0, so the reset below also checks the raw value.
            defaultIndex = (cupSize - 100) / 50;
        } else {
            defaultIndex = cupSize - 6;
        }

        // A value below the range, e.g. 40 with unit 0 giving -1, is reset to the smallest entry,
        // stored and its text refreshed.
        if (defaultIndex < 0 || cupSize < (unitType == 0 ? 100 : 6)) {
            defaultIndex = 0;
            if (unitType == 0) {
                cupSize = 100;
            } else {
                cupSize = 6;
            }
            AppContext2.setCupSize(this, cupSize, true);
            binding.cupSizeText.setText(unitType == 1 ?
                    PluralText.formatOunces(cupSize, this) : PluralText.formatMilliliters(cupSize, this));
        } else if (defaultIndex > labels.length - 1) {
            // Above the range, e.g. 1100 giving index 20, the value becomes the largest entry
            // (1000 or 24) and is stored the same way.
            defaultIndex = labels.length - 1;
            if (unitType == 0) {
                cupSize = 1000;
            } else {
                cupSize = 24;
            }
            AppContext2.setCupSize(this, cupSize, true);
            binding.cupSizeText.setText(unitType == 1 ?
                    PluralText.formatOunces(cupSize, this) : PluralText.formatMilliliters(cupSize, this));
        }

        NumberPickerUtil.setPickerValue(binding.cupSizePicker, defaultIndex);
    }

    // Daily goal picker
    public final void updateGoalPicker() {
        // 17 steps: unit 0 runs 1000 to 5000 in 250s, unit 1 runs 32 to 160 in 8s (32 + 16*8).
        String[] labels = new String[17];
        for (int i = 0; i < labels.length; i++) {
            if (unitType == 0) {
                int ml = 1000 + i * 250;
                labels[i] = String.valueOf(ml);
            } else {
                int oz = 32 + i * 8;
                labels[i] = String.valueOf(oz);
            }
        }

        binding.goalPicker.setMinValue(0);
        binding.goalPicker.setMaxValue(0);
        binding.goalPicker.setDisplayedValues(labels);
        binding.goalPicker.setMinValue(0);
        binding.goalPicker.setMaxValue(labels.length - 1);

        int defaultIndex;
        if (unitType == 0) {
            // Example: goal 2000 with unit 0 gives index 4; 2100 also gives 4 because the division
            // truncates.
            defaultIndex = (goalAmount - 1000) / 250;
        } else {
            defaultIndex = (goalAmount - 32) / 8;
        }

        if (defaultIndex < 0 || goalAmount < (unitType == 0 ? 1000 : 32)) {
            defaultIndex = 0;
            if (unitType == 0) {
                goalAmount = 1000;
            } else {
                goalAmount = 32;
            }
            // The clamped goal is written through AppContext2 immediately, independent of
            // saveSettings.
            AppContext2.setWaterGoal(this, goalAmount, true);
            binding.goalText.setText(unitType == 1 ?
                    PluralText.formatOunces(goalAmount, this) : PluralText.formatMilliliters(goalAmount, this));
        } else if (defaultIndex > labels.length - 1) {
            defaultIndex = labels.length - 1;
            if (unitType == 0) {
                goalAmount = 5000;
            } else {
                goalAmount = 160;
            }
            AppContext2.setWaterGoal(this, goalAmount, true);
            binding.goalText.setText(unitType == 1 ?
                    PluralText.formatOunces(goalAmount, this) : PluralText.formatMilliliters(goalAmount, this));
        }

        NumberPickerUtil.setPickerValue(binding.goalPicker, defaultIndex);
    }

    public final void updateLabels() {
        // Every text in the unit, goal and cup-size rows is derived from unitType and the current
        // amounts.
        binding.goalUnitText.setText(getString(unitType == 1 ? R.string.unit_floz : R.string.unit_ml));
        binding.goalText.setText(unitType == 1 ?
                PluralText.formatOunces(goalAmount, this) : PluralText.formatMilliliters(goalAmount, this));
        binding.cupSizeUnitText.setText(getString(unitType == 1 ? R.string.unit_floz : R.string.unit_ml));
        binding.cupSizeText.setText(unitType == 1 ?
                PluralText.formatOunces(cupSize, this) : PluralText.formatMilliliters(cupSize, this));
        binding.unitText.setText(getString(unitType == 1 ? R.string.unit_floz : R.string.unit_ml));
    }

    /**
     * Static and taking the activity so listener objects can call it; persists every edited field,
     * then runs the follow-up calls in order.
     */
    public static void saveSettings(NewWaterSettingActivity activity) {
        AppContext2.setWaterUnit(activity, activity.unitType, true);
        AppContext2.setWaterGoal(activity, activity.goalAmount, true);
        AppContext2.setCupType(activity, activity.cupType);
        AppContext2.setCupSize(activity, activity.cupSize, true);
        AppContext2.setWaterReminderOn(activity, activity.reminderEnabled);
        // Adds one to the shared counter in PrefsCounter.instance on each save.
        AppPrefs counter = PrefsCounter.instance;
        counter.setCount(counter.getCount() + 1);
        // Scheduling follows the writes above so it runs with the new values already stored.
        ReminderScheduler.getInstance().schedule(activity, true);
        ActivityUtil.notifyDataChanged(activity);
        EntryActivity.requestRefresh();
        // ActivityAction code 1 runs 200 ms later through the root view's message queue, after the
        // refresh calls above.
        activity.binding.root.postDelayed(new ActivityAction(activity, 1), 200);
    }
}
