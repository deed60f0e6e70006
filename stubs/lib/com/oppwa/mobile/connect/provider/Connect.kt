// Stand-in for the OPPWA payment SDK's provider types (a vendor SDK no registry here serves); part of
// the billing stand-in, which answers unpaid (see checkout/dialog/CheckoutActivity.kt).
package com.oppwa.mobile.connect.provider

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

class Connect {
    /**
     * The SDK also has TEST; this stub has only LIVE.
     */
    enum class ProviderMode { LIVE }
}

enum class TransactionType { SYNC }

/** A paid transaction; only a checkout a test has marked paid hands one back. */
@Parcelize
class Transaction(val transactionType: TransactionType) : Parcelable
