// Stand-in for the OPPWA payment SDK's PaymentError (a vendor SDK no registry here serves): the error a
// checkout of the billing stand-in comes back with.
package com.oppwa.mobile.connect.exception

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class PaymentError(val errorMessage: String, val errorInfo: String?) : Parcelable
