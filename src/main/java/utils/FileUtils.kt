// Folder of the downloaded self-care files (the same as storage.StorageUtils.getImageDir).
package utils

import android.content.Context
import storage.StorageUtils

object FileUtils {
    @JvmStatic
    fun getResourceDir(context: Context): String = StorageUtils.getImageDir(context)
}
