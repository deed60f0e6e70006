/*
 * Defines the three roles of the store-editing screen and how they talk. The View receives the
 * category list, per-field errors and, through MVPBaseApiView, the UserResponse outcome of a save.
 * The Presenter is driven by the View's calls. The InterActor performs the requests and reports
 * each result to the MVPBaseInteractorOutput it is given.
 */
package co.ixdevia.montagatyprovider.UI.EditStore

import co.ixdevia.montagatyprovider.base.MVPBaseApiView
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.MVPBasePresenter
import co.ixdevia.montagatyprovider.models.ListModel
import co.ixdevia.montagatyprovider.models.ListResponse
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse

import java.util.ArrayList

class EditStoreContract {
    interface InterActor {
        fun getCategories(output:MVPBaseInteractorOutput<ListResponse>)

        fun editProfileWithImage(
            auth: String,
            lang: String,
            accept: String,
            method: String,
            storeName: String,
            deliveryPrice: Double,
            categries:String?,
            imagePath: String,
            output: MVPBaseInteractorOutput<UserResponse>
        )

        /**
         * Takes the same values as editProfileWithImage except imagePath. In both methods
         * categries is nullable, matching the View sending null when no category is ticked.
         */
        fun editProfileWithOutImage(
            auth: String,
            lang: String,
            accept: String,
            method: String,
            storeName: String,
            deliveryPrice: Double,
            categries: String?,
            output: MVPBaseInteractorOutput<UserResponse>
        )

    }

    interface Presenter : MVPBasePresenter {
        fun getCategories()

        fun onEditClick(
            auth: String,
            lang: String,
            accept: String,
            method: String,
            storeName: String,
            deliveryPrice: Double,
            categries: String?,
            imagePath: String
        )

    }

    interface View : MVPBaseApiView<UserResponse> {
        fun onGetCategories(data: ArrayList<ListModel>)
        fun showFieldsError(field:String)
    }
}
