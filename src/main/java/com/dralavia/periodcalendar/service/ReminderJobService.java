/*
 * Runs as a scheduled job that shows a reminder notification for the job's id. The "period_days"
 * extra is passed on, or -1 when it is absent. Which analytics event it records depends on whether
 * showReminder returned true.
 */
package com.dralavia.periodcalendar.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.dralavia.periodcalendar.analytics.EventTracker;
import app.alarm.ReminderNotifier;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

public class ReminderJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        EventTracker.getInstance().logEvent(this, "onStartJob " + jobParameters.getJobId());
        ReminderNotifier notifier =  new ReminderNotifier();
        boolean add = notifier.showReminder(this, jobParameters.getJobId(),
                jobParameters.getExtras().getInt("period_days", -1));
        EventTracker.getInstance().logEvent(this, "Notification: Job show " + jobParameters.getJobId());
        if (!add) {
            AnalyticsTracker.getInstance().trackEventWithTracker(this, "通知", "Alarm", "优先Job弹出通知", null);
        } else {
            AnalyticsTracker.getInstance().trackEventWithSettings(this, "通知", "Job", "Job弹出通知", null);
        }
        // False reports the work as finished on this thread, so the job is not kept running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        EventTracker.getInstance().logEvent(this, "onStopJob " + jobParameters.getJobId());
        // False asks the system not to reschedule a job stopped early.
        return false;
    }
}
