// Base64 text to bytes (the stored avatar picture).
package codec

import android.util.Base64

object Base64Codec {
    @JvmStatic fun decode(text: String): ByteArray = try {
        Base64.decode(text, Base64.DEFAULT)
    } catch (e: IllegalArgumentException) {
        ByteArray(0)
    }
}
