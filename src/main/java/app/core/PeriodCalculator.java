// Day arithmetic on local-midnight times and the cycle rules: cycle and period lengths, the period on a day, predictions, and saving periods and notes through PeriodDao.
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;


import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import app.remoteconfig.SettingsUtils;

public class PeriodCalculator {

    public static final long DAY = 24L * 60 * 60 * 1000;
    /** Days from ovulation to the next period. */
    public static final int LUTEAL_DAYS = 14;
    public static final int DEFAULT_CYCLE = 28;
    public static final int DEFAULT_PERIOD = 4;

    private long selectedDate;

    // ---- day arithmetic ----

    /** Local midnight of the day holding t. */
    public static long toDay(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public long addDays(long t, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    public long addHours(long t, int hours) {
        return t + hours * 60L * 60 * 1000;
    }

    /** Calendar days from a to b (negative when b is earlier); daylight-saving safe. */
    public int daysBetween(long a, long b) {
        return (int) Math.round((toDay(b) - toDay(a)) / (double) DAY);
    }

    public long getDateOffset(long t, int days) {
        return toDay(addDays(t, days));
    }

    /** -1, 0 or 1 as the day of a is before, the same as or after the day of b. */
    public int compareDate(long a, long b) {
        return Long.compare(toDay(a), toDay(b));
    }

    public boolean isSameDay(long a, long b) {
        return toDay(a) == toDay(b);
    }

    public long getToday() {
        return toDay(System.currentTimeMillis());
    }

    public long today() {
        return getToday();
    }

    public long getTodayStart() {
        return getToday();
    }

    public long getTodayMillis() {
        return getToday();
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public long getActionTime() {
        return System.currentTimeMillis();
    }

    public long toDayStart(long t) {
        return toDay(t);
    }

    public long startOfDay(long t) {
        return toDay(t);
    }

    public long getDayStart(long t) {
        return toDay(t);
    }

    public long getDayStartMillis(long t) {
        return toDay(t);
    }

    public long normalizeTime(long t) {
        return toDay(t);
    }

    public long normalizeDate(long t) {
        return toDay(t);
    }

    public long adjustDayTime(long t) {
        return toDay(t);
    }

    /** Push times are kept to the minute. */
    public long toPushTime(long t) {
        return t - t % (60 * 1000);
    }

    public long getPushTime(long t) {
        return toPushTime(t);
    }

    public long toMillis(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    public long dateToMillis(int year, int month, int day) {
        return toMillis(year, month, day);
    }

    public long toDayMillis(int year, int month, int day) {
        return toMillis(year, month, day);
    }

    public void setSelectedDate(long t) {
        selectedDate = t;
    }

    public long getSelectedDate() {
        return selectedDate;
    }

    // ---- text ----

    /** yyyyMMdd, the day key of notes and caches. */
    public String formatDateKey(long t) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(t);
    }

    /** The key of a day in the calendar tab's cell map (the same yyyyMMdd key). */
    public String dayKey(long t) {
        return formatDateKey(t);
    }

    /** The key of a day in the period edit maps: its local midnight. */
    public long toKey(long t) {
        return toDayStart(t);
    }

    public String formatDateKeyAfterDays(long t, int days) {
        return formatDateKey(addDays(t, days));
    }

    // the names of the period export (app.backup2.PeriodExporter)
    public String toDateKey(long t) {
        return formatDateKey(t);
    }

    public String addDaysKey(long t, int days) {
        return formatDateKeyAfterDays(t, days);
    }

    /** Local midnight of a yyyyMMdd key. */
    public long keyToMillis(String key) {
        return parseDateKey(key);
    }

    public long addDaysMillis(long t, int days) {
        return addDays(t, days);
    }

    public String formatDisplayDate(Context context, long t, Locale locale) {
        return formatDate(context, t, locale);
    }

    public String formatDateLong(Context context, long t, Locale locale) {
        return formatDate(context, t, locale);
    }

    public String formatMonth(Context context, long t, Locale locale) {
        return formatMonthYear(context, t, locale);
    }

    public long getDateMillis(int year, int month, int day) {
        return toMillis(year, month, day);
    }

    public long getDateMillis(Calendar calendar) {
        return toMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    public int getDaysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Days since the epoch in local time, to compare two moments by day. */
    public int getDayIndex(long t) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(t);
        long offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        return (int) ((t + offset) / DAY);
    }

    public int getCurrentDayIndex() {
        return getDayIndex(System.currentTimeMillis());
    }

    /** yyyy-MM-dd, as stored in the JSON of notes and periods. */
    public String formatDate(long t) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(t);
    }

    public String formatDay(long t) {
        return formatDateKey(t);
    }

    public String getDateString(long t) {
        return formatDate(t);
    }

    public String formatDateString(long t) {
        return formatDate(t);
    }

    public long parseDate(String s) {
        if (s == null) {
            return 0;
        }
        for (String pattern : new String[]{"yyyy-MM-dd", "yyyyMMdd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(s).getTime();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return 0;
    }

    /** Local midnight of a toKey day. */
    public long parseDateKey(String key) {
        return parseDate(key);
    }

    /** The day holding t, as local midnight. */
    public long parseDate(long t) {
        return toDay(t);
    }

    public long parseDateMillis(String s) {
        return parseDate(s);
    }

    public long parseDateString(String s) {
        return parseDate(s);
    }

    public String formatDateTime(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(t);
    }

    /** The date in the format chosen in the settings, e.g. "05/03/2024"; the system format is the locale's medium date. */
    public String formatDate(Context context, long t, Locale locale) {
        return dates.DateFormats.dateFormat(context, locale == null ? Locale.getDefault() : locale).format(t);
    }

    public String formatFullDate(Context context, long t, Locale locale) {
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, locale == null ? Locale.getDefault() : locale).format(t);
    }

    public String formatDateTime(Context context, long t, Locale locale) {
        return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT,
                locale == null ? Locale.getDefault() : locale).format(t);
    }

    public String formatMonthYear(Context context, long t, Locale locale) {
        return new SimpleDateFormat("MMMM yyyy", locale == null ? Locale.getDefault() : locale).format(t);
    }

    public String formatDateRange(Context context, long start, long end) {
        return android.text.format.DateUtils.formatDateRange(context, start, end, android.text.format.DateUtils.FORMAT_SHOW_DATE);
    }

    /** Date and time of t, as the backup e-mail names its backup. */
    public String formatTime(long t) {
        return formatDateTime(t);
    }

    public String formatTime(Context context, long t) {
        return android.text.format.DateUtils.formatDateTime(context, t, android.text.format.DateUtils.FORMAT_SHOW_TIME);
    }

    /** A time of day (hour, minute) in the phone's 12/24-hour format. */
    public String formatTime(Context context, double hour, int minute) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, (int) hour);
        c.set(java.util.Calendar.MINUTE, minute);
        return android.text.format.DateFormat.getTimeFormat(context).format(c.getTime());
    }

