// Window-width callback of the weight screen (AddWeightActivity): the BMI gauge is redrawn for the new width.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddWeightActivity;

public final class WeightWidthCallback implements Function1<Integer, Unit> {
    private final AddWeightActivity activity;

    public WeightWidthCallback(AddWeightActivity activity, int action) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Integer widthDp) {
        activity.binding.getRoot().post(activity::updateBmiDisplay);
        return Unit.INSTANCE;
    }
}
