/*
 * Redraws the app's four home-screen widget kinds (combined, period, ovulation and cycle day) from
 * cached and stored period data. The entry point onWidgetUpdate loads periods and refreshes a
 * cache, and redraws the widgets directly only when that refresh reports false. refreshWidgetData
 * turns the cached JSON into day counts and hands them to the four update methods in a fixed
 * order. Each update method then merges its widget ids into one shared JSON list kept by
 * AutoCheckStore. Every synchronized method locks the same singleton, so overlapping calls from
 * different threads run one after another rather than interleaving.
 */
package widget;

import app.autocheck.AutoCheckStore;
import app.cache.PeriodCache;
import app.cache.PillCache;
import app.cache.WaterCache;
import app.core.DateUtils;
import app.ads.AdPreferences;
import app.log.CrashReportManager;
import app.log.CrashReporter;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.dralavia.periodcalendar.AdActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Period;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.view.PCWidgetProviderAll;
import com.dralavia.periodcalendar.view.PCWidgetProviderCycleday;
import com.dralavia.periodcalendar.view.PCWidgetProviderOvulation;
import com.dralavia.periodcalendar.view.PCWidgetProviderPeriod;

import app.remoteconfig.SettingsUtils;

import app.backup2.PendingIntentUtil;
import app.backup2.PeriodDataLoader;
import app.backup2.EventReporter;
import app.backup2.LanguageUtils;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless apart from the singleton reference; every figure it draws is read fresh from caches,
 * settings and DateUtils on each call.
 */
public class WidgetUpdater {
    /**
     * Created lazily by getInstance; the synchronized entry points all lock on this one object.
     */
    private static WidgetUpdater instance;

    private WidgetUpdater() {
    }

    /**
     * Synchronized on the class, so two threads racing on the first call still get the same
     * instance.
     */
    public static synchronized WidgetUpdater getInstance() {
        if (instance == null) {
            instance = new WidgetUpdater();
        }
        return instance;
    }

    private synchronized void refreshWidgetData(Context context) {
        try {
            // The cache returns a JSON object string, and the countdowns are read from its named
            // keys.
            String data = PeriodCache.getInstance().getCachedData(context);
            JSONObject json = new JSONObject(data);
            // optInt yields -1 when the key is absent or not numeric, and -1 does not trigger the
            // fallback below; only a stored value of -2 or lower does.
            int nextPeriodDays = json.optInt("next_period_days", -1);
            if (nextPeriodDays < -1) {
                // no cached value: compute the countdown from the stored periods
                try {
                    // Period data is reloaded first so the date helper's lookups below see the
                    // current list.
                    DateUtils.reloadPeriods(context);
                    long now = System.currentTimeMillis();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(now);
                    // The lookup uses today's date (MONTH is zero-based) without its time.
                    long dayMillis = DateUtils.dateHelper.toDayMillis(
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );
                    // When no period is found for today, the method returns here and none of the
                    // four widgets is redrawn on this pass.
                    Period period = DateUtils.dateHelper.findPeriod(context, dayMillis);
                    if (period == null) {
                        return;
                    }
                    // The next period is looked up from the same day start as the current one, so
                    // both lookups use the same reference day.
                    Period nextPeriod = DateUtils.dateHelper.findNextPeriod(
                            context,
                            dayMillis
                    );
                    // The fallback countdown is measured from today to the start of the next
                    // period. If it equals the length of the next period it is shown as 0.
                    nextPeriodDays = DateUtils.dateHelper.daysBetween(
                            dayMillis,
                            nextPeriod.getMenses_start()
                    );
                    // Example: today to the next start is 28 days and the next period lasts 5, so
                    // 28 is kept; a gap of exactly 5 days would be shown as 0.
                    if (nextPeriod != null && nextPeriodDays == nextPeriod.getPeriod_length()) {
                        nextPeriodDays = 0;
                    }
                } catch (Exception e) {
                    // A failure here only prints the trace, and nextPeriodDays keeps whatever
                    // value it had, so the widgets are still drawn.
                    e.printStackTrace();
                }
            }
            // No fallback exists for ovulation; a missing key yields -1, which the widgets show as
            // an empty countdown.
            int nextOvulationDays = json.optInt("next_ovulation_days", -1);
            // The four updates run in this order, and each one reads and rewrites the shared
            // widget-id list left by the one before.
            updateCombinedWidget(context, nextPeriodDays, nextOvulationDays);
            updatePeriodWidget(context, nextPeriodDays);
            updateOvulationWidget(context, nextOvulationDays);
            updateCycleDayWidget(context);
        } catch (Throwable e) {
            CrashReporter.getInstance().recordException(context, e);
        }
    }

