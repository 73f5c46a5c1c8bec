// Reports what was done with a pet (switch, unlock) to analytics.
package report

import android.content.Context

object PetEventReporter {
    @JvmStatic
    fun report(context: Context, petId: Int, action: String) {
        unnamed.EventLogger.logEvent(context, "pet", "${action}_$petId", "")
    }
}