    public String getWeekText(Context context, long t, Locale locale) {
        return new SimpleDateFormat("EEE", locale == null ? Locale.getDefault() : locale).format(t);
    }

    public String formatWeekday(Context context, long t, Locale locale) {
        return getWeekText(context, t, locale);
    }

    public String getYearText(Context context, long t, Locale locale) {
        return new SimpleDateFormat("yyyy", locale == null ? Locale.getDefault() : locale).format(t);
    }

    public boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    // ---- cycle rules ----

    private static List<PeriodCompat> periods(Context context) {
        if (app.core.DateUtils.periods == null) {
            app.core.DateUtils.reloadPeriods(context);
        }
        return app.core.DateUtils.periods == null ? new ArrayList<PeriodCompat>() : app.core.DateUtils.periods;
    }

    /** The cycle length set by the user (28 by default). */
    public int getCycleLength(Context context) {
        return SettingsUtils.getPreferences(context).getInt("cycle_length", DEFAULT_CYCLE);
    }

    /** The cycle length of this period: its own when known, the setting otherwise. */
    public int getCycleLength(Context context, PeriodCompat period) {
        if (period != null && period.getPeriod_length() > 0) {
            return period.getPeriod_length();
        }
        return getCycleLength(context);
    }

    /** Period length set by the user, stored as bleeding days - 1 (4 days by default). */
    public int getPeriodLength(Context context) {
        return SettingsUtils.getPreferences(context).getInt("menses_length", DEFAULT_PERIOD - 1);
    }

