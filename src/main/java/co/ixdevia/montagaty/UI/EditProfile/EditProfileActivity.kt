/*
 * Lets the signed-in user edit their profile. Fields are prefilled from the stored user data,
 * country and city are picked from server lists shown in a ListDialog, the address comes from a
 * map screen and the photo from an image picker. The presenter fetches the lists and sends the
 * edit, and reports back through the contract's View callbacks. Country and city picking share
 * flag, models and mDialog: a click sets flag, the list callback replaces models and opens a new
 * dialog, and onItemClick reads flag to choose which field the tapped row fills. The picked values
 * collect in countryId, cityId, lat, lon and imagePath until the edit button sends them.
 */
package co.ixdevia.montagaty.UI.EditProfile

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagatyprovider.App.Constant
import co.ixdevia.montagaty.R
import co.ixdevia.montagatyprovider.UI.Map.MapDetectLocationActivity
import co.ixdevia.montagaty.UI.views.ListDialog
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.listners.OnItemClickListener
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.ListModel
import co.ixdevia.montagaty.models.ListResponse
import co.ixdevia.montagaty.models.UserResponse.UserResponse
import co.ixdevia.montagaty.utils.CommonUtil
import co.ixdevia.montagaty.utils.ValidationUtils
import co.ixdevia.montgatyprovider.utils.URIPathHelper

import com.bumptech.glide.Glide
import com.esafirm.imagepicker.features.ImagePicker
import com.google.gson.Gson

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_edit_profile.*

import java.io.File
import java.util.Locale

class EditProfileActivity : ParentActivity(), EditProfileContract.View, OnItemClickListener{

    lateinit var mPresenter: EditProfilePresenter
    /**
     * Holds the list behind the open dialog. onItemClick indexes into it by position, so it is
     * replaced together with mDialog.
     */
    lateinit var models: ArrayList<ListModel>
    lateinit var mDialog : ListDialog
    // which list ("country" or "city") the open dialog belongs to
    var flag : String = ""
    lateinit var country : ListModel
    lateinit var city : ListModel
    /**
     * Stays 0 until a country is picked, so opening the city list first requests cities with
     * country id 0.
     */
    var countryId : Int = 0
    /**
     * Set from the stored user's city in initializeComponents when that parses. Otherwise 0 is
     * sent with the edit.
     */
    var cityId : Int = 0
    /**
     * Both stay "0.0" unless the map screen returns coordinates. initializeComponents only fills
     * the address text from the stored coordinates and does not set these fields.
     */
    var lat = "0.0"
    var lon = "0.0"
    /**
     * Stays empty unless an image is picked, and is passed to the presenter as it is.
     */
    var imagePath : String = ""


    /**
     * Each list response builds a fresh dialog over the new models, so only the latest list is
     * ever indexed.
     */
    override fun onCountriesResponseSuccess(response: ListResponse) {
        models = response.data!!
        mDialog = ListDialog(mContext,this,models,"اختر الدولة")
        mDialog.show()
    }

    override fun onCitiesResponseSuccess(response: ListResponse) {
        models = response.data!!
        mDialog = ListDialog(mContext,this,models,"اختر المدينة")
        mDialog.show()
    }

    /**
     * Maps the presenter's field key to the edit text that gets the fill_empty error. Keys not
     * listed are ignored.
     */
    override fun showFiledsError(field: String) {
        when(field){
            "country" -> ValidationUtils.emptyValidation(etCountry,getString(R.string.fill_empty))
            "city" -> ValidationUtils.emptyValidation(etCity,getString(R.string.fill_empty))
            "username" -> ValidationUtils.emptyValidation(etUserName,getString(R.string.fill_empty))
            "mobile" -> ValidationUtils.emptyValidation(etMobile,getString(R.string.fill_empty))
            "email" -> ValidationUtils.emptyValidation(etMail,getString(R.string.fill_empty))
        }
    }

    /**
     * The returned user replaces the stored one before the snackbar appears. The snackbar's action
     * closes the screen, and a missing data or message throws.
     */
    override fun onResponseSuccess(data: UserResponse) {
        mSharedPrefManager.setUserData(data.data!!)
        CommonUtil.showSnackBarWithAction(mContext,lin,data.message!!, R.color.colorWhite, R.color.colorPrimary , "خروج" , View.OnClickListener {
            finish()
        })
    }

    override fun onResponseError(errorBody: String) {
        // The error body's message; a body that is not BaseResponse JSON with a message shows a
        // general error.
        CommonUtil.showSnackBar(mContext,lin,CommonUtil.errorMessage(mContext, errorBody), R.color.colorWhite, R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext,t)
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }



