// Opens one of the app's SharedPreferences files by name.
package unnamed

import android.content.Context
import android.content.SharedPreferences

object PreferencesProvider {
    @JvmStatic
    fun get(context: Context, name: String): SharedPreferences =
        context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
}
