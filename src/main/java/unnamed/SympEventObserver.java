// Symptom screen's (AddSympActivity) listener: when the data changed elsewhere (e.g. from the watch) the open day is read again.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.symp.AddSympActivity;

public final class SympEventObserver implements EventCenter.Listener {
    private final AddSympActivity activity;

    public SympEventObserver(AddSympActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChanged() {
        activity.runOnUiThread(() -> {
            if (activity.cell != null) {
                AddSympActivity.reloadForDate(activity, activity.cell.getNote().getDate());
            }
        });
    }
}
