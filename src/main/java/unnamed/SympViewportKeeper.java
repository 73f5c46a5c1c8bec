// Keeps the symptom list's scroll position across size changes and recreation: captures an anchor (row and its place in the viewport) and scrolls back to it before the next draws.
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SympViewportKeeper {
    private static final int MAX_PASSES = 3;

    public RecyclerView recyclerView;
    public RelativeLayout bottomLayout;
    public SympAdapter adapter;
    public ViewportAnchor pendingAnchor;
    public final ViewportAnchor defaultAnchor = new ViewportAnchor(0, 0, 0, 0, 0, 0f, 0f);
    public int restorePass;
    public final ViewportPreDrawListener preDrawListener = new ViewportPreDrawListener(this);

    public void attach(RecyclerView list, RelativeLayout bottom, SympAdapter listAdapter) {
        if (recyclerView != null && recyclerView != list) {
            recyclerView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        if (recyclerView != list) {
            list.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        recyclerView = list;
        bottomLayout = bottom;
        adapter = listAdapter;
    }

    /** The first visible row and where it stands in the viewport, null when nothing is laid out. */
    public ViewportAnchor captureAnchor() {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return null;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = manager.findFirstVisibleItemPosition();
        View row = manager.findViewByPosition(position);
        if (position < 0 || row == null || recyclerView.getHeight() == 0) {
            return null;
        }
        float fraction = Math.min(1f, row.getTop() / (float) recyclerView.getHeight());
        return new ViewportAnchor(row.getTop(), row.getLeft(), 0, position, adapter == null ? 0 : adapter.firstIdAt(position), fraction, 0f);
    }

    void applyPending() {
        if (pendingAnchor == null || recyclerView == null || restorePass >= MAX_PASSES) {
            return;
        }
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager && recyclerView.getHeight() > 0) {
            int offset = (int) (pendingAnchor.viewportFraction * recyclerView.getHeight());
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pendingAnchor.position, offset);
        }
        restorePass++;
        if (restorePass >= MAX_PASSES) {
            pendingAnchor = null;
        }
    }
}
