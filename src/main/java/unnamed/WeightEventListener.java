// Weight screen's (AddWeightActivity) listener for a weight sent from elsewhere (e.g. merged from the watch).
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddWeightActivity;

public final class WeightEventListener implements EventCenter.EventListener {
    private final AddWeightActivity activity;

    public WeightEventListener(AddWeightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof WeightChangedEvent) {
            activity.runOnUiThread(() -> activity.onWeightEvent((WeightChangedEvent) event));
        }
    }
}
