/*
 * Draws a one-line cycle bar: a base track of spanDays days, a period-colored segment from day 1
 * to periodDays, an optional ovulation-colored window with an icon, a "today" marker with label,
 * and a date caption above the track. The constructor turns timestamps into 1-based day indices
 * relative to startMillis and precomputes pixel geometry from screen width and density. onDraw
 * maps any day index d to x = (d - 1) * daySpacing + dotRadius, so day 1 sits at the left cap.
 * onMeasure reports a fixed size derived from the screen, not from the parent's constraints.
 */
package com.dralavia.periodcalendar.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;

import core.AppUtils;
import app.core.BitmapCache;
import app.remoteconfig.SettingsUtils;
import app.theme.ThemeResources;

public class ReportPeriodView extends View {
    private Paint paint;
    private int periodDays;
    private int spanDays;
    private int periodStart;
    private int periodEnd;
    private int ovulationDay;
    private int todayIndex;
    private long startMillis;
    private long endMillis;
    private float screenWidth;
    private float density;
    private int periodColor;
    private int baseColor;
    private int textColor;
    private int ovulationColor;
    private int mode;

    private float trackWidth;
    private float daySpacing;
    private float dotRadius;
    private float viewHeight;
    private float centerY;
    private BaseActivity activity;
    private Bitmap todayIcon;
    private Bitmap ovulationIcon;

