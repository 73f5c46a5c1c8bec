/*
 * Draws one logged period as a horizontal track. A border-coloured bar spans dayCount days, and an
 * active-coloured bar with end dots runs up to dayIndex. The day number is centred over the filled
 * part, a count label with its unit sits at the right, and the date range sits below, with the
 * year optionally at the right. All geometry comes from screen density and width in the
 * constructor, and onMeasure reports that fixed size.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.dralavia.periodcalendar.BaseActivity;

import java.util.Calendar;
import java.util.Locale;

import text.CycleTextUtil;
import theme.ViewUtils;
import util.AppConfig;

public class LogItemPeriodView extends View {
    private int dayIndex, dayCount, showLabel, maxCount;
    private long startTime;
    private Context context;
    private float radius, padding, cellSpacing, viewWidth, viewHeight, topY, bottomY, density;
    private int activeColor, textColor, borderColor;
    private boolean showYear;
    private Paint paint = new Paint();

    public LogItemPeriodView(Context context, int dayIndex, int dayCount, int showLabel, long startTime, boolean showYear, int maxCount) {
        super(context);
        this.dayIndex = dayIndex;
        this.dayCount = dayCount;
        this.showLabel = showLabel;
        this.startTime = startTime;
        this.context = context;
        this.showYear = showYear;
        density = context.getResources().getDisplayMetrics().density;
        viewWidth = context.getResources().getDisplayMetrics().widthPixels * 0.8f;
        radius = 4 * density;
        padding = radius * 2;
        paint.setTextSize(12 * density);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        this.maxCount = maxCount;
        // The scale leaves room for an extra tenth of maxCount days. At density 2, width 1080 px
        // and maxCount 30, viewWidth is 864, radius 8 and padding 16, so cellSpacing is (864 - 16
        // - 8) / 33 ≈ 25.5 px per day.
        int agree = (int) Math.floor(0.1 * maxCount);
        cellSpacing = (viewWidth - padding - 4 * density) / (this.maxCount + agree);
        viewHeight = 50 * density;
        // The bar centre sits at topY + radius; at a height of 100 px, topY is 43.75 and bottomY
        // is 62.5.
        topY = viewHeight * 7 / 16;
        bottomY = viewHeight * 10 / 16;

        activeColor = Color.parseColor("#f56f6c");
        // Border and text colours switch to a second pair when ViewUtils.useAlternateColors is
        // true; the active colour is the same in both cases.
        if (!ViewUtils.useAlternateColors(context)) {
            borderColor = Color.parseColor("#CCCCCC");
            textColor = Color.parseColor("#666666");
        } else {
            borderColor = Color.parseColor("#d5c3ac");
            textColor = Color.parseColor("#d5c3ac");
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
//        绘制范围条
        float rectStartX = padding;
        float rectEndX;
        // The filled length stops at dayCount, so a dayIndex past the period length fills only the
        // full track.
        float rectLength = cellSpacing * (dayIndex > dayCount ? dayCount - 1 : dayIndex - 1);
        rectEndX = rectStartX + rectLength;

        float maxRectEndX = viewWidth - density * 4;
        float maxRectLength = cellSpacing * (dayCount - 1);
        float maxRectEndX2 = rectStartX + maxRectLength;
        float ponitYStart = topY + radius - 8 * density;
        float pointYEnd = bottomY + radius + 8 * density;

        String dayNumText = String.valueOf(dayIndex);
        String units = CycleTextUtil.getDayUnit(dayIndex, context);

        // startX and endX are y values: the bottom and top edges of a bar 2 * density thick,
        // centred on topY + radius.
        float startX = topY + radius + density;
        float endX = topY + radius - density;
        long endTimeStamp = AppConfig.dateHelper.addDays(startTime, dayIndex - 1);
        // The range ends dayIndex - 1 days after startTime, and the cast requires this view's
        // context to be a BaseActivity.
        String dateRangText = AppConfig.dateHelper.formatDate(context, startTime, ((BaseActivity)context).locale) + "-" +
                AppConfig.dateHelper.formatDate(context, endTimeStamp, ((BaseActivity)context).locale);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        String dateYear = String.valueOf(calendar.get(Calendar.YEAR));

        String daysCountText = String.valueOf(dayCount) + " ";

        paint.setColor(activeColor);
        // Centres the number over the middle of the filled bar, whose dots sit at padding - radius
        // and padding + cellSpacing * (dayIndex - 1) - radius. From maxCount on, the middle is
        // taken at maxCount instead.
        if (dayIndex >= maxCount) {
            canvas.drawText(dayNumText, padding + (cellSpacing * ((maxCount + 1) / 2f - 1)) - radius - paint.measureText(dayNumText) / 2f, ponitYStart, paint);
        } else {
            canvas.drawText(dayNumText, padding + (cellSpacing * ((dayIndex + 1) / 2f - 1)) - radius - paint.measureText(dayNumText) / 2f, ponitYStart, paint);
        }
        canvas.drawText(dateRangText, rectStartX - radius * 2, pointYEnd, paint);
        if (showYear) {
            canvas.drawText(dateYear, maxRectEndX - paint.measureText(dateYear), pointYEnd, paint);
        }
        paint.setColor(textColor);

        // The count text is drawn only when showLabel is 0, right-aligned against the unit, which
        // is drawn flush with maxRectEndX.
        if (showLabel == 0) {
            canvas.drawText(daysCountText, maxRectEndX - paint.measureText(units) - paint.measureText(daysCountText), ponitYStart, paint);
        }
        canvas.drawText(units, maxRectEndX - paint.measureText(units), ponitYStart, paint);

//        绘制实际范围
        paint.setColor(borderColor);
        // The border-coloured track is drawn first, so the active bar and dots drawn after it
        // cover its left part.
        canvas.drawCircle(maxRectEndX2 - radius, topY + radius, radius, paint);
        canvas.drawRect(rectStartX - radius, endX, maxRectEndX2 - radius, startX, paint);
        paint.setColor(activeColor);
        canvas.drawCircle(rectStartX - radius, topY + radius, radius, paint);
        canvas.drawCircle(rectEndX - radius, topY + radius, radius, paint);
        canvas.drawRect(rectStartX - radius, endX, rectEndX - radius, startX, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }
}
