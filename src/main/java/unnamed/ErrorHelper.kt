// Raises the errors of a broken build or layout.
package unnamed

object ErrorHelper {
    @JvmStatic
    fun missingView(message: String): Nothing = throw NullPointerException(message)

    @JvmStatic
    fun fail(message: String): Nothing = throw IllegalStateException(message)
}
