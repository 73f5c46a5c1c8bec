// Ads are off for paying users and when the remote "remove ads" switch is on.
package ii;

import android.content.Context;

import app.remoteconfig.GlobalSettings;

public class AdDisableChecker {

    public static boolean isAdDisabled(Context context) {
        return billing.PurchaseManager.instance.isPurchased("remove_ads") || GlobalSettings.isRemoveAds(context);
    }
}
