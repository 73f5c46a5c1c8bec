/*
 * Checks the device clock against network time on a background thread and reports mismatches.
 * handleWork only starts a new thread and returns, so the job can end before the check does. After
 * an NTP sync, a gap of 50 hours or more stores the server time in the app settings and logs it. A
 * different formatted date under the current locale is reported separately, and both can fire in
 * the same run.
 */
package com.dralavia.periodcalendar.time;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.PCJobIntentService;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.core.AppSettings;
import app.core.DateUtils;
import app.log.CrashReportManager;
import ntp.NtpClient;
import app.backup2.EventReporter;

public class CheckTimeService extends PCJobIntentService {
    @Override
    protected void handleWork(Intent intent) {
        Log.e("Check time service", "start.....");
        checkTime(this, getResources().getConfiguration().locale);
    }

    private void checkTime(final Context context, final Locale locale) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NtpClient ntpClient = NtpClient.getInstance(context);
                    // When the sync fails, only an event with an empty detail is reported and no
                    // time is stored.
                    if (ntpClient.syncWithNtp()) {
                        long serverTime = ntpClient.getCachedNtpTime();
                        // A cached time of zero is treated as no result and ends the check
                        // silently.
                        if (serverTime == 0) {
                            return;
                        }
                        String currentDate = DateUtils.DateHelper.formatDate(context, System.currentTimeMillis(), locale);
                        String serverDate = DateUtils.DateHelper.formatDate(context, serverTime, locale);

                        // The offset is positive when the device clock runs ahead of the server.
                        // currentTimeMillis is read again here and in the messages, so the values
                        // can differ by a few milliseconds.
                        long offset = System.currentTimeMillis() - serverTime;
                        // 3000 * 60 * 1000 is 180,000,000 ms, which is 50 hours. Smaller drifts
                        // leave correctedTime unchanged.
                        if (Math.abs(offset) >= 3000 * 60 * 1000) {
                            EventReporter.getInstance().reportEvent(CheckTimeService.this, "时间校对", "时间不一致", "手机时间:" +
                                    DateUtils.DateHelper.formatDateTime(System.currentTimeMillis()) + "\n实际时间" + DateUtils.DateHelper.formatDateTime(serverTime));
                            AppSettings.getInstance().correctedTime = serverTime;
                            CrashReportManager.getInstance().writeLog(context, "Time error exe:" + currentDate + " / " + serverDate + " offset " + offset);
                        }
                        // Calendar dates are compared as formatted strings, so even a few minutes
                        // of drift counts when it crosses midnight, for example 23:58 on the
                        // device against 00:01 on the server.
                        if (!currentDate.equals(serverDate)) {
                            EventReporter.getInstance().reportEvent(context, "时间校对", "日期不一致", "手机时间: " +
                                    DateUtils.DateHelper.formatDateTime(System.currentTimeMillis()) + " 实际时间: " +
                                    DateUtils.DateHelper.formatDateTime(serverTime) + " 时区: " +
                                    TimeZone.getDefault().getID() + " 时间: " + Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                            CrashReportManager.getInstance().writeLog(context, "Time error no exe:" + currentDate + " / " + serverDate + " offset " + offset);
                        }
                    } else {
                        EventReporter.getInstance().reportEvent(context, "时间校对", "获取时间失败", "");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
