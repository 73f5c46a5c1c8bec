// Stand-in for MPAndroidChart (the fork's short names): a highlight, the data set and x index of a touched point.
package com.github.mikephil.charting.f;

public class d {
    public final int xIndex;
    public final int dataSetIndex;

    public d(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }
}
