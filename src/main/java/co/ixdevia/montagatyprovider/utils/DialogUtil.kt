package co.ixdevia.montagatyprovider.utils

/** The provider screens' dialogs are the customer side's. */
typealias DialogUtil = co.ixdevia.montagaty.utils.DialogUtil