    /** The cycle length a period record stores (period_length), as the prediction uses it. */
    public int getPeriodLength(Context context, PeriodCompat period) {
        return unnamed.CycleCalculator.calculatePeriodLength(context, period);
    }

    public int getDefaultPeriodLength(Context context, PeriodCompat period) {
        return getCycleLength(context, period);
    }

    public int getDefaultPeriodLength(Context context) {
        return getDefaultPeriodLength(context, null);
    }

    /** Mean length of the completed cycles, the setting when there are none. */
    public int getAverageCycleLength(Context context, PeriodCompat period) {
        List<PeriodCompat> list = periods(context);
        int sum = 0;
        int n = 0;
        for (int i = 1; i < list.size(); i++) {
            int days = daysBetween(list.get(i).getMenses_start(), list.get(i - 1).getMenses_start());
            if (days > 0 && !list.get(i).isPregnancy()) {
                sum += days;
                n++;
            }
        }
        return n == 0 ? getCycleLength(context, period) : Math.round(sum / (float) n);
    }

    public int getAverageCycleLength(Context context) {
        return getAverageCycleLength(context, null);
    }

    /** True when the period table holds any period (of any user). */
    public boolean hasPeriods(Context context, PeriodDao dao) {
        return dao.hasPeriodRecords(context);
    }

    /** Mean stored menses length of the periods, as the cloud merge stretches a long period by it. */
    public int getAverageLength(Context context, PeriodDao dao) {
        return getAverageMensesLength(context);
    }

    /** Mean stored menses length (bleeding days - 1) of the periods; the set length when the period length is fixed. */
    public int getAverageMensesLength(Context context) {
        if (unnamed.AppContext2.getPeriodLengthType(context) == unnamed.PrefUtil.AVERAGE_FIXED) {
            return getDefaultMensesLength(context);
        }
        List<PeriodCompat> list = periods(context);
        int sum = 0;
        int n = 0;
        for (PeriodCompat p : list) {
            if (p.getMenses_length() != 0 && !p.isPregnancy()) {
                sum += Math.abs(p.getMenses_length());
                n++;
            }
        }
        return n == 0 ? getDefaultMensesLength(context) : Math.round(sum / (float) n);
    }

    /** Stored menses length of the setting: bleeding days - 1. */
    public int getDefaultMensesLength(Context context) {
        return getPeriodLength(context);
    }

    public int getMensesLength(Context context) {
        List<PeriodCompat> list = periods(context);
        return list.isEmpty() ? getDefaultMensesLength(context) : Math.abs(list.get(0).getMenses_length());
    }

    public int calculatePeriodLength(Context context, PeriodCompat period) {
        return getPeriodLength(context, period);
    }

    public int getDefaultPeriodDays(Context context, PeriodDao dao) {
        return getPeriodLength(context);
    }

    /** Days a period lasts after its start day (bleeding days - 1), as the period log predicts it. */
    public int getGapDays(Context context) {
        return getAverageMensesLength(context);
    }

    /** Days from ovulation to the next period, as set by the user (14 by default). */
    public int getLutealDays(Context context) {
        return SettingsUtils.getPreferences(context).getInt("luteal_length", LUTEAL_DAYS);
    }

    /** Days from ovulation to the next period for this period's cycle. */
    public int getCycleOffset(Context context, PeriodDao dao, PeriodCompat period) {
        return getLutealDays(context);
    }

    /** The coming period after day (PeriodCache saves its start as next_period_time). */
    public PeriodCompat getCurrentPeriod(Context context, long day) {
        return findNextPeriod(context, day);
    }

    /** The cycle that holds day: the latest recorded one, or the predicted one once its cycle has passed. */
    public PeriodCompat getNextPeriod(Context context, long day) {
        PeriodCompat p = findPeriodAt(context, day);
        if (p == null || p != periods(context).get(0)) {
            return p;
        }
        int cycle = getCycleLength(context, p);
        long start = toDay(p.getMenses_start());
        if (addDays(start, cycle) > toDay(day)) {
            return p;
        }
        while (addDays(start, cycle) <= toDay(day)) {
            start = addDays(start, cycle);
        }
        return new PeriodCompat(start, getDefaultMensesLength(context), cycle, p.getUid(), false);
    }

