// Stand-in for MPAndroidChart: the touch handling of a line chart (the stand-in chart drags without fling momentum).
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.charts.CombinedChart;

public class BarLineChartTouchListener extends ChartTouchListener {
    public BarLineChartTouchListener(CombinedChart chart) {
        super(chart);
    }

    /** Stops a fling: the stand-in chart has no fling momentum, so a drag ends where the finger stops. */
    public void stopDeceleration() {
    }
}
