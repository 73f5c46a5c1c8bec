// Taps on a pill row of the pill screens: on the delete screen a tap selects or unselects the pill.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.pill.DeletePillActivity;
import com.dralavia.periodcalendar.pill.Pill;

public class ItemClickCallback implements PillAdapter.OnItemClickListener {
    private final Object owner;
    private final int code;

    public ItemClickCallback(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onItemClick(int position, Pill pill) {
        if (owner instanceof DeletePillActivity) {
            DeletePillActivity activity = (DeletePillActivity) owner;
            if (activity.isDeleting) {
                return;
            }
            if (!activity.adapter.selectedPills.remove(pill)) {
                activity.adapter.selectedPills.add(pill);
            }
            activity.adapter.notifyItemChanged(position);
            activity.updateDeleteIcon();
        }
    }
}
