/*
 * Immutable response holding a list of DataRequests plus non-null message and status text.
 */
package co.ixdevia.montgatyprovider.models

data class WithdrawRequestsModel(val data:ArrayList<DataRequests>,val message:String,val status:String)
