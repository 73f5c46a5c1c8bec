/*
 * Runs the check job's work on a new background thread, and lets job id 0 start at most once per
 * second. A started job returns true, so the scheduler keeps it running until the thread calls
 * jobFinished; a skipped start and onStopJob return false.
 */
package com.dralavia.periodcalendar.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import unnamed.ErrorReporter2;
import unnamed.JobRunnable;

public class CheckJobService extends JobService {
    @Override
    public final boolean onStartJob(JobParameters jobParameters) {
        // Only dereferences the value, so a null throws NullPointerException at once.
        jobParameters.getClass();
        Context context = getApplicationContext();
        context.getClass();

        if (jobParameters.getJobId() == 0) {
            // lastRunTime starts at 0, so the first start always passes. For example, a last run
            // at 10,000 ms and a new start at 10,600 ms give 600, which is below 1000, so the
            // start is skipped.
            if (System.currentTimeMillis() - lastRunTime < 1000) {
                return false;
            }
            lastRunTime = System.currentTimeMillis();
        }

        new Thread(new JobRunnable(0, context, jobParameters) {
            @Override
            public void run() {
                super.run();
                jobFinished(jobParameters, false);
            }
        }).start();
        return true;
    }

    public long lastRunTime;

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        jobParameters.getClass();
        ErrorReporter2.log("Job stop: " + jobParameters.getJobId());
        return false;
    }
}
