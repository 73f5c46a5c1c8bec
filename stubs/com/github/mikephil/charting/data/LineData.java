// Stand-in for MPAndroidChart: the line data sets of a chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    public final List<LineDataSet> sets = new ArrayList<>();

    public void a(LineDataSet set) {
        sets.add(set);
    }

    /** The data set at the index. */
    public LineDataSet a(int index) {
        return sets.get(index);
    }
}
