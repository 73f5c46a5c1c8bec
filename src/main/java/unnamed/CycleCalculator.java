// Day keys of the new-UI screens: local midnight of a time (the shared app.core.PeriodCalculator).
package unnamed;

import app.core.DateUtils;

public class CycleCalculator {

    public static long getToday() {
        return DateUtils.calculator.getToday();
    }

    public static long today() {
        return getToday();
    }

    public static long dayKey(long time) {
        return DateUtils.calculator.toDayStart(time);
    }

    public static long normalizeDate(long time) {
        return DateUtils.calculator.toDayStart(time);
    }

    /** The calendar cell of the day from the given database. */
    public com.dralavia.periodcalendar.model.Cell getCell(android.content.Context context, app.core.PeriodDao dao, long day) {
        return DateUtils.calculator.getCell(context, dao, day);
    }

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Cycle length by the stored average type: the fixed length, or the mean of the recent
     * completed cycles (last month, 3 or 6 months, or "smart": the last year without outliers).
     * Without completed cycles in the span the fixed length is used.
     */
    public static int calculateCycleLength(android.content.Context context, com.dralavia.periodcalendar.model_compat.PeriodCompat period, boolean useAverage, boolean includePregnancy) {
        int fixed = PrefUtil.getCycleLength(28, context);
        int type = PrefUtil.getAverageType(context);
        if (!useAverage || type == PrefUtil.AVERAGE_FIXED) {
            return fixed;
        }
        int months = type == 0 ? 1 : type == 3 ? 3 : type == 2 ? 6 : 12;
        long from = System.currentTimeMillis() - months * 31L * DAY;
        java.util.ArrayList<com.dralavia.periodcalendar.model_compat.PeriodCompat> periods = PrefUtil.getPeriods(context);
        java.util.ArrayList<Integer> cycles = new java.util.ArrayList<>();
        for (int i = 1; i < periods.size(); i++) {
            com.dralavia.periodcalendar.model_compat.PeriodCompat older = periods.get(i);
            com.dralavia.periodcalendar.model_compat.PeriodCompat newer = periods.get(i - 1);
            if (!includePregnancy && older.isPregnancy()) {
                continue;
            }
            if (older.getMenses_start() < from && !cycles.isEmpty()) {
                break;
            }
            int days = DateUtils.calculator.daysBetween(older.getMenses_start(), newer.getMenses_start());
            if (days > 0) {
                cycles.add(days);
            }
        }
        return mean(cycles, type == 1 ? 21 : Integer.MIN_VALUE, type == 1 ? 45 : Integer.MAX_VALUE, fixed);
    }

    /** Mean of the values; with bounds, values outside them are left out while others remain. */
    private static int mean(java.util.List<Integer> values, int low, int high, int fallback) {
        if (values.isEmpty()) {
            return fallback;
        }
        int sum = 0;
        int n = 0;
        for (int v : values) {
            if (v >= low && v <= high) {
                sum += v;
                n++;
            }
        }
        if (n == 0) {
            for (int v : values) {
                sum += v;
            }
            n = values.size();
        }
        return Math.round(sum / (float) n);
    }

    /** The cycle length stored on a period record, as the prediction from it uses. */
    public static int calculatePeriodLength(android.content.Context context, com.dralavia.periodcalendar.model_compat.PeriodCompat period) {
        return calculateCycleLength(context, period, true, false);
    }

    /** The period (bleeding) length less one, by the period length's average type (the given periods are the user's). */
    public static int calculatePeriodLength(android.content.Context context, java.util.List<com.dralavia.periodcalendar.model_compat.PeriodCompat> periods) {
        return getAveragePeriodLength(context, null);
    }

    /** The same for the prediction hub's user. */
    public int getMedianCycle(android.content.Context context, com.dralavia.periodcalendar.model_compat.UserCompat user) {
        return getAveragePeriodLength(context, user);
    }

    /** The luteal phase length (fixed, or the average of its type). */
    public int getLutealLength(android.content.Context context, String key) {
        return PrefUtil.calculator.getLutealLength(context, key);
    }

    public static boolean updatePeriod(android.content.Context context, com.dralavia.periodcalendar.model_compat.PeriodCompat period) {
        return DateUtils.calculator.updatePeriod(context, period);
    }

