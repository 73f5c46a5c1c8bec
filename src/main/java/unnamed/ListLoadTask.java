// Loads one page (12 entries, newest first) of the timeline off the main thread: all records, or the notes matching the search text; then shows them.
package unnamed;

import android.widget.ListView;

import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.newui.ui.calendar.NewTimeLineActivity;

import java.util.ArrayList;

import app.core.DateUtils;

public class ListLoadTask implements Runnable {
    private static final int PAGE_SIZE = 12;

    private final NewTimeLineActivity activity;
    private final String query;
    /** false: replace the list from page 1; true: append the next page. */
    private final boolean append;
    private final int code;

    /** The note screen whose input gets the focus and the keyboard (the other constructor loads a timeline page). */
    private com.dralavia.periodcalendar.newui.ui.entry.AddNoteActivity noteActivity;
    private NoteBinding noteBinding;

    public ListLoadTask(com.dralavia.periodcalendar.newui.ui.entry.AddNoteActivity noteActivity, NoteBinding binding, boolean append, int code) {
        this(null, "", append, code);
        this.noteActivity = noteActivity;
        this.noteBinding = binding;
    }

    public ListLoadTask(NewTimeLineActivity activity, String query, boolean append, int code) {
        this.activity = activity;
        this.query = query;
        this.append = append;
        this.code = code;
    }

    @Override
    public void run() {
        if (noteActivity != null) {
            // Only the binding still on screen takes the focus.
            if (noteActivity.pendingFocus && noteActivity.binding == noteBinding) {
                noteActivity.pendingFocus = false;
                android.widget.EditText input = (android.widget.EditText) noteBinding.noteEdit;
                input.requestFocus();
                input.setSelection(input.getText().length());
                new androidx.core.view.WindowInsetsControllerCompat(noteActivity.getWindow(), input)
                        .show(androidx.core.view.WindowInsetsCompat.Type.ime());
            }
            return;
        }
        final int page = append ? activity.pageIndex + 1 : 1;
        final ArrayList<NoteCompat> notes = new ArrayList<>();
        if (query.isEmpty()) {
            notes.addAll(DateUtils.periodDao.getNotesPage(activity, PAGE_SIZE, page));
        } else {
            // The search is a LIKE with "/" as escape character: the escape itself, quotes and the
            // wildcards typed by the user are escaped so they match literally.
            String key = query.replace("/", "//").replace("'", "''")
                    .replace("_", "/_").replace("%", "/%");
            notes.addAll(DateUtils.periodDao.searchNotes(activity, key, PAGE_SIZE, page));
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.binding == null) {
                    return;
                }
                activity.pageIndex = page;
                if (append) {
                    // The last row is the loading row; the new page takes its place.
                    if (activity.items.size() != 0) {
                        activity.items.remove(activity.items.size() - 1);
                    }
                    activity.items.addAll(notes);
                    activity.adapter.setLoading(notes.size() != 0 && notes.size() % 13 == 0);
                    activity.adapter.notifyDataSetChanged();
                } else {
                    activity.items.clear();
                    activity.items.addAll(notes);
                    // A new adapter carries the search text the rows were loaded with (highlighted).
                    activity.adapter = new TimeLineAdapter(activity, activity.items, query,
                            activity.entryMap, activity.eventMap, activity.locale);
                    ((ListView) activity.binding.listView).setAdapter(activity.adapter);
                }
            }
        });
    }
}
