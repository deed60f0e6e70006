/*
 * Sends the store's product requests: listing a branch's products, deleting one, and adding or
 * removing its discount. Each method builds its call and passes it to the shared enqueue
 * extension. That extension reports progress first and then the outcome to the given output.
 */
package co.ixdevia.montagatyprovider.UI.Main.Store

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.enqueue
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.ProductsResponse.ProductsResponse

/** The store's own products and their discounts. */
class StoreInterActor : StoreContract.InterActor {

    /**
     * This is a getter, so each use creates a fresh ServiceApi from the client.
     */
    private val api get() = RetroWeb.getClient().create(ServiceApi::class.java)

    /**
     * The API takes lang before auth, the reverse of these methods' parameter order, so every call
     * here swaps the two.
     */
    override fun getProducts(auth: String, lang: String, accept: String, providerBranche_id: Int, output: MVPBaseInteractorOutput<ProductsResponse>) =
        api.getMyProducts(lang, auth, accept, providerBranche_id).enqueue(output)

    override fun deleteProduct(auth: String, lang: String, accept: String, product_id: Int, output: MVPBaseInteractorOutput<BaseResponse>) =
        api.deleteProduct(lang, auth, accept, product_id).enqueue(output)

    override fun deleteDiscount(auth: String, lang: String, accept: String, product_id: Int, output: MVPBaseInteractorOutput<BaseResponse>) =
        api.deleteDiscountFromProduct(lang, auth, accept, product_id).enqueue(output)

    override fun addDiscount(auth: String, lang: String, accept: String, product_id: Int, discount_type: String, discount_equation: Double, output: MVPBaseInteractorOutput<BaseResponse>) =
        api.addDiscountToProduct(lang, auth, accept, product_id, discount_type, discount_equation).enqueue(output)
}
