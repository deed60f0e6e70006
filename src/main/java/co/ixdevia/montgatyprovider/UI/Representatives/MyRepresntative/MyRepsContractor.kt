package co.ixdevia.montgatyprovider.UI.Representatives.MyRepresntative

/**
 * Callback the reps screen implements so the choose list can hand it the chosen rep's phone.
 */
interface MyRepsContractor {
    /**
     * Gets the chosen rep's phone as a plain string.
     */
    fun sendPhone(phone: String)
}
