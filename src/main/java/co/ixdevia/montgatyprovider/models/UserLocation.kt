/*
 * Immutable latitude and longitude pair, both kept as strings rather than numbers.
 */
package co.ixdevia.montgatyprovider.models

data class UserLocation(val lat :String,val lng:String)
