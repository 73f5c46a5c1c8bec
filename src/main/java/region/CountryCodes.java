// The user's country code (upper case, e.g. "US"): from the mobile network, else the SIM, else the device locale.
package region;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryCodes {
    /** A country chosen on the debug country page; it wins over the detected one while set. */
    private static String country = "";

    public static void setCountry(String code) {
        country = code == null ? "" : code;
    }

    public static String getCountryCode(Context context) {
        String chosen = !TextUtils.isEmpty(country) ? country
                : app.remoteconfig.SettingsUtils.getPreferences(context).getString("debug_country", "");
        if (!TextUtils.isEmpty(chosen)) {
            return chosen;
        }
        String code = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                code = tm.getNetworkCountryIso();
                if (TextUtils.isEmpty(code)) {
                    code = tm.getSimCountryIso();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        return code == null ? "" : code.toUpperCase(Locale.ENGLISH);
    }
}
