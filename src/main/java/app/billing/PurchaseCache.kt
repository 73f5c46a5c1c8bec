/*
 * Keeps purchased SKU IDs in the "iap_sp" shared preferences as JSON shaped like
 * {"purchaseList":["a","b"]}, and keeps product details in an in-memory map. getPurchaseData
 * parses that JSON back into a PurchaseData. addPurchase, savePurchaseData and savePurchaseList
 * write it. cacheSkuDetails fills skuCache from billing ProductDetails so that getSkuDetail can
 * look entries up by product ID; the map lasts only for the process.
 */
package app.billing

import android.content.Context
import android.content.SharedPreferences
import app.base.App
import app.sku.SkuUtil
import com.android.billing.data.PurchaseData
import com.android.billing.data.SkuDetail
import com.android.billingclient.api.ProductDetails
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

object PurchaseCache {
    /**
     * Resolved on first use, so App.applicationContext must be available before any preference
     * access.
     */
    private val contextLazy = lazy { App.applicationContext }
    private val context by contextLazy

    /**
     * Entries are never removed, only overwritten by product ID.
     */
    private val skuCache = ConcurrentHashMap<String, SkuDetail>()

    /**
     * Looked up again on each access rather than stored.
     */
    private val preferences: SharedPreferences
        get() = context.getSharedPreferences("iap_sp", Context.MODE_PRIVATE)

    fun getPurchaseData(): PurchaseData {
        val purchaseDataJson = preferences.getString("purchase_data", "")
        // Both a never-written key and the empty string stored for an empty list give an empty
        // PurchaseData; malformed JSON falls back to the same in the catch.
        if (purchaseDataJson.isNullOrEmpty()) {
            return PurchaseData()
        }

        return try {
            val jsonObject = JSONObject(purchaseDataJson)
            val jsonArray = jsonObject.getJSONArray("purchaseList")
            val purchaseList = mutableListOf<String>()

            for (i in 0 until jsonArray.length()) {
                purchaseList.add(jsonArray.getString(i))
            }
            PurchaseData(purchaseList)
        } catch (e: Exception) {
            e.printStackTrace()
            PurchaseData()
        }
    }

    fun getSkuDetail(sku: String): SkuDetail? {
        return skuCache[sku]
    }

    /**
     * A duplicate SKU is skipped; for example, adding "a" to ["a","b"] writes nothing.
     */
    fun addPurchase(sku: String) {
        val current = getPurchaseData().purchaseList.toMutableList()
        if (current.contains(sku)) return
        current.add(sku)
        savePurchaseData(PurchaseData(current))
    }

    fun savePurchaseData(value: PurchaseData) {
        try {
            val purchaseList = value.purchaseList
            // Stores an empty string instead of an empty JSON array, which getPurchaseData reads
            // back as an empty list.
            if (purchaseList.isEmpty()) {
                preferences.edit().putString("purchase_data", "").apply()
                return
            }

            val jsonObject = JSONObject()
            val jsonArray = JSONArray()
            for (purchase in purchaseList) {
                jsonArray.put(purchase)
            }
            jsonObject.put("purchaseList", jsonArray)
            // apply() persists asynchronously but updates the in-memory preferences at once, so an
            // immediate getPurchaseData sees the new list.
            preferences.edit().putString("purchase_data", jsonObject.toString()).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces the whole stored list and does no deduplication.
     */
    fun savePurchaseList(newPurchaseList: List<String>) {
        savePurchaseData(PurchaseData(newPurchaseList))
    }

    fun cacheSkuDetails(skuDetails: List<ProductDetails>?) {
        // A null list is ignored and an empty one caches nothing.
        skuDetails ?: return
        for (skuDetail in skuDetails) {
            val sku = skuDetail.productId
            val title = skuDetail.d()
            val price = SkuUtil.getPrice(skuDetail)
            val priceAmountMicros = SkuUtil.getPriceAmountMicros(skuDetail)
            val priceCurrencyCode = SkuUtil.getPriceCurrencyCode(skuDetail)
            val description = skuDetail.f()
            val originalJson = skuDetail.a()
            val originalSkuDetail = SkuDetail(
                sku,
                title,
                price,
                priceAmountMicros,
                priceCurrencyCode,
                description,
                originalJson,
                skuDetail
            )
            // A later product with the same productId replaces the earlier entry.
            skuCache[sku] = originalSkuDetail
        }
    }
}
