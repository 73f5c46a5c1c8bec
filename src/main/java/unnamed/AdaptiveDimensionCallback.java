// Window-width callback of the symptom screen (AddSympActivity): an open level popup is closed and the rows are laid out again.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.entry.symp.AddSympActivity;

public final class AdaptiveDimensionCallback implements Function1<Integer, Unit> {
    private final AddSympActivity activity;

    public AdaptiveDimensionCallback(AddSympActivity activity, int action) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Integer widthDp) {
        if (activity.adapter != null) {
            activity.adapter.dismissPopup();
            activity.adapter.notifyDataSetChanged();
        }
        return Unit.INSTANCE;
    }
}
