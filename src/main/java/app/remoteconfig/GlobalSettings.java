// Remote switches that apply to the whole app.
package app.remoteconfig;

import android.content.Context;

import app.ads.AdPreferences;

public class GlobalSettings {

    /** The remote "remove_ads" switch (1 turns every ad off); off by default. */
    public static boolean isRemoveAds(Context context) {
        return AdPreferences.getInt(context, "remove_ads", 0) == 1;
    }

    /** Counts one more opening of the period entry screen today and returns today's count. */
    public static int incrementPeriodTimes(Context context) {
        android.content.SharedPreferences prefs = SettingsUtils.getPreferences(context);
        String today = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        int times = today.equals(prefs.getString("period_times_day", "")) ? prefs.getInt("period_times", 0) + 1 : 1;
        prefs.edit().putString("period_times_day", today).putInt("period_times", times).apply();
        return times;
    }

    /** The country chosen on the debug country page ("" when cleared). */
    public static void setDebugCountry(Context context, String country) {
        SettingsUtils.getPreferences(context).edit().putString("debug_country", country).apply();
    }
}
