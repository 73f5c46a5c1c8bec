// Whether the Google sign-in can run on this phone (Google Play services are there).
package unnamed;

import android.content.Context;

public final class NetworkUtil {
    public static boolean isSupported(Context context) {
        return login.GoogleAccountUtil.isSdkLoginAvailable(context);
    }
}