    /** Stored menses length (bleeding days - 1) of the setting. */
    public int getPeriodDays(Context context) {
        return getPeriodLength(context);
    }

    /** The longest bleeding a period may have: its cycle less one day. */
    public int getMaxPeriodLength(Context context, PeriodCompat period) {
        return getCycleLength(context, period) - 1;
    }

    /** Days from this period's start to the next recorded start, or its own cycle length. */
    public int calcCycleLength(Context context, PeriodCompat period) {
        List<PeriodCompat> list = periods(context);
        int i = list.indexOf(period);
        if (i > 0) {
            return daysBetween(period.getMenses_start(), list.get(i - 1).getMenses_start());
        }
        return getCycleLength(context, period);
    }

    public int calcPeriodLength(Context context, PeriodCompat period) {
        return getPeriodLength(context, period);
    }

    public boolean savePeriodRecord(Context context, PeriodCompat period) {
        return updatePeriod(context, period);
    }

    public long getPeriodEndMillis(long start, int length) {
        return addDays(start, length);
    }

    /** The period whose bleeding days or cycle hold day (newest first), or null. */
    public PeriodCompat findPeriodAt(Context context, long day) {
        long d = toDay(day);
        for (PeriodCompat p : periods(context)) {
            if (toDay(p.getMenses_start()) <= d) {
                return p;
            }
        }
        return null;
    }

    public PeriodCompat getPeriodAt(Context context, long day) {
        return findPeriodAt(context, day);
    }

    public PeriodCompat getPeriodCompatAt(Context context, long day) {
        return findPeriodAt(context, day);
    }

    public PeriodCompat findPeriod(Context context, long day) {
        return findPeriodAt(context, day);
    }

    /** The same, with the arguments in the order the calendar tab passes them. */
    public PeriodCompat findPeriod(long day, Context context) {
        return findPeriodAt(context, day);
    }

    public PeriodCompat findPeriodContaining(Context context, long day) {
        return findPeriodAt(context, day);
    }

    /** The period whose bleeding days hold day, or null. */
    public PeriodCompat findPeriodOn(Context context, long day) {
        long d = toDay(day);
        for (PeriodCompat p : periods(context)) {
            long start = toDay(p.getMenses_start());
            if (d >= start && d <= addDays(start, Math.abs(p.getMenses_length()))) {
                return p;
            }
        }
        return null;
    }

    public PeriodCompat getPeriodOn(Context context, long day) {
        return findPeriodOn(context, day);
    }

    public PeriodCompat getPeriodByDate(Context context, long day) {
        return findPeriodOn(context, day);
    }

    /** The next period after day: a recorded one, else the prediction from the latest. */
    public PeriodCompat findNextPeriod(Context context, long day) {
        long d = toDay(day);
        PeriodCompat next = null;
        for (PeriodCompat p : periods(context)) {
            if (toDay(p.getMenses_start()) > d) {
                next = p;
            }
        }
        if (next != null) {
            return next;
        }
        List<PeriodCompat> list = periods(context);
        if (list.isEmpty()) {
            return null;
        }
        PeriodCompat last = list.get(0);
        int cycle = getCycleLength(context, last);
        long start = toDay(last.getMenses_start());
        while (start <= d) {
            start = addDays(start, cycle);
        }
        return new PeriodCompat(start, getDefaultMensesLength(context), cycle, last.getUid(), false);
    }

    public ArrayList<PeriodCompat> getPeriodsBetween(Context context, long from, long to) {
        ArrayList<PeriodCompat> out = new ArrayList<>();
        long a = toDay(Math.min(from, to));
        long b = toDay(Math.max(from, to));
        for (PeriodCompat p : periods(context)) {
            long start = toDay(p.getMenses_start());
            if (start <= b && addDays(start, Math.abs(p.getMenses_length())) >= a) {
                out.add(p);
            }
        }
        return out;
    }

