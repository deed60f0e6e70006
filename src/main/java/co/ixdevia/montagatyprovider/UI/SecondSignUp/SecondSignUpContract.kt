/*
 * Declares the contract for a sign-up step as three roles: a presenter that takes the entered
 * fields, a view that shows categories, field errors and the sign-up result, and an interactor
 * that makes the network calls. The presenter calls the interactor with an MVPBaseInteractorOutput
 * callback and relays what that callback receives to the view.
 */
package co.ixdevia.montagatyprovider.UI.SecondSignUp

import co.ixdevia.montagatyprovider.base.MVPBaseApiView
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.MVPBasePresenter
import co.ixdevia.montagatyprovider.models.ListModel
import co.ixdevia.montagatyprovider.models.ListResponse
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse

class SecondSignUpContract {
    interface Presenter : MVPBasePresenter {
        fun getCategories()
        /**
         * Takes every field as raw text, apart from cityId and deliveryPrice. The presenter checks
         * some of the fields and uses imagePath to choose between signUp and signUpWithOutImage.
         */
        fun onSignUpClick(
            lang: String,
            contentType: String,
            username: String,
            mobile: String,
            password: String,
            email: String,
            deviceType: String,
            deviceId: String,
            imagePath: String, cityId: Int,
            storeName: String,
            deliveryPrice: Double,
            numberCivilRegistery: String,
            categories: String,
            lat: String,
            lng: String
        )
    }

    /**
     * The type argument is UserResponse, the body that a successful sign-up passes to the view.
     */
    interface View : MVPBaseApiView<UserResponse> {
        fun onGetCategories(data:ArrayList<ListModel>)
        /**
         * field is the key of the first input that failed its check, such as "storeName" or
         * "fcmToken".
         */
        fun showFieldsError(field: String)
    }

    interface InterActor {
        fun getCategories(output:MVPBaseInteractorOutput<ListResponse>)
        fun signUp(
            lang: String,
            contentType: String,
            username: String,
            mobile: String,
            password: String,
            email: String,
            deviceType: String,
            deviceId: String,
            imagePath: String,
            cityId: Int,
            storeName: String,
            deliveryPrice: Double,
            numberCivilRegistry: String,
            categories: String,
            lat: String,
            lng: String,
            output: MVPBaseInteractorOutput<UserResponse>
        )

        /**
         * Same request as signUp without imagePath; the presenter uses it when no picture path was
         * given.
         */
        fun signUpWithOutImage(
            lang: String,
            contentType: String,
            username: String,
            mobile: String,
            password: String,
            email: String,
            deviceType: String,
            deviceId: String,
            cityId: Int,
            storeName: String,
            deliveryPrice: Double,
            numberCivilRegistry: String,
            categories: String,
            lat: String,
            lng: String,
            output: MVPBaseInteractorOutput<UserResponse>
        )

    }

    }
