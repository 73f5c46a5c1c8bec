/*
 * Reacts to system broadcasts and to the app's own notification actions. Boot and time-zone
 * broadcasts reschedule notifications, reload ads and refresh the period and pill caches;
 * connectivity changes do the same at most once an hour and check whether the daily records need a
 * new day. The three notification actions launch either the ad screen or MainActivity, with extras
 * describing the notification. A second, independent block logs boot, shutdown and time-zone
 * events and records boot and shutdown times.
 */
package com.dralavia.periodcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.analytics.EventTracker;
import com.dralavia.periodcalendar.autocheck.AutoCheckPrefs;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.config.AppSettings2;
import com.dralavia.periodcalendar.notification.NotificationScheduler;
import app.cache.PeriodCache;
import app.cache.PillCache;
import com.dralavia.periodcalendar.utils.AdLoader;
import com.dralavia.periodcalendar.utils.TestActions;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action throws on the first equals; the exception is caught below and reported,
        // and the second block reports it again.
        try {
            if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")
                    || intent.getAction().equals("android.intent.action.TIMEZONE_CHANGED")) {

                NotificationScheduler.getInstance().reschedule(context);
                long lastBootTime = AppSettings.getLastBootTime(context);
                if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                    // A boot more than 31,536,000,000 ms (365 × 86,400,000) after the stored last
                    // boot time returns from onReceive entirely, so the caches are not refreshed
                    // and the second block's boot event is not logged either; a stored value of 0
                    // never triggers this.
                    if (lastBootTime != 0 && System.currentTimeMillis() - lastBootTime > 31536000000L) {
                        return;
                    }
                }

                if (intent.getAction().equals("android.intent.action.TIMEZONE_CHANGED")) {
                    // Only a time-zone change clears the static AppSettings instance, before the
                    // ads and caches are reloaded.
                    AppSettings.instance = null;
                }

                AdLoader.getInstance().loadAds(context);
                // The boot and time-zone path passes true to the cache refreshes, while the
                // connectivity path passes false.
                PeriodCache.getInstance().update(context, true);
                PillCache.getInstance().refresh(context, true);
            }

            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // The window is 60 × 60 × 1000 = 3,600,000 ms, and the timestamp is stored only
                // when the window has passed, so a change 59 minutes after the last accepted one
                // does nothing here.
                if (System.currentTimeMillis() - AppSettings.getLastConnectivityTime(context) > 60 * 60 * 1000) {
                    // 网络变换报警每小时只发送一次
                    EventTracker.getInstance().trackEvent(context, "网络状态变化");
                    AppSettings.setLastConnectivityTime(context);
                    NotificationScheduler.getInstance().reschedule(context);
                    AdLoader.getInstance().loadAds(context);
                    PeriodCache.getInstance().update(context, false);
                    PillCache.getInstance().refresh(context, false);
                }

                // Runs on every connectivity change, even inside the hourly window.
                refreshOnDateChange(context);
            }

            Intent openMainIntent;
            if (intent.getAction().equals("com.dralavia.periodcalendar.action.takepill")) {
                // With isPro false the ad screen opens; with it true MainActivity opens.
                if (!AppSettings2.getInstance().isPro && (!AppSettings2.getInstance().isPro || System.currentTimeMillis() - AppSettings.getLastNotificationTime(context) >= 60 * 1000L)) {
                    openMainIntent = new Intent(context, AdActivity.class);
                } else {
                    openMainIntent = new Intent(context, MainActivity.class);
                }
                // The last-notification time is stored on every tap, whichever activity opens.
                AppSettings.setLastNotificationTime(context);
                openMainIntent.putExtra("notification", true);
                openMainIntent.putExtra("notification_type", 20000000);
                // The date and pill extras are copied from the incoming intent, defaulting to the
                // current time and 0 when absent.
                openMainIntent.putExtra("notification_date", intent.getLongExtra("notification_date", System.currentTimeMillis()));
                openMainIntent.putExtra("notification_pill_model", intent.getIntExtra("notification_pill_model", 0));
                openMainIntent.putExtra("notification_id", intent.getIntExtra("notification_id", 0));

                // A receiver has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is needed
                // to start an activity from here.
                openMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(openMainIntent);
            } else if (intent.getAction().equals("com.dralavia.periodcalendar.action.intputperiod")) {
                if (!AppSettings2.getInstance().isPro && (!AppSettings2.getInstance().isPro || System.currentTimeMillis() - AppSettings.getLastNotificationTime(context) >= 60 * 1000L)) {
                    openMainIntent = new Intent(context, AdActivity.class);
                } else {
                    openMainIntent = new Intent(context, MainActivity.class);
                }
                AppSettings.setLastNotificationTime(context);
                openMainIntent.putExtra("notification", true);
                // Unlike the pill action, only the date is forwarded along with this fixed type.
                openMainIntent.putExtra("notification_type", 64);
                openMainIntent.putExtra("notification_date", intent.getLongExtra("notification_date", System.currentTimeMillis()));
                openMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(openMainIntent);
            } else if (intent.getAction().equals("com.dralavia.periodcalendar.action.notification")) {
                if (!AppSettings2.getInstance().isPro && (!AppSettings2.getInstance().isPro || System.currentTimeMillis() - AppSettings.getLastNotificationTime(context) >= 60 * 1000L)) {
                    openMainIntent = new Intent(context, AdActivity.class);
                } else {
                    openMainIntent = new Intent(context, MainActivity.class);
                }
                // Here the type comes from the incoming intent, defaulting to 0, and no date is
                // forwarded.
                int type = intent.getIntExtra("notification_type", 0);
                AppSettings.setLastNotificationTime(context);
                openMainIntent.putExtra("notification", true);
                openMainIntent.putExtra("notification_type", type);
                openMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(openMainIntent);
            }

            if (intent.getAction().equals(TestActions.getTestAction())) {
                TestActions.clearList();
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().reportError(context, e);
        } catch (Error e) {
            ErrorReporter.getInstance().reportError(context, e);
        }

        // Kept in its own try so these events are still logged when the block above throws.
        try {
            if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                EventTracker.getInstance().trackEvent(context, "开机");
                //记录开机时间
                AutoCheckPrefs.getInstance().recordBootTime(context);
                //更新每日记录数据
                AutoCheckPrefs.getInstance().updateDailyRecords(context);
            } else if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {
                EventTracker.getInstance().trackEvent(context, "关机");
                //关机时记录时间
                AutoCheckPrefs.getInstance().recordShutdownTime(context);
            } else if (intent.getAction().equals("android.intent.action.TIMEZONE_CHANGED")) {
                EventTracker.getInstance().trackEvent(context, "时区改变");
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().reportError(context, e);
        } catch (Error e) {
            ErrorReporter.getInstance().reportError(context, e);
        }
    }

    // 上次检查不是今天时，重新记录并更新每日数据
    private synchronized void refreshOnDateChange(Context context) {
        try {
            // A null stored time would fail on longValue and be reported below.
            Long lastCheckTime = AutoCheckPrefs.getInstance().getLastCheckTime(context);
            String lastCheckDate = AppSettings.DateUtils.formatDate(lastCheckTime.longValue());
            // Dates are compared as formatted strings, so a check earlier on the same calendar day
            // skips the update, while one from the day before, even minutes ago, repeats the
            // boot-time recording and the daily update.
            if (!lastCheckDate.equals(AppSettings.DateUtils.formatDate(System.currentTimeMillis()))) {
                AutoCheckPrefs.getInstance().recordBootTime(context);
                AutoCheckPrefs.getInstance().updateDailyRecords(context);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().reportError(context, e);
        } catch (Error e) {
            ErrorReporter.getInstance().reportError(context, e);
        }
    }
}
