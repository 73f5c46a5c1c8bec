/*
 * Draws one dashed line through the middle of the view, either horizontal or vertical. The
 * constructor reads the dash length, gap, thickness, color and orientation from the styled
 * attributes once and puts them into one stroke Paint. onDraw then only rebuilds the line path
 * from the current width and height.
 */
package com.dralavia.periodcalendar.newui.ui.entry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DashViewAttrs;

public class DashView extends View {
    // 0 draws a horizontal line, anything else a vertical one
    public final int orientation;
    public final Paint paint;
    public final Path path = new Path();

    public DashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dashLength, dashSpace, dashThickness, dashColor;
        // Attribute indices are 0 length, 1 gap, 2 thickness, 3 orientation and 4 color. Missing
        // ones fall back to 5px, 5px, 3px, horizontal and opaque black.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, DashViewAttrs.STYLEABLE, 0, 0);
        try {
            dashLength = typedArray.getDimensionPixelSize(0, 5);
            dashSpace = typedArray.getDimensionPixelSize(1, 5);
            dashThickness = typedArray.getDimensionPixelSize(2, 3);
            dashColor = typedArray.getColor(4, 0xff000000);
            orientation = typedArray.getInt(3, 0);
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            typedArray.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(dashColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dashThickness);
        // DashPathEffect alternates drawn and empty segments of these two lengths along the
        // stroke, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashSpace}, 0));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so a resized view gets a line that spans its new
        // width or height.
        path.reset();
        if (orientation == 0) {
            float lineY = 0.5f * getHeight();
            path.moveTo(0, lineY);
            path.lineTo(getWidth(), lineY);
        } else {
            float lineX = 0.5f * getWidth();
            path.moveTo(lineX, 0);
            path.lineTo(lineX, getHeight());
        }
        canvas.drawPath(path, paint);

    }
}
