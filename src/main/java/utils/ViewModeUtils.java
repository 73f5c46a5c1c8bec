// View mode: the partner's data is shown (partner mode).
package utils;

import android.content.Context;

import ii.DatabaseConfig;

public class ViewModeUtils {

    public static boolean isViewMode(Context context) {
        return DatabaseConfig.isPartnerMode(context);
    }
}
