/*
 * Adds a nullable list of ListModel entries to whatever BaseResponse already carries.
 */
package co.ixdevia.montagaty.models

class ListResponse : BaseResponse() {
    var data: ArrayList<ListModel>? = null
}
