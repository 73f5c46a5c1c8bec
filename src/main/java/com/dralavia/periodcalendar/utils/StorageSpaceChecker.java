// Free space of the file system that holds a path, in MB (the restore's no-space message shows it).
package com.dralavia.periodcalendar.utils;

import android.os.StatFs;

public class StorageSpaceChecker {

    /** Free MB at path, one decimal; 0 when the path can't be read. */
    public Float getAvailableSpace(String path) {
        try {
            StatFs stat = new StatFs(path);
            long bytes = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            return Math.round(bytes / 1024f / 1024f * 10) / 10f;
        } catch (IllegalArgumentException e) {
            return 0f;
        }
    }
}
