// Reloads the calendar tab's day cells on the main thread: message 101 (sent when the month pager shows another month) rebuilds them around the selected day.
package gj;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralavia.periodcalendar.newui.ui.calendar.CalendarFragmentV2;

import unnamed.CalendarController;

public class CalendarUpdater {
    public static final int MSG_RELOAD = 101;

    public final Handler handler;

    public CalendarUpdater(final CalendarFragmentV2 fragment) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != MSG_RELOAD || !fragment.isAdded()) {
                    return;
                }
                CalendarController controller = fragment.getEventController();
                if (controller != null) {
                    controller.loadDate(fragment.getViewState().selectedDate);
                }
            }
        };
    }
}
