/*
 * A content provider that serves no data: query, insert and getType return null, and delete and
 * update report zero affected rows. Its only work is in onCreate, which the platform calls when it
 * creates the provider; there it checks that a context is attached and reads that context's
 * application context.
 */
package android.content.initializer

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import unnamed.Logger

class KotprefInitProvider : ContentProvider() {

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun onCreate(): Boolean {
        // With no attached context, the error is logged and returning false tells the platform
        // that creation failed.
        val ctx = context ?: run {
            Logger.logError("Required value was null.")
            return false
        }
        // the application context is required to be present
        val app: Context = ctx.applicationContext
        return true
    }
}
