// Stand-in for MPAndroidChart (the fork's short names): a chart view drawing x ranges, limit lines, line and scatter
// data over day indexes with plain Canvas calls; drag scrolls it, a tap selects the nearest point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.f.Transformer;
import com.github.mikephil.charting.f.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class CombinedChart extends View {
    public enum DrawOrder {BAR, BUBBLE, LINE, CANDLE, SCATTER}

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Transformer transformer = new Transformer(this);
    private final ViewPortHandler viewPortHandler = new ViewPortHandler(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private volatile CombinedData data;
    private String noDataText = "No chart data available.";
    private String description = "";
    private boolean drawGridBackground;
    private int gridBackgroundColor = 0xfff0f0f0;
    private boolean highlightEnabled = true;
    private boolean doubleTapToZoom;
    private boolean scaleEnabled;
    private boolean clearHighlightWhenDrag;
    private DrawOrder[] drawOrder = {DrawOrder.LINE, DrawOrder.SCATTER};
    private com.github.mikephil.charting.d.d valueScrolledListener;
    private com.github.mikephil.charting.d.e valueSelectedListener;
    private com.github.mikephil.charting.d.c scrollListener;
    private int scrollToValue;
    private float visibleRange = Float.NaN;
    private float lowX;
    private int highlightX = -1;

    private float downX;
    private float lastX;
    private boolean dragging;
    private boolean edgeCalled;

    public CombinedChart(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public CombinedChart(Context context, android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinedChart(Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** The fork's flag: the chart's touch listener keeps a zoom state of its own, refreshed when the chart is resized. */
    public boolean V;
    private boolean touchEnabled = true;
    private final com.github.mikephil.charting.listener.ChartTouchListener touchListener =
            new com.github.mikephil.charting.listener.BarLineChartTouchListener(this);

    /** The chart's own touch handling. */
    public com.github.mikephil.charting.listener.ChartTouchListener getOnTouchListener() {
        return touchListener;
    }

    /** With touch off, drags and taps pass the chart by. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public float getLowestVisibleX() {
        return lowX;
    }

    public float getHighestVisibleX() {
        return Math.min(lowX + range() - 1, xCount() - 1);
    }

    /** Moves the view so that its left edge is at the x value (same as a(float)). */
    public void moveViewToX(float xValue) {
        a(xValue);
    }

    /** Highlights the point at the highlight's x, or clears the selection when null. */
    public void highlightValue(com.github.mikephil.charting.highlight.Highlight highlight) {
        highlightX = highlight == null ? -1 : (int) highlight.getX();
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDescription(String text) {
        description = text == null ? "" : text;
        postInvalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setClearHighlightWhenDrag(boolean enabled) {
        clearHighlightWhenDrag = enabled;
    }

    public void setDrawOrder(DrawOrder[] order) {
        drawOrder = order;
    }

    public void setOnChartValueScrolledListener(com.github.mikephil.charting.d.d listener) {
        valueScrolledListener = listener;
    }

    public void setOnChartValueSelectedListener(com.github.mikephil.charting.d.e listener) {
        valueSelectedListener = listener;
    }

    public void setOnChartScrollListener(com.github.mikephil.charting.d.c listener) {
        scrollListener = listener;
    }

    public com.github.mikephil.charting.d.c getOnChartScrollListener() {
        return scrollListener;
    }

    /** The x index that splits the view into "before" (c()) and "after" (d()) for the scroll listener. */
    public void setScrollToValue(int value) {
        scrollToValue = value;
    }

    public int getScrollToValue() {
        return scrollToValue;
    }

    public void setData(CombinedData data) {
        this.data = data;
        clampLowX();
        postInvalidate();
    }

    public CombinedData getData() {
        return data;
    }

    /** How many x indexes the view shows at once. */
    public void setVisibleXRange(float range) {
        visibleRange = range;
        clampLowX();
        postInvalidate();
    }

    /** Clears the selection and redraws. */
    public void v() {
        highlightX = -1;
        postInvalidate();
    }

    /** Releases the chart: drops its data, ranges, limit lines and listeners. */
    public void w() {
        data = null;
        xAxis.x();
        xAxis.h();
        axisLeft.h();
        valueScrolledListener = null;
        valueSelectedListener = null;
        scrollListener = null;
    }

    /** Moves the view so that its left edge is at the x value. */
    public void a(float xValue) {
        lowX = xValue;
        clampLowX();
        invalidate();
    }

    public Transformer a(YAxis.AxisDependency dependency) {
        return transformer;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    // ---- geometry

    private int xCount() {
        CombinedData d = data;
        int n = d != null ? d.xVals.size() : xAxis.w().size();
        return Math.max(n, 1);
    }

    private float range() {
        float r = Float.isNaN(visibleRange) ? xCount() : visibleRange;
        return Math.max(1f, r);
    }

    private float contentLeft() {
        return 44 * density;
    }

    private float contentRight() {
        return getWidth() - 8 * density;
    }

    private float contentTop() {
        return (description.isEmpty() ? 22 : 38) * density;
    }

    private float contentBottom() {
        return getHeight() - 22 * density;
    }

    private float scale() {
        float w = contentRight() - contentLeft();
        return w > 0 ? w / range() : 1f;
    }

    private void clampLowX() {
        float max = Math.max(0f, xCount() - 1 - range() + 1);
        if (lowX > max) {
            lowX = max;
        }
        if (lowX < 0) {
            lowX = 0;
        }
    }

    private float[] yRange() {
        float min = axisLeft.min;
        float max = axisLeft.max;
        if (Float.isNaN(min) || Float.isNaN(max)) {
            float dMin = Float.MAX_VALUE;
            float dMax = -Float.MAX_VALUE;
            for (Entry e : allEntries()) {
                dMin = Math.min(dMin, e.c());
                dMax = Math.max(dMax, e.c());
            }
            if (dMin > dMax) {
                dMin = 0;
                dMax = 1;
            }
            if (Float.isNaN(min)) {
                min = axisLeft.startAtZero ? Math.min(0, dMin) : dMin;
            }
            if (Float.isNaN(max)) {
                max = dMax + (dMax - min) * axisLeft.spaceTop / 100f;
            }
        }
        if (max <= min) {
            max = min + 1;
        }
        return new float[]{min, max};
    }

    private List<Entry> allEntries() {
        List<Entry> all = new ArrayList<>();
        CombinedData d = data;
        if (d != null && d.a() != null) {
            for (LineDataSet set : d.a().sets) {
                all.addAll(set.getEntries());
            }
        }
        return all;
    }

    /** Pixel x of an x value (index). */
    public float xToPixel(float x) {
        return contentLeft() + (x - lowX + 0.5f) * scale();
    }

    /** X value (index) at a pixel x. */
    public float pixelToX(float px) {
        return (px - contentLeft()) / scale() + lowX - 0.5f;
    }

    /** Pixel y of a value on the left axis. */
    public float yToPixel(float value) {
        float[] r = yRange();
        return contentBottom() - (value - r[0]) / (r[1] - r[0]) * (contentBottom() - contentTop());
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = contentLeft();
        float right = contentRight();
        float top = contentTop();
        float bottom = contentBottom();
        paint.setPathEffect(null);
        paint.setTextAlign(Paint.Align.LEFT);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        CombinedData d = data;
        List<String> xVals = d != null ? d.xVals : new ArrayList<String>();
        int first = Math.max(0, (int) Math.floor(lowX) - 1);
        int last = Math.min(xCount() - 1, (int) Math.ceil(lowX + range()) + 1);

        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        // shaded ranges
        for (com.github.mikephil.charting.components.c r : xAxis.getRanges()) {
            float x0 = xToPixel(r.from - 0.5f);
            float x1 = xToPixel(r.to + 0.5f);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.fillColor);
            canvas.drawRect(x0, top, x1, bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(r.edgeColor);
            canvas.drawLine(x0, top, x0, bottom, paint);
            canvas.drawLine(x1, top, x1, bottom, paint);
            if (!r.label.isEmpty()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(9 * density);
                canvas.drawText(r.label, x0 + 2 * density, bottom - 3 * density, paint);
            }
        }
        // x grid and labels
        int every = xAxis.labelSpacing + 1;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(xAxis.textSize * density);
        for (int i = first; i <= last; i++) {
            float x = xToPixel(i);
            if (xAxis.drawGridLines && i % every == 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density);
                paint.setColor(xAxis.gridColor);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.axisLineColor);
            if (i < xVals.size() && i % every == 0) {
                canvas.drawText(xVals.get(i), x, bottom + 15 * density, paint);
            }
            List<String> topVals = xAxis.w();
            if (xAxis.position != XAxis.XAxisPosition.BOTTOM && i < topVals.size() && topVals.get(i) != null) {
                canvas.drawText(topVals.get(i), x, top - 6 * density, paint);
            }
        }
        // x limit lines (vertical) with their icons
        for (LimitLine line : xAxis.i()) {
            float x = xToPixel(line.a());
            setLinePaint(line);
            canvas.drawLine(x, top, x, bottom, paint);
            Drawable icon = line.l();
            if (icon != null) {
                int s = (int) (14 * density);
                icon.setBounds((int) x - s / 2, (int) top, (int) x + s / 2, (int) top + s);
                icon.draw(canvas);
            }
        }
        paint.setPathEffect(null);
        canvas.restore();

        // y grid and labels
        float[] yr = yRange();
        int count = axisLeft.labelCount;
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(axisLeft.textSize * density);
        for (int i = 0; i <= count; i++) {
            float v = yr[0] + (yr[1] - yr[0]) * i / count;
            float y = yToPixel(v);
            if (axisLeft.drawGridLines) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density);
                paint.setColor(axisLeft.gridColor);
                canvas.drawLine(left, y, right, y, paint);
            }
            if (axisLeft.enabled && axisLeft.drawLabels && i % axisLeft.labelEvery == 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axisLeft.axisLineColor);
                canvas.drawText(axisLeft.format(v), left - 4 * density, y + 4 * density, paint);
            }
        }
        // y limit lines (horizontal)
        paint.setTextAlign(Paint.Align.LEFT);
        for (LimitLine line : axisLeft.i()) {
            float y = yToPixel(line.a());
            setLinePaint(line);
            canvas.drawLine(left, y, right, y, paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(line.textSize * density);
            canvas.drawText(line.label, left + 4 * density, y - 3 * density, paint);
        }
        paint.setPathEffect(null);
        // axis lines
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        if (axisLeft.enabled && axisLeft.drawAxisLine) {
            paint.setColor(axisLeft.axisLineColor);
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (xAxis.drawAxisLine) {
            paint.setColor(xAxis.axisLineColor);
            canvas.drawLine(left, bottom, right, bottom, paint);
            if (xAxis.position != XAxis.XAxisPosition.BOTTOM) {
                canvas.drawLine(left, top, right, top, paint);
            }
        }
        // axis name and description
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(xAxis.axisLineColor);
        paint.setTextSize(9 * density);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(xAxis.name, left - 2 * density, top - 6 * density, paint);
        paint.setTextSize(12 * density);
        canvas.drawText(description, right, 14 * density, paint);

        if (d == null) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        for (DrawOrder order : drawOrder) {
            if (order == DrawOrder.LINE && d.a() != null) {
                for (LineDataSet set : d.a().sets) {
                    drawLineSet(canvas, set);
                }
            } else if (order == DrawOrder.SCATTER && d.getScatterData() != null) {
                for (ScatterDataSet set : d.getScatterData().sets) {
                    drawScatterSet(canvas, set);
                }
            }
        }
        canvas.restore();
    }

    private void setLinePaint(LimitLine line) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(line.color);
        paint.setStrokeWidth(line.lineWidth * density);
        paint.setPathEffect(line.dash == null ? null
                : new DashPathEffect(new float[]{Math.max(1, line.dash[0] * 4 * density), Math.max(1, line.dash[1] * 4 * density)}, line.dash[2]));
    }

    private void drawLineSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.lineColor);
        paint.setStrokeWidth(set.lineWidth * density);
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = xToPixel(e.b());
            float y = yToPixel(e.c());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
        for (Entry e : entries) {
            float x = xToPixel(e.b());
            float y = yToPixel(e.c());
            if (set.drawCircles) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.circleColor);
                canvas.drawCircle(x, y, set.circleRadius * density, paint);
                if (set.drawCircleHole) {
                    paint.setColor(set.circleHoleColor);
                    canvas.drawCircle(x, y, set.circleRadius * density / 2, paint);
                }
            }
            if (set.drawValues) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.valueTextColor);
                paint.setTextSize(set.valueTextSize * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(set.formatValue(e.c()) + set.unit, x, y - 6 * density, paint);
            }
            if (highlightEnabled && set.drawHighlight && e.b() == highlightX) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density);
                paint.setColor(set.highlightColor);
                canvas.drawLine(x, contentTop(), x, contentBottom(), paint);
                canvas.drawCircle(x, y, (set.circleRadius + 3) * density, paint);
            }
        }
    }

    private void drawScatterSet(Canvas canvas, ScatterDataSet set) {
        int s = (int) (set.shapeSize * density);
        for (Entry e : set.getEntries()) {
            float x = xToPixel(e.b());
            float y = yToPixel(e.c());
            if (set.shape == ScatterChart.ScatterShape.DRAWABLE && set.drawable != null) {
                set.drawable.setBounds((int) x - s / 2, (int) y - s / 2, (int) x + s / 2, (int) y + s / 2);
                set.drawable.draw(canvas);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.color);
                if (set.shape == ScatterChart.ScatterShape.SQUARE) {
                    canvas.drawRect(x - s / 2f, y - s / 2f, x + s / 2f, y + s / 2f, paint);
                } else {
                    canvas.drawCircle(x, y, s / 2f, paint);
                }
            }
        }
    }

    // ---- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                edgeCalled = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                if (!dragging && Math.abs(event.getX() - downX) > 8 * density) {
                    dragging = true;
                    if (clearHighlightWhenDrag) {
                        highlightX = -1;
                    }
                }
                if (dragging) {
                    lastX = event.getX();
                    scrollBy(dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    Entry centre = nearestEntry(lowX + range() / 2f);
                    if (centre != null && valueScrolledListener != null) {
                        valueScrolledListener.a(centre);
                    }
                } else {
                    select(pixelToX(event.getX()));
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollBy(float dxPixels) {
        float wanted = lowX - dxPixels / scale();
        float before = lowX;
        lowX = wanted;
        clampLowX();
        if (!edgeCalled && scrollListener != null) {
            if (wanted < 0 && before <= 0) {
                edgeCalled = true;
                scrollListener.a();
            } else if (wanted > lowX && before >= lowX) {
                edgeCalled = true;
                scrollListener.b();
            }
        }
        if (scrollListener != null) {
            if (lowX + range() / 2f < scrollToValue) {
                scrollListener.c();
            } else {
                scrollListener.d();
            }
        }
        invalidate();
    }

    private Entry nearestEntry(float x) {
        Entry best = null;
        float dist = Float.MAX_VALUE;
        for (Entry e : allEntries()) {
            float dd = Math.abs(e.b() - x);
            if (dd < dist) {
                dist = dd;
                best = e;
            }
        }
        return best;
    }

    private void select(float x) {
        Entry e = nearestEntry(x);
        if (e == null || Math.abs(e.b() - x) > Math.max(1f, range() / 30f)) {
            highlightX = -1;
            if (valueSelectedListener != null) {
                valueSelectedListener.a();
            }
        } else {
            highlightX = e.b();
            if (valueSelectedListener != null) {
                valueSelectedListener.a(e, 0, new com.github.mikephil.charting.f.d(e.b(), 0));
            }
        }
        invalidate();
    }
}
