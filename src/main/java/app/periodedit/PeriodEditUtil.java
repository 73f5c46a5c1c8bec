/*
 * Edits an in-memory calendar map from day keys to DayEvents flags (start, end, selected,
 * preceding, sequence) and turns it back into stored PeriodCompat records. createPeriodMap builds
 * the map from the static DateUtils.periods list. toggleCheck sends each tap to doCheck or
 * cancelCheck, which add, extend, join, split or shrink periods by moving start and end flags and
 * inserting unselected placeholder days. renumberDays then rebuilds the sequences and the callback
 * fires. savePeriods reads only the start and end flags in key order, diffs the result against
 * DateUtils.periods, deletes and adds records, then reloads DateUtils.periods and refreshes
 * PeriodCache.
 */
package app.periodedit;

import app.core.DateUtils;
import app.log.PeriodTrackLogger;
import app.cache.PeriodCache;
import app.remoteconfig.SettingsUtils;
import entity.DayEvents;
import com.dralavia.periodcalendar.analytics.EventTracker;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.period.PeriodStartCalendarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

/**
 * 经期编辑（选中 / 新增 / 删除）的工具类 ——
 *   - doCheck / cancelCheck / toggleCheck：对单日打勾、取消勾、切换
 *   - fillPeriodDays：新增一段经期时的起止补齐
 *   - renumberDays：重新排列 sequence
 *   - savePeriods：把当前编辑的状态（DayEvents 集合）落到数据库
 *   - createPeriodMap：根据已存的 Period 列表构建 DayEvents 集合
 */
public class PeriodEditUtil {
    /**
     * Tag passed to EventTracker.log when doCheck or cancelCheck finds neighbours it cannot
     * resolve.
     */
    private static String TAG = "PeriodEditUtil";

    /**
     * Completion hook for toggleCheck and toggleSelection; the shown callers only ever pass true,
     * and only after the map was handled.
     */
    public interface ResultCallback {
        void onResult(boolean succeed);
    }

    /**
     * 添加一段预测的周期后对其进行适当选中 checkDay为当前打勾的日期
     */
    private static void fillPeriodDays(Context context, HashMap<Long, DayEvents> periodMap, long checkDay) {
        // Starts a new period on checkDay and pre-selects the days after it. The fill count is the
        // smallest of 14, the cycle length and daysBetween(dayStart, today + 7). For example,
        // tapping three days ago with a 28-day cycle gives min(14, 28, 10) = 10, so 11 days end up
        // selected. A tap exactly a week ahead gives 0 and a one-day period.
        long dayStart = DateUtils.calculator.toDayStart(checkDay);
        int cycleLength = DateUtils.calculator.getCycleLength(context);
        long sevenDaysLater = DateUtils.calculator.addDays(DateUtils.calculator.today(), 7);
        int daysNeedFill = Math.min(14, Math.min(cycleLength, DateUtils.calculator.daysBetween(dayStart, sevenDaysLater)));

        // checkDay itself is the key here, while the following days go through toKey; an existing
        // entry object is updated in place rather than replaced.
        if (!periodMap.containsKey(checkDay)) {
            DayEvents dayEvent = new DayEvents();
            dayEvent.setSequence(1);
            dayEvent.setStart(true);
            // With nothing to fill, the start day also closes the period; preceding marks an end
            // whose length savePeriods stores as negative.
            if (daysNeedFill == 0) {
                dayEvent.setEnd(true);
                dayEvent.setPreceding(true);
            }
            dayEvent.setSelected(true);
            periodMap.put(checkDay, dayEvent);
        } else {
            DayEvents dayEvent = periodMap.get(checkDay);
            if (dayEvent != null) {
                dayEvent.setSequence(1);
                dayEvent.setStart(true);
                if (daysNeedFill == 0) {
                    dayEvent.setEnd(true);
                    dayEvent.setPreceding(true);
                }
                dayEvent.setSelected(true);
                periodMap.put(checkDay, dayEvent);
            }
        }
        //向后填充
        for (int i = 1; i <= daysNeedFill; ++i) {
            long key = DateUtils.calculator.addDays(dayStart, i);
            key = DateUtils.calculator.toKey(key);
            DayEvents dayEvents = new DayEvents();
            dayEvents.setSequence(i + 1);
            dayEvents.setSelected(true);
            if (i == daysNeedFill) {
                dayEvents.setEnd(true);
                dayEvents.setPreceding(true);
            }
            periodMap.put(key, dayEvents);
        }

    }

