// Records which rows of a list were on screen (impressions): after each draw and scroll the visible range is taken, and each newly shown row is reported once.
package unnamed;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

public final class ImpressionTracker {
    /** Told of each row the first time it shows. */
    public interface Callback {
        void onRowShown(int position);
    }

    public RecyclerView recyclerView;
    public int startIndex;
    public int endIndex;
    public int scrollOffset;
    public Callback callback;
    private final Set<Integer> shown = new HashSet<>();

    public final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            update();
            return true;
        }
    };

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            scrollOffset += dy;
            update();
        }
    };

    public void reset() {
        if (recyclerView != null) {
            recyclerView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            recyclerView.removeOnScrollListener(scrollListener);
        }
        shown.clear();
    }

    private void update() {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        startIndex = manager.findFirstVisibleItemPosition();
        endIndex = manager.findLastVisibleItemPosition();
        for (int i = Math.max(0, startIndex); i <= endIndex; i++) {
            if (shown.add(i)) {
                if (callback != null) {
                    callback.onRowShown(i);
                } else {
                    StatisticsUtil.logEvent("entry_mood_show", String.valueOf(i));
                }
            }
        }
    }
}
