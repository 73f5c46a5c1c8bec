// The forum language dialog's first row: the local-language forum.
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.ui.setting.profile.NewForumActivity;

public class LanguageOptionClickListener implements View.OnClickListener {
    private final NewForumActivity activity;
    private final RadioButton selected;
    private final RadioButton other;
    private final CheckBox remember;
    private final String url;
    private final String lang;
    private final AlertDialog dialog;

    public LanguageOptionClickListener(NewForumActivity activity, RadioButton selected, RadioButton other, CheckBox remember,
                                       String url, String lang, AlertDialog dialog, int code) {
        this.activity = activity;
        this.selected = selected;
        this.other = other;
        this.remember = remember;
        this.url = url;
        this.lang = lang;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        selected.setChecked(true);
        other.setChecked(false);
        ForumLanguageChoice.apply(activity, true, remember, url, lang, dialog);
    }
}
