/*
 * Response payload carrying an optional list of categories alongside BaseResponse's fields.
 */
package co.ixdevia.montagaty.models.categories

import co.ixdevia.montagaty.models.BaseResponse

data class CategoriesResponse(

    val data: ArrayList<CategoryModel>? = null

) : BaseResponse()