    /**
     * Works out the cycle day from DateUtils.periodList, picks one of six layouts from pregnancy
     * state, period state and the size of the count, and draws every cycle-day widget. It then
     * records the widgets' ids in the shared list, and any exception is recorded and ends the
     * update.
     */
    private void updateCycleDayWidget(Context context) {
        try {
            boolean inPeriod = false;
            boolean pregnancy = false;
            // Stays -1 when the list is null or empty, and -1 shows as an empty label.
            int daysBetween = -1;
            // The list is read as DateUtils left it, so its order decides which period counts as
            // current.
            if (DateUtils.periodList != null && DateUtils.periodList.size() > 0) {
                long now = System.currentTimeMillis();
                int days = -1;
                boolean found = false;
                // the first period that has already started decides the cycle day
                for (int i = 0; i < DateUtils.periodList.size(); i++) {
                    // The first entry in list order whose start is on or before now (days >= 0) is
                    // taken as the current cycle.
                    PeriodCompat periodCompat = DateUtils.periodList.get(i);
                    days = DateUtils.dateHelper.daysBetween(
                            periodCompat.getMenses_start(),
                            now
                    );
                    if (days >= 0) {
                        pregnancy = periodCompat.isPregnancy();
                        // For a pregnancy entry, the count is shifted by the stored pregnancy day
                        // and only kept while now is on or before the period's end.
                        if (pregnancy) {
                            // Example: a start 200 days ago with a pregnancy day of 14 gives 186,
                            // and the label would show 187.
                            days -= periodCompat.getPregnancyDate();
                            // Past the end, daysBetween stays -1 and the label is left empty,
                            // though the pregnancy layout is still chosen.
                            if (now <= DateUtils.dateHelper.getPeriodEndMillis(
                                    periodCompat.getMenses_start(),
                                    periodCompat.getPeriod_length()
                            )) {
                                daysBetween = days;
                            }
                        } else {
                            daysBetween = days;
                        }
                        // Example: 3 days after the start with a menses length of 5 gives 3 <= 5,
                        // so the red layout is used; 10 days after gives the white layout. abs
                        // guards against a negative stored length.
                        inPeriod = daysBetween <= Math.abs(periodCompat.getMensesLengthSafe(true));
                        found = true;
                        break;
                    }
                }
                // With no started period, the count from the last entry checked is used; it is
                // negative, so the label comes out empty.
                if (!found) {
                    daysBetween = days;
                }
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager = appWidgetManager == null
                    ? AppWidgetManager.getInstance(context)
                    : appWidgetManager;
            // Only widgets placed from the cycle-day provider are returned; an empty array skips
            // drawing, but the id list is still rewritten below.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(context, PCWidgetProviderCycleday.class)
            );
            for (int appWidgetId : appWidgetIds) {
                // The intent is identical for every widget and uses request code 0, so the system
                // hands back one shared PendingIntent for all of them.
                Intent intent = new Intent(context, AdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntentUtil.getPendingIntentFlags()
                );
                // Pregnancy comes first, then period state; within each, a count above 98 (a label
                // of three digits) picks the small variant. Example: pregnancy day 120 uses the
                // small pregnancy layout.
                RemoteViews remoteViews = pregnancy
                        ? daysBetween > 98
                                ? new RemoteViews(
                                        context.getPackageName(),
                                        R.layout.widget_cycle_day_pregnancy_small
                                )
                                : new RemoteViews(
                                        context.getPackageName(),
                                        R.layout.widget_cycle_day_pregnancy
                                )
                        : inPeriod
                                ? daysBetween > 98
                                        ? new RemoteViews(
                                                context.getPackageName(),
                                                R.layout.widget_cycle_day_red_small
                                        )
                                        : new RemoteViews(
                                                context.getPackageName(),
                                                R.layout.widget_cycle_day_red
                                        )
                                : daysBetween > 98
                                        ? new RemoteViews(
                                                context.getPackageName(),
                                                R.layout.widget_cycle_day_white_small
                                        )
                                        : new RemoteViews(
                                                context.getPackageName(),
                                                R.layout.widget_cycle_day_white
                                        );
                remoteViews.setOnClickPendingIntent(R.id.widget_cycle_day_layout, pendingIntent);
                // The label is one-based: a count of 0 shows "1", counts 0 to 349 show 1 to 350,
                // and any value outside that range, including -1, shows nothing.
                remoteViews.setTextViewText(
                        R.id.widget_cycle_day,
                        daysBetween >= 0 && daysBetween <= 349
                                ? String.valueOf(daysBetween + 1)
                                : ""
                );
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
            // The stored value is treated as a JSON array only when it starts with "["; anything
            // else restarts the list as empty.
            String resultWidgetId = AutoCheckStore.getInstance().getResultWidgetId(context);
            // Each entry must be an object with an integer "id"; otherwise the cast or getInt
            // throws and the whole update is recorded as failed.
            JSONArray widgetIds = resultWidgetId.startsWith("[")
                    ? new JSONArray(resultWidgetId)
                    : new JSONArray();
            // Ids are only added, never removed, and the linear scan keeps each id at most once.
            // Example: stored [{"id":7}] with widgets 7 and 9 becomes [{"id":7},{"id":9}].
            for (int appWidgetId : appWidgetIds) {
                boolean saved = false;
                for (int j = 0; j < widgetIds.length(); j++) {
                    if (((JSONObject) widgetIds.get(j)).getInt("id") == appWidgetId) {
                        saved = true;
                        break;
                    }
                }
                if (!saved) {
                    JSONObject entry = new JSONObject();
                    entry.put("id", appWidgetId);
                    widgetIds.put(entry);
                }
            }
            // The merged list is written back before logging, so the next update method reads it
            // with these ids included.
            AutoCheckStore.getInstance().setResultWidgetId(context, widgetIds.toString());
            CrashReportManager.getInstance().writeLog(
                    context,
                    "widget - result - CD:" + widgetIds.toString()
            );
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(context, e);
        }
    }

    /**
     * Draws every ovulation widget with the given count, then adds their ids to the shared list in
     * the same way as the cycle-day update.
     */
    private void updateOvulationWidget(Context context, int ovulationDays) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                appWidgetManager = AppWidgetManager.getInstance(context);
            }
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(context, PCWidgetProviderOvulation.class)
            );
            for (int appWidgetId : appWidgetIds) {
                Intent intent = new Intent(context, AdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntentUtil.getPendingIntentFlags()
                );
                RemoteViews remoteViews = new RemoteViews(
                        context.getPackageName(),
                        R.layout.widget_ovulation
                );
                remoteViews.setOnClickPendingIntent(R.id.widget_ovulation_layout, pendingIntent);
                // Stays an empty string for negative counts, so -1 shows as a blank label rather
                // than "-1".
                Object countdown = "";
                // "--" replaces the count when countdowns are hidden or ovulation is turned off,
                // whatever the count is.
                if (SettingsUtils.isHideCountdown(context)
                        || !SettingsUtils.isOvulationEnabled(context)) {
                    remoteViews.setTextViewText(
                            R.id.widget_ovulation_countdown,
                            "--"
                    );
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    // Example: 4 shows "4", 0 shows "0" and -1 shows "".
                    if (ovulationDays >= 0) {
                        countdown = ovulationDays;
                    }
                    sb.append(countdown);
                    remoteViews.setTextViewText(R.id.widget_ovulation_countdown, sb.toString());
                }
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
            String resultWidgetId = AutoCheckStore.getInstance().getResultWidgetId(context);
            JSONArray widgetIds = resultWidgetId.startsWith("[")
                    ? new JSONArray(resultWidgetId)
                    : new JSONArray();
            for (int appWidgetId : appWidgetIds) {
                boolean saved = false;
                for (int j = 0; j < widgetIds.length(); j++) {
                    if (((JSONObject) widgetIds.get(j)).getInt("id") == appWidgetId) {
                        saved = true;
                        break;
                    }
                }
                if (!saved) {
                    JSONObject entry = new JSONObject();
                    entry.put("id", appWidgetId);
                    widgetIds.put(entry);
                }
            }
            AutoCheckStore.getInstance().setResultWidgetId(context, widgetIds.toString());
            CrashReportManager.getInstance().writeLog(
                    context,
                    "widget - result - O:" + widgetIds.toString()
            );
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(context, e);
        }
    }

    /**
     * Same flow as the ovulation update but for period widgets and the period setting; the count
     * may be the cached value or the fallback computed in refreshWidgetData.
     */
    private void updatePeriodWidget(Context context, int periodDays) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                appWidgetManager = AppWidgetManager.getInstance(context);
            }
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(context, PCWidgetProviderPeriod.class)
            );
            for (int appWidgetId : appWidgetIds) {
                Intent intent = new Intent(context, AdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntentUtil.getPendingIntentFlags()
                );
                RemoteViews remoteViews = new RemoteViews(
                        context.getPackageName(),
                        R.layout.widget_period
                );
                remoteViews.setOnClickPendingIntent(R.id.widget_period_layout, pendingIntent);
                Object countdown = "";
                // Hidden countdowns or disabled period tracking show "--"; otherwise negative
                // counts show blank and others show the number.
                if (SettingsUtils.isHideCountdown(context) || !SettingsUtils.isPeriodEnabled(context)) {
                    remoteViews.setTextViewText(R.id.widget_period_countdown, "--");
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    if (periodDays >= 0) {
                        countdown = periodDays;
                    }
                    sb.append(countdown);
                    remoteViews.setTextViewText(R.id.widget_period_countdown, sb.toString());
                }
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
            String resultWidgetId = AutoCheckStore.getInstance().getResultWidgetId(context);
            JSONArray widgetIds = resultWidgetId.startsWith("[")
                    ? new JSONArray(resultWidgetId)
                    : new JSONArray();
            for (int appWidgetId : appWidgetIds) {
                boolean saved = false;
                for (int j = 0; j < widgetIds.length(); j++) {
                    if (((JSONObject) widgetIds.get(j)).getInt("id") == appWidgetId) {
                        saved = true;
                        break;
                    }
                }
                if (!saved) {
                    JSONObject entry = new JSONObject();
                    entry.put("id", appWidgetId);
                    widgetIds.put(entry);
                }
            }
            AutoCheckStore.getInstance().setResultWidgetId(context, widgetIds.toString());
            CrashReportManager.getInstance().writeLog(
                    context,
                    "widget - result - P:" + widgetIds.toString()
            );
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(context, e);
        }
    }

    /**
     * Draws every combined widget with both counts, picking an RTL or LTR layout and label text
     * sizes from the current locale. It then adds the widgets' ids to the shared list.
     */
    private void updateCombinedWidget(Context context, int periodDays, int ovulationDays) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                appWidgetManager = AppWidgetManager.getInstance(context);
            }
            // The locale is read once per call from the resources configuration, which
            // onWidgetUpdate has just set from the user's chosen language.
            Locale locale = context.getResources().getConfiguration().locale;
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(context, PCWidgetProviderAll.class)
            );
            for (int appWidgetId : appWidgetIds) {
                Intent intent = new Intent(context, AdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntentUtil.getPendingIntentFlags()
                );
                // Right-to-left locales get a mirrored layout; the view ids set below are the same
                // in both.
                RemoteViews remoteViews = DateUtils.isRtlLocale(locale)
                        ? new RemoteViews(
                                context.getPackageName(),
                                R.layout.ldrtl_widget_all
                        )
                        : new RemoteViews(
                                context.getPackageName(),
                                R.layout.widget_all
                        );
                // RemoteViews.setTextViewTextSize exists only from API 16, so on older devices the
                // layout's own sizes and labels stay in place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // smaller unit labels for languages with long translations
                    try {
                        String language = locale.getLanguage().toLowerCase();
                        if (language.equals("ar")
                                || language.equals("el")
                                || language.equals("it")
                                || language.equals("mk")
                                || language.equals("nb")
                                || language.equals("sr")
                                || language.equals("sv")
                                || language.equals("tr")
                                || language.equals("ur")) {
                            // Listed languages get 10sp labels and all others get 12sp; each
                            // label has its own language list.
                            remoteViews.setTextViewTextSize(
                                    R.id.widget_all_unit_tip_top,
                                    TypedValue.COMPLEX_UNIT_SP,
                                    10.0f
                            );
                        } else {
                            remoteViews.setTextViewTextSize(
                                    R.id.widget_all_unit_tip_top,
                                    TypedValue.COMPLEX_UNIT_SP,
                                    12.0f
                            );
                        }
                        if (language.equals("fa")
                                || language.equals("el")
                                || language.equals("fi")
                                || language.equals("hr")
                                || language.equals("it")
                                || language.equals("nb")
                                || language.equals("pt")
                                || language.equals("sv")
                                || language.equals("ur")
                                || language.equals("vi")) {
                            remoteViews.setTextViewTextSize(
                                    R.id.widget_all_unit_tip_bottom,
                                    TypedValue.COMPLEX_UNIT_SP,
                                    10.0f
                            );
                        } else {
                            remoteViews.setTextViewTextSize(
                                    R.id.widget_all_unit_tip_bottom,
                                    TypedValue.COMPLEX_UNIT_SP,
                                    12.0f
                            );
                        }
                        // The two "days" labels always share one size, so the top and bottom rows
                        // stay matched.
                        if (language.equals("el")
                                || language.equals("fi")
                                || language.equals("it")
                                || language.equals("sv")
                                || language.equals("nb")) {
                            remoteViews.setTextViewTextSize(
                                    R.id.widget_all_unit_days_top,
                                    TypedValue.COMPLEX_UNIT_SP,
                                    10.0f
                            );
                            remoteViews.setTextViewTextSize(
                                    R.id.widget_all_unit_days_bottom,
                                    TypedValue.COMPLEX_UNIT_SP,
                                    10.0f
                            );
                        } else {
                            remoteViews.setTextViewTextSize(
                                    R.id.widget_all_unit_days_top,
                                    TypedValue.COMPLEX_UNIT_SP,
                                    12.0f
                            );
                            remoteViews.setTextViewTextSize(
                                    R.id.widget_all_unit_days_bottom,
                                    TypedValue.COMPLEX_UNIT_SP,
                                    12.0f
                            );
                        }
                        // The label strings are set again here so they follow the locale applied
                        // at the start of the update.
                        remoteViews.setTextViewText(
                                R.id.widget_all_unit_tip_top,
                                context.getResources().getString(R.string.widget_next_ovulation)
                        );
                        remoteViews.setTextViewText(
                                R.id.widget_all_unit_tip_bottom,
                                context.getResources().getString(R.string.widget_next_period)
                        );
                        remoteViews.setTextViewText(
                                R.id.widget_all_unit_days_top,
                                context.getResources().getString(R.string.days)
                        );
                        remoteViews.setTextViewText(
                                R.id.widget_all_unit_days_bottom,
                                context.getResources().getString(R.string.days)
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    }
                }
                remoteViews.setOnClickPendingIntent(R.id.widget_all_layout, pendingIntent);
                // Hiding countdowns overrides both per-feature settings and blanks both counts to
                // "--".
                if (SettingsUtils.isHideCountdown(context)) {
                    remoteViews.setTextViewText(
                            R.id.widget_all_period_countdown,
                            "--"
                    );
                    remoteViews.setTextViewText(
                            R.id.widget_all_ovulation_countdown,
                            "--"
                    );
                } else {
                    Object countdown = "";
                    // A disabled feature shows "--", while an enabled one with a negative count
                    // shows blank.
                    if (SettingsUtils.isPeriodEnabled(context)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("");
                        // Example: 12 shows "12", and -1 shows "".
                        sb.append(periodDays < 0 ? "" : Integer.valueOf(periodDays));
                        remoteViews.setTextViewText(R.id.widget_all_period_countdown, sb.toString());
                    } else {
                        remoteViews.setTextViewText(R.id.widget_all_period_countdown, "--");
                    }
                    // The ovulation row repeats the period row's rule with the ovulation setting
                    // and count.
                    if (SettingsUtils.isOvulationEnabled(context)) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("");
                        if (ovulationDays >= 0) {
                            countdown = ovulationDays;
                        }
                        sb2.append(countdown);
                        remoteViews.setTextViewText(R.id.widget_all_ovulation_countdown, sb2.toString());
                    } else {
                        remoteViews.setTextViewText(R.id.widget_all_ovulation_countdown, "--");
                    }
                }
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
            String resultWidgetId = AutoCheckStore.getInstance().getResultWidgetId(context);
            JSONArray widgetIds = resultWidgetId.startsWith("[")
                    ? new JSONArray(resultWidgetId)
                    : new JSONArray();
            for (int appWidgetId : appWidgetIds) {
                boolean saved = false;
                for (int j = 0; j < widgetIds.length(); j++) {
                    if (((JSONObject) widgetIds.get(j)).getInt("id") == appWidgetId) {
                        saved = true;
                        break;
                    }
                }
                if (!saved) {
                    JSONObject entry = new JSONObject();
                    entry.put("id", appWidgetId);
                    widgetIds.put(entry);
                }
            }
            AutoCheckStore.getInstance().setResultWidgetId(context, widgetIds.toString());
            CrashReportManager.getInstance().writeLog(
                    context,
                    "widget - result - P&O:" + widgetIds.toString()
            );
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(context, e);
        }
    }

    /**
     * Public entry point: applies the user's language, reloads periods and refreshes the period
     * cache, and draws the widgets here only when that refresh returns false. With checkReminder
     * set and the stored reminder flag equal to "true", it also refreshes the pill and water
     * caches, except when it runs at minute zero of hour zero.
     */
    public synchronized void onWidgetUpdate(Context context, boolean checkReminder) {
        // The locale is set before any drawing so the strings and locale checks in the update
        // methods follow the user's chosen language.
        LanguageUtils.setAppLocale(context, SettingsUtils.getLocaleIndex(context));
        CrashReportManager.getInstance().writeLog(context, "widget-update-receiver");
        // Periods are loaded before the cache update so that the cache and the widget fallback
        // work from the current data.
        PeriodDataLoader.getInstance().loadPeriods(context);
        if (!PeriodCache.getInstance().update(context, false)) {
            refreshWidgetData(context);
        }
        // The reminder flag is stored as text, so only the exact string "true" turns the reminder
        // work on; a missing value defaults to "false".
        if (!checkReminder
                || !AdPreferences.getString(
                        context,
                        "reminder_update_widget_pc",
                        "false"
                ).equals("true")) {
            return;
        }
        // The time check uses the device's current local time at the moment of the call.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // skip the update fired exactly at midnight
        if ((hour == 0 || hour == 24) && calendar.get(Calendar.MINUTE) == 0) {
            return;
        }
        // The pill cache is refreshed before the water cache, and both are passed false, as with
        // the period cache above.
        PillCache.getInstance().refresh(context, false);
        WaterCache.getInstance().update(context, false);
        // The event is reported only after both reminder caches have been refreshed, and the fixed
        // labels are passed on as they stand.
        EventReporter.getInstance().reportEvent(context, "通知", "触发", "widget");
    }

    /** Redraws every home-screen widget with the current figures. */
    public static void updateAll(Context context) {
        // Passing false skips the reminder branch, so only the widgets and the period cache are
        // refreshed.
        getInstance().onWidgetUpdate(context, false);
    }
}
