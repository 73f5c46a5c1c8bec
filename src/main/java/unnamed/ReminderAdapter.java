// Rows of the reminder list, each a map: type 1 group title, 2 reminder (bg, title, detail, checked, check_listener, listener), 3 add-medicine row, 4 bottom space, 5 top space.
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;

import java.util.ArrayList;
import java.util.Map;

public final class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.Holder> {
    private final Activity activity;
    public ArrayList data;
    private final int which;

    public ReminderAdapter(Activity activity, ArrayList data, int which) {
        this.activity = activity;
        this.data = data;
        this.which = which;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;
        final Switch toggle;

        Holder(View v) {
            super(v);
            title = v.findViewById(R.id.tv_reminder_title);
            detail = v.findViewById(R.id.tv_reminder_detail);
            toggle = v.findViewById(R.id.sw_reminder);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> row(int position) {
        return (Map<String, Object>) data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        Object type = row(position).get("type");
        return type instanceof Integer ? (Integer) type : 2;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case 1:
                layout = R.layout.item_reminder_title;
                break;
            case 3:
                layout = R.layout.item_reminder_add;
                break;
            case 4:
            case 5:
                layout = R.layout.item_reminder_space;
                break;
            default:
                layout = R.layout.item_reminder_row;
                break;
        }
        return new Holder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Map<String, Object> map = row(position);
        Object bg = map.get("bg");
        if (bg instanceof Integer) {
            holder.itemView.setBackgroundResource((Integer) bg);
        }
        Object title = map.get("title");
        if (holder.title != null && title instanceof CharSequence) {
            holder.title.setText((CharSequence) title);
        }
        if (holder.detail != null) {
            Object detail = map.get("detail");
            CharSequence text = detail instanceof CharSequence ? (CharSequence) detail : "";
            holder.detail.setText(text);
            holder.detail.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        if (holder.toggle != null) {
            holder.toggle.setChecked(Boolean.TRUE.equals(map.get("checked")));
            Object check = map.get("check_listener");
            if (check == null) {
                check = map.get("listener");
            }
            holder.toggle.setOnClickListener(check instanceof View.OnClickListener ? (View.OnClickListener) check : null);
        }
        Object listener = map.get("listener");
        holder.itemView.setOnClickListener(listener instanceof View.OnClickListener ? (View.OnClickListener) listener : null);
    }
}
