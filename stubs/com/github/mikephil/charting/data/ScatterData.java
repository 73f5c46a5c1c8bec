// Stand-in for MPAndroidChart: the scatter data sets of a chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class ScatterData {
    public final List<ScatterDataSet> sets = new ArrayList<>();

    public void a(ScatterDataSet set) {
        sets.add(set);
    }
}
