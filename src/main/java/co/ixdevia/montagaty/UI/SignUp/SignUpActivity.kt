/*
 * Drives the sign-up screen: it gathers the typed fields, a country and city chosen from a list
 * dialog, an optional profile image and a location, then hands them all to the presenter in one
 * validateFields call. The presenter answers through the View callbacks here, such as field
 * errors, the progress dialog, list data, success and failure. The flag and models fields are
 * shared between the country and city clicks and onItemClick, so each list load replaces the one
 * before it. The lat and lng fields are written both by the GPS listener and by the map result,
 * and locationPicked makes a map choice win over any later fix.
 */
package co.ixdevia.montagaty.UI.SignUp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import co.ixdevia.montagaty.GPS.GPSTracker
import co.ixdevia.montagaty.GPS.GPSTrakerListner
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.ActivationCode.ActivationCodeActivity
import co.ixdevia.montagaty.UI.SignIn.SignInActivity
import co.ixdevia.montagaty.UI.views.ListDialog
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.listners.OnItemClickListener
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.ListModel
import co.ixdevia.montagaty.models.ListResponse
import co.ixdevia.montagaty.models.UserResponse.UserResponse
import co.ixdevia.montagaty.utils.CommonUtil
import co.ixdevia.montagaty.utils.ValidationUtils
import co.ixdevia.montagatyprovider.App.Constant
import co.ixdevia.montagatyprovider.UI.Map.MapDetectLocationActivity
import co.ixdevia.montgatyprovider.utils.URIPathHelper

import com.bumptech.glide.Glide
import com.esafirm.imagepicker.features.ImagePicker
import com.google.gson.Gson
import com.karan.churi.PermissionManager.PermissionManager

import kotlinx.android.synthetic.main.activity_sign_up.*

import java.io.File

class SignUpActivity : ParentActivity(), SignUpContract.View, OnItemClickListener, GPSTrakerListner {

    /**
     * Filled in initializeComponents and read with reg!! when Continue is tapped; getString falls
     * back to an empty string, so it is not null by then.
     */
    var reg: String? = null

    override fun onTrackerSuccess(latitude: Double?, longitude: Double?) {

        Log.d("MAS", "onTrackerSuccess: " + latitude.toString() + " , " + longitude)

        // A fix at null or exactly 0.0 on either axis is treated as no fix, so the coordinates
        // already held are kept; so is a point picked on the map, even one without an address.
        if (latitude != null && longitude != null && latitude != 0.0 && longitude != 0.0 && !locationPicked) {
            lat = latitude.toString()
            lng = longitude.toString()

        }
    }

    /**
     * Left empty: nothing changes in the UI when tracking starts.
     */
    override fun onStartTracker() {

    }

    lateinit var mPresenter: SignUpPresenter
    /**
     * Stays empty until an image is picked, and is sent as is.
     */
    var imagePath: String = ""
    /**
     * Stays 0 until a country is chosen in onItemClick, and that 0 is what a city click sends
     * before then.
     */
    var countryId: Int = 0
    lateinit var mDialog : ListDialog
    /**
     * One list backs both dialogs: each success callback clears and refills it, so onItemClick
     * indexes into whichever list was loaded last.
     */
    lateinit var models: ArrayList<ListModel>
    /**
     * Set before each list request, so onItemClick knows whether the tapped row is a country or a
     * city.
     */
    var flag: String = ""
    lateinit var country: ListModel
    lateinit var city: ListModel
    var cityId: Int = 0

    lateinit var permissionManager: PermissionManager

