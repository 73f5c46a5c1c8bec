// Stand-in for MPAndroidChart: only the scatter shapes (a CombinedChart draws the scatter data).
package com.github.mikephil.charting.charts;

public class ScatterChart {
    public enum ScatterShape {CIRCLE, SQUARE, DRAWABLE}
}
