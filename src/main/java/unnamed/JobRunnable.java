// Background work of the scheduled jobs; action 0 is CheckJobService's check: every reminder is scheduled again and the job finished.
package unnamed;

import android.app.job.JobParameters;
import android.content.Context;

import app.alarm.DailyAlarmScheduler;
import app.alarm.PeriodAlarmScheduler;
import app.alarm.PillAlarmScheduler;
import app.alarm.WaterAlarmScheduler;
import app.log.CrashReportManager;

public class JobRunnable implements Runnable {
    private final int action;
    private final Object context;
    private final Object params;

    public JobRunnable(int action, Object context, Object params) {
        this.action = action;
        this.context = context;
        this.params = params;
    }

    @Override
    public void run() {
        if (action != 0) {
            return;
        }
        Context ctx = (Context) context;
        JobParameters job = (JobParameters) params;
        try {
            CrashReportManager.getInstance().writeLog(ctx, "Job check: " + job.getJobId());
            PeriodAlarmScheduler.getInstance().reschedule(ctx, false);
            PillAlarmScheduler.getInstance().rescheduleAll(ctx);
            WaterAlarmScheduler.getInstance().refreshWaterAlarms(ctx);
            DailyAlarmScheduler.getInstance().scheduleMidnightUpdate(ctx);
        } catch (Throwable e) {
            app.log.CrashReporter.getInstance().recordException2(ctx, e);
        }
    }
}
