/*
 * Works out how many days remain until the next period, ovulation and the fertile window, using
 * the period data and calculator held in DateUtils. The result is stored once a day as JSON under
 * "period_cache", with -1 marking any count that can't be worked out. Callers use update, refresh
 * or reload; each path goes through refresh, which checks isUpdateDue unless forced, builds the
 * JSON, and hands it to saveAndNotify. That method saves the JSON, then refreshes widgets and
 * reschedules period alarms. One lazily created instance is shared by all callers.
 */
package app.cache;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import org.json.JSONException;
import org.json.JSONObject;

import app.alarm.PeriodAlarmScheduler;
import app.core.DateUtils;
import app.core.PeriodCalculator;
import app.core.PeriodDao;
import app.log.CrashReporter;
import app.remoteconfig.SettingsUtils;
import widget.WidgetUpdater;

/**
 * 生理周期缓存管理器
 * 负责缓存生理期计算结果
 * 缓存内容包括：下次经期剩余天数、排卵天数、易孕天数等
 */
public class PeriodCache extends DailyCache {

    private PeriodCache() {
    }

    private static PeriodCache instance = null;

    /**
     * Synchronized, so two threads calling at once still get the same single instance.
     */
    public static synchronized PeriodCache getInstance() {
        if (instance == null) {
            instance = new PeriodCache();
        }
        return instance;
    }

    @Override
    public String getCacheKey() {
        return "period_cache";
    }

    /**
     * The JSON is saved before the widget and alarm refresh, so the new values are already in
     * preferences when those run; resetAlarm is passed straight to the scheduler.
     */
    private void saveAndNotify(Context context, String json, boolean resetAlarm) {
        saveData(context, json);
        WidgetUpdater.getInstance().onWidgetUpdate(context, false);
        PeriodAlarmScheduler.getInstance().reschedule(context, resetAlarm);
    }

    /**
     * Fallback for the fertile-window count, based on the current period. A negative cycle offset
     * or a cycle shorter than 21 days gives -1. The window starts fertilityRate days before the
     * ovulation day, but no earlier than the day after the menses. Example: length 28, offset 14,
     * menses 5 gives safeDays 14; since 14 >= 5+1+5, the target is start + 9 days.
     */
    private int calcFertileDays(Context context, long todayIndex, PeriodCalculator calculator,
                                PeriodDao dao, PeriodCompat currentPeriod) {
        int cycleOffset = calculator.getCycleOffset(context, dao, currentPeriod);
        if (cycleOffset < 0) {
            return -1;
        }
        int safeDays = currentPeriod.getPeriod_length() - cycleOffset;
        // The gap in days between the fertile-window start and the ovulation day (safeDays - 5
        // against safeDays).
        int fertilityRate = 5;
        if (currentPeriod.getPeriod_length() >= 21) {
            // The menses length is taken as an absolute value, so a negative stored length still
            // counts as a positive number of days.
            if (safeDays >= Math.abs(currentPeriod.getMensesLengthSafe(true)) + 1 + fertilityRate) {
                return calculator.daysBetween(todayIndex, calculator.addDays(
                        currentPeriod.getMenses_start(), safeDays - fertilityRate));
            }
            // Too little room for the full lead, so the window start is clamped to the day after
            // the menses ends.
            if (safeDays >= Math.abs(currentPeriod.getMensesLengthSafe(true)) + 1) {
                return calculator.daysBetween(todayIndex, calculator.addDays(
                        currentPeriod.getMenses_start(), Math.abs(currentPeriod.getMensesLengthSafe(true)) + 1));
            }
        }
        return -1;
    }

    /**
     * Fallback for the ovulation count, based on the current period. Ovulation falls safeDays
     * after the menses start. Example: length 28, offset 14 gives start + 14, provided 14 >=
     * menses length + 1; otherwise, or for cycles under 21 days, the result is -1.
     */
    private int calcOvulationDays(Context context, long todayIndex, PeriodCalculator calculator,
                                  PeriodDao dao, PeriodCompat currentPeriod) {
        int cycleOffset = calculator.getCycleOffset(context, dao, currentPeriod);
        cycleOffset = Math.abs(cycleOffset);
        if (cycleOffset < 0) {
            return -1;
        }
        int safeDays = currentPeriod.getPeriod_length() - cycleOffset;
        if (currentPeriod.getPeriod_length() >= 21) {
            if (safeDays >= Math.abs(currentPeriod.getMensesLengthSafe(true)) + 1) {
                return calculator.daysBetween(todayIndex, calculator.addDays(
                        currentPeriod.getMenses_start(), safeDays));
            }
        }
        return -1;
    }

