// Clicks of a screen's top bar: the back button (code 0) and the title (code 1) both leave the screen.
package unnamed;

import android.app.Activity;
import android.view.View;

public final class NavClickListener implements View.OnClickListener {
    private final Object owner;
    private final int code;

    public NavClickListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    /** A toolbar's navigation click handed on to the page's own handler. */
    public NavClickListener(View.OnClickListener action, View toolbar) {
        this(action, 0);
    }

    @Override
    public void onClick(View v) {
        if (owner instanceof View.OnClickListener) {
            ((View.OnClickListener) owner).onClick(v);
            return;
        }
        if (owner instanceof BaseActivity2) {
            ((BaseActivity2) owner).onBackPressedCompat();
        } else if (owner instanceof Activity) {
            ((Activity) owner).finish();
        }
    }
}
