// Window-width callback of the note screen (AddNoteActivity): the layout is rebuilt for the new width.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.entry.AddNoteActivity;

public final class DimensionListener implements Function1<Integer, Unit> {
    private final AddNoteActivity activity;

    public DimensionListener(AddNoteActivity activity, int action) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Integer widthDp) {
        AddNoteActivity.rebuildLayout(activity);
        return Unit.INSTANCE;
    }
}
