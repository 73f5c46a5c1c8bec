// Builds the partner transport key from its key material: 48 characters, the first 16 the AES IV, the rest (32 hex characters, 128 bits) the AES-256 key.
package li

import java.security.MessageDigest

class KeyHelper {
    fun build(material: String?): String? {
        if (material.isNullOrEmpty()) return null
        val digest = MessageDigest.getInstance("SHA-256").digest(material.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }.substring(0, 48)
    }
}
