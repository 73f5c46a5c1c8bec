// Listener of SyncEvents: the timeline page reloads its list with the current search text after a sync.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.calendar.NewTimeLineActivity;

public class SyncListener {
    private final Object owner;
    private final int code;

    public SyncListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    public void onSynced() {
        if (owner instanceof NewTimeLineActivity) {
            TimeLineClickListener.reload((NewTimeLineActivity) owner);
        }
    }
}
