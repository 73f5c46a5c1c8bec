// Whether the device is online.
package utils;

import android.content.Context;

import network.NetworkUtils;

public class NetworkChecker {
    public static boolean isAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
