// Base of screens that ask for the notification permission: hands the outcome of the request (or of a visit to the system settings) to NotificationPermissionHelper's waiting callback.
package unnamed

abstract class BasePermissionActivity : BaseActivity() {

    /** Asks for the notification permission; [goSettings] sends the user to the system settings instead. */
    open fun requestNotificationPermission(goSettings: Boolean) {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        NotificationPermissionHelper.deliverResult()
    }

    override fun onResume() {
        super.onResume()
        // Back from the system settings.
        NotificationPermissionHelper.deliverResult()
    }
}