    /**
     * The dialog is dismissed first. Clearing flag afterwards means a later tap with no pending
     * list only dismisses. For example, tapping the city field sets flag to "city", and choosing
     * row 2 sets cityId to models[2].id. Picking a new country leaves cityId unchanged.
     */
    override fun onItemClick(view: View, position: Int) {
        mDialog.dismiss()
        if(flag.equals("country")){
            country = models.get(position)
            countryId = country.id!!
            etCountry.setText(country.name!!)
            flag = ""
        }else if(flag.equals("city")){
            city = models.get(position)
            cityId = city.id!!
            etCity.setText(city.name!!)
            flag = ""
        }
    }

    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity){
            val intent = Intent(appCompatActivity , EditProfileActivity::class.java)
            appCompatActivity.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_edit_profile
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
        return true
    }

    override fun initializeComponents() {

        // The address is only looked up when both stored coordinates are non-empty; a null lng
        // counts as empty.
        if(mSharedPrefManager.getUserData().lat.length > 0 && mSharedPrefManager.getUserData().lng.orEmpty().length >0){
            etAddress.setText(getCompleteAddressString(mSharedPrefManager.getUserData().lat.toDouble(),mSharedPrefManager.getUserData().lng!!.toDouble()))

        }
        mPresenter = EditProfilePresenter(this)
        models = ArrayList()
        etUserName.setText(mSharedPrefManager.getUserData().username)
        etMail.setText(mSharedPrefManager.getUserData().email)
        etMobile.setText(mSharedPrefManager.getUserData().mobile)
        Log.d("MAS" , "ss: " + mSharedPrefManager.getUserData().lat + " " + mSharedPrefManager.getUserData().lng)
        ivCart.visibility = View.INVISIBLE
        // The stored city is converted with toString and parsed as a ListModel. Any exception,
        // such as a null city or text that does not parse, leaves cityId at 0 without notice.
        try {
            val city = Gson().fromJson(mSharedPrefManager.getUserData().city!!.toString(),ListModel::class.java)
            cityId = city.id!!
        }catch (ex : Exception){

        }

        btnEditProfile.setOnClickListener {
            // Sends a bearer header built from the stored token, the app language, a JSON content
            // type and "put", followed by the current text of the fields and the picked ids, image
            // path and map coordinates.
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
            EditPasswordActivity.startActivity(mContext as AppCompatActivity)
        }
        etCountry.setOnClickListener {
            flag = "country"
            mPresenter.onCountryClick(   mLanguagePrefManager.appLanguage!!)
        }
        etCity.setOnClickListener {
            flag = "city"
            mPresenter.onCityClick(   mLanguagePrefManager.appLanguage!!,countryId)
        }
        relImage.setOnClickListener {
            pickImages()
        }
        ibAddImage.setOnClickListener {
            pickImages()
        }
        etAddress.setOnClickListener {
            MapDetectLocationActivity.startActivityForResult(this)
        }

        // Shows the stored profile image in the circle view and hides the add button, just as a
        // newly picked image does.
        civAddImage.visibility = View.VISIBLE
        ibAddImage.visibility = View.GONE
        Glide.with(mContext).load(mSharedPrefManager.getUserData().profile_image).into(civAddImage)
    }
    /**
     * Allows a single image with the camera on and videos excluded. The result comes back to
     * onActivityResult, where ImagePicker.shouldHandle claims it.
     */
    fun pickImages() {
        ImagePicker.create(this)
            .folderMode(true)
            .toolbarFolderTitle("اختر الصورة")
            .toolbarImageTitle("Tap to select")
            .toolbarArrowColor(mContext.resources.getColor(R.color.colorWhite))
            .includeVideo(false)
            .single()
            .showCamera(true)
            .theme(R.style.ImagePickerTheme)
            .enableLog(false)
            .start()
    }
    /**
     * Runs the Geocoder lookup on the calling thread and keeps only the first match, appending
     * each of its address lines followed by a newline. For example, a match whose highest line
     * index is 1 gives "line0\nline1\n". A null result gives "". An empty list makes get(0) throw,
     * and that exception, like any other, is printed and returns "".
     */
    private fun getCompleteAddressString(LATITUDE: Double, LONGITUDE: Double): String {
        var strAdd = ""
        val geocoder = Geocoder(this, Locale.getDefault())
        try {
            val addresses: List<Address>? = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1)
            if (addresses != null) {
                val returnedAddress: Address = addresses.get(0)
                val strReturnedAddress = StringBuilder("")
                for (i in 0..returnedAddress.getMaxAddressLineIndex()) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i))
                        .append("\n")
                }
                strAdd = strReturnedAddress.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return strAdd
    }

    /**
     * The map branch checks only the request code and non-null extras, not resultCode. Image
     * results go to the second branch only when ImagePicker claims them.
     */
    override protected fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The address and both coordinates are read from the returned extras; backing out of the
        // map returns none.
        if(requestCode == Constant.RequestCode.GET_LOCATION && data != null){
            etAddress.setText(data.getStringExtra(Constant.LocationConstant.LOCATION))
            lat = data.getStringExtra(Constant.LocationConstant.LAT).toString()
            lon = data.getStringExtra(Constant.LocationConstant.LNG).toString()
        }
        else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            val image = ImagePicker.getFirstImageOrNull(data)
            val uri: Uri = image.getUri()

            // The picked content Uri is converted to a file path so Glide can load it as a File
            // and the presenter can receive it as imagePath.
            imagePath = URIPathHelper(mContext).getPath(uri).toString()
            Glide.with(mContext).load(File(imagePath)).into(civAddImage)
            civAddImage.visibility = View.VISIBLE
            ibAddImage.visibility = View.GONE

        }
        // The base class is called last, so it still sees every result, including the ones handled
        // above.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
