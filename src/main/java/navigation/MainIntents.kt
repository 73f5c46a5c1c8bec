// The intent of the app's main screen (new or old UI).
package navigation

import android.content.Context
import android.content.Intent
import unnamed.AppRouter

object MainIntents {
    @JvmStatic
    fun create(context: Context): Intent = AppRouter.createMainIntent(context)
}
