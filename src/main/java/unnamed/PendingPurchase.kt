// A plan purchase that has been started and not yet answered by the store.
package unnamed

class PendingPurchase(val sku: String)
