/*
 * Gives the provider package the customer side's geocode types, and all four bound names alias the
 * same Location type.
 */
package co.ixdevia.montagatyprovider.models.LocationResponse

/**
 * The geocode shapes are the customer side's.
 */
typealias LocationResponse = co.ixdevia.montagaty.models.LocationResponse.LocationResponse
typealias Location = co.ixdevia.montagaty.models.LocationResponse.Location
typealias Northeast = Location
typealias Southwest = Location
typealias Northeast_ = Location
typealias Southwest_ = Location
