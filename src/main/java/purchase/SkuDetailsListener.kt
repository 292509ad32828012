package purchase

import c2.BillingClient

/**
 * Hands the price of the first product found on, in whole units of its currency; no product, no call.
 */
class SkuDetailsListener(private val onPrice: (Int) -> Unit) : BillingClient.ProductsListener {

    override fun onProductsResponse(responseCode: Int, products: List<BillingClient.Product>) {
        val product = products.firstOrNull()
        if (responseCode == BillingClient.OK && product != null) {
            onPrice((product.priceAmountMicros / 1_000_000).toInt())
        }
    }
}
