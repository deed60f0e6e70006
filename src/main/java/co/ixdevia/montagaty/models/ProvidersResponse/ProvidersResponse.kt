/*
 * Holds a nullable provider list alongside the inherited BaseResponse fields.
 */
package co.ixdevia.montagaty.models.ProvidersResponse

import co.ixdevia.montagaty.models.BaseResponse
import java.util.ArrayList

class ProvidersResponse : BaseResponse() {

    @JvmField var data: ArrayList<ProviderModel>? = null
    fun getData() = data

}