    public ArrayList<PeriodCompat> getPeriodsInRange(Context context, long from, long to) {
        return getPeriodsBetween(context, from, to);
    }

    /** The day's cell: its note and its period, bleeding, fertile and ovulation flags. */
    public Cell getCell(Context context, PeriodDao dao, long day, boolean predict) {
        long d = toDay(day);
        NoteCompat note = dao.getNoteAt(context, d);
        if (note == null) {
            note = new NoteCompat();
            note.setDate(d);
        }
        PeriodCompat period = findPeriodAt(context, d);
        boolean menses = false;
        boolean ovulation = false;
        boolean fertile = false;
        boolean prediction = false;
        if (period != null) {
            long start = toDay(period.getMenses_start());
            menses = d <= addDays(start, Math.abs(period.getMenses_length()));
            int cycle = getCycleLength(context, period);
            long nextStart = addDays(start, cycle);
            if (predict && d >= nextStart && period == periods(context).get(0)) {
                // after the latest period: repeat its cycle
                int cycles = daysBetween(start, d) / cycle;
                start = addDays(start, cycles * cycle);
                nextStart = addDays(start, cycle);
                menses = d <= addDays(start, getDefaultMensesLength(context));
                prediction = true;
            }
            long ovulationDay = addDays(nextStart, -getLutealDays(context));
            int toOvulation = daysBetween(ovulationDay, d);
            ovulation = toOvulation == 0;
            fertile = !menses && toOvulation >= -5 && toOvulation <= 1;
            if (period.isPregnancy()) {
                ovulation = false;
                fertile = false;
            }
        }
        Cell cell = new Cell(menses, ovulation, fertile, note, period);
        cell.setPrediction(prediction);
        Calendar dayCal = Calendar.getInstance();
        dayCal.setTimeInMillis(d);
        cell.setDay(dayCal.get(Calendar.DATE));
        // The recorded start and the logged end (a negative length means the end is not logged).
        if (period != null && !prediction) {
            long start = toDay(period.getMenses_start());
            cell.setMensesStart(start == d);
            cell.setMensesEnd(period.getMenses_length() >= 0 && addDays(start, period.getMenses_length()) == d);
        }
        return cell;
    }

    public Cell getCell(Context context, PeriodDao dao, long day) {
        return getCell(context, dao, day, true);
    }

    public Map<Long, NoteCompat> getNoteMap(Context context, PeriodDao dao, long from, long to) {
        Map<Long, NoteCompat> out = new TreeMap<>();
        LinkedHashMap<String, NoteCompat> notes = dao.getNotesByDayRange(context, from, to);
        if (notes != null) {
            for (NoteCompat n : notes.values()) {
                out.put(n.getDate(), n);
            }
        }
        return out;
    }

    public LinkedHashMap<Integer, String> getMoodNames(Context context, String prefix) {
        return names(context, R.array.mood_names, prefix);
    }

    public LinkedHashMap<Integer, String> getSymptomNames(Context context, String prefix) {
        return names(context, R.array.symptom_names, prefix);
    }

    private static LinkedHashMap<Integer, String> names(Context context, int arrayId, String prefix) {
        LinkedHashMap<Integer, String> out = new LinkedHashMap<>();
        String[] items = context.getResources().getStringArray(arrayId);
        for (int i = 0; i < items.length; i++) {
            out.put(i, (prefix == null ? "" : prefix) + items[i]);
        }
        return out;
    }

    // ---- saving ----

    private static boolean done(Context context, boolean ok) {
        if (ok) {
            app.core.DateUtils.markDataChanged(context, true);
            app.core.DateUtils.reloadPeriods(context);
        }
        return ok;
    }

    public boolean updatePeriod(Context context, PeriodCompat period) {
        return done(context, app.core.DateUtils.periodDao.updatePeriod(context, period));
    }

    public boolean updatePeriod(Context context, PeriodDao dao, PeriodCompat period, boolean refresh) {
        boolean ok = dao.updatePeriod(context, period);
        return refresh ? done(context, ok) : ok;
    }

    public boolean insertPeriod(Context context, PeriodDao dao, PeriodCompat period, boolean refresh) {
        boolean ok = dao.addPeriod(context, period);
        return refresh ? done(context, ok) : ok;
    }

