package co.ixdevia.montagatyprovider.base

/** The provider screens share the customer side's presenter contract. */
typealias MVPBasePresenter = co.ixdevia.montagaty.base.MVPBasePresenter
