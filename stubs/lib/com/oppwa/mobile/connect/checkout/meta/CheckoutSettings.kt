// Stand-in for the OPPWA payment SDK's CheckoutSettings (a vendor SDK no registry here serves): builds the
// intent of the billing stand-in's checkout screen. Brands, mode and result URL change nothing: it answers unpaid.
package com.oppwa.mobile.connect.checkout.meta

import android.content.Context
import android.content.Intent
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity
import com.oppwa.mobile.connect.provider.Connect

class CheckoutSettings(private val checkoutId: String, paymentBrands: Set<String>, providerMode: Connect.ProviderMode) {
    fun setShopperResultUrl(url: String) = this

    fun createCheckoutActivityIntent(context: Context): Intent =
        Intent(context, CheckoutActivity::class.java).putExtra(CheckoutActivity.CHECKOUT_ID, checkoutId)
}
