/*
 * Cart reply: BaseResponse fields, a nullable list of cart items and a nullable provider.
 */
package co.ixdevia.montagaty.models.CartResponse

import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.ProvidersResponse.ProviderModel

class CartResponse : BaseResponse() {
    var data: ArrayList<CartItemModel>? = null
    var provider_data: ProviderModel? = null
}
