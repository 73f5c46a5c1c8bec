// The stored lock key of a password (its MD5 digest).
package unnamed

object HashUtil {
    @JvmStatic
    fun hash(text: String): String = ActivityHelper.encodePassword(text)
}
