// Remembers which app promotions (by package and place) the user has already seen.
package rg;

import android.content.Context;

import app.remoteconfig.SettingsUtils;

public class PromoUtil {

    public static boolean isPromoShown(Context context, String packageName, int place) {
        return SettingsUtils.getPreferences(context).getBoolean("promo_" + packageName + "_" + place, false);
    }

    public static void markPromoShown(Context context, String packageName, int place) {
        SettingsUtils.getPreferences(context).edit().putBoolean("promo_" + packageName + "_" + place, true).apply();
    }
}
