/*
 * Turns the shared period list in DateUtils.periods into calendar cells keyed by formatted date.
 * buildCells extends the entry at index 0 with predicted cycles. It then marks menses days,
 * fertile days, ovulation and pregnancy chance for each cycle overlapping a range, and stores
 * cycle day numbers for the last 35 days of that range. buildMonthCells calls buildCells for a
 * month padded by two days on each side. It then walks the month day by day, merging stored notes,
 * ovulation tests, prediction flags and those day numbers. The day-number maps are instance state
 * filled by buildCells and read and cleared by buildMonthCells, so the two calls run in that order
 * on one instance.
 */
package app.backup2;

import android.content.Context;

import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import app.core.DateUtils;
import app.core.PeriodCalculator;
import app.core.PeriodDao;
import app.remoteconfig.SettingsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Builds calendar month cells from period data.
 */
public class CalendarCellBuilder {

    /**
     * Cycle day number for each formatted date key. buildCells only adds keys not already present,
     * so the first cycle in list order that covers a day wins. buildMonthCells copies these
     * numbers into dayNumberByDay and then clears this map.
     */
    private HashMap<String, Integer> dayNumberByKey = new HashMap<String, Integer>();
    /** The keys of dayNumberByKey that count pregnancy days; cleared with it. */
    private java.util.HashSet<String> pregnancyDayKeys = new java.util.HashSet<String>();
    /**
     * Day numbers of the last built month, keyed by day of month; cleared and refilled on each
     * buildMonthCells call.
     */
    public HashMap<Integer, Integer> dayNumberByDay = new HashMap<Integer, Integer>();

    /**
     * Build the cells HashMap for a date range [start, end].
     */
    public HashMap<String, Cell> buildCells(Context context, PeriodCalculator calc, PeriodDao periodDao, long start, long end) {
        HashMap<String, Cell> cells = new HashMap<String, Cell>();
        ArrayList<PeriodCompat> list = new ArrayList<PeriodCompat>();
        // Working copy of DateUtils.periods; predicted cycles are inserted at its front, so the
        // shared list itself does not grow.
        ArrayList<PeriodCompat> mDataList = new ArrayList<PeriodCompat>();
        for (int i = 0; i < DateUtils.periods.size(); i++) {
            mDataList.add(DateUtils.periods.get(i));
        }
        // With no recorded periods there is nothing to predict from, so an empty map is returned.
        if (DateUtils.periods.size() == 0) {
            return cells;
        }
        // Add predicted cycles in front until the end of the range is covered
        long plus = 0;
            int t = DateUtils.dateHelper.getAverageCycleLength(context, new PeriodCompat());
            PeriodCompat periodCompat = DateUtils.periods.get(0);
            if (t != 0) {
                // Number of whole average cycles between the entry at index 0 and the range end.
                // For example, a start 100 days before end with t = 28 gives plus = 3. A zero t
                // leaves plus at 0 and avoids the division.
                plus = (end - periodCompat.getMenses_start()) / (t * 86400000L);
            }
            // No cycles are predicted after a pregnancy entry.
            if (periodCompat.isPregnancy()) {

            } else {
                if (plus > 0) {
                    // The average menses length is stored negated; wherever a length is used as a
                    // day count, it goes through Math.abs.
                    int avgMenseLen = -DateUtils.dateHelper.getAverageMensesLength(context);
                    int avgCycleLen = t;
                    for (int j = 0; j < plus; j++) {
                        PeriodCompat data = new PeriodCompat();
                        // Each pass builds on the current front, so predictions chain. The first
                        // starts one period length after the entry at index 0, and each later one
                        // starts one average cycle after the one before.
                        PeriodCompat periodCom = mDataList.get(0);
                        data.setMenses_start(calc.addDays(periodCom.getMenses_start(), periodCom.getPeriod_length()));
                        data.setMenses_length(avgMenseLen);
                        data.setPeriod_length(avgCycleLen);
                        mDataList.add(0, data);
                    }
                }
            }

        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            long p_start = mDataList.get(i).getMenses_start();
            //目的是获取与日期start-end有交集，或者经期内包括这个时间范围的时间段
            if (DateUtils.dateHelper.addDays(p_start, Math.abs(mDataList.get(i).getMensesLengthSafe(true))) >= start && p_start <= end) {
                list.add(mDataList.get(i));
            }
        }

