/*
 * Shows the moods of a NoteSettings object as a row of tiles in a RecyclerView, and keeps names
 * the user has given to moods as JSON text. Binding reads data.moodOrder for the order,
 * data.moodInfoList for each mood's image and default label resource, and data.selectedMoods for
 * the highlight. Renaming goes through showRenameDialog, which calls saveMoodName or
 * resetMoodName. Both rewrite data.moodRenameJson in memory and then persist it with DbManager,
 * and getMoodName reads that same string on every bind. The context must be a BaseActivity,
 * because the dialog handlers cast it to clear its mOnButtonClicked flag.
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
import androidx.recyclerview.widget.RecyclerView;

import db.DbManager;
import dialog.ThemedAlertDialog;
import app.log.CrashReporter;
import app.note.NoteSettings;
import app.backup2.VibratorHelper;
import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tile per mood in data.moodOrder; a tap toggles the mood in data.selectedMoods and a long
 * press opens the rename dialog. Every change also notifies linkedAdapter so the other list stays
 * in step.
 */
public class MoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Shared with other holders of the same object: the adapter reads and changes its lists and
     * moodRenameJson in place.
     */
    private NoteSettings data;
    private MoodNoteAdapter linkedAdapter;

    public MoodAdapter(Context context, NoteSettings data, MoodNoteAdapter adapter) {
        this.context = context;
        this.data = data;
        this.linkedAdapter = adapter;
    }

    /**
     * Stores name as the custom name of mood. The stored text has the shape
     * {"mood_rename_list":[{"<mood>":"<name>"}, ...]}, with one single-key object per renamed
     * mood. When moodRenameJson is empty, a fresh object and array are built. A JSONException, for
     * example from text not in this shape, is reported to CrashReporter and leaves both
     * moodRenameJson and the database unchanged, because the assignment and the save come after
     * all parsing.
     */
    private void saveMoodName(int mood, String name, HashMap<String, Integer> moodItem) {
        try {
            JSONObject moodObj;
            JSONArray moodArray;
            int index;
            JSONObject jsonObject;
            if (!data.moodRenameJson.equals("")) {
                moodObj = new JSONObject(data.moodRenameJson);
                moodArray = moodObj.getJSONArray("mood_rename_list");
                // Only the first entry holding this mood is taken out of the array, and the new
                // entry is appended at the end.
                for (index = 0; index < moodArray.length(); index++) {
                    jsonObject = moodArray.getJSONObject(index);
                    // Keys are the mood number turned into a string, so mood 2 is looked up as
                    // "2".
                    if (jsonObject.has("" + mood)) {
                        moodArray.remove(index);
                        break;
                    }
                }
            } else {
                moodObj = new JSONObject();
                moodArray = new JSONArray();
            }

            // For example, renaming mood 2 to "Relaxed" in the sample above gives
            // [{"5":"Ok"},{"2":"Relaxed"}].
            jsonObject = new JSONObject();
            jsonObject.put("" + mood, name);
            moodArray.put(jsonObject);
            moodObj.put("mood_rename_list", moodArray);
            // the entry removed above is no longer part of the stored text
            data.moodRenameJson = moodObj.toString();

            // Reached only when the JSON was rebuilt without error.
            DbManager.saveMoodRenameList(context, data.moodRenameJson);
        } catch (JSONException e) {
            CrashReporter.getInstance().recordException(context, e);
        }
    }

    /**
     * Drops the stored custom name of mood, so getMoodName falls back to the default label.
     * Nothing happens when moodRenameJson is empty. Otherwise the text is rewritten and saved even
     * when no entry for mood exists, and it then keeps the same entries.
     */
    private void resetMoodName(int mood) {
        try {
            JSONObject moodObj;
            JSONArray moodArray;
            int index;
            JSONObject jsonObject;
            if (!data.moodRenameJson.equals("")) {
                moodObj = new JSONObject(data.moodRenameJson);
                moodArray = moodObj.getJSONArray("mood_rename_list");
                for (index = 0; index < moodArray.length(); index++) {
                    jsonObject = moodArray.getJSONObject(index);
                    if (jsonObject.has("" + mood)) {
                        moodArray.remove(index);
                        break;
                    }
                }
                data.moodRenameJson = moodObj.toString();

                DbManager.saveMoodRenameList(context, data.moodRenameJson);
            }
        } catch (JSONException e) {
            CrashReporter.getInstance().recordException(context, e);
        }
    }

    /**
     * Returns the tile label: the first stored custom name for mood if there is one, otherwise the
     * string resource whose id is moodItem's "name" value. Unparsable JSON is reported and treated
     * as no custom name, and a stored name that is empty also falls through to the default. If the
     * resource lookup fails as well, that failure is reported and "" is returned.
     */
    private String getMoodName(int mood, HashMap<String, Integer> moodItem) {
        String name = "";
        try {
            if (!data.moodRenameJson.equals("")) {
                JSONObject moodObj = new JSONObject(data.moodRenameJson);
                JSONArray moodArray = moodObj.getJSONArray("mood_rename_list");
                int index;
                JSONObject jsonObject;
                for (index = 0; index < moodArray.length(); index++) {
                    jsonObject = moodArray.getJSONObject(index);
                    if (jsonObject.has("" + mood)) {
                        name = jsonObject.getString("" + mood);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            CrashReporter.getInstance().recordException(context, e);
        }
        if (name.equals("")) {
            try {
                return context.getString(moodItem.get("name"));
            } catch (Exception e) {
                CrashReporter.getInstance().recordException(context, e);
            }
        }
        return name;
    }

    /**
     * The text field starts with the tile's current text fully selected, so typing replaces it.
     * Pressing save with a name that is blank after trimming dismisses the dialog and opens a new
     * one instead of changing anything. Both buttons set textView directly and then refresh this
     * adapter and linkedAdapter, so the label matches what getMoodName returns on the next bind. A
     * BadTokenException, which Android throws when the dialog's window can no longer be shown, is
     * reported instead of crashing.
     */
    private void showRenameDialog(final int mood, final HashMap<String, Integer> moodItem, final TextView textView) {
        try {

            AlertDialog.Builder dialogBuilder = new ThemedAlertDialog.ThemedBuilder(this.context);
            dialogBuilder.setTitle(this.context.getString(R.string.rename));
            View editTextView = LayoutInflater.from(this.context).inflate(R.layout.dialog_edittext, null);
            final EditText editText = (EditText) editTextView.findViewById(R.id.name);
            String currentName = textView.getText().toString().trim();
            editText.setText(currentName);
            editText.setSelection(0, currentName.length());
            dialogBuilder.setView(editTextView);
            dialogBuilder.setPositiveButton(this.context.getString(R.string.save), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ((InputMethodManager) MoodAdapter.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    dialog.dismiss();
                    String newMoodName = editText.getText().toString().trim();
                    if (newMoodName.equals("")) {
                        MoodAdapter.this.showRenameDialog(mood, moodItem, textView);
                        return;
                    }

                    ((BaseActivity) context).mOnButtonClicked = false;
                    // Only a name that differs from the default label is stored; the default
                    // label clears any stored name.
                    if (!newMoodName.equals(MoodAdapter.this.context.getString(moodItem.get("name")))) {
                        MoodAdapter.this.saveMoodName(mood, newMoodName, moodItem);
                    } else {
                        MoodAdapter.this.resetMoodName(mood);
                    }
                    // Setting the text before the refresh shows the name at once; the rebind then
                    // reads the same name back from moodRenameJson.
                    textView.setText(newMoodName);
                    MoodAdapter.this.notifyDataSetChanged();
                    MoodAdapter.this.linkedAdapter.notifyDataSetChanged();
                }
            });

            String resetText = this.context.getString(R.string.reset);
            // German label is set here instead of the string resource
            if (this.context.getResources().getConfiguration().locale.getLanguage().equals("de")) {
                resetText = "Zurücksetzen";
            }
            dialogBuilder.setNegativeButton(resetText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ((InputMethodManager) MoodAdapter.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    ((BaseActivity) context).mOnButtonClicked = false;
                    dialog.dismiss();
                    MoodAdapter.this.resetMoodName(mood);
                    textView.setText(MoodAdapter.this.context.getString(moodItem.get("name").intValue()));
                    MoodAdapter.this.notifyDataSetChanged();
                    MoodAdapter.this.linkedAdapter.notifyDataSetChanged();
                }
            });
            // Cancelling, for example with the back key, clears the activity flag just as both
            // buttons do.
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    ((BaseActivity) context).mOnButtonClicked = false;
                }
            });

            dialogBuilder.show();

            // The keyboard is forced open 100 ms after the dialog is shown. SHOW_FORCED keeps it
            // up until it is hidden explicitly, and both buttons hide it through the edit text's
            // window token.
            editText.requestFocus();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ((InputMethodManager) MoodAdapter.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 100);
        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException(context, e);
        }
    }

    /**
     * Moods missing from moodOrder get no tile.
     */
    public int getItemCount() {
        return data.moodOrder.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes moodOrder. The mood number found there is the key into moodInfoList,
        // whose map holds resource ids under "img" and "name".
        int mood = this.data.moodOrder.get(position);
        final HashMap<String, Integer> moodItem = this.data.moodInfoList.get(mood);
        MoodViewHolder viewHolder = (MoodViewHolder) holder;
        View itemView = viewHolder.getItemView();
        // Each tile is the screen width divided by 3.5, so three and a half tiles fit. On a 1080
        // px wide screen that is (int) 308.57 = 308 px.
        itemView.setLayoutParams(new ViewGroup.LayoutParams((int) (((double) this.context.getResources().getDisplayMetrics().widthPixels) / 3.5d), ViewGroup.LayoutParams.WRAP_CONTENT));

        final LinearLayout layout = viewHolder.getMoodLayout();
        ImageView image = viewHolder.getMoodImage();
        final TextView text = viewHolder.getMoodText();

        image.setImageResource(moodItem.get("img"));
        text.setText(getMoodName(mood, moodItem));

        // The background is set on every bind because a recycled tile may still carry another
        // mood's highlight.
        if (this.data.selectedMoods.contains(mood)) {
            layout.setBackgroundResource(R.drawable.bg_mood_on);
        } else {
            layout.setBackgroundResource(R.drawable.bg_mood);
        }
        // Each bind attaches a new listener that captures this tile's mood and views.
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MoodAdapter.this.data.selectedMoods.contains(mood)) {
                    layout.setBackgroundResource(R.drawable.bg_mood);
                    // Boxing the mood selects remove(Object), which removes the value itself; on a
                    // List, an int argument would instead remove the element at that index.
                    MoodAdapter.this.data.selectedMoods.remove(new Integer(mood));
                } else {
                    layout.setBackgroundResource(R.drawable.bg_mood_on);
                    MoodAdapter.this.data.selectedMoods.add(mood);
                }
                // The background was set above for immediate feedback; both adapters now rebind
                // from selectedMoods, which redraws it the same way.
                MoodAdapter.this.linkedAdapter.notifyDataSetChanged();
                MoodAdapter.this.notifyDataSetChanged();
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                VibratorHelper.getInstance().vibrate(context);
                MoodAdapter.this.showRenameDialog(mood, moodItem, text);
                // Returning true consumes the press, so releasing it does not run the click
                // listener above.
                return true;
            }
        });
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the layout params of the XML root, and
        // onBindViewHolder supplies width and height on every bind.
        View itemView = inflater.inflate(R.layout.note_mood_recent_item, null);
        return new MoodViewHolder(itemView);
    }

    /**
     * Looks up the tile's views once so that binding needs no repeated findViewById calls.
     */
    class MoodViewHolder extends RecyclerView.ViewHolder {
        // layout
        private View itemView;
        private LinearLayout layout;
        private ImageView image;
        private TextView text;

        public MoodViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.layout = (LinearLayout) itemView.findViewById(R.id.mood_layout);
            this.image = (ImageView) itemView.findViewById(R.id.mood_img);
            this.text = (TextView) itemView.findViewById(R.id.mood_text);
        }

        public ImageView getMoodImage() {
            return this.image;
        }

        public LinearLayout getMoodLayout() {
            return this.layout;
        }

        public TextView getMoodText() {
            return this.text;
        }

        public View getItemView() {
            return this.itemView;
        }
    }
}
