// Stand-in for MPAndroidChart (the fork's short names): a shaded range of x indexes with a label.
package com.github.mikephil.charting.components;

public class c {
    public final int from;
    public final int to;
    public int fillColor = 0x33ff0000;
    public int edgeColor = 0x550093f7;
    public String label = "";

    public c(int from, int to) {
        this.from = Math.min(from, to);
        this.to = Math.max(from, to);
    }

    /** Fill colour. */
    public void a(int color) {
        fillColor = color;
    }

    public void a(String label) {
        this.label = label == null ? "" : label;
    }

    /** Colour of the range's edges and label. */
    public void b(int color) {
        edgeColor = color;
    }
}
