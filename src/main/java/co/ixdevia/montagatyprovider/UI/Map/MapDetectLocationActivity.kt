/*
 * Lets the user pick a point on a Google map and returns its coordinates and address text to the
 * calling screen. Setup creates the map view and a GPSTracker; once the map is ready, the activity
 * checks GPS and permissions, reads the current fix and drops a marker there. Every camera move
 * then sends the camera centre to getLocationInfo, which stores the coordinates at once and fills
 * mResult and the button text when the geocoding response arrives. The finish button returns
 * mResult, mLat and mLang, so it works only after some coordinates have been stored.
 */
package co.ixdevia.montagatyprovider.UI.Map

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import co.ixdevia.montagatyprovider.App.Constant
import co.ixdevia.montagatyprovider.GPS.GPSTracker
import co.ixdevia.montagatyprovider.GPS.GPSTrakerListner
import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.models.LocationResponse.LocationResponse
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.DialogUtil
import co.ixdevia.montagatyprovider.utils.PermissionUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MapDetectLocationActivity : ParentActivity(), OnMapReadyCallback,
    GoogleMap.OnMapClickListener, GPSTrakerListner, GoogleMap.OnCameraChangeListener {

    lateinit var googleMap: GoogleMap
    lateinit var mapView: MapView
    lateinit var btnLocationDescritpion: Button
    /**
     * Zero until putMapMarker first runs, then 1, so only the first marker moves and zooms the
     * camera.
     */
    internal var x: Int = 0
    private var mAlertDialog: AlertDialog? = null
    lateinit var gps: GPSTracker
    /**
     * Set by onStartTracker; onTrackerSuccess ignores every fix while this is false.
     */
    internal var startTracker = false
    /**
     * Holds the longitude text from getLocationInfo's lng argument; mLat holds the latitude text.
     */
    var mLang: String? = null
    var mLat: String? = null
    /**
     * Last formatted address from a geocoding response; it stays empty until one arrives, and the
     * finish button can still return it empty.
     */
    var mResult: String = ""

    /**
     * Centre of the camera at its last change; newLat is set together with it.
     */
    internal var newLng: Double = 0.0
    internal var newLat: Double = 0.0
    /**
     * Last marker added by putMapMarker; onCameraChange removes it.
     */
    internal var myMarker: Marker? = null

    override fun getLayoutResource(): Int {
        return R.layout.activity_map_detect_location
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return false
    }

    /**
     * mSavedInstanceState comes from ParentActivity. getMapAsync leads to onMapReady, which starts
     * the location flow, so googleMap must not be used before then.
     */
    override fun initializeComponents() {
        mapView = findViewById(R.id.map)
        btnLocationDescritpion = findViewById(R.id.btn_location_descritpion)
        mapView.onCreate(mSavedInstanceState)
        mapView.onResume()
        mapView.getMapAsync(this)
        gps = GPSTracker(this, this)

        // A failure here is only printed, so the rest of the setup still runs.
        try {
            MapsInitializer.initialize(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<Button>(R.id.btn_finish_location).setOnClickListener {
            Log.e("Location", "Lat:$mLat Lng:$mLang$mResult")
            // Both values are null until getLocationInfo or getCurrentLocation has run once; until
            // then a tap does nothing.
            if (mLang != null && mLat != null) {

                val intent = Intent()
                intent.putExtra(Constant.LocationConstant.LOCATION, mResult)
                intent.putExtra(Constant.LocationConstant.LAT, mLat)
                intent.putExtra(Constant.LocationConstant.LNG, mLang)

                Log.e("NEWlat", mLat!!)
                Log.e("Newlng", mLang!!)
                // The caller reads the LOCATION, LAT and LNG extras after launching through the
                // companion's startActivityForResult.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        }
    }

    /**
     * The listeners are registered before the location is read, so camera moves made by
     * getCurrentLocation already reach onCameraChange.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap

        googleMap.setOnMapClickListener(this)
        googleMap.setOnCameraChangeListener(this)

        getLocationWithPermission()

    }

    /**
     * Both branches store the camera centre and request its address; only the first also removes
     * the marker. For a centre of 24.7, 46.6 the call is getLocationInfo("24.7", "46.6", lang).
     * Each camera change sends one network request, and appLanguage must not be null.
     */
    override fun onCameraChange(cameraPosition: CameraPosition) {
        if (myMarker != null) {
            myMarker!!.remove()

            newLng = cameraPosition.target.longitude
            newLat = cameraPosition.target.latitude

            getLocationInfo("" + newLat, "" + newLng, mLanguagePrefManager.appLanguage!!)
        } else {
            newLng = cameraPosition.target.longitude
            newLat = cameraPosition.target.latitude

            getLocationInfo("" + newLat, "" + newLng, mLanguagePrefManager.appLanguage!!)
        }
    }

    override fun onMapClick(latLng: LatLng) {

    }

    /**
     * The coordinates are stored before the request is sent, so the finish button returns them
     * even if the request fails. The query joins them as "lat,lng", and the third argument is
     * passed unchanged as the key.
     */
    fun getLocationInfo(lat: String, lng: String, lang: String) {
        mLat = lat
        mLang = lng
        val apiCall = RetroWeb.getLocationClint().create(ServiceApi::class.java)
        apiCall.getLocation("$lat,$lng", lang, "YOUR_API_KEY")
            .enqueue(object : Callback<LocationResponse> {
                override fun onFailure(call: Call<LocationResponse>, t: Throwable) {
                    // A failed call leaves mResult and the button text unchanged.
                    CommonUtil.handleException(this@MapDetectLocationActivity, t)
                    CommonUtil.onPrintLog(t.message.toString())
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<LocationResponse>,
                    response: Response<LocationResponse>
                ) {
                    // A response with no body ends here and changes nothing.
                    val response = response.body() ?: return
                    CommonUtil.onPrintLog(response)
                    // A null results list throws here. An empty list leaves the address from an
                    // earlier response in place.
                    if (!response.results!!.isEmpty()) {
                        if (response.results!![0].formattedAddress != null) {
                            mResult = response.results!![0].formattedAddress!!
                            btnLocationDescritpion.text = mResult
                        }


                    }

                }
            })
    }

    /**
     * Both arguments must be non-null: the forced unwraps below throw otherwise, on the first call
     * as early as the camera move.
     */
    fun putMapMarker(lat: Double?, log: Double?) {
        Log.e("LatLng:", "Lat: $lat Lng: $log")

        var deviceLatLng: LatLng? = null
        if (lat != null && log != null) {
            deviceLatLng = LatLng(lat, log)
        }
        // Zoom 15 applies only to the first call; later markers keep the user's camera position
        // and zoom.
        if (x == 0) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(deviceLatLng!!, 15f))
        }

        x = 1
        val marker = MarkerOptions().position(LatLng(lat!!, log!!))
        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.location))
        marker.title(getString(R.string.my_location))

        // The address request goes out before the marker is added, and the marker is added
        // whatever the response.
        getLocationInfo("" + lat.toString(), "" + log.toString(), mLanguagePrefManager.appLanguage!!)
        // Kept so the next camera change can remove it.
        myMarker = googleMap.addMarker(marker)

    }

    /**
     * A fix is used only after onStartTracker and only when neither coordinate is exactly 0.0.
     * Each accepted fix hides the progress dialog and adds another marker.
     */
    override fun onTrackerSuccess(lat: Double?, log: Double?) {
        Log.e("Direction", "Direction Success")
        if (startTracker && lat != 0.0 && log != 0.0) {
            hideProgressDialog()
            Log.e("LATLNG", "Lat:$mLat  Lng:${log!!.toString()}")
            putMapMarker(lat, log)
        }
    }

    /**
     * The progress dialog shown here stays open until onTrackerSuccess accepts a fix.
     */
    override fun onStartTracker() {
        startTracker = true
        showProgressDialog(getString(R.string.detecting_location))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.e("Code", "requestCode: $requestCode")
        // Called when returning from the GPS settings, which give no OK result. The location is then read again.
        if (requestCode == Constant.RequestCode.GPS_ENABLING) {
            Log.e("Code", "request GPS Enabled True")
            getCurrentLocation()
        }
    }


    /**
     * Receives the answer to the request made in getLocationWithPermission.
     */
    override fun onRequestPermissionsResult(
        permsRequestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults)
        // Other request codes reach only the super call.
        when (permsRequestCode) {
            Constant.RequestPermission.REQUEST_GPS_LOCATION -> {
                // The location is read only when every asked permission is granted. The individual
                // grant values are logged.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    Log.e("Permission", "All permission are granted")
                    getCurrentLocation()
                    for (i in grantResults.indices) {
                        Log.e("Permission", "" + grantResults[i])
                    }
                } else {
                    Log.e("Permission", "permission arn't granted")
                }

            }

            else -> {
            }
        }
    }

    /**
     * The GPS-off dialog does not stop the flow; the permission check runs right after it.
     */
    fun getLocationWithPermission() {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps()
        }

        // When canMakeSmores returns false, the location is read without any permission check.
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (!PermissionUtils.hasPermissions(this, *PermissionUtils.GPS_PERMISSION)) {
                CommonUtil.PrintLogE("Permission not granted")
                // On this branch below API 23 nothing is requested and no location is read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The result arrives in onRequestPermissionsResult, which reads the location
                    // for this request code.
                    requestPermissions(
                        PermissionUtils.GPS_PERMISSION,
                        Constant.RequestPermission.REQUEST_GPS_LOCATION
                    )
                    Log.e("GPS", "1")
                }
            } else {
                getCurrentLocation()
                Log.e("GPS", "2")

            }
        } else {
            Log.e("GPS", "3")

            getCurrentLocation()
        }
    }

    /**
     * Also reached from onRequestPermissionsResult and onActivityResult, so googleMap must already
     * be set by onMapReady.
     */
    internal fun getCurrentLocation() {

        gps.location

        // The dialog's button opens the location settings with GPS_ENABLING, so onActivityResult
        // calls this method again on return.
        if (!gps.canGetLocation()) {
            mAlertDialog =
                DialogUtil.showAlertDialog(this, getString(R.string.gps_detecting),
                    DialogInterface.OnClickListener { dialog, which ->
                        mAlertDialog!!.dismiss()
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivityForResult(
                            intent,
                            Constant.RequestCode.GPS_ENABLING
                        )
                    })
        } else {

            // A zero in either coordinate counts as no fix. For latitude 0.0 and longitude 31.2
            // nothing is moved, marked or requested.
            if (gps.latitude != 0.0 && gps.longitude != 0.0) {

                googleMap.animateCamera(
                    CameraUpdateFactory.newLatLng(
                        LatLng(
                            gps.latitude,
                            gps.longitude
                        )
                    )
                )
                // This ends at the same point as the call above, at zoom 16.
                googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            gps.latitude,
                            gps.longitude
                        ), 16f
                    )
                )
                // putMapMarker already requests the address for this point, so the getLocationInfo
                // call below sends a second request for the same coordinates.
                putMapMarker(gps.latitude, gps.longitude)

                mLat = gps.latitude.toString()
                mLang = gps.longitude.toString()

                getLocationInfo(mLat!!, mLang!!, mLanguagePrefManager.appLanguage!!)
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Yes opens the location settings with
     * plain startActivity, so unlike the GPS_ENABLING path, nothing re-reads the location when the
     * user returns.
     */
    fun buildAlertMessageNoGps() {
        val builder = android.app.AlertDialog.Builder(mContext)
        builder.setMessage(mContext.resources.getString(R.string.your_gps_not_enabled))
            .setCancelable(false)
            .setPositiveButton(
                mContext.resources.getString(R.string.yes),
                DialogInterface.OnClickListener { dialogInterface, id ->
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                })
            .setNegativeButton(
                mContext.resources.getString(R.string.no),
                DialogInterface.OnClickListener { dialog, id -> dialog.cancel() })
        val alert = builder.create()
        alert.show()
    }


    companion object {

        /**
         * Uses GET_LOCATION, so the caller's onActivityResult receives the extras set by the
         * finish button.
         */
        fun startActivityForResult(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivityForResult(
                Intent(
                    appCompatActivity,
                    MapDetectLocationActivity::class.java
                ), Constant.RequestCode.GET_LOCATION
            )
        }

        /**
         * Starts without a request code, so the result set by the finish button goes nowhere.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(
                Intent(
                    appCompatActivity,
                    MapDetectLocationActivity::class.java
                )
            )
        }
    }
}
