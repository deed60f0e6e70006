/*
 * Carries a single provider, reusing the ProviderModel type from the providers list response.
 */
package co.ixdevia.montagaty.models.ProviderDetailsResponse

import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.ProvidersResponse.ProviderModel

class ProviderDetailsResponse : BaseResponse() {

    var data: ProviderModel? = null


}
