// Scrolling the symptom list (AddSympActivity) closes an open level popup.
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.newui.ui.entry.symp.AddSympActivity;

public final class AddSympScrollListener extends RecyclerView.OnScrollListener {
    private final AddSympActivity activity;

    public AddSympScrollListener(AddSympActivity activity, int action) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int state) {
        if (state == RecyclerView.SCROLL_STATE_DRAGGING && activity.adapter != null) {
            activity.adapter.dismissPopup();
        }
    }
}