        for (int i = 0; i < list.size(); i++) {
            PeriodCompat V = list.get(i);
            Cell cell = new Cell();
            cell.getNote().setDate(V.getMenses_start());
            cell.getNote().setUid(SettingsUtils.getCurrentUid(context));
            cell.setMensesDay(true);
            cell.setMensesStart(true);
            if (V.getMensesLengthSafe(true) == 0) {
                cell.setMensesEnd(true);
            }
            cell.setPrenancy(V.isPregnancy());
            boolean isPrediction = false;
            // Cycles starting later than DateUtils.periods.get(0) are flagged as predictions, and
            // isPrediction carries that flag to every day cell made for this cycle.
            if (V.getMenses_start() > DateUtils.periods.get(0).getMenses_start()) {
                cell.setPrediction(true);
                isPrediction = true;
            }

            // Keyed by formatted date, so a later put for the same day replaces this cell.
            cells.put(calc.formatDateKey(V.getMenses_start()), cell);

            int mensesLength = Math.abs(V.getMensesLengthSafe(true));
            // Menses days follow the start day. With a length of 5, cells go to start+1 through
            // start+5, and for a positive length the end marker lands on start+5.
            for (int j = 0; j < mensesLength; j++) {
                Cell cell1 = new Cell();
                cell1.setMensesDay(true);
                cell1.setPrediction(isPrediction);
                cell1.setPrenancy(V.isPregnancy());
                long tmpLong = calc.addDays(V.getMenses_start(), j + 1);
                if (V.getMensesLengthSafe(true) > 0 && j == V.getMensesLengthSafe(true) - 1) {
                    cell1.setMensesEnd(true);
                }
                cell1.getNote().setDate(tmpLong);
                cell1.getNote().setUid(SettingsUtils.getCurrentUid(context));
                cells.put(calc.formatDateKey(tmpLong), cell1);
            }

            // Day numbers are only kept for the last 35 days before the end of the range
            if (calc.addDays(V.getMenses_start(), V.getPeriod_length()) >= end - 3024000000L &&
                    V.getMenses_start() <= end) {

                // The window runs from 35 days before end up to end, and start1 and end1 clip the
                // cycle's day offsets to it. For example, a 28-day cycle starting 10 days before
                // the window gives start1 = 10, and end1 stays 28 unless the cycle reaches end.
                int len = V.getPeriod_length();
                int start1 = 0;
                if (V.getMenses_start() <= (end - 3024000000L)) {
                    start1 = DateUtils.dateHelper.daysBetween(V.getMenses_start(), end - 3024000000L);
                }
                int end1 = len;
                // If the cycle runs to or past end, counting stops at the offset of end itself,
                // which the loop bound excludes.
                if (calc.addDays(V.getMenses_start(), len) >= end) {
                    end1 = DateUtils.dateHelper.daysBetween(V.getMenses_start(), end);
                }
                if (V.isPregnancy()) {
                    for (int a = start1; a < end1; a++) {
                        long tmp = calc.addDays(V.getMenses_start(), a);
                        // Pregnancy cycles count from the pregnancy date instead. A day is stored
                        // only when a + 1 - getPregnancyDate() is positive, and one more is
                        // subtracted for entries whose create date is past the fixed cutoff.
                        if (tmp >= end - 3024000000L && tmp <= end && (a + 1) - V.getPregnancyDate() > 0
                                && !dayNumberByKey.containsKey(calc.formatDateKeyAfterDays(V.getMenses_start(), a))) {
                            dayNumberByKey.put(calc.formatDateKeyAfterDays(V.getMenses_start(), a), a + 1 - V.getPregnancyDate()
                                    - ((V.getCreateDate() > 1480550400000L ? 1 : 0)));
                            // Recorded so buildMonthCells can raise the pregnancy flag on these
                            // days.
                            pregnancyDayKeys.add(calc.formatDateKeyAfterDays(V.getMenses_start(), a));
                        }
                    }
                } else {
                    for (int a = start1; a < end1; a++) {
                        long tmp = calc.addDays(V.getMenses_start(), a);
                        if (tmp >= end - 3024000000L && tmp <= end && !dayNumberByKey.containsKey(calc.formatDateKeyAfterDays(V.getMenses_start(), a))) {
                            // Offset 0 is cycle day 1.
                            dayNumberByKey.put(calc.formatDateKeyAfterDays(V.getMenses_start(), a), a + 1);//每日的数字+1
                        }
                    }
                }
            }
            if (V.isPregnancy()) {

            } else {
                // getOvulationDay returns a signed day count; only its absolute value is used to
                // place the markers below.
                int trueOvula = calc.getOvulationDay(context, periodDao, V);
                int ovula = Math.abs(trueOvula);
                int periodLen = V.getPeriod_length();
                int mensesLen = Math.abs(V.getMensesLengthSafe(true));
                int lutealPhase = periodLen - ovula;
                // Cycles shorter than 21 days, or whose lutealPhase leaves no room for the menses
                // plus one day, get no fertile or ovulation marks. For example, periodLen 28,
                // ovula 14 and mensesLen 5 give lutealPhase 14, which passes because 14 >= 6.
                if (periodLen < 21 || lutealPhase < mensesLen + 1) {

                } else {
                    // j walks backwards from offset c over up to seven days, and j == 1 is offset
                    // c - 1, the ovulation day. In the 28/14 example, c = 15 and the ovulation day
                    // is start+14.
                    int c = lutealPhase + 1;
                    long dayAfterOvulation = calc.addDays(V.getMenses_start(), c);
                    int j;
                    // Skip the day after ovulation when it lies past the end of the cycle
                    if (dayAfterOvulation > calc.addDays(V.getMenses_start(), periodLen - 1)) {
                        j = 1;
                    } else {
                        j = 0;
                    }
                    for (; j < 7; j++) {
                        long tmptime = calc.addDays(V.getMenses_start(), c - j);
                        // Stops before stepping ahead of the cycle start.
                        if (tmptime < V.getMenses_start()) {
                            break;
                        }
                        Cell cell1;
                        // Reuses a cell already in the map, such as a menses day, so its existing
                        // flags stay and only the fertility fields are added.
                        if (cells.containsKey(calc.formatDateKey(tmptime))) {
                            cell1 = cells.get(calc.formatDateKey(tmptime));
                        } else {
                            cell1 = new Cell();
                            cell1.getNote().setDate(tmptime);
                            cell1.getNote().setUid(SettingsUtils.getCurrentUid(context));
                            cell1.setPrenancy(V.isPregnancy());
                            cell1.setPrediction(isPrediction);
                        }
                        if (j == 1) {
                            // Ovulation day: a negative value marks it as fertile only
                            if (trueOvula < 0) {
                                cell1.setFertile(true);
                            } else {
                                cell1.setOvulation(true);
                            }
                            cell1.setPregnancy_chance(2);
                            cells.put(calc.formatDateKey(tmptime), cell1);
                            // Up to four days from dayAfterOvulation on get pregnancy chance 1, or
                            // ovula - 1 days when ovula is 5 or less. For example, ovula 14 gives
                            // k = 4 and marks offsets c through c+3, while ovula 0 gives k = -1
                            // and marks none.
                            int k = 0;
                            if (ovula > 5) {
                                k = 4;
                            }
                            else {
                                k = ovula - 1;
                            }
                            for (int m = 0; m < k; m++) {
                                long tmpTime = calc.addDays(dayAfterOvulation, m);
                                Cell cell2;
                                if (cells.containsKey(calc.formatDateKey(tmpTime))) {
                                    cell2 = cells.get(calc.formatDateKey(tmpTime));
                                } else {
                                    cell2 = new Cell();
                                    cell2.getNote().setDate(tmpTime);
                                    cell2.getNote().setUid(SettingsUtils.getCurrentUid(context));
                                    cell2.setPrenancy(V.isPregnancy());
                                    cell2.setPrediction(isPrediction);
                                }
                                cell2.setPregnancy_chance(1);
                                cells.put(calc.formatDateKey(tmpTime), cell2);
                            }
                        } else if (j <= (lutealPhase - mensesLen - 1 + 1)) {
                            cell1.setFertile(true);//易受孕日
                            if (j == 2 || j == 3) {
                                cell1.setPregnancy_chance(2);
                            } else {
                                cell1.setPregnancy_chance(1);
                            }
                            cells.put(calc.formatDateKey(tmptime), cell1);

                        }
                    }

                }
            }

        }
        return cells;
    }

    /**
     * Build one cell for every day of the month that contains the given time.
     */
    public ArrayList<Cell> buildMonthCells(Context context, PeriodCalculator calc, PeriodDao periodDao, long monthFirstDayTime) {
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTimeInMillis(monthFirstDayTime);
        int lastDay = calc.getDaysInMonth(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH));
        // The range reaches two days beyond both ends of the month
        long startTime = monthFirstDayTime - 172800000L;
        // For a 30-day month this is 29 days after day 1 plus two days, so the range runs from two
        // days before day 1 to two days after day 30.
        long endTime = (lastDay - 1) * 86400000L + monthFirstDayTime + 172800000L;

        HashMap<String, Cell> cells = new HashMap<String, Cell>();
        // Cells are built only if the range ends at or after the start of the last entry in
        // DateUtils.periods. When the range begins after that start, getRangeStart supplies the
        // range start passed to buildCells.
        if (DateUtils.periods.size() > 0 && endTime >= DateUtils.periods.get(DateUtils.periods.size() - 1).getMenses_start()) {
            if (startTime <= DateUtils.periods.get(DateUtils.periods.size() - 1).getMenses_start()) {
                cells = buildCells(context, calc, periodDao, startTime, endTime);
            } else {
                cells = buildCells(context, calc, periodDao, calc.getRangeStart(context, startTime, endTime), endTime);
            }
        }

        ArrayList<Cell> cellsArrayList = new ArrayList<Cell>();
        int dayNumber = 0;
        final HashMap<String, NoteCompat> dateNotes = periodDao.getNotesByDayRange(context, startTime, endTime);
        dayNumberByDay.clear();

        // Period end date for prediction check
        long lastPeriodEndTime = 0;
        if (DateUtils.periods.size() > 0) {
            PeriodCompat fp = DateUtils.periods.get(0);
            // Days after the end of the entry at index 0 (its start plus its period length) are
            // marked as predictions; with no periods every day is.
            lastPeriodEndTime = calc.addDays(fp.getMenses_start(), fp.getPeriod_length());
        }

        // Carries a positive ovulation test to the next day, so the test day and the day after
        // both get pregnancy chance 2.
        boolean hasPrecheck = false;
        for (int flag = 0; flag < lastDay; flag++) {
            int year = tempCalendar.get(Calendar.YEAR);
            int month = tempCalendar.get(Calendar.MONTH);
            long tempTime = calc.getDateMillis(year, month, flag + 1);
            String tempDate = calc.formatDateKey(tempTime);

            Cell cell;
            if (cells.containsKey(tempDate)) {
                cell = cells.get(tempDate);
            } else {
                cell = new Cell();
                cell.getNote().setDate(tempTime);
                cell.getNote().setUid(SettingsUtils.getCurrentUid(context));
            }
            if (dateNotes.containsKey(tempDate)) {
                // A stored note replaces the note built for the cell.
                cell.setNote(dateNotes.get(tempDate));
            }
            if (hasPrecheck) {
                cell.setPregnancy_chance(2);
                hasPrecheck = false;
            }
            if (flag == 0) {
                // For day 1 the previous day lies outside the loop, so its note is read directly
                // from dateNotes, whose range starts two days before the month.
                Calendar yesterdayCalendar = Calendar.getInstance();
                yesterdayCalendar.setTimeInMillis(tempTime);
                yesterdayCalendar.add(Calendar.DATE, -1);
                NoteCompat yesterdayNote = dateNotes.get(calc.formatDateKey(yesterdayCalendar.getTimeInMillis()));
                if (yesterdayNote != null && yesterdayNote.getOvulationTest() == 1) {
                    cell.setPregnancy_chance(2);
                }
            }
            NoteCompat note = dateNotes.get(tempDate);
            if (note != null && note.getOvulationTest() == 1) {
                cell.setPregnancy_chance(2);
                hasPrecheck = true;
            }
            dayNumber = flag + 1;
            cell.setDay(dayNumber);
            cellsArrayList.add(cell);

            if (lastPeriodEndTime != 0) {
                if (lastPeriodEndTime < tempTime) {
                    cell.setPrediction(true);
                }
            } else {
                cell.setPrediction(true);
            }

            // Day numbers and pregnancy marks from buildCells are applied by day of month; the
            // pregnancy flag is only raised here, never cleared.
            if (dayNumberByKey.containsKey(tempDate)) {
                dayNumberByDay.put(dayNumber, dayNumberByKey.get(tempDate));
                cell.setPrenancy(cell.isPrenancy() || pregnancyDayKeys.contains(tempDate));
            }
        }
        // Cleared after use, so numbers gathered by one buildCells call do not block, through its
        // containsKey checks, the numbers of the next.
        dayNumberByKey.clear();
        pregnancyDayKeys.clear();
        return cellsArrayList;
    }
}
