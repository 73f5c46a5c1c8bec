// Watches the soft keyboard of a screen (the root's visible height): the listener is told true when it opens and false when it closes.
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class KeyboardHelper {
    private boolean shown;

    public KeyboardHelper(final View root, final Function1<Object, Unit> listener) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int hidden = root.getRootView().getHeight() - visible.bottom;
                boolean nowShown = hidden > root.getRootView().getHeight() / 4;
                if (nowShown != shown) {
                    shown = nowShown;
                    listener.invoke(nowShown);
                }
            }
        });
    }

    public boolean isShown() {
        return shown;
    }
}
