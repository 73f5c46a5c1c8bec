// Where the downloaded self-care files (images, sounds, videos) are kept: filesDir/selfcare.
package storage

import android.content.Context
import java.io.File

object StorageUtils {
    @JvmStatic
    fun getImageDir(context: Context): String = context.filesDir.absolutePath + File.separator + "selfcare"
}
