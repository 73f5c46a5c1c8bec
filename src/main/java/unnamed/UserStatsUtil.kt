// Groups of users for the restore statistics: new or old user, first day after install.
package unnamed

import android.content.Context
import util.AppUtils

object UserStatsUtil {
    @JvmStatic
    fun getRegion(context: Context): String = AppUtils.getUserGroup(context)

    @JvmStatic
    fun isNewUser(context: Context): Boolean = AppUtils.isNewUser(context)

    @JvmStatic
    fun isFirstDay(context: Context): Boolean = AppUtils.isFirstDay(context)
}
