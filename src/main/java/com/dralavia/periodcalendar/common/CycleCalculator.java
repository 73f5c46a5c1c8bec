// The chart date calculator (config.DateFormatter) with the names the old report fragments (temperature and weight charts) use.
package com.dralavia.periodcalendar.common;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.util.Calendar;
import java.util.HashMap;

import app.core.PeriodDao;

public class CycleCalculator extends com.dralavia.periodcalendar.config.DateFormatter {

    // ---- TemperatureFragment ----

    /** Local midnight of the given date (month 0-based). */
    public long getTime(int year, int month, int day) {
        return getDateMillis(year, month, day);
    }

    /** The first day of the twelve-month chart range of t. */
    public long getRecentStart(long t) {
        return getCycleRangeStart(t);
    }

    /** The last month of the twelve-month chart range of t (the first of t's month). */
    public long getRecentEnd(long t) {
        return getCycleRangeLastMonth(t);
    }

    public HashMap<Double, Double> getRecentTemperatures(Context context, PeriodDao dao, long t) {
        return getCycleTemperatures(context, dao, t);
    }

    /** The day t as a chart x value (its local midnight in millis). */
    public double toChartX(long t) {
        return getDayStart(t);
    }

    public long shiftDays(long t, int days) {
        return addDays(t, days);
    }

    public long getWeekStart(long t, Context context) {
        return getWeekStart(context, t);
    }

    // ---- WeightFragment ----

    public long toMillis(int year, int month, int day) {
        return super.toMillis(year, month, day);
    }

    public long previousMonth(long t) {
        return getPreviousMonth(t);
    }

    public long startOfDay(long t) {
        return getDayStart(t);
    }

    public long offsetDays(long t, int days) {
        return addDays(t, days);
    }

    /** The first of t's month: the last month of the twelve-month chart range. */
    public long getCycleStartOf(long t) {
        return getCycleRangeLastMonth(t);
    }

    /** The last day of the month holding t. */
    public long getCycleEnd(long t) {
        return getMonthEnd(t);
    }

    /** Local midnight of the first of the month holding t. */
    public long getMonthStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getDayStart(t));
        c.set(Calendar.DATE, 1);
        return c.getTimeInMillis();
    }

    /** Weights of the month holding t, keyed by day (millis). */
    public HashMap<Double, Double> getMonthWeights(Context context, PeriodDao dao, long t) {
        HashMap<Double, Double> map = new HashMap<>();
        for (java.util.Map.Entry<Long, com.dralavia.periodcalendar.model_compat.NoteCompat> e : getNotes(context, dao, getMonthStart(t), getMonthEnd(t)).entrySet()) {
            map.put((double) getDayStart(e.getKey()), e.getValue().getWeight());
        }
        return map;
    }

    /** Days from ovulation to the next period for this period's cycle. */
    public int countRecords(Context context, PeriodDao dao, PeriodCompat period) {
        return getLutealLength(context, dao, period);
    }

    // ---- TimelineFragment ----

    /** Local midnight of the given date (month 0-based). */
    public long toDate(int year, int month, int day) {
        return getDateMillis(year, month, day);
    }

    /** Local midnight of the day holding t. */
    public long normalize(long t) {
        return getDayStart(t);
    }

    // ---- FertileFragment ----

    /** Days of the current cycle to mark: first fertile day, ovulation day, last fertile day (1 = the cycle's first day). */
    /** The report's cycle log names: the fertile days (getFertileDayList), a period end moved later, a merged period inserted. */
    public java.util.ArrayList<Integer> getFertileDays(Context context, PeriodCompat period) {
        return getFertileDayList(context, period);
    }

    public boolean extendPeriodTo(Context context, app.core.PeriodDao dao, long day) {
        return updatePeriodEnd(context, dao, day);
    }

    public boolean insertMergedPeriod(Context context, app.core.PeriodDao dao, PeriodCompat period, boolean refresh) {
        return insertPeriod(context, dao, period, refresh);
    }

    public java.util.ArrayList<Integer> getFertileDayList(Context context, PeriodCompat period) {
        int ovulation = getCycleLength(context, period) - getOvulationDay(context, app.core.DateUtils.periodDao, period) + 1;
        java.util.ArrayList<Integer> days = new java.util.ArrayList<>();
        days.add(Math.max(1, ovulation - 5));
        days.add(ovulation);
        days.add(ovulation + 1);
        return days;
    }

    /** Days from ovulation to the next period for this period's cycle. */
    public int getPeriodDuration(Context context, PeriodDao dao, PeriodCompat period) {
        return getLutealLength(context, dao, period);
    }

    /** The usual menses length of the settings. */
    public int getPeriodOffset(Context context) {
        return getDefaultMensesLength(context);
    }
}