    /**
     * 更新缓存数据（非强制时每天更新一次）
     */
    public boolean update(Context context, boolean force) {
        return refresh(context, force, false);
    }

    /**
     * 刷新周期缓存
     *
     * @param context 上下文
     * @param force 强制更新
     * @param rescheduleAlarm 传递给周期闹钟调度的标志
     */
    public boolean refresh(Context context, boolean force, boolean rescheduleAlarm) {
        // Unless forced, this returns false without touching anything when the cache was already
        // built today.
        if (!force && !isUpdateDue(context)) {
            return false;
        }
        PeriodCalculator calculator = DateUtils.periodCalculator;
        PeriodDao dao = DateUtils.periodDao;
        JSONObject object = new JSONObject();
        // The date value for today, used as the reference point for every day count below.
        long todayIndex = getTodayIndex(context);
        try {
            // The value isUpdateDue later reads to skip a rebuild on the same day.
            object.put("update_time", getTodayIndex(context));
        } catch (JSONException e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        // Computes only when periods are loaded or the setting differs from -1. Otherwise all day
        // counts are saved as -1. A new process (a start or an alarm) loads them here first.
        DateUtils.getPeriods(context);
        if ((DateUtils.periods != null && DateUtils.periods.size() > 0)
                || SettingsUtils.getIntSetting(context, -1) != -1) {
            // With no periods at all, every count falls through to -1 and is saved at the end.
            if (DateUtils.getAllPeriods().size() > 0) {
                // If no current period is found, every count is set to -1 and saved here, with an
                // early return.
                PeriodCompat currentPeriod = calculator.getCurrentPeriod(context, todayIndex);
                if (currentPeriod != null) {
                    PeriodCompat nextPeriod = calculator.getNextPeriod(context, todayIndex);
                    // Days from today to the current period's menses start; this becomes
                    // next_period_days.
                    int daysUntil = calculator.daysBetween(todayIndex, currentPeriod.getMenses_start());
                    // Example: the next period's length is 28 and daysUntil is also 28. If the
                    // first loaded period starts on a different day than nextPeriod, the count is
                    // reported as 0 instead of 28.
                    if (nextPeriod != null && daysUntil == nextPeriod.getPeriod_length()) {
                        if (DateUtils.periods != null && DateUtils.periods.size() > 0) {
                            if (DateUtils.periods.get(0).getMenses_start() != nextPeriod.getMenses_start()) {
                                daysUntil = 0;
                            }
                        }
                    }
                    try {
                        object.put("next_period_days", daysUntil);
                        // The start of the current period is stored beside the count, so a reader
                        // gets the date as well as the number of days.
                        object.put("next_period_time", currentPeriod.getMenses_start());
                    } catch (JSONException e) {
                        CrashReporter.getInstance().recordException2(context, e);
                    }
                    // Without a next period, neither the ovulation nor the fertile count can be
                    // worked out.
                    if (nextPeriod == null) {
                        try {
                            object.put("next_ovulation_days", -1);
                            object.put("next_fertile_days", -1);
                        } catch (JSONException e) {
                            CrashReporter.getInstance().recordException2(context, e);
                        }
                    } else {
                        // Stays -1 when the next period's cycle offset is negative; in that case
                        // calcOvulationDays is not called.
                        int nextOvulationDays = -1;
                        int cycleOffset = calculator.getCycleOffset(context, dao, nextPeriod);
                        // Computed before the sign check, but only used once cycleOffset >= 0.
                        int safeDays = nextPeriod.getPeriod_length() - cycleOffset;
                        if (cycleOffset >= 0) {
                            if (nextPeriod.getPeriod_length() >= 21) {
                                if (safeDays >= Math.abs(nextPeriod.getMensesLengthSafe(true)) + 1) {
                                    // The next period's ovulation day is used only while it is
                                    // still today or later. Once it has passed, the count falls
                                    // back to the current period.
                                    if (todayIndex <= calculator.addDays(
                                            nextPeriod.getMenses_start(), safeDays)) {
                                        nextOvulationDays = calculator.daysBetween(todayIndex,
                                                calculator.addDays(nextPeriod.getMenses_start(), safeDays));
                                    } else {
                                        nextOvulationDays = calcOvulationDays(context, todayIndex,
                                                calculator, dao, currentPeriod);
                                    }
                                } else {
                                    nextOvulationDays = calcOvulationDays(context, todayIndex,
                                            calculator, dao, currentPeriod);
                                }
                            } else {
                                nextOvulationDays = calcOvulationDays(context, todayIndex,
                                        calculator, dao, currentPeriod);
                            }
                        }
                        try {
                            object.put("next_ovulation_days", nextOvulationDays);
                        } catch (JSONException e) {
                            CrashReporter.getInstance().recordException2(context, e);
                        }
                        // Same tiers as the ovulation count, but the target day lies fertilityRate
                        // days earlier.
                        int nextFertileDays = -1;
                        int fertilityRate = 5;
                        if (cycleOffset >= 0) {
                            if (nextPeriod.getPeriod_length() >= 21) {
                                // Enough room for the full five-day lead: the window start is the
                                // next period's start plus safeDays minus 5.
                                if (safeDays >= Math.abs(nextPeriod.getMensesLengthSafe(true)) + 1 + fertilityRate) {
                                    if (todayIndex <= calculator.addDays(
                                            nextPeriod.getMenses_start(), safeDays - fertilityRate)) {
                                        nextFertileDays = calculator.daysBetween(todayIndex,
                                                calculator.addDays(nextPeriod.getMenses_start(),
                                                        safeDays - fertilityRate));
                                    } else {
                                        nextFertileDays = calcFertileDays(context, todayIndex,
                                                calculator, dao, currentPeriod);
                                    }
                                } else if (safeDays >= Math.abs(nextPeriod.getMensesLengthSafe(true)) + 1) {
                                    if (todayIndex <= calculator.addDays(
                                            nextPeriod.getMenses_start(),
                                            Math.abs(nextPeriod.getMensesLengthSafe(true)) + 1)) {
                                        nextFertileDays = calculator.daysBetween(todayIndex,
                                                calculator.addDays(nextPeriod.getMenses_start(),
                                                        Math.abs(nextPeriod.getMensesLengthSafe(true)) + 1));
                                    } else {
                                        nextFertileDays = calcFertileDays(context, todayIndex,
                                                calculator, dao, currentPeriod);
                                    }
                                } else {
                                    // Too few safe days, or (below) a cycle under 21 days: the
                                    // current period decides the count.
                                    nextFertileDays = calcFertileDays(context, todayIndex,
                                            calculator, dao, currentPeriod);
                                }
                            } else {
                                nextFertileDays = calcFertileDays(context, todayIndex,
                                        calculator, dao, currentPeriod);
                            }
                        }
                        try {
                            object.put("next_fertile_days", nextFertileDays);
                        } catch (JSONException e) {
                            CrashReporter.getInstance().recordException2(context, e);
                        }
                    }
                } else {
                    try {
                        object.put("next_period_days", -1);
                        object.put("next_ovulation_days", -1);
                        object.put("next_fertile_days", -1);
                    } catch (JSONException e) {
                        CrashReporter.getInstance().recordException2(context, e);
                    }
                    // This save happens here because of the early return; it does the same as the
                    // final save.
                    saveAndNotify(context, object.toString(), rescheduleAlarm);
                    return true;
                }
            } else {
                try {
                    object.put("next_period_days", -1);
                    object.put("next_ovulation_days", -1);
                    object.put("next_fertile_days", -1);
                } catch (JSONException e) {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            }
        } else {
            try {
                object.put("next_period_days", -1);
                object.put("next_ovulation_days", -1);
                object.put("next_fertile_days", -1);
            } catch (JSONException e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
        }
        // Reached from every branch except the early return above, so the JSON is always saved and
        // listeners notified.
        saveAndNotify(context, object.toString(), rescheduleAlarm);
        return true;
    }

    /** After a restore replaced the data: the periods are read again, then the cache is worked out anew. */
    public boolean reload(Context context, boolean force) {
        // Runs even when the update is then skipped, so a call that isn't forced still returns
        // false if the cache was already built today.
        DateUtils.markDataChanged(context, true);
        return update(context, force);
    }
}
