// Scrolling of the timeline list: when it stops on the last row and more rows may exist, the next page is loaded and appended.
package unnamed;

import android.widget.AbsListView;
import android.widget.EditText;

import com.dralavia.periodcalendar.newui.ui.calendar.NewTimeLineActivity;

public class ListScrollListener implements AbsListView.OnScrollListener {
    private final NewTimeLineActivity activity;
    private final int code;

    public ListScrollListener(NewTimeLineActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && activity.adapter != null && activity.adapter.getLoading()
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            String query = ((EditText) activity.binding.searchEdit).getText().toString().trim();
            new Thread(new ListLoadTask(activity, query, true, 17)).start();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
