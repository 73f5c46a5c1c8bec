// Size-change listener of the new-UI lock screens' layouts (code 25): when the keyboard shrinks the window, the focused field is scrolled back into view.
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.dralavia.periodcalendar.view.CustomRelativeLayout;

public class NumberPickerListener implements CustomRelativeLayout.SizeChangedListener {
    private final Object owner;
    private final int code;

    public NumberPickerListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onSizeChanged2(int w, int h, int oldw, int oldh) {
        if (code == 25 && owner instanceof Activity && oldh > 0 && h < oldh) {
            View focus = ((Activity) owner).getCurrentFocus();
            if (focus != null) {
                Rect rect = new Rect();
                focus.getDrawingRect(rect);
                focus.requestRectangleOnScreen(rect);
            }
        }
    }
}
