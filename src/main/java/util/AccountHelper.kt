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

    /** Writes a line to the sync log; used with the encryption self-test before a sync. */
    @JvmStatic
    fun writeLog(context: Context, message: String) {
        logging.SyncLog.getInstance().write(message)
    }

    /** The signed-in account the e-mail and cloud backups are made for ("" when none). */
    @JvmStatic
    fun getAccount(context: Context): String = login.GoogleAccountUtil.getEmail(context)

    /** Self-check of the encryption library: the encrypted test text must decrypt back; throws otherwise. */
    @JvmStatic
    fun checkEncrypt(context: Context, encrypted: String?) {
        val plain = ltd.simpledesign.encryptlib.EncryptUtils().decrypt(context, encrypted)
        writeLog(context, "encrypt self-check: " + (plain == "test so"))
        check(plain == "test so") { "encryption library self-check failed" }
    }
}
