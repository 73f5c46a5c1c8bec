/*
 * Read-only twin of TestAdValueOne using the "test_ad_value_2" key, cached in a static field with
 * "Def" replacing an empty stored value.
 */
package app.ads2;

import android.content.Context;
import android.text.TextUtils;

import app.ads.AdPreferences;

public class TestAdValueTwo {

    private static String testValue;

    public static String getTestValue(Context context) {
        if (TextUtils.isEmpty(testValue)) {
            testValue = AdPreferences.getString(context, "test_ad_value_2", "Def");
            if (TextUtils.isEmpty(testValue)) {
                testValue = "Def";
            }
        }

        return testValue;
    }

}
