/*
 * Immutable wallet response with a DataWallet payload and non-null message and status strings.
 */
package co.ixdevia.montgatyprovider.models

data class WalletModel(val data:DataWallet,val message:String,val status:String)
