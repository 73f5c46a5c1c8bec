// Runs when the intimacy analysis's window changes size: its cards are drawn again for the new width.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.entry.sex.SexAnalysisActivity;

public final class SexAnalysisDimensionsCallback implements Function1<Object, Unit> {
    private final SexAnalysisActivity activity;
    private final int code;

    public SexAnalysisDimensionsCallback(SexAnalysisActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public Unit invoke(Object widthDp) {
        if (activity.chartAdapter != null) {
            activity.chartAdapter.notifyDataSetChanged();
        }
        return Unit.INSTANCE;
    }
}
