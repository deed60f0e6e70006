/*
 * Shows the providers of one category as a two-column grid, loaded from the server by category id
 * and a latitude/longitude pair. The coordinates come from the launching intent, or from the saved
 * user data when either intent value is zero. Each resume starts a location lookup (asking for
 * permission first if needed) and reloads the list, and pulling to refresh reloads it as well.
 * When the tracker callback reports nonzero values, they replace lat and lng, so later requests
 * use them. Tapping an item opens that provider's profile by the id at the tapped position.
 */
package co.ixdevia.montagaty.UI.providersByCategories

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import co.ixdevia.montagaty.GPS.GPSTracker
import co.ixdevia.montagaty.GPS.GPSTrakerListner
import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Cart.CartActivity
import co.ixdevia.montagaty.UI.NearestProviders.NearestProvidersAdapter
import co.ixdevia.montagaty.UI.ProviderProfile.ProviderProfileActivity
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.listners.OnItemClickListener
import co.ixdevia.montagaty.models.ProvidersResponse.ProviderModel
import co.ixdevia.montagaty.models.ProvidersResponse.ProvidersResponse
import co.ixdevia.montagaty.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_nearest_providers.*
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoriesProvidersActivity : ParentActivity(), OnItemClickListener, GPSTrakerListner {
    lateinit var mProviders: ArrayList<ProviderModel>
    lateinit var mNearestProvidersAdapter: NearestProvidersAdapter
    var lat = 0.0
    var lng = 0.0
    lateinit var gpsTracker: GPSTracker

    companion object {
        /**
         * The extras go under the keys "cat_id", "lat" and "lng", which initializeComponents and
         * onResume read back, so this is the expected way to open the screen.
         */
        fun startActivity(appCompatActivity: AppCompatActivity, catId: Int, lat: Double, lng: Double) {
            val intent = Intent(appCompatActivity, CategoriesProvidersActivity::class.java)
            intent.putExtra("cat_id", catId)
            intent.putExtra("lat", lat)
            intent.putExtra("lng", lng)
            appCompatActivity.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_nearest_providers
    }

    override fun initializeComponents() {
        Log.d("MAS", "initializeComponents: categories providers")

        // Bundle.getDouble gives 0.0 for a missing key, which the fallback below treats as no
        // location passed; extras itself must exist or the !! throws.
        lat = intent.extras!!.getDouble("lat")
        lng = intent.extras!!.getDouble("lng")

        // Fall back to the saved user location when none was passed
        if (lat==0.0 || lng==0.0)
        {
            lat=mSharedPrefManager.getUserData().lat.toDouble()
            lng=mSharedPrefManager.getUserData().lng!!.toDouble()
        }

        Log.d("MAS", "initializeComponents: "+lat+" , "+lng)

        // The adapter starts over this empty list, and later responses replace mProviders and push
        // it in through updateAll, so click positions index the list last shown.
        mProviders = ArrayList()
        mNearestProvidersAdapter = NearestProvidersAdapter(mContext, mProviders, R.layout.recyclet_item_providers_row)
        mNearestProvidersAdapter.setOnItemClickListener(this)
        rvRecycle.adapter = mNearestProvidersAdapter
        rvRecycle.layoutManager = GridLayoutManager(mContext, 2)

        // A pull reloads the same category; getIntExtra sends 0 if the extra is absent.
        swipeRefresh.setOnRefreshListener{
            categoriesProviders(intent.getIntExtra("cat_id",0))
        }

        setToolbarTitle("\u0627\u0644\u0623\u0633\u0631 \u0627\u0644\u0642\u0631\u064a\u0628\u0629")
        ivCart.setOnClickListener { CartActivity.startActivity(mContext as AppCompatActivity) }
    }

    override fun onStartTracker() {

    }

    override fun hideInputType(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // The lookup starts before the request below, which is sent at once with whatever lat and
        // lng hold at that moment.
        getLatLang()

        Log.d("MAS", "initializeComponents:onresume "+lat+" , "+lng)

        categoriesProviders(intent.getIntExtra("cat_id",0))
    }

    override fun isEnableBack(): Boolean {
        return true

    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isRecycle(): Boolean {
        return true
    }

    /**
     * A fix is taken only when neither value is 0.0, so for example (0.0, 31.2) is ignored and the
     * previous coordinates stay. Accepted values are also written as strings into the user data
     * object.
     */
    override fun onTrackerSuccess(lat: Double?, log: Double?) {
        Log.d("MAS", "onTrackerSuccess: "+lat+" , "+log)
        if(lat!=0.0 && log!=0.0){
            this.lat=lat!!
            this.lng=log!!

            mSharedPrefManager.getUserData().lat = lat.toString()
            mSharedPrefManager.getUserData().lng = log.toString()



        }
    }

    /**
     * On API 23 and up, if neither fine nor coarse location is granted, it only requests both with
     * request code 5000 and starts no tracker. Otherwise it builds a GPSTracker that reports back
     * to this activity and starts it.
     */
    private fun getLatLang() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(mContext as Activity, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 5000)
            } else {
                gpsTracker = GPSTracker(mContext, this)
                gpsTracker.getLocation()
                Log.d("MAS", "initializeComponents: lat : " + gpsTracker.getLatitude())
            }
        } else {
            gpsTracker = GPSTracker(mContext, this)
            gpsTracker.getLocation()
            Log.d("MAS", "initializeComponents: lat : " + gpsTracker.getLatitude())
        }
    }

    private fun categoriesProviders(catId: Int) {
        showProgressDialog("\u0628\u0631\u062c\u0627\u0621 \u0627\u0644\u0627\u0646\u062a\u0638\u0627\u0631")
        // The pull spinner is turned off at once because the progress dialog shows the wait
        // instead.
        swipeRefresh.isRefreshing = false
        val mRService: ServiceApi = RetroWeb.getClient().create(ServiceApi::class.java)
        mRService.categoriesProviders(catId,lat,lng).enqueue(object : Callback<ProvidersResponse?> {
            override fun onResponse(call: Call<ProvidersResponse?>, response: Response<ProvidersResponse?>) {
                hideProgressDialog()
                swipeRefresh.isRefreshing = false
                if (response.isSuccessful) {
                    // A 2xx reply can still carry a failure flag from the server; then its message
                    // is shown and the grid keeps what it had.
                    if (response.body()!!.isSuccessfull()) {
                        mProviders = response.body()!!.getData()!!
                        // An empty list hides the grid without passing the list to the adapter.
                        if (!mProviders.isEmpty()) {
                            rvRecycle.visibility = View.VISIBLE
                            mNearestProvidersAdapter.updateAll(mProviders)
                        } else {
                            rvRecycle.visibility = View.GONE
                        }
                    } else {
                        CommonUtil.makeToast(mContext, response.body()!!.getMessage()!!)
                    }
                } else {
                    // For non-2xx replies it shows the "message" field of the JSON error body; if
                    // the body is missing, not JSON, or lacks that key, it shows the HTTP status
                    // message instead.
                    try {
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        CommonUtil.makeToast(mContext, jsonObject.getString("message"))
                    } catch (e: Exception) {
                        CommonUtil.makeToast(mContext, response.message())
                    }
                }
            }

            // Transport failures end the same way as replies, with dialog and spinner cleared,
            // before the error is handed to the shared handler.
            override fun onFailure(call: Call<ProvidersResponse?>, t: Throwable) {
                hideProgressDialog()
                swipeRefresh.isRefreshing = false
                CommonUtil.handleException(mContext, t)
            }
        })
    }

    override fun onItemClick(view: View, position: Int) {
        // The position comes from the adapter and is looked up in mProviders, which holds the list
        // given to the adapter in the last non-empty reply.
        ProviderProfileActivity.startActivity(mContext as AppCompatActivity, mProviders[position].getId()!!)
    }

}