    /** Inserts the period; the flags are passed on from the entry screen, only reload takes effect. */
    public boolean insertPeriod(Context context, PeriodDao dao, PeriodCompat period, boolean reload, boolean fromUser, boolean sync) {
        return insertPeriod(context, dao, period, reload);
    }

    /** The day shifted by the given days, at local midnight. */
    public long adjustDate(long day, int days) {
        return toDayStart(addDays(day, days));
    }

    /** Local midnight of the first day of the week that holds the day, by the user's first weekday (0 Sun, 1 Mon, 6 Sat). */
    public long getWeekStart(Context context, long day) {
        int first = SettingsUtils.getFirstDayOfWeek(context);
        int firstCal = first == 1 ? Calendar.MONDAY : first == 6 ? Calendar.SATURDAY : Calendar.SUNDAY;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(toDayStart(day));
        int back = (cal.get(Calendar.DAY_OF_WEEK) - firstCal + 7) % 7;
        return toDayStart(addDays(cal.getTimeInMillis(), -back));
    }

    /** The recorded period that starts on the day, or null. */
    public PeriodCompat findPeriodByStart(Context context, long day) {
        for (PeriodCompat p : periods(context)) {
            if (isSameDay(p.getMenses_start(), day)) {
                return p;
            }
        }
        return null;
    }

    /** The recorded period whose start is nearest to the day, or null without periods. */
    public PeriodCompat findNearestPeriod(Context context, long day) {
        PeriodCompat best = null;
        int bestGap = Integer.MAX_VALUE;
        for (PeriodCompat p : periods(context)) {
            int gap = Math.abs(daysBetween(p.getMenses_start(), day));
            if (gap < bestGap) {
                bestGap = gap;
                best = p;
            }
        }
        return best;
    }

    public boolean setMensesEnd(Context context, PeriodDao dao, long day) {
        return markPeriodEnd(context, dao, day);
    }

    /** Clears the recorded period end on the day. */
    public boolean deletePeriodEnd(Context context, PeriodDao dao, long day) {
        return unmarkPeriodEnd(context, dao, day);
    }

    public boolean removeMensesEnd(Context context, PeriodDao dao, long day) {
        return unmarkPeriodEnd(context, dao, day);
    }

    public boolean insertPeriod(Context context, PeriodDao dao, PeriodCompat period) {
        return insertPeriod(context, dao, period, true);
    }

    public boolean addPeriod(Context context, PeriodDao dao, PeriodCompat period, boolean refresh) {
        return insertPeriod(context, dao, period, refresh);
    }

    /** Adds the default user (uid 0) when none is stored; true when it is stored afterwards. */
    public boolean initUser(Context context, PeriodDao dao) {
        if (dao.getUserById(context, 0) == null) {
            dao.addUser(context, new com.dralavia.periodcalendar.model_compat.UserCompat(0, "", "", "", "", "", "", ""));
        }
        return dao.getUserById(context, 0) != null;
    }

    public boolean addPeriod(Context context, PeriodDao dao, PeriodCompat period) {
        return addPeriod(context, dao, period, null);
    }

    /**
     * Calendar tab: adds a period given by its start. Until its end is logged the bleeding days are
     * the average, stored negated (no end recorded); its cycle runs to the next logged start, else
     * the average cycle, and the period before it now ends its cycle on this start. The edit record
     * (changeSet) is kept by the caller's edit session.
     */
    public boolean addPeriod(Context context, PeriodDao dao, PeriodCompat period, Object changeSet) {
        long start = period.getMenses_start();
        PeriodCompat earlier = null;
        for (PeriodCompat p : periods(context)) {
            if (earlier == null && p.getMenses_start() < start) {
                earlier = p;
            }
        }
        if (period.getMenses_length() == 0) {
            period.setMenses_length(-getAverageMensesLength(context));
        }
        if (period.getPeriod_length() == 0) {
            period.setPeriod_length(cycleFrom(context, start));
        }
        boolean ok = insertPeriod(context, dao, period, false);
        if (ok && earlier != null && !earlier.isPregnancy()) {
            earlier.setPeriod_length(daysBetween(earlier.getMenses_start(), start));
            dao.updatePeriod(context, earlier);
        }
        return done(context, ok);
    }

