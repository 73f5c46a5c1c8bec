// The symptom screen's (AddSympActivity) notice that a symptom's value changed in the list: the id is tracked for the save events.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.symp.AddSympActivity;

public final class CheckedChangeListener {
    private final AddSympActivity activity;

    public CheckedChangeListener(AddSympActivity activity, int action) {
        this.activity = activity;
    }

    public void onChanged(int symptomId) {
        activity.trackSymptomId(symptomId);
    }
}
