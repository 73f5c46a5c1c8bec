// Ad-free state of the app: ads are off once "remove ads" is bought.
package settings;

import android.content.Context;

import billing.PurchaseManager;

public class AppSettings {

    public static boolean isAdFree(Context context) {
        return PurchaseManager.instance.isPurchased("remove_ads");
    }
}
