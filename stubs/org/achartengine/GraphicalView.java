// Stand-in for achartengine's GraphicalView: draws the dataset with plain Canvas calls — period spans, month lines, ovulation marks, the value line with its points, grid and labels.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    /** Date format of the x labels for a time chart; null for a numeric x axis. */
    private final String timeFormat;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String timeFormat) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.timeFormat = timeFormat;
    }

    /** Redraws the chart (achartengine's repaint). */
    public void repaint() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        XYMultipleSeriesRenderer r = renderer;
        canvas.drawColor(r.marginsColor);
        int[] m = r.margins != null && r.margins.length == 4 ? r.margins : new int[]{20, 30, 10, 20};
        float left = m[1], top = m[0] + r.chartTitleTextSize, right = getWidth() - m[3], bottom = getHeight() - m[2] - r.labelsTextSize * 2;
        if (right <= left || bottom <= top) {
            return;
        }
        // Ranges: the renderer's when set, else the data's.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (XYSeries s : dataset.getDataSeries()) {
            for (int i = 0; i < s.getItemCount(); i++) {
                if (s.getX(i) == -1.0 && s.getY(i) == -1.0) continue; // "no data" marker
                minX = Math.min(minX, s.getX(i));
                maxX = Math.max(maxX, s.getX(i));
                minY = Math.min(minY, s.getY(i));
                maxY = Math.max(maxY, s.getY(i));
            }
        }
        double x0 = !Double.isNaN(r.xMin) ? r.xMin : (minX == Double.MAX_VALUE ? 0 : minX);
        double x1 = !Double.isNaN(r.xMax) ? r.xMax : (maxX == -Double.MAX_VALUE ? 1 : maxX);
        double y0 = !Double.isNaN(r.yMin) ? r.yMin : (minY == Double.MAX_VALUE ? 0 : minY);
        double y1 = !Double.isNaN(r.yMax) ? r.yMax : (maxY == -Double.MAX_VALUE ? 1 : maxY);
        if (x1 <= x0) x1 = x0 + 1;
        if (y1 <= y0) y1 = y0 + 1;

        // Title
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(r.xLabelsColor);
        paint.setTextSize(r.chartTitleTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        if (r.chartTitle != null && !r.chartTitle.isEmpty()) {
            canvas.drawText(r.chartTitle, getWidth() / 2f, m[0] + r.chartTitleTextSize * 0.8f, paint);
        }

        // Period spans (start, end pairs) shaded behind everything.
        XYSeries periods = dataset.getPeriods();
        if (periods != null) {
            paint.setColor(Color.argb(60, 228, 54, 95));
            for (int i = 0; i + 1 < periods.getItemCount(); i += 2) {
                float a = px(periods.getX(i), x0, x1, left, right);
                float b = px(periods.getX(i + 1), x0, x1, left, right);
                canvas.drawRect(Math.max(left, a), top, Math.min(right, b), bottom, paint);
            }
        }
        // Grid and y labels.
        paint.setStrokeWidth(1f);
        paint.setTextSize(r.labelsTextSize);
        int yCount = Math.max(1, r.yLabels);
        for (int i = 0; i <= yCount; i++) {
            double v = y0 + (y1 - y0) * i / yCount;
            float y = py(v, y0, y1, top, bottom);
            if (r.showGrid) {
                paint.setColor(r.axesColor);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(r.yLabelsColor);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(dataset.isTemperature() ? String.format(r.locale, "%.2f", v) : String.format(r.locale, "%.1f", v),
                    left - 4, y + r.labelsTextSize / 3, paint);
        }
        // Month starts.
        XYSeries months = dataset.getMonths();
        if (months != null) {
            paint.setColor(r.axesColor);
            for (int i = 0; i < months.getItemCount(); i++) {
                float x = px(months.getX(i), x0, x1, left, right);
                if (x >= left && x <= right) canvas.drawLine(x, top, x, bottom, paint);
            }
        }
        // Axes.
        paint.setColor(r.axesColor);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        // X labels: the text labels when given, else evenly spaced values (dates for a time chart).
        paint.setColor(r.xLabelsColor);
        paint.setTextAlign(Paint.Align.CENTER);
        if (r.xLabelsShown) {
            if (!r.getXTextLabels().isEmpty()) {
                for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
                    float x = px(e.getKey(), x0, x1, left, right);
                    if (x >= left - 1 && x <= right + 1) canvas.drawText(e.getValue(), x, bottom + r.labelsTextSize * 1.4f, paint);
                }
            } else {
                int xCount = Math.max(1, r.xLabels);
                SimpleDateFormat format = timeFormat != null ? new SimpleDateFormat(timeFormat, r.locale) : null;
                for (int i = 0; i <= xCount; i++) {
                    double v = x0 + (x1 - x0) * i / xCount;
                    String text = format != null ? format.format(new Date((long) v)) : String.valueOf(Math.round(v));
                    canvas.drawText(text, px(v, x0, x1, left, right), bottom + r.labelsTextSize * 1.4f, paint);
                }
            }
        }
        if (r.xTitle != null && !r.xTitle.isEmpty()) {
            paint.setTextSize(r.axisTitleTextSize);
            canvas.drawText(r.xTitle, (left + right) / 2f, getHeight() - 2, paint);
        }

        // Ovulation days as small diamonds on the bottom axis.
        XYSeries ovulations = dataset.getOvulations();
        if (ovulations != null) {
            paint.setColor(Color.rgb(250, 193, 91));
            for (int i = 0; i < ovulations.getItemCount(); i++) {
                float x = px(ovulations.getX(i), x0, x1, left, right);
                if (x < left || x > right) continue;
                Path d = new Path();
                d.moveTo(x, bottom - 8);
                d.lineTo(x + 5, bottom - 3);
                d.lineTo(x, bottom + 2);
                d.lineTo(x - 5, bottom - 3);
                d.close();
                canvas.drawPath(d, paint);
            }
        }

        // The value lines and their points.
        int index = 0;
        canvas.save();
        canvas.clipRect(left, top - r.pointSize, right, bottom + r.pointSize);
        for (XYSeries s : dataset.getDataSeries()) {
            XYSeriesRenderer sr = index < r.getRenderers().size() ? r.getRenderers().get(index) : new XYSeriesRenderer();
            index++;
            paint.setColor(sr.color);
            paint.setStrokeWidth(sr.lineWidth);
            Float px0 = null, py0 = null;
            for (int i = 0; i < s.getItemCount(); i++) {
                if (s.getX(i) == -1.0 && s.getY(i) == -1.0) continue;
                float x = px(s.getX(i), x0, x1, left, right);
                float y = py(s.getY(i), y0, y1, top, bottom);
                if (px0 != null) {
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(px0, py0, x, y, paint);
                }
                drawPoint(canvas, sr, x, y, r.pointSize);
                px0 = x;
                py0 = y;
            }
        }
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawPoint(Canvas canvas, XYSeriesRenderer sr, float x, float y, float size) {
        paint.setStyle(sr.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
        PointStyle style = sr.pointStyle;
        if (style == PointStyle.CIRCLE) {
            canvas.drawCircle(x, y, size, paint);
        } else if (style == PointStyle.SQUARE) {
            canvas.drawRect(x - size, y - size, x + size, y + size, paint);
        } else if (style == PointStyle.X) {
            canvas.drawLine(x - size, y - size, x + size, y + size, paint);
            canvas.drawLine(x - size, y + size, x + size, y - size, paint);
        } else if (style != PointStyle.POINT) {
            Path p = new Path();
            p.moveTo(x, y - size);
            p.lineTo(x + size, y + (style == PointStyle.DIAMOND ? 0 : size));
            if (style == PointStyle.DIAMOND) p.lineTo(x, y + size);
            p.lineTo(x - size, y + (style == PointStyle.DIAMOND ? 0 : size));
            p.close();
            canvas.drawPath(p, paint);
        } else {
            canvas.drawPoint(x, y, paint);
        }
    }

    private static float px(double v, double min, double max, float left, float right) {
        return (float) (left + (v - min) / (max - min) * (right - left));
    }

    private static float py(double v, double min, double max, float top, float bottom) {
        return (float) (bottom - (v - min) / (max - min) * (bottom - top));
    }
}
