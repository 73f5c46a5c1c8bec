/*
 * Reads ad timing values in milliseconds from AdPreferences, falling back to defaults: five
 * minutes for the request timeout, 240 minutes for open-ad expiry, and one second between
 * requests.
 */
package app.ads3;

import android.content.Context;

import app.ads.AdPreferences;

public class AdTimeConfig {
    // 广告请求超时时间
    public static int getRequestTimeout(Context context) {
        return readIntConfig(context, "ad_request_timeout", 1000 * 60 * 5);
    }

    // 开屏广告过期时间
    public static int getOpenExpiredTime(Context context) {
        return readIntConfig(context, "ad_open_expired_time", 1000 * 60 * 240);
    }

    // 请求广告时间间隔(必须上次广告显示完毕)
    public static int getRequestInterval(Context context) {
        return readIntConfig(context, "open_ad_request_interval", 1000);
    }

    /**
     * A null context yields the default. Stored values of zero or below become 0, so callers
     * comparing elapsed time against 0 pass on any positive gap.
     */
    private static int readIntConfig(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        int timeout = AdPreferences.getInt(context, key, defaultValue);
        if (timeout <= 0) {
            timeout = 0;
        }
        return timeout;
    }
}
