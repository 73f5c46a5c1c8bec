/*
 * Draws one week as a row of seven equal day cells and lets the user pick a day in it. The
 * constructor loads the cell icons once, sets the selected date from startDate and routes touches
 * through a GestureDetector. onDraw recomputes dayWidth and draws each day from cellMap, or as out
 * of range when it falls outside [minMillis, maxMillis]. onDayClick maps a tap back to a day using
 * that same dayWidth and the same rtl mirroring, so it relies on at least one draw having
 * happened. The selected year, 0-based month and day are shared state: initSelectedDate and
 * onDayClick write them, and onDraw reads them to highlight a cell.
 */
package com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.week;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;

import java.util.Calendar;
import java.util.HashMap;

import org.joda.time.DateTime;

import unnamed.BitmapUtil;
import unnamed.CalendarCallback;
import unnamed.CycleCalculator;
import unnamed.PluralText;
import unnamed.GestureListener;
import unnamed.LanguageUtil;
import unnamed.AppContext2;
import unnamed.NumberPickerUtil;
import unnamed.OnWeekClickListener;

public class WeekView extends View {
    public final Bitmap ovulationBitmap;
    public DateTime startDate;
    public final Paint paint;
    public final Bitmap fertileBitmap;
    public final Bitmap pillBitmap;
    public final Bitmap sexBitmap;
    public final Bitmap sexProtectBitmap;

    public final Bitmap noteBitmap;
    /**
     * Day data keyed by the strings that CycleCalculator.formatDateKey produces; a null map or a
     * missing key draws the day without a Cell.
     */
    public HashMap cellMap;
    /**
     * Width of one column, set only in onDraw as width / 7 and read by onDayClick to turn a tap's
     * x into a column.
     */
    public float dayWidth;
    public float viewHeight;
    public int selectYear;
    /**
     * The month is 0-based, as in java.util.Calendar, while Joda's getMonthOfYear is 1-based,
     * hence the - 1 wherever it is filled.
     */
    public int selectMonth;
    public int selectDay;
    public final GestureDetector gestureDetector;
    public final Bitmap flowBitmap;
    public final Bitmap pregnancyBitmap;
    public final Bitmap waterBitmap;
    /**
     * Inclusive bounds in epoch milliseconds; days outside them are drawn as out of range and
     * ignore taps.
     */
    public final long minMillis;
    public final long maxMillis;
    public Context context;
    /**
     * When true, day 0 of the week is drawn in the rightmost column and taps are mirrored the same
     * way.
     */
    public boolean rtl;

    public OnWeekClickListener weekClickListener;
    public void setCellMap(HashMap<String, Cell> cellMap) {
        this.cellMap = cellMap;
    }
    
    public void setOnWeekClickListener(OnWeekClickListener listener) {
        this.weekClickListener = listener;
    }
    
    /**
     * Constructor
     * @param context Context
     * @param startDate Start date of week
     * @param minMillis Minimum allowed date (milliseconds)
     * @param maxMillis Maximum allowed date (milliseconds)
     */
    public WeekView(Context context, DateTime startDate, long minMillis, long maxMillis) {
        super(context, null, 0);
        this.context = context;
        rtl = AppContext2.isRtl(PluralText.getLocale(LanguageUtil.getLanguageIndex(context), context));
        sexBitmap = BitmapUtil.getBitmap(R.drawable.ic_calendar_cell_sex, context);
        sexProtectBitmap = BitmapUtil.getBitmap(R.drawable.ic_calendar_cell_sex_protect, context);
        ovulationBitmap = BitmapUtil.getBitmap(R.drawable.ic_calendar_cell_ovulation, context);
        fertileBitmap = BitmapUtil.getBitmap(R.drawable.ic_calendar_cell_fertile, context);
        pillBitmap = BitmapUtil.getBitmap(R.drawable.ic_calendar_cell_pill, context);
        noteBitmap = BitmapUtil.getBitmap(R.drawable.ic_calendar_cell_note, context);
        flowBitmap = BitmapUtil.getBitmap(R.drawable.ic_calendar_cell_flow, context);
        pregnancyBitmap = BitmapUtil.getBitmap(R.drawable.ic_calendar_cell_pregnancy, context);
        waterBitmap = BitmapUtil.getBitmap(R.drawable.ic_calendar_cell_water, context);
        DateTime startOfWeek = startDate;
        this.startDate = startOfWeek;

        paint = new Paint();
        paint.setAntiAlias(true);
        // Must run after startDate is assigned, because initSelectedDate reads it.
        initSelectedDate();
        gestureDetector = new GestureDetector(getContext(), new GestureListener(this, 2));
        this.minMillis = minMillis;
        this.maxMillis = maxMillis;
        this.context = context;
        rtl = AppContext2.isRtl(PluralText.getLocale(LanguageUtil.getLanguageIndex(context), context));
        this.context = context;
        rtl = AppContext2.isRtl(PluralText.getLocale(LanguageUtil.getLanguageIndex(context), context));
    }