    /** The cycle of a period starting on start: to the next logged start, else the average cycle. */
    private int cycleFrom(Context context, long start) {
        PeriodCompat later = null;
        for (PeriodCompat p : periods(context)) {
            if (p.getMenses_start() > start) {
                later = p;
            }
        }
        return later != null ? daysBetween(start, later.getMenses_start()) : getAverageCycleLength(context);
    }

    /**
     * Deletes the period (Calendar tab, old UI log and calendar); the period before it now runs its
     * cycle to the next logged start, else the average cycle, as addPeriod sets it. The edit record,
     * if any, is kept by the caller's edit session.
     */
    public boolean deletePeriod(Context context, PeriodDao dao, PeriodCompat period, Object changeSet) {
        boolean ok = deletePeriod(context, dao, period);
        PeriodCompat earlier = ok ? findPeriodAt(context, addDays(period.getMenses_start(), -1)) : null;
        if (earlier != null && !earlier.isPregnancy()) {
            earlier.setPeriod_length(cycleFrom(context, earlier.getMenses_start()));
            updatePeriod(context, dao, earlier, true);
        }
        return ok;
    }

    /** Calendar tab: ends the period holding the day on that day; the edit record is kept by the caller's edit session. */
    public boolean setPeriodEnd(Context context, PeriodDao dao, long day, Object changeSet) {
        return savePeriodEnd(context, dao, day);
    }

    public boolean savePeriod(Context context, PeriodDao dao, PeriodCompat period) {
        return addPeriod(context, dao, period, null);
    }

    /** Takes back an end set on the day: the period gets the average menses length again. */
    public boolean unmarkPeriodEnd(Context context, PeriodDao dao, long day) {
        PeriodCompat p = findPeriodOn(context, day);
        if (p == null) {
            return false;
        }
        p.setMenses_length(-getAverageMensesLength(context));
        return updatePeriod(context, dao, p, true);
    }

    /** Days from ovulation to the next period (the luteal setting); the calendar counts ovulation back from the cycle's end by it. */
    public int getOvulationDay(Context context, PeriodDao dao, PeriodCompat period) {
        return getLutealDays(context);
    }

    /** The start of the recorded period running on the range start, else the range start. */
    public long getRangeStart(Context context, long start, long end) {
        for (PeriodCompat p : periods(context)) {
            if (p.getMenses_start() <= start) {
                return p.getMenses_start();
            }
        }
        return start;
    }

    public boolean addMenses(Context context, PeriodDao dao, PeriodCompat period) {
        return insertPeriod(context, dao, period, true);
    }

    public boolean deletePeriod(Context context, PeriodDao dao, PeriodCompat period) {
        return done(context, dao.deletePeriod(context, period));
    }

    public boolean deletePeriod(Context context, com.dralavia.periodcalendar.data.DatabaseUtils dao, PeriodCompat period) {
        return done(context, dao.deletePeriod(context, period));
    }

    public boolean deleteMenses(Context context, PeriodDao dao, PeriodCompat period) {
        return deletePeriod(context, dao, period);
    }

    /** Deletes the period whose bleeding days hold the day. */
    public boolean removePeriod(Context context, PeriodDao dao, long day) {
        PeriodCompat p = findPeriodOn(context, day);
        return p != null && deletePeriod(context, dao, p);
    }

    /** Deletes this period record. */
    public boolean removePeriod(Context context, PeriodDao dao, PeriodCompat period) {
        return period != null && deletePeriod(context, dao, period);
    }

    /** Writes back a changed period record. */
    public boolean savePeriod(Context context, PeriodCompat period) {
        return updatePeriod(context, period);
    }

    /** A period end may be set on a day after the start of an earlier period, within its cycle. */
    public boolean canAddPeriodEnd(Context context, PeriodDao dao, long day) {
        PeriodCompat p = findPeriodAt(context, day);
        return p != null && daysBetween(p.getMenses_start(), day) < getCycleLength(context, p);
    }

    /** Ends the period holding day on that day. */
    public boolean addPeriodEnd(Context context, PeriodDao dao, long day) {
        return markPeriodEnd(context, dao, day);
    }

