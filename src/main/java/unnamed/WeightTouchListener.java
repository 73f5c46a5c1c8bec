// Touch handler of the weight field (AddWeightActivity): a touch puts the cursor at the end of the text.
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddWeightActivity;

public final class WeightTouchListener implements View.OnTouchListener {
    private final AddWeightActivity activity;

    public WeightTouchListener(AddWeightActivity activity, int action) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.requestFocus();
            activity.binding.etWeight.setSelection(activity.binding.etWeight.getText().length());
            return true;
        }
        return false;
    }
}