    /**
     * Selects the tapped day if it lies inside the allowed range and notifies the listener.
     */
    public static void onDayClick(WeekView view, int x, int y) {
        // Taps below the view's height are ignored.
        if (y <= view.getHeight()) {
            float touchX = x;
            try {
                // Example: a width of 700 gives dayWidth 100, so x 250 gives column 2. An x of 700
                // would give 7, which is clamped to 6 so the right edge still hits the last day.
                int column = Math.min((int) (touchX / view.dayWidth), 6);
                // With rtl, column 2 maps to day 4 of the week, which matches the mirrored left
                // edge used in onDraw.
                int dayIndex = view.rtl ? 6 - column : column;
                DateTime clickedDate = view.startDate.plusDays(dayIndex);
                // Same inclusive range test as onDraw, so a cell drawn as out of range can never
                // be selected.
                if (clickedDate.getMillis() >= view.minMillis && clickedDate.getMillis() <= view.maxMillis) {
                    int year = clickedDate.getYear();
                    int month = clickedDate.getMonthOfYear() - 1;
                    int day = clickedDate.getDayOfMonth();
                    OnWeekClickListener listener = view.weekClickListener;
                    if (listener != null) {
                        // The listener is cast to WeekCalendarView, and its calendarCallback is
                        // told about the date before this view updates its own selection.
                        CalendarCallback callback = ((WeekCalendarView) listener).calendarCallback;
                        if (callback != null) {
                            callback.onDateSelected(year, month, day, false);
                        }
                    }
                    view.setSelectedDate(year, month, day);
                    view.invalidate();
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed, and the selection stays as it was.
                e.printStackTrace();
                return;
            }
        }
    }
    
    public final void initSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int curYear = calendar.get(Calendar.YEAR);
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        DateTime endOfWeek = startDate.plusDays(7);
        // The week covers the half-open range [startDate, startDate + 7 days). If now falls in it,
        // today is selected; otherwise the first day of the week is.
        if (startDate.getMillis() <= System.currentTimeMillis() && endOfWeek.getMillis() > System.currentTimeMillis()) {
            int startMonth = startDate.getMonthOfYear();
            int endMonth = endOfWeek.getMonthOfYear();
            //This week, select today
            if (startMonth == endMonth) {
                setSelectedDate(curYear, startDate.getMonthOfYear() - 1, curDay);
            } else {
                // In a week that spans two months, today is in the later month exactly when its
                // day number is below the start day's. Example: the week starts on the 29th and
                // today is the 2nd, so 2 < 29 picks endOfWeek's month.
                if (curDay < startDate.getDayOfMonth()) {
                    //today falls in the later month of the week
                    setSelectedDate(curYear, endOfWeek.getMonthOfYear() - 1, curDay);
                } else {
                    //today falls in the starting month of the week
                    setSelectedDate(curYear, startDate.getMonthOfYear() - 1, curDay);
                }
            }
        } else {
            setSelectedDate(startDate.getYear(), startDate.getMonthOfYear() - 1, startDate.getDayOfMonth());
        }
    }
    
    public final void setSelectedDate(int selectYear, int selectMonth, int selectDay) {
        this.selectYear = selectYear;
        this.selectMonth = selectMonth;
        this.selectDay = selectDay;
    }
    
    public int getSelectDay() {
        return this.selectDay;
    }
    
    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
        initSelectedDate();
        invalidate();
    }
    
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = widthSize;
        int height = heightSize;
        
        // Under AT_MOST the size is a fixed size in dp scaled by density; EXACTLY and UNSPECIFIED
        // keep the size from the spec.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = (int) (200 * dm.density);
        }
        if (widthMode == MeasureSpec.AT_MOST) {
            width = (int) (300 * dm.density);
        }
        
        setMeasuredDimension(width, height);
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        // Recomputed on every draw, so dayWidth follows size changes before the next tap is
        // mapped.
        dayWidth = getWidth() * 1.0f / 7;
        viewHeight = getHeight();
        Context context = this.context;
        boolean showLunar = LanguageUtil.isShowLunar(context);
        boolean isDark = LanguageUtil.isDarkMode(context);
        boolean showSex = LanguageUtil.isShowSex(context);
        boolean showPill = LanguageUtil.isShowPill(context);
        NumberPickerUtil.prepare(context);
        
        for (int i = 0; i < 7; i++) {
            DateTime curDateTime = startDate.plusDays(i);
            String dateStr = String.valueOf(curDateTime.getDayOfMonth());
            float left = i * dayWidth;
            if (rtl) {
                left = (6 - i) * dayWidth;
            }
            float right = left + dayWidth;
            // Inclusive range check against the bounds passed to the constructor.
            if (curDateTime.getMillis() < minMillis || curDateTime.getMillis() > maxMillis) {
                NumberPickerUtil.drawOutOfRangeDay(this.context, paint, canvas, left, 0, right, viewHeight);
            } else {
                CycleCalculator calculator = AppContext2.cycleCalculator;
                // The key is built through CycleCalculator from a 0-based month and then looked up
                // in cellMap.
                String dateKey = calculator.formatDateKey(calculator.getDateMillis(curDateTime.getYear(), curDateTime.getMonthOfYear() - 1, curDateTime.getDayOfMonth()));
                Cell cell = null;
                if (cellMap != null && cellMap.containsKey(dateKey)) {
                    cell = (Cell) cellMap.get(dateKey);
                }
                // Only the day number is compared with selectDay. Seven consecutive days never
                // repeat a day of month, so at most one cell is highlighted. The bitmaps loaded in
                // the constructor are reused on every draw.
                NumberPickerUtil.drawDay(cell, dateStr.equals(String.valueOf(selectDay)), this.context, paint, canvas, left, 0, right, viewHeight, showLunar, isDark, showSex, showPill, dateStr, sexBitmap, sexProtectBitmap, ovulationBitmap, fertileBitmap, pillBitmap, noteBitmap, flowBitmap, pregnancyBitmap, waterBitmap);
            }
        }
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, and its return value decides whether the event
        // is consumed.
        return gestureDetector.onTouchEvent(event);
    }
    
    public int getSelectMonth() {
        return selectMonth;
    }
    
    public int getSelectYear() {
        return selectYear;
    }
}