    public boolean savePeriodEnd(Context context, PeriodDao dao, long day) {
        PeriodCompat p = findPeriodAt(context, day);
        if (p == null || !canAddPeriodEnd(context, dao, day)) {
            return false;
        }
        p.setMenses_length(daysBetween(p.getMenses_start(), day));
        return updatePeriod(context, dao, p, true);
    }

    public boolean markPeriodEnd(Context context, PeriodDao dao, long day) {
        return savePeriodEnd(context, dao, day);
    }

    public boolean updatePeriodEnd(Context context, PeriodDao dao, long day) {
        return savePeriodEnd(context, dao, day);
    }

    public boolean updateMenses(Context context, PeriodDao dao, long day) {
        return savePeriodEnd(context, dao, day);
    }

    /** Saves the period again after its start moved, so the list order and cycle lengths follow. */
    public boolean relocatePeriod(Context context, PeriodDao dao, PeriodCompat period) {
        return updatePeriod(context, dao, period, true);
    }

    /** Updates the day's note, adding it when the day has none yet. */
    public boolean updateNote(Context context, PeriodDao dao, NoteCompat note) {
        boolean ok = dao.getNoteAt(context, note.getDate()) == null ? dao.addNote(context, note) : dao.updateNote(context, note);
        if (ok) {
            app.core.DateUtils.markDataChanged(context, true);
        }
        return ok;
    }

    public boolean saveNote(Context context, PeriodDao dao, NoteCompat note) {
        return updateNote(context, dao, note);
    }

    /** Saves the day's note when its values changed; an unchanged note is left as stored. */
    public boolean updateNote(Context context, PeriodDao dao, NoteCompat note, boolean changed) {
        return !changed || updateNote(context, dao, note);
    }

    // ---- more names the screens use ----

    /** Days left in the cycle after ovulation (the luteal length). */
    public int getDaysLeft(Context context, PeriodDao dao, PeriodCompat period) {
        return getCycleOffset(context, dao, period);
    }

    /** The given hour of the day holding t. */
    public long atHour(long t, int hour) {
        return toDay(t) + hour * 60L * 60 * 1000;
    }

    /** The same as atHour: a restored date set to the given hour of its day. */
    public long adjustTime(long t, int hour) {
        return atHour(t, hour);
    }

    /** yyyyMMddHHmmss, used in backup file names. */
    public String formatFileStamp(long t) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(t);
    }

    public long nextMonth(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(Calendar.MONTH, 1);
        return c.getTimeInMillis();
    }

    public long prevMonth(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(Calendar.MONTH, -1);
        return c.getTimeInMillis();
    }

    /** Days in the month (0-based, as Calendar counts) of the year. */
    public int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Deletes the period whose bleeding days hold the day. */
    public boolean deletePeriodDay(Context context, PeriodDao dao, long day) {
        return removePeriod(context, dao, day);
    }

    /** The latest count periods that started on or before t, newest first. */
    public ArrayList<PeriodCompat> getRecentRecords(Context context, long t, int count) {
        ArrayList<PeriodCompat> out = new ArrayList<>();
        long d = toDay(t);
        for (PeriodCompat p : periods(context)) {
            if (out.size() >= count) {
                break;
            }
            if (toDay(p.getMenses_start()) <= d) {
                out.add(p);
            }
        }
        return out;
    }

    /** The predicted cycle length under the current setting: the set length, or the recorded average. */
    public int calculateCycleLength(Context context, PeriodCompat period) {
        return DateUtils.getCyclePredictionType(context) != 0 ? getAverageCycleLength(context, period) : getCycleLength(context);
    }

    /** Mean recorded menses length (days after the first), as the data page shows it. */
    public int getAveragePeriodLength(Context context) {
        return getAverageMensesLength(context);
    }

    /** The ovulation (luteal) length the averages use; no per-cycle ovulation is stored. */
    public int getAverageOvulationLength(Context context, PeriodDao dao) {
        return getOvulationLength(context, dao);
    }

    /** The luteal length used for the ovulation prediction. */
    public int getOvulationLength(Context context, PeriodDao dao) {
        return getLutealDays(context);
    }
}
