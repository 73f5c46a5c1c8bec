// Shows a short toast on a screen that is still open; the tag names the toast in the log.
package utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtil {

    public static void show(WeakReference<? extends Activity> ref, String text, String tag) {
        Activity activity = ref == null ? null : ref.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Log.d("ToastUtil", tag);
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
