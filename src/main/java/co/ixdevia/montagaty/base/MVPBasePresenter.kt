package co.ixdevia.montagaty.base

/**
 * What every screen presenter offers: a way to let go of its view when the screen closes.
 */
interface MVPBasePresenter {
    /**
     * After this, nothing may be shown on the released view.
     */
    fun onDestroy()
}
