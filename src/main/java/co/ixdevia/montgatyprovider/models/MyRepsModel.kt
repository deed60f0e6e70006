package co.ixdevia.montgatyprovider.models

/**
 * The provider's representatives; an empty list shows the no-data view.
 */
data class MyRepsModel(val data: List<Rep>, val message: String, val status: String)
