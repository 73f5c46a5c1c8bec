package app.backup2;

import android.app.KeyguardManager;
import android.content.Context;

public class FingerprintHelper {


    /**
     * Holds only the signal of the latest authenticate call, and each new call replaces it.
     */
    public static e0.b_2 cancellationSignal;


    public static void authenticate(Context context, final FingerprintCallback callback) {
        try {
            a0.a_2 manager = a0.a_2.b(context);
            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // Returns without any callback, not even onStart, when the keyguard has no secure
            // lock.
            if (!mKeyguardManager.isKeyguardSecure()) {
                return;
            }
            if (callback != null) {
                // onStart fires before the request starts. If the request then throws, the
                // exception is only printed and no further callback arrives.
                callback.onStart();
            }
            cancellationSignal = new e0.b_2();
            manager.a(null, 0, cancellationSignal, new a0.a_2.b_2() {
                @Override
                public void a(int errMsgId, CharSequence errString) {
                    if (callback != null) {
                        callback.onError(errMsgId, errString);
                    }
                }
                @Override
                public void d(a0.a_2.c_2 result) {
                    if (callback != null) {
                        callback.onSucceeded(result);
                    }
                }

                @Override
                public void b() {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }

                @Override
                public void c(int helpMsgId, CharSequence helpString) {

                }

            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only the most recent request. The field is never cleared, so repeated calls reuse
     * the same signal.
     */
    public static void cancelAuthentication() {
        if (cancellationSignal != null) {
            try {
                cancellationSignal.a();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isFingerprintAvailable(Context context) {
        try {
            a0.a_2 manager = a0.a_2.b(context);
            // True only when both checks pass. Any exception yields false.
            if (manager.e() && manager.d()) return true;
        } catch (Exception e) {

        }
        return false;
    }

    public interface FingerprintCallback {

        void onSucceeded(a0.a_2.c_2 result);

        void onError(int errMsgId, CharSequence errString);

        void onFailed();

        void onStart();

    }
}
