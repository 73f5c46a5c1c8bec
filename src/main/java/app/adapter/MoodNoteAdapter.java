package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.backup2.EventReporter;
import app.backup2.VibratorHelper;
import app.core.DateUtils;
import app.log.CrashReporter;
import app.note.NoteSettings;
import dialog.ThemedAlertDialog;

/**
 * Card list for the mood part of a note. Each entry of moods is a map whose "type" is 1 for the
 * recent-moods strip, 2 for the title, 3 for a row of moods (its "line" picks the row) and 4 for
 * the footer. Selection, order and renames live in the shared NoteSettings, not in this adapter.
 */
public class MoodNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<HashMap<String, Integer>> moods;
    private NoteSettings noteData;

    public MoodNoteAdapter(Context context, ArrayList<HashMap<String, Integer>> arrayList, NoteSettings noteData) {
        this.context = context;
        this.moods = arrayList;
        this.noteData = noteData;
    }

    /**
     * Stores a user name for mood i in moodRenameJson, shaped
     * {"mood_rename_list":[{"<id>":"<name>"}, ...]}, and persists it. Malformed JSON is reported,
     * and nothing changes.
     */
    private void saveMoodRename(int i, String str, HashMap<String, Integer> hashMap) {
        try {
            JSONObject jSONObject;
            JSONArray jSONArray;
            if (!this.noteData.moodRenameJson.equals("")) {
                jSONObject = new JSONObject(this.noteData.moodRenameJson);
                jSONArray = jSONObject.getJSONArray("mood_rename_list");
                // Only the first entry holding this id is taken out of the array.
                int i2 = 0;
                while (true) {
                    if (i2 >= jSONArray.length()) {
                        break;
                    }
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i2);
                    if (jSONObject2.has(i + "")) {
                        jSONArray.remove(i2);
                        break;
                    }
                    i2++;
                }
            } else {
                jSONObject = new JSONObject();
                jSONArray = new JSONArray();
            }
            // The new name is appended last.
            JSONObject jSONObject3 = new JSONObject();
            jSONObject3.put(i + "", str);
            jSONArray.put(jSONObject3);
            jSONObject.put("mood_rename_list", jSONArray);
            this.noteData.moodRenameJson = jSONObject.toString();
            DateUtils.saveMoodRenameList(this.context, this.noteData.moodRenameJson);
        } catch (JSONException th) {
            CrashReporter.getInstance().recordException2(this.context, th);
        }
    }

    /**
     * Moves nameId to the front of usedMoods, so the list reads most recent first and holds each
     * id once. It runs on both select and deselect.
     */
    private void toggleFavorite(int nameId) {
        if (this.noteData.usedMoods.contains(nameId)) {
            // Boxing makes this remove by value; remove(int) would drop the element at that index
            // instead.
            this.noteData.usedMoods.remove(new Integer(nameId));
            this.noteData.usedMoods.add(0, nameId);
        } else {
            this.noteData.usedMoods.add(0, nameId);
        }
        // Rebuilds every card, including the recent strip.
        notifyDataSetChanged();
    }

    /**
     * Drops the user name for mood i so the built-in name shows again. An empty JSON string means
     * there are no renames and is left as is.
     */
    private void removeMoodRename(int i) {
        if (!this.noteData.moodRenameJson.equals("")) {
            try {
                JSONObject jSONObject = new JSONObject(this.noteData.moodRenameJson);
                JSONArray jSONArray = jSONObject.getJSONArray("mood_rename_list");
                int i2 = 0;
                while (true) {
                    if (i2 >= jSONArray.length()) {
                        break;
                    }
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i2);
                    if (jSONObject2.has(i + "")) {
                        jSONArray.remove(i2);
                        break;
                    }
                    i2++;
                }
                this.noteData.moodRenameJson = jSONObject.toString();
                DateUtils.saveMoodRenameList(this.context, this.noteData.moodRenameJson);
            } catch (JSONException th) {
                CrashReporter.getInstance().recordException2(this.context, th);
            }
        }
    }

    /**
     * Footer card. It is inflated without a parent, so width is set here to the screen width with
     * wrap-content height (-2). Returns null on failure, and the card then stays empty.
     */
    private View buildFooterView() {
        try {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.note_list_buttom, null);
            inflate.setLayoutParams(new ViewGroup.LayoutParams(this.context.getResources().getDisplayMetrics().widthPixels, -2));
            return inflate;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(this.context, e);
            return null;
        }
    }

    /**
     * Row i shows the moods at moodOrder positions 3i, 3i+1 and 3i+2, so row 2 covers positions 6,
     * 7 and 8. Each value from moodOrder is a mood id used as an index into moodInfoList, whose
     * maps give the "img" drawable and "name" string resources.
     */
    private View buildMoodRow(int i) {
        try {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.note_list_mood_content, null);
            inflate.setLayoutParams(new ViewGroup.LayoutParams(this.context.getResources().getDisplayMetrics().widthPixels, -2));
            LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.layout_1);
            final LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.mood_layout_1);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.mood_img_1);
            final TextView textView = (TextView) inflate.findViewById(R.id.mood_text_1);
            LinearLayout linearLayout3 = (LinearLayout) inflate.findViewById(R.id.layout_2);
            final LinearLayout linearLayout4 = (LinearLayout) inflate.findViewById(R.id.mood_layout_2);
            ImageView imageView2 = (ImageView) inflate.findViewById(R.id.mood_img_2);
            final TextView textView2 = (TextView) inflate.findViewById(R.id.mood_text_2);
            LinearLayout linearLayout5 = (LinearLayout) inflate.findViewById(R.id.layout_3);
            final LinearLayout linearLayout6 = (LinearLayout) inflate.findViewById(R.id.mood_layout_3);
            ImageView imageView3 = (ImageView) inflate.findViewById(R.id.mood_img_3);
            final TextView textView3 = (TextView) inflate.findViewById(R.id.mood_text_3);
            // each row shows up to three moods
            final int intValue = ((Integer) this.noteData.moodOrder.get(i * 3)).intValue();
            final HashMap hashMap = (HashMap) this.noteData.moodInfoList.get(intValue);
            imageView.setImageResource(((Integer) hashMap.get("img")).intValue());
            textView.setText(getMoodName(intValue, hashMap));
            // The background reflects selectedMoods at bind time. Taps flip it at once, before the
            // refresh.
            if (this.noteData.selectedMoods.contains(intValue)) {
                linearLayout2.setBackgroundResource(R.drawable.bg_mood_on);
            } else {
                linearLayout2.setBackgroundResource(R.drawable.bg_mood);
            }

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MoodNoteAdapter.this.noteData.selectedMoods.contains(intValue)) {
                        linearLayout2.setBackgroundResource(R.drawable.bg_mood);
                        // Boxed so it removes by value, not by index.
                        MoodNoteAdapter.this.noteData.selectedMoods.remove(new Integer(intValue));
                        EventReporter.getInstance().reportEvent(MoodNoteAdapter.this.context, "add note_心情", "心情名称:" + intValue, "移除");
                    } else {
                        linearLayout2.setBackgroundResource(R.drawable.bg_mood_on);
                        EventReporter.getInstance().reportEvent(MoodNoteAdapter.this.context, "add note_心情", "心情名称:" + intValue, "增加");
                        MoodNoteAdapter.this.noteData.selectedMoods.add(Integer.valueOf(intValue));
                    }
                    MoodNoteAdapter.this.toggleFavorite(intValue);
                }
            });

            linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    VibratorHelper.getInstance().vibrate(MoodNoteAdapter.this.context);
                    MoodNoteAdapter.this.showRenameDialog(intValue, hashMap, textView);
                    return true;
                }
            });
            int i2 = (i * 3) + 1;
            if (i2 < this.noteData.moodOrder.size()) {
                final int intValue2 = ((Integer) this.noteData.moodOrder.get(i2)).intValue();
                final HashMap hashMap2 = (HashMap) this.noteData.moodInfoList.get(intValue2);
                imageView2.setImageResource(((Integer) hashMap2.get("img")).intValue());
                textView2.setText(getMoodName(intValue2, hashMap2));
                if (this.noteData.selectedMoods.contains(intValue2)) {
                    linearLayout4.setBackgroundResource(R.drawable.bg_mood_on);
                } else {
                    linearLayout4.setBackgroundResource(R.drawable.bg_mood);
                }
                linearLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MoodNoteAdapter.this.noteData.selectedMoods.contains(intValue2)) {
                            linearLayout4.setBackgroundResource(R.drawable.bg_mood);
                            EventReporter.getInstance().reportEvent(MoodNoteAdapter.this.context, "add note_心情", "心情名称:" + intValue2, "移除");
                            MoodNoteAdapter.this.noteData.selectedMoods.remove(new Integer(intValue2));
                        } else {
                            linearLayout4.setBackgroundResource(R.drawable.bg_mood_on);
                            EventReporter.getInstance().reportEvent(MoodNoteAdapter.this.context, "add note_心情", "心情名称:" + intValue2, "增加");
                            MoodNoteAdapter.this.noteData.selectedMoods.add(Integer.valueOf(intValue2));
                        }
                        MoodNoteAdapter.this.toggleFavorite(intValue2);
                    }
                });
                linearLayout3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        VibratorHelper.getInstance().vibrate(MoodNoteAdapter.this.context);
                        MoodNoteAdapter.this.showRenameDialog(intValue2, hashMap2, textView2);
                        return true;
                    }
                });
            } else {
                // Set invisible rather than gone, so the remaining cells keep their width and line
                // up with full rows.
                linearLayout3.setVisibility(4);
            }
            int i3 = (i * 3) + 2;
            if (i3 < this.noteData.moodOrder.size()) {
                final int intValue3 = ((Integer) this.noteData.moodOrder.get(i3)).intValue();
                final HashMap hashMap3 = (HashMap) this.noteData.moodInfoList.get(intValue3);
                imageView3.setImageResource(((Integer) hashMap3.get("img")).intValue());
                textView3.setText(getMoodName(intValue3, hashMap3));
                if (this.noteData.selectedMoods.contains(intValue3)) {
                    linearLayout6.setBackgroundResource(R.drawable.bg_mood_on);
                } else {
                    linearLayout6.setBackgroundResource(R.drawable.bg_mood);
                }
                linearLayout5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MoodNoteAdapter.this.noteData.selectedMoods.contains(intValue3)) {
                            linearLayout6.setBackgroundResource(R.drawable.bg_mood);
                            EventReporter.getInstance().reportEvent(MoodNoteAdapter.this.context, "add note_心情", "心情名称:" + intValue3, "移除");
                            MoodNoteAdapter.this.noteData.selectedMoods.remove(new Integer(intValue3));
                        } else {
                            linearLayout6.setBackgroundResource(R.drawable.bg_mood_on);
                            EventReporter.getInstance().reportEvent(MoodNoteAdapter.this.context, "add note_心情", "心情名称:" + intValue3, "增加");
                            MoodNoteAdapter.this.noteData.selectedMoods.add(Integer.valueOf(intValue3));
                        }
                        MoodNoteAdapter.this.toggleFavorite(intValue3);
                    }
                });

                linearLayout5.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        VibratorHelper.getInstance().vibrate(MoodNoteAdapter.this.context);
                        MoodNoteAdapter.this.showRenameDialog(intValue3, hashMap3, textView3);
                        return true;
                    }
                });
            } else {
                linearLayout5.setVisibility(4);
            }
            return inflate;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(this.context, e);
            return null;
        }
    }

    private View buildTitleView() {
        try {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.note_list_mood_title, null);
            inflate.setLayoutParams(new ViewGroup.LayoutParams(this.context.getResources().getDisplayMetrics().widthPixels, -2));
            return inflate;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(this.context, e);
            return null;
        }
    }

    /**
     * Horizontal strip (orientation 0) of recent moods. Item animations are off, and MoodAdapter
     * gets this adapter as well as the shared note data.
     */
    private View buildRecentView() {
        try {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.note_mood_symp_recent, null);
            inflate.setLayoutParams(new ViewGroup.LayoutParams(this.context.getResources().getDisplayMetrics().widthPixels, -2));
            RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recent_list_layout);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
            linearLayoutManager.setOrientation(0);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(new MoodAdapter(this.context, this.noteData, this));
            return inflate;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(this.context, e);
            return null;
        }
    }

    // a user-given name wins over the built-in one
    private String getMoodName(int i, HashMap<String, Integer> hashMap) {
        // A stored empty name counts as none. Bad JSON is reported and falls back to the built-in
        // name; if that lookup also fails, the result is an empty string.
        String str = "";
        if (!this.noteData.moodRenameJson.equals("")) {
            try {
                JSONArray jSONArray = new JSONObject(this.noteData.moodRenameJson).getJSONArray("mood_rename_list");
                int i2 = 0;
                while (true) {
                    if (i2 < jSONArray.length()) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i2);
                        if (jSONObject.has(i + "")) {
                            str = jSONObject.getString(i + "");
                            break;
                        }
                        i2++;
                    } else {
                        break;
                    }
                }
            } catch (JSONException th) {
                CrashReporter.getInstance().recordException2(this.context, th);
            }
        }
        if (str.equals("")) {
            try {
                return this.context.getString(((Integer) hashMap.get("name")).intValue());
            } catch (Exception e) {
                CrashReporter.getInstance().recordException2(this.context, e);
            }
        }
        return str;
    }

    /**
     * Rename dialog for mood i, prefilled with the current label. The context must be a
     * BaseActivity, since the closing paths cast it to clear mOnButtonClicked.
     */
    private void showRenameDialog(final int i, final HashMap<String, Integer> hashMap, final TextView textView) {
        try {
            AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(this.context);
            builder.setTitle(this.context.getString(R.string.rename));
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.dialog_edittext, null);
            final EditText editText = (EditText) inflate.findViewById(R.id.name);
            String trim = textView.getText().toString().trim();
            editText.setText(trim);

            // The whole text is selected so typing replaces it.
            editText.setSelection(0, trim.length());
            builder.setView(inflate);
            builder.setPositiveButton(this.context.getString(R.string.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    ((InputMethodManager) MoodNoteAdapter.this.context.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    dialogInterface.dismiss();
                    String trim = editText.getText().toString().trim();
                    // A blank name is not saved, and the dialog opens again.
                    if (trim.equals("")) {
                        MoodNoteAdapter.this.showRenameDialog(i, hashMap, textView);
                        return;
                    }
                    ((BaseActivity) MoodNoteAdapter.this.context).mOnButtonClicked = false;
                    // A name equal to the built-in one is not stored.
                    if (!trim.equals(MoodNoteAdapter.this.context.getString(((Integer) hashMap.get("name")).intValue()))) {
                        MoodNoteAdapter.this.saveMoodRename(i, trim, hashMap);
                        textView.setText(trim);
                        MoodNoteAdapter.this.notifyDataSetChanged();
                    } else {
                        MoodNoteAdapter.this.removeMoodRename(i);
                        textView.setText(trim);
                        MoodNoteAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            String string = this.context.getString(R.string.reset);
            // The German locale uses this literal label instead of the reset string resource.
            if (this.context.getResources().getConfiguration().locale.getLanguage().equals("de")) {
                string = "Zurücksetzen";
            }
            builder.setNegativeButton(string, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    ((InputMethodManager) MoodNoteAdapter.this.context.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    ((BaseActivity) MoodNoteAdapter.this.context).mOnButtonClicked = false;
                    dialogInterface.dismiss();
                    MoodNoteAdapter.this.removeMoodRename(i);
                    textView.setText(MoodNoteAdapter.this.context.getString(((Integer) hashMap.get("name")).intValue()));
                    MoodNoteAdapter.this.notifyDataSetChanged();
                }
            });

            // Cancel also clears mOnButtonClicked, like save and reset.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    ((BaseActivity) MoodNoteAdapter.this.context).mOnButtonClicked = false;
                }
            });
            builder.show();
            editText.requestFocus();
            // The keyboard is shown after a 100 ms delay, once the dialog is up and the field has
            // focus.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((InputMethodManager) MoodNoteAdapter.this.context.getSystemService("input_method")).toggleSoftInput(2, 2);
                }
            }, 100);
        } catch (WindowManager.BadTokenException e) {
            // Showing a dialog on a window that is gone throws this. It is reported, and no dialog
            // appears.
            CrashReporter.getInstance().recordException2(this.context, e);
        }
    }

    @Override
    public int getItemCount() {
        return this.moods.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Every entry must hold an Integer "type"; a missing one fails on unboxing.
        return ((Integer) this.moods.get(i).get("type")).intValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Holders are reused across types, so the container is emptied and refilled on every bind.
        LinearLayout parentLayout = ((ContainerViewHolder) viewHolder).getParentLayout();
        parentLayout.setClipChildren(false);
        parentLayout.removeAllViews();
        View buildMoodRow;
        int itemViewType = getItemViewType(i);
        if (itemViewType != 1) {
            if (itemViewType == 2) {
                buildMoodRow = buildTitleView();
                if (buildMoodRow != null) {
                    parentLayout.addView(buildMoodRow);
                    return;
                }
                return;
            } else if (itemViewType != 3) {
                if (itemViewType == 4 && (buildMoodRow = buildFooterView()) != null) {
                    parentLayout.addView(buildMoodRow);
                    return;
                }
                return;
            } else {
                buildMoodRow = buildMoodRow(((Integer) ((HashMap) this.moods.get(i)).get("line")).intValue());
                if (buildMoodRow != null) {
                    parentLayout.addView(buildMoodRow);
                    return;
                }
                return;
            }
        } else if (this.noteData.recentMoods.size() > 0) {
            buildMoodRow = buildRecentView();
            if (buildMoodRow != null) {
                parentLayout.addView(buildMoodRow);
                return;
            }
            return;
        } else {
            return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // All types share the same card shell, and content is added in onBindViewHolder.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.base_cardview, null);
        ContainerViewHolder containerViewHolder = new ContainerViewHolder(inflate);
        // With clipping off, card content may draw past the parent's bounds.
        viewGroup.setClipChildren(false);
        return containerViewHolder;
    }

    /**
     * Holds the card's inner LinearLayout (R.id.parent), which each bind fills.
     */
    public static class ContainerViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout parentLayout;

        public LinearLayout getParentLayout() {
            return this.parentLayout;
        }

        public ContainerViewHolder(View view) {
            super(view);
            this.parentLayout = (LinearLayout) view.findViewById(R.id.parent);
        }
    }
}
