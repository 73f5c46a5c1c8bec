// The push scene opened last in this run (sent with the push click report).
package unnamed

object SceneRecorder {
    @JvmField
    var lastScene = 0

    @JvmStatic
    fun record(sceneId: Int) {
        lastScene = sceneId
    }
}
