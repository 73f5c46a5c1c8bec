// The permission guides the app holds for the auto-start library: the first and second permission to explain (null when none).
package unnamed;

import android.ab.cf.bean.PermissionIntent;

public final class PermissionManager {
    private static PermissionManager instance;

    public PermissionIntent firstIntent;
    public PermissionIntent secondIntent;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }
}
