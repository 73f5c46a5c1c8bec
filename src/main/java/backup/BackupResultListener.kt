// Start and outcome of a backup started from the sync page (message: the file path, or the error text on failure).
package backup

interface BackupResultListener {
    fun onStart()
    fun onFinish(message: String?, isSuccess: Boolean)
}

/** Hands a BackupTask's callback on to a BackupResultListener. */
internal fun BackupTask.listenWith(listener: BackupResultListener?) {
    setCallback(if (listener == null) null else object : BackupCallback {
        override fun onStart() = listener.onStart()
        override fun onResult(succeed: Boolean, path: String?) = listener.onFinish(path, succeed)
    })
}
