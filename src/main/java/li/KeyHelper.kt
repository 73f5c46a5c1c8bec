// Builds the partner transport key from its key material: 32 characters, the first 16 the AES IV, the rest the AES-128 key.
package li

import java.security.MessageDigest

class KeyHelper {
    fun build(material: String?): String? {
        if (material.isNullOrEmpty()) return null
        val digest = MessageDigest.getInstance("SHA-256").digest(material.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }.substring(0, 32)
    }
}
