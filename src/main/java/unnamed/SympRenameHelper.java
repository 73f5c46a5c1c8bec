// The symptom rename dialog: a new name and the group the symptom is listed in; saved in the symptom rename and retype lists of app.core.DateUtils.
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.SympFlowData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.core.DateUtils;

public final class SympRenameHelper {
    /** The group titles, in group order 1 to 6. */
    public static final int[] CATEGORY_TITLES = {R.string.type_head, R.string.type_body, R.string.type_cervix, R.string.type_discharge, R.string.type_abdomen, R.string.type_mood};

    /** The dialog's views. */
    public static final class Binding {
        public final EditText input;
        public final RadioGroup categories;

        Binding(EditText input, RadioGroup categories) {
            this.input = input;
            this.categories = categories;
        }
    }

    public BaseDialog dialog;
    public Binding binding;
    public int symptomId = -1;
    public int originalCategory;
    public String originalName = "";
    public boolean fromSetting;
    public int selectedCategory;

    public void show(final Activity activity, final SympFlowData data, final int id, int category, HashMap info,
                     TextView nameView, final SympRenameCallback callback, boolean fromSetting, Bundle state) {
        this.symptomId = id;
        this.originalCategory = category;
        this.originalName = nameView.getText().toString();
        this.fromSetting = fromSetting;
        this.selectedCategory = state != null ? state.getInt("selectedCategory", category) : category;

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(48, 32, 48, 32);
        EditText input = new EditText(activity);
        input.setText(state != null ? state.getString("draft", originalName) : originalName);
        content.addView(input);
        RadioGroup group = new RadioGroup(activity);
        for (int i = 0; i < CATEGORY_TITLES.length; i++) {
            RadioButton button = new RadioButton(activity);
            button.setId(i + 1);
            button.setText(CATEGORY_TITLES[i]);
            group.addView(button);
        }
        group.check(selectedCategory);
        group.setOnCheckedChangeListener((g, checkedId) -> selectedCategory = checkedId);
        content.addView(group);
        Button save = new Button(activity);
        save.setText(R.string.save);
        content.addView(save, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        binding = new Binding(input, group);
        if (state != null) {
            int length = input.getText().length();
            input.setSelection(Math.min(state.getInt("selectionStart", length), length), Math.min(state.getInt("selectionEnd", length), length));
        }

        dialog = new BaseDialog(activity);
        dialog.setContentView(content);
        save.setOnClickListener(v -> {
            String name = binding.input.getText().toString().trim();
            save(activity, id, name.equals(originalName) ? null : name, selectedCategory == originalCategory ? 0 : selectedCategory);
            if (info != null && selectedCategory != originalCategory) {
                info.put("type", selectedCategory);
            }
            dialog.dismiss();
            if (callback != null) {
                callback.onRenamed(id, name, selectedCategory);
            }
        });
        dialog.setOnDismissListener(d -> binding = null);
        dialog.show();
    }

    /** Stores the new name (null: unchanged) and the new group (0: unchanged). */
    private static void save(Activity activity, int id, String name, int category) {
        try {
            if (name != null) {
                DateUtils.saveSymptomRenames(activity, replace(DateUtils.getSymptomRenames(activity), "symp_rename_list", id, name.isEmpty() ? null : name));
            }
            if (category != 0) {
                DateUtils.saveSymptomRetypes(activity, replace(DateUtils.getSymptomRetypes(activity), "symp_retype_list", id, category));
            }
        } catch (JSONException e) {
            // the stored lists stay as they were
        }
    }

    /** The list JSON {listKey:[{"id":value},...]} with the entry for id replaced (removed when value is null). */
    private static String replace(String json, String listKey, int id, Object value) throws JSONException {
        JSONObject root = json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        JSONArray list = root.optJSONArray(listKey);
        JSONArray kept = new JSONArray();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                if (!list.getJSONObject(i).has(String.valueOf(id))) {
                    kept.put(list.getJSONObject(i));
                }
            }
        }
        if (value != null) {
            kept.put(new JSONObject().put(String.valueOf(id), value));
        }
        root.put(listKey, kept);
        return root.toString();
    }
}
