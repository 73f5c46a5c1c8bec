// A dose row of the "other medicine" setting screen (CommonSettingActivity): opens the dose editor while the reminder is on.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.pill.CommonSettingActivity;
import com.dralavia.periodcalendar.pill.FrequencyModel;

public final class FrequencyClickListener implements View.OnClickListener {
    private final CommonSettingActivity activity;
    private final FrequencyModel model;
    private final ItemFrequencyBinding itemBinding;
    private final int index;

    public FrequencyClickListener(CommonSettingActivity activity, FrequencyModel model, ItemFrequencyBinding itemBinding, int index) {
        this.activity = activity;
        this.model = model;
        this.itemBinding = itemBinding;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (!activity.reminderOn) {
            return;
        }
        new FrequencyDialog(activity, activity.currentPill.getFrequency() > 0, model,
                new FrequencyEditCallback(activity, model, itemBinding, index)).show();
    }
}
