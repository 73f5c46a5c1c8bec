// Stand-in for MPAndroidChart: the chart's visible window; a(pts, chart) moves it so the pixel pts[0] is its left edge.
package com.github.mikephil.charting.f;

import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;

public class ViewPortHandler {
    private final CombinedChart chart;

    public ViewPortHandler(CombinedChart chart) {
        this.chart = chart;
    }

    public void a(float[] pts, View view) {
        chart.a(chart.pixelToX(pts[0]));
        view.invalidate();
    }
}
