// The account photo fetched for the old-UI sync page: kept as the main user's picture, then the header is shown again.
package unnamed;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import app.auth.UserSession;
import app.core.AppData;

import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.sync.SyncActivity;

public final class SurfaceHolderImpl implements UserSession.AvatarCallback {
    private final SyncActivity activity;
    private final Runnable done;
    private final boolean fetchAgain;
    private final int code;

    public SurfaceHolderImpl(SyncActivity activity, Runnable done, boolean fetchAgain, int code) {
        this.activity = activity;
        this.done = done;
        this.fetchAgain = fetchAgain;
        this.code = code;
    }

    @Override
    public void onAvatarLoaded(Bitmap bitmap, String url) {
        UserCompat user = AppData.db.getUser(activity, 0);
        if (bitmap != null && user != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            user.setAvatar(Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
            ContentValues values = new ContentValues();
            values.put("temp1", user.toJsonString());
            AppData.db.updateUser(activity, values, 0, true);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.refreshHeader(fetchAgain);
                }
                if (done != null) {
                    done.run();
                }
            }
        });
    }
}
