package co.ixdevia.montagatyprovider.utils

/** The connectivity check is the customer side's (the customer Settings screen imports this one). */
typealias NetworkUtils = co.ixdevia.montagaty.utils.NetworkUtils
