// Registers the products that can be bought with the billing service.
package unnamed

import android.content.Context
import billing.PurchaseManager

class IapSetupTask(val context: Context, val extra: Any?) : Runnable {
    override fun run() {
        PurchaseManager.instance.addProductId("remove_ads")
        PurchaseManager.instance.init(context.applicationContext)
    }
}
