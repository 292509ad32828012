/*
 * Lists the user's past subscription purchases, one text row each with purchase date, expiry date
 * and order id, in a plain list whose empty view shows when there is nothing to list.
 */
package com.telsaza.telsaza.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import c2.BillingClient
import com.telsaza.grammar.R
import purchase.BillingManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The user's past membership payments, as billing keeps them; a plain message when there are none.
 */
class PaymentHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_history)
        val list = findViewById<ListView>(R.id.lvPaymentHistory)
        // Set before any adapter, so the message shows while the query runs, and it stays when
        // billingClient is null and no query is made.
        list.emptyView = findViewById(R.id.tvNoPayments)
        BillingManager.billingClient?.queryPurchaseHistory("subs", BillingClient.PurchasesListener { _, purchases ->
            val format = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, purchases.map {
                getString(R.string.membership_history_row, format.format(Date(it.purchaseTime)),
                        format.format(Date(it.expiryTime)), it.orderId)
            })
        })
    }
}
