// Clicks of the timeline page: 0 back, 1 add a note for today, 2 clear the search text.
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dralavia.periodcalendar.newui.ui.calendar.NewTimeLineActivity;
import com.dralavia.periodcalendar.newui.ui.entry.EntryActivity;

import app.core.PeriodCalculator;

public class TimeLineClickListener implements View.OnClickListener {
    /**
     * Request code of the daily log opened from the timeline; coming back with RESULT_OK the page
     * empties the search box, which reloads the whole list.
     */
    public static final int REQUEST_ENTRY = 3;

    private final NewTimeLineActivity activity;
    private final int code;

    public TimeLineClickListener(NewTimeLineActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        switch (code) {
            case 0:
                activity.finish();
                break;
            case 1:
                openEntry(activity, System.currentTimeMillis());
                break;
            case 2:
                ((EditText) activity.binding.searchEdit).setText("");
                break;
        }
    }

    /** Opens the daily log of the day holding time. */
    public static void openEntry(Activity activity, long time) {
        EntryActivity.startForEdit(activity, PeriodCalculator.toDay(time), 0, REQUEST_ENTRY);
    }

    /** Reloads the list with the text in the search box, on the main thread. */
    public static void reload(final NewTimeLineActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && activity.binding != null) {
                    activity.loadEntries(((EditText) activity.binding.searchEdit).getText().toString().trim());
                }
            }
        });
    }
}
