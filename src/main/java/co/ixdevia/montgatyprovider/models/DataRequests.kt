package co.ixdevia.montgatyprovider.models

/**
 * One withdraw request: created_at is "date time", status "cancelled" once it is withdrawn.
 */
data class DataRequests(val id: Int, val created_at: String, val amount: String, val status: String)
