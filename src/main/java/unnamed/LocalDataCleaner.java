// Forgets this phone's cloud-sync state when the cloud account is deleted (util.CloudCleaner).
package unnamed;

import android.content.Context;

public final class LocalDataCleaner {
    private static final LocalDataCleaner INSTANCE = new LocalDataCleaner();

    public static LocalDataCleaner getInstance() {
        return INSTANCE;
    }

    public void clear(Context context) {
        util.CloudCleaner.getInstance().clear(context);
    }
}
