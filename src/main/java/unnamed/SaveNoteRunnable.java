// Saves the note screen's (AddNoteActivity) note when it changed, then closes the screen (with RESULT_OK after a change).
package unnamed;

import android.app.Activity;

import com.dralavia.periodcalendar.newui.ui.entry.AddNoteActivity;

import app.core.DateUtils;

public final class SaveNoteRunnable implements Runnable {
    private final AddNoteActivity activity;
    private final boolean changed;

    public SaveNoteRunnable(AddNoteActivity activity, boolean changed, int action) {
        this.activity = activity;
        this.changed = changed;
    }

    @Override
    public void run() {
        if (changed) {
            activity.cell.getNote().updateTime = System.currentTimeMillis();
            DateUtils.calculator.updateNote(activity, DateUtils.periodDao, activity.cell.getNote());
            Analytics.logItemAdded("note");
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }
}
