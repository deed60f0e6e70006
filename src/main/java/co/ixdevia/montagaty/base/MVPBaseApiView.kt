package co.ixdevia.montagaty.base

/**
 * What a screen shows of one API call: progress, the parsed body, the error body text or the
 * failure.
 */
interface MVPBaseApiView<T> {
    fun showProgress()
    fun hideProgress()
    fun onResponseSuccess(data: T)
    /**
     * The raw text of a non-2xx answer, not yet parsed; CommonUtil.errorMessage can pull its
     * message out.
     */
    fun onResponseError(errorBody: String)
    fun onResponseFailure(t: Throwable)
}
