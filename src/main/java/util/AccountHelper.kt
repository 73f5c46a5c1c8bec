// Attachments of the export mail (file URIs) and the sync log line.
package util

import android.content.Context
import android.net.Uri
import java.io.File

object AccountHelper {
    /** Adds the file as a content URI through the app's FileProvider, or as a file URI without one. */
    @JvmStatic
    fun addFileUri(context: Context, uris: java.util.ArrayList<Uri>, file: File) {
        val uri = try {
            androidx.core.content.FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } catch (e: IllegalArgumentException) {
            Uri.fromFile(file)
        }
        uris.add(uri)
    }

    @JvmStatic
    fun writeLog(message: String) {
        logging.SyncLog.getInstance().write(message)
    }
}
