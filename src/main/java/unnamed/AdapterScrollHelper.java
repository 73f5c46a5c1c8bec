// Keeps the calendar list's adapter told whether the list is scrolling, so months animate only at rest.
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public class AdapterScrollHelper extends RecyclerView.OnScrollListener {
    private CalendarAdapter adapter;

    public AdapterScrollHelper(CalendarAdapter adapter) {
        this.adapter = adapter;
        if (adapter.recyclerView != null) {
            adapter.recyclerView.addOnScrollListener(this);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (adapter != null) {
            adapter.setEnabled(newState == RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    public void release() {
        if (adapter != null && adapter.recyclerView != null) {
            adapter.recyclerView.removeOnScrollListener(this);
        }
        adapter = null;
    }
}
