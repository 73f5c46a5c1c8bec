// A cancelled forum language dialog leaves the forum page.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.ui.setting.profile.NewForumActivity;

public class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final Object owner;

    public DialogCancelListener(Object owner, int code) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (owner instanceof NewForumActivity) {
            ((NewForumActivity) owner).exitForum();
        }
    }
}
