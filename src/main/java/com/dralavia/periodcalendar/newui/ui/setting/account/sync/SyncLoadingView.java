/*
 * Draws a spinner of three 90-degree arcs and, on the first draw, starts a Timer that runs
 * SpinTimerTask every 10 ms. Each frame places the arcs from the current startAngle.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account.sync;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import java.util.Timer;

import unnamed.SpinTimerTask;

public class SyncLoadingView extends View {

    public int color;
    public int strokeWidth;
    public Paint paint;
    public int startAngle;
    public Timer timer;
    public SpinTimerTask spinTask;
    public Handler handler;
    public int measuredWidth;
    public int measuredHeight;


    public SyncLoadingView(Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        this.measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(this.measuredWidth, this.measuredHeight);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Paint arcPaint = this.paint;
        arcPaint.setColor(this.color);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        float stroke = (float) this.strokeWidth;
        arcPaint.setStrokeWidth(stroke);
        // The arcs fit the smaller measured side. For example, a 100 by 100 view with strokeWidth
        // 4 gives radius 50, edge 96 and a RectF from (4, 4) to (96, 96).
        float radius = (float) Math.min(this.measuredHeight, this.measuredWidth) / 2.0F;
        float edge = radius * 2.0F - stroke;
        // Three 90-degree arcs spaced 120 degrees apart
        canvas.drawArc(new RectF(stroke, stroke, edge, edge), startAngle, 90.0F, false, arcPaint);
        canvas.drawArc(new RectF(stroke, stroke, edge, edge), (float) (this.startAngle + 120), 90.0F, false, arcPaint);
        canvas.drawArc(new RectF(stroke, stroke, edge, edge), (float) (this.startAngle + 240), 90.0F, false, arcPaint);
        // spinTask is null before the first draw and after the view is detached, so the Timer is
        // created and scheduled then, with no delay and a 10 ms period, and startAngle restarts at 0.
        if (this.spinTask == null) {
            this.timer = new Timer();
            this.spinTask = new SpinTimerTask(this, 3);
            this.startAngle = 0;
            this.timer.schedule(this.spinTask, 0L, 10L);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        this.spinTask = null;
    }
}
