// Back (0) and save (1) buttons of the note screen (AddNoteActivity): both save the note and leave.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.AddNoteActivity;

public final class NoteClickListener implements View.OnClickListener {
    private final AddNoteActivity activity;

    public NoteClickListener(AddNoteActivity activity, int action) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveAndExit();
    }
}
