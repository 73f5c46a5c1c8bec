// View binding of res/layout/activity_entry_note.xml (the daily log's note screen).
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import com.dralavia.periodcalendar.R;

public final class NoteBinding {
    public final View rootLayout;
    public final View backButton;
    public final View saveLayout;
    public final View noteEdit;
    public final View adLayout;

    private NoteBinding(View rootLayout) {
        this.rootLayout = rootLayout;
        this.backButton = rootLayout.findViewById(R.id.back_button);
        this.saveLayout = rootLayout.findViewById(R.id.save_layout);
        this.noteEdit = rootLayout.findViewById(R.id.note_edit);
        this.adLayout = rootLayout.findViewById(R.id.ad_layout);
    }

    public View getRoot() {
        return rootLayout;
    }

    public static NoteBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_entry_note, null, false));
    }

    public static NoteBinding bind(View root) {
        return new NoteBinding(root);
    }
}
