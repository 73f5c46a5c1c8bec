package app.backup2;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class StorageUtil {

    /**
     * 获取手机内部剩余存储空间
     */
    public float getDataFreeSpace() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            int blockSize, availableBlocks;
            float kb;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getFreeBlocks();
                kb = (long) blockSize * availableBlocks / 1024;
            } else {
                kb = stat.getFreeBytes() / 1024;
            }
            // Converts KB to MB, e.g. 2,097,152 KB becomes 2048.0.
            float size = kb / 1024;
            Log.e("free storage：", size + "M");
            if (size > 0) {
                return size;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Falls back to 100 when the query fails or reports zero free space, so callers never get
        // 0.
        return 100;
    }

    /**
     * Same as getDataFreeSpace but for the file system holding filePath. Returns 100 on failure or
     * zero.
     */
    /** The old backup screens' name for getFreeSpace (MB free on the file system of filePath). */
    public float getAvailableSize(String filePath) {
        return getFreeSpace(filePath);
    }

    public float getFreeSpace(String filePath) {
        try {
            StatFs stat = new StatFs(filePath);
            int blockSize, availableBlocks;
            float kb;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getFreeBlocks();
                kb = (long) blockSize * availableBlocks / 1024;
            } else {
                kb = stat.getFreeBytes() / 1024;

            }
            float size = kb / 1024;
            if (size > 0) {
                return size;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return 100;
    }

}
