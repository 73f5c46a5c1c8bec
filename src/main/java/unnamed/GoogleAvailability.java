// Whether Google Play services are available, checked for a screen (code: which one, for the log).
package unnamed;

import android.content.Context;

public final class GoogleAvailability {
    private final Context context;
    private final int code;

    public GoogleAvailability(Context context, int code) {
        this.context = context;
        this.code = code;
    }

    public boolean isAvailable() {
        return login.GoogleAccountUtil.isSdkLoginAvailable(context);
    }
}
