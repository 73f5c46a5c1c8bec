/*
 * Wraps the compat fingerprint manager. authenticate starts a scan and forwards its results to a
 * caller callback, cancelAuthentication stops the most recent scan through a shared static
 * cancellation signal, and isFingerprintAvailable checks for hardware and enrolled fingerprints.
 * Exceptions are caught and printed rather than passed on.
 */
package app.backup2;

import android.app.KeyguardManager;
import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public class FingerprintHelper {


    /**
     * Shared by authenticate and cancelAuthentication; each authenticate replaces it, so only the
     * latest scan can be cancelled.
     */
    public static CancellationSignal cancellationSignal;


    public static void authenticate(Context context, final FingerprintCallback callback) {
        try {
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // Without a secure lock screen the method returns before onStart, so the callback
            // receives no event at all.
            if (!mKeyguardManager.isKeyguardSecure()) {
                return;
            }
            if (callback != null) {
                callback.onStart();
            }
            cancellationSignal = new CancellationSignal();
            // Passes no crypto object, flags 0 and no handler. Each forwarding method checks the
            // callback for null, so a scan can still run with a null callback.
            manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    if (callback != null) {
                        callback.onError(errMsgId, errString);
                    }
                }
                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    if (callback != null) {
                        callback.onSucceeded(result);
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }

                // Help messages are dropped and never reach the callback.
                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

                }

            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelAuthentication() {
        if (cancellationSignal != null) {
            try {
                cancellationSignal.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isFingerprintAvailable(Context context) {
        try {
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
            // Needs both detected hardware and at least one enrolled fingerprint; any exception
            // counts as unavailable.
            if (manager.isHardwareDetected() && manager.hasEnrolledFingerprints()) return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * onStart fires before the scan begins; the other methods mirror the manager's result
     * callbacks.
     */
    public interface FingerprintCallback {

        void onSucceeded(FingerprintManagerCompat.AuthenticationResult result);

        void onError(int errMsgId, CharSequence errString);

        void onFailed();

        void onStart();

    }
}
