// System queries: installed packages and how long a loaded ad may be kept.
package unnamed

import android.content.Context
import com.dralavia.periodcalendar.data.sp.AdCacheTimeConfig

object SystemUtils {
    @JvmStatic
    fun getAdCacheTime(group: AdCacheTimeConfig.Group): Long = group.cacheMillis

    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: Exception) {
        false
    }
}
