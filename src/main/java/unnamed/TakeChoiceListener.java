// The take choice of a ring or implant (0: inserted, removed) or of an IUD (1: checked, removed, inserted a new one): records it and saves the day.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.newui.ui.entry.pill.AddPillActivity;
import com.dralavia.periodcalendar.pill.Pill;

public final class TakeChoiceListener implements DialogInterface.OnClickListener {
    private static final int[][] STATES = {{2, 3}, {4, 3, 2}};

    private final AddPillActivity activity;
    private final Pill pill;
    private final int mode;

    public TakeChoiceListener(AddPillActivity activity, Pill pill, int mode) {
        this.activity = activity;
        this.pill = pill;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int[] states = STATES[mode];
        int take = which >= 0 && which < states.length ? states[which] : 0;
        pill.setAction(take);
        AddPillActivity.insertPillRecord(activity, activity.cell, pill);
        activity.saveNote(true);
        activity.adapter.notifyDataSetChanged();
        ErrorLogger.getInstance().log(activity, "服药:" + pill.getId() + "/" + pill.getAction());
        if (take != 0) {
            Analytics2.logEvent(activity, activity.TAG, "服药", "");
            Analytics.markChanged(6, "medicine");
            Analytics.logUpdate("medicine");
            AddPillActivity.refreshEntryActivity();
        }
    }
}
