// The app's own storage folder (external files dir, else internal files dir), where cloud downloads are kept.
package com.dralavia.periodcalendar.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    public static String getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Where downloaded cloud files are kept: the storage folder. */
    public static String getDownloadDir(Context context) {
        return getStorageDir(context);
    }
}
