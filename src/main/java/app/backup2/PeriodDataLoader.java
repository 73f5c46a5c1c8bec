package app.backup2;

import android.content.Context;

import app.remoteconfig.SettingsUtils;
import app.core.DateUtils;

public class PeriodDataLoader {

    private static PeriodDataLoader instance;

    private PeriodDataLoader() {
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized PeriodDataLoader getInstance() {
        if (instance == null) {
            instance = new PeriodDataLoader();
        }
        return instance;
    }

    /**
     * Queries only when a user is set (uid != -1) and the shared list is null or empty. Otherwise
     * calling again does nothing.
     */
    public synchronized void loadPeriods(Context context) {
        int uid = SettingsUtils.getCurrentUserId(context);
        if (uid != -1 && (DateUtils.periodList == null || DateUtils.periodList.size() == 0)) {
            DateUtils.periodList = DateUtils.dao.queryPeriods(context, "uid=" + uid, "", true);
            DateUtils.dao.repairPeriodLengths(context, DateUtils.periodList);
        }
    }

    public interface LoadListener {
        void onLoaded();
    }

    /**
     * Loads on a new thread. onLoaded is invoked on that background thread, not the UI thread.
     */
    public void loadPeriodsAsync(Context context, LoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadPeriods(context);
                listener.onLoaded();
            }
        }).start();
    }

}
