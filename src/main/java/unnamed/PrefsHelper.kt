// Opens a named preference file of the app.
package unnamed

import android.content.Context
import android.content.SharedPreferences

object PrefsHelper {
    @JvmStatic
    fun getPreferences(context: Context, name: String): SharedPreferences? = context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
