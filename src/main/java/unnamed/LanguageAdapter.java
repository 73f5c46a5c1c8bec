// The language list: framing spacer rows ("type" 1) and one row per language ("index" = list slot); a tap stores that language and restarts the app in it.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.AdActivity;
import com.dralavia.periodcalendar.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.backup2.LanguageUtils;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.Holder> {
    private final Activity activity;
    private final ArrayList<HashMap<String, Object>> items;
    private int selectedIndex;
    private final boolean fromFloatWindow;

    public LanguageAdapter(Activity activity, ArrayList<HashMap<String, Object>> items, int selectedIndex, boolean fromFloatWindow) {
        this.activity = activity;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.fromFloatWindow = fromFloatWindow;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final RelativeLayout row;
        final TextView name;
        final ImageView check;
        final View space;

        Holder(View v) {
            super(v);
            row = v.findViewById(R.id.rl_language_row);
            name = v.findViewById(R.id.tv_language_name);
            check = v.findViewById(R.id.iv_language_check);
            space = v.findViewById(R.id.v_language_space);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_language_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        HashMap<String, Object> item = items.get(position);
        if (!Integer.valueOf(0).equals(item.get("type"))) {
            h.row.setVisibility(View.GONE);
            h.space.setVisibility(View.VISIBLE);
            return;
        }
        h.space.setVisibility(View.GONE);
        h.row.setVisibility(View.VISIBLE);
        final int index = (Integer) item.get("index");
        if (item.get("bg") instanceof Integer) {
            h.row.setBackgroundResource((Integer) item.get("bg"));
        }
        h.name.setText(PluralText.getLanguages()[index]);
        h.check.setVisibility(index == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        h.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(index);
            }
        });
    }

    /** List slot 15 is stored as 38 and later slots one lower, the reverse of the screen's initData. */
    private void choose(int index) {
        int stored = index == 15 ? 38 : (index > 15 ? index - 1 : index);
        selectedIndex = index;
        notifyDataSetChanged();
        LanguageUtils.setAppLocale(activity, stored);
        activity.setResult(Activity.RESULT_OK);
        if (!fromFloatWindow) {
            Intent intent = new Intent(activity, AdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
