// Stops a pending height fit when its dialog is closed.
package unnamed;

import android.view.View;

public class RemoveCallbacksTask implements Runnable {
    private final View view;
    private final Runnable task;

    public RemoveCallbacksTask(int kind, View view, Runnable task) {
        this.view = view;
        this.task = task;
    }

    @Override
    public void run() {
        view.removeCallbacks(task);
    }
}
