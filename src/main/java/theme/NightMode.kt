// Whether the system's dark mode is on.
package theme

import android.content.Context
import android.content.res.Configuration

object NightMode {
    @JvmStatic fun isEnabled(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}
