// Stand-in for the subscription side of the billing service: no store here, so nobody is subscribed; the billing region is the user's country.
package billing;

import android.content.Context;

public class SubscriptionManager {

    private static final SubscriptionManager INSTANCE = new SubscriptionManager();

    public static SubscriptionManager getInstance() {
        return INSTANCE;
    }

    public static SubscriptionManager instance() {
        return INSTANCE;
    }

    public boolean isSubscribed(Context context) {
        return PurchaseManager.instance.isPurchased("subscription");
    }

    public String getRegion(Context context) {
        return region.CountryCodes.getCountryCode(context);
    }
}
