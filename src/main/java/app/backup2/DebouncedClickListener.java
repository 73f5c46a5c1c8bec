/*
 * Forwards a click to onDebouncedClick only if more than intervalMs has passed since the last
 * accepted click.
 */
package app.backup2;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private final int intervalMs;

    public abstract void onDebouncedClick(View view);

    public DebouncedClickListener(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    @Override
    public void onClick(View view) {
        // The gap is compared in nanoseconds against a single stamp kept in ViewExtKt; for
        // example, intervalMs 300 needs a gap of more than 300,000,000 ns.
        if (System.nanoTime() - ViewExtKt.getLastClickTime() > ((long) this.intervalMs * 1000000L)) {
            ViewExtKt.setLastClickTime(System.nanoTime());
            onDebouncedClick(view);
        }
    }
}
