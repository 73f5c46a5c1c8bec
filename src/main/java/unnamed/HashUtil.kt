// The stored lock key of a password (its salted hash).
package unnamed

object HashUtil {
    @JvmStatic
    fun hash(text: String): String = ActivityHelper.encodePassword(text)
}
