// Row taps of the timeline page: row 0 (the add row) adds a note for today, a note row opens that day's log; the loading row does nothing.
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.newui.ui.calendar.NewTimeLineActivity;

public class TimeLineItemClickListener implements AdapterView.OnItemClickListener {
    private final NewTimeLineActivity activity;
    private final int code;

    public TimeLineItemClickListener(NewTimeLineActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            TimeLineClickListener.openEntry(activity, System.currentTimeMillis());
            return;
        }
        if (position >= activity.items.size()) {
            return;
        }
        // The last row is the "loading more" row while the adapter still expects another page.
        if (activity.items.size() > 1 && activity.adapter.getLoading() && position == activity.items.size() - 1) {
            return;
        }
        NoteCompat note = (NoteCompat) activity.items.get(position);
        TimeLineClickListener.openEntry(activity, note.getDate());
    }
}
