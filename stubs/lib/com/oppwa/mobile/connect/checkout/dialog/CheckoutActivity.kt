// Billing stand-in for the OPPWA payment SDK's checkout screen (a vendor SDK no registry here serves).
// It answers unpaid: it finishes at once with the error result (102) and a PaymentError, never a paid
// transaction. No setting, date or start changes that; only a test's own call to answerPaid (in that
// test's application) makes it answer paid (100, with a transaction and resource path).
package com.oppwa.mobile.connect.checkout.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import com.oppwa.mobile.connect.exception.PaymentError
import com.oppwa.mobile.connect.provider.Transaction
import com.oppwa.mobile.connect.provider.TransactionType
import java.lang.ref.WeakReference

class CheckoutActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val result = Intent()
        if (paidIn?.get() === applicationContext) {
            result.putExtra("$PREFIX.CHECKOUT_RESULT_TRANSACTION", Transaction(TransactionType.SYNC))
                .putExtra("$PREFIX.CHECKOUT_RESULT_RESOURCE_PATH", "/v1/checkouts/${intent.getStringExtra(CHECKOUT_ID)}/payment")
            setResult(RESULT_OK, result)
        } else {
            result.putExtra("$PREFIX.CHECKOUT_RESULT_ERROR", PaymentError("Payment is not available", "billing stand-in: unpaid"))
            setResult(RESULT_ERROR, result)
        }
        finish()
    }

    companion object {
        // the SDK's result codes, by the names the app reads them
        const val RESULT_OK = 100
        const val RESULT_CANCELED = 101
        const val RESULT_ERROR = 102
        private const val PREFIX = "com.oppwa.mobile.connect.checkout.dialog"
        internal const val CHECKOUT_ID = "$PREFIX.CHECKOUT_ID"
        private var paidIn: WeakReference<Context>? = null

        /** For tests only: from now on, checkouts in the application of [context] answer paid. */
        @VisibleForTesting
        @JvmStatic fun answerPaid(context: Context) {
            paidIn = WeakReference(context.applicationContext)
        }
    }
}
