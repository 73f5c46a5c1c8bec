// Window-width callback of the intimacy screen (AddSexActivity): the bottom spacer follows the new width.
package unnamed;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.entry.sex.AddSexActivity;

public final class DimensionsCallback implements Function1<Integer, Unit> {
    private final AddSexActivity activity;

    public DimensionsCallback(AddSexActivity activity, int action) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Integer widthDp) {
        activity.viewBinding.vBottom.setVisibility(widthDp <= 1280 ? View.GONE : View.VISIBLE);
        activity.updateSectionVisibility();
        return Unit.INSTANCE;
    }
}
