// Stand-in for MPAndroidChart (the fork's short names): the y axis, its range, label count and formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.f.j;

public class YAxis extends AxisBase {
    public enum AxisDependency {LEFT, RIGHT}

    public enum YAxisLabelPosition {OUTSIDE_CHART, INSIDE_CHART}

    public YAxisLabelPosition labelPosition = YAxisLabelPosition.OUTSIDE_CHART;
    public float max = Float.NaN;
    public float min = Float.NaN;
    public boolean startAtZero = true;
    public int labelCount = 6;
    public float spaceTop = 10f;
    public boolean drawLabels = true;
    public int labelEvery = 1;
    public j formatter;

    public void a(YAxisLabelPosition position) {
        labelPosition = position;
    }

    /** Axis maximum. */
    public void d(float max) {
        this.max = max;
    }

    /** Axis minimum. */
    public void c(float min) {
        this.min = min;
    }

    public void e(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    /** Number of grid lines. */
    public void c(int count) {
        labelCount = Math.max(1, count);
    }

    /** Space above the highest value, in percent of the range, when no maximum is set. */
    public void a(float percent) {
        spaceTop = percent;
    }

    public void d(boolean enabled) {
        drawLabels = enabled;
    }

    /** A label on every n-th grid line. */
    public void e(int n) {
        labelEvery = Math.max(1, n);
    }

    public void a(j formatter) {
        this.formatter = formatter;
    }

    public String format(float value) {
        return formatter != null ? formatter.a(value) : String.valueOf(value);
    }
}
