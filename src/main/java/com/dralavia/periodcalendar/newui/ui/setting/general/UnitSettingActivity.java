/*
 * Shows three unit preferences, each as a row with its current name and a collapsed picker
 * section. initData loads the three name arrays from resources and the saved indices through
 * LanguageUtil. onCreate uses these to fill the labels and pickers before attaching click and
 * change listeners. back always reports RESULT_OK to the caller.
 */
package com.dralavia.periodcalendar.newui.ui.setting.general;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dralavia.periodcalendar.R;

import unnamed.AdaptiveLayoutHelper;
import unnamed.BaseActivity2;
import unnamed.FirstUnitChangeListener;
import unnamed.LanguageUtil;
import unnamed.NumberPickerUtil;
import unnamed.SecondUnitChangeListener;
import unnamed.ThirdUnitChangeListener;
import unnamed.UnitClickListener;
import unnamed.ActivityCallback;
import unnamed.UnitRefreshTask;
import unnamed.UnitSettingBinding;

public class UnitSettingActivity extends BaseActivity2 {
    public static final int NONE = 0;
    public UnitSettingBinding binding;
    public AdaptiveLayoutHelper helper;
    public String[] firstUnitNames, secondUnitNames, thirdUnitNames;
    public int firstUnitIndex, secondUnitIndex, thirdUnitIndex;

    // 索引映射：0→0, 1→2, 2→1, 3→3
    public static int toPickerIndex(int radioGroupIndex) {
        // Swaps 1 and 2 and keeps 0 and 3; any other value, such as -1 or 4, falls back to 0. A
        // stored index of 1 therefore shows secondUnitNames[2].
        switch (radioGroupIndex) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 3;
        }
        return 0;
    }

    @Override
    public final void back() {
        // The result is OK regardless of whether anything changed.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final void initData() {
        // The saved indices are later used directly as array positions, so they must stay within
        // the lengths of these arrays.
        firstUnitNames = getResources().getStringArray(R.array.weight_unit);
        secondUnitNames = getResources().getStringArray(R.array.height_unit);
        thirdUnitNames = getResources().getStringArray(R.array.temperature_unit);

        firstUnitIndex = LanguageUtil.getFirstUnitIndex(this);
        secondUnitIndex = LanguageUtil.getSecondUnitIndex(this);
        thirdUnitIndex = LanguageUtil.getThirdUnitIndex(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = UnitSettingBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.root, true);
        // Created before initData, so the helper's callback must not rely on the unit arrays
        // having been loaded yet.
        helper = new AdaptiveLayoutHelper(binding.root, new ActivityCallback(this, 17));
        initData();

        // 返回按钮
        binding.backButton.setOnClickListener(new UnitClickListener(this, 0));

        // =========== first ===========
        binding.titleText.setText(firstUnitNames[firstUnitIndex]);

        binding.firstUnitLayout.setOnClickListener(new UnitClickListener(this, 1));

        binding.firstSubLayout.setVisibility(View.GONE);

        // The first picker offers only the first two names. Its range is collapsed to 0..0 before
        // these values are set and then widened to 0..1, so the range never exceeds the number of
        // values in place.
        String[] firstPickerNames = new String[2];
        firstPickerNames[0] = firstUnitNames[0];
        firstPickerNames[1] = firstUnitNames[1];
        binding.firstPicker.setWrapSelectorWheel(false);
        binding.firstPicker.setMinValue(0);
        binding.firstPicker.setMaxValue(0);
        binding.firstPicker.setDisplayedValues(firstPickerNames);
        binding.firstPicker.setMinValue(0);
        binding.firstPicker.setMaxValue(1);
        NumberPickerUtil.setPickerValue(binding.firstPicker, firstUnitIndex);

        binding.firstPicker.setOnValueChangedListener(new FirstUnitChangeListener(this, 27));

        // =========== second ===========
        binding.firstUnitValue.setText(secondUnitNames[toPickerIndex(secondUnitIndex)]);

        binding.secondUnitLayout.setOnClickListener(new UnitClickListener(this, 2));

        binding.secondSubLayout.setVisibility(View.GONE);

        binding.secondPicker.setWrapSelectorWheel(false);
        binding.secondPicker.setMinValue(0);
        binding.secondPicker.setMaxValue(0);
        binding.secondPicker.setDisplayedValues(secondUnitNames);
        binding.secondPicker.setMinValue(0);
        binding.secondPicker.setMaxValue(3);
        // The picker and the label above show the name at toPickerIndex of the stored index. The
        // second picker's range of 0..3 needs at least four names in its array.
        NumberPickerUtil.setPickerValue(binding.secondPicker, toPickerIndex(secondUnitIndex));

        binding.secondPicker.setOnValueChangedListener(new SecondUnitChangeListener(this, 26));

        // =========== third ===========
        binding.thirdUnitValue.setText(thirdUnitNames[thirdUnitIndex]);

        binding.thirdUnitLayout.setOnClickListener(new UnitClickListener(this, 3));

        binding.thirdSubLayout.setVisibility(View.GONE);

        // Like the first picker, the third offers only two names, set using the same
        // collapse-then-widen order of range calls.
        String[] thirdPickerNames = new String[2];
        thirdPickerNames[0] = thirdUnitNames[0];
        thirdPickerNames[1] = thirdUnitNames[1];
        binding.thirdPicker.setWrapSelectorWheel(false);
        binding.thirdPicker.setMinValue(0);
        binding.thirdPicker.setMaxValue(0);
        binding.thirdPicker.setDisplayedValues(thirdPickerNames);
        binding.thirdPicker.setMinValue(0);
        binding.thirdPicker.setMaxValue(1);
        NumberPickerUtil.setPickerValue(binding.thirdPicker, thirdUnitIndex);

        binding.thirdPicker.setOnValueChangedListener(new ThirdUnitChangeListener(this, 29));

        // Registered last, after every view has its content and listeners.
        watchAdaptiveDimensions(
                new UnitRefreshTask(this, 3)
        );
    }

    @Override
    public final void setTAG() {
        TAG = "UnitSettingActivity";
    }
}
