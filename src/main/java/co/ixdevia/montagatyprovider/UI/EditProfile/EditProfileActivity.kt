/*
 * Lets the signed-in provider edit the profile and send it to the server. initializeComponents
 * fills the fields from the stored user and wires the clicks. The country and city pickers go
 * through the presenter, whose replies open a ListDialog, and the tapped row comes back to
 * onItemClick, which reads flag to know which list it was. The map screen and the image picker
 * report through onActivityResult, which sets lat, lon and imagePath. The save button sends these
 * with the field texts, and a success reply replaces the stored user.
 */
package co.ixdevia.montagatyprovider.UI.EditProfile

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagatyprovider.App.Constant
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.Map.MapDetectLocationActivity
import co.ixdevia.montagatyprovider.UI.views.ListDialog
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.listners.OnItemClickListener
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.ListModel
import co.ixdevia.montagatyprovider.models.ListResponse
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.ValidationUtils
import co.ixdevia.montgatyprovider.utils.URIPathHelper

import com.bumptech.glide.Glide
import com.esafirm.imagepicker.features.ImagePicker
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_edit_profile.*

import java.io.File
import java.util.Locale

/**
 * The provider's profile: user name, mobile, e-mail, country and city, location; it opens the
 * password change.
 */
class EditProfileActivity : ParentActivity(), EditProfileContract.View, OnItemClickListener {

