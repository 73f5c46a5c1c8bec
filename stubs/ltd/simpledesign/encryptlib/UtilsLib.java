// Stand-in for the native utils-lib of EncryptUtils (not to be had here): encode and decode are one keyed involution on printable ASCII, so coding a text twice gives it back, as the backup reader (which codes the files again to read them) expects.
package ltd.simpledesign.encryptlib;

import android.content.Context;

final class UtilsLib {
    private static final int LOW = 33, SPAN = 94; // the printable ASCII characters '!'..'~'

    /** The key material (32 characters, so files coded before stay readable); "utils.lib.key" (a Java system property) replaces it. */
    private static String key() {
        return new li.KeyHelper().build(System.getProperty("utils.lib.key", "utils-lib-on-this-machine")).substring(0, 32);
    }

    /** Each printable ASCII character is reflected in that range about the key character of its place; others stay. */
    static String encode(Context context, String text) {
        if (text == null) return null;
        String key = key();
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int k = key.charAt(i % key.length());
            out.append(c >= LOW && c < LOW + SPAN ? (char) (LOW + Math.floorMod(k - (c - LOW), SPAN)) : c);
        }
        return out.toString();
    }

    static String decode(Context context, String encryptText) {
        return encode(context, encryptText);
    }
}
