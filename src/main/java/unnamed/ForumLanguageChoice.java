// The forum language dialog's answers: choose the local (1) or English (2) forum, remember the choice, load it.
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.ui.setting.profile.NewForumActivity;

final class ForumLanguageChoice {
    static final String ENGLISH_FORUM = "https://en.forum.example";

    private ForumLanguageChoice() {
    }

    /** Loads the local forum (url, lang) or the English one; a checked box stores the choice (0 local, 1 English). */
    static void apply(NewForumActivity activity, boolean local, CheckBox remember, String url, String lang, AlertDialog dialog) {
        if (remember != null && remember.isChecked()) {
            SyncPrefs.getPreferences(activity).edit().putInt("forum_language_choice", local ? 0 : 1).apply();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (local) {
            activity.language = lang;
            activity.loadUrl(url);
        } else {
            activity.loadUrl(ENGLISH_FORUM);
        }
    }
}
