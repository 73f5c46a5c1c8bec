/*
 * Wraps JobScheduler for a periodic check job, a next-day check job and one job per reminder.
 * canScheduleJobs combines a local disable setting with a remote flag, and both stay cached in
 * static fields until resetCache. The scheduling methods build the JobInfo on the calling thread
 * but call schedule on a new thread. They catch Errors as well as Exceptions, so a failure is only
 * printed. Below Lollipop every method does nothing and returns false where it returns a value.
 */
package app.alarm;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import app.core.AppSettings;
import app.core.DateUtils;
import app.log.CrashReportManager;
import app.remoteconfig.RemoteAdConfig;
import unnamed.SettingsStore;

import com.dralavia.periodcalendar.service.CheckJobService;
import com.dralavia.periodcalendar.service.ReminderJobService;

import java.util.List;

public class JobHelper {

    private JobHelper() {
    }

    private static JobHelper instance;

    public static synchronized JobHelper getInstance() {
        if (instance == null) {
            instance = new JobHelper();
        }
        return instance;
    }

    /**
     * Tri-state caches: -1 not read yet, 0 false, 1 true.
     */
    private static int jobPermissionCache = -1;
    private static int jobSupportCache = -1;

    /**
     * Both conditions must hold. For example, jobs not disabled (1) but the remote flag off (0)
     * gives false. Below Lollipop it returns false without touching either cache.
     */
    public boolean canScheduleJobs(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (jobPermissionCache == -1) {
                jobPermissionCache = SettingsStore.isJobDisabled(context) ? 0 : 1;
            }
            if (jobSupportCache == -1) {
                jobSupportCache = RemoteAdConfig.isUseJob(context) ? 1 : 0;
            }
            return (jobPermissionCache == 1) && (jobSupportCache == 1);
        } else {
            return false;
        }
    }

    /**
     * Scans every pending job of this app for the id. Any exception or Error yields false, so
     * callers will schedule anew.
     */
    public boolean hasPendingJob(Context context, int jobId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                List<JobInfo> jobs;
                jobs = jobScheduler.getAllPendingJobs();
                for (JobInfo job : jobs) {
                    if (job.getId() == jobId) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return false;
    }

    public void cancelAllJobs(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // Removes every job of this app, including the check jobs with ids 0 and 1 and all
                // reminder jobs.
                jobScheduler.cancelAll();
                CrashReportManager.getInstance().writeLog(context, "Job cancel: All");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void cancelJob(Context context, int jobId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                jobScheduler.cancel(jobId);
                CrashReportManager.getInstance().writeLog(context, "Job cancel: " + jobId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void scheduleCheckJob(final Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Schedules only when job 0 is not already pending, so repeated calls do not
                // restart its period. 28800000 ms is 8 hours.
                if (!hasPendingJob(context, 0)) {
                    JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(context, CheckJobService.class));
                    builder.setPeriodic(28800000L);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                                jobScheduler.schedule(builder.build());
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }).start();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    public void scheduleCheckJobDelayed(final Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!hasPendingJob(context, 1)) {
                    JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(context, CheckJobService.class));
                    // The earliest run is one day after DateUtils' start of today, plus one
                    // second, measured from now. For example, at 23:00 the latency is 1 h + 1 s =
                    // 3601000 ms, provided that the computed day is 24 hours long.
                    builder.setMinimumLatency(DateUtils.calculator.addDays(DateUtils.calculator.getTodayStart(), 1) - System.currentTimeMillis() + 1000);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                                jobScheduler.schedule(builder.build());
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    public void scheduleReminder(final Context context, final ReminderManager.Reminder reminder) {
        // If either condition fails, nothing happens at all, not even a cancel of an existing job.
        if (canScheduleJobs(context) && AppSettings.getInstance().showDaysBefore) {
            try {
                // A reminder already shown has its pending job cancelled instead of being
                // scheduled.
                if (reminder.isShow) {
                    cancelJob(context, reminder.id);
                } else {
                    // The target time is today's start plus the reminder's offset. For example, an
                    // offset of 32400 s (09:00) checked at 10:00 gives a negative latency, which
                    // is clamped to 0 so the job may run at once.
                    long todayBeginTime = DateUtils.calculator.getTodayStart();
                    long advanceMillis = reminder.getOffsetMillis();
                    long reminderTime = todayBeginTime + advanceMillis;
                    long latencyTime = reminderTime - System.currentTimeMillis();
                    if (latencyTime < 0) {
                        latencyTime = 0;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        JobInfo.Builder builder = new JobInfo.Builder(reminder.id, new ComponentName(context, ReminderJobService.class));
                        builder.setMinimumLatency(latencyTime);
                        // The deadline forces the job to run within 30 minutes (1800000 ms) after
                        // its earliest allowed time.
                        builder.setOverrideDeadline(latencyTime + 1800000L);
                        // Only ids up to 64 get period_days in the extras. This matches
                        // Reminder(JSONObject), which reads period_days only for those ids.
                        if (reminder.id <= 64) {
                            PersistableBundle extras = new PersistableBundle();
                            extras.putInt("period_days", reminder.periodDays);
                            builder.setExtras(extras);
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                                    jobScheduler.schedule(builder.build());
                                    // Logged only when schedule returned without throwing.
                                    CrashReportManager.getInstance().writeLog(context, "Job add:"+reminder.id+" " +reminder.getHour()+":"+reminder.getMinute());
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the next canScheduleJobs call read both settings again.
     */
    public void resetCache() {
        jobPermissionCache = -1;
        jobSupportCache = -1;
    }
}
