// Runs when a screen's window changes size (watchAdaptiveDimensions); code 20: the BMI scale is placed again for the new width.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.entry.life.BMIViewActivity;

public final class AdaptiveDimensionsCallback implements Function1<Object, Unit> {
    private final android.app.Activity activity;
    private final int code;

    public AdaptiveDimensionsCallback(android.app.Activity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public Unit invoke(Object widthDp) {
        if (activity instanceof BMIViewActivity && ((BMIViewActivity) activity).binding != null) {
            BMIViewActivity bmi = (BMIViewActivity) activity;
            bmi.binding.scrollContent.post(new BmiLayoutTask(bmi, bmi.binding, 1));
        } else {
            activity.getWindow().getDecorView().requestLayout();
        }
        return Unit.INSTANCE;
    }
}
