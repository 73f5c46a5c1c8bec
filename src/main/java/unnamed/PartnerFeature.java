// Whether the partner section belongs in the reminder list: this phone is linked with a partner.
package unnamed;

import android.content.Context;

import ii.DatabaseConfig;

public final class PartnerFeature {
    public static boolean isEnabled(Context context) {
        return !DatabaseConfig.isUnbindByPartner(context)
                && (DatabaseConfig.hasPartnerA(context) || DatabaseConfig.hasPartnerB(context));
    }
}
