// Stand-in for MPAndroidChart: one point, a value at an x index, with optional attached data.
package com.github.mikephil.charting.data;

public class Entry {
    private final float value;
    private final int xIndex;
    private final Object data;

    public Entry(float value, int xIndex) {
        this(value, xIndex, null);
    }

    public Entry(float value, int xIndex, Object data) {
        this.value = value;
        this.xIndex = xIndex;
        this.data = data;
    }

    public float getX() {
        return xIndex;
    }

    public float getY() {
        return value;
    }

    /** The x index. */
    public int b() {
        return xIndex;
    }

    /** The value. */
    public float c() {
        return value;
    }

    /** The attached data. */
    public Object d() {
        return data;
    }
}
