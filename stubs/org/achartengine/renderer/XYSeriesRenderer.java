// Stand-in for achartengine's XYSeriesRenderer: colour, point style, filled points and line width of one series.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    public int color = Color.BLUE;
    public PointStyle pointStyle = PointStyle.POINT;
    public boolean fillPoints;
    public float lineWidth = 1f;

    /** setColor */
    public void a(int color) {
        this.color = color;
    }

    /** setPointStyle */
    public void a(PointStyle style) {
        pointStyle = style;
    }

    /** setFillPoints */
    public void a(boolean fill) {
        fillPoints = fill;
    }

    /** setLineWidth */
    public void a(float width) {
        lineWidth = width;
    }
}
