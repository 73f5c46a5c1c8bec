/*
 * Computes MD5 digests of strings and renders byte arrays as lowercase hex, two characters per
 * byte.
 */
package app.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private void appendHexByte(StringBuffer sb, byte b) {
        String HexDigits = "0123456789abcdef";
        // Masking after the shift discards sign extension, so byte 0x9F gives '9' and then 'f'.
        sb.append(HexDigits.charAt((b >> 4) & 0x0f));
        sb.append(HexDigits.charAt(b & 0x0f));
    }

    public String md5(String text) {
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text can hash differently
            // under different defaults.
            m.update(text.getBytes(), 0, text.getBytes().length);
            byte s[] = m.digest();
            return bytesToHex(s);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 is unavailable, in which case the caller gets an empty string.
        return "";
    }

    public String bytesToHex(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            appendHexByte(sb, b[i]);
        }
        return sb.toString();
    }
}
