// Whether the device can unlock the app with a fingerprint.
package unnamed;

import android.content.Context;

import app.backup2.FingerprintHelper;

public final class DeviceSupportChecker {
    public static boolean isFingerprintAvailable(Context context) {
        return FingerprintHelper.isFingerprintAvailable(context);
    }
}
