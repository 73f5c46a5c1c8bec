// Checks runtime permissions.
package unnamed

import android.content.Context
import com.dralavia.periodcalendar.permission.PermissionChecker

object PermissionUtils {
    @JvmStatic
    fun getInstance(): PermissionUtils = this

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        PermissionChecker.getInstance().hasPermission(context, permission)
}
