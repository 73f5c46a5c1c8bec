// The account list of the account page. Rows are maps: type 2 header, 1 an account ("user", "checked" for the current one), 3 footer. A tap on another account asks to switch to it; on the current one it opens its menu.
package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.newui.ui.setting.account.AccountManageActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.Holder> {
    private final AccountManageActivity activity;
    private final ArrayList list;

    public UserListAdapter(AccountManageActivity activity, ArrayList list, int mode) {
        this.activity = activity;
        this.list = list;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView v) {
            super(v);
            text = v;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object type = ((HashMap) list.get(position)).get("type");
        return type instanceof Integer ? (Integer) type : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, parent.getResources().getDisplayMetrics());
        view.setPadding(pad, viewType == 1 ? pad : pad / 2, pad, viewType == 1 ? pad : pad / 2);
        view.setTextColor(Color.parseColor("#212121"));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HashMap row = (HashMap) list.get(position);
        if (getItemViewType(position) != 1) {
            holder.text.setText("");
            holder.itemView.setOnClickListener(null);
            return;
        }
        final UserCompat user = (UserCompat) row.get("user");
        final boolean current = Boolean.TRUE.equals(row.get("checked"));
        holder.text.setText(current ? "\u2713 " + user.getUsername() : user.getUsername());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current) {
                    activity.onUserAction(user, user.getUid() == 0 ? 6 : 5);
                } else {
                    activity.showSwitchDialog(user);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
