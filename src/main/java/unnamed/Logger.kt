// Failure of a view binding: a required view is missing from the layout.
package unnamed

object Logger {
    @JvmStatic
    fun fail(message: String): Nothing = throw NullPointerException(message)

    @JvmStatic
    fun error(message: String): Nothing = fail(message)
}
