// The scene id of a remote push type: the number after the platform prefix ("androidfcmremote_209_x" gives "209").
package unnamed

object SceneRegistry {
    @JvmStatic
    fun sceneIdForType(type: String): String? =
        type.split('_').firstOrNull { it.isNotEmpty() && it.all(Char::isDigit) }
}
