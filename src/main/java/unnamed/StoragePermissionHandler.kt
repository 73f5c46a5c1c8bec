// Runs the action waiting for the storage permission once it is granted.
package unnamed

class StoragePermissionHandler(val onGrantedAction: Runnable?) {
    fun onGranted() {
        onGrantedAction?.run()
    }

    companion object {
        @JvmStatic
        fun onDenied() {
            AppLog.info("storage permission denied")
        }
    }
}
