package co.ixdevia.montagatyprovider.listners

/** One row-click listener type for both sides, so the shared holder and ListDialog take either. */
typealias OnItemClickListener = co.ixdevia.montagaty.listners.OnItemClickListener
