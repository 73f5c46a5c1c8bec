// Cloud sync bookkeeping of the other data (pills, water, settings).
package app.remoteconfig;

import android.content.Context;

public class CloudDataSync {

    public static void clearSyncState(Context context) {
        CloudSyncStore.clear(context, "data");
    }
}
