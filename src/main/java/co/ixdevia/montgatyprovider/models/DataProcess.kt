package co.ixdevia.montgatyprovider.models

/**
 * One wallet transaction: created_at is "date time", type one of the transaction kinds, the
 * message in both languages.
 */
data class DataProcess(val created_at: String, val type: String, val message_ar: String, val message_en: String)
