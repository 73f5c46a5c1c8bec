package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Create a pie chart shape, this class is only for our app.
 */
public class OrgansmChart extends View {

    /**
     * Colour of the first wedge, which spans 0 to sweepAngle.
     */
    private int firstColor;
    private int secondColor;

    private Paint paint = new Paint();

    /**
     * In degrees and assumed to be within 0..360, so the two wedges together make a full circle.
     */
    private int sweepAngle;
    private float radius;

    public OrgansmChart(Context context) {
        super(context);
    }

    /**
     * The width and height of the entire view will be determined by the radius
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is always a square 2 * radius wide, truncated to
        // int. For example, radius 40.5 gives 81 x 81.
        super.setMeasuredDimension((int) (radius*2), (int) (radius*2));
    }

    /**
     * 1. Draw the first arc area starting from the right (0 degrees).
     * 2. Draw the second arc area from the end of first one.
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(firstColor); // first color of the pie chart

        paint.setAntiAlias(true);
        // Angle 0 is the 3 o'clock position and arcs sweep clockwise. Passing true for useCenter
        // draws a filled wedge rather than a ring segment.
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), 0, sweepAngle, true, paint);

        paint.setColor(secondColor); // second color

        // Starts where the first wedge ends. For example, sweepAngle 90 gives a first wedge of 90
        // degrees and a second of 270.
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), sweepAngle, 360 - sweepAngle, true, paint);
    }

}
