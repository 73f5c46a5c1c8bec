// Runs the height fit again when the dialog content is attached to a window, and drops it when detached.
package unnamed;

import android.view.View;

public class AttachStateListener implements View.OnAttachStateChangeListener {
    private final View view;
    private final Runnable task;

    public AttachStateListener(int kind, View view, Runnable task) {
        this.view = view;
        this.task = task;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        view.post(task);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        view.removeCallbacks(task);
    }
}
