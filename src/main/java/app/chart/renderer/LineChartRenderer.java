/*
 * Draws line-chart data onto an Android Canvas: connecting lines (straight segments or cubic
 * splines) with optional area fills, entry circles, value text and highlight decorations. Geometry
 * is built in value space and mapped to pixels through the Transformer for each set's axis, and
 * ViewPortHandler bounds decide which points and segments are drawn. The per-set LineBuffer and
 * PointBuffer arrays built by initBuffers are read by drawLinear and drawCircles, so initBuffers
 * must run for the current data before those draw. The paints are shared and restyled inside
 * methods, so each drawing step sets the color, style, stroke, text size and alpha it needs before
 * it draws. Highlights are drawn either from explicit Highlight indices or from the points where
 * each line crosses the vertical center of the content area.
 */
package app.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import animation.ChartAnimator;
import buffer.LineBuffer;
import buffer.PointBuffer;
import data.CombinedData;
import data.Entry;
import data.LineData;
import data.LineDataSet;
import provider.LineDataProvider;
import utils.FSize;
import utils.Highlight;
import utils.Transformer;
import utils.Utils;
import utils.ViewPortHandler;

/**
 * Renderer for LineDataProvider charts; the base DataRenderer supplies animator, viewPortHandler,
 * renderPaint, drawPaint, valuePaint and the visible minX/maxX range used here.
 */
public class LineChartRenderer extends DataRenderer {

    /**
     * paint for the inner circle of the value indicators
     */
    protected Paint  circleFillPaint;

    /**
     * the path that is used for filled drawing
     */
    protected Path   fillPath        = new Path();
    /**
     * reference to the line chart
     */
    protected LineDataProvider chart;
    /**
     * the path for the cubic-spline
     */
    protected Path cubicPath = new Path();
    /**
     * Paint used only by drawHighlightIntersections; it is restyled for every circle, line, box
     * and text it draws, so its state after a call is whatever the last step set.
     */
    private   Paint highlightPaint;
    /**
     * separate canvas that the cubic lines and fills are drawn into
     */
    protected Canvas bitmapCanvas;
    /**
     * One LineBuffer per data set, holding 4 floats (x1, y1, x2, y2) per segment; indexed by the
     * set's position in the line data.
     */
    protected LineBuffer[]  lineBuffers;
    /**
     * One PointBuffer per data set, holding an x/y pair per entry; indexed in the same order as
     * the data sets list.
     */
    protected PointBuffer[] pointBuffers;

    /**
     * Keeps the data provider for later lookups of data, transformers and axis limits, and sets up
     * the two paints this class owns; the buffers stay null until initBuffers runs.
     */
    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator,
                             ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.chart = chart;

        // Fill paint for circle holes; its color is replaced per data set in drawCircles, so white
        // is only the starting value.
        circleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleFillPaint.setStyle(Paint.Style.FILL);
        circleFillPaint.setColor(Color.WHITE);

