// Stand-in for MPAndroidChart: a line data set with its drawing options (line, circles, values, highlight).
package com.github.mikephil.charting.data;

import java.util.List;
import java.util.Locale;

public class LineDataSet extends DataSet {
    public Locale locale = Locale.getDefault();
    public String unit = "";
    public int lineColor = 0xff000000;
    public float lineWidth = 1f;
    public int circleColor = 0xff000000;
    public float circleRadius = 3f;
    public boolean cubic;
    public float valueTextSize = 10f;
    public boolean drawCircleHole;
    public int circleHoleColor = 0xffffffff;
    public boolean drawHighlight = true;
    public int highlightColor = 0xff0000ff;
    public boolean drawCircles = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** Locale of the value labels. */
    public void a(Locale locale) {
        if (locale != null) {
            this.locale = locale;
        }
    }

    /** Unit written after each value. */
    public void a(String unit) {
        this.unit = unit == null ? "" : unit;
    }

    /** Line colour. */
    public void d(int color) {
        lineColor = color;
    }

    /** Line width in dp. */
    public void c(float width) {
        lineWidth = width;
    }

    /** Circle colour. */
    public void h(int color) {
        circleColor = color;
    }

    /** Circle radius in dp. */
    public void b(float radius) {
        circleRadius = radius;
    }

    /** Smoothed (cubic) line. */
    public void f(boolean enabled) {
        cubic = enabled;
    }

    /** Value text size in sp. */
    public void a(float size) {
        valueTextSize = size;
    }

    /** Whether circles have a hole. */
    public void g(boolean enabled) {
        drawCircleHole = enabled;
    }

    /** Colour of the circle holes. */
    public void i(int color) {
        circleHoleColor = color;
    }

    /** Whether the selected point is marked. */
    public void a(boolean enabled) {
        drawHighlight = enabled;
    }

    /** Colour of the selection mark. */
    public void a(int color) {
        highlightColor = color;
    }

    /** Whether circles are drawn on the points. */
    public void b(boolean enabled) {
        drawCircles = enabled;
    }
}