    lateinit var mPresenter: EditProfilePresenter
    /**
     * Holds the rows of the list shown last. onItemClick indexes into it by position, so it is
     * replaced only together with mDialog.
     */
    lateinit var models: ArrayList<ListModel>
    lateinit var mDialog: ListDialog
    // which list ("country" or "city") the open dialog belongs to
    var flag: String = ""
    /**
     * Starts at 0 and changes only when a country is picked. onCityClick sends this value as it
     * stands, so cities can be asked for with 0.
     */
    var countryId: Int = 0
    /**
     * Stays 0 unless the stored user's city parses below or a city is picked.
     */
    var cityId: Int = 0
    // "0.0" until the map screen returns a location (the server then keeps the stored one)
    var lat = "0.0"
    var lon = "0.0"
    /**
     * Stays "" until an image is picked, and the presenter then receives that empty path.
     */
    var imagePath: String = ""

    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, EditProfileActivity::class.java))
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_edit_profile

    override fun isEnableBack(): Boolean = true

    override fun isEnableToolbar(): Boolean = true

    override fun isRecycle(): Boolean = false

    override fun isFullScreen(): Boolean = false

    override fun hideInputType(): Boolean = true

    override fun initializeComponents() {
        setToolbarTitle(getString(R.string.edit_profile))
        val user = mSharedPrefManager.getUserData()
        // The address text is filled from the stored point, but lat and lon are not, so they keep
        // "0.0" unless the map is used.
        if (user.lat.isNotEmpty() && user.lng.toString().isNotEmpty()) {
            etAddress.setText(getCompleteAddressString(user.lat.toDouble(), user.lng!!.toDouble()))
        }
        mPresenter = EditProfilePresenter(this)
        models = ArrayList()
        etUserName.setText(user.username)
        etMail.setText(user.email)
        etMobile.setText(user.mobile)
        ivCart.visibility = View.INVISIBLE
        // The stored city is turned into a ListModel by a JSON round trip, so any shape with an id
        // field works. A missing city or id throws, the exception is swallowed, and cityId stays
        // 0.
        try {
            // The stored city is kept when the user saves without choosing one.
            cityId = Gson().fromJson(Gson().toJson(user.city), ListModel::class.java).id!!
        } catch (ex: Exception) {
        }

        btnEditProfile.setOnClickListener {
            // The token is read again at click time rather than taken from the user loaded above.
            // The literal "put" is sent alongside the JSON accept type.
            mPresenter.onEditClick(
                "Bearer " + mSharedPrefManager.getUserData().token,
                mLanguagePrefManager.appLanguage!!,
                "application/json",
                "put",
                etUserName.text.toString(),
                etMobile.text.toString(),
                etMail.text.toString(),
                cityId,
                imagePath,
                lat,
                lon
            )
        }
        tvChange.setOnClickListener {
            EditPasswordActivity.startActivity(this)
        }
        etCountry.setOnClickListener {
            // flag is set before the request, so onItemClick, which runs only after the reply's
            // dialog opens, knows which id to fill.
            flag = "country"
            mPresenter.onCountryClick(mLanguagePrefManager.appLanguage!!)
        }
        etCity.setOnClickListener {
            flag = "city"
            mPresenter.onCityClick(mLanguagePrefManager.appLanguage!!, countryId)
        }
        relImage.setOnClickListener { pickImages() }
        ibAddImage.setOnClickListener { pickImages() }
        etAddress.setOnClickListener {
            MapDetectLocationActivity.startActivityForResult(this)
        }
        civAddImage.visibility = View.VISIBLE
        ibAddImage.visibility = View.GONE
        Glide.with(mContext).load(user.profile_image).into(civAddImage)
    }

    override fun onCountriesResponseSuccess(response: ListResponse) {
        models = response.data!!
        // Each reply builds a new dialog into mDialog, so onItemClick always dismisses the most
        // recent one.
        mDialog = ListDialog(mContext, this, models, getString(R.string.choose_country))
        mDialog.show()
    }

    override fun onCitiesResponseSuccess(response: ListResponse) {
        models = response.data!!
        mDialog = ListDialog(mContext, this, models, getString(R.string.choose_city))
        mDialog.show()
    }

    /**
     * Only these three field names mark an error, and any other name is ignored. emptyValidation
     * sets the error only if the field really is blank.
     */
    override fun showFiledsError(field: String) {
        when (field) {
            "country" -> ValidationUtils.emptyValidation(etCountry, getString(R.string.fill_empty))
            "username" -> ValidationUtils.emptyValidation(etUserName, getString(R.string.fill_empty))
            "mobile" -> ValidationUtils.emptyValidation(etMobile, getString(R.string.fill_empty))
        }
    }

    /**
     * Picking a country does not clear cityId or the city text, so an earlier city stays selected.
     * flag is reset afterwards, so a later tap fills nothing until a list is requested again.
     */
    override fun onItemClick(view: View, position: Int) {
        mDialog.dismiss()
        val model = models[position]
        if (flag == "country") {
            countryId = model.id!!
            etCountry.setText(model.name)
        } else if (flag == "city") {
            cityId = model.id!!
            etCity.setText(model.name)
        }
        flag = ""
    }

    override fun onResponseSuccess(data: UserResponse) {
        // The returned user is stored before the snackbar, so leaving through its action keeps it.
        mSharedPrefManager.setUserData(data.data!!)
        // The action label is fixed text rather than a string resource, so it does not follow the
        // app language.
        CommonUtil.showSnackBarWithAction(mContext, lin, data.message!!, R.color.colorWhite, R.color.colorPrimary, "خروج",
            View.OnClickListener { finish() })
    }

    override fun onResponseError(errorBody: String) {
        // The error body is parsed as a BaseResponse, and only its message is shown.
        val message = Gson().fromJson(errorBody, BaseResponse::class.java).message
        CommonUtil.showSnackBar(mContext, lin, message!!, R.color.colorWhite, R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    fun pickImages() {
        // Offers a single choice with camera and videos enabled. The result returns through
        // onActivityResult, where ImagePicker.shouldHandle picks it out.
        ImagePicker.create(this)
            .folderMode(true)
            .toolbarFolderTitle("اختر الصورة")
            .toolbarImageTitle("Tap to select")
            .toolbarArrowColor(mContext.resources.getColor(R.color.colorWhite))
            .includeVideo(true)
            .single()
            .showCamera(true)
            .theme(R.style.ImagePickerTheme)
            .enableLog(false)
            .start()
    }

    /** The lines of the first address at this point, each followed by a newline; "" when none. */
    private fun getCompleteAddressString(latitude: Double, longitude: Double): String {
        try {
            // Only one result is requested. A null list returns "", and an empty list throws on
            // get(0), is caught, and also ends in "". For an address whose lines are "A" and "B",
            // the result is "A\nB\n".
            val address: Address = Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1)?.get(0) ?: return ""
            return (0..address.maxAddressLineIndex).joinToString("") { address.getAddressLine(it) + "\n" }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked on this branch, so any returned intent for GET_LOCATION is
        // read.
        if (requestCode == Constant.RequestCode.GET_LOCATION && data != null) {
            etAddress.setText(data.getStringExtra(Constant.LocationConstant.LOCATION))
            lat = data.getStringExtra(Constant.LocationConstant.LAT).toString()
            lon = data.getStringExtra(Constant.LocationConstant.LNG).toString()
        } else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // the path is handed to the presenter, whose request sends it as the avatar
            imagePath = URIPathHelper(mContext).getPath(ImagePicker.getFirstImageOrNull(data).uri).toString()
            Glide.with(mContext).load(File(imagePath)).into(civAddImage)
        }
        // super runs after both branches, so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