        // Stroke paint with a 2px width and a fixed color; drawHighlightIntersections overrides
        // style, width and color before each use.
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(2f);
        highlightPaint.setColor(Color.rgb(0xff, 0xbb, 0x73));
    }

    /**
     * Draws an abbreviated month label in a filled box just above the content top, centered at
     * pixel x. Only runs for a non-null object whose superclass has the fixed class name checked
     * below; the date is read reflectively through that superclass's getDate method, so no
     * compile-time dependency on that type is needed.
     */
    private void drawNoteLabel(float x, Object obj, Locale locale, Paint paint, Canvas c) {
        if (obj != null) {
            Class<?> cls = obj.getClass().getSuperclass();
            // The check uses the direct superclass only, so an object of that class itself, or one
            // deeper in its hierarchy, draws no label.
            if (cls.getName().equals("com.dralavia.periodcalendar.model.Note")) {
                try {
                    Method m = cls.getDeclaredMethod(
                            "getDate");
                    Long date = (Long) m.invoke(obj);
                    // The "MMM" pattern yields the short month name in the given locale, for
                    // example a date in March formats to a three-letter month name in English.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM", locale);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(date);
                    String label = dateFormat.format(date);
                    paint.setColor(Color.rgb(223, 82, 95));
                    paint.setStrokeWidth(0.5f);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(Utils.convertDpToPixel(10));
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    // The box spans the text width plus 2dp on each side, and from one text height
                    // above the content top down to the content top, so the label sits on top of
                    // the plot area.
                    FSize size = Utils.calcTextSize(paint, label);
                    c.drawRect(x - size.width / 2 - Utils
                                    .convertDpToPixel(2),
                            viewPortHandler.getContentTop() - size.height,
                            x + size.width / 2 + Utils
                                    .convertDpToPixel(2),
                            viewPortHandler.getContentTop(), paint);
                    // Text is drawn in white over the filled box, 1dp above the content top; the
                    // paint keeps this white color afterwards.
                    paint.setColor(0xffffffff);
                    c.drawText(label, x, viewPortHandler.getContentTop() - Utils.convertDpToPixel(1),
                            paint);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Generates the path that is used for filled drawing.
     *
     * @param dataSet      The entries to read from.
     * @param fillMin      The Y position that acts as the 'starting point' for the fill.
     * @param startIndex   The index of the first entry.
     * @param endIndex     The index after the last entry.
     */
    private Path createFillPath(List<Entry> dataSet, float fillMin, int startIndex, int endIndex) {

        // Builds a closed polygon in value space: down to fillMin at the first x, along the
        // entries scaled by phaseY, then back down to fillMin at the last reached entry. With
        // startIndex 0, endIndex 10 and phaseX 0.5, size is 5.0, entries 1 to 4 are added and the
        // path drops at index 4; with phaseX 0.55, size is 5.5, ceil gives 6 and the path runs
        // through index 5.
        float phaseX = animator.getPhaseX();
        float phaseY = animator.getPhaseY();
        final Path filled = new Path();

        filled.moveTo(dataSet.get(startIndex)
                .getX(), fillMin);
        filled.lineTo(dataSet.get(startIndex)
                .getX(), dataSet.get(startIndex)
                .getY() * phaseY);

        // The animated end position, counted from startIndex, so during the X animation the fill
        // grows from left to right.
        double size = (endIndex - startIndex) * phaseX + startIndex;
        int maxIndex = (int) Math.ceil(size);
        Entry e;
        for (int i = startIndex + 1; i < maxIndex; i++) {
            e = dataSet.get(i);
            filled.lineTo(e.getX(), e.getY() * phaseY);
        }

        // The closing index is clamped into 0 to size-1, so an endIndex past the list, or a phase
        // of 0, still picks a valid entry.
        maxIndex = Math.max(Math.min((int) Math.ceil(size) - 1, dataSet.size() - 1), 0);
        filled.lineTo(dataSet.get(maxIndex)
                .getX(), fillMin);
        // Closing joins the last baseline point back to the first, so the fill covers the area
        // between the line and fillMin.
        filled.close();

        return filled;
    }

    /**
     * 计算两条线段的交点，若无交点则返回null
     *
     * @param x1 第一条线段起始位置的x坐标
     * @param y1 第一条线段起始位置的y坐标
     * @param x2 第一条线段终点位置的x坐标
     * @param y2 第一条线段终点位置的y坐标
     * @param x3 第二条线段起始位置的x坐标
     * @param y3 第二条线段起始位置的y坐标
     * @param x4 第二条线段终点位置的x坐标
     * @param y4 第二条线段终点位置的y坐标
     */
    public static PointF intersectLines(double x1, double y1, double x2, double y2,
                                        double x3, double y3, double x4, double y4) {
        // Solves the two segments as parametric lines; the denominator is the cross product of
        // their directions and is zero when they are parallel or coincident. For (0,0)-(2,2)
        // against (0,2)-(2,0) it is (0-2)*(2-0) - (2-0)*(2-0) = -8.
        double denom = (y4 - y3) * (x2 - x1) - (x4 - x3) * (y2 - y1);
        if (denom == 0) {//平行或者重合
            return null;
        }

        // ua and ub are the positions along each segment, 0 at its start and 1 at its end; in the
        // example both are -4 / -8 = 0.5, giving the point (1, 1).
        double ua = ((x4 - x3) * (y1 - y3) - (y4 - y3) * (x1 - x3)) / denom;
        double ub = ((x2 - x1) * (y1 - y3) - (y2 - y1) * (x1 - x3)) / denom;
        // Both parameters must lie in [0, 1], endpoints included, so the crossing has to lie on
        // both segments and not just on their extended lines.
        if (ua < 0 || ua > 1 || ub < 0 || ub > 1) { //无交点
            return null;
        }

        return new PointF((float) (x1 + ua * (x2 - x1)), (float) (y1 + ua * (y2 - y1)));
    }

    /**
     * Despite the highlight name, this draws the connecting lines (and fills) of every visible
     * data set through drawDataSet; it is synchronized on this renderer while doing so.
     */
    @Override
    public synchronized void drawHighlights(Canvas c) {
        for (LineDataSet set : chart.getLineData().getDataSets()) {
            if (set.isVisible()) {
                drawDataSet(c, set);
            }
        }
    }

    /**
     * Only entry circles are drawn here; lines are drawn by drawHighlights.
     */
    @Override
    public void drawData(Canvas c) {
        drawCircles(c);
    }

    /**
     * For each Highlight, looks up its data set by index and draws either crosshair lines across
     * the whole chart or, when the highlight circle is enabled, a marker with its value and
     * labels.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices, List<String> xLabels) {
        for (int i = 0; i < indices.length; i++) {
            LineDataSet dataSet = chart.getLineData().getDataSetByIndex(indices[i].getDataSetIndex());

            // A missing set or one with highlighting turned off is skipped without drawing
            // anything for that highlight.
            if (dataSet == null || !dataSet.isHighlightEnabled()) {
                continue;
            }

            drawPaint.setColor(dataSet.getHighLightColor());

            // The highlight's x is an int and is used both as a chart x value and as an index into
            // xLabels and the x values.
            int xIndex = indices[i].getX();

            // Highlights beyond the part revealed by the X animation are skipped; at phaseX 0.5
            // and an x max of 20, x values above 10 are not drawn.
            if (xIndex > chart.getXChartMax() * animator.getPhaseX()) {
                continue;
            }

            // The y value is scaled by phaseY so the marker follows the animated line height.
            float yVal = dataSet.getYValueAt(xIndex);
            yVal = yVal * animator.getPhaseY();

            if (!dataSet.isDrawHighlightCircleEnabled()) {
                // draw vertical and horizontal highlight lines
                float[] pts = new float[]{
                        xIndex, chart.getYChartMax(),
                        xIndex, chart.getYChartMin(),
                        chart.getXChartMin(), yVal,
                        chart.getXChartMax(), yVal
                };
                // Converts the four endpoints to pixels in place, then draws a vertical line over
                // the full y range and a horizontal one over the full x range.
                chart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(pts);
                c.drawLines(pts, drawPaint);
            } else {
                // Points in value space: the entry, its foot at the y minimum, the left edge at
                // its height, the entry again, and its top at the y maximum; only pts[0], pts[1],
                // pts[2] and pts[9] are read after the transform.
                float[] pts = new float[]{
                        xIndex, yVal,
                        xIndex, chart.getYChartMin(),
                        chart.getXChartMin(), yVal,
                        xIndex, yVal,
                        xIndex, chart.getYChartMax()
                };

                chart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(pts);
                // After the transform, the last point's y is replaced by the content bottom in
                // pixels, used as the start of the vertical marker line.
                pts[9] = viewPortHandler.getContentBottom();
                drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                drawPaint.setStrokeWidth(Utils
                        .convertDpToPixel(3));
                drawPaint.setColor(Color.rgb(223, 82, 95));
                // Filled marker circle of 6dp radius on the entry, stroked 3dp wide.
                c.drawCircle(pts[0], pts[1], Utils
                        .convertDpToPixel(6), drawPaint);

                drawPaint.setColor(Color.rgb(223, 82, 95));
                drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                drawPaint.setStrokeWidth(Utils
                        .convertDpToPixel(2));
                drawPaint.setColor(Color.rgb(223, 82, 95));
                // The marker line runs at the entry's pixel x (pts[0] and pts[2] share the same x
                // value) from the content bottom to the y given by getContentLeft.
                c.drawLine(pts[0], pts[9], pts[2], viewPortHandler.getContentLeft(), drawPaint);

                // The label comes from xLabels at the same index as the highlight's x, so the list
                // must have an element for that index; an empty label draws nothing.
                if (xLabels != null) {
                    String label = xLabels.get(xIndex);
                    if (!label.equals("")) {
                        drawPaint.setStrokeWidth(0.5f);
                        drawPaint.setTextAlign(Paint.Align.CENTER);
                        drawPaint.setTextSize(Utils.convertDpToPixel(10));
                        drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        FSize size = Utils.calcTextSize(drawPaint, label);
                        // The label box spans from the top of the canvas (y 0) to
                        // getContentBottomOffset, 2dp wider than the text on each side, and the
                        // text is drawn in white 4dp above that bottom edge.
                        c.drawRect(pts[0] - size.width / 2 - Utils
                                        .convertDpToPixel(2),
                                0,
                                pts[0] + size.width / 2 + Utils
                                        .convertDpToPixel(2),
                                viewPortHandler.getContentBottomOffset(),
                                drawPaint);
                        drawPaint.setColor(0xffffffff);
                        c.drawText(label, pts[0],
                                viewPortHandler.getContentBottomOffset() - Utils
                                        .convertDpToPixel(4) * 1,
                                drawPaint);
                    }
                }

                drawPaint.setStrokeWidth(0.5f);
                drawPaint.setTextAlign(Paint.Align.LEFT);
                drawPaint.setTextSize(Utils.convertDpToPixel(15));
                drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                drawPaint.setColor(Color.BLACK);
                // The value is the set's raw y at that index, formatted with two decimals and
                // followed by the set's suffix, and drawn 9dp right of and 5dp below the marker.
                String value = String.format("%.2f" + dataSet.getValueSuffix(), dataSet.getYValueAt
                        (xIndex));
                drawPaint.setColor(Color.BLACK);
                c.drawText(value,
                        pts[0] +
                                Utils.convertDpToPixel(9),
                        pts[1] + Utils
                                .convertDpToPixel(5),
                        drawPaint);

                // This label is drawn only when the provider is a CombinedChart; its x value at
                // the highlight index is drawn in a box ending at getContentLeft, and any
                // exception is printed and ends this label.
                try {
                    if (this.chart instanceof CombinedChart) {
                        CombinedChart combined = (CombinedChart) this.chart;
                        CombinedData combinedData = (CombinedData) combined.getData();
                        String midLabel = (String) combinedData.getXValues().get(xIndex);

                        drawPaint.setColor(Color.rgb(223, 82, 95));
                        drawPaint.setStrokeWidth(0.5f);
                        drawPaint.setTextAlign(Paint.Align.CENTER);
                        drawPaint.setTextSize(Utils.convertDpToPixel(10));
                        drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        FSize size = Utils.calcTextSize(drawPaint, midLabel);
                        //高亮值的在X轴上面画矩形框
                        c.drawRect(pts[0] - size.width / 2 - Utils
                                        .convertDpToPixel(2),
                                viewPortHandler.getContentLeft() - viewPortHandler.getLabelHeight
                                        (),
                                pts[0] + size.width / 2 + Utils
                                        .convertDpToPixel(2),
                                viewPortHandler.getContentLeft(),
                                drawPaint);
                        drawPaint.setColor(0xffffffff);
                        c.drawText(midLabel, pts[0],
                                viewPortHandler.getContentLeft() -
                                        Utils
                                                .convertDpToPixel(1),
                                drawPaint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If the entry at this index exists, its attached data is passed to drawNoteLabel,
                // which draws a month label only for the matching note type.
                Object obj = null;
                if (dataSet.getEntryForIndex(xIndex) != null) {
                    obj = dataSet.getEntryForIndex(xIndex).getData();
                    drawNoteLabel(pts[0], obj, dataSet.getLocale(), drawPaint, c);
                }
            }
        }
    }

    /**
     * Finds where each line set crosses the vertical line through the content center and decorates
     * that crossing with a marker, the interpolated value, the nearer entry's x labels and a note
     * label. Runs over every set with vertical highlighting enabled, checking each pair of
     * neighbouring entries in pixel space.
     */
    @Override
    public void drawHighlightIntersections(Canvas c, List<String> xLabels) {
        //画线段的交点
        PointF localPoint;

        // lineU is the vertical center line in pixels, from content top to content bottom, and is
        // the same for all sets.
        PointF contentCenter = viewPortHandler.getContentCenter();
        float[] lineU = new float[]{
                contentCenter.x, viewPortHandler.getContentTop(), contentCenter.x, viewPortHandler
                .getContentBottom()
        };

        List<LineDataSet> dataSets = ((LineData) (this.chart.getLineData())).getDataSets();
        if (dataSets == null) {
            return;
        }

        // Counts only sets that reach the end of the loop body, because the continue statements
        // above skip the increment; it is used as the data set index for a one-entry set.
        int indexDataSet = 0;//多条曲线

        for (LineDataSet set : dataSets) {
            if (set == null) {
                continue;
            }
            if (!set.isVerticalHighlightEnabled()) {
                continue;
            }

            float[] lineV = new float[4];
            // The index advances at the loop end to nextIndex, so every neighbouring pair is
            // tested once and the last entry gets one extra pass.
            for (int i = 0; i < set.getValues().size(); ) {
                int preIndex = i;
                int nextIndex = i + 1;
                // For the last entry there is no next point, so both ends take the same entry and
                // the end is moved 1px right after the transform, turning the point into a short
                // horizontal segment.
                if (nextIndex >= set.getValues().size()) {
                    lineV[0] = set.getValues().get(preIndex).getX();
                    lineV[1] = set.getValues().get(preIndex).getY();
                    lineV[2] = set.getValues().get(preIndex).getX();
                    lineV[3] = set.getValues().get(preIndex).getY();//设为一个点
                    this.chart.getTransformer(set.getAxisDependency()).pointValuesToPixel(lineV);
                    lineV[2] = lineV[2] + 1;//设为一条线
                } else {
                    lineV[0] = set.getValues().get(preIndex).getX();
                    lineV[1] = set.getValues().get(preIndex).getY();
                    lineV[2] = set.getValues().get(nextIndex).getX();
                    lineV[3] = set.getValues().get(nextIndex).getY();
                    this.chart.getTransformer(set.getAxisDependency()).pointValuesToPixel(lineV);
                }

                //抹平与中心线之间的微小误差
                "lineV[0] = ".concat(String.valueOf(lineV[0])).concat("contentCenter.x").concat(String
                        .valueOf(contentCenter.x)).concat(",lineV[2] = ").concat(String.valueOf
                        (lineV[2]));
                // Pixel values within 0.01 of the center x are snapped to it, so a point lying on
                // the center line passes the range test and the nearest-point comparisons below.
                if (Math.abs(lineV[0] - contentCenter.x) < 0.01f) {
                    lineV[0] = contentCenter.x;
                }
                if (Math.abs(contentCenter.x - lineV[2]) < 0.01f) {
                    lineV[2] = contentCenter.x;
                }
                // A set with one entry skips the intersection test and uses drawHighlighted for
                // that entry instead.
                if (set.getValues().size() == 1) {//只有一个点
                    drawHighlighted(c, new Highlight[]{new Highlight(set.getValues().get(0).getX()
                            , indexDataSet)}, xLabels);
                } else {
                    //中心线位于两个点中间
                    if (lineV[0] <= contentCenter.x && contentCenter.x <= lineV[2]) {
                        "valueLineStart = ".concat(String.valueOf(lineV[0])).concat(",valueLineEnd =" +
                                " ").concat(String.valueOf(lineV[2]));
                        "lineU x1= ".concat(String.valueOf(lineU[0])).concat(",y1=").concat(String.valueOf
                                (lineU[1])).concat(",x2=").concat(String.valueOf(lineU[2])).concat(",y2=")
                                .concat(String.valueOf(lineU[3]));
                        "LineV x1= ".concat(String.valueOf(lineV[0])).concat(",y1=").concat(String.valueOf
                                (lineV[1])).concat(",x2=").concat(String.valueOf(lineV[2])).concat(",y2=")
                                .concat(String.valueOf(lineV[3]));
                        // The crossing with the center line in pixels; null when the segment is
                        // vertical-parallel or does not reach the center line.
                        localPoint = intersectLines(
                                lineU[0], lineU[1], lineU[2], lineU[3],
                                lineV[0], lineV[1], lineV[2], lineV[3]);
                        if (localPoint != null) {
                            "localPoint.x = ".concat(String.valueOf(localPoint.x)).concat(",localPoint.y =" +
                                    " ").concat(String.valueOf(localPoint.y));
                            // Pixel points: the crossing, its top, the right edge at its height,
                            // the crossing again and its bottom; only pts[0], pts[1] and pts[2]
                            // are read below.
                            float[] pts = new float[]{
                                    localPoint.x, localPoint.y,
                                    localPoint.x, viewPortHandler.getContentTop(),
                                    viewPortHandler.getContentRight(), localPoint.y,
                                    localPoint.x, localPoint.y,
                                    localPoint.x, viewPortHandler.getContentBottom()
                            };

                            // Filled 6dp marker on the crossing; when highlight circles are
                            // enabled a translucent 9dp ring is stroked around it.
                            highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                            highlightPaint.setStrokeWidth(Utils
                                    .convertDpToPixel(3));
                            highlightPaint.setColor(Color.rgb(223, 82, 95));

                            c.drawCircle(pts[0], pts[1], Utils
                                    .convertDpToPixel(6), highlightPaint);

                            if (set.isDrawHighlightCirclesEnabled()) {
                                highlightPaint.setStyle(Paint.Style.STROKE);
                                highlightPaint.setStrokeWidth(Utils
                                        .convertDpToPixel(3));
                                highlightPaint.setColor(Color.argb(66, 223, 82, 95));
                                c.drawCircle(pts[0], pts[1], Utils
                                        .convertDpToPixel(9), highlightPaint);
                            }

                            highlightPaint.setColor(Color.rgb(223, 82, 95));
                            highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                            highlightPaint.setStrokeWidth(Utils
                                    .convertDpToPixel(2));
                            highlightPaint.setColor(Color.rgb(223, 82, 95));
                            // Marker line at the crossing's x from getContentBottomOffset to the y
                            // given by getContentLeft.
                            c.drawLine(pts[0], viewPortHandler.getContentBottomOffset(), pts[2], viewPortHandler
                                    .getContentLeft(), highlightPaint);

                            // The label belongs to the entry whose pixel x is nearer the center,
                            // with ties going to the left one: with lineV[0] 100, center 110 and
                            // lineV[2] 130, 10 <= 20 picks preIndex; with center 125, 25 > 5 picks
                            // nextIndex. The entry's x is used as the index into xLabels.
                            if (xLabels != null) {
                                String label;
                                if ((lineV[0] == contentCenter.x) || (contentCenter.x - lineV[0]) <= (lineV[2] - contentCenter.x)) {
                                    label = xLabels.get(set.getValues().get(preIndex).getX());
                                } else if ((contentCenter.x == lineV[2]) || (contentCenter.x - lineV[0]) > (lineV[2] - contentCenter.x)) {
                                    // On the last entry's pass nextIndex is past the list, so the
                                    // left entry is used instead.
                                    if (nextIndex < set.getValues().size()) {
                                        label = xLabels.get(set.getValues().get(nextIndex).getX());
                                    } else {
                                        label = xLabels.get(set.getValues().get(preIndex).getX());
                                    }
                                } else {
                                    label = "";
                                }

                                // The label box runs from the top of the canvas to
                                // getContentBottomOffset, 2dp wider than the text on each side,
                                // and the text is drawn in white 4dp above that bottom.
                                if (!label.equals("")) {
                                    highlightPaint.setStrokeWidth(0.5f);
                                    highlightPaint.setTextAlign(Paint.Align.CENTER);
                                    highlightPaint.setTextSize(Utils.convertDpToPixel(10));
                                    highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                    FSize size = Utils.calcTextSize(highlightPaint, label);
                                    //高亮值的在X轴上面画矩形框
                                    c.drawRect(pts[0] - size.width / 2 - Utils
                                                    .convertDpToPixel(2),
                                            0,
                                            pts[0] + size.width / 2 + Utils
                                                    .convertDpToPixel(2),
                                            viewPortHandler.getContentBottomOffset(),
                                            highlightPaint);

                                    highlightPaint.setColor(0xffffffff);
                                    c.drawText(label, pts[0],
                                            viewPortHandler.getContentBottomOffset() - Utils
                                                    .convertDpToPixel(4) * 1,
                                            highlightPaint);
                                }
                            }

                            // Resets text settings after the label; the color is set black here
                            // because the label step left the paint white.
                            highlightPaint.setStrokeWidth(0.5f);
                            highlightPaint.setTextAlign(Paint.Align.LEFT);
                            highlightPaint.setTextSize(Utils.convertDpToPixel(10));
                            highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                            highlightPaint.setColor(Color.BLACK);

                            // The value shown is converted back from the intersection pixel on the
                            // set's own axis, so it is interpolated between entries rather than read
                            // from one.
                            float[] arrayValue = new float[]{pts[0],pts[1]};
                            this.chart.getTransformer(set.getAxisDependency()).pixelsToValue
                                    (arrayValue);
                            String value = String.format("%.2f" + set.getValueSuffix(),
                                    arrayValue[1]);
                            highlightPaint.setColor(Color.BLACK);
                            highlightPaint.setTextSize(Utils.convertDpToPixel(12));
                            // The value text is drawn 8dp right of and 4dp below the crossing at
                            // 12dp size.
                            c.drawText(value, pts[0] +
                                            Utils
                                                    .convertDpToPixel(8),
                                    pts[1] +
                                            Utils
                                                    .convertDpToPixel(4),
                                    highlightPaint);

                            // For a CombinedChart, the nearer entry's x value from the combined
                            // data is drawn in a box ending at getContentLeft; the same
                            // nearest-entry rule as the x label picks the index, and any exception
                            // is printed and ends only this label.
                            try {
                                if (this.chart instanceof CombinedChart) {
                                    CombinedChart combined = (CombinedChart) this.chart;
                                    CombinedData combinedData = (CombinedData) combined.getData();
                                    List<String> combinedXLabels = combinedData.getXValues();
                                    String midLabel;

                                    if ((lineV[0] == contentCenter.x) || (contentCenter.x - lineV[0]) <= (lineV[2] - contentCenter.x)) {
                                        midLabel = combinedXLabels.get(set.getValues().get(preIndex).getX());
                                    } else if ((contentCenter.x == lineV[2]) || (contentCenter.x - lineV[0]) > (lineV[2] - contentCenter.x)) {
                                        if (nextIndex < set.getValues().size()) {
                                            midLabel = combinedXLabels.get(set.getValues().get(nextIndex).getX());
                                        } else {
                                            midLabel = combinedXLabels.get(set.getValues().get(preIndex).getX());
                                        }
                                    } else {
                                        midLabel = "";
                                    }

                                    if (!midLabel.equals("")) {
                                        highlightPaint.setColor(Color.rgb(223, 82, 95));
                                        highlightPaint.setStrokeWidth(0.5f);
                                        highlightPaint.setTextAlign(Paint.Align.CENTER);
                                        highlightPaint.setTextSize(Utils.convertDpToPixel(10));
                                        highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                        FSize size = Utils.calcTextSize(highlightPaint, midLabel);
                                        //高亮值的在X轴上面画矩形框
                                        c.drawRect(pts[0] - size.width / 2 - Utils
                                                        .convertDpToPixel(2),
                                                viewPortHandler.getContentLeft() -
                                                        viewPortHandler.getLabelHeight()
                                                - Utils
                                                        .convertDpToPixel(2),
                                                pts[0] + size.width / 2 + Utils
                                                        .convertDpToPixel(2),
                                                viewPortHandler.getContentLeft(),
                                                highlightPaint);
                                        highlightPaint.setColor(0xffffffff);
                                        c.drawText(midLabel, pts[0],
                                                viewPortHandler.getContentLeft() -
                                                        Utils.convertDpToPixel(2),
                                                highlightPaint);

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //画最近数据点的备注月份
                            if ((lineV[0] == contentCenter.x) || (contentCenter.x - lineV[0]) <= (lineV[2] - contentCenter.x)) {
                                // The nearer entry's attached data, chosen by the same rule as the
                                // labels, is handed to drawNoteLabel at the crossing's x.
                                Object obj = set.getValues().get(preIndex).getData();
                                drawNoteLabel(pts[0], obj, set.getLocale(), highlightPaint, c);
                            } else if ((contentCenter.x == lineV[2]) || (contentCenter.x - lineV[0]) > (lineV[2] - contentCenter.x)) {
                                // On the last entry's pass the left entry's data is used, since
                                // there is no next entry.
                                Object objs = null;
                                if (nextIndex < set.getValues().size()) {
                                    objs = set.getValues().get(nextIndex).getData();
                                } else {
                                    objs = set.getValues().get(preIndex).getData();
                                }
                                drawNoteLabel(pts[0], objs, set.getLocale(), highlightPaint, c);
                            }
                        }

                    }
                }
                // Moves to the next entry; the pair just tested shares its right entry with the
                // next pair's left entry.
                i = nextIndex;
            }
            // Advances the count used as the data set index for one-entry sets.
            indexDataSet++;
        }
    }

    /**
     * Draws formatted y values above visible entries of each set with value drawing enabled,
     * skipping all sets when the entry count is not below the maximum visible count times the
     * horizontal scale.
     */
    @Override
    public void drawValues(Canvas c) {
        // only draw values while few enough entries are visible
        if (this.chart.getLineData()
                .getEntryCount() < (this.chart.getMaxVisibleCount() * viewPortHandler.getScaleX())) {
            List<LineDataSet> dataSets = this.chart.getLineData()
                    .getDataSets();

            for (int i = 0; i < dataSets.size(); i++) {
                LineDataSet dataSet = dataSets.get(i);

                if (!dataSet.isDrawValuesEnabled()) {
                    continue;
                }

                prepareDataSet(dataSet);

                Transformer trans = this.chart.getTransformer(dataSet.getAxisDependency());

                // make sure the values do not interfere with the circles
                int valOffset = (int) (dataSet.getCircleRadius() * 1.75f);

                // Without circles the text moves closer to the point: a radius of 4 gives an
                // offset of 7px, halved by integer division to 3px.
                if (!dataSet.isDrawCirclesEnabled()) {
                    valOffset = valOffset / 2;
                }

                List<Entry> entries = dataSet.getValues();

                // The visible x range comes from minX and maxX; each is turned into an entry and
                // then an index, clamped to at least 0 and at most the list size, with maxx
                // exclusive.
                Entry entryFrom = dataSet.getEntryForIndex(this.minX);
                Entry entryTo = dataSet.getEntryForIndex(this.maxX);

                int minx = Math.max(dataSet.getEntryIndex(entryFrom), 0);
                int maxx = Math.min(dataSet.getEntryIndex(entryTo) + 1, entries.size());

                // positions holds x, y pixel pairs for entries minx to maxx with the animation
                // phases applied.
                float[] positions = trans
                        .generateTransformedValuesLine(entries, animator.getPhaseX(), animator
                                .getPhaseY(), minx, maxx);

                for (int j = 0; j < positions.length; j += 2) {

                    float x = positions[j];
                    float y = positions[j + 1];

                    // Points are walked left to right, so the first one past the right edge ends
                    // the loop; points left of the content or outside it vertically are only
                    // skipped.
                    if (!viewPortHandler.isInBoundsRight(x)) {
                        break;
                    }

                    if (!viewPortHandler.isInBoundsLeft(x) || !viewPortHandler.isInBoundsY(y)) {
                        continue;
                    }

                    // j / 2 turns the pair offset back into an entry count from minx, so the raw y
                    // (not the animated one) is what gets formatted.
                    float val = entries.get(j / 2 + minx).getY();

                    c.drawText(dataSet.getValueFormatter().getFormattedValue(val), x, y - valOffset,
                            valuePaint);
                }
            }
        }
    }

    /**
     * Allocates one line and one point buffer per data set; returns without changes when there is
     * no line data. Needs to run again when the number of sets or entries changes, since the draw
     * methods index these arrays by set.
     */
    @Override
    public void initBuffers() {
        LineData lineData = this.chart.getLineData();
        if (lineData == null) {
            return;
        }

        lineBuffers = new LineBuffer[lineData.getDataSetCount()];
        pointBuffers = new PointBuffer[lineData.getDataSetCount()];
        for (int i = 0; i < lineBuffers.length; i++) {
            LineDataSet lineDataSet = (LineDataSet) lineData.getDataSetByIndex(i);
            // n entries give n - 1 segments of 4 floats, so 5 entries need 16 floats.
            lineBuffers[i]
                    = new LineBuffer(lineDataSet.getEntryCount() * 4 - 4);
            // Two floats (x, y) per entry, so 5 entries need 10 floats.
            pointBuffers[i]
                    = new PointBuffer(lineDataSet.getEntryCount() * 2);
        }
    }

    /**
     * Draws a circle on each visible entry of each visible set with circles enabled, with an inner
     * hole in the set's hole color.
     */
    protected void drawCircles(Canvas c) {
        renderPaint.setStyle(Paint.Style.FILL);
        float phaseX = animator.getPhaseX();
        float phaseY = animator.getPhaseY();
        List<LineDataSet> dataSets = this.chart.getLineData()
                .getDataSets();

        for (int i = 0; i < dataSets.size(); i++) {
            LineDataSet dataSet = dataSets.get(i);
            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled()) {
                continue;
            }
            circleFillPaint.setColor(dataSet.getCircleHoleColor());
            Transformer trans = chart.getTransformer(dataSet.getAxisDependency());
            List<Entry> entries = dataSet.getValues();

            // A negative minX is raised to 0 before looking up the first entry.
            int entryFrom = this.minX < 0 ? 0 : this.minX;
            Entry from = dataSet.getEntryForIndex(entryFrom);
            Entry to = dataSet.getEntryForIndex(this.maxX);
            int minx = Math.max(dataSet.getEntryIndex(from), 0);
            int maxx = Math.min(dataSet.getEntryIndex(to) + 1, entries.size());
            PointBuffer buffer = pointBuffers[i];
            buffer.setPhases(phaseX, phaseY);
            buffer.setFrom(minx);
            buffer.setTo(maxx);
            buffer.feed(entries);
            // Feeds entries minx to maxx with the animation phases into the set's point buffer,
            // then maps those values to pixels in place.
            trans.pointValuesToPixel(buffer.buffer);

            float circleRadius = dataSet.getCircleRadius();
            float circleHoleRadius = circleRadius / 2.0f;

            // The number of floats to visit under the X animation: with minx 0, maxx 10 and phaseX
            // 0.5 it is ceil(5) * 2 = 10, so 5 circles.
            int circlesCount = (int) Math.ceil((maxx - minx) * phaseX + minx) * 2;
            for (int j = 0; j < circlesCount; j += 2) {
                float x = buffer.buffer[j];
                float y = buffer.buffer[j + 1];
                if (!viewPortHandler.isInBoundsRight(x)) {
                    break;
                }

                // Off-screen points to the left or outside the vertical bounds are skipped; the
                // loop stops at the first point past the right edge.
                if (!viewPortHandler.isInBoundsLeft(x) || !viewPortHandler.isInBoundsY(y)) {
                    continue;
                }
                // The pair offset plus minx gives the entry index, so per-entry circle colors stay
                // aligned when the range does not start at 0.
                int index = j / 2 + minx;
                int color = dataSet.getCircleColor(index);
                renderPaint.setColor(color);
                c.drawCircle(x, y, dataSet.getCircleRadius(), renderPaint);
                // The hole is skipped when the circle already has the hole color, since it would
                // not show.
                if (dataSet.isDrawCircleHoleEnabled() && color != circleFillPaint.getColor()) {
                    c.drawCircle(x, y, circleHoleRadius, circleFillPaint);
                }
            }
        }
    }

    /**
     * Builds a cubic Bezier path through the visible entries in value space, optionally fills
     * beneath it, then maps it to pixels and strokes it on bitmapCanvas. Control points are offset
     * from each entry by the neighbouring entries' differences times the set's cubic intensity.
     */
    protected void drawCubicLine(Canvas c, LineDataSet dataSet, List<Entry> entries) {
        Transformer trans = this.chart.getTransformer(dataSet.getAxisDependency());
        Entry entryFrom = dataSet.getEntryForIndex(this.minX);
        Entry entryTo = dataSet.getEntryForIndex(this.maxX);

        int minx = Math.max(dataSet.getEntryIndex(entryFrom), 0);
        int maxx = Math.min(dataSet.getEntryIndex(entryTo) + 1, entries.size());

        float phaseX = animator.getPhaseX();
        float phaseY = animator.getPhaseY();
        float intensity = dataSet.getCubicIntensity();
        cubicPath.reset();
        // The animated end index: with minx 0, maxx 10 and phaseX 0.5 it is 5, so the curve stops
        // at entry 5.
        int size = (int) Math.ceil(((maxx) - minx) * phaseX + minx);

        // A spline needs at least two entries in the animated range; otherwise the path stays
        // empty, though the fill and stroke steps below still run.
        if (size - minx >= 2) {
            // prev, cur and next all start at the first entry, so the first cubicTo begins and
            // ends at that entry and only sets up the curve's start.
            Entry prev = entries.get(minx);
            Entry cur = entries.get(minx);
            Entry next = entries.get(minx);
            Entry nextNext = entries.get(minx + 1);
            cubicPath.moveTo(cur.getX(), cur.getY() * phaseY);
            // let the spline start
            cubicPath.cubicTo(prev.getX() + (cur.getX() - prev.getX()) * intensity,
                    (prev.getY() + (cur.getY() - prev.getY()) * intensity) * phaseY,
                    cur.getX() - (nextNext.getX() - cur.getX()) * intensity,
                    (cur.getY() - (nextNext.getY() - cur.getY()) * intensity) * phaseY,
                    cur.getX(), cur.getY() * phaseY);
            // Each step draws the curve from entry i-1 to entry i; the loop stops before the last
            // entry so that i + 1 is always a valid index for nextNext.
            for (int i = minx + 1; i < Math.min(size, entries.size() - 1); i++) {
                // For i = 1, i - 2 would be -1, so the first entry is reused as prev.
                prev = entries.get(i == 1 ? 0 : i - 2);
                cur = entries.get(i - 1);
                next = entries.get(i);
                nextNext = entries.get(i + 1);
                cubicPath.cubicTo(
                        cur.getX() + (next.getX() - prev.getX()) * intensity,
                        (cur.getY() + (next.getY() - prev.getY()) * intensity) * phaseY,
                        next.getX() - (nextNext.getX() - cur.getX()) * intensity,
                        (next.getY() - (nextNext.getY() - cur.getY()) * intensity) * phaseY,
                        next.getX(),
                        next.getY() * phaseY);
            }
            // in case 'size' has exceeded the limits, recalculate 'next' and 'nextNext'
            if (size > entries.size() - 1) {
                // The final segment reaches the last entry with nextNext equal to next; with fewer
                // than three entries prev falls back to the second-to-last entry.
                prev = entries.get(entries.size() >= 3 ? entries.size() - 3 : entries.size() - 2);
                cur = entries.get(entries.size() - 2);
                next = entries.get(entries.size() - 1);
                nextNext = next;
                cubicPath.cubicTo(
                        cur.getX() + (next.getX() - prev.getX()) * intensity,
                        (cur.getY() + (next.getY() - prev.getY()) * intensity) * phaseY,
                        next.getX() - (nextNext.getX() - cur.getX()) * intensity,
                        (next.getY() - (nextNext.getY() - cur.getY()) * intensity) * phaseY,
                        next.getX(),
                        next.getY() * phaseY);
            }
        }
        // The fill copies the spline while it is still in value space; it is added before
        // cubicPath is mapped to pixels below, and drawCubicFill maps the copy itself.
        if (dataSet.isDrawFilledEnabled()) {
            fillPath.reset();
            fillPath.addPath(cubicPath);
            // The fill is closed between the first visible entry's x and that x plus size.
            drawCubicFill(bitmapCanvas, dataSet, fillPath, trans, entryFrom.getX(), entryFrom.getX
                    () + size);
        }
        renderPaint.setColor(dataSet.getColor());
        renderPaint.setStyle(Paint.Style.STROKE);
        trans.pathValueToPixel(cubicPath);
        // Maps the spline to pixels and strokes it in the set's color onto bitmapCanvas.
        bitmapCanvas.drawPath(cubicPath, renderPaint);
        renderPaint.setPathEffect(null);
    }

    /**
     * Closes the spline down to the fill line at to - 1, back along it to from, and fills the area
     * in the set's fill color and alpha on bitmapCanvas.
     */
    protected void drawCubicFill(Canvas c, LineDataSet dataSet, Path spline, Transformer trans,
                                 int from, int to) {
        // fillMin is the y value the fill drops to, supplied by the chart's fill formatter from
        // the set, the data and the y limits.
        float fillMin = chart.getFillFormatter()
                .getFillLinePosition(dataSet, chart.getLineData(), chart.getYChartMax(), chart
                        .getYChartMin());
        spline.lineTo(to - 1, fillMin);
        spline.lineTo(from, fillMin);
        spline.close();
        renderPaint.setStyle(Paint.Style.FILL);
        renderPaint.setColor(dataSet.getFillColor());
        renderPaint.setAlpha(dataSet.getFillAlpha());
        trans.pathValueToPixel(spline);
        bitmapCanvas.drawPath(spline, renderPaint);
        // Alpha is reset to opaque because renderPaint is shared with later lines and circles.
        renderPaint.setAlpha(255);
    }

    /**
     * Draws one set's line: sets the stroke width and dash effect, picks cubic or straight
     * drawing, and clears the dash effect afterwards so later drawing is not dashed. A set with no
     * entries draws nothing.
     */
    protected void drawDataSet(Canvas c, LineDataSet dataSet) {
        List<Entry> entries = dataSet.getValues();
        if (entries.size() < 1) {
            return;
        }
        renderPaint.setStrokeWidth(dataSet.getLineWidth());
        renderPaint.setPathEffect(dataSet.getDashPathEffect());
        if (dataSet.isDrawCubicEnabled()) {
            drawCubicLine(c, dataSet, entries);
        } else {
            drawLinear(c, dataSet, entries);
        }
        renderPaint.setPathEffect(null);
    }

    /**
     * Draws straight segments between neighbouring entries from the set's LineBuffer, clipped to
     * the viewport, on bitmapCanvas or on the given canvas depending on the set, then fills
     * beneath them on the given canvas when enabled.
     */
    protected void drawLinear(Canvas c, LineDataSet dataSet, List<Entry> entries) {
        int dataSetIndex = chart.getLineData().getIndexOfDataSet(dataSet);
        Transformer trans = this.chart.getTransformer(dataSet.getAxisDependency());
        float phaseX = animator.getPhaseX();
        float phaseY = animator.getPhaseY();
        renderPaint.setStyle(Paint.Style.STROKE);
        Canvas canvas = null;
        if (dataSet.isDrawOnBitmapEnabled()) {
            canvas = bitmapCanvas;
        } else {
            canvas = c;
        }
        Entry entryFrom = dataSet.getEntryForIndex(this.minX);
        Entry entryTo = dataSet.getEntryForIndex(this.maxX);
        // The range is widened by two entries on each side so segments that start or end just
        // outside the visible x range are still drawn across the edges.
        int minx = Math.max(dataSet.getEntryIndex(entryFrom) - 2, 0);
        int maxx = Math.min(dataSet.getEntryIndex(entryTo) + 2, entries.size());
        // Four floats per segment: with minx 0 and maxx 5 there are 4 segments and 16 floats.
        int size = (maxx - minx) * 4 - 4;
        // The buffer is found by the set's index in the line data, so lineBuffers must have been
        // built by initBuffers for this data.
        LineBuffer buffer = lineBuffers[dataSetIndex];
        buffer.setPhases(phaseX, phaseY);
        buffer.setFrom(minx);
        buffer.setTo(maxx);
        buffer.feed(entries);
        trans.pointValuesToPixel(buffer.buffer);
        if (dataSet.getEntries().size() > 1) {
            for (int j = 0; j < size; j += 4) {
                // Segments are ordered left to right, so one starting past the right edge ends the
                // loop; one ending left of the content is skipped.
                if (!viewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                    break;
                }
                if (!viewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                    continue;
                }
                // skip segments that lie completely outside the vertical bounds
                if ((viewPortHandler.isInBoundsTop(buffer.buffer[j + 1])
                        || viewPortHandler.isInBoundsBottom(buffer.buffer[j + 3]))
                        && (viewPortHandler.isInBoundsTop(buffer.buffer[j + 1])
                        || viewPortHandler.isInBoundsBottom(buffer.buffer[j + 3]))) {
                    // The segment's color is the set's color at the index of the segment's
                    // starting entry.
                    renderPaint.setColor(dataSet.getColorAt(j / 4 + minx));
                    canvas.drawLine(buffer.buffer[j],
                            buffer.buffer[j + 1],
                            buffer.buffer[j + 2],
                            buffer.buffer[j + 3],
                            renderPaint);
                }
            }
        } else {
            // With a single entry, minx 0 and maxx 1 give size (1 - 0) * 4 - 4 = 0, so drawLines
            // draws no segments.
            renderPaint.setColor(dataSet.getColor());
            canvas.drawLines(buffer.buffer, 0, size, renderPaint);
        }
        renderPaint.setPathEffect(null);
        // if drawing filled is enabled
        if (dataSet.isDrawFilledEnabled() && entries.size() > 0) {
            // The fill uses the widened minx/maxx range and is drawn on the given canvas.
            drawLinearFill(c, dataSet, entries, minx, maxx, trans);
        }
    }

    /**
     * Fills the area between the entries minx to maxx and the formatter's fill line, in the set's
     * fill color and alpha, then restores full alpha on the shared paint.
     */
    protected void drawLinearFill(Canvas c,
                                  LineDataSet dataSet,
                                  List<Entry> entries,
                                  int minx,
                                  int maxx,
                                  Transformer trans) {
        renderPaint.setStyle(Paint.Style.FILL);
        renderPaint.setColor(dataSet.getFillColor());
        renderPaint.setAlpha(dataSet.getFillAlpha());
        float fillMin = this.chart.getFillFormatter()
                .getFillLinePosition(dataSet,
                        this.chart.getLineData(),
                        this.chart.getYChartMax(),
                        this.chart.getYChartMin());
        // createFillPath works in value space and applies the animation phases; the path is then
        // mapped to pixels before drawing.
        Path filled = createFillPath(entries, fillMin, minx, maxx);
        trans.pathValueToPixel(filled);
        c.drawPath(filled, renderPaint);
        renderPaint.setAlpha(255);
    }

    /**
     * This renderer keeps nothing here to release; the method body is empty.
     */
    @Override
    public void releaseCaches() {

    }

}
