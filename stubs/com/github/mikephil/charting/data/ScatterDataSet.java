// Stand-in for MPAndroidChart: a scatter data set, its points drawn as a shape or a drawable.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.charts.ScatterChart;

import java.util.List;

public class ScatterDataSet extends DataSet {
    public ScatterChart.ScatterShape shape = ScatterChart.ScatterShape.CIRCLE;
    public Drawable drawable;
    public float shapeSize = 12f;
    public int color = 0xffff5558;

    public ScatterDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void a(ScatterChart.ScatterShape shape) {
        this.shape = shape;
    }

    /** The drawable used with ScatterShape.DRAWABLE. */
    public void a(Drawable drawable) {
        this.drawable = drawable;
    }
}
