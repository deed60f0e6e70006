/*
 * Extends BaseResponse with a ListModel list that stays null until assigned.
 */
package co.ixdevia.montagatyprovider.models

class ListResponse: BaseResponse() {

    var data :ArrayList<ListModel>?=null
}
