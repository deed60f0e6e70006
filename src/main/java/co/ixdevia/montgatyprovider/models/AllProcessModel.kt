package co.ixdevia.montgatyprovider.models

/**
 * The wallet's transactions; an empty list shows the no-data view.
 */
data class AllProcessModel(val data: List<DataProcess>, val message: String, val status: String)
