package purchase

import c2.BillingClient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Hands the answer of a purchases query on as (expiry date of the latest active purchase, or ""
 * without one; whether the user holds an active purchase).
 */
class PurchaseQueryListener(private val onResult: (String, Boolean) -> Unit) : BillingClient.PurchasesListener {

    override fun onPurchasesResponse(responseCode: Int, purchases: List<BillingClient.Purchase>) {
        val latest = purchases.maxByOrNull { it.expiryTime }
        if (responseCode != BillingClient.OK || latest == null) {
            onResult("", false)
        } else {
            onResult(SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(latest.expiryTime)), true)
        }
    }
}