    /**
     * Period length as a stored menses length (bleeding days - 1): the fixed setting, or the mean
     * of the periods in the span of the period length's average type.
     */
    public static int getAveragePeriodLength(android.content.Context context, com.dralavia.periodcalendar.model_compat.UserCompat user) {
        int fixed = DateUtils.getPeriodLength(context);
        int type = AppContext2.getPeriodLengthType(context);
        if (type == PrefUtil.AVERAGE_FIXED) {
            return fixed;
        }
        int months = type == 0 ? 1 : type == 3 ? 3 : type == 2 ? 6 : 12;
        long from = System.currentTimeMillis() - months * 31L * DAY;
        java.util.ArrayList<Integer> lengths = new java.util.ArrayList<>();
        for (com.dralavia.periodcalendar.model_compat.PeriodCompat p : PrefUtil.getPeriods(context)) {
            if (p.isPregnancy()) {
                continue;
            }
            if (p.getMenses_start() < from && !lengths.isEmpty()) {
                break;
            }
            int length = p.getMensesLengthSafe(true);
            // A negative stored length marks a period whose end was not entered.
            if (length >= 0) {
                lengths.add(length);
            }
        }
        return mean(lengths, type == 1 ? 1 : Integer.MIN_VALUE, type == 1 ? 9 : Integer.MAX_VALUE, fixed);
    }

    /** The longest period length that can be set: a period cannot outlast the cycle. */
    public static int getMaxPeriodLength(android.content.Context context, com.dralavia.periodcalendar.model_compat.PeriodCompat period, boolean useAverage, boolean includePregnancy) {
        return calculateCycleLength(context, period, useAverage, includePregnancy);
    }

    /** True when the current account's row is in the user table. */
    public static boolean isInitialized(android.content.Context context, app.core.PeriodDao dao) {
        return dao.getUserById(context, app.remoteconfig.SettingsUtils.getCurrentUid(context)) != null;
    }

    /** Adds the current account's row when it is missing; true when the row exists afterwards. */
    public static boolean initialize(android.content.Context context, app.core.PeriodDao dao, boolean addMissing) {
        if (isInitialized(context, dao) || !addMissing) {
            return isInitialized(context, dao);
        }
        int uid = app.remoteconfig.SettingsUtils.getCurrentUid(context);
        return dao.addUser(context, new com.dralavia.periodcalendar.model_compat.UserCompat(uid, "", "", "", "", "", "", ""));
    }

    /** The day as the notes key it (yyyy-MM-dd style text of app.core.DateUtils). */
    public String formatDate(long time) {
        return DateUtils.instance.formatDate(time);
    }

    /** Stores the note of a day (added or updated) in the given database. */
    public boolean saveNote(android.content.Context context, app.core.PeriodDao dao, com.dralavia.periodcalendar.model_compat.NoteCompat note,
                            boolean refresh, boolean sync) {
        return DateUtils.calculator.saveNote(context, dao, note);
    }

    // ---- the old-UI sync page ----

    /** Adds the default user (uid 0) when none is stored. */
    public static void createDefaultUser(android.content.Context context, UserAccounts users, boolean save) {
        if (users.getUser(0, context, false) == null) {
            app.core.AppData.db.addUser(context, new com.dralavia.periodcalendar.model_compat.UserCompat(0, "", "", "", "", "", "", ""));
        }
    }

    /** The same for the new-UI setting screens; true when the default user is stored afterwards. */
    public static boolean createDefaultUser(android.content.Context context, Preferences users, boolean save) {
        if (users.getUser(0, context, false) == null) {
            app.core.AppData.db.addUser(context, new com.dralavia.periodcalendar.model_compat.UserCompat(0, "", "", "", "", "", "", ""));
        }
        return users.getUser(0, context, false) != null;
    }

    /** The day the given number of days after from. */
    public static long addDays(int days, long from) {
        return DateUtils.calculator.addDays(from, days);
    }

    public static int daysBetween(long from, long to) {
        return app.core.AppData.dateUtil.daysBetween(from, to);
    }

    public static String formatDate(android.content.Context context, long time, java.util.Locale locale) {
        return appdata.DateUtil.formatSyncTime(context, time, locale);
    }

    public static boolean isSameDay(long first, long second) {
        return dayKey(first) == dayKey(second);
    }

    public long parseDate(String text) {
        return DateUtils.calculator.parseDate(text);
    }


    /** Stores the day's note when it changed; an unchanged note is left as stored. */
    public boolean saveNote(android.content.Context context, app.core.PeriodDao dao, com.dralavia.periodcalendar.model_compat.NoteCompat note, boolean changed) {
        return DateUtils.calculator.updateNote(context, dao, note, changed);
    }
}
