/*
 * Builds the rows of a symptom-picking list for a note and handles editing them. Each entry in the
 * items list is a map whose "type" picks the row kind: 1 is a title, 2 is a symptom and 3 is a
 * tip. onBindViewHolder clears a shared card container and inflates a fresh row into it on every
 * bind. Star clicks on a symptom row write a severity into the shared SymptomNoteData, move that
 * symptom to the front of the recent list and redraw the whole list. A long press opens a dialog
 * that renames the symptom or moves it to another category; both changes are stored as JSON
 * through DateUtils, and a category change asks the activity to rebuild.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.subnote.NoteSymptomActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.backup2.EventReporter;
import app.backup2.VibratorHelper;
import app.core.DateUtils;
import app.log.CrashReporter;
import dialog.ThemedAlertDialog;
import note.SymptomNoteData;

// 日志笔记中 症状页面 的adapter
public class SymptomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as the event category for the analytics reports sent from this page.
     */
    private final String pageName = "症状页面";
    private NoteSymptomActivity activity;
    /**
     * Row descriptors read by getItemViewType and onBindViewHolder. Title rows carry a string
     * resource under "title", and symptom rows carry a symptom id under "id".
     */
    private ArrayList<HashMap<String, Integer>> items;
    /**
     * Shared note state. symptoms holds the icon, name and type map for each id; symptomLevels
     * holds the chosen severity per id; recentSymptoms holds ids with the most recent first;
     * symptomRenames holds the rename JSON. It is changed in place and handed back by getData.
     */
    private SymptomNoteData data;

    /**
     * Keeps the references it is given, so edits made through this adapter show up in the caller's
     * list and data objects.
     */
    public SymptomAdapter(NoteSymptomActivity activity,
                          ArrayList<HashMap<String, Integer>> items,
                          SymptomNoteData data) {
        this.activity = activity;
        this.items = items;
        this.data = data;
    }

    /**
     * Optional and may stay null; markRecent checks it before calling.
     */
    private OnChangeListener listener;

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Callback fired only from markRecent, and only when the marked symptom id is 24.
     */
    public interface OnChangeListener {
        void onChanged();
    }

    /**
     * Returns the same object that the star clicks and rename dialogs modify, so callers read the
     * current selections from it.
     */
    public SymptomNoteData getData() {
        return data;
    }

    // 修改症状名称
    private void renameSymptom(int symptomId, String newName, HashMap<String, Integer> item) {
        // Renames are kept in data.symptomRenames as {"symp_rename_list":[{"<id>":"<name>"},...]}.
        // An empty string means no renames yet, so a new wrapper and array are built. The result
        // is written both to the in-memory data and to storage. If a JSONException occurs, neither
        // is touched and the error is only recorded.
        try {
            JSONObject obj = null;
            JSONArray array = null;
            if (!data.symptomRenames.equals("")) {
                obj = new JSONObject(data.symptomRenames);
                array = obj.getJSONArray("symp_rename_list");
                for (int j = 0; j < array.length(); j++) {
                    JSONObject jObj = array.getJSONObject(j);
                    // Keys are the id as a string, so id 3 is matched by the key "3".
                    if (jObj.has(symptomId + "")) {
                        // The loop stops right after the removal, because removing shifts later
                        // elements left and one of them would be skipped if the loop went on.
                        array.remove(j);
                        break;
                    }
                }

            } else {
                obj = new JSONObject();
                array = new JSONArray();
            }
            JSONObject jObj = new JSONObject();
            // Example: renaming symptom 12 to "Cramps" appends {"12":"Cramps"}.
            jObj.put(symptomId + "", newName);
            array.put(jObj);
            obj.put("symp_rename_list", array);
            // The old entry was taken out of the array above. For example, [{"3":"a"},{"5":"b"}]
            // renaming 3 to "c" is saved as [{"5":"b"},{"3":"c"}].
            data.symptomRenames = obj.toString();
            DateUtils.saveSymptomRenames(activity, data.symptomRenames);
        } catch (JSONException e) {
            CrashReporter.getInstance().recordException2(activity, e);
        }
    }

    // 修改症状分类 TYPE 1头部 2身体 3宫颈 4分泌物 5腹部 6精神
    private void retypeSymptom(int symptomId, int type) {
        // Category overrides are held only in storage, not in data, so the current JSON is read
        // back from DateUtils on every call. The stored form is
        // {"symp_retype_list":[{"<id>":<type>},...]}, using the type codes listed above. Unlike
        // renameSymptom, this removes the old key from its object and leaves the object in the
        // array.
        try {
            JSONObject obj = null;
            JSONArray array = null;
            String names = DateUtils.getSymptomRetypes(activity);
            if (!names.equals("")) {
                obj = new JSONObject(names);
                array = obj.getJSONArray("symp_retype_list");
                for (int j = 0; j < array.length(); j++) {
                    JSONObject jObj = array.getJSONObject(j);
                    if (jObj.has(String.valueOf(symptomId))) {
                        jObj.remove(String.valueOf(symptomId));
                        break;
                    }
                }

            } else {
                obj = new JSONObject();
                array = new JSONArray();
            }
            JSONObject jObj = new JSONObject();
            // The type is stored as a number, not a string. Example: moving symptom 7 to the
            // mental category appends {"7":6}.
            jObj.put(String.valueOf(symptomId), type);
            array.put(jObj);
            obj.put("symp_retype_list", array);
            // Removing a key leaves an empty {} in the array, which this replace drops. The new
            // entry follows any emptied one, so the comma is always present.
            DateUtils.saveSymptomRetypes(activity, obj.toString().replace("{},", ""));
        } catch (JSONException e) {
            CrashReporter.getInstance().recordException2(activity, e);
        }
    }

    // 重新将 “标记症状” 排到第一位
    private void markRecent(int id) {
        // Keeps recentSymptoms free of duplicates: any earlier occurrence is dropped before the id
        // is inserted at index 0. Example: [5, 9, 2] marked with 9 becomes [9, 5, 2].
        if (data.recentSymptoms.contains(id)) {
            // Boxing into an Integer selects List.remove(Object). Passing the bare int would call
            // remove(int index) and delete whatever sits at that position.
            data.recentSymptoms.remove(new Integer(id));
        }
        data.recentSymptoms.add(0, id);
        // Rebinding every row also refreshes the level captured by each star listener, so a second
        // click on the same star sees the level just stored.
        notifyDataSetChanged();
        // Only this id notifies the listener; star clicks on other symptoms change data without
        // calling it.
        if(id == 24){
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    /**
     * Lets the user pick one of six categories in the rename dialog. The row whose label equals
     * the current text of category is hidden, so only a different category can be picked. Picking
     * a row writes its label into category and closes the popup. Nothing is saved here; the save
     * button later maps the label back to a type code.
     */
    private void showBodyPartMenu(View anchor, final TextView category) {
        try {
            LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
            View popContent = mLayoutInflater.inflate(R.layout.dialog_menu_symp, null);
            final RelativeLayout head = (RelativeLayout) popContent
                    .findViewById(R.id.head_layout);
            final RelativeLayout body = (RelativeLayout) popContent
                    .findViewById(R.id.body_layout);
            final RelativeLayout cervix = (RelativeLayout) popContent
                    .findViewById(R.id.cervix_layout);
            final RelativeLayout fluid = (RelativeLayout) popContent
                    .findViewById(R.id.fluid_layout);
            final RelativeLayout abdomen = (RelativeLayout) popContent
                    .findViewById(R.id.abdomen_layout);
            final RelativeLayout mental = (RelativeLayout) popContent
                    .findViewById(R.id.mental_layout);
            // WRAP_CONTENT in both directions sizes the popup to the inflated menu.
            final PopupWindow popup = new PopupWindow(popContent,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Focusable so the popup, rather than the dialog beneath it, receives input while it
            // is shown.
            popup.setFocusable(true);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            popup.setAnimationStyle(R.style.popup_animation);
            // Matching uses the displayed, localized label. A category text that equals none of
            // the six strings hides no row.
            if (category.getText().toString().equals(activity.getString(R.string.symp_body_head))) {
                head.setVisibility(View.GONE);
            } else if (category.getText().toString().equals(activity.getString(R.string.symp_body_body))) {
                body.setVisibility(View.GONE);
            } else if (category.getText().toString().equals(activity.getString(R.string.symp_body_cervix))) {
                cervix.setVisibility(View.GONE);
            } else if (category.getText().toString().equals(activity.getString(R.string.symp_body_fluid))) {
                fluid.setVisibility(View.GONE);
            } else if (category.getText().toString().equals(activity.getString(R.string.symp_body_abdomen))) {
                abdomen.setVisibility(View.GONE);
            } else if (category.getText().toString().equals(activity.getString(R.string.symp_body_mental))) {
                mental.setVisibility(View.GONE);
            }

            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    category.setText(activity.getString(R.string.symp_body_head));
                    popup.dismiss();
                }
            });
            body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    category.setText(activity.getString(R.string.symp_body_body));
                    popup.dismiss();
                }
            });
            cervix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    category.setText(activity.getString(R.string.symp_body_cervix));
                    popup.dismiss();
                }
            });
            fluid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    category.setText(activity.getString(R.string.symp_body_fluid));
                    popup.dismiss();
                }
            });
            abdomen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    category.setText(activity.getString(R.string.symp_body_abdomen));
                    popup.dismiss();
                }
            });
            mental.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    category.setText(activity.getString(R.string.symp_body_mental));
                    popup.dismiss();
                }
            });
            // Shown directly below the tapped category view, with no offset.
            popup.showAsDropDown(anchor, 0, 0);
        } catch (Exception e) {
            // Failures here only print a stack trace, and the dialog stays open with its category
            // unchanged.
            e.printStackTrace();
        }
    }

    // 恢复症状名称
    private void resetName(int symptomId) {
        // Drops the rename entry for symptomId, after which getDisplayName falls back to the
        // default resource name. With no stored renames, nothing is parsed and storage is not
        // written.
        if (!data.symptomRenames.equals("")) {
            try {
                JSONObject obj = null;
                JSONArray array = null;
                obj = new JSONObject(data.symptomRenames);
                array = obj.getJSONArray("symp_rename_list");
                for (int j = 0; j < array.length(); j++) {
                    JSONObject jObj = array.getJSONObject(j);
                    if (jObj.has(String.valueOf(symptomId))) {
                        array.remove(j);
                        break;
                    }
                }
                data.symptomRenames = obj.toString();
                DateUtils.saveSymptomRenames(activity, data.symptomRenames);
            } catch (JSONException e) {
                CrashReporter.getInstance().recordException2(activity, e);
            }
        }
    }

    // 恢复症状分类
    private boolean resetType(int symptomId) {
        // Removes the stored category override for symptomId and reports whether one existed. This
        // lets the reset button rebuild the activity only when a category was actually overridden.
        // Storage is rewritten even when no entry matched, and a parse failure returns false.
        boolean restored = false;
        String names = DateUtils.getSymptomRetypes(activity);
        if (!names.equals("")) {
            try {
                JSONObject obj = null;
                JSONArray array = null;
                obj = new JSONObject(names);
                array = obj.getJSONArray("symp_retype_list");
                for (int j = 0; j < array.length(); j++) {
                    JSONObject jObj = array.getJSONObject(j);
                    if (jObj.has(String.valueOf(symptomId))) {
                        jObj.remove(String.valueOf(symptomId));
                        restored = true;
                        break;
                    }
                }
                // Same cleanup as in retypeSymptom, dropping the {} left where the key was taken
                // out.
                DateUtils.saveSymptomRetypes(activity, obj.toString().replace("{},", ""));
            } catch (JSONException e) {
                CrashReporter.getInstance().recordException2(activity, e);
            }
        }
        return restored;
    }

    /**
     * position is the symptom id taken from the row's "id" value, not the adapter position. It
     * indexes data.symptoms and is the key for symptomLevels, the rename JSON and the analytics
     * events. On any failure the exception is recorded and null is returned, and onBindViewHolder
     * skips a null view.
     */
    private View createSymptomView(final int position) {
        try {
            View linearLayout = LayoutInflater.from(activity).inflate(R.layout.note_list_symp_content, null);
            // Inflated without a parent, so the width is set here to the full screen width and the
            // height wraps the content.
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView img = (ImageView) linearLayout.findViewById(R.id.symp_img);
            final TextView text = (TextView) linearLayout.findViewById(R.id.symp_text);
            final ImageView star = (ImageView) linearLayout.findViewById(R.id.star);
            final ImageView star2 = (ImageView) linearLayout.findViewById(R.id.star_2);
            final ImageView star3 = (ImageView) linearLayout.findViewById(R.id.star_3);
            final ImageView star4 = (ImageView) linearLayout.findViewById(R.id.star_4);
            final HashMap<String, Integer> item = data.symptoms.get(position);
            // "img" holds a drawable resource id for the symptom icon.
            img.setImageResource(item.get("img"));
            text.setText(getDisplayName(position, item));
            // Levels 1 to 4 light that many stars from the left. Example: level 3 turns star,
            // star2 and star3 on and star4 off. A stored level outside 1 to 4 leaves the star
            // images as the layout defines them.
            int level = 0;
            if (data.symptomLevels.containsKey(position)) {
                level = data.symptomLevels.get(position);
                switch (level) {
                    case 1:
                        star.setImageResource(R.drawable.cm_star_on);
                        star2.setImageResource(R.drawable.cm_star_off);
                        star3.setImageResource(R.drawable.cm_star_off);
                        star4.setImageResource(R.drawable.cm_star_off);
                        break;
                    case 2:
                        star.setImageResource(R.drawable.cm_star_on);
                        star2.setImageResource(R.drawable.cm_star_on);
                        star3.setImageResource(R.drawable.cm_star_off);
                        star4.setImageResource(R.drawable.cm_star_off);
                        break;
                    case 3:
                        star.setImageResource(R.drawable.cm_star_on);
                        star2.setImageResource(R.drawable.cm_star_on);
                        star3.setImageResource(R.drawable.cm_star_on);
                        star4.setImageResource(R.drawable.cm_star_off);
                        break;
                    case 4:
                        star.setImageResource(R.drawable.cm_star_on);
                        star2.setImageResource(R.drawable.cm_star_on);
                        star3.setImageResource(R.drawable.cm_star_on);
                        star4.setImageResource(R.drawable.cm_star_on);
                        break;
                }
            } else {
                star.setImageResource(R.drawable.cm_star_off);
                star2.setImageResource(R.drawable.cm_star_off);
                star3.setImageResource(R.drawable.cm_star_off);
                star4.setImageResource(R.drawable.cm_star_off);
            }

            // 再次点击当前级别则取消该症状
            final int finalLevel = level;
            star.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Each star click sends three events: the symptom id with the chosen level,
                    // then page-level counts for the id and for the level.
                    EventReporter.getInstance().reportEvent(activity,"add note_症状", String.valueOf(position),"1");
                    // 统计
                    EventReporter.getInstance().reportEvent(activity, pageName, "输入统计", String.valueOf(position));
                    EventReporter.getInstance().reportEvent(activity, pageName, "级别统计", "1");

                    // Example: with level 2 stored, star2 removes the entry and star4 stores 4.
                    // Either way the symptom then moves to the front of the recent list.
                    if (finalLevel == 1) {
                        data.symptomLevels.remove(position);
                    } else {
                        data.symptomLevels.put(position, 1);
                    }
                    markRecent(position);
                }
            });
            star2.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    EventReporter.getInstance().reportEvent(activity,"add note_症状",String.valueOf(position),"2");
                    // 统计
                    EventReporter.getInstance().reportEvent(activity, pageName, "输入统计", String.valueOf(position));
                    EventReporter.getInstance().reportEvent(activity, pageName, "级别统计", "2");
                    if (finalLevel == 2) {
                        data.symptomLevels.remove(position);
                    } else {
                        data.symptomLevels.put(position, 2);
                    }
                    markRecent(position);
                }
            });
            star3.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    EventReporter.getInstance().reportEvent(activity, "add note_症状", String.valueOf(position),"3");
                    // 统计
                    EventReporter.getInstance().reportEvent(activity, pageName, "输入统计", String.valueOf(position));
                    EventReporter.getInstance().reportEvent(activity, pageName, "级别统计", "3");
                    if (finalLevel == 3) {
                        data.symptomLevels.remove(position);
                    } else {
                        data.symptomLevels.put(position, 3);
                    }
                    markRecent(position);
                }
            });
            star4.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    EventReporter.getInstance().reportEvent(activity, "add note_症状", String.valueOf(position),"4");
                    // 统计
                    EventReporter.getInstance().reportEvent(activity, pageName, "输入统计", String.valueOf(position));
                    EventReporter.getInstance().reportEvent(activity, pageName, "级别统计", "4");
                    if (finalLevel == 4) {
                        data.symptomLevels.remove(position);
                    } else {
                        data.symptomLevels.put(position, 4);
                    }
                    markRecent(position);
                }
            });

            // A long press vibrates and opens the rename dialog, preset to the symptom's default
            // category from item "type". Returning true consumes the event so no click follows.
            linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 统计
                    EventReporter.getInstance().reportEvent(activity, pageName, "长按", String.valueOf(position));
                    VibratorHelper.getInstance().vibrate(activity);
                    // text is passed in so the dialog is prefilled with the name shown in the row,
                    // whether renamed or default.
                    showRenameDialog(position, item.get("type"), item, text);

                    return true;
                }
            });
            return linearLayout;
        }catch (Exception e){
            CrashReporter.getInstance().recordException2(activity,e);
        }
        return null;
    }

    /**
     * Builds the hint row about long pressing to rename. The text is upper-cased with the default
     * locale, and null is returned if inflation fails.
     */
    private View createTipView() {
        try {
            View linearLayout = LayoutInflater.from(activity).inflate(R.layout.note_list_symp_tip, null);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tip = (TextView) linearLayout
                    .findViewById(R.id.tip);
            tip.setText(activity.getResources().getString(
                    R.string.hold_to_rename).toUpperCase());
            return linearLayout;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(activity, e);
        }
        return null;
    }

    /**
     * res is the string resource id from the row's "title" value. Returns a full-width header row,
     * or null on failure.
     */
    private View createTitleView(int res) {
        try {
            View linearLayout = LayoutInflater.from(activity).inflate(R.layout.note_list_symp_title, null);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = (TextView) linearLayout
                    .findViewById(R.id.title);
            title.setText(activity.getString(res));
            return linearLayout;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(activity, e);
        }
        return null;
    }


    /**
     * 获取重命名后的名称
     */
    private String getDisplayName(int id, HashMap<String, Integer> item) {
        // 如果之前重命名过，则显示之前重命名的名称
        String name = "";
        // Example: with symptomRenames set to {"symp_rename_list":[{"3":"Cramps"}]}, id 3 shows
        // "Cramps" and id 5 falls back to its default name. A parse failure is recorded and also
        // falls back.
        if (!data.symptomRenames.equals("")) {
            try {
                JSONObject obj = new JSONObject(data.symptomRenames);
                JSONArray array = obj.getJSONArray("symp_rename_list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jObj = array.getJSONObject(i);
                    if (jObj.has(id + "")) {
                        name = jObj.getString(id + "");
                        break;
                    }
                }
            } catch (JSONException e) {
                CrashReporter.getInstance().recordException2(activity, e);
            }
        }
        // A stored empty name counts as no rename.
        if (name.equals("")) {
            try {
                // 否则显示原始名称
                name = activity.getString(item.get("name"));
            } catch (Exception e) {
                // If the resource lookup also fails, an empty string is returned and shown.
                CrashReporter.getInstance().recordException2(activity, e);
            }
        }
        return name;
    }


    // 选择自定义症状名字
    private void showRenameDialog(final int id, final int type, final HashMap<String, Integer> item, final TextView textView) {
        // The dialog edits the name in nameEdit and the category in the category label at the same
        // time. type is the symptom's default category code; it presets the label and, on save, is
        // used to tell whether the category changed. Only BadTokenException is caught, which
        // showing a dialog raises when the activity window is no longer valid.
        try {
            AlertDialog.Builder builder = new ThemedAlertDialog.Builder(activity);
            LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
            final View layout = mLayoutInflater.inflate(R.layout.dialog_rename, null);
            final EditText nameEdit = (EditText) layout.findViewById(R.id.name);
            final TextView category = (TextView) layout.findViewById(R.id.category);

            // Codes outside 2 to 6, including 1, show the head category.
            switch (type) {
                case 2:
                    category.setText(activity.getString(R.string.symp_body_body));
                    break;
                case 3:
                    category.setText(activity.getString(R.string.symp_body_cervix));
                    break;
                case 4:
                    category.setText(activity.getString(R.string.symp_body_fluid));
                    break;
                case 5:
                    category.setText(activity.getString(R.string.symp_body_abdomen));
                    break;
                case 6:
                    category.setText(activity.getString(R.string.symp_body_mental));
                    break;
                default:
                    category.setText(activity.getString(R.string.symp_body_head));
                    break;
            }
            category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden first so it does not cover the popup anchored under
                    // the label.
                    imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                    showBodyPartMenu(v, category);
                }
            });

            // Prefilled with the name shown in the row and fully selected, so typing replaces it.
            final String name = textView.getText().toString().trim();
            nameEdit.setText(name);
            nameEdit.setSelection(0, name.length());
            builder.setView(layout);
            builder.setPositiveButton(activity.getString(R.string.save),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) activity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                            dialog.dismiss();
                            // 输入不能为空
                            String editText = nameEdit.getText().toString().trim();
                            // A blank or whitespace-only name opens a fresh dialog with the
                            // original arguments. The typed text and any category choice are not
                            // carried over, and mOnButtonClicked is left unchanged.
                            if (editText.equals("")) {
                                showRenameDialog(id, type, item, textView);
                            } else {
                                // 设置为false
                                activity.mOnButtonClicked = false;
                                // 如果与默认的名字相同，则清除之前的重命名
                                if (!editText.equals(activity.getString((int) item.get("name")))) {
                                    renameSymptom(id, editText, item);
                                    // 显示改变后的名字
                                    textView.setText(editText);

                                    // 刷新数据
                                    notifyDataSetChanged();
                                } else {
                                    resetName(id);
                                    textView.setText(editText);
                                    notifyDataSetChanged();
                                }
                                // Rebuilds the label for the original type with the same mapping
                                // used for the preset above, so it can be compared with what the
                                // label shows now.
                                String bodyPart = "";
                                switch (type) {
                                    case 2:
                                        bodyPart = activity
                                                .getString(R.string.symp_body_body);
                                        break;
                                    case 3:
                                        bodyPart = activity
                                                .getString(R.string.symp_body_cervix);
                                        break;
                                    case 4:
                                        bodyPart = activity
                                                .getString(R.string.symp_body_fluid);
                                        break;
                                    case 5:
                                        bodyPart = activity
                                                .getString(R.string.symp_body_abdomen);
                                        break;
                                    case 6:
                                        bodyPart = activity
                                                .getString(R.string.symp_body_mental);
                                        break;
                                    default:
                                        bodyPart = activity
                                                .getString(R.string.symp_body_head);
                                        break;
                                }
                                String bodyPartNew = category.getText().toString();

                                // retypeSymptom runs only when the chosen label differs from the
                                // label of the type passed in; a label matching none of the five
                                // named strings maps to 1. initView is called only in that case,
                                // so a rename alone just rebinds the rows.
                                if (!bodyPartNew.equals(bodyPart)) {
                                    // 分类改变
                                    if (bodyPartNew.equals(activity
                                            .getString(R.string.symp_body_body))) {
                                        retypeSymptom(id, 2);
                                    } else if (bodyPartNew
                                            .equals(activity
                                                    .getString(R.string.symp_body_cervix))) {
                                        retypeSymptom(id, 3);
                                    } else if (bodyPartNew
                                            .equals(activity
                                                    .getString(R.string.symp_body_fluid))) {
                                        retypeSymptom(id, 4);
                                    } else if (bodyPartNew
                                            .equals(activity
                                                    .getString(R.string.symp_body_abdomen))) {
                                        retypeSymptom(id, 5);
                                    } else if (bodyPartNew
                                            .equals(activity
                                                    .getString(R.string.symp_body_mental))) {
                                        retypeSymptom(id, 6);
                                    } else {
                                        retypeSymptom(id, 1);
                                    }
                                    activity.initView();
                                }
                            }
                        }
                    });
            // When the UI language is German, a fixed string replaces the reset label; other
            // languages use R.string.reset.
            String resetStr = activity.getString(R.string.reset);
            String locale = activity.getResources().getConfiguration().locale.getLanguage();
            if (locale.equals("de")){
                resetStr = "Zurücksetzen";
            }
            // Reset undoes both customisations. The rename entry is removed and the default name
            // is shown, and the activity is rebuilt only if resetType found a category override.
            builder.setNegativeButton(resetStr, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                    activity.mOnButtonClicked = false;
                    dialog.dismiss();
                    // 恢复
                    resetName(id);
                    // 显示改变后的名字
                    textView.setText(activity.getString(item.get("name")));
                    // 刷新数据
                    notifyDataSetChanged();
                    if (resetType(id)) {
                        activity.initView();
                    }
                }
            });

            // Dismissing with back or an outside tap clears mOnButtonClicked, just as both buttons
            // do.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // 设置为false
                    activity.mOnButtonClicked = false;
                }
            });

            builder.show();

            // After 100 ms, once the dialog is showing, the keyboard is forced open so the
            // selected name can be typed over at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMgr = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }, 100);

        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException2(activity,e);
        }
    }

    /**
     * Counts every row, titles and tips included.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The "type" value doubles as the view type, so every entry needs it; a missing value
        // would fail when unboxed here.
        return items.get(position).get("type");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // All view types share one holder layout, and the row content is rebuilt on each bind, so
        // a recycled holder never keeps its old row. A type other than 1 to 3 leaves the container
        // empty.
        LinearLayout parent = ((ContainerHolder) holder).getContainer();
        if (parent != null) {
            parent.removeAllViews();
            View view = null;
            switch (getItemViewType(position)) {
                case 1:
                    view = createTitleView(items.get(position).get("title"));
                    if (view != null) {
                        parent.addView(view);
                    }
                    break;
                case 2:
                    view = createSymptomView(items.get(position).get("id"));
                    if (view != null) {
                        parent.addView(view);
                    }
                    break;
                case 3:
                    view = createTipView();
                    if (view != null) {
                        parent.addView(view);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        // Inflated with a null parent for every viewType; the content is added later in
        // onBindViewHolder.
        View view = LayoutInflater.from(activity).inflate(R.layout.base_cardview, null);
        return new ContainerHolder(view);
    }

    /**
     * Holds the card's LinearLayout with id parent. container is null if the layout has no such
     * view, which onBindViewHolder checks before use.
     */
    public static class ContainerHolder extends RecyclerView.ViewHolder {
        private final LinearLayout container;

        public ContainerHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.parent);
        }

        public LinearLayout getContainer() {
            return container;
        }
    }

}
