// Layout listener of the weight screen's colour bar (AddWeightActivity): runs the step when the bar's width changes.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddWeightActivity;

public final class WeightLayoutChangeListener implements View.OnLayoutChangeListener {
    private final Runnable step;

    public WeightLayoutChangeListener(int action, AddWeightActivity activity, ActivityAddWeightBinding binding, Runnable step) {
        this.step = step;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft) {
            v.post(step);
        }
    }
}
