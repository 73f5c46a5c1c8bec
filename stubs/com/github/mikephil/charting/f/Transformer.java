// Stand-in for MPAndroidChart: turns chart values into pixel positions of one chart.
package com.github.mikephil.charting.f;

import com.github.mikephil.charting.charts.CombinedChart;

public class Transformer {
    private final CombinedChart chart;

    public Transformer(CombinedChart chart) {
        this.chart = chart;
    }

    /** Turns (x value, y value) pairs into pixel positions, in place. */
    public void a(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = chart.xToPixel(pts[i]);
            pts[i + 1] = chart.yToPixel(pts[i + 1]);
        }
    }
}
