/*
 * Draws one month as a 6-by-7 grid of day cells and maps taps back to days. onDraw lays out the
 * selected month (selectYear and selectMonth, 0-based months as in Calendar): it fills cellDays
 * with the number shown in each cell, looks each day up in cellMap and leaves the painting to
 * CellDrawer, with the previous month's last days before day 1 and next-month days after the last.
 * selectCellAt turns a touch point into a day from the cellDays, cellWidth and cellHeight of the
 * latest draw, and selectDate reports it to the owning MonthCalendarView's clickListener and
 * redraws.
 */
package com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.month;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import core.AppSettings;
import ne.DateFormatter;
import util.BitmapUtils;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import app.core.DateUtils;

import fi.LocaleHelper;

import java.util.Calendar;
import java.util.HashMap;

import mj.MonthGestureListener;
import mj.OnDateClickListener;

import util.LocaleUtils;

import lj.CellDrawer;
import lj.OnCalendarClickListener;

public class MonthView extends View {

    /**
     * Subtracted so that day 1 lands in column firstWeekOffset - 1; the same value shifts the
     * leading and trailing cell counts.
     */
    private static final int flowDayOffset = 1;
    /**
     * Indexed by row, then logical column before any right-to-left mirroring; cells not written
     * during a draw stay 0.
     */
    public int[][] cellDays;
    public int selectYear;
    public int selectMonth;
    public int selectDay;
    /**
     * 1-based row of the selected day, set during onDraw.
     */
    public int weekRow;
    /**
     * Rows the month spans, ceil((days + firstWeekOffset - 1) / 7): a 31-day month with
     * firstWeekOffset 4 gives ceil(34 / 7) = 5.
     */
    public int rows;
    public final int year;
    public final int month;
    public int firstWeekOffset;
    public float cellHeight;
    /**
     * Day data keyed by DateFormatter.formatKey of each date; a null map or missing key draws that
     * day with a null cell.
     */
    public HashMap<String, Cell> cellMap;
    public OnDateClickListener dateClickListener;
    public Paint paint;
    public float cellWidth;
    public final GestureDetector gestureDetector;
    /**
     * Today's year and 0-based month, fixed when the view is built.
     */
    public final int currentYear;
    public final int currentMonth;
    public final Bitmap fertileIcon;
    public final Bitmap ovulationIcon;
    public final Bitmap sexIcon;
    public final Bitmap sexProtectIcon;
    public final Bitmap pillIcon;
    public final Bitmap flowIcon;
    public final Bitmap noteIcon;
    public final Bitmap pregnancyIcon;
    public final Bitmap waterIcon;
    public Context context;
    /**
     * When true, columns are mirrored as 6 - column both when drawing and when mapping taps.
     */
    public boolean rtl;

    public MonthView(Context context, int year, int month) {
        super(context, null, 0);
        this.context = context;
        rtl = AppSettings.isRtl(LocaleUtils.getLocale(LocaleHelper.getLanguage(context), context));
        this.year = year;
        this.month = month;

        this.fertileIcon = BitmapUtils.getBitmap(R.drawable.ic_calendar_cell_fertile, context);
        this.ovulationIcon = BitmapUtils.getBitmap(R.drawable.ic_calendar_cell_ovulation, context);
        this.sexIcon = BitmapUtils.getBitmap(R.drawable.ic_calendar_cell_sex, context);
        this.sexProtectIcon = BitmapUtils.getBitmap(R.drawable.ic_calendar_cell_sex_protect, context);
        this.pillIcon = BitmapUtils.getBitmap(R.drawable.ic_calendar_cell_pill, context);
        this.noteIcon = BitmapUtils.getBitmap(R.drawable.ic_calendar_cell_note, context);
        this.flowIcon = BitmapUtils.getBitmap(R.drawable.ic_calendar_cell_flow, context);
        this.pregnancyIcon = BitmapUtils.getBitmap(R.drawable.ic_calendar_cell_pregnancy, context);
        this.waterIcon = BitmapUtils.getBitmap(R.drawable.ic_calendar_cell_water, context);

        selectYear = year;
        selectMonth = month;
        firstWeekOffset = DateUtils.getFirstDayOffset(context, year, month);
        rows =
                Double.valueOf(
                                Math.ceil(
                                        (DateUtils.getDaysInMonth(selectYear, selectMonth)
                                                        + firstWeekOffset
                                                        - flowDayOffset)
                                                / 7.0f))
                        .intValue();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        currentYear = c.get(Calendar.YEAR);
        currentMonth = c.get(Calendar.MONTH);
        int toDay = c.get(Calendar.DAY_OF_MONTH);
        // The current month opens on today's date, any other month on day 1.
        if (selectYear == currentYear && selectMonth == currentMonth) {
            selectYear = currentYear;
            selectMonth = currentMonth;
            selectDay = toDay;
        } else {
            selectYear = year;
            selectMonth = month;
            selectDay = 1;
        }
        gestureDetector =
                new GestureDetector(
                        context, new MonthGestureListener(MonthView.this));
        this.context = context;
        rtl = AppSettings.isRtl(LocaleUtils.getLocale(LocaleHelper.getLanguage(context), context));
        this.context = context;
        rtl = AppSettings.isRtl(LocaleUtils.getLocale(LocaleHelper.getLanguage(context), context));
    }

