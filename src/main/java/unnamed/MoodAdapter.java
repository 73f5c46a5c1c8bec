// Rows of the new-UI mood screen: 1 the recent moods, 2 the first row of moods, 3 each further row (its "line"), 4 the end; four moods a row. A tap picks or drops a mood; in edit mode it renames it.
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.MoodData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.DateUtils;

public final class MoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int PER_ROW = 4;

    private final Context context;
    private final ArrayList<HashMap<String, Object>> rows;
    private final MoodData data;
    public boolean isEditing;

    public MoodAdapter(Context context, ArrayList<HashMap<String, Object>> rows, MoodData data, boolean isEditing) {
        this.context = context;
        this.rows = rows;
        this.data = data;
        this.isEditing = isEditing;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (Integer) rows.get(position).get("type");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        row.removeAllViews();
        int type = getItemViewType(position);
        if (type == 1) {
            if (data.recentMoods.isEmpty()) {
                return;
            }
            TextView title = new TextView(context);
            title.setText(R.string.entrylog_recent_moods);
            title.setPadding(32, 16, 32, 8);
            row.addView(title);
            List<Integer> recent = data.recentMoods.subList(0, Math.min(PER_ROW, data.recentMoods.size()));
            row.addView(buildRow(recent));
        } else if (type == 2 || type == 3) {
            Object line = rows.get(position).get("line");
            int index = type == 2 || line == null ? 0 : (Integer) line;
            int from = index * PER_ROW;
            int to = Math.min(from + PER_ROW, data.moods.size());
            if (from < to) {
                row.addView(buildRow(data.moods.subList(from, to)));
            }
        } else {
            View end = new View(context);
            end.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48));
            row.addView(end);
        }
    }

    private LinearLayout buildRow(List<Integer> ids) {
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setPadding(16, 8, 16, 8);
        for (int i = 0; i < PER_ROW; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (i < ids.size()) {
                bindMood(cell, ids.get(i));
            }
            line.addView(cell);
        }
        return line;
    }

    private void bindMood(LinearLayout cell, final int id) {
        HashMap<String, Integer> info = data.moodInfoList.get(id);
        if (info == null) {
            return;
        }
        ImageView image = new ImageView(context);
        image.setLayoutParams(new LinearLayout.LayoutParams(120, 120));
        image.setImageResource(info.get("img"));
        image.setBackgroundResource(data.selectedMoods.contains(id) ? R.drawable.shape_ring_entry_item_select : 0);
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setText(getName(id, info));
        cell.addView(image);
        cell.addView(name);
        cell.setOnClickListener(v -> {
            if (isEditing) {
                rename(id, info);
                return;
            }
            if (data.selectedMoods.contains(id)) {
                data.selectedMoods.remove(Integer.valueOf(id));
            } else {
                data.selectedMoods.add(id);
                data.recentMoods.remove(Integer.valueOf(id));
                data.recentMoods.add(0, id);
            }
            notifyDataSetChanged();
        });
    }

    /** The user's name for the mood (moodRenameJson, as the old mood screen keeps it), else the built-in one. */
    private String getName(int id, HashMap<String, Integer> info) {
        if (!data.moodRenameJson.isEmpty()) {
            try {
                JSONArray list = new JSONObject(data.moodRenameJson).getJSONArray("mood_rename_list");
                for (int i = 0; i < list.length(); i++) {
                    String name = list.getJSONObject(i).optString(String.valueOf(id), "");
                    if (!name.isEmpty()) {
                        return name;
                    }
                }
            } catch (JSONException e) {
                // a broken list falls back to the built-in name
            }
        }
        return context.getString(info.get("name"));
    }

    private void rename(final int id, HashMap<String, Integer> info) {
        final EditText input = new EditText(context);
        input.setText(getName(id, info));
        new AlertDialog.Builder(context)
                .setView(input)
                .setNegativeButton(R.string.np_cancel, null)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    try {
                        JSONObject json = data.moodRenameJson.isEmpty() ? new JSONObject() : new JSONObject(data.moodRenameJson);
                        JSONArray list = json.optJSONArray("mood_rename_list");
                        JSONArray kept = new JSONArray();
                        if (list != null) {
                            for (int i = 0; i < list.length(); i++) {
                                if (!list.getJSONObject(i).has(String.valueOf(id))) {
                                    kept.put(list.getJSONObject(i));
                                }
                            }
                        }
                        String name = input.getText().toString().trim();
                        if (!name.isEmpty()) {
                            kept.put(new JSONObject().put(String.valueOf(id), name));
                        }
                        json.put("mood_rename_list", kept);
                        data.moodRenameJson = json.toString();
                        DateUtils.saveMoodRenameList(context, data.moodRenameJson);
                    } catch (JSONException e) {
                        // the stored list stays as it was
                    }
                    notifyDataSetChanged();
                })
                .show();
    }
}
