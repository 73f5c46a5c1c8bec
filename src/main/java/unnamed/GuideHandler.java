// Main-thread messages of the permission guide page: a message clears the page's progress once.
package unnamed;

import android.ab.cf.ac.AppGuideActivity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class GuideHandler extends Handler {
    public WeakReference<AppGuideActivity> activityRef;

    public GuideHandler(int code) {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        AppGuideActivity activity = activityRef == null ? null : activityRef.get();
        if (activity != null) {
            AppGuideActivity.clearProgress(activity);
        }
    }
}
