// Scrolling of the intimacy analysis list: a drag is counted as a usage event.
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class AnalysisScrollListener extends RecyclerView.OnScrollListener {
    private final int code;

    public AnalysisScrollListener(int code) {
        this.code = code;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            SexAnalysisEvents.log("roll");
        }
    }
}
