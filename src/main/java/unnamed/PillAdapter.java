// List of the user's pills with a check box each; the screen decides what a tap does (select, take).
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.pill.Pill;

import java.util.ArrayList;
import java.util.List;

public class PillAdapter extends RecyclerView.Adapter<PillAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position, Pill pill);
    }

    private final Activity activity;
    private List<Pill> pills;
    /** The pills whose box is checked. */
    public final ArrayList<Pill> selectedPills = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    @SuppressWarnings("unchecked")
    public PillAdapter(Activity activity, List pills) {
        this.activity = activity;
        this.pills = pills == null ? new ArrayList<Pill>() : (List<Pill>) pills;
    }

    @SuppressWarnings("unchecked")
    public void setPills(List pills) {
        this.pills = pills == null ? new ArrayList<Pill>() : (List<Pill>) pills;
        selectedPills.retainAll(this.pills);
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public Pill getItem(int position) {
        return pills.get(position);
    }

    @Override
    public int getItemCount() {
        return pills.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_delete_pill, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final Pill pill = pills.get(position);
        holder.name.setText(pill.getName());
        // On the medicine screen the box shows whether the pill was taken that day.
        boolean takeList = activity instanceof com.dralavia.periodcalendar.newui.ui.entry.pill.AddPillActivity;
        holder.check.setChecked(takeList ? pill.getAction() != 0 : selectedPills.contains(pill));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, pill);
                } else if (activity instanceof com.dralavia.periodcalendar.newui.ui.entry.pill.AddPillActivity) {
                    // A tap takes the pill, or undoes the take when it was taken.
                    com.dralavia.periodcalendar.newui.ui.entry.pill.AddPillActivity screen =
                            (com.dralavia.periodcalendar.newui.ui.entry.pill.AddPillActivity) activity;
                    if (pill.getAction() != 0) {
                        screen.undoTake(pill);
                    } else {
                        screen.showTakeDialog(pill);
                    }
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_pill_name);
            check = itemView.findViewById(R.id.cb_pill_selected);
        }
    }
}
