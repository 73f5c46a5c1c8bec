/*
 * Encrypts or decrypts text by passing it, with a Context, to native code in utils-lib and
 * returning that result unchanged.
 */
package ltd.simpledesign.encryptlib;

import android.content.Context;

public class EncryptUtils {

    public final String encrypt(Context context, String text) {

        return NATIVE ? encode(context, text) : UtilsLib.encode(context, text);
    }

    public final String decrypt(Context context, String text) {

        return NATIVE ? decode(context, text) : UtilsLib.decode(context, text);
    }

    // Loads the native 'utils-lib' library; where it can't be had, its stand-in UtilsLib (stubs/) does the work.
    private static final boolean NATIVE;

    static {
        // Runs once at class initialization, so the native methods are linked before any call.
        boolean loaded;
        try {
            System.loadLibrary("utils-lib");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
        NATIVE = loaded;
    }

    private native String encode(Context context, String text);

    private native String decode(Context context, String encryptText);
}
