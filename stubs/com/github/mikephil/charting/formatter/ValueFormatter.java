// Stand-in for MPAndroidChart: turns an axis value into its label (the value itself unless a subclass says otherwise).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {
    public String getFormattedValue(float value, AxisBase axis) {
        return String.valueOf(value);
    }
}
