// Builds intents of the app: the main screen of the chosen UI.
package unnamed

import android.content.Context
import android.content.Intent

class IntentFactory(val dispatcher: Any?, val id: Int) {
    companion object {
        @JvmStatic
        fun createMainIntent(context: Context): Intent = AppRouter.createMainIntent(context)

        /** The home (main) screen of the chosen UI. */
        @JvmStatic
        fun createHomeIntent(context: Context): Intent = AppRouter.createMainIntent(context)

        /** A new intent for the given target intent (its screen and extras). */
        @JvmStatic
        fun create(target: Intent, context: Context): Intent = Intent(target)
    }
}
