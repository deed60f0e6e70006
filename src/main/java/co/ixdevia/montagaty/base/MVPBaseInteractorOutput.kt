package co.ixdevia.montagaty.base

import retrofit2.Response

/**
 * How an interactor reports one call to its presenter: running first, then exactly one of
 * success (2xx), error (other status) or failure (no response).
 */
interface MVPBaseInteractorOutput<T> {
    fun onServiceRunning()
    /**
     * The whole Response is passed on, so the presenter reads the body or error body itself.
     */
    fun onResponseSuccess(response: Response<T>)
    fun onResponseError(response: Response<T>)
    fun onResponseFailure(t: Throwable)
}
