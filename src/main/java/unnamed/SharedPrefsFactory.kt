// Named SharedPreferences files of the app (e.g. "Global").
package unnamed

import android.content.Context
import android.content.SharedPreferences

object SharedPrefsFactory {
    @JvmStatic
    fun get(context: Context, name: String): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