    public static void selectCellAt(MonthView monthView, int x, int y) {
        int month;
        int offset;
        int year;
        int row;
        int columnPosition;

        // Touches below the view are ignored; any exception while locating the cell is printed and
        // the tap is dropped.
        if (y > monthView.getHeight()) {
            return;
        }

        try {
            row = (int) ((y / monthView.cellHeight));
            columnPosition = (int) (x / monthView.cellWidth);
            // x past the last column is clamped to 6, and the mirror comes afterwards so the
            // column matches cellDays' logical order.
            columnPosition = Math.min(columnPosition, 6);
            if (monthView.rtl) {
                columnPosition = 6 - columnPosition;
            }
            year = monthView.selectYear;
            month = monthView.selectMonth;

            // Row 0 mixes previous-month days with this month's first days. Leading values start
            // at prevDays - firstWeekOffset + 2, which is at least 23 when the previous month has
            // 28 or more days and firstWeekOffset is at most 7, while this month's days in row 0
            // are at most 7, so a value below 23 is a day of this month.
            if (row == 0) {
                int firstRow = monthView.cellDays[row][columnPosition];
                if (firstRow < 23) {
                    monthView.selectDate(year, month, firstRow, false);
                }
            } else {
                // offset equals the count of trailing next-month cells. Rows 1 to 3 hold only this
                // month's days; in rows 4 and 5 a value above offset is this month's, while
                // trailing days run 1 to offset and unfilled cells are 0, so neither selects.
                offset =
                        42
                                - DateUtils.getDaysInMonth(year, month)
                                - monthView.firstWeekOffset
                                + flowDayOffset;
                if (monthView.cellDays[row][columnPosition] > offset || row < 4) {
                    monthView.selectDate(
                            year, month, monthView.cellDays[row][columnPosition], false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dateClickListener must be a MonthCalendarView, since it is cast to one; its clickListener
     * hears the date before the fields change. Taps pass false for fromOther, and the pager passes
     * true.
     */
    public final void selectDate(int year, int month, int day, boolean fromOther) {
        if (dateClickListener != null) {
            OnCalendarClickListener clickListener =
                    ((MonthCalendarView) dateClickListener).clickListener;
            if (clickListener != null) {
                clickListener.onCalendarClick(year, month, day, fromOther);
            }
        }
        selectYear = year;
        selectMonth = month;
        selectDay = day;
        // invalidate schedules onDraw, which moves the highlight and recomputes weekRow.
        invalidate();
    }

    public int getMonthMonth() {
        return month;
    }

    public int getMonthYear() {
        return year;
    }

    public int getRows() {
        return rows;
    }

    public int getSelectDay() {
        return selectDay;
    }

    public int getSelectMonth() {
        return selectMonth;
    }

    public int getSelectYear() {
        return selectYear;
    }

    public int getWeekRow() {
        return weekRow;
    }

    public void setWeekRow(int row) {
        weekRow = row;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // A new Paint and cellDays array on each draw; the cell size splits the view into 7
        // columns and always 6 rows, even when the month spans fewer.
        paint = new Paint();
        paint.setAntiAlias(true);
        cellWidth = getWidth() * 1.0f / 7;
        cellHeight = getHeight() * 1.0f / 6;
        cellDays = new int[6][7];
        // Recomputed from selectYear and selectMonth, not the final year and month fields, so the
        // grid follows the month last selected.
        firstWeekOffset = DateUtils.getFirstDayOffset(context, selectYear, selectMonth);
        rows =
                Double.valueOf(
                                Math.ceil(
                                        (DateUtils.getDaysInMonth(selectYear, selectMonth)
                                                        + firstWeekOffset
                                                        - flowDayOffset)
                                                / 7.0f))
                        .intValue();
        int preMonthYear;
        int preMonth;
        // Month 0 wraps to month 11 of the previous year.
        if (selectMonth == 0) {
            preMonthYear = selectYear - 1;
            preMonth = 11;
        } else {
            preMonthYear = selectYear;
            preMonth = selectMonth - 1;
        }
        int preMonthMonthDayNumber = DateUtils.getDaysInMonth(preMonthYear, preMonth);
        // firstWeekOffset - 1 leading cells show the previous month's last days: with 30 days in
        // it and firstWeekOffset 4, the three cells get 28, 29 and 30.
        for (int i = 0; i < firstWeekOffset - 1; i++) {
            cellDays[0][i] = preMonthMonthDayNumber - firstWeekOffset + 1 + i + 1;
            int col = rtl ? 6 - i : i;
            CellDrawer.drawOtherMonthCell(
                    context,
                    paint,
                    canvas,
                    col * cellWidth,
                    0,
                    col * cellWidth + cellWidth,
                    0 + cellHeight);
        }
        int currentMonthDayNumber = DateUtils.getDaysInMonth(selectYear, selectMonth);
        boolean sex = LocaleHelper.isSexEnabled(context);
        boolean protect = LocaleHelper.isProtectEnabled(context);
        boolean ovulation = LocaleHelper.isOvulationEnabled(context);
        boolean pill = LocaleHelper.isPillEnabled(context);
        CellDrawer.prepare(context);
        for (int i = 0; i < currentMonthDayNumber; i++) {
            String day = i + 1 + "";
            // Day i + 1 goes to grid index i + firstWeekOffset - 1; with firstWeekOffset 4, day 1
            // is row 0 column 3 and day 5 is row 1 column 0.
            int column = (i + firstWeekOffset - flowDayOffset) % 7;
            int row = (i + firstWeekOffset - flowDayOffset) / 7;
            cellDays[row][column] = i + 1;
            int col = rtl ? 6 - column : column;
            float startX = col * cellWidth;
            float startY = row * cellHeight;
            float stopX = startX + cellWidth;
            float stopY = startY + cellHeight;
            DateFormatter dateFormatter = AppSettings.SettingsStore;
            String key = dateFormatter.formatKey(dateFormatter.toDateTime(selectYear, selectMonth, i + 1));

            Cell cell = null;
            if (cellMap != null && cellMap.containsKey(key)) {
                cell = cellMap.get(key);
            }
            // The selected day is matched by comparing its text with selectDay.
            boolean isSelectDate = day.equals(String.valueOf(selectDay));
            CellDrawer.drawCell(
                    cell,
                    isSelectDate,
                    context,
                    paint,
                    canvas,
                    startX,
                    startY,
                    stopX,
                    stopY,
                    sex,
                    protect,
                    ovulation,
                    pill,
                    day,
                    sexIcon,
                    sexProtectIcon,
                    ovulationIcon,
                    fertileIcon,
                    pillIcon,
                    noteIcon,
                    flowIcon,
                    pregnancyIcon,
                    waterIcon);

            if (isSelectDate) {
                weekRow = row + 1;
            }
        }

        // Cells left in the 42-cell grid after the leading and current-month ones; with 31 days
        // and firstWeekOffset 4 that is 42 - 34 = 8.
        int total = 42 - currentMonthDayNumber - firstWeekOffset + flowDayOffset;

        for (int i = 0; i < total; i++) {
            int column = (firstWeekOffset + currentMonthDayNumber - flowDayOffset + i) % 7;
            // Rows are counted back from the last cell, which is always row 5, moving up one row
            // per seven cells. With 8 trailing cells, i = 0 lands on row 4 column 6 and i = 1 to 7
            // fill row 5.
            int row = 5 - (total - i - 1) / 7;
            int col = rtl ? 6 - column : column;
            float startX = col * cellWidth;
            float startY = row * cellHeight;
            float stopX = startX + cellWidth;
            float stopY = startY + cellHeight;
            // Trailing cells past the month's last row are neither stored nor drawn, so with rows
            // = 5 only day 1 at row 4 appears in that example and row 5 stays blank.
            if (row < rows) {
                cellDays[row][column] = i + 1;
                CellDrawer.drawOtherMonthCell(context, paint, canvas, startX, startY, stopX, stopY);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        if (widthMode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the size is 300dp wide and 200dp high, capped at the spec size.
            // EXACTLY and UNSPECIFIED keep the spec size.
            width = Math.min(width, (int) (displayMetrics.density * 300));
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, (int) (displayMetrics.density * 200));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // All touches go to the gesture detector, and its result decides whether the event is
        // consumed.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Stored by reference and read on the next onDraw.
     */
    public void setCellMap(HashMap<String, Cell> cellMap) {
        this.cellMap = cellMap;
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        dateClickListener = listener;
    }
}
