/*
 * Uploads a new product as a multipart request and fetches the categories it can be filed under.
 * addProduct turns each image path into a form part, then hands the call to the shared enqueue
 * extension. That extension reports progress first and then the outcome to the given output.
 */
package co.ixdevia.montagatyprovider.UI.AddProduct

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.enqueue
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.ListResponse

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Adds a product, each image path sent as its own images[i] part, and lists the store's own
 * categories to put it in.
 */
class AddProductInterActor : AddProductContract.InterActor {

    override fun addProduct(
        auth: String,
        lang: String,
        accept: String,
        catId: Int,
        name: String,
        price: Double,
        description: String,
        imagesPaths: ArrayList<String>,
        additions: String?,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {
        val photos = ArrayList<MultipartBody.Part>()
        // Part names carry the list index, so three paths give images[0], images[1] and images[2].
        // An empty list sends no image parts at all.
        imagesPaths.forEachIndexed { index, path ->
            val file = File(path)
            photos.add(MultipartBody.Part.createFormData("images[$index]", file.name, file.asRequestBody("image/*".toMediaTypeOrNull())))
        }
        // The API takes lang before auth, the reverse of this method's parameters, so the two are
        // swapped here.
        RetroWeb.getClient().create(ServiceApi::class.java)
            .addProduct(lang, auth, accept, catId, name, price, description, photos, additions).enqueue(output)
    }

    override fun getCategories(id: Int, output: MVPBaseInteractorOutput<ListResponse>) =
        RetroWeb.getClient().create(ServiceApi::class.java).getProviderCategories(id).enqueue(output)
}