    public ReportPeriodView(BaseActivity activity, long startMillis, long endMillis, long displayEndMillis, int displayPeriodStart, int displayOvulation, int displayPeriodEnd, int mode) {
        super(activity);
        paint = new Paint();
        periodDays = 4;
        spanDays = 28;
        periodStart = 12;
        periodEnd = 18;
        ovulationDay = 14;
        todayIndex = 1;
        this.activity = activity;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        // Inclusive count: a period starting and ending on the same day gives daysBetween 0, so
        // periodDays is 1.
        periodDays = AppUtils.dateUtils.daysBetween(startMillis, endMillis) + 1;
        spanDays = AppUtils.dateUtils.daysBetween(startMillis, displayEndMillis);
        // Today's 1-based index: today equal to startMillis gives 1, and a date before startMillis
        // gives 0 or less, which hides the today marker in onDraw.
        todayIndex = AppUtils.dateUtils.daysBetween(startMillis, System.currentTimeMillis()) + 1;
        periodStart = displayPeriodStart;
        ovulationDay = displayOvulation;
        periodEnd = displayPeriodEnd;
        this.mode = mode;
        density = activity.getResources().getDisplayMetrics().density;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        trackWidth = 0.85F * screenWidth;
        dotRadius = 6.0F * density;
        // Spacing between consecutive days. With a 1080 px screen at density 3, trackWidth is 918
        // and dotRadius 18, so for 28 days spacing is (918 - 36) / 26.5 ≈ 33.3 px and the last day
        // lands near x = 27 * 33.3 + 18 ≈ 917. spanDays must exceed 1.5 for the spacing to be
        // positive.
        daySpacing = (trackWidth - dotRadius * 2.0F) / ((float) spanDays - 1.5F);
        viewHeight = 100.0F * density;
        // centerY is the top edge of the track, placed 12 dp above the middle so the today icon
        // and label fit below it.
        centerY = viewHeight / 2.0F - 12.0F * density;
        periodColor = Color.parseColor("#e76972");
        if (!ThemeResources.isDefaultTheme(activity)) {
            baseColor = Color.parseColor("#e5e5e5");
            textColor = ThemeResources.getColor2(activity, R.color.theme_color);
        } else {
            baseColor = Color.parseColor("#dfd8d0");
            textColor = Color.parseColor("#6e502a");
        }
        ovulationColor = Color.parseColor("#fcc15b");
        // Icons are loaded once here and reused on every draw.
        todayIcon = BitmapCache.loadBitmap(activity, R.drawable.icon_report_today);
        ovulationIcon = BitmapCache.loadBitmap(activity, R.drawable.icon_report_ovulation);
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(tf);
        float lineStartX = dotRadius;
        // All x positions below use the same day-to-pixel mapping, measured to the center of a
        // day's dot.
        float periodEndX = (float) (periodDays - 1) * daySpacing + dotRadius;
        float spanEndX = (float) (spanDays - 1) * daySpacing + dotRadius;
        float ovulationStartX = (float) (periodStart - 1) * daySpacing + dotRadius;
        float ovulationEndX = (float) (periodEnd - 1) * daySpacing + dotRadius;
        float todayX = (float) (todayIndex - 1) * daySpacing + dotRadius;
        float ovulationDayX = daySpacing * (float) (ovulationDay - 1) + dotRadius;
        float trackTop = centerY;
        float trackBottom = centerY + dotRadius * 2.0F;
        paint.setTextSize(density * 12.0F);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Half the font's line height, added to textTop so the label's baseline clears the today
        // icon.
        float textHeight = (float) (Math.ceil(fm.descent - fm.ascent) / 2.0D);
        float textTop = centerY + dotRadius * 2.0F + density * 20.0F + textHeight;
        String rangeText = AppUtils.dateUtils.formatDate(activity, startMillis, activity.locale) + " — " + AppUtils.dateUtils.formatDate(activity, endMillis, activity.locale);
        // Caption dates come from day indices: index 1 is startMillis itself, so addDays uses
        // index - 1.
        String periodRangeText = AppUtils.dateUtils.formatDate(activity, AppUtils.dateUtils.addDays(startMillis, periodStart - 1), activity.locale) + " — " + AppUtils.dateUtils.formatDate(activity, AppUtils.dateUtils.addDays(startMillis, periodEnd - 1), activity.locale);
        String todayText = activity.getString(R.string.today);
        // Layers are painted base first, then period, then window, so later colors cover earlier
        // ones where they overlap. The base track's left cap is covered by the period's left
        // circle.
        paint.setColor(baseColor);
        canvas.drawCircle(spanEndX, centerY + dotRadius, dotRadius, paint);
        canvas.drawRect(lineStartX, trackTop, spanEndX, trackBottom, paint);
        paint.setColor(periodColor);
        canvas.drawCircle(lineStartX, centerY + dotRadius, dotRadius, paint);
        canvas.drawCircle(periodEndX, centerY + dotRadius, dotRadius, paint);
        canvas.drawRect(lineStartX, trackTop, periodEndX, trackBottom, paint);
        // The window is drawn only when the setting is on and both of its indices are positive.
        if (SettingsUtils.isOvulationEnabled(activity) && periodStart > 0 && periodEnd > 0) {
            paint.setColor(ovulationColor);
            canvas.drawCircle(ovulationStartX, centerY + dotRadius, dotRadius, paint);
            canvas.drawCircle(ovulationEndX, centerY + dotRadius, dotRadius, paint);
            canvas.drawRect(ovulationStartX, trackTop, ovulationEndX, trackBottom, paint);
            if (ovulationDay > 0) {
                // Centers the icon on the ovulation day's dot; the halves use integer division on
                // the bitmap size.
                canvas.drawBitmap(ovulationIcon, ovulationDayX - ovulationIcon.getWidth() / 2, centerY + dotRadius - ovulationIcon.getHeight() / 2, paint);
            }
        }

        // 0 labels the whole range, 1 labels the fertile window
        switch (mode) {
            case 0:
                paint.setColor(periodColor);
                canvas.drawText(rangeText, lineStartX - dotRadius, trackTop - 8.0F * density, paint);
                break;
            case 1:
                paint.setColor(ovulationColor);
                float ovulationRangeWidth = paint.measureText(periodRangeText);
                // If the caption, starting at the window's left edge, would pass the right end of
                // the track, it is right-aligned to that end instead.
                if (ovulationStartX - dotRadius + ovulationRangeWidth > spanEndX + dotRadius) {
                    canvas.drawText(periodRangeText, spanEndX + dotRadius - ovulationRangeWidth, trackTop - 8.0F * density, paint);
                } else {
                    canvas.drawText(periodRangeText, ovulationStartX - dotRadius, trackTop - 8.0F * density, paint);
                }
        }

        if (todayIndex > 0) {
            // A today index at or past spanDays pins the icon to the last day's dot.
            if (todayIndex < spanDays) {
                paint.setColor(periodColor);
                canvas.drawBitmap(todayIcon, todayX - todayIcon.getWidth() / 2, centerY + dotRadius * 2.0F + 2.0F * density, paint);
            } else {
                paint.setColor(periodColor);
                canvas.drawBitmap(todayIcon, spanEndX - todayIcon.getWidth() / 2, centerY + dotRadius * 2.0F + 2.0F * density, paint);
            }
        }

        paint.setColor(textColor);
        float todayTextWidth = paint.measureText(todayText);
        float maxX = spanEndX + dotRadius;
        float minX = lineStartX - dotRadius;
        float todayTextLeftX = todayX - todayTextWidth / 2.0F;
        // Keeps the label within the track's outer edges. The right edge is checked first, so a
        // label wider than the whole track ends up right-aligned. For example, a today index past
        // the span puts todayX beyond maxX, and the label is drawn ending at maxX.
        if (todayX + todayTextWidth / 2.0F > maxX) {
            todayTextLeftX = maxX - todayTextWidth;
        } else if (todayTextLeftX < minX) {
            todayTextLeftX = minX;
        }

        if (todayIndex > 0) {
            canvas.drawText(todayText, todayTextLeftX, textTop, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is 0.88 of the screen, slightly wider than the 0.85 track, leaving room for the
        // right cap and right-aligned text; height is fixed at 100 dp.
        super.setMeasuredDimension((int) (0.88D * (double) screenWidth), (int) viewHeight);
    }
}
