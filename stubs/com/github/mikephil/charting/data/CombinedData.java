// Stand-in for MPAndroidChart: the x labels with the line and scatter data a CombinedChart draws.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class CombinedData {
    public final List<String> xVals;
    private LineData lineData;
    private ScatterData scatterData;

    public CombinedData(List<String> xVals) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
    }

    public void a(LineData data) {
        lineData = data;
    }

    public void a(ScatterData data) {
        scatterData = data;
    }

    /** The line data. */
    public LineData a() {
        return lineData;
    }

    public ScatterData getScatterData() {
        return scatterData;
    }
}
