// Rows of the new-UI symptom screen: 1 a group title, 2 a row of up to four symptoms of a group (0 the recent ones), 3 the end of a group, 4 the end of the list. A tap opens the level popup (mild, moderate, severe, none); in rename mode it opens the rename dialog.
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.SympFlowData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.DateUtils;
import com.dralavia.periodcalendar.newui.ui.entry.symp.AddSympActivity;

public final class SympAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int PER_ROW = 4;
    private static final int[] LEVEL_NAMES = {R.string.entrylog_symp_mild, R.string.entrylog_symp_moderate, R.string.entrylog_symp_severe};

    public final AddSympActivity activity;
    public final SympFlowData flowData;
    private final ArrayList rows;
    public boolean editMode;
    public CheckedChangeListener checkedListener;
    public final SympRenameCallback renameCallback;
    private PopupWindow popup;

    public SympAdapter(AddSympActivity activity, ArrayList rows, SympFlowData flowData, boolean editMode) {
        this.activity = activity;
        this.rows = rows;
        this.flowData = flowData;
        this.editMode = editMode;
        // A rename or a move to another group: the groups are built again.
        this.renameCallback = (id, name, category) -> activity.setupAdapter(false);
    }

    public boolean isPopupShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (Integer) ((HashMap) rows.get(position)).get("type");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        row.removeAllViews();
        HashMap item = (HashMap) rows.get(position);
        int type = (Integer) item.get("type");
        if (type == 1) {
            TextView title = new TextView(activity);
            title.setText((Integer) item.get("title"));
            title.setTextColor(Color.parseColor("#212121"));
            title.setPadding(32, 24, 32, 8);
            row.addView(title);
        } else if (type == 2) {
            row.addView(buildRow(idsOfRow(item)));
        } else {
            View end = new View(activity);
            end.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, type == 4 ? 96 : 16));
            row.addView(end);
        }
    }

    /** The first symptom id of the row at the position (0 when it holds none). */
    public int firstIdAt(int position) {
        if (position < 0 || position >= rows.size()) {
            return 0;
        }
        HashMap item = (HashMap) rows.get(position);
        if ((Integer) item.get("type") != 2) {
            return 0;
        }
        List<Integer> ids = idsOfRow(item);
        return ids.isEmpty() ? 0 : ids.get(0);
    }

    private List<Integer> idsOfRow(HashMap item) {
        ArrayList group;
        switch ((Integer) item.get("category")) {
            case 1: group = flowData.categoryOneIds; break;
            case 2: group = flowData.categoryTwoIds; break;
            case 3: group = flowData.categoryThreeIds; break;
            case 4: group = flowData.categoryFourIds; break;
            case 5: group = flowData.categoryFiveIds; break;
            case 6: group = flowData.categorySixIds; break;
            default: group = flowData.recentSymptomIds; break;
        }
        int from = (Integer) item.get("line") * PER_ROW;
        List<Integer> ids = new ArrayList<>();
        for (int i = from; i < Math.min(from + PER_ROW, group.size()); i++) {
            ids.add((Integer) group.get(i));
        }
        return ids;
    }

    private LinearLayout buildRow(List<Integer> ids) {
        LinearLayout line = new LinearLayout(activity);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setPadding(16, 8, 16, 8);
        for (int i = 0; i < PER_ROW; i++) {
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (i < ids.size()) {
                bindSymptom(cell, ids.get(i));
            }
            line.addView(cell);
        }
        return line;
    }

    private void bindSymptom(LinearLayout cell, final int id) {
        final HashMap info = (HashMap) flowData.symptomInfoMap.get(id);
        if (info == null) {
            return;
        }
        Object value = flowData.symptomValues.get(id);
        int level = value == null ? 0 : (Integer) value;
        ImageView image = new ImageView(activity);
        image.setLayoutParams(new LinearLayout.LayoutParams(120, 120));
        image.setImageResource((Integer) info.get("img"));
        image.setBackgroundResource(level > 0 ? R.drawable.shape_ring_entry_item_select : 0);
        final TextView name = new TextView(activity);
        name.setGravity(Gravity.CENTER);
        String label = getName(id, info);
        name.setText(level > 0 && level <= LEVEL_NAMES.length ? label + "\n" + activity.getString(LEVEL_NAMES[level - 1]) : label);
        cell.addView(image);
        cell.addView(name);
        cell.setOnClickListener(v -> {
            if (editMode) {
                TextView current = new TextView(activity);
                current.setText(getName(id, info));
                activity.renameDialog.show(activity, flowData, id, (Integer) info.get("type"), info, current, renameCallback, false, null);
            } else {
                showLevels(v, id);
            }
        });
    }

    /** The popup under the symptom: a level sets the value, "none" removes it. */
    private void showLevels(View anchor, final int id) {
        dismissPopup();
        LinearLayout choices = new LinearLayout(activity);
        choices.setOrientation(LinearLayout.HORIZONTAL);
        choices.setBackgroundColor(Color.parseColor("#FFF0F4"));
        for (int level = 0; level <= LEVEL_NAMES.length; level++) {
            TextView choice = new TextView(activity);
            choice.setPadding(24, 16, 24, 16);
            choice.setText(level == 0 ? R.string.entrylog_symp_none : LEVEL_NAMES[level - 1]);
            final int value = level;
            choice.setOnClickListener(v -> {
                if (value == 0) {
                    flowData.symptomValues.remove(id);
                } else {
                    flowData.symptomValues.put(id, value);
                    flowData.allRecentSymptomIds.remove(Integer.valueOf(id));
                    flowData.allRecentSymptomIds.add(0, id);
                }
                if (checkedListener != null) {
                    checkedListener.onChanged(id);
                }
                dismissPopup();
                notifyDataSetChanged();
            });
            choices.addView(choice);
        }
        popup = new PopupWindow(choices, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(false);
        popup.showAsDropDown(anchor);
    }

    /** The user's name for the symptom (symp_rename_list), else the built-in one. */
    private String getName(int id, HashMap info) {
        String json = DateUtils.getSymptomRenames(activity);
        if (!json.isEmpty()) {
            try {
                JSONArray list = new JSONObject(json).getJSONArray("symp_rename_list");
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
        return activity.getString((Integer) info.get("name"));
    }
}
