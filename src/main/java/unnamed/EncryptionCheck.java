// Self-check of the encryption library before a sync: the encrypted test text must decrypt back (throws otherwise).
package unnamed;

import android.content.Context;

public final class EncryptionCheck {
    public static void check(Context context, String encrypted) {
        util.AccountHelper.checkEncrypt(context, encrypted);
    }
}
