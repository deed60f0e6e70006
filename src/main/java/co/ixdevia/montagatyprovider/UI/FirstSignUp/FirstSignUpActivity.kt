/*
 * Runs the first sign-up screen, which gathers account fields, a country and a city picked from
 * lists, and a map location, then hands them to FirstSignUpPresenter. Tapping country or city sets
 * flag and asks the presenter for a list. The answer arrives in onResponseSuccess, which shows a
 * ListDialog over models, and onItemClick reads the same flag to store the picked id and name. The
 * continue button sends the fields, cityId, lat and lng to validateFields. Failures come back as
 * keys through showFieldsError, and success comes back through navigateToSecondPage. A country
 * should be picked first, since the city request uses countryId.
 */
package co.ixdevia.montagatyprovider.UI.FirstSignUp

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagatyprovider.App.Constant
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.Map.MapDetectLocationActivity
import co.ixdevia.montagatyprovider.UI.SecondSignUp.SecondSignUpActivity
import co.ixdevia.montagatyprovider.UI.views.ListDialog
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.listners.OnItemClickListener
import co.ixdevia.montagatyprovider.models.ListModel
import co.ixdevia.montagatyprovider.models.ListResponse
import co.ixdevia.montagatyprovider.models.UserResponse.UserModel
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.ValidationUtils

import com.google.gson.Gson
import com.karan.churi.PermissionManager.PermissionManager

import kotlinx.android.synthetic.main.activity_first_sign_up.*

class FirstSignUpActivity : ParentActivity(), FirstSignUpContract.View, OnItemClickListener {
    companion object {
        /**
         * Launches this screen with no extras; the caller's own state is left as it is.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, FirstSignUpActivity::class.java)
            appCompatActivity.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_first_sign_up


    // Built with this view in initializeComponents and released through onDestroy.
    lateinit var mPresenter: FirstSignUpPresenter
    lateinit var permissionManager: PermissionManager
    lateinit var mDialog: ListDialog
    // country and city are assigned only in onItemClick, so they must not be read before a pick;
    // the matching ids stay 0 until then.
    lateinit var country: ListModel
    var countryId = 0
    lateinit var city: ListModel
    var cityId = 0
    // One list serves both dialogs; each response replaces its contents, so onItemClick positions
    // always index the list last shown.
    lateinit var models: ArrayList<ListModel>
    // Holds "country" or "city" for the latest list request; the initial "" matches neither
    // branch, so list responses and item clicks are then ignored.
    var flag: String = ""
    // These stay empty strings until the map screen returns RESULT_OK.
    var lat = ""
    var lng = ""
    var adresse = ""

    override fun initializeComponents() {
        mPresenter = FirstSignUpPresenter(this)
        permissionManager = object : PermissionManager() {}
        permissionManager.checkAndRequestPermissions(mActivity)
        models = java.util.ArrayList()
        // Field texts are read at click time, so later edits are always included.
        btnContinueSignUp.setOnClickListener {
            mPresenter.validateFields(
                etUserName.text.toString(),
                etPass.text.toString(),
                etConfirmPass.text.toString(),
                etMail.text.toString(),
                etMobile.text.toString(),
                cityId,
                lat, lng, etIdentityNum.text.toString()
            )
        }
        etCountry.setOnClickListener {
            // flag has to be set before the presenter call, because the response and the later
            // item click both branch on it.
            flag = "country"
            mPresenter.onCountriesClick()
        }
        etCity.setOnClickListener {
            flag = "city"
            // Sends countryId 0 when no country has been chosen yet.
            mPresenter.onCitiesClick(countryId)
        }

        etLocation.setOnClickListener {
            // The chosen location comes back through onActivityResult.
            MapDetectLocationActivity.startActivityForResult(mContext as AppCompatActivity)
        }

        tvSignIn.setOnClickListener {
            finish()
        }
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
        return true
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    // Keys map to the field that gets the error; an unknown key does nothing. "notMatch" checks
    // both password fields together.
    override fun showFieldsError(field: String) {
        when (field) {
            "userName" -> {
                ValidationUtils.emptyValidation(etUserName, getString(R.string.fill_empty))
            }
            "password" -> {
                ValidationUtils.emptyValidation(etPass, getString(R.string.fill_empty))
            }
            "confirmPassword" -> {
                ValidationUtils.emptyValidation(etConfirmPass, getString(R.string.fill_empty))
            }
            "location" -> {
                ValidationUtils.emptyValidation(etLocation, getString(R.string.fill_empty))
            }
            "email" -> {
                ValidationUtils.emptyValidation(etMail, getString(R.string.fill_empty))
            }
            "mobile" -> {
                ValidationUtils.emptyValidation(etMobile, getString(R.string.fill_empty))
            }
            "identity" -> {
                ValidationUtils.emptyValidation(etIdentityNum, getString(R.string.fill_empty))
            }
            "notMatch" -> {
                ValidationUtils.checkMatch(
                    etPass, etConfirmPass,
                    getString(R.string.passwords_not_match)
                )
            }
        }
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    override fun navigateToSecondPage(user: UserModel) {
        // Passes the assembled user on to the next sign-up screen.
        SecondSignUpActivity.startActivity(mContext as AppCompatActivity, user)
        Log.e("Model", Gson().toJson(user).toString())
    }

    override fun onResponseSuccess(data: ListResponse) {
        when (flag) {
            "country" -> {
                models.clear()
                // data.data!! throws if the response carries no list, so a null list never reaches
                // the dialog.
                models.addAll(data.data!!)
                mDialog = ListDialog(mContext, this, models, getString(R.string.choose_country))
                mDialog.show()
            }
            "city" -> {
                models.clear()
                models.addAll(data.data!!)
                mDialog = ListDialog(mContext, this, models, getString(R.string.choose_city))
                mDialog.show()
            }
        }
    }

    override fun onResponseError(errorBody: String) {
        // A body that is not BaseResponse JSON with a message shows a general error.
        CommonUtil.makeToast(
            mContext,
            CommonUtil.errorMessage(mContext, errorBody)
        )
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    // position indexes models, which still holds the list behind the open dialog; the dialog is
    // dismissed before the field text is set.
    override fun onItemClick(view: View, position: Int) {
        when (flag) {
            "country" -> {
                country = models[position]
                // id!! throws when the picked entry has no id.
                countryId = country.id!!
                mDialog.dismiss()
                etCountry.setText(country.name)
            }
            "city" -> {
                city = models[position]
                cityId = city.id!!
                mDialog.dismiss()
                etCity.setText(city.name)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent)
        // requestCode is not checked, so any OK result is read as a location.
        if (resultCode == Activity.RESULT_OK) {
            // The string template turns a missing extra into the text "null": getStringExtra
            // returns null, and "${null}" becomes "null", which then goes to validateFields as lat
            // or lng.
            adresse = "${imageReturnedIntent!!.getStringExtra(Constant.LocationConstant.LOCATION)}"
            lng = "${imageReturnedIntent.getStringExtra(Constant.LocationConstant.LNG)}"
            lat = "${imageReturnedIntent.getStringExtra(Constant.LocationConstant.LAT)}"
            CommonUtil.PrintLogE("Lat : " + lat + " Lng : " + lng + " Address : " + adresse)

            etLocation.setText(adresse)
        }
    }

}
