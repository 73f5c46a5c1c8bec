// Stand-in for MPAndroidChart: a limit line at one axis value, drawn as a (dashed) line with a label or an icon.
package com.github.mikephil.charting.components;

import android.graphics.drawable.Drawable;

public class LimitLine {
    private final float limit;
    public final String label;
    public int color = 0xffff0000;
    public float lineWidth = 1f;
    public float textSize = 10f;
    public float[] dash;
    private Drawable icon;

    public LimitLine(float limit) {
        this(limit, "");
    }

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    /** The axis value of the line. */
    public float a() {
        return limit;
    }

    /** Dashed line: dash length, gap length, phase. */
    public void a(float lineLength, float spaceLength, float phase) {
        dash = new float[]{lineLength, spaceLength, phase};
    }

    /** Solid line. */
    public void d() {
        dash = null;
    }

    public void a(int color) {
        this.color = color;
    }

    /** Line width in dp. */
    public void a(float width) {
        lineWidth = width;
    }

    /** Label text size in sp. */
    public void b(float size) {
        textSize = size;
    }

    /** Icon drawn at the top of the line. */
    public void a(Drawable icon) {
        this.icon = icon;
    }

    public Drawable l() {
        return icon;
    }
}