    /**
     * check的切换操作 切换选中状态，并对现有选中日期进行操作
     *
     * @param context      上下文
     * @param periodMap    现有选中状态日期
     * @param checkDay     操作的日期
     * @param checkOrNo    为false时不做任何操作
     * @param doneCallback 选择完成后的回调
     */
    public static void toggleCheck(Context context, HashMap<Long, DayEvents> periodMap, long checkDay, boolean checkOrNo, ResultCallback doneCallback) {
        // Static flag from the calendar screen; while it is set, taps return without touching the
        // map or calling the callback.
        if (PeriodStartCalendarActivity.isSaving) { //当处于保存阶段时，不允许点击
            return;
        }
        // With checkOrNo false nothing changes and doneCallback is not called.
        if (checkOrNo) {
            int cycleLength = DateUtils.calculator.getCycleLength(context);
            //从选中到未选中
            if (periodMap.containsKey(checkDay)) {
                cancelCheck(context, periodMap, checkDay, cycleLength);
                PeriodTrackLogger.getInstance().write(context, "cancel check " + checkDay);
            } else {
                //从未选中到选中
                doCheck(context, periodMap, checkDay, cycleLength);
                PeriodTrackLogger.getInstance().write(context, "Do check " + checkDay);
            }
            // 对sequence重新排列
            renumberDays(periodMap);

            doneCallback.onResult(true);
        }
    }

    //经期多天重新排列sequence
    private static void renumberDays(HashMap<Long, DayEvents> periodMap) {
        // Keys are copied and sorted because HashMap iteration order is undefined and sequences
        // must follow calendar order.
        ArrayList<Long> keyList = new ArrayList<Long>();
        Set<Long> keySet = periodMap.keySet();
        for (Long key : keySet) {
            keyList.add(key);
        }
        Collections.sort(keyList, new Comparator<Long>() {
            @Override
            public int compare(Long lhs, Long rhs) {
                return (lhs).compareTo((rhs));
            }
        });

        // Counts every entry, placeholders included, and restarts at 1 on each start day. For
        // example, sorted days d1 (start), d2, d3, d9 (start), d10 get 1, 2, 3, 1, 2; entries
        // before the first start count on from 1.
        int seq = 1;
        for (int i = 0; i < keyList.size(); ++i) {
            DayEvents periodPopulator = periodMap.get(keyList.get(i));
            if (periodPopulator == null) {
                continue;
            }
            if (periodPopulator.isStart()) {
                seq = 1;
            }
            periodPopulator.setSequence(seq);
            seq++;
        }
    }

