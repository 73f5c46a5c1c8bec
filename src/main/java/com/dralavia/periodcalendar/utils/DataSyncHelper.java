// Loads the period data in the background before the birth-control reminder list is built (rf.DataLoader).
package com.dralavia.periodcalendar.utils;

import android.content.Context;

import rf.DataLoader;

public class DataSyncHelper {
    private static DataSyncHelper instance;

    public static synchronized DataSyncHelper getInstance() {
        if (instance == null) {
            instance = new DataSyncHelper();
        }
        return instance;
    }

    public static boolean needsSync(Context context) {
        return DataLoader.getInstance().needsLoading(context);
    }

    /** Loads on another thread; the callback runs there when done. */
    public void sync(Context context, DataLoader.Callback callback) {
        DataLoader.getInstance().load(context, callback);
    }
}
