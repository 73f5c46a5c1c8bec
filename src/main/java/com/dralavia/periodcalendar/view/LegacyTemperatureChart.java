/*
 * Keeps a combined chart's scroll position when its size changes. Before the base class resizes, a
 * value is read through b0 at the content area's bottom-left corner. After the resize, that value
 * is turned back into pixels as the first coordinate and the viewport is refreshed there. A real
 * resize also resets the touch start point kept by h0 when it is a ChartTouchHandler.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.graphics.PointF;

import com.github.mikephil.charting_old.charts.CombinedChart;

import unnamed.ChartTouchHandler;
import unnamed.TransformerHelper;
import unnamed.ViewPortHelper;

public class LegacyTemperatureChart extends CombinedChart {
    public LegacyTemperatureChart(final Context context) {
        super(context);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a resize between positive sizes under 10000 pixels resets the touch start point.
        if (oldw > 0 && oldh > 0 && w > 0 && h > 0 && w < 10000 && h < 10000) {
            if (h0 instanceof ChartTouchHandler) {
                // Reset the stored touch start point
                ((ChartTouchHandler) h0).touchStartPoint = new PointF(0, 0);
            }
        }
        // NaN marks that no position was captured, and the restore step below is then skipped.
        float oldx=Float.NaN;
        if (w!=oldw && oldw>0 && oldh>0 && getData()!=null && getViewPortHandler().contentRect.width()>0.0 && getViewPortHandler().contentRect.height()>0.0) {
            oldx = (float) b0.getValueForPoint(getViewPortHandler().contentRect.left, getViewPortHandler().contentRect.bottom).x;
        }
        // The value is read before this call and applied after it, against the content rect the
        // resize produced.
        super.onSizeChanged(w, h, oldw, oldh);
        if (!Float.isNaN(oldx) && !Float.isInfinite(oldx) && w > 0 && h > 0 && w < 10000 && h < 10000 && getViewPortHandler().contentRect.width() > 0.0 && getViewPortHandler().contentRect.height() > 0.0) {
            ViewPortHelper viewPortHandler = getViewPortHandler();
            float[] Values = new float[2];
            TransformerHelper transformer = b0;
            Values[0] = oldx;
            Values[1] = 0;
            transformer.pointValuesToPixel(Values);
            viewPortHandler.refresh(this, Values);
        }
    }
}
