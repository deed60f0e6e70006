package co.ixdevia.montagatyprovider.base

/** The provider screens share the customer side's API view contract. */
typealias MVPBaseApiView<T> = co.ixdevia.montagaty.base.MVPBaseApiView<T>
