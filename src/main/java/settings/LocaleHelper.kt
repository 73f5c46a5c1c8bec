// Which page titles are shown: the current ones.
package settings

object LocaleHelper {
    @JvmStatic
    fun usesNewTitle(): Boolean = true
}
