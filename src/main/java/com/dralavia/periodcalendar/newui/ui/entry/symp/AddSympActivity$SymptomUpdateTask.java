/*
 * Wraps one AddSympActivity.reloadForDate call, with the activity and timestamp fixed at
 * construction, as a Runnable that can run later.
 */
package com.dralavia.periodcalendar.newui.ui.entry.symp;

public final class AddSympActivity$SymptomUpdateTask implements Runnable {
    public final AddSympActivity activity;
    public final long timestamp;

    public AddSympActivity$SymptomUpdateTask(AddSympActivity activity, long timestamp) {
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        try {
            AddSympActivity.reloadForDate(activity, timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
