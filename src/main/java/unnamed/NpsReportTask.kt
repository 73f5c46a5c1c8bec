// Reports that a notification of a satisfaction (NPS) scene was opened.
package unnamed

class NpsReportTask(val sceneId: Int, val source: Int, val extra: Any?) : Runnable {
    override fun run() {
        EventLogger.logEvent(null, "nps", "scene_open", sceneId.toString())
    }
}
