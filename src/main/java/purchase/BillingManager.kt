package purchase

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import c2.BillingClient

/**
 * The app's one way to billing: the client, its connection state, and the membership purchase.
 */
object BillingManager {

    private const val PRODUCT_ID = "ad_free_version_2999"

    val billingClient: BillingClient? = BillingClient()

    /** The client's answer to the connection: 0 (OK) when a purchase can start. */
    val billingState: Int = billingClient?.startConnection() ?: BillingClient.BILLING_UNAVAILABLE

    /** Why the last purchase could not complete, for the screen that started it. */
    val errorMessage = MutableLiveData<String?>()

    /** Hears whether a completed purchase flow left the user paid. */
    var onPurchaseResult: ((Boolean) -> Unit)? = null

    fun startPurchase(activity: Activity) {
        billingClient?.launchBillingFlow(activity, PRODUCT_ID, "subs") { responseCode, debugMessage, purchases ->
            if (responseCode == BillingClient.OK) {
                onPurchaseResult?.invoke(purchases.isNotEmpty())
            } else {
                // Screens observing later get null, which they skip, instead of this old message.
                errorMessage.value = debugMessage
                errorMessage.value = null
            }
        }
    }
}
