package co.ixdevia.montagatyprovider.base

/** The provider interactors report through the customer side's output contract. */
typealias MVPBaseInteractorOutput<T> = co.ixdevia.montagaty.base.MVPBaseInteractorOutput<T>
