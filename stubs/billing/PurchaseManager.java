// Stand-in for the billing service: keeps the product ids to sell and answers unpaid for every one.
package billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PurchaseManager {

    public static final PurchaseManager instance = new PurchaseManager();

    private final List<String> productIds = new ArrayList<>();
    private Context context;

    public synchronized void addProductId(String productId) {
        if (!productIds.contains(productId)) {
            productIds.add(productId);
        }
    }

    public synchronized List<String> getProductIds() {
        return new ArrayList<>(productIds);
    }

    /** Connects to the store; there is none here, so nothing is ever owned. */
    public void init(Context context) {
        this.context = context;
    }

    public boolean isPurchased(String productId) {
        return false;
    }
}
