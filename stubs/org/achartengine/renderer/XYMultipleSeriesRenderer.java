// Stand-in for achartengine's XYMultipleSeriesRenderer, under the short member names the chart page calls: text sizes, colours, margins, axis ranges, label counts and x text labels.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new LinkedHashMap<>();
    public float chartTitleTextSize = 16f;
    public float labelsTextSize = 10f;
    public float axisTitleTextSize = 10f;
    public float pointSize = 3f;
    public boolean showLegend = true;
    public boolean showGrid;
    public boolean panEnabled = true;
    public boolean zoomEnabled = true;
    public int axesColor = Color.LTGRAY;
    public int xLabelsColor = Color.DKGRAY;
    public int yLabelsColor = Color.DKGRAY;
    public int marginsColor = Color.WHITE;
    public int[] margins = {20, 30, 10, 20};
    public Paint.Align xLabelsAlign = Paint.Align.CENTER;
    public Paint.Align yLabelsAlign = Paint.Align.RIGHT;
    public Locale locale = Locale.getDefault();
    public String dateFormat;
    public String xTitle = "";
    public String chartTitle = "";
    public int xLabels = 5;
    public int yLabels = 5;
    public double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    public double[] panLimits;
    public double[] zoomLimits;
    public boolean xLabelsShown = true;
    public boolean zoomButtonsVisible;

    public List<XYSeriesRenderer> getRenderers() {
        return renderers;
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    /** setChartTitleTextSize */
    public void a(float size) { chartTitleTextSize = size; }
    /** setLabelsTextSize */
    public void b(float size) { labelsTextSize = size; }
    /** setAxisTitleTextSize */
    public void d(float size) { axisTitleTextSize = size; }
    /** setPointSize */
    public void e(float size) { pointSize = size; }

    /** setZoomButtonsVisible */
    public void a(boolean visible) { zoomButtonsVisible = visible; }
    /** setShowGrid */
    public void b(boolean show) { showGrid = show; }
    /** setShowLegend */
    public void c(boolean show) { showLegend = show; }
    /** setShowXLabels (the page draws its own month row) */
    public void d(boolean show) { xLabelsShown = show; }
    /** setPanEnabled, setZoomEnabled */
    public void a(boolean pan, boolean zoom) { panEnabled = pan; zoomEnabled = zoom; }

    /** addSeriesRenderer */
    public void a(XYSeriesRenderer renderer) { renderers.add(renderer); }
    /** getSeriesRendererCount */
    public int c() { return renderers.size(); }
    /** getSeriesRendererAt */
    public XYSeriesRenderer a(int index) { return renderers.get(index); }

    /** setAxesColor */
    public void s(int color) { axesColor = color; }
    /** setXLabelsColor */
    public void c(int color) { xLabelsColor = color; }
    /** setYLabelsColor */
    public void b(int color) { yLabelsColor = color; }
    /** setMarginsColor (the chart background) */
    public void r(int color) { marginsColor = color; }
    /** setMargins: top, left, bottom, right */
    public void a(int[] m) { margins = m; }
    /** setXLabelsAlign */
    public void a(Paint.Align align) { xLabelsAlign = align; }
    /** setYLabelsAlign */
    public void b(Paint.Align align) { yLabelsAlign = align; }
    /** the locale of the date labels */
    public void a(Locale l) { locale = l; }
    /** the date format of the x labels of a time chart */
    public void b(String format) { dateFormat = format; }
    /** setXTitle */
    public void c(String title) { xTitle = title; }
    /** setChartTitle */
    public void a(String title) { chartTitle = title; }
    /** setXLabels (count) */
    public void o(int count) { xLabels = count; }
    /** setYLabels (count) */
    public void q(int count) { yLabels = count; }
    /** setXAxisMin */
    public void a(double v) { xMin = v; }
    /** setXAxisMax */
    public void b(double v) { xMax = v; }
    /** setYAxisMin */
    public void c(double v) { yMin = v; }
    /** setYAxisMax */
    public void d(double v) { yMax = v; }
    /** setPanLimits */
    public void a(double[] limits) { panLimits = limits; }
    /** setZoomLimits */
    public void b(double[] limits) { zoomLimits = limits; }
    /** addXTextLabel */
    public void a(double x, String text) { xTextLabels.put(x, text); }
}
