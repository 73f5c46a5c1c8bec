// Main-thread handler of the forum page: message 1 loads the forum for the page's language.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralavia.periodcalendar.ui.setting.profile.NewForumActivity;

public class HandlerCallback extends Handler {
    private final Object owner;
    private final int code;

    public HandlerCallback(Object owner, int code) {
        super(Looper.getMainLooper());
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && owner instanceof NewForumActivity) {
            NewForumActivity activity = (NewForumActivity) owner;
            if (!activity.isFinishing()) {
                NewForumActivity.loadForumUrl(activity);
            }
        }
    }
}
