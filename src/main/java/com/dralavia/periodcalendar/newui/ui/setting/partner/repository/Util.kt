// Encrypts and decrypts partner server payloads with the transport key (first 16 characters the IV, the rest the AES key): AES/CBC/PKCS5, Base64 without line breaks.
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object Util {
    private fun cipher(mode: Int, key: String): Cipher {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            mode,
            SecretKeySpec(key.substring(16).toByteArray(Charsets.UTF_8), "AES"),
            IvParameterSpec(key.substring(0, 16).toByteArray(Charsets.UTF_8))
        )
        return cipher
    }

    @JvmStatic
    fun encrypt(key: String, text: String): String =
        Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.toByteArray(Charsets.UTF_8)))

    @JvmStatic
    fun decrypt(key: String, text: String): String =
        String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(text.trim())), Charsets.UTF_8)
}
