// Deferred steps of the BMI chart: 0 a window size change (lay the chart out again), 1 move the cursor bar to the far end for a BMI of 40 or more.
package unnamed;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.subnote.BMIBigViewActivity260;

public class BmiViewAction implements Runnable, Function1<Integer, Unit> {
    private final BMIBigViewActivity260 activity;
    private final int code;

    public BmiViewAction(BMIBigViewActivity260 activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 1 && activity.vCursorView != null && activity.vBmiCursor != null) {
            View bar = activity.vCursorView;
            View parent = (View) bar.getParent();
            if (parent != null) {
                bar.setTranslationX(Math.max(0, parent.getWidth() - bar.getWidth() - bar.getLeft()));
            }
        }
    }

    @Override
    public Unit invoke(Integer widthDp) {
        activity.initView();
        return Unit.INSTANCE;
    }
}
