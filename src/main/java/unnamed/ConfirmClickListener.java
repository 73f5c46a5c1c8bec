// The forum language dialog's OK: the checked row's forum.
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.ui.setting.profile.NewForumActivity;

public class ConfirmClickListener implements View.OnClickListener {
    private final NewForumActivity activity;
    private final CheckBox remember;
    private final RadioButton localOption;
    private final String url;
    private final String lang;
    private final AlertDialog dialog;

    public ConfirmClickListener(NewForumActivity activity, CheckBox remember, RadioButton localOption, String url,
                                String lang, AlertDialog dialog, int code) {
        this.activity = activity;
        this.remember = remember;
        this.localOption = localOption;
        this.url = url;
        this.lang = lang;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ForumLanguageChoice.apply(activity, localOption.isChecked(), remember, url, lang, dialog);
    }
}
