/*
 * Draws a summary bar of average period and cycle length. A secondary-colour track spans the cycle
 * and a primary-colour segment spans the period. The period number and its label sit above the
 * left end, and the cycle number and label sit below the right end. A cycleLength of -1 counts as
 * unknown: the track then covers a fixed 28 days, the period segment is capped at 28 days, and the
 * cycle text is left out. Width and height are fixed at construction from the display metrics.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.theme.ThemeHelper;
import com.dralavia.periodcalendar.utils.LanguageUtils;

/**
 * 平均周期和经期长度view
 */
public class LogPeriodView extends View {
    private final int defaultPeriodLength = 14;
    private final int defaultCycleLength = 20;

    private Context context;
    private Paint paint = new Paint();
    //经期平均长度
    private int periodLength;
    //经期的平均周期
    private int cycleLength;

    private float viewWidth;
    private float viewHeight;
    //panel的密度
    private float density;
    //环的半径
    private float dotRadius;
    //用于绘制右边和第一次经期的颜色
    private int secondaryColor;
    private int primaryColor;

    //每天的间隔距离
    private float dayStep;
    private float dotTop;

    public LogPeriodView(Context context, int periodLength, int cycleLength) {
        super(context);
        this.periodLength = periodLength;
        this.cycleLength = cycleLength;
        this.context = context;

        //获取view的宽度和高度
        density = context.getResources().getDisplayMetrics().density;
        // Width is six sevenths of the screen width and ignores the measure specs.
        viewWidth = context.getResources().getDisplayMetrics().widthPixels / 7f * 6f;
        dotRadius = 8 * density;

        if (this.cycleLength != -1) {
            // One step per day between the first and last day, so the cycle fills the width minus
            // one diameter; with viewWidth 900, density 2 (dotRadius 16) and cycle 28, dayStep =
            // 868 / 27 ≈ 32.1.
            dayStep = (viewWidth - dotRadius*2) / (this.cycleLength - 1);
        } else {
            // An unknown cycle uses 27 steps, that is a 28-day track.
            dayStep = (viewWidth - dotRadius*2) / 27f;
        }

        viewHeight = 80f * density;

        dotTop = viewHeight * 7f / 16;

        primaryColor = Color.parseColor("#f56f6c");
        if (!ThemeHelper.getThemePackageName(context).equals("com.dralavia.periodcalendar.skin.holo.blue") && !ThemeHelper.getThemePackageName(context).equals("com.dralavia.periodcalendar.skin.holo.green")) {
            secondaryColor = Color.parseColor("#d5c3ac");
        } else {
            secondaryColor = Color.parseColor("#CCCCCC");
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        float cLeft, cRight, start, next, cTop, rTop, rBottom;
        //环a1
        cLeft = 2 * dotRadius;
        // cLeft and start are one diameter in, so the left cap circle, centred dotRadius to the
        // left, touches the view's left edge.
        start = 2 * dotRadius;

        //环a2
        next = 2 * dotRadius + dayStep * (this.periodLength - 1);
        // Caps the period segment at the track's end: 28 days when the cycle is unknown, otherwise
        // cycleLength.
        if (this.cycleLength == -1 && periodLength > 28) {
            next = 2 * dotRadius + dayStep * 27f;
        } else if (this.cycleLength != -1 && this.periodLength > this.cycleLength){
            next = 2 * dotRadius + dayStep * (this.cycleLength - 1);
        }

        //环a3
        cRight = 2 * dotRadius + dayStep * 27f;
        if (this.cycleLength != -1) {
            cRight = 2 * dotRadius + dayStep * (this.cycleLength - 1);
        }

        cTop = dotTop;

        rTop = dotTop;
        rBottom = dotTop + 2 * dotRadius;

        // calculate text position
        float textSize;
        paint.setTextSize(20 * density);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        float startSize = textHeight / 2;

        float topY = this.dotTop - 10 * density;
        // Below-bar baseline: 10dp under the bar's bottom plus half the 20dp text height.
        float bottomY = startSize + (this.dotTop + 2 * this.dotRadius + 10 * density);

        String startDate = String.valueOf(this.periodLength);
        // The localized day-count string is lower-cased with the number removed, leaving only the
        // unit for the label; the number itself is drawn separately at the larger size.
        String startDate2 = this.context.getString(R.string.average_period_length, LanguageUtils.getCountWithDays(this.context, this.periodLength).toLowerCase().replace(startDate, ""));

        String endDate = String.valueOf(this.cycleLength);
        String endDate2 = this.context.getString(R.string.average_cycle_length, LanguageUtils.getCountWithDays(this.context, this.cycleLength).toLowerCase().replace(endDate, ""));

        textSize = 20 * density;
        paint.setTextSize(textSize);
        // Widths are measured at the sizes they are drawn with, so the right-hand number plus
        // label end exactly at cRight.
        float length1 = paint.measureText(startDate);
        float length2 = paint.measureText(endDate);

        textSize = 14 * density;
        paint.setTextSize(textSize);
        float length3 = paint.measureText(endDate2);

        // then draw text
        paint.setColor(primaryColor);

        //drawLeft text
        textSize = 20 * density;
        paint.setTextSize(textSize);
        // x is 0, since start equals 2 * dotRadius.
        canvas.drawText(startDate, start - 2 * dotRadius, topY, paint);
        textSize = 14 * density;
        paint.setTextSize(textSize);
        canvas.drawText(startDate2, start - 2 * dotRadius + length1, topY, paint);

        // The cycle figure is drawn only for a known cycle.
        if (this.cycleLength != -1) {
            //drawRight text
            paint.setColor(secondaryColor);
            textSize = 20 * density;
            paint.setTextSize(textSize);
            canvas.drawText(endDate, cRight - length2 - length3, bottomY, paint);
            textSize = 14 * density;
            paint.setTextSize(textSize);
            canvas.drawText(endDate2, cRight - length3, bottomY, paint);
        }

        //draw circle and rect
        paint.setColor(secondaryColor);
        canvas.drawCircle(cRight - dotRadius, cTop + dotRadius, dotRadius, paint);
        canvas.drawRect(cLeft - dotRadius, rTop, cRight - dotRadius, rBottom, paint);

        paint.setColor(primaryColor);
        canvas.drawCircle(cLeft - dotRadius, cTop + dotRadius, dotRadius, paint);
        canvas.drawCircle(next - dotRadius, cTop + dotRadius, dotRadius, paint);
        canvas.drawRect(cLeft - dotRadius, rTop, next - dotRadius, rBottom, paint);
    }
}
