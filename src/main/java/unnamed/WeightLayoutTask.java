// Layout steps of the weight screen's BMI gauge (AddWeightActivity): 0 pins the cursor bar to the end, 1 redraws the gauge.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddWeightActivity;

public final class WeightLayoutTask implements Runnable {
    private final AddWeightActivity activity;
    private final ActivityAddWeightBinding binding;
    private final int action;

    public WeightLayoutTask(AddWeightActivity activity, ActivityAddWeightBinding binding, int action) {
        this.activity = activity;
        this.binding = binding;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 0) {
            binding.vBmiCursorBar.setTranslationX(binding.vBmiCursor.getWidth() - binding.vBmiCursorBar.getWidth());
        } else {
            activity.updateBmiDisplay();
        }
    }
}
