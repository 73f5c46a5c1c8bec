// Steps of a restore (import) started from the new-user restore page, logged with the stage they came from.
package tracking

import appdata.RestoreStage
import unnamed.EventLogger

object ImportEventLogger {
    /** Stage of the restore in progress; null when none runs. */
    @JvmStatic
    var source: RestoreStage? = null

    @JvmStatic
    val currentSource: RestoreStage?
        get() = source

    @JvmStatic
    fun log(event: String, stage: RestoreStage?, isError: Boolean) =
        EventLogger.logEvent(null, "restore", event, (stage?.name ?: "") + if (isError) "_error" else "")

    @JvmStatic
    fun logStep(step: Int, event: String, isError: Boolean) =
        EventLogger.logEvent(null, "restore", "step" + step + "_" + event, (source?.name ?: "") + if (isError) "_error" else "")
}
