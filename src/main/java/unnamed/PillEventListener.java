// Reloads the medicine screen's day when stored data changed elsewhere (EventCenter).
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.pill.AddPillActivity;

public final class PillEventListener implements EventCenter.Listener {
    private final AddPillActivity activity;
    private final int code;

    public PillEventListener(AddPillActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onDataChanged() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.cell == null || !activity.initialized) {
                    return;
                }
                activity.cell = AppContext2.cycleCalculator.getCell(activity, AppContext2.preferences, activity.cell.getNote().getDate());
                activity.refreshViews(false);
            }
        });
    }
}
