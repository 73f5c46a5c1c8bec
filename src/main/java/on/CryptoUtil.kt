// Partner transport encryption: the key material shared with the partner server, and AES/CBC text encryption with an IV and a password (app.backup2.CryptoUtil does the cipher work).
package on

import android.content.Context

object CryptoUtil {
    @JvmStatic
    fun buildKey(context: Context): String = partnerserver.PartnerServer.sharedSecret()

    @JvmStatic
    fun encrypt(context: Context, text: String, iv: String, password: String): String =
        app.backup2.CryptoUtil.encrypt(context, text, password, iv)

    @JvmStatic
    fun decrypt(context: Context, text: String, iv: String, password: String): String =
        app.backup2.CryptoUtil.decrypt(context, text, password, iv)
}