    // 取消打勾
    private static void cancelCheck(Context context, HashMap<Long, DayEvents> periodMap, long checkDay, int cycleLength) {
        //判断依据，给定日期在已选日期中并且已选中
        long dayStart = DateUtils.calculator.toDayStart(checkDay); //日期转换
        // Lookup by the raw checkDay; a missing entry leaves the map unchanged.
        DayEvents dayEvents = periodMap.get(checkDay);
        if (dayEvents != null) {
            if (dayEvents.isSelected()) { //该日期确实是选中的
                // A one-day period disappears entirely.
                if (dayEvents.isStart() && dayEvents.isEnd()) { //该日期为开始，也是结束日期，即一经期中的一天
                    periodMap.remove(checkDay);
                } else if (dayEvents.isStart()) { //是开始
                    //点击的是开始，判断后面一段已选中的日期重新标记开始
                    periodMap.remove(checkDay);
                    // maxTime bounds the forward walk below; it stays 0 when the map is now empty,
                    // which stops the loop after one step.
                    long maxTime = 0;
                    Set<Long> keySet = periodMap.keySet();
                    for (Long key : keySet) {
                        maxTime = Math.max(maxTime, key);
                    }
                    boolean found = true;
                    int count = 0;
                    long keyTime = 0;
                    // Walks forward one day at a time from the removed start. Unselected entries
                    // met on the way are dropped, and the first selected one becomes the new
                    // start. For example, removing start d with d+1 unselected and d+2 selected
                    // deletes d+1 and marks d+2 as the start.
                    do {
                        ++count;
                        long time = DateUtils.calculator.addDays(dayStart, count);
                        time = DateUtils.calculator.toKey(time);
                        if (periodMap.containsKey(time)) {
                            DayEvents tmpEvents = periodMap.get(time);
                            if (tmpEvents != null && tmpEvents.isSelected()) {
                                tmpEvents.setStart(true);
                                periodMap.put(time, tmpEvents);
                                found = false;
                            } else {
                                periodMap.remove(time);
                            }
                        }
                        keyTime = time;
                    } while (found && maxTime > keyTime);
                } else if (dayEvents.isEnd()) {
                    //是结束 判断前面一段已选中的日期重标记结束
                    periodMap.remove(checkDay);
                    // Smallest remaining key, with 0 treated as not yet set; it bounds the
                    // backward walk.
                    long minTime = 0;
                    Set<Long> keySet = periodMap.keySet();
                    for (Long key : keySet) {
                        if (minTime >= key || minTime == 0) {
                            minTime = key;
                        }
                    }
                    boolean found = true;
                    int count = 0;
                    long keyTime = 0;
                    // Mirror of the start case: walks backward and drops unselected entries. The
                    // first selected day becomes the end with preceding cleared, so its stored
                    // length is positive.
                    do {
                        ++count;
                        long time = DateUtils.calculator.addDays(dayStart, -count);
                        time = DateUtils.calculator.toKey(time);
                        if (periodMap.containsKey(time)) {
                            DayEvents tmpEvents = periodMap.get(time);
                            if (tmpEvents != null && tmpEvents.isSelected()) {
                                tmpEvents.setEnd(true);
                                tmpEvents.setPreceding(false);
                                periodMap.put(time, tmpEvents);
                                found = false;
                            } else {
                                periodMap.remove(time);
                            }
                        }
                        keyTime = time;
                    } while (found && minTime < keyTime);
                } else {
                    //其余情况确定开始、结束的选择日期
                    long minTime = 0;
                    long maxTime = 0;
                    Set<Long> keySet = periodMap.keySet();
                    for (Long key : keySet) {
                        if (minTime >= key || minTime == 0) {
                            minTime = key;
                        }
                        maxTime = Math.max(maxTime, key);
                    }


                    boolean startNotFound = true;
                    boolean endNotFound = true;
                    int count = 0;
                    long keyTime = 0;
                    int startDays = 0, endDays = 0;
                    // Backward scan: startDays is the distance to the nearest earlier start, and
                    // endDays the distance to the nearest earlier selected day. Each search gives
                    // up once it reaches minTime, leaving its count at 0.
                    do {
                        ++count;
                        long time = DateUtils.calculator.addDays(dayStart, -count);
                        time = DateUtils.calculator.toKey(time);
                        DayEvents tmpEvents = periodMap.get(time);
                        if (startNotFound && tmpEvents != null && tmpEvents.isStart()) {
                            startNotFound = false;
                            startDays = count;
                        }
                        if (endNotFound && tmpEvents != null && tmpEvents.isSelected()) {
                            endNotFound = false;
                            endDays = count;
                        }
                        keyTime = time;
                        startNotFound = startNotFound && minTime < keyTime;
                        endNotFound = endNotFound && minTime < keyTime;
                    } while (startNotFound || endNotFound);

                    // 向后查找下一个已选中的日期
                    count = 0;
                    startNotFound = true;
                    // Forward scan: startDays1 is the distance to the next selected day, or to the
                    // last day checked when the scan reaches maxTime.
                    do {
                        ++count;
                        long time = DateUtils.calculator.addDays(dayStart, count);
                        time = DateUtils.calculator.toKey(time);
                        DayEvents tmpEvents = periodMap.get(time);
                        if (tmpEvents != null && tmpEvents.isSelected()) {
                            startNotFound = false;
                        }
                        keyTime = time;
                        startNotFound = startNotFound && maxTime > keyTime;
                    } while (startNotFound);
                    int startDays1 = count;

                    if (startDays == 0 || endDays == 0 || startDays1 == 0) {
                        // Logged for diagnosis only; execution continues with the values found.
                        EventTracker.log(context, TAG, "discheck-error-" + startDays + "-" + endDays + "-" + checkDay + "-" + startDays1 + "-" + minTime + "-" + maxTime);
                    }
                    // Split test. endDays + startDays1 - 1 is the run of unselected days the
                    // removal would leave, and startDays + startDays1 - 1 counts the days strictly
                    // between the period's start and the next selected day. With cycleLength 28
                    // the bound is 29. A previous start 5 days back, previous selected day 1 back
                    // and next selected day 40 ahead give 40 > 2 and 44 > 29, so the period
                    // splits. With the next selected day 3 ahead, 7 fails and the day is only
                    // unselected.
                    boolean isPeriodCheckedBefore = endDays + startDays1 - 1 > 2 && startDays + startDays1 - 1 > Math.max(cycleLength + 1, 6);
                    if (!isPeriodCheckedBefore) {
                        // Keeping the entry with selected false leaves it inside the period as a
                        // placeholder, so savePeriods still spans it.
                        dayEvents.setSelected(false);
                        periodMap.put(checkDay, dayEvents);
                    } else {
                        // Split: entries between the previous selected day and checkDay are
                        // removed, and that selected day becomes an end. The forward loop does the
                        // same toward the next selected day, which becomes a start, and checkDay
                        // itself is removed last.
                        for (int i = 1; i <= endDays; i++) {
                            long time = DateUtils.calculator.addDays(dayStart, -i);
                            long key = DateUtils.calculator.toKey(time);

                            DayEvents tmpEvents = periodMap.get(key);
                            if (tmpEvents == null) {
                                tmpEvents = new DayEvents();
                            }
                            if (i == endDays) {
                                tmpEvents.setEnd(true);
                                tmpEvents.setPreceding(false);
                                periodMap.put(key, tmpEvents);
                            } else {
                                periodMap.remove(key);
                            }
                        }
                        for (int i = 1; i <= startDays1; i++) {
                            long time = DateUtils.calculator.addDays(dayStart, i);
                            long key = DateUtils.calculator.toKey(time);

                            DayEvents tmpEvents = periodMap.get(key);
                            if (tmpEvents == null) {
                                tmpEvents = new DayEvents();
                            }
                            if (i == startDays1) {
                                tmpEvents.setStart(true);
                                periodMap.put(key, tmpEvents);
                            } else {
                                periodMap.remove(key);
                            }
                        }
                        periodMap.remove(checkDay);
                    }
                }
            } else {
                //若未选中则标记为选中
                dayEvents.setSelected(true);
                periodMap.put(checkDay, dayEvents);
            }
        }

    }

