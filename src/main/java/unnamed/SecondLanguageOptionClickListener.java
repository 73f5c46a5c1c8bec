// The forum language dialog's second row: the English forum.
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.ui.setting.profile.NewForumActivity;

public class SecondLanguageOptionClickListener implements View.OnClickListener {
    private final NewForumActivity activity;
    private final RadioButton selected;
    private final RadioButton other;
    private final CheckBox remember;
    private final AlertDialog dialog;

    public SecondLanguageOptionClickListener(NewForumActivity activity, RadioButton selected, RadioButton other,
                                             CheckBox remember, AlertDialog dialog, int code) {
        this.activity = activity;
        this.selected = selected;
        this.other = other;
        this.remember = remember;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        selected.setChecked(true);
        other.setChecked(false);
        ForumLanguageChoice.apply(activity, false, remember, null, null, dialog);
    }
}
