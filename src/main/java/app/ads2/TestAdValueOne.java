/*
 * Caches a test value in a static field, loading it lazily from AdPreferences with "Def" as the
 * fallback, and lets callers override it subject to debug mode.
 */
package app.ads2;

import android.content.Context;
import android.text.TextUtils;

import app.ads.AdPreferences;
import debug.DebugMode;

public class TestAdValueOne {

    private static String testValue;

    public static String getTestValue(Context context) {
        if (TextUtils.isEmpty(testValue)) {
            testValue = AdPreferences.getString(context, "test_ad_value_1", "Def");
            if (TextUtils.isEmpty(testValue)) {
                testValue = "Def";
            }
        }

        return testValue;
    }

    public static void setTestValue(String value) {
        updateTestValue(value, false);
    }

    public static void updateTestValue(String value, boolean force) {

        // setTestValue takes effect only when debug mode is off; force overrides that.
        if ((!DebugMode.isEnabled()) || (force)) {
            testValue = value;
        }
    }

}
