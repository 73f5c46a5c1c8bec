/*
 * Reacts to the system date and time zone change broadcasts and ignores every other action. It
 * notifies the date-change handler, then clears the period and prediction caches if the last sync
 * time is unset or recent enough. It then queues the period, pill, pregnancy and reminder alarms
 * for rescheduling on the async runner and updates the launch tracker. Any Throwable is passed to
 * the crash reporter instead of escaping onReceive.
 */
package com.dralavia.periodcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bm.DateChangeHandler;

import dm.PeriodAlarmManager;
import dm.PillAlarmManager;
import dm.PregnancyAlarmManager;
import dm.RemindAlarmManager;

import hi.AppSettings;

import ii.LastSyncTimeStore;

import on.AsyncActionRunner;

import ol.AppLaunchTracker;

import app.log.CrashReporter;

public class DateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            if (intent.getAction().equals("android.intent.action.TIMEZONE_CHANGED") || intent.getAction()
          .equals("android.intent.action.DATE_CHANGED")) {
                DateChangeHandler.getInstance().onDateChanged(context);
                long lastClick = LastSyncTimeStore.getLastSyncTime(context);
                // Only refresh when the last sync is unset or at most one year old
                if (lastClick == 0 || System.currentTimeMillis() - lastClick <=
                        365L * 24 * 60 * 60 * 1000) {
                    if (intent.getAction().equals("android.intent.action.TIMEZONE_CHANGED") || intent.getAction()
                            .equals("android.intent.action.DATE_CHANGED")) {
                        // The caches are dropped before the alarm work is queued, so that work
                        // starts after they are cleared.
                        AppSettings.setPeriodCache(null);
                        AppSettings.setPredictionCache(null);
                    }
                    // Rescheduling runs inside the runner's onExecute instead of directly in
                    // onReceive; each manager is called with true.
                    AsyncActionRunner.getInstance().execute(context, new AsyncActionRunner.AsyncActionListener() {
                        @Override
                        public void onExecute() {
                            PeriodAlarmManager.getInstance().schedule(context, true);
                            PillAlarmManager.getInstance().schedule(context, true);
                            PregnancyAlarmManager.getInstance().schedule(context, true);
                            RemindAlarmManager.getInstance().schedule(context, true);
                        }
                    });
                    AppLaunchTracker.INSTANCE.update(context);
                }
            }
        } catch (Throwable e) {
            // Catching Throwable means errors as well as exceptions are reported instead of
            // crashing the receiver.
            CrashReporter.getInstance().report(context, e);
        }
    }
}
