// Failures of view binding: a required view is missing from the layout.
package unnamed

object Errors {
    @JvmStatic
    fun throwNullPointer(message: String): Nothing = throw NullPointerException(message)
}
