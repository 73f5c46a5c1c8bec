// Dropbox backup state: storage permission for the transfer, local backup availability, backed-up pill settings.
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.core.app.ActivityCompat

object DropboxHelper {
    /** Runs once the storage permission asked for by needsPermission is granted. */
    @JvmField
    var onGranted: DropboxTransferCallback? = null

    @JvmStatic
    fun getInstance(): DropboxHelper = this

    /** Below Android 10 the transfer writes to shared storage; asks for it when missing. */
    fun needsPermission(activity: Activity, request: Boolean): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return false
        val perm = "android.permission.WRITE_EXTERNAL_STORAGE"
        if (PermissionUtils.hasPermission(activity, perm)) return false
        if (request) {
            ActivityCompat.requestPermissions(activity, arrayOf(perm), 10001)
        }
        return true
    }

    /** Backups can be written (shared storage is mounted). */
    @JvmStatic
    fun isBackupAvailable(context: Context): Boolean =
        android.os.Environment.getExternalStorageState() == android.os.Environment.MEDIA_MOUNTED

    /** Pill ids saved with the last backup. */
    @JvmStatic
    fun getPillSettings(context: Context): List<Any?> =
        UserPrefs.prefs(context).getStringSet("backup_pill_ids", emptySet())!!.toList()

    // ---- the old-UI sync page's Dropbox import (cloud.DropboxLogin): link, list, pick (request 30001), finish the link on resume ----

    fun startImport(activity: Activity, callback: app.restore.RestoreCallback) =
        cloud.DropboxLogin.getInstance().importData(activity, callback)

    fun setOnItemListener(listener: app.restore.RestoreStepListener?) {
        cloud.DropboxLogin.getInstance().loginListener = listener
    }

    fun resume() = cloud.DropboxLogin.getInstance().onResume()

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?, fromSync: Boolean) =
        cloud.DropboxLogin.getInstance().onActivityResult(requestCode, resultCode, data, fromSync)
}
