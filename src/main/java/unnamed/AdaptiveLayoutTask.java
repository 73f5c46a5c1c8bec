// Window-width callback of the mood screen (AddMoodActivity): the mood rows are laid out again for the new width.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.entry.mood.AddMoodActivity;

public final class AdaptiveLayoutTask implements Function1<Integer, Unit> {
    private final AddMoodActivity activity;

    public AdaptiveLayoutTask(AddMoodActivity activity, int action) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Integer widthDp) {
        activity.adapter.notifyDataSetChanged();
        return Unit.INSTANCE;
    }
}
