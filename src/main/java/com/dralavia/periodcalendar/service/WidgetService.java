/*
 * Refreshes the app's home-screen widgets each time the service is started, then stops and hands
 * over to the next intent in PendingServiceQueue. onStartCommand loads ads, updates PeriodCache
 * and calls updateWidgets. updateWidgets reads the period and ovulation countdowns from the cached
 * JSON, falls back to a date calculation for the period value, and passes the values to four
 * updaters, one per widget provider. Each updater builds RemoteViews for every placed widget of
 * its provider, sends clicks to AdActivity, and merges the widget ids into a list kept by
 * AutoCheckPrefs. stopWidgetService runs from updateWidgets' finally block, or from onStartCommand
 * when an earlier step throws.
 */
package com.dralavia.periodcalendar.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.dralavia.periodcalendar.AdActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.autocheck.AutoCheckPrefs;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.config.AppSettings2;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import app.cache.PeriodCache;
import com.dralavia.periodcalendar.utils.AdLoader;
import com.dralavia.periodcalendar.view.PCWidgetProviderAll;
import com.dralavia.periodcalendar.view.PCWidgetProviderCycleday;
import com.dralavia.periodcalendar.view.PCWidgetProviderOvulation;
import com.dralavia.periodcalendar.view.PCWidgetProviderPeriod;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetService extends Service {

    private final String tag = "WidgetService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("Widget service", "start.....");
        try {
            AdLoader.getInstance().loadAds(this);

            PeriodCache periodCache = PeriodCache.getInstance();
            // The cache has to be refreshed before updateWidgets, because updateWidgets reads its
            // countdowns from getCachedData.
            periodCache.update(this, false);
            updateWidgets(this);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
            stopWidgetService();
        } catch (VerifyError e) {
            ErrorReporter.getInstance().report(this, e);
            stopWidgetService();
        }

        // The return value is the platform's default start mode, since the service stops itself
        // once the widgets are updated.
        return super.onStartCommand(intent, flags, startId);

    }

    private void stopWidgetService() {
        Log.e("Widget service", "stop.....");
        AppSettings2 appSettings2 = AppSettings2.getInstance();
        // Starting the next queued intent and storing whether one started keeps the shared
        // serviceRunning flag true for as long as some queued service is still running. The flag
        // becomes false only when the queue has nothing left to start.
        appSettings2.serviceRunning = PendingServiceQueue.getInstance().startNextService(this);
        stopSelf();
    }

    public synchronized void updateWidgets(Context context) {
        try {
            int days = -1;
            int ovulationDays = -1;

            String cache = PeriodCache.getInstance().getCachedData(context);

            JSONObject resultObj = new JSONObject(cache);
            // A missing key gives -1, which skips the fallback below and is later shown as an
            // empty countdown.
            days = resultObj.optInt("next_period_days", -1);

            // The fallback runs only for values of -2 or lower. If no period is found for today,
            // the early return skips all four widget updates, but the finally block still stops
            // the service.
            if (days < -1) {
                // 未找到时，手动计算经期倒数
                try {
                    AppSettings.init(this);
                    long now = System.currentTimeMillis();
                    Calendar untillSlotBegin = Calendar.getInstance();
                    untillSlotBegin.setTimeInMillis(now);
                    // Only the year, month and day are passed, so the time of day does not affect
                    // the day difference.
                    long endDateNew = AppSettings.DateUtils.toMillis(untillSlotBegin.get(Calendar.YEAR), untillSlotBegin.get(Calendar.MONTH), untillSlotBegin.get(Calendar.DAY_OF_MONTH));
                    PeriodCompat todayPeriodCompat = AppSettings.DateUtils.findPeriod(context, endDateNew);
                    if (todayPeriodCompat == null) {
                        return;
                    } else {
                        PeriodCompat nextPeriodDayPeriodCompat = AppSettings.DateUtils.findNextPeriod(context, endDateNew);
                        if (todayPeriodCompat != null) {
                            int nextPeriodDiff = AppSettings.DateUtils.daysBetween(endDateNew, nextPeriodDayPeriodCompat.getMenses_start());
                            // When the days to the next period's start equal that period's
                            // period length, the countdown is shown as 0 instead.
                            if (nextPeriodDayPeriodCompat != null && nextPeriodDiff == nextPeriodDayPeriodCompat.getPeriod_length()) {
                                nextPeriodDiff = 0;
                            }
                            days = nextPeriodDiff;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The ovulation countdown has no fallback: a missing key stays -1 and shows as empty
            // text.
            ovulationDays = resultObj.optInt("next_ovulation_days", -1);
            // The four updaters each catch and report their own exceptions, so a failure in one
            // widget type does not stop the others from updating.
            updateAllWidgets(context, days, ovulationDays);
            updatePeriodWidget(context, days);
            updateOvulationWidget(context, ovulationDays);
            updateCycleDayWidget(context);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
        } finally {
            stopWidgetService();
        }
    }

    private void updateAllWidgets(Context context, int days, int ovulationDays) {
        try {
            AppWidgetManager widgetManager = AppWidgetManager
                    .getInstance(context);
            if (widgetManager == null) {
                widgetManager = AppWidgetManager.getInstance(context);
            }
            ComponentName y = new ComponentName(context,
                    PCWidgetProviderAll.class);
            int[] appWidgetIds = widgetManager.getAppWidgetIds(y);
            final int N = appWidgetIds.length;

            for (int i = 0; i < N; i++) {
                Intent clickIntent = new Intent(context, AdActivity.class);
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The request code is 0 and the intent is the same for every widget, so all
                // widgets share one PendingIntent that opens AdActivity. FLAG_ACTIVITY_NEW_TASK is
                // needed because the activity is started from a service context rather than from
                // an activity.
                PendingIntent pendingClickIntent = PendingIntent.getActivity(
                        context, 0, clickIntent, app.backup2.PendingIntentUtil.getPendingIntentFlags());

                RemoteViews remoteViews;

                // Right-to-left locales get a mirrored layout, and every later call uses the same
                // view ids on both layouts.
                if (AppSettings.isRtl(Locale.getDefault())) {
                    remoteViews = new RemoteViews(context.getPackageName(),
                            R.layout.ldrtl_widget_all);
                } else {
                    remoteViews = new RemoteViews(context.getPackageName(),
                            R.layout.widget_all);
                }
                // setTextViewTextSize needs API 16
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    try {
                        String lang = Locale.getDefault().getLanguage().toLowerCase();
                        // For these language codes the bottom unit label is set to 10sp; for ar,
                        // sv and ur the top label is also set. sv and ur match both checks.
                        if (lang.equals("it") || lang.equals("fa") || lang.equals("nb")
                                || lang.equals("pt") || lang.equals("sv") || lang.equals("ur")) {
                            int size = 10;//sp
                            int unit = TypedValue.COMPLEX_UNIT_SP;
                            remoteViews.setTextViewTextSize(R.id.widget_all_unit_tip_bottom,
                                    unit, size);
                        }
                        if (lang.equals("ar") || lang.equals("sv") || lang.equals("ur")) {
                            int size = 10;//sp
                            int unit = TypedValue.COMPLEX_UNIT_SP;
                            remoteViews.setTextViewTextSize(R.id.widget_all_unit_tip_top,
                                    unit, size);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
                remoteViews.setOnClickPendingIntent(R.id.widget_all_layout,
                        pendingClickIntent);
                // The hidden setting overrides both per-countdown switches. A disabled countdown
                // shows "--", while an enabled one with a negative value shows empty text. For
                // example, days 5 shows "5" and days -1 shows "".
                if (AppSettings.isCountdownHidden(context)) {
                    remoteViews.setTextViewText(R.id.widget_all_period_countdown,
                            "--");
                    remoteViews.setTextViewText(
                            R.id.widget_all_ovulation_countdown, "--");
                } else {
                    if (AppSettings.isPeriodCountdownEnabled(context)) {
                        remoteViews.setTextViewText(
                                R.id.widget_all_period_countdown, ""
                                        + (days < 0 ? "" : days));
                    } else {
                        remoteViews.setTextViewText(
                                R.id.widget_all_period_countdown, "--");
                    }
                    if (AppSettings.isOvulationCountdownEnabled(context)) {
                        remoteViews.setTextViewText(
                                R.id.widget_all_ovulation_countdown, ""
                                        + (ovulationDays < 0 ? ""
                                        : ovulationDays));
                    } else {
                        remoteViews.setTextViewText(
                                R.id.widget_all_ovulation_countdown, "--");
                    }

                }
                widgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
            }

            // The ids in the stored list are only ever added to, never removed, and all four
            // updaters merge into this same list. The stored value is parsed only if it starts
            // with "[", otherwise the list starts empty. Each element must be an object with an
            // int "id" field; if one is not, the exception is reported and nothing is saved.
            AutoCheckPrefs extraPrefs = AutoCheckPrefs.getInstance();
            String json = extraPrefs.getResultWidgetId(context);
            JSONArray array;
            if (json.startsWith("[")) {
                array = new JSONArray(json);
            } else {
                array = new JSONArray();
            }

            for (int i = 0; i < N; i++) {
                boolean hasAdd = false;
                int id = appWidgetIds[i];
                for (int k = 0; k < array.length(); k++) {
                    int cid = ((JSONObject) array.get(k)).getInt("id");
                    if (cid == id) {
                        hasAdd = true;
                        break;
                    }
                }
                // Example: stored [{"id":3}] and placed ids {3, 8} give [{"id":3},{"id":8}] when
                // saved.
                if (!hasAdd) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", id);
                    array.put(obj);
                }
            }

            // This is written only after every widget has been updated, so an exception in the
            // update loop leaves the stored list unchanged.
            extraPrefs.setResultWidgetId(context, array.toString());
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * Works the same way as the period part of updateAllWidgets, but with a single layout for
     * every locale and no per-language text sizes.
     */
    private void updatePeriodWidget(Context context, int days) {
        try {
            AppWidgetManager widgetManager = AppWidgetManager
                    .getInstance(context);
            if (widgetManager == null) {
                widgetManager = AppWidgetManager.getInstance(context);
            }
            ComponentName y = new ComponentName(context,
                    PCWidgetProviderPeriod.class);
            int[] appWidgetIds = widgetManager.getAppWidgetIds(y);
            final int N = appWidgetIds.length;

            for (int i = 0; i < N; i++) {
                Intent clickIntent = new Intent(context, AdActivity.class);
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingClickIntent = PendingIntent.getActivity(
                        context, 0, clickIntent, app.backup2.PendingIntentUtil.getPendingIntentFlags());
                RemoteViews remoteViews = new RemoteViews(
                        context.getPackageName(), R.layout.widget_period);
                remoteViews.setOnClickPendingIntent(R.id.widget_period_layout,
                        pendingClickIntent);
                // This follows the same display rule as the combined widget: "--" when the
                // countdown is hidden or disabled, empty text when days is negative.
                if (AppSettings.isCountdownHidden(context)) {
                    remoteViews.setTextViewText(R.id.widget_period_countdown,
                            "--");
                } else {
                    if (AppSettings.isPeriodCountdownEnabled(context)) {
                        remoteViews.setTextViewText(
                                R.id.widget_period_countdown,
                                ""
                                        + (days < 0 ? "" : days));
                    } else {
                        remoteViews.setTextViewText(
                                R.id.widget_period_countdown, "--");
                    }
                }
                widgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
            }

            // This is the same merge into the shared AutoCheckPrefs id list as in
            // updateAllWidgets, using this provider's ids.
            AutoCheckPrefs extraPrefs = AutoCheckPrefs.getInstance();
            String json = extraPrefs.getResultWidgetId(context);
            JSONArray array;
            if (json.startsWith("[")) {
                array = new JSONArray(json);
            } else {
                array = new JSONArray();
            }

            for (int i = 0; i < N; i++) {
                boolean hasAdd = false;
                int id = appWidgetIds[i];
                for (int k = 0; k < array.length(); k++) {
                    int cid = ((JSONObject) array.get(k)).getInt("id");
                    if (cid == id) {
                        hasAdd = true;
                        break;
                    }
                }
                if (!hasAdd) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", id);
                    array.put(obj);
                }
            }

            extraPrefs.setResultWidgetId(context, array.toString());
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * Here the days parameter is the ovulation countdown, which is shown under the ovulation
     * switch only.
     */
    private void updateOvulationWidget(Context context, int days) {
        try {
            AppWidgetManager widgetManager = AppWidgetManager
                    .getInstance(context);
            if (widgetManager == null) {
                widgetManager = AppWidgetManager.getInstance(context);
            }
            ComponentName y = new ComponentName(context,
                    PCWidgetProviderOvulation.class);
            int[] appWidgetIds = widgetManager.getAppWidgetIds(y);
            final int N = appWidgetIds.length;

            for (int i = 0; i < N; i++) {
                Intent clickIntent = new Intent(context, AdActivity.class);
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingClickIntent = PendingIntent.getActivity(
                        context, 0, clickIntent, app.backup2.PendingIntentUtil.getPendingIntentFlags());
                RemoteViews remoteViews = new RemoteViews(
                        context.getPackageName(), R.layout.widget_ovulation);
                remoteViews.setOnClickPendingIntent(
                        R.id.widget_ovulation_layout, pendingClickIntent);
                if (AppSettings.isCountdownHidden(context)) {
                    remoteViews.setTextViewText(
                            R.id.widget_ovulation_countdown, "--");
                } else {
                    if (AppSettings.isOvulationCountdownEnabled(context)) {
                        remoteViews.setTextViewText(
                                R.id.widget_ovulation_countdown,
                                ""
                                        + (days < 0 ? ""
                                        : days));
                    } else {
                        remoteViews.setTextViewText(
                                R.id.widget_ovulation_countdown, "--");
                    }
                }
                widgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
            }

            // This merges the ovulation widgets' ids into the same shared list.
            AutoCheckPrefs extraPrefs = AutoCheckPrefs.getInstance();
            String json = extraPrefs.getResultWidgetId(context);
            JSONArray array;
            if (json.startsWith("[")) {
                array = new JSONArray(json);
            } else {
                array = new JSONArray();
            }

            for (int i = 0; i < N; i++) {
                boolean hasAdd = false;
                int id = appWidgetIds[i];
                for (int k = 0; k < array.length(); k++) {
                    int cid = ((JSONObject) array.get(k)).getInt("id");
                    if (cid == id) {
                        hasAdd = true;
                        break;
                    }
                }
                if (!hasAdd) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", id);
                    array.put(obj);
                }
            }

            extraPrefs.setResultWidgetId(context, array.toString());
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * Works out a cycle-day number and a colour mode from AppSettings.periods itself, instead of
     * using the cached JSON.
     */
    private void updateCycleDayWidget(Context context) {
        try {
            int days = -1;
            boolean isWhite = true;
            boolean isPregnancy = false;
            long time = System.currentTimeMillis();
            // The loop stops at the first period, in list order, whose daysBetween from its start
            // to now is zero or more. If none qualifies, days keeps the last negative difference,
            // or -1 when the list is empty, and isWhite stays true.
            if (AppSettings.periods != null && AppSettings.periods.size() > 0) {
                for (int i = 0; i < AppSettings.periods.size(); i++) {
                    PeriodCompat p = AppSettings.periods.get(i);
                    days = AppSettings.DateUtils.daysBetween(
                            p.getMenses_start(), time);
                    if (days >= 0) {
                        if (p.isPregnancy()) {
                            isPregnancy = true;
                            // For a pregnancy period, the count is taken from the pregnancy date
                            // offset. After the start date plus period length has passed, the
                            // count becomes -1, so no number is shown.
                            days = days - p.getPregnancyDate();
                            // 超出该时长后不显示天数
                            if (time > AppSettings.DateUtils.addDays(
                                    p.getMenses_start(),
                                    p.getPeriod_length())) {
                                days = -1;
                            }
                        }

                        // A count within the absolute menses length picks the red layout, and a
                        // larger count picks the white one. A -1 from the pregnancy branch also
                        // picks red, but pregnancy takes priority when the layout is chosen.
                        if (days <= Math.abs(p.getMensesLength(true))) {
                            isWhite = false;
                        } else {
                            isWhite = true;
                        }
                        break;
                    }
                }
            }

            AppWidgetManager widgetManager = AppWidgetManager
                    .getInstance(context);
            if (widgetManager == null) {
                widgetManager = AppWidgetManager.getInstance(context);
            }
            ComponentName y = new ComponentName(context,
                    PCWidgetProviderCycleday.class);
            int[] appWidgetIds = widgetManager.getAppWidgetIds(y);
            final int N = appWidgetIds.length;

            for (int i = 0; i < N; i++) {
                Intent clickIntent = new Intent(context, AdActivity.class);
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingClickIntent = PendingIntent.getActivity(
                        context, 0, clickIntent, app.backup2.PendingIntentUtil.getPendingIntentFlags());
                RemoteViews remoteViews;
                if (isPregnancy) {
                    // For each colour, a count above 98 uses the small layout, because the
                    // displayed value days + 1 then has three digits. For example, days 99 shows
                    // "100".
                    if (days > 98) {
                        remoteViews = new RemoteViews(
                                context.getPackageName(),
                                R.layout.widget_cycle_day_pregnancy_small);
                    } else {
                        remoteViews = new RemoteViews(
                                context.getPackageName(),
                                R.layout.widget_cycle_day_pregnancy);
                    }
                } else if (isWhite) {
                    if (days > 98) {
                        remoteViews = new RemoteViews(
                                context.getPackageName(),
                                R.layout.widget_cycle_day_white_small);
                    } else {
                        remoteViews = new RemoteViews(
                                context.getPackageName(),
                                R.layout.widget_cycle_day_white);
                    }
                } else {
                    if (days > 98) {
                        remoteViews = new RemoteViews(
                                context.getPackageName(),
                                R.layout.widget_cycle_day_red_small);
                    } else {
                        remoteViews = new RemoteViews(
                                context.getPackageName(),
                                R.layout.widget_cycle_day_red);
                    }
                }

                remoteViews.setOnClickPendingIntent(
                        R.id.widget_cycle_day_layout, pendingClickIntent);
                // 显示Cycle Day
                remoteViews.setTextViewText(
                        R.id.widget_cycle_day,
                        days >= 0 && days <= 349 ? (days + 1) + "" : "");
                widgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
            }

            // This merges the cycle-day widgets' ids into the same shared list as the other three
            // updaters.
            AutoCheckPrefs extraPrefs = AutoCheckPrefs.getInstance();
            String json = extraPrefs.getResultWidgetId(context);
            JSONArray array;
            if (json.startsWith("[")) {
                array = new JSONArray(json);
            } else {
                array = new JSONArray();
            }

            for (int i = 0; i < N; i++) {
                boolean hasAdd = false;
                int id = appWidgetIds[i];
                for (int k = 0; k < array.length(); k++) {
                    int cid = ((JSONObject) array.get(k)).getInt("id");
                    if (cid == id) {
                        hasAdd = true;
                        break;
                    }
                }
                if (!hasAdd) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", id);
                    array.put(obj);
                }
            }

            extraPrefs.setResultWidgetId(context, array.toString());

        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
        }
    }
}
