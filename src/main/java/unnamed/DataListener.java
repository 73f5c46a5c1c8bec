// Listener of DataEvents: the timeline page reloads its list with the current search text.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.calendar.NewTimeLineActivity;

public class DataListener {
    private final Object owner;
    private final int code;

    public DataListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    public void onDataChanged() {
        if (owner instanceof NewTimeLineActivity) {
            TimeLineClickListener.reload((NewTimeLineActivity) owner);
        }
    }
}