    /**
     * Rebuilds the editing map from DateUtils.periods. A record with start S and length L yields
     * |L| + 1 consecutive day entries, S to S+|L|. For example, L = 4 or L = -4 gives five days,
     * with start on the first and end on the fifth; only the negative length sets preceding on the
     * end. L = 0 gives one day that is both start and end.
     */
    public static HashMap<Long, DayEvents> createPeriodMap() {
        /*
         * 在日历上增加已记录日期的选定状态
         * 选择状态有：单个日期的经期选中  开始日期选中   结束日期选中
         */
        HashMap<Long, DayEvents> periodMap = new HashMap<>();
        for (int i = 0; i < DateUtils.periods.size(); i++) {
            PeriodCompat period = DateUtils.periods.get(i);
            int length = period.getMensesLengthSafe(true);
            for (int j = 0; j <= Math.abs(length); ++j) { //遍历每个天数
                DayEvents dayEvents = new DayEvents();
                if (j == 0) {//开始日期
                    dayEvents.setStart(true);
                    if (length == 0) {//若只有一天的经期
                        dayEvents.setEnd(true);
                    } else {
                        dayEvents.setEnd(false);
                    }
                } else if (j == Math.abs(length)) {//结束日期
                    dayEvents.setStart(false);
                    dayEvents.setEnd(true);
                    dayEvents.setPreceding(length < 0);
                } else {
                    dayEvents.setStart(false);
                    dayEvents.setEnd(false);
                }
                // Keys come from toKey on the offset date; overlapping records overwrite each
                // other's days, and the later record in the list wins.
                long date = DateUtils.calculator.addDays(period.getMenses_start(), j);
                //计算偏移天数，得到开始日期后的第n天
                periodMap.put(DateUtils.calculator.toKey(date), dayEvents);
            }
        }

        // Sequences are not set in the loop, so they are assigned here.
        renumberDays(periodMap);
        return periodMap;
    }

