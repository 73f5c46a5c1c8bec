/*
 * Converts bytes to lowercase hex and encrypts text with AES in CBC mode. Before encryption, the
 * text is hex-encoded and zero-padded to a block multiple.
 */
package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    public static String toHex(byte[] buf) {
        final char[] hexArray = "0123456789abcdef".toCharArray();

        char[] hexChars = new char[buf.length * 2];
        for (int j = 0; j < buf.length; j++) {
            // Masking with 0xF0 before the shift drops the sign bits, so byte 0xAB gives index 10,
            // which is 'a', and then 11, which is 'b'.
            int v = (int) (buf[j] & 0xF0) >>> 4;
            hexChars[j * 2] = hexArray[v];
            v = buf[j] & 0x0F;
            hexChars[j * 2 + 1] = hexArray[v];
        }
        return new String(hexChars);
    }

    public static byte[] encryptAes(String key, String info) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            byte[] encoded = padWithZeros(toHex(info.getBytes("UTF-8"))).getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            // The key bytes also serve as the IV, which AES-CBC requires to be 16 bytes, so only a
            // key that encodes to 16 UTF-8 bytes initialises without error.
            IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            return cipher.doFinal(encoded);

        } catch (Exception e) {
            // Any failure, including a wrong key length, is printed and then yields null.
            e.printStackTrace();
        }
        return null;
    }

    private static String padWithZeros(String hexString) {
        // The pad always adds 1 to 16 characters: 6 hex characters get 10, while 16 characters get
        // a full extra 16.
        int espace = 16 - hexString.length() % 16;
        for (int i = 0; i < espace; i++) {
            hexString += "\0";
        }
        return hexString;
    }
}
