// The date helper under the name the cycle reminder screens use; see ne.DateFormatter.
package com.dralavia.periodcalendar.config;

public class DateFormatter extends ne.DateFormatter {

    // ---- the name the old log screen (LogActivity104) uses ----

    /** Days from ovulation to the next period. */
    public int getLutealLength(android.content.Context context, app.core.PeriodDao dao, com.dralavia.periodcalendar.model_compat.PeriodCompat period) {
        return getDaysLeft(context, dao, period);
    }

    // ---- the names the old chart page (ChartActivity) uses ----

    /** Local midnight of 1 January of the year holding t. */
    public long getYearStart(long t) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(getDayStart(t));
        c.set(java.util.Calendar.DAY_OF_YEAR, 1);
        return c.getTimeInMillis();
    }

    /** Local midnight of 31 December of the year holding t. */
    public long getYearEnd(long t) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(getYearStart(t));
        c.add(java.util.Calendar.YEAR, 1);
        c.add(java.util.Calendar.DATE, -1);
        return c.getTimeInMillis();
    }

    /** Local midnight of the last day of the month holding t. */
    public long getMonthEnd(long t) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(getDayStart(t));
        c.set(java.util.Calendar.DATE, c.getActualMaximum(java.util.Calendar.DATE));
        return c.getTimeInMillis();
    }

    /** The same day one month later. */
    public long getNextMonth(long t) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(java.util.Calendar.MONTH, 1);
        return c.getTimeInMillis();
    }

    /** The same day one month earlier. */
    public long getPreviousMonth(long t) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(java.util.Calendar.MONTH, -1);
        return c.getTimeInMillis();
    }

    /** The last month of the twelve-month chart range of t: local midnight of the first of t's month. */
    public long getCycleRangeLastMonth(long t) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(getDayStart(t));
        c.set(java.util.Calendar.DATE, 1);
        return c.getTimeInMillis();
    }

    /** The first day of the twelve-month chart range of t: the first of the month eleven months before t's. */
    public long getCycleRangeStart(long t) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(getCycleRangeLastMonth(t));
        c.add(java.util.Calendar.MONTH, -11);
        return c.getTimeInMillis();
    }

    /** The recorded periods starting from day from to day to (both included). */
    public java.util.ArrayList<com.dralavia.periodcalendar.model_compat.PeriodCompat> getPeriods(android.content.Context context, long from, long to) {
        java.util.ArrayList<com.dralavia.periodcalendar.model_compat.PeriodCompat> list = new java.util.ArrayList<>();
        for (com.dralavia.periodcalendar.model_compat.PeriodCompat p : app.core.DateUtils.getPeriods(context)) {
            long start = getDayStart(p.getMenses_start());
            if (start >= getDayStart(from) && start <= getDayStart(to)) {
                list.add(p);
            }
        }
        return list;
    }

    /** Days from ovulation to the next period for this period's cycle. */
    public int getOvulationOffset(android.content.Context context, app.core.PeriodDao dao, com.dralavia.periodcalendar.model_compat.PeriodCompat period) {
        return getCycleOffset(context, dao, period);
    }

    /** The notes from day from to day to, one a day, keyed by the note's date. */
    public java.util.HashMap<Long, com.dralavia.periodcalendar.model_compat.NoteCompat> getNotes(android.content.Context context, app.core.PeriodDao dao, long from, long to) {
        java.util.HashMap<Long, com.dralavia.periodcalendar.model_compat.NoteCompat> map = new java.util.HashMap<>();
        java.util.Map<String, com.dralavia.periodcalendar.model_compat.NoteCompat> notes = dao.getNotesByDayRange(context, from, to);
        if (notes != null) {
            for (com.dralavia.periodcalendar.model_compat.NoteCompat note : notes.values()) {
                map.put(note.getDate(), note);
            }
        }
        return map;
    }

    /** Temperatures of the twelve-month chart range of t, keyed by day (millis). */
    public java.util.HashMap<Double, Double> getCycleTemperatures(android.content.Context context, app.core.PeriodDao dao, long t) {
        return readings(context, dao, getCycleRangeStart(t), getMonthEnd(getCycleRangeLastMonth(t)), false);
    }

    /** Temperatures of the calendar year of t, keyed by day (millis). */
    public java.util.HashMap<Double, Double> getYearTemperatures(android.content.Context context, app.core.PeriodDao dao, long t) {
        return readings(context, dao, getYearStart(t), getYearEnd(t), false);
    }

    /** Temperatures of the week of t, keyed by the day's place in the week (1 to 7, the week chart's x). */
    public java.util.HashMap<Double, Double> getWeekTemperatures(android.content.Context context, app.core.PeriodDao dao, long t) {
        return weekReadings(context, dao, t, false);
    }

    /** Weights of the twelve-month chart range of t, keyed by day (millis). */
    public java.util.HashMap<Double, Double> getCycleWeights(android.content.Context context, app.core.PeriodDao dao, long t) {
        return readings(context, dao, getCycleRangeStart(t), getMonthEnd(getCycleRangeLastMonth(t)), true);
    }

    /** Weights of the calendar year of t, keyed by day (millis). */
    public java.util.HashMap<Double, Double> getYearWeights(android.content.Context context, app.core.PeriodDao dao, long t) {
        return readings(context, dao, getYearStart(t), getYearEnd(t), true);
    }

    /** Weights of the week of t, keyed by the day's place in the week (1 to 7, the week chart's x). */
    public java.util.HashMap<Double, Double> getWeekWeights(android.content.Context context, app.core.PeriodDao dao, long t) {
        return weekReadings(context, dao, t, true);
    }

    private java.util.HashMap<Double, Double> weekReadings(android.content.Context context, app.core.PeriodDao dao, long t, boolean weight) {
        long start = getWeekStart(context, t);
        java.util.HashMap<Double, Double> map = new java.util.HashMap<>();
        for (java.util.Map.Entry<Double, Double> e : readings(context, dao, start, addDays(start, 6), weight).entrySet()) {
            long day = e.getKey().longValue();
            map.put((double) (Math.round((day - getDayStart(start)) / 86400000d) + 1), e.getValue());
        }
        return map;
    }

    /** A calendar on the day days after t. */
    public java.util.Calendar offsetDate(long t, int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(java.util.Calendar.DATE, days);
        return c;
    }

    public long toTimeInMillis(java.util.Calendar calendar) {
        return calendar.getTimeInMillis();
    }

    private java.util.HashMap<Double, Double> readings(android.content.Context context, app.core.PeriodDao dao, long from, long to, boolean weight) {
        java.util.HashMap<Double, Double> map = new java.util.HashMap<>();
        for (java.util.Map.Entry<Long, com.dralavia.periodcalendar.model_compat.NoteCompat> e : getNotes(context, dao, from, to).entrySet()) {
            map.put((double) getDayStart(e.getKey()), weight ? e.getValue().getWeight() : e.getValue().getTemperature());
        }
        return map;
    }
}
