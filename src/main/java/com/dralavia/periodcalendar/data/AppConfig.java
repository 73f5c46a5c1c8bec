// The shared data state (inherited from DateUtils) under the names the older day-note page (NoteActivity) uses: its stores, display settings and day positions.
package com.dralavia.periodcalendar.data;

import android.content.Context;

import com.dralavia.periodcalendar.base.BaseApp;
import com.dralavia.periodcalendar.model.Cell;

import java.util.Calendar;

import app.core.DateUtils;
import app.remoteconfig.SettingsUtils;

public class AppConfig extends DateUtils {

    public static final PeriodStore periodStore = new PeriodStore();
    public static final NoteStore noteStore = new NoteStore();

    /** Screen density, date format (0-8), weight unit (0 lb, else kg), temperature unit (0 C, else F): read from the settings when first used. */
    public static float density = 1f;
    public static int dateFormat;
    public static int weightUnit;
    public static int temperatureUnit;

    static {
        Context context = BaseApp.getInstance();
        if (context != null) {
            density = getDensity(context);
            dateFormat = SettingsUtils.getDateFormat(context);
            weightUnit = SettingsUtils.getWeightUnit(context);
            temperatureUnit = SettingsUtils.getTemperatureUnit(context);
        }
    }

    /** A day's position: days since 1 January 1970, local time (month 0-based). */
    public static int getDayPosition(int day, int month, int year) {
        return calculator.daysBetween(calculator.toMillis(1970, 0, 1), calculator.toMillis(year, month, day));
    }

    public static int getPreDayPosition(int day, int month, int year) {
        return getDayPosition(day, month, year) - 1;
    }

    public static int getNextDayPosition(int day, int month, int year) {
        return getDayPosition(day, month, year) + 1;
    }

    /** Local midnight of the day at position. */
    public static long getPositionDate(int position) {
        return calculator.addDays(calculator.toMillis(1970, 0, 1), position);
    }

    /** The cell of the day at position (recorded periods only unless predict), or null without an application context. */
    public static Cell getCellAt(Context context, int position, boolean predict) {
        if (context == null) {
            return null;
        }
        return makeCell(context, getPositionDate(position), predict);
    }

    /** The cell of date (day, month 0-based, year: the same day), with its note, period and flags. */
    public static Cell getCell(long date, int day, int month, int year) {
        Context context = BaseApp.getInstance();
        return makeCell(context, date, false);
    }

    private static Cell makeCell(Context context, long date, boolean predict) {
        Cell cell = calculator.getCell(context, periodDao, date, predict);
        // The calendar shows January 1980 to the month after the current one.
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(calculator.getToday());
        last.set(Calendar.DATE, 1);
        last.add(Calendar.MONTH, 2);
        long day = calculator.getDayStart(date);
        cell.setLive(day >= calculator.toMillis(1980, 0, 1) && day < calculator.getDayStart(last.getTimeInMillis()));
        return cell;
    }
}
