// After a note is saved: marks the user's data for the next partner upload (partner.PartnerSync).
package unnamed;

import android.content.Context;

import partner.PartnerSync;

public final class SyncManager {
    private static final SyncManager instance = new SyncManager();

    public static SyncManager getInstance() {
        return instance;
    }

    public void sync(Context context, boolean force, boolean quiet) {
        sync(context, force);
    }

    public void sync(Context context, boolean force) {
        PartnerSync.sync(context, force);
    }
}
