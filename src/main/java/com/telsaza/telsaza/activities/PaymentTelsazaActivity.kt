/*
 * Payment screen that fills the name, email and phone boxes from AppSharedPrefs. One button starts
 * a purchase and another opens PaymentHistoryActivity. Billing errors from BillingManager appear
 * as a snackbar anchored to relBuyNow while the screen is alive.
 */
package com.telsaza.telsaza.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.snackbar.Snackbar
import com.telsaza.grammar.R
import app.navigation.dialogs.HomeIcon
import app.helpers.AppSharedPrefs
import purchase.BillingManager

class PaymentTelsazaActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        BillingManager.errorMessage.observe(this@PaymentTelsazaActivity) {
            it?.run {
                // relBuyNow is looked up on each error, so the layout must contain a
                // RelativeLayout with that id.
                Snackbar.make(findViewById<RelativeLayout>(R.id.relBuyNow), this, Snackbar.LENGTH_LONG).show()
            }
        }

        findViewById<Button>(R.id.start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A purchase starts only when billingState is exactly 0; any other value makes the
                // tap do nothing.
                if (BillingManager.billingState == 0)
                    BillingManager.startPurchase(this@PaymentTelsazaActivity)
            }
        })

        val sharedPrefs = AppSharedPrefs.getInstance(this)
        findViewById<AppCompatEditText>(R.id.nameBox).setText(sharedPrefs.name)
        findViewById<AppCompatEditText>(R.id.emailBox).setText(sharedPrefs.email)
        // Read straight from the shared preferences by key; when the key is absent, null is passed
        // and the box shows empty.
        findViewById<AppCompatEditText>(R.id.phoneBox).setText(sharedPrefs.sp.getString("PERSON_MOBILE_NO", null))
        HomeIcon().show(this)
        findViewById<Button>(R.id.history).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@PaymentTelsazaActivity, PaymentHistoryActivity::class.java))
            }
        })

    }
}
