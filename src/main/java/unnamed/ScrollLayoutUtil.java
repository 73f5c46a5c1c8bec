// Lets a lock or PIN screen's scrolling content fill at least the whole window, so the keypad sits at the bottom on tall screens and scrolls on short ones.
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ScrollLayoutUtil {

    /** topView/bottomView/callback: optional extras of the screen (may be null); the callback is told the new window height. */
    public static void setupScrollLayout(final ScrollView scrollView, final LinearLayout content, View topView, View bottomView,
            final Function1<Object, Unit> callback) {
        scrollView.setFillViewport(true);
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = bottom - top;
                if (height != oldBottom - oldTop) {
                    content.setMinimumHeight(height);
                    if (callback != null) {
                        callback.invoke(height);
                    }
                }
            }
        });
    }
}