    /**
     * Adds checkDay, which is not yet in the map, to the nearest period or starts a new one. It
     * measures distances to the neighbouring start, end and selected days. A gap counts as wide
     * only when it has more than 2 blank days and more than max(cycleLength + 1, 6) days from a
     * period's start.
     */
    private static void doCheck(Context context, HashMap<Long, DayEvents> periodMap, long checkDay, int cycleLength) {
        long dayStart = DateUtils.calculator.toDayStart(checkDay);

        long maxTime = 0;
        long minTime = 0;
        Set<Long> keySet = periodMap.keySet();
        for (Long key : keySet) {
            // Both bounds start at 0 and are seeded from the first key; 0 afterwards means the map
            // is empty.
            if (minTime == 0 || maxTime == 0) {
                minTime = key;
                maxTime = key;
                continue;
            }
            minTime = Math.min(minTime, key);
            maxTime = Math.max(maxTime, key);
        }

        // 在空的日历上打勾，创建第一次经期
        if (minTime == 0 || maxTime == 0) { //现在无选定日期
            // Empty calendar: the tap starts a fresh period.
            fillPeriodDays(context, periodMap, checkDay); //填充后面日期
            return;
        }

        // 在已有打勾经期的后面打勾，修改经期结束
        if (checkDay > maxTime) {
            boolean found = true;
            int count = 0;
            long keyTime = 0;
            long checkDayEnd    = DateUtils.calculator.toDayStart(maxTime);
            do {        //找到上一次的开始
                long time = DateUtils.calculator.addDays(checkDayEnd, -count);
                long key  = DateUtils.calculator.toKey(time);
                DayEvents tmpEvents = periodMap.get(key);
                if (tmpEvents != null && tmpEvents.isStart()) {
                    found = false;
                }
                found = found && minTime < key;
                keyTime = time;
                ++count;
            } while (found);

            //上一次开始到打勾日之间的天数
            int nextStartStart = DateUtils.calculator.daysBetween(keyTime, dayStart) - 1;
            //上一次结束到打勾日之间的天数
            int startDays = DateUtils.calculator.daysBetween(checkDayEnd, dayStart) - 1;

            // If the tap is far enough from both the last period's end and its start, a new period
            // begins. Otherwise the last period is stretched. In the example above startDays 2
            // fails, so d0+4 loses its end flag, d0+5 and d0+6 become unselected placeholders, and
            // d0+7 becomes the end.
            boolean isPeriodCheckedBefore = startDays > 2 && nextStartStart > Math.max(cycleLength + 1, 6);
            if (isPeriodCheckedBefore) {
                fillPeriodDays(context, periodMap, checkDay);
            } else {
                DayEvents dayEvents = periodMap.get(maxTime);
                if (dayEvents != null) {
                    dayEvents.setEnd(false);
                    periodMap.put(maxTime, dayEvents);
                    DayEvents tmpDayEvent = new DayEvents();
                    tmpDayEvent.setStart(false);
                    tmpDayEvent.setEnd(true);
                    tmpDayEvent.setPreceding(false);
                    tmpDayEvent.setSelected(true);
                    periodMap.put(checkDay, tmpDayEvent);
                    for (int i = 0; i < startDays; ++i) {
                        long time = DateUtils.calculator.addDays(dayStart, -i - 1);
                        long key = DateUtils.calculator.toKey(time);
                        dayEvents = new DayEvents();
                        dayEvents.setStart(false);
                        dayEvents.setEnd(false);
                        dayEvents.setSelected(false);
                        periodMap.put(key, dayEvents);
                    }
                }
            }
        } else if (checkDay < minTime) {
            // 在已有打勾经期的前面打勾，修改经期开始
            long checkDayStart = DateUtils.calculator.toDayStart(minTime);
            int times = DateUtils.calculator.daysBetween(dayStart, checkDayStart) - 1;
            // Tap before the first stored day: times counts the days strictly between. A wide
            // enough gap starts a new period. Otherwise the first period is extended backwards,
            // with the tapped day taking over the start flag and the gap filled with unselected
            // placeholders.
            boolean isPeriodCheckedBefore = times > 2 && times > Math.max(cycleLength + 1, 6);
            if (isPeriodCheckedBefore) {
                fillPeriodDays(context, periodMap, checkDay);
            } else {
                DayEvents dayEvents = periodMap.get(minTime);
                if (dayEvents != null) {
                    dayEvents.setStart(false);
                    periodMap.put(minTime, dayEvents);
                    DayEvents tmpDayEvent = new DayEvents();
                    tmpDayEvent.setStart(true);
                    tmpDayEvent.setEnd(false);
                    tmpDayEvent.setSelected(true);
                    periodMap.put(checkDay, tmpDayEvent);
                    for (int i = 0; i < times; ++i) {
                        long time = DateUtils.calculator.addDays(dayStart, i + 1);
                        long key = DateUtils.calculator.toKey(time);
                        dayEvents = new DayEvents();
                        dayEvents.setStart(false);
                        dayEvents.setEnd(false);
                        dayEvents.setSelected(false);
                        periodMap.put(key, dayEvents);
                    }
                }
            }
        } else {
            // Tap between the first and last keys but not on a stored day, so it lies in a gap
            // between periods.
            long checkDayStart = 0;
            long checkDayEnd = 0;
            int startDays = 0;
            int endDays = 0;
            boolean hasStart = true;
            boolean hasEnd = true;
            int count = 0;
            long keyTime = 0;
            // Backward: nearest earlier start (startDays) and nearest earlier end (endDays).
            // Forward: nearest later selected day (startDays1) and nearest later end (endDays1).
            // The scans stop at minTime and maxTime.
            do {
                ++count;
                long time = DateUtils.calculator.addDays(dayStart, -count);
                long key  = DateUtils.calculator.toKey (time);
                DayEvents tmpEvents = periodMap.get(key);
                if (hasStart && tmpEvents != null && tmpEvents.isStart()) {
                    hasStart = false;
                    checkDayStart = key;
                    startDays = count;
                }
                if (hasEnd && tmpEvents != null && tmpEvents.isEnd()) {
                    hasEnd = false;
                    checkDayEnd = key;
                    endDays = count;
                }
                keyTime = key;
                hasStart = hasStart && minTime < keyTime;
                hasEnd = hasEnd && minTime < keyTime;
            } while (hasStart || hasEnd);

            int startDays1 = 0;
            hasStart = true;

            int endDays1 = 0;
            hasEnd = true;
            count = 0;
            long checkDayStart1 = 0;
            do {
                ++count;
                long time = DateUtils.calculator.addDays(dayStart, count);
                long key = DateUtils.calculator.toKey(time);
                DayEvents tmpEvents = periodMap.get(key);
                if (hasStart && tmpEvents != null && tmpEvents.isSelected()) {
                    hasStart = false;
                    startDays1 = count;
                    checkDayStart1 = key;
                }
                if (hasEnd && tmpEvents != null && tmpEvents.isEnd()) {
                    hasEnd = false;
                    endDays1 = count;
                }
                keyTime = key;
                hasEnd = hasEnd && maxTime > keyTime;
                hasStart = hasStart && maxTime > keyTime;
            } while (hasStart || hasEnd);
            // A neighbour that was never found keeps 0; when any looked-up key is not in the map,
            // the tap is logged and ignored with nothing changed.
            if (!periodMap.containsKey(checkDayStart) || !periodMap.containsKey(checkDayEnd) || !periodMap.containsKey(checkDayStart1)) {
                EventTracker.log(context, TAG, "check-error-" + checkDayStart + "-" + checkDay + "-" + checkDayStart1 + "-" + minTime + "-" + maxTime);
                return;
            }
            // isStartLegal: the tap is far enough from the previous period to open a new one here
            // (more than 2 blank days after its end, more than the bound after its start).
            // isEndLegal: more than the bound before the next selected day. For example,
            // cycleLength 28 gives a bound of 29.
            boolean isStartLegal = endDays - 1 > 2 && startDays - 1 > Math.max(cycleLength + 1, 6);
            boolean isEndLegal = startDays1 - 1 > 2 && startDays1 - 1 > Math.max(cycleLength + 1, 6);
            int patchType = 0;
            // patchType 1 attaches the day to the next period as its new start, -1 to the previous
            // one as its new end, and 0 starts a separate period. When neither test passes, the
            // closer neighbour wins. It is 1 when the previous end is farther than the next
            // selected day, or on a tie when the previous start is farther than the next end.
            if (!isStartLegal && !isEndLegal) {
                patchType = endDays > startDays1 || (endDays >= startDays1 && startDays > endDays1) ? 1 : -1;
            } else if (isStartLegal && !isEndLegal) {
                patchType = 1;
            } else if (isEndLegal && !isStartLegal) {
                patchType = -1;
            } else {
                patchType = 0;
            }
            // Same value savePeriods uses as the forecast length for a last period.
            int periodLong = DateUtils.calculator.getPeriodLength(context, new PeriodCompat());
            // Join test, which turns patchType into 2. The tap qualifies if it fills a one-day gap
            // (endDays and startDays1 both 1). It also qualifies if the span from the previous
            // start to the next end, endDays1 + startDays + 1 days, fits within periodLong while
            // the gap on the attached side is still small. For example, a previous start 4 days
            // back and a next end 2 ahead span 7 days. patchType 0 never joins.
            boolean isPeriodCheckedBefore = patchType == 1
                    ? (endDays == 1 && startDays1 == 1) || (endDays1 + startDays + 1 <= periodLong && (endDays - 1 <= 2 || startDays - 1 <= Math.max(cycleLength + 1, 6)))
                    : patchType == -1 && ((endDays == 1 && startDays1 == 1) || (endDays1 + startDays + 1 <= periodLong && (startDays1 - 1 <= 2 || startDays + startDays1 - 1 <= Math.max(cycleLength + 1, 6))));
            if (isPeriodCheckedBefore) {
                patchType = 2;
            }
            if (patchType != -1) {
                if (patchType != 1) {
                    if (patchType != 2) {
                        fillPeriodDays(context, periodMap, checkDay);
                    } else {
                        //前后拼接 先前开始结束时间
                        DayEvents dayEvents = periodMap.get(checkDayStart1);
                        if (dayEvents != null) {
                            dayEvents.setStart(false);
                            periodMap.put(checkDayStart1, dayEvents);
                        }
                        dayEvents = periodMap.get(checkDayEnd);
                        if (dayEvents != null) {
                            dayEvents.setEnd(false);
                            periodMap.put(checkDayEnd, dayEvents);
                        }
                        DayEvents tmpDayEvent = new DayEvents();
                        tmpDayEvent.setStart(false);
                        tmpDayEvent.setEnd(false);
                        tmpDayEvent.setSelected(true);
                        periodMap.put(checkDay, tmpDayEvent);
                        for (int i = 0; i < endDays - 1; i++) {
                            long time = DateUtils.calculator.addDays(dayStart, -i - 1);
                            long key  = DateUtils.calculator.toKey(time);
                            dayEvents = new DayEvents();
                            dayEvents.setStart(false);
                            dayEvents.setEnd(false);
                            dayEvents.setSelected(false);
                            periodMap.put(key, dayEvents);
                        }
                        for (int i = 0; i < startDays1 - 1; i++) {
                            long time = DateUtils.calculator.addDays(dayStart, i + 1);
                            long key  = DateUtils.calculator.toKey(time);
                            dayEvents = new DayEvents();
                            dayEvents.setStart(false);
                            dayEvents.setEnd(false);
                            dayEvents.setSelected(false);
                            periodMap.put(key, dayEvents);
                        }
                    }
                } else {
                    //算作下一次的经期 并补齐
                    DayEvents dayEvents = periodMap.get(checkDayStart1);
                    if (dayEvents != null) {
                        dayEvents.setStart(false);
                        periodMap.put(checkDayStart1, dayEvents);
                        DayEvents tmpDayEvent = new DayEvents();
                        tmpDayEvent.setStart(true);
                        tmpDayEvent.setEnd(false);
                        tmpDayEvent.setSelected(true);
                        periodMap.put(checkDay, tmpDayEvent);
                        for (int i = 0; i < startDays1 - 1; i++) {
                            long time = DateUtils.calculator.addDays(dayStart, i + 1);
                            long key  = DateUtils.calculator.toKey(time);
                            dayEvents = new DayEvents();
                            dayEvents.setStart(false);
                            dayEvents.setEnd(false);
                            dayEvents.setSelected(false);
                            periodMap.put(key, dayEvents);
                        }
                    }
                }
            } else {
                //算作上一次的经期 并补齐
                DayEvents dayEvents = periodMap.get(checkDayEnd);
                if (dayEvents != null) {
                    dayEvents.setEnd(false);
                    periodMap.put(checkDayEnd, dayEvents);
                    DayEvents tmpDayEvent = new DayEvents();
                    tmpDayEvent.setStart(false);
                    tmpDayEvent.setEnd(true);
                    tmpDayEvent.setPreceding(false);
                    tmpDayEvent.setSelected(true);
                    periodMap.put(checkDay, tmpDayEvent);
                    for (int i = 0; i < endDays - 1; ++i) {
                        long time = DateUtils.calculator.addDays(dayStart, -i - 1);
                        long key  = DateUtils.calculator.toKey(time);
                        dayEvents = new DayEvents();
                        dayEvents.setStart(false);
                        dayEvents.setEnd(false);
                        dayEvents.setSelected(false);
                        periodMap.put(key, dayEvents);
                    }
                }
            }
        }
    }

