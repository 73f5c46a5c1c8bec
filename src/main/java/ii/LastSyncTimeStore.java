// When the data was last synced with the cloud account ("last_sync_time" in the app settings), 0 when never.
package ii;

import android.content.Context;

import app.remoteconfig.SettingsUtils;

public class LastSyncTimeStore {
    public static long getLastSyncTime(Context context) {
        return SettingsUtils.getPreferences(context).getLong("last_sync_time", 0L);
    }
}
