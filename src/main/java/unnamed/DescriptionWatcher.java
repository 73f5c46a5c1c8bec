// The water reminder's text was edited.
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralavia.periodcalendar.newui.ui.entry.water.WaterReminderActivity;

public class DescriptionWatcher implements TextWatcher {
    private final WaterReminderActivity activity;
    private final int code;

    public DescriptionWatcher(WaterReminderActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (!text.equals(activity.description)) {
            activity.description = text;
            activity.hasPendingChanges = true;
        }
    }
}
