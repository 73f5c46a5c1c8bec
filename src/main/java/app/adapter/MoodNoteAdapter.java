/*
 * Builds the mood section of a note editor as a RecyclerView list whose rows are described by maps
 * in moods, where each map's "type" picks a recent-moods strip, a title, a three-mood row or a
 * footer. Every row uses the same container holder, and onBindViewHolder clears it and adds a
 * freshly built card. Tapping a mood flips its membership in the shared NoteSettings
 * selectedMoods, moves it to the front of usedMoods and refreshes all rows, while a long press
 * opens a rename dialog. User names live as a JSON string in moodRenameJson, which getMoodName
 * reads and the save and remove helpers rewrite and persist through DateUtils.
 */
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

public class MoodNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Row descriptors: each map needs a "type" key, and rows of type 3 also need a "line" key
     * giving the row index passed to buildMoodRow.
     */
    private ArrayList<HashMap<String, Integer>> moods;
    /**
     * The same object is handed to MoodAdapter for the recent strip, and this adapter changes its
     * selectedMoods, usedMoods and moodRenameJson in place.
     */
    private NoteSettings noteData;

    public MoodNoteAdapter(Context context, ArrayList<HashMap<String, Integer>> moods, NoteSettings noteData) {
        this.context = context;
        this.moods = moods;
        this.noteData = noteData;
    }

    /**
     * Stores a user name for moodId in moodRenameJson, shaped
     * {"mood_rename_list":[{"<id>":"<name>"}, ...]}, and persists it. Malformed JSON is reported,
     * and nothing changes.
     */
    private void saveMoodRename(int moodId, String name, HashMap<String, Integer> hashMap) {
        try {
            JSONObject root;
            JSONArray renames;
            // An empty string means there are no renames yet, so a fresh root and array are built
            // instead of parsing.
            if (!this.noteData.moodRenameJson.equals("")) {
                root = new JSONObject(this.noteData.moodRenameJson);
                // A root that lacks the array throws JSONException, which skips the save entirely.
                renames = root.getJSONArray("mood_rename_list");
                // Only the first entry holding this id is taken out of the array.
                int index = 0;
                while (true) {
                    if (index >= renames.length()) {
                        break;
                    }
                    JSONObject entry = renames.getJSONObject(index);
                    if (entry.has(moodId + "")) {
                        renames.remove(index);
                        break;
                    }
                    index++;
                }
            } else {
                root = new JSONObject();
                renames = new JSONArray();
            }
            // The new name is appended last.
            JSONObject newEntry = new JSONObject();
            newEntry.put(moodId + "", name);
            renames.put(newEntry);
            root.put("mood_rename_list", renames);
            // Example: starting from [{"3":"Calm"}], renaming 3 to "Chill" removes that entry and
            // yields [{"3":"Chill"}], while renaming 5 instead gives [{"3":"Calm"},{"5":"Chill"}].
            // The string is updated in memory before it is persisted.
            this.noteData.moodRenameJson = root.toString();
            DateUtils.saveMoodRenameList(this.context, this.noteData.moodRenameJson);
        } catch (JSONException e) {
            CrashReporter.getInstance().recordException2(this.context, e);
        }
    }

    /**
     * Moves nameId to the front of usedMoods and removes any earlier copy, so the id appears once:
     * [5, 2, 7] with 7 becomes [7, 5, 2], and with 9 becomes [9, 5, 2, 7]. It runs on both select
     * and deselect, and notifyDataSetChanged then rebinds every row, the recent strip included.
     */
    private void toggleFavorite(int nameId) {
        if (this.noteData.usedMoods.contains(nameId)) {
            // The value is boxed so that remove matches it; remove(int) would treat nameId as an
            // index.
            this.noteData.usedMoods.remove(new Integer(nameId));
            this.noteData.usedMoods.add(0, nameId);
        } else {
            this.noteData.usedMoods.add(0, nameId);
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the user name for moodId so the built-in name shows again. An empty JSON string means
     * there are no renames and is left as is.
     */
    private void removeMoodRename(int moodId) {
        if (!this.noteData.moodRenameJson.equals("")) {
            try {
                JSONObject root = new JSONObject(this.noteData.moodRenameJson);
                JSONArray renames = root.getJSONArray("mood_rename_list");
                // Only the first entry holding moodId is removed. If none matches, the unchanged
                // JSON is still rewritten and saved.
                int index = 0;
                while (true) {
                    if (index >= renames.length()) {
                        break;
                    }
                    JSONObject entry = renames.getJSONObject(index);
                    if (entry.has(moodId + "")) {
                        renames.remove(index);
                        break;
                    }
                    index++;
                }
                this.noteData.moodRenameJson = root.toString();
                DateUtils.saveMoodRenameList(this.context, this.noteData.moodRenameJson);
            } catch (JSONException e) {
                CrashReporter.getInstance().recordException2(this.context, e);
            }
        }
    }

    /**
     * Footer card. It is inflated without a parent, so width is set here to the screen width with
     * wrap-content height. Returns null on failure, and the card then stays empty.
     */
    private View buildFooterView() {
        try {
            View card = LayoutInflater.from(this.context).inflate(R.layout.note_list_buttom, null);
            card.setLayoutParams(new ViewGroup.LayoutParams(this.context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
            return card;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(this.context, e);
            return null;
        }
    }

    /**
     * The row shows the moods at moodOrder positions 3*row, 3*row+1 and 3*row+2, so row 2 covers
     * positions 6, 7 and 8. Each value from moodOrder is a mood id used as an index into
     * moodInfoList, whose maps give the "img" drawable and "name" string resources.
     */
    private View buildMoodRow(int row) {
        try {
            View card = LayoutInflater.from(this.context).inflate(R.layout.note_list_mood_content, null);
            card.setLayoutParams(new ViewGroup.LayoutParams(this.context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout layout1 = (LinearLayout) card.findViewById(R.id.layout_1);
            final LinearLayout moodLayout1 = (LinearLayout) card.findViewById(R.id.mood_layout_1);
            ImageView moodImg1 = (ImageView) card.findViewById(R.id.mood_img_1);
            final TextView moodText1 = (TextView) card.findViewById(R.id.mood_text_1);
            LinearLayout layout2 = (LinearLayout) card.findViewById(R.id.layout_2);
            final LinearLayout moodLayout2 = (LinearLayout) card.findViewById(R.id.mood_layout_2);
            ImageView moodImg2 = (ImageView) card.findViewById(R.id.mood_img_2);
            final TextView moodText2 = (TextView) card.findViewById(R.id.mood_text_2);
            LinearLayout layout3 = (LinearLayout) card.findViewById(R.id.layout_3);
            final LinearLayout moodLayout3 = (LinearLayout) card.findViewById(R.id.mood_layout_3);
            ImageView moodImg3 = (ImageView) card.findViewById(R.id.mood_img_3);
            final TextView moodText3 = (TextView) card.findViewById(R.id.mood_text_3);
            // each row shows up to three moods
            final int moodId1 = this.noteData.moodOrder.get(row * 3).intValue();
            // The first slot has no bounds check, so row*3 must lie within moodOrder; otherwise
            // the exception is reported and the row stays empty. moodInfoList is indexed by mood
            // id, not by position.
            final HashMap moodInfo1 = this.noteData.moodInfoList.get(moodId1);
            moodImg1.setImageResource(((Integer) moodInfo1.get("img")).intValue());
            moodText1.setText(getMoodName(moodId1, moodInfo1));
            // The background shows the selection as it is when the card is built, and clicks
            // change it directly afterwards.
            if (this.noteData.selectedMoods.contains(moodId1)) {
                moodLayout1.setBackgroundResource(R.drawable.bg_mood_on);
            } else {
                moodLayout1.setBackgroundResource(R.drawable.bg_mood);
            }

            // A click flips moodId1's membership in selectedMoods, sets the matching background
            // and reports an add or remove event, then toggleFavorite reorders usedMoods and
            // rebinds the whole list.
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MoodNoteAdapter.this.noteData.selectedMoods.contains(moodId1)) {
                        moodLayout1.setBackgroundResource(R.drawable.bg_mood);
                        MoodNoteAdapter.this.noteData.selectedMoods.remove(new Integer(moodId1));
                        EventReporter.getInstance().reportEvent(MoodNoteAdapter.this.context, "add note_心情", "心情名称:" + moodId1, "移除");
                    } else {
                        moodLayout1.setBackgroundResource(R.drawable.bg_mood_on);
                        EventReporter.getInstance().reportEvent(MoodNoteAdapter.this.context, "add note_心情", "心情名称:" + moodId1, "增加");
                        MoodNoteAdapter.this.noteData.selectedMoods.add(Integer.valueOf(moodId1));
                    }
                    MoodNoteAdapter.this.toggleFavorite(moodId1);
                }
            });

            // Returning true consumes the long press, so the click listener does not also toggle
            // the selection.
            layout1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    VibratorHelper.getInstance().vibrate(MoodNoteAdapter.this.context);
                    MoodNoteAdapter.this.showRenameDialog(moodId1, moodInfo1, moodText1);
                    return true;
                }
            });
            // Slots two and three are filled only if their positions exist. With 7 moods, row 2
            // shows position 6 and hides the other two slots.
            int position2 = (row * 3) + 1;
            if (position2 < this.noteData.moodOrder.size()) {
                final int moodId2 = this.noteData.moodOrder.get(position2).intValue();
                final HashMap moodInfo2 = this.noteData.moodInfoList.get(moodId2);
                moodImg2.setImageResource(((Integer) moodInfo2.get("img")).intValue());
                moodText2.setText(getMoodName(moodId2, moodInfo2));
                if (this.noteData.selectedMoods.contains(moodId2)) {
                    moodLayout2.setBackgroundResource(R.drawable.bg_mood_on);
                } else {
                    moodLayout2.setBackgroundResource(R.drawable.bg_mood);
                }
                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MoodNoteAdapter.this.noteData.selectedMoods.contains(moodId2)) {
                            moodLayout2.setBackgroundResource(R.drawable.bg_mood);
                            EventReporter.getInstance().reportEvent(MoodNoteAdapter.this.context, "add note_心情", "心情名称:" + moodId2, "移除");
                            MoodNoteAdapter.this.noteData.selectedMoods.remove(new Integer(moodId2));
                        } else {
                            moodLayout2.setBackgroundResource(R.drawable.bg_mood_on);
                            EventReporter.getInstance().reportEvent(MoodNoteAdapter.this.context, "add note_心情", "心情名称:" + moodId2, "增加");
                            MoodNoteAdapter.this.noteData.selectedMoods.add(Integer.valueOf(moodId2));
                        }
                        MoodNoteAdapter.this.toggleFavorite(moodId2);
                    }
                });
                layout2.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        VibratorHelper.getInstance().vibrate(MoodNoteAdapter.this.context);
                        MoodNoteAdapter.this.showRenameDialog(moodId2, moodInfo2, moodText2);
                        return true;
                    }
                });
            } else {
                // INVISIBLE, unlike GONE, keeps the slot's layout space, so the moods that are
                // shown stay in their column positions.
                layout2.setVisibility(View.INVISIBLE);
            }
            int position3 = (row * 3) + 2;
            if (position3 < this.noteData.moodOrder.size()) {
                final int moodId3 = this.noteData.moodOrder.get(position3).intValue();
                final HashMap moodInfo3 = this.noteData.moodInfoList.get(moodId3);
                moodImg3.setImageResource(((Integer) moodInfo3.get("img")).intValue());
                moodText3.setText(getMoodName(moodId3, moodInfo3));
                if (this.noteData.selectedMoods.contains(moodId3)) {
                    moodLayout3.setBackgroundResource(R.drawable.bg_mood_on);
                } else {
                    moodLayout3.setBackgroundResource(R.drawable.bg_mood);
                }
                layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MoodNoteAdapter.this.noteData.selectedMoods.contains(moodId3)) {
                            moodLayout3.setBackgroundResource(R.drawable.bg_mood);
                            EventReporter.getInstance().reportEvent(MoodNoteAdapter.this.context, "add note_心情", "心情名称:" + moodId3, "移除");
                            MoodNoteAdapter.this.noteData.selectedMoods.remove(new Integer(moodId3));
                        } else {
                            moodLayout3.setBackgroundResource(R.drawable.bg_mood_on);
                            EventReporter.getInstance().reportEvent(MoodNoteAdapter.this.context, "add note_心情", "心情名称:" + moodId3, "增加");
                            MoodNoteAdapter.this.noteData.selectedMoods.add(Integer.valueOf(moodId3));
                        }
                        MoodNoteAdapter.this.toggleFavorite(moodId3);
                    }
                });

                layout3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        VibratorHelper.getInstance().vibrate(MoodNoteAdapter.this.context);
                        MoodNoteAdapter.this.showRenameDialog(moodId3, moodInfo3, moodText3);
                        return true;
                    }
                });
            } else {
                layout3.setVisibility(View.INVISIBLE);
            }
            return card;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(this.context, e);
            return null;
        }
    }

    /**
     * Section title card, set to screen width like the other cards.
     */
    private View buildTitleView() {
        try {
            View card = LayoutInflater.from(this.context).inflate(R.layout.note_list_mood_title, null);
            card.setLayoutParams(new ViewGroup.LayoutParams(this.context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
            return card;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(this.context, e);
            return null;
        }
    }

    /**
     * Horizontal strip of recent moods. Item animations are off, and MoodAdapter
     * gets this adapter as well as the shared note data.
     */
    private View buildRecentView() {
        try {
            View card = LayoutInflater.from(this.context).inflate(R.layout.note_mood_symp_recent, null);
            card.setLayoutParams(new ViewGroup.LayoutParams(this.context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
            RecyclerView recyclerView = (RecyclerView) card.findViewById(R.id.recent_list_layout);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(null);
            // A new MoodAdapter is made on every bind, because onBindViewHolder builds this card
            // afresh each time.
            recyclerView.setAdapter(new MoodAdapter(this.context, this.noteData, this));
            return card;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(this.context, e);
            return null;
        }
    }

    // a user-given name wins over the built-in one
    private String getMoodName(int moodId, HashMap<String, Integer> hashMap) {
        // Stays empty unless a rename entry for moodId is found.
        String name = "";
        if (!this.noteData.moodRenameJson.equals("")) {
            try {
                // A parse failure is reported and falls through to the built-in name.
                JSONArray renames = new JSONObject(this.noteData.moodRenameJson).getJSONArray("mood_rename_list");
                int index = 0;
                while (true) {
                    if (index < renames.length()) {
                        JSONObject entry = renames.getJSONObject(index);
                        if (entry.has(moodId + "")) {
                            name = entry.getString(moodId + "");
                            break;
                        }
                        index++;
                    } else {
                        break;
                    }
                }
            } catch (JSONException e) {
                CrashReporter.getInstance().recordException2(this.context, e);
            }
        }
        // With no rename, the built-in label comes from the map's "name" string resource. If that
        // lookup throws, the error is reported and the empty name is returned.
        if (name.equals("")) {
            try {
                return this.context.getString(hashMap.get("name").intValue());
            } catch (Exception e) {
                CrashReporter.getInstance().recordException2(this.context, e);
            }
        }
        return name;
    }

    /**
     * Rename dialog for moodId, prefilled with the current label. The context must be a
     * BaseActivity, since the closing paths cast it to clear mOnButtonClicked.
     */
    private void showRenameDialog(final int moodId, final HashMap<String, Integer> hashMap, final TextView textView) {
        try {
            AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(this.context);
            builder.setTitle(this.context.getString(R.string.rename));
            View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_edittext, null);
            final EditText editText = (EditText) dialogView.findViewById(R.id.name);
            // The dialog starts from the label currently shown, which may already be a user name.
            String trim = textView.getText().toString().trim();
            editText.setText(trim);

            // The whole text is selected, so typing replaces it.
            editText.setSelection(0, trim.length());
            builder.setView(dialogView);
            builder.setPositiveButton(this.context.getString(R.string.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    ((InputMethodManager) MoodNoteAdapter.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    dialogInterface.dismiss();
                    String trim = editText.getText().toString().trim();
                    // Blank input saves nothing: the dialog is shown again, and mOnButtonClicked
                    // is left as it is.
                    if (trim.equals("")) {
                        MoodNoteAdapter.this.showRenameDialog(moodId, hashMap, textView);
                        return;
                    }
                    ((BaseActivity) MoodNoteAdapter.this.context).mOnButtonClicked = false;
                    // Typing the built-in name removes the rename entry instead of storing a copy
                    // of the default. Either way the label and all rows are refreshed.
                    if (!trim.equals(MoodNoteAdapter.this.context.getString(hashMap.get("name").intValue()))) {
                        MoodNoteAdapter.this.saveMoodRename(moodId, trim, hashMap);
                        textView.setText(trim);
                        MoodNoteAdapter.this.notifyDataSetChanged();
                    } else {
                        MoodNoteAdapter.this.removeMoodRename(moodId);
                        textView.setText(trim);
                        MoodNoteAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            String resetLabel = this.context.getString(R.string.reset);
            // For German, the reset button label is replaced by a fixed German string instead of
            // the resource.
            if (this.context.getResources().getConfiguration().locale.getLanguage().equals("de")) {
                resetLabel = "Zurücksetzen";
            }
            // Reset drops any rename and restores the label from the map's "name" resource.
            builder.setNegativeButton(resetLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    ((InputMethodManager) MoodNoteAdapter.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    ((BaseActivity) MoodNoteAdapter.this.context).mOnButtonClicked = false;
                    dialogInterface.dismiss();
                    MoodNoteAdapter.this.removeMoodRename(moodId);
                    textView.setText(MoodNoteAdapter.this.context.getString(hashMap.get("name").intValue()));
                    MoodNoteAdapter.this.notifyDataSetChanged();
                }
            });

            // Dismissing with back or outside touch only clears the activity flag and leaves the
            // name untouched.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    ((BaseActivity) MoodNoteAdapter.this.context).mOnButtonClicked = false;
                }
            });
            builder.show();
            // Focus goes to the field after show, and 100 ms later the soft keyboard is forced
            // open through a Handler on the calling thread's looper.
            editText.requestFocus();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((InputMethodManager) MoodNoteAdapter.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 100);
        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException2(this.context, e);
        }
    }

    @Override
    public int getItemCount() {
        // One list position for each row descriptor, whatever its type.
        return this.moods.size();
    }

    @Override
    public int getItemViewType(int i) {
        // The descriptor's "type" value serves directly as the view type.
        return this.moods.get(i).get("type").intValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LinearLayout parentLayout = ((ContainerViewHolder) viewHolder).getParentLayout();
        // Clipping is turned off so card content may draw beyond the container.
        parentLayout.setClipChildren(false);
        // Holders are shared by all types, so the views from an earlier bind are cleared before
        // the new card is added.
        parentLayout.removeAllViews();
        View card;
        int itemViewType = getItemViewType(position);
        // Type 1 is the recent strip, 2 the title, 3 a mood row and 4 the footer. Any other type,
        // or a builder that returns null, leaves the container empty.
        if (itemViewType != 1) {
            if (itemViewType == 2) {
                card = buildTitleView();
                if (card != null) {
                    parentLayout.addView(card);
                    return;
                }
                return;
            } else if (itemViewType != 3) {
                if (itemViewType == 4 && (card = buildFooterView()) != null) {
                    parentLayout.addView(card);
                    return;
                }
                return;
            } else {
                // The row index comes from the descriptor's "line" key.
                card = buildMoodRow(this.moods.get(position).get("line").intValue());
                if (card != null) {
                    parentLayout.addView(card);
                    return;
                }
                return;
            }
        } else if (this.noteData.recentMoods.size() > 0) {
            card = buildRecentView();
            if (card != null) {
                parentLayout.addView(card);
                return;
            }
            return;
        } else {
            return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every view type shares this container layout, and its content is added at bind time.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.base_cardview, null);
        ContainerViewHolder containerViewHolder = new ContainerViewHolder(itemView);
        // The RecyclerView also stops clipping, so cards can draw past their row bounds.
        viewGroup.setClipChildren(false);
        return containerViewHolder;
    }

    /**
     * Holds the R.id.parent LinearLayout that each bind empties and refills.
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
