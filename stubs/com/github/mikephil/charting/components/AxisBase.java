// Stand-in for MPAndroidChart: the common part of an axis (grid, axis line, limit lines, text size).
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase {
    public boolean enabled = true;
    public boolean drawGridLines = true;
    public boolean drawAxisLine = true;
    public int gridColor = 0xffcccccc;
    public int axisLineColor = 0xff000000;
    public float textSize = 10f;
    protected final List<LimitLine> limitLines = new ArrayList<>();

    public void c(boolean enabled) {
        this.enabled = enabled;
    }

    /** Draw grid lines. */
    public void a(boolean enabled) {
        drawGridLines = enabled;
    }

    /** Draw the axis line. */
    public void b(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** Grid colour. */
    public void a(int color) {
        gridColor = color;
    }

    /** Axis line colour. */
    public void b(int color) {
        axisLineColor = color;
    }

    /** Label text size in sp. */
    public void b(float size) {
        textSize = size;
    }

    public void a(LimitLine line) {
        synchronized (limitLines) {
            limitLines.add(line);
        }
    }

    /** Removes all limit lines. */
    public void h() {
        synchronized (limitLines) {
            limitLines.clear();
        }
    }

    /** A copy of the limit lines. */
    public List<LimitLine> i() {
        synchronized (limitLines) {
            return new ArrayList<>(limitLines);
        }
    }
}
