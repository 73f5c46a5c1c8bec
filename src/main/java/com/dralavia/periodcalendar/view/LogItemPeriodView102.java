/*
 * Draws one logged period as a horizontal bar. A secondary-colour track covers totalDays, and a
 * primary-colour segment runs up to dayIndex with the dayIndex number centred on it. The date
 * range from startTime to dayIndex-1 days later goes above the bar, and the total length and start
 * year can go at the right. Size is fixed at construction from the screen metrics. The day scale
 * dayStep comes from maxDays, so items built with the same maxDays share one scale.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.theme.ThemeHelper;

import java.util.Calendar;
import java.util.Locale;

public class LogItemPeriodView102 extends View {
    private Context context;
    private Paint paint = new Paint();
    private int dayIndex;
    private boolean showYear;
    private int totalDays;
    //显示周期or一共天数
    private int showLength;
    private long startTime;
    private float viewWidth;
    private float viewHeight;

    private float density;
    private float dotRadius;
    private int secondaryColor;
    private int primaryColor;

    private float padding;
    private float dayStep;
    private float dotTop;
    private float dotBottom;
    private int textColor;
    private int todayColor;
    private int maxDays;

    public LogItemPeriodView102(Context context, int dayIndex, int length, int showLength, long startTime, boolean showYear, int maxDays) {
        super(context);
        this.dayIndex = dayIndex;
        this.totalDays = length;
        this.showLength = showLength;
        this.startTime = startTime;
        this.context = context;
        this.showYear = showYear;

        density = context.getResources().getDisplayMetrics().density;
        // Width is 80% of the screen width and ignores the parent's measure specs.
        viewWidth = context.getResources().getDisplayMetrics().widthPixels * 0.8f;

        dotRadius = 6 * density;
        // padding equals one dot diameter, which leaves room for the round left cap centred
        // dotRadius to the left of cLeft.
        padding = dotRadius * 2;
        paint.setTextSize(12 * density);
        paint.setTypeface(Typeface.DEFAULT);


        this.maxDays = maxDays;
        // Spreads maxDays plus a floored extra tenth over the usable width; with maxDays 30, 33
        // steps share viewWidth minus padding minus 4dp, so a full bar ends short of the right
        // edge.
        dayStep = (viewWidth - padding - 4 * density) / ((int) Math.floor(this.maxDays * 0.1) + this.maxDays);

        viewHeight = 50f * density;

        // The bar's top edge sits at 7/16 of the height; text Y positions are measured from dotTop
        // and dotBottom.
        dotTop = viewHeight * 7f / 16;
        dotBottom = viewHeight * 10f / 16;

        primaryColor = Color.parseColor("#ffb0bc");
        // The two holo theme packages get a grey track and the theme colour for text; every other
        // theme gets fixed colours.
        if (!ThemeHelper.getThemePackageName(context).equals("com.dralavia.periodcalendar.skin.holo.blue") && !ThemeHelper.getThemePackageName(context).equals("com.dralavia.periodcalendar.skin.holo.green")) {
            secondaryColor = Color.parseColor("#ebe5df");
            textColor = Color.parseColor("#6e502a");
        } else {
            secondaryColor = Color.parseColor("#CCCCCC");
            textColor = ThemeHelper.getThemeColor(context, R.color.theme_color);
        }
        todayColor = Color.parseColor("#f56f6c");

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        float cLeft, cRight, start, next, cTop, rTop, rBottom;
        cLeft = padding;
        // next is the centre-plus-radius of the segment's right cap, clamped so the filled part
        // never runs past totalDays.
        next = padding + dayStep * (dayIndex - 1);
        if (dayIndex > totalDays) {
            next = padding + dayStep * (totalDays - 1);
        }

        // Right edge for right-aligned text, 4dp inside the view.
        start = viewWidth - 4 * density;
        cRight = padding + dayStep * (totalDays - 1);
        cTop = dotTop;

        rTop = dotTop;
        rBottom = dotTop + dotRadius * 2;

        float dayY, textY;
        // dayY is the date baseline above the bar, and textY is the year baseline below it.
        dayY = cTop - 10 * density + dotRadius;
        textY = dotBottom + 10 * density + dotRadius;

        //画环色
        paint.setColor(secondaryColor);
        // Track first, then the primary segment over it; each rect starts at a cap circle's
        // centre, so the circles round off both ends.
        canvas.drawCircle(cRight - dotRadius, cTop + dotRadius, dotRadius, paint);
        canvas.drawRect(cLeft - dotRadius, rTop, cRight - dotRadius, rBottom, paint);

        paint.setColor(primaryColor);
        canvas.drawCircle(cLeft - dotRadius, cTop + dotRadius, dotRadius, paint);
        canvas.drawCircle(next - dotRadius, cTop + dotRadius, dotRadius, paint);
        canvas.drawRect(cLeft - dotRadius, rTop, next - dotRadius, rBottom, paint);

        //环内文字的基线
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float halfTextHeight = (float) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) / 2.0);
        // Baseline for the text drawn inside the bar, lifted above rBottom by 40% of the gap
        // between the diameter and half the text height.
        float centerY = rBottom - (dotRadius * 2 - halfTextHeight) * 0.4f;

        //每个环代表的天数
        String dayText = String.valueOf(dayIndex);

        // The context must be a BaseActivity; any other context throws ClassCastException here.
        Locale locale = ((BaseActivity) this.context).locale;

        // Inclusive end date: dayIndex 5 from the 1st gives a range from the 1st to the 5th.
        long endTimeTmp = AppSettings.DateUtils.addDays(this.startTime, dayIndex - 1);
        //日期
        String dateText = AppSettings.DateUtils.formatDate(context, this.startTime, locale) + "-"
                + AppSettings.DateUtils.formatDate(context, endTimeTmp, locale);
        String startTimeYear;
        String yearText;
        // Year from a default-zone Calendar.
        Calendar startTimeYearCal = Calendar.getInstance();
        startTimeYearCal.setTimeInMillis(this.startTime);
        startTimeYear = String.valueOf(startTimeYearCal.get(Calendar.YEAR));
        yearText = startTimeYear;

        String lengthText = String.valueOf(totalDays) + " ";


        // then draw text
        paint.setColor(textColor);
        float textSize;
        if (showLength == 0) {
            //x天
            if (cRight - dotRadius > start) {
                canvas.drawText(lengthText, start - paint.measureText(lengthText), centerY, paint);
            } else {
                canvas.drawText(lengthText, cRight - dotRadius - paint.measureText(lengthText), centerY, paint);
            }
        }
        if (this.showYear) {
            canvas.drawText(yearText, start - paint.measureText(yearText), textY, paint);
        }

        textSize = 15 * density;
        paint.setTextSize(textSize);
        // x is 0, since padding equals 2 * dotRadius.
        canvas.drawText(dateText, padding - 2 * dotRadius, dayY, paint);

        textSize = 12 * density;
        paint.setTextSize(textSize);
        paint.setColor(todayColor);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Clamped to maxDays so the number stays on the drawn bar; in both branches x is the
        // segment's midpoint minus half the text width.
        if (this.dayIndex >= this.maxDays) {
            canvas.drawText(dayText, dayStep * (((maxDays + 1) / 2f) - 1) + padding - dotRadius - paint.measureText(dayText) / 2, centerY, paint);
        } else {
            canvas.drawText(dayText, dayStep * (((dayIndex + 1) / 2f) - 1) + padding - dotRadius - paint.measureText(dayText) / 2, centerY, paint);
        }
        // Resets the typeface because the paint is reused on the next draw, which sets only
        // antialiasing.
        paint.setTypeface(Typeface.DEFAULT);
    }
}