    /**
     * 单选 点击日期时切换其选中状态
     */
    public static void toggleSelection(HashMap<Long, DayEvents> pickerMap, long day, boolean select, ResultCallback doneCallback) {
        // Keeps at most one day in pickerMap: tapping the stored day clears it, and tapping any
        // other day replaces it. With select false nothing happens and no callback fires.
        if (select) {
            if (pickerMap.containsKey(day)) {
                pickerMap.remove(day);
            } else {
                pickerMap.clear();
                DayEvents dayEvents = new DayEvents();
                pickerMap.put(day, dayEvents);
            }
            doneCallback.onResult(true);
        }
    }

    /**
     * Converts the edited map into PeriodCompat records and syncs storage with them. Only start
     * and end flags are read; middle days, selected or not, are covered by the span from start to
     * end.
     */
    public static void savePeriods(Context context, HashMap<Long, DayEvents> periodMap) {
        // Snapshot taken before any delete or add, since DateUtils.periods is replaced at the end.
        ArrayList<PeriodCompat> oldList = new ArrayList<>(); //之前保存的
        oldList.addAll(DateUtils.periods);

        PeriodCompat period = new PeriodCompat();
        long checkDayStart = 0;
        ArrayList<PeriodCompat> newList = new ArrayList<>(); //待更新的日期

        // keys是当前checkDay的时间戳
        Object[] keys = periodMap.keySet().toArray();      //拿出所有选中的经期日
        // Keys are boxed Long values, so Arrays.sort orders them by date; pairing each end with
        // the latest start depends on this order.
        Arrays.sort(keys);      //大小排列
        int forcastPeriodLength = DateUtils.calculator.getPeriodLength(context, new PeriodCompat());
        for (int i = 0; i < keys.length; ++i) {
            long key = (long) keys[i];
            long day = DateUtils.calculator.toDayStart(key); //计算那一天的开始

            DayEvents dayEvents = periodMap.get(key);
            if (dayEvents != null) {
                // One-day period: length 0. Its period_length is the day count to the next key's
                // day, or the forecast length when it is the last key.
                if (dayEvents.isStart() && dayEvents.isEnd()) { //该经期只有一天，且为开始和结束
                    period = new PeriodCompat();
                    period.setUid(SettingsUtils.getUid(context));
                    period.setMenses_start(day);
                    period.setMenses_length(0);
                    if (i == keys.length - 1) {
                        period.setPeriod_length(forcastPeriodLength);
                    } else {
                        long nextPeriodStart = (long) keys[i + 1];
                        nextPeriodStart = DateUtils.calculator.toDayStart(nextPeriodStart);
                        period.setPeriod_length(DateUtils.calculator.daysBetween(day, nextPeriodStart));
                    }
                    newList.add(period);
                } else if (dayEvents.isStart()) { //该经期是开始的日期
                    period = new PeriodCompat();
                    period.setUid(SettingsUtils.getUid(context));
                    period.setMenses_start(day);
                    // Remembered so the following end can measure the length; the record is added
                    // to newList only when its end is reached.
                    checkDayStart = day;
                } else if (dayEvents.isEnd()) { //该经期是结束
                    //计算经期长度
                    period.setMenses_length(DateUtils.calculator.daysBetween(checkDayStart, day) * (dayEvents.isPreceding() ? -1 : 1));
                    if (i == keys.length - 1) { //若是最后一个Key
                        // Last period: if it already lasts at least the forecast length, for
                        // example 7 days against a forecast of 5, period_length becomes 6 +
                        // default days + 7. Otherwise it is the forecast.
                        if ((Math.abs(period.getMenses_length()) + 1) >= forcastPeriodLength) //经期扩散状态 大于预测长度
                            //经期长度范围 + 默认日期长度 + 7天
                            period.setPeriod_length(Math.abs(period.getMenses_length()) + DateUtils.calculator.getDefaultPeriodDays(context, DateUtils.periodTable) + 7);
                        else {
                            period.setPeriod_length(forcastPeriodLength);
                        }
                    } else {
                        long nextPeriodStart = (long) keys[i + 1];
                        nextPeriodStart = DateUtils.calculator.toDayStart(nextPeriodStart);
                        // Otherwise the cycle runs from this start to the next key's day.
                        period.setPeriod_length(DateUtils.calculator.daysBetween(period.getMenses_start(), nextPeriodStart));
                    }
                    newList.add(period);
                }
            }
        }
        //update DB
        ArrayList<PeriodCompat> deleteList = new ArrayList<>();
        for (int i = 0; i < oldList.size(); ++i) {
            period = oldList.get(i);
            boolean found = false;
            for (int j = 0; j < newList.size(); ++j) {
                PeriodCompat period_new = newList.get(j);
                // A stored record survives only if some new record has the same start and length.
                // For example, a record whose end moved is deleted here and re-added below.
                if (period_new.getMenses_start() == period.getMenses_start() && period_new.getMenses_length() == period.getMenses_length()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                deleteList.add(period);
            }
        }

        for (int i = 0; i < deleteList.size(); ++i) {
            period = deleteList.get(i);
            DateUtils.calculator.deletePeriod(context, DateUtils.periodTable, period);
            oldList.remove(period);
        }

        // New records are added only when no surviving old record shares their start, so records
        // that matched are not rewritten even if their computed period_length differs.
        for (int j = 0; j < newList.size(); ++j) {
            PeriodCompat period_new = newList.get(j);
            boolean found = false;
            for (int i = 0; i < oldList.size(); ++i) {
                PeriodCompat period_old = oldList.get(i);
                if (period_old.getMenses_start() == period_new.getMenses_start()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                DateUtils.calculator.addPeriod(context, DateUtils.periodTable, period_new, true);
            }
        }

        // Index 0 of DateUtils.periods, as it stands before the reload, receives the current value
        // from getPeriodLength and is written back.
        int length = DateUtils.calculator.getPeriodLength(context, new PeriodCompat());
        if (DateUtils.periods.size() != 0) {
            DateUtils.periods.get(0).setPeriod_length(length);
            DateUtils.calculator.updatePeriod(context, DateUtils.periods.get(0));
        }
        // Runs only after every delete, add and update above; PeriodCache is updated after the
        // reload.
        DateUtils.periods = null;
        DateUtils.reloadPeriods(context); //初始化periods
        PeriodCache.getInstance().update(context, true);
    }
}
