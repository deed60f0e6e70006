package co.ixdevia.montgatyprovider.models

/**
 * The provider's balance.
 */
data class DataWallet(val wallet: Double)
