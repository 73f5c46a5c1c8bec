// Stand-in for MPAndroidChart (the fork's short names): the x axis, with a second label row on top and shaded ranges.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class XAxis extends AxisBase {
    public enum XAxisPosition {TOP, BOTTOM, BOTH_SIDED}

    public XAxisPosition position = XAxisPosition.BOTTOM;
    public int labelSpacing = 0;
    public String name = "";
    private List<String> topValues = new ArrayList<>();
    private final List<c> ranges = new ArrayList<>();

    public void a(XAxisPosition position) {
        this.position = position;
    }

    /** Grid and label spacing: a line every spacing + 1 indexes. */
    public void c(int spacing) {
        labelSpacing = Math.max(0, spacing);
    }

    /** Name written at the start of the top label row. */
    public void a(String name) {
        this.name = name == null ? "" : name;
    }

    /** Labels of the top row, one per x index. */
    public void b(List<String> values) {
        topValues = values == null ? new ArrayList<String>() : values;
    }

    public List<String> w() {
        return topValues;
    }

    public void a(c range) {
        synchronized (ranges) {
            ranges.add(range);
        }
    }

    /** Removes the shaded ranges and the top labels. */
    public void x() {
        synchronized (ranges) {
            ranges.clear();
        }
        topValues = new ArrayList<>();
    }

    public List<c> getRanges() {
        synchronized (ranges) {
            return new ArrayList<>(ranges);
        }
    }
}
