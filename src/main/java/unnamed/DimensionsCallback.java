// Window-width callback of the intimacy screen (AddSexActivity): the bottom spacer follows the new width.
package unnamed;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.entry.sex.AddSexActivity;

public final class DimensionsCallback implements Function1<Integer, Unit> {
    private final AddSexActivity activity;

    private final com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity vring;

    public DimensionsCallback(AddSexActivity activity, int action) {
        this.activity = activity;
        this.vring = null;
    }

    /** The vaginal-ring setting screen: the done button stays above the navigation bar. */
    public DimensionsCallback(com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity vring, int action) {
        this.activity = null;
        this.vring = vring;
    }

    @Override
    public Unit invoke(Integer widthDp) {
        if (vring != null) {
            BaseActivity2.applyInsets(vring.binding.rootView, vring.binding.doneButton);
            return Unit.INSTANCE;
        }
        activity.viewBinding.vBottom.setVisibility(widthDp <= 1280 ? View.GONE : View.VISIBLE);
        activity.updateSectionVisibility();
        return Unit.INSTANCE;
    }
}
