// Stand-in for MPAndroidChart: the touch handling of a chart, with the kinds of gesture it tells listeners about.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.charts.CombinedChart;

public abstract class ChartTouchListener {
    public enum ChartGesture {NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING}

    protected final CombinedChart chart;

    protected ChartTouchListener(CombinedChart chart) {
        this.chart = chart;
    }
}
