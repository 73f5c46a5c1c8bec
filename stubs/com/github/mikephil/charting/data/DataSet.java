// Stand-in for MPAndroidChart: the common part of a data set (entries, label, colours, axis side, value labels).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.f.j;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {
    protected final List<Entry> entries;
    protected final String label;
    protected YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    public boolean drawValues = true;
    public boolean highlightEnabled = true;
    public int valueTextColor = 0xff000000;
    protected j valueFormatter;

    protected DataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /** The entry at the given x index, or null. */
    public Entry c(int xIndex) {
        for (Entry entry : entries) {
            if (entry.b() == xIndex) {
                return entry;
            }
        }
        return null;
    }

    /** Whether values are written beside their points. */
    public void d(boolean enabled) {
        drawValues = enabled;
    }

    /** Whether points of this set can be selected. */
    public void e(boolean enabled) {
        highlightEnabled = enabled;
    }

    /** Colour of the value labels. */
    public void f(int color) {
        valueTextColor = color;
    }

    public void a(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    /** Formatter of the value labels. */
    public void a(j formatter) {
        valueFormatter = formatter;
    }

    public String formatValue(float value) {
        return valueFormatter != null ? valueFormatter.a(value) : String.valueOf(value);
    }
}
