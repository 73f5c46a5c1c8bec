// Told what the dose editor of the "other medicine" setting screen changed for one dose row: the new time and amount, or that the row is removed.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.pill.CommonSettingActivity;
import com.dralavia.periodcalendar.pill.FrequencyModel;

public final class FrequencyEditCallback {
    private final CommonSettingActivity activity;
    private final FrequencyModel model;
    private final ItemFrequencyBinding itemBinding;
    private final int index;

    public FrequencyEditCallback(CommonSettingActivity activity, FrequencyModel model, ItemFrequencyBinding itemBinding, int index) {
        this.activity = activity;
        this.model = model;
        this.itemBinding = itemBinding;
        this.index = index;
    }

    public void onEdited(int hour, int minute, double count) {
        model.setHour(hour);
        model.setMinute(minute);
        model.setCount(count);
        activity.modified = true;
        activity.refreshFrequencyList(-1);
    }

    public void onRemoved() {
        if (activity.currentPill.getFrequencyList().size() > 1) {
            activity.currentPill.getFrequencyList().remove(model);
            activity.modified = true;
            activity.refreshFrequencyList(-1);
        }
    }
}