    lateinit var gpsTracker: GPSTracker


    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity){
            appCompatActivity.startActivity(Intent(appCompatActivity,
                SignUpActivity::class.java))
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_sign_up
    }

    override fun initializeComponents() {

        // The push token Splash stored is read once at setup and sent as deviceId with the sign-up request.
        reg = getSharedPreferences("device_id_pref", MODE_PRIVATE).getString("id", "")

        mPresenter = SignUpPresenter(this)

        permissionManager = object : PermissionManager() {
        }
        // Asks for permissions once at setup; location permission is checked again in getLatLang
        // on every resume.
        permissionManager.checkAndRequestPermissions(mActivity)

        models = ArrayList()

        btnContinueSignUp.setOnClickListener {

            Log.d("MAS", "initializeComponentsssss: lat lon " + lat + " " + lng)
            // The lat and lng read here are the latest values: a map pick, a GPS fix, or the "0.0"
            // defaults.
            mPresenter.validateFields(mLanguagePrefManager.appLanguage!!, "application/x-www-form-urlencoded",
                userName = etUserName.text.toString(),password = etPass.text.toString(),
                confirmPassword = etConfirmPass.text.toString(),email = etMail.text.toString(),mobile = etMobile.text.toString(),
                cityId = cityId,imagePath = imagePath,deviceType = "android",deviceId = reg!!,lat, lng)
        }

        etCountry.setOnClickListener {
            flag = "country"
            mPresenter.onCountriesClick()
        }

        etCity.setOnClickListener {
            flag = "city"
            // With no country chosen yet this sends countryId 0.
            mPresenter.onCitiesClick(countryId)
        }

        relImage.setOnClickListener {
            pickImages()
        }

        ibAddImage.setOnClickListener {
            pickImages()
        }

        tvSignIn.setOnClickListener {
            SignInActivity.startActivity(mContext as AppCompatActivity)
        }

        etLocation.setOnClickListener {
            MapDetectLocationActivity.startActivityForResult(mContext as AppCompatActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    /**
     * Each key marks one field with its error; a key not listed here is ignored.
     */
    override fun showFieldsError(field: String) {
        when(field){
            "userName"              ->{
                ValidationUtils.emptyValidation(
                    etUserName,
                    getString(R.string.fill_empty)
                )
            }
            "password"              ->{
                ValidationUtils.emptyValidation(
                    etPass,
                    getString(R.string.fill_empty)
                )
            }
            "confirmPassword"       ->{
                ValidationUtils.emptyValidation(
                    etConfirmPass,
                    getString(R.string.fill_empty)
                )
            }
            "email"                 ->{
                ValidationUtils.emptyValidation(
                    etMail,
                    getString(R.string.fill_empty)
                )
            }
            "mobile"                ->{
                ValidationUtils.emptyValidation(
                    etMobile,
                    getString(R.string.fill_empty)
                )
            }

            "notMatch"              ->{
                ValidationUtils.checkMatch(
                    etPass, etConfirmPass,
                    getString(R.string.passwords_not_match)
                )
            }
            "location"              ->{
                ValidationUtils.emptyValidation(
                    etLocation,
                    getString(R.string.fill_empty)
                )
            }
        }
    }

    /**
     * position indexes models, so it must belong to the list that was shown last; a null id from
     * the server makes the id!! throw.
     */
    override fun onItemClick(view: View, position: Int) {
        when(flag){
            "country"  ->{
                country = models[position]
                countryId = country.id!!
                // The dialog is dismissed before the text is set; mDialog is always assigned by a
                // success callback before a row can be tapped.
                mDialog.dismiss()
                etCountry.setText(country.name)
            }
            "city"-> {
                city = models[position]
                cityId = city.id!!
                mDialog.dismiss()
                etCity.setText(city.name)
            }
        }

    }

    // Asks for location permission first; once granted, starts the GPS tracker
    private fun getLatLang() {
        // Below Android M, permissions are granted at install, so the tracker starts straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request happens only when both fine and coarse are denied; if either one is
            // granted, tracking goes ahead.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                // Asked once: the permission dialog pauses and resumes this screen, so a denial
                // would otherwise be asked again on every resume.
                if (!locationAsked) ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION),
                    5000)
                // Set even when no request was made, so later resumes return here quietly until
                // permission is granted.
                locationAsked = true
                return
            }
            // A new tracker is made on every successful call, which means once per resume.
            gpsTracker = GPSTracker(mContext, this)
            gpsTracker.getLocation()
            Log.d("MAS", "initializeComponents: lat : " + gpsTracker.getLatitude())
        } else {
            gpsTracker = GPSTracker(mContext, this)
            gpsTracker.getLocation()
            Log.d("MAS", "initializeComponents: lat : " + gpsTracker.getLatitude())
        }
    }

    override fun onResume() {
        super.onResume()
        // Running on resume means a permission granted in the system dialog is picked up when the
        // screen comes back.
        getLatLang()
    }

    /**
     * Stores the user as logged in but not yet activated; data.data!! throws if the body has no
     * user.
     */
    override fun onResponseSuccess(data: UserResponse) {
        mSharedPrefManager.activated = false
        mSharedPrefManager.setUserData(data.data!!)
        mSharedPrefManager.loginStatus = true
        var gson = Gson()
        var userJson = gson.toJson(data.data!!)
        Log.e("USER", userJson)

        // The activation screen opens only when the returned username is null; otherwise the
        // screen stays put.
        if (data.data!!.username == null) {
            ActivationCodeActivity.startActivity(mContext as AppCompatActivity)
        }
    }

    override fun onGetCountriesSuccess(response: ListResponse) {

        models.clear()
        models.addAll(response.data!!)
         // A new dialog is built on every load, so mDialog always points to the one on screen.
         mDialog = ListDialog(mContext,this,models,getString(R.string.choose_country))
        mDialog.show()
    }

    override fun onGetCitiesSuccess(response: ListResponse) {

        models.clear()
        models.addAll(response.data!!)
         mDialog = ListDialog(mContext,this,models,getString(R.string.choose_city))
        mDialog.show()
    }

    override fun onResponseError(errorBody: String) {
        // The parsed server message is shown in a snackbar anchored to the root layout lin.
        CommonUtil.showSnackBar(mContext, lin,CommonUtil.errorMessage(mContext, errorBody),R.color.colorPrimary,R.color.colorWhite)
    }

    override fun onResponseFailure(throwable: Throwable) {
        CommonUtil.handleException(mContext,throwable)
    }

    override fun hideInputType(): Boolean {
        return true
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return false
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return false
    }

    /**
     * Opens a picker for one image, with the camera allowed and videos left out; the choice
     * arrives in onActivityResult.
     */
    fun pickImages() {
        val imagePicker = ImagePicker.create(this)
            .folderMode(true)
            .toolbarFolderTitle("اختر الصورة")
            .toolbarImageTitle("Tap to select")
            .toolbarArrowColor(mContext.resources.getColor(R.color.colorWhite))
            .includeVideo(false)
            .single()
            .showCamera(true)
            .theme(R.style.ImagePickerTheme)
            .enableLog(false)
        imagePicker.start()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The image picker result is checked first; any other result falls through to the map
        // check.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            val image = ImagePicker.getFirstImageOrNull(data)
            val imagePath = URIPathHelper(mContext).getPath(image.uri)
            this.imagePath = imagePath.toString()
            Glide.with(mContext).load(File(this.imagePath)).into(civAddImage)
            // Once an image is set, the round preview is shown and the add button hidden.
            civAddImage.visibility= View.VISIBLE
            ibAddImage.visibility= View.GONE
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == Constant.RequestCode.GET_LOCATION) {
            adresse = data!!.getStringExtra(Constant.LocationConstant.LOCATION).toString()
            lng = data.getStringExtra(Constant.LocationConstant.LNG).toString()
            lat = data.getStringExtra(Constant.LocationConstant.LAT).toString()
            // From now on onTrackerSuccess skips updates, so a later GPS fix cannot replace the
            // picked point.
            locationPicked = true
            co.ixdevia.montagatyprovider.utils.CommonUtil.PrintLogE("Lat : " + lat + " Lng : " + lng + " Address : " + adresse)
            etLocation.setText(adresse)
        }
        // super runs after both branches, so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data)
    }
    /**
     * These defaults are sent with the sign-up request unless a GPS fix or a map pick replaces
     * them. A later GPS callback does not overwrite a map pick.
     */
    var lat : String = "0.0"
    var lng : String = "0.0"
    /**
     * The address from the map pick, shown in etLocation; it stays empty when only GPS has run.
     */
    var adresse : String = ""
    var locationPicked = false
    /**
     * Limits the location permission request to one per screen instance.
     */
    var locationAsked = false

}
