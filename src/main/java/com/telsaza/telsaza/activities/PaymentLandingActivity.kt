/*
 * Sales page for the ad-free subscription. The old price comes from remote config and is struck
 * through. The new price is filled in when product details return through SkuDetailsListener. Both
 * buy buttons start the purchase through BillingManager, billing errors show as a snackbar, and
 * the purchase result stores the user type.
 */
package com.telsaza.telsaza.activities

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import c2.i_2
import com.google.android.material.snackbar.Snackbar
import com.telsaza.grammar.R
import com.telsaza.telsaza.billing.UserType
import com.telsaza.telsaza.models.RemConfigModel
import app.helpers.AppSharedPrefs
import purchase.BillingManager
import purchase.SkuDetailsListener

class PaymentLandingActivity : BaseActivity() {

    /**
     * Anchor for the error snackbar; set in onCreate before the observer that uses it is
     * registered.
     */
    var relBuyNow:View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_landing)
        val model = RemConfigModel.instance
        relBuyNow = findViewById<View>(R.id.relBuyNow)

        val tvNewPrice = findViewById<TextView>(R.id.tvNewPrice)
        val tvNewPriceBottom = findViewById<TextView>(R.id.tvNewPriceBottom)
        val tvOldPrice = findViewById<TextView>(R.id.tvOldPrice)
        // The or keeps the existing paint flags and adds strike-through; the same is done for the
        // bottom copy.
        tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        val tvOldPriceBottom = findViewById<TextView>(R.id.tvOldPriceBottom)
        tvOldPriceBottom.setPaintFlags(tvOldPriceBottom.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        // Format arguments are the rupee symbol, the remote-config price as text and the yearly
        // suffix, shared by both old-price views.
        val oldPrice = getString(R.string.old_price_format, getString(R.string.rupee_symbol),
                model.price.toString(),
                getString(R.string._year))
        tvOldPrice.setText(oldPrice)
        tvOldPriceBottom.setText(oldPrice)

        val btnBuyNow = findViewById<Button>(R.id.btnBuyNow)
        val btnBuyNowBottom = findViewById<Button>(R.id.btnBuyNowBottom)
        // Both buttons share buyNowListener. It is a property set at construction, so it already
        // exists when onCreate runs.
        btnBuyNow.setOnClickListener(buyNowListener)
        btnBuyNowBottom.setOnClickListener(buyNowListener)

        val llAdFreeDetails = findViewById<ViewGroup>(R.id.llAdFreeDetails)
        llAdFreeDetails.setVisibility(View.GONE)


        // The observer follows this activity's lifecycle; null messages are ignored.
        BillingManager.errorMessage.observe(this@PaymentLandingActivity) {
            it?.run {
                Snackbar.make(relBuyNow!!, this, Snackbar.LENGTH_LONG).show()
            }
        }

        // Gets the loaded price as an Int and writes the same formatted text to the top and bottom
        // views.
        val onPriceLoaded: (Int) -> Unit = { price ->
            val newPrice = getString(R.string.new_price_format,
                    getString(R.string.rupee_symbol),
                    price, getString(R.string._year))
            tvNewPrice.setText(newPrice)
            tvNewPriceBottom.setText(newPrice)

        }
        // One product id is requested as "subs". If billingClient is null, no request is made and
        // the new-price views keep their layout text.
        val skuList = ArrayList<String>()
        skuList.add("ad_free_version_2999")
        val skus = ArrayList(skuList)
        BillingManager.billingClient?.let { client ->
            val params = i_2()
            params.a = "subs"
            params.b = skus
            client.b(params, SkuDetailsListener(onPriceLoaded))
        }

        // onPurchaseResult is a single shared slot on BillingManager, so this screen replaces any
        // earlier handler. true stores AD_FREE and false stores FREE.
        BillingManager.onPurchaseResult = {
            if (it)
                AppSharedPrefs.setUserType(
                    this,
                    UserType.AD_FREE
                )
            else
                AppSharedPrefs.setUserType(
                    this,
                    UserType.FREE
                )
        }
    }

    val buyNowListener:View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            BillingManager.startPurchase(this@PaymentLandingActivity)
        }
    }
}
