/*
 * Encrypts or decrypts text by passing it, with a Context, to native code in utils-lib and
 * returning that result unchanged.
 */
package ltd.simpledesign.encryptlib;

import android.content.Context;

public class EncryptUtils {

    public final String encrypt(Context context, String text) {

        return encode(context, text);
    }

    public final String decrypt(Context context, String text) {

        return decode(context, text);
    }

    // Loads the native 'utils-lib' library.
    static {
        // Runs once at class initialization, so the native methods are linked before any call.
        System.loadLibrary("utils-lib");
    }

    private native String encode(Context context, String text);

    private native String decode(Context context, String encryptText);
}
