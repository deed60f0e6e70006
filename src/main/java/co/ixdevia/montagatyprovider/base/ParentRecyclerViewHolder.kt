package co.ixdevia.montagatyprovider.base

/** The provider adapters' rows use the customer side's holder (same shape, same listener type). */
typealias ParentRecyclerViewHolder = co.ixdevia.montagaty.base.ParentRecyclerViewHolder
