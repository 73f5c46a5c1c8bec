// Runs a step once a view has been laid out (at once when it already is).
package unnamed;

import android.view.View;

public class LayoutUtil {

    public static void runOnLayout(final View view, final Runnable action) {
        if (view.isLaidOut()) {
            view.post(action);
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                view.removeOnLayoutChangeListener(this);
                view.post(action);
            }
        });
    }
}
