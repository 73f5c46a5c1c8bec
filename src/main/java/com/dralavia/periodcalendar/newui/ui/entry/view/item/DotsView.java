/*
 * Draws a burst of seven filled dots around the view center, driven by one progress value from 0
 * to 1. setCurrentProgress turns progress into a shared ring distance, dot radius, per-paint color
 * blend and alpha, then requests a redraw. onDraw only places the dots from those cached values.
 * Distance and radius stay zero until onSizeChanged has run, because maxRadius and dotSize come
 * from the width.
 */
package com.dralavia.periodcalendar.newui.ui.entry.view.item;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.RangeMapper;
import unnamed.ViewFloatProperty;

public class DotsView extends View {
    /**
     * The entry item animator drives this property from 0 to 1 on this view.
     */
    public static final ViewFloatProperty DOTS_PROGRESS = new ViewFloatProperty("dotsProgress", 12, Float.class);

    public int firstColor = 0xFFFFC107;
    public int secondColor = 0xFFFF9800;
    public int thirdColor = 0xFFFF5722;
    public int fourthColor = 0xFFF44336;

    /**
     * The seven dots share four paints, whose colors move around the four configured colors as
     * progress advances.
     */
    public final Paint[] dotPaints = new Paint[4];
    public float progress = 0;

    public int centerX, centerY;
    public float maxRadius;
    public float currentDotRadius = 0;
    public float currentDistance = 0;
    public float dotSize;
    public final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public DotsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; i < dotPaints.length; i++) {
            dotPaints[i] = new Paint();
            dotPaints[i].setStyle(Paint.Style.FILL);
        }
    }

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < dotPaints.length; i++) {
            dotPaints[i] = new Paint();
            dotPaints[i].setStyle(Paint.Style.FILL);
        }
    }

    public float getCurrentProgress() {
        return progress;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // seven dots spaced 51 degrees apart, starting at -10 degrees
        for (int i = 0; i < 7; i++) {
            int cX = (int) (centerX + currentDistance * Math.cos((i * 51 - 10) * Math.PI / 180));
            int cY = (int) (centerY + currentDistance * Math.sin((i * 51 - 10) * Math.PI / 180));
            float radius = currentDotRadius;
            // Dots 0 to 6 sit at -10, 41, 92, 143, 194, 245 and 296 degrees and use paints 1, 2,
            // 3, 0, 1, 2, 3.
            canvas.drawCircle(cX, cY, radius, dotPaints[(i + 1) % dotPaints.length]);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        // This is integer division: a 100px wide view gives dotSize 5 and maxRadius (50 - 2.5) *
        // 0.8 = 38.
        dotSize = w / 20;
        maxRadius = (centerX - dotSize / 2.0f) * 0.8f;
    }

    /**
     * Only the colors are stored here; the paints pick them up on the next setCurrentProgress
     * call.
     */
    public void setColor(int color) {
        firstColor = color;
        secondColor = color;
        thirdColor = color;
        fourthColor = color;
    }

    public void setCurrentProgress(float progress) {
        this.progress = progress;

        // The ring expands over the first 30% of progress and then holds at maxRadius.
        if (progress < 0.3f) {
            currentDistance = (float) RangeMapper.map(progress, 0.0, 0.3f, 0.0, this.maxRadius);
        } else {
            currentDistance = this.maxRadius;
        }

        // Dots keep full size until 0.2, shrink to 30% of dotSize by 0.5, then shrink to nothing
        // at 1.0.
        if (this.progress < 0.2) {
            currentDotRadius = this.dotSize;
        } else if (this.progress < 0.5) {
            currentDotRadius = (float) RangeMapper.map(this.progress, 0.2f, 0.5, this.dotSize, this.dotSize * 0.3);
        } else {
            currentDotRadius = (float) RangeMapper.map(this.progress, 0.5, 1.0, this.dotSize * 0.3f, 0);
        }

        // In the first half each paint blends one color into the next. In the second half it
        // blends that next color into the one after, so over the whole run every paint moves two
        // places around the four-color cycle.
        if (this.progress < 0.5f) {
            float colorPercentage = (float) RangeMapper.map(this.progress, 0.0, 0.5, 0, 1.0);
            dotPaints[0].setColor((int) argbEvaluator.evaluate(colorPercentage, firstColor, secondColor));
            dotPaints[1].setColor((int) argbEvaluator.evaluate(colorPercentage, secondColor, thirdColor));
            dotPaints[2].setColor((int) argbEvaluator.evaluate(colorPercentage, thirdColor, fourthColor));
            dotPaints[3].setColor((int) argbEvaluator.evaluate(colorPercentage, fourthColor, firstColor));
        } else {
            float colorPercentage = (float) RangeMapper.map(this.progress, 0.5, 1.0, 0, 1.0);
            dotPaints[0].setColor((int) argbEvaluator.evaluate(colorPercentage, secondColor, thirdColor));
            dotPaints[1].setColor((int) argbEvaluator.evaluate(colorPercentage, thirdColor, fourthColor));
            dotPaints[2].setColor((int) argbEvaluator.evaluate(colorPercentage, fourthColor, firstColor));
            dotPaints[3].setColor((int) argbEvaluator.evaluate(colorPercentage, firstColor, secondColor));
        }

        // Clamping to [0.6, 1] keeps the dots fully opaque (255) up to 0.6, then fades them to 0
        // at 1.0.
        float alphaPercentage = Math.min(Math.max(this.progress, 0.6f), 1.0f);
        int alpha = (int) RangeMapper.map(alphaPercentage, 0.6f, 1.0, 255.0, 0.0);

        dotPaints[0].setAlpha(alpha);
        dotPaints[1].setAlpha(alpha);
        dotPaints[2].setAlpha(alpha);
        dotPaints[3].setAlpha(alpha);

        // postInvalidate schedules onDraw even when the progress is set from a thread other than
        // the UI thread.
        postInvalidate();
    }
}
