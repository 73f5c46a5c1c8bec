// Starts the reminder self-check after a reminder was set up (AutoCheckStore records the settings and queues the check service when it is on).
package com.dralavia.periodcalendar.autocheck;

import android.content.Context;

import app.autocheck.AutoCheckStore;

public final class AutoCheckManager {
    private static AutoCheckManager instance;

    public static synchronized AutoCheckManager getInstance() {
        if (instance == null) {
            instance = new AutoCheckManager();
        }
        return instance;
    }

    /** Records the reminders set now and runs the check when enabled; force is kept by the callers' form. */
    public void check(Context context, boolean force) {
        AutoCheckStore.getInstance().updateReminderSchedule(context);
    }

    public void start(Context context, boolean force) {
        check(context, force);
    }
}
