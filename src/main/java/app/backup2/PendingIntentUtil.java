package app.backup2;

import android.app.PendingIntent;

import compat.VersionCompat;

public class PendingIntentUtil {

    /**
     * 获取PendingIntent的flags, 需要时加上 FLAG_IMMUTABLE
     */
    public static int getPendingIntentFlags() {
        // Android 12 (S) and later require every PendingIntent to state its mutability.
        int FLAG = PendingIntent.FLAG_UPDATE_CURRENT;
        if (VersionCompat.isAtLeastS()) {
            FLAG = FLAG | PendingIntent.FLAG_IMMUTABLE;
        }
        return FLAG;
    }
}
