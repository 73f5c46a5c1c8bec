// Short on-screen messages of debug builds.
package unnamed;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public final class DebugMessages {

    public static void show(WeakReference<Context> context, String message) {
        Context c = context.get();
        if (c != null) {
            Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
        }
    }
}
