// Window size changes of the pill delete screen: the list keeps a readable width (at most 600dp).
package unnamed;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.entry.pill.DeletePillActivity;

public class AdaptiveDimensionListener implements Function1<Integer, Unit> {
    private final Object owner;
    private final int code;

    public AdaptiveDimensionListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public Unit invoke(Integer widthDp) {
        if (owner instanceof DeletePillActivity) {
            View list = ((DeletePillActivity) owner).binding.recyclerView;
            float density = list.getResources().getDisplayMetrics().density;
            int side = widthDp > 600 ? (int) ((widthDp - 600) * density / 2) : 0;
            list.setPadding(side, list.getPaddingTop(), side, list.getPaddingBottom());
        }
        return Unit.INSTANCE;
    }
}
