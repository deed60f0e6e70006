/*
 * Declares the three roles of the add-product screen. The View receives categories, field errors
 * and the base API results. The Presenter takes the form input and category requests. The
 * InterActor makes the calls and reports through an MVPBaseInteractorOutput. Data flows from the
 * view to the presenter, on to the interactor, and back through the output to the view.
 */
package co.ixdevia.montagatyprovider.UI.AddProduct

import co.ixdevia.montagatyprovider.base.MVPBaseApiView
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.MVPBasePresenter
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.ListModel
import co.ixdevia.montagatyprovider.models.ListResponse

class AddProductContract {


    interface View : MVPBaseApiView<BaseResponse> {
        fun onGetCategoriesSuccess(data: ArrayList<ListModel>)
        /**
         * field is a short key naming the first invalid input, such as "category", "name", "desc",
         * "price" or "image".
         */
        fun showFieldsError(field: String)
    }
    //Set Methods of the Presenter
    interface Presenter : MVPBasePresenter {
        /**
         * additions arrives as one string, or null when there are none; imagesPaths holds the
         * chosen image paths.
         */
        fun onAddddProduct(
            auth: String,
            lang: String,
            accept: String,
            catId: Int,
            name: String,
            price: Double,
            description: String,
            imagesPaths: ArrayList<String>,
            additions: String?
        )

        fun onGetCategories(id: Int)
    }
    //Set Method of the INTERACTOR
    interface InterActor {
        fun addProduct(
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
        )

        fun getCategories(id: Int, output: MVPBaseInteractorOutput<ListResponse>)
    }
}
