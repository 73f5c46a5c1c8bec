// Search box of the timeline page: every edit shows or hides the clear button and reloads the list with the trimmed text.
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralavia.periodcalendar.newui.ui.calendar.NewTimeLineActivity;

public class SearchTextWatcher implements TextWatcher {
    private final NewTimeLineActivity activity;
    private final int code;

    public SearchTextWatcher(NewTimeLineActivity activity, int code) {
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
        activity.updateClearButton(s);
        activity.pageIndex = 1;
        activity.loadEntries(s.toString().trim());
    }
}
