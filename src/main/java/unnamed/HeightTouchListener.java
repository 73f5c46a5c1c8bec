// Touch on a field of the height screen (AddHeightActivity; 0 height, 1 feet, 2 inches): the field takes the focus with the caret at the end.
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddHeightActivity;

public final class HeightTouchListener implements View.OnTouchListener {
    private final AddHeightActivity activity;

    public HeightTouchListener(AddHeightActivity activity, int field) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            EditText input = (EditText) v;
            input.requestFocus();
            input.setSelection(input.getText().length());
            return true;
        }
        return false;
    }
}
