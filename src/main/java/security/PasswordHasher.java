// Salted PBKDF2 (HMAC-SHA1, the one every supported Android has) of a PIN or password, as lowercase hex: the salt, ':', the digest.
package security;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class PasswordHasher {

    public String hash(String text) {
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            byte[] digest = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(text.toCharArray(), salt, 10000, 256)).getEncoded();
            StringBuilder hex = new StringBuilder();
            for (byte b : salt) {
                hex.append(String.format("%02x", b & 0xff));
            }
            hex.append(':');
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
