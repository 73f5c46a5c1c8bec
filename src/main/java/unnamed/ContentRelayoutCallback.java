// Runs when a screen's window changes size: lays the screen's content out again.
package unnamed;

import android.app.Activity;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ContentRelayoutCallback implements Function1<Object, Unit> {
    private final Object owner;
    private final int code;

    public ContentRelayoutCallback(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public Unit invoke(Object widthDp) {
        if (owner instanceof Activity) {
            View content = ((Activity) owner).findViewById(android.R.id.content);
            if (content != null) {
                content.requestLayout();
            }
        }
        return Unit.INSTANCE;
    }
}
