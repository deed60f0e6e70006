/*
 * Lists service categories in a two-column grid and opens the providers of a tapped category,
 * passing along the device location. Location comes from GPSTracker, which starts in
 * initializeComponents if permission is already held, or after the runtime request is granted. Its
 * onTrackerSuccess callback stores the coordinates in fields and in the saved user data. The
 * category list is fetched on every onResume and on pull-to-refresh, and each fetch replaces
 * mCategories and the adapter contents. A tap before any accepted fix passes 0.0 for both
 * coordinates.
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
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import co.ixdevia.montagaty.GPS.GPSTracker
import co.ixdevia.montagaty.GPS.GPSTrakerListner
import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.listners.OnItemClickListener
import co.ixdevia.montagaty.models.categories.CategoriesResponse
import co.ixdevia.montagaty.models.categories.CategoryModel
import co.ixdevia.montagaty.utils.CommonUtil

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoriesActivity : ParentActivity(), OnItemClickListener, GPSTrakerListner {

    /**
     * Replaced wholesale by each successful fetch. onItemClick indexes into it, so it must stay in
     * step with the rows the adapter shows.
     */
    private lateinit var mCategories: ArrayList<CategoryModel>
    private lateinit var mCategoriesAdapter: CategoriesAdapter
    lateinit var gpsTracker: GPSTracker
    /**
     * These stay 0.0 until onTrackerSuccess accepts a fix.
     */
    var lat = 0.0
    var lng = 0.0

    override fun getLayoutResource(): Int {
        return R.layout.activity_nearest_providers
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
        return true
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isRecycle(): Boolean {
        return true
    }

    override fun initializeComponents() {

        getLatLang()

        mCategories = ArrayList()
        mCategoriesAdapter =
            CategoriesAdapter(mContext, mCategories, R.layout.recyclet_item_providers_row)

        mCategoriesAdapter.setOnItemClickListener(this)

        findViewById<RecyclerView>(R.id.rvRecycle).adapter = mCategoriesAdapter
        // With a span count of 2, items fill each row left to right, two per row.
        findViewById<RecyclerView>(R.id.rvRecycle).layoutManager = GridLayoutManager(mContext, 2)


        setToolbarTitle("الأقسام")


        // A pull reruns the same fetch that onResume triggers.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {

            categories()
        }

    }

    private fun getLatLang() {
        // Below API 23 permissions are granted at install time, so the else branch starts the
        // tracker directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // only for marshmallow and newer versions

            if (ActivityCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {

                // Only when neither fine nor coarse is granted are both requested (request code
                // 5000). The tracker starts once the request is answered with a grant.
                ActivityCompat.requestPermissions(
                    mContext as Activity,
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    5000
                )

            } else {

                // The coordinates used later come from onTrackerSuccess, not from this read of the
                // tracker.
                gpsTracker = GPSTracker(mContext, this)
                gpsTracker.getLocation()
                Log.d("MAS", "initializeComponents: lat : " + gpsTracker.latitude)


            }
        } else {
            gpsTracker = GPSTracker(mContext, this)
            gpsTracker.getLocation()
            Log.d("MAS", "initializeComponents: lat : " + gpsTracker.latitude)


        }
    }

    override fun onStartTracker() {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If at least one permission is granted, getLatLang runs again, finds fine or coarse
        // access held, and starts the tracker. If both are denied, lat and lng stay 0.0.
        if (requestCode == 5000 && grantResults.contains(PackageManager.PERMISSION_GRANTED)) getLatLang()
    }

    override fun onResume() {
        super.onResume()
        // onResume also follows creation, so the first load happens here rather than in
        // initializeComponents.
        categories()
    }

    private fun categories() {


        showProgressDialog("برجاء الانتظار")

        // The refresh spinner is cleared at once, and the progress dialog then shows the wait
        // until a callback hides it.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false;

        RetroWeb.getClient().create(ServiceApi::class.java)
            .categories()
            .enqueue(object : Callback<CategoriesResponse> {
                // Network or conversion failures end here, and the list keeps its previous
                // contents.
                override fun onFailure(call: Call<CategoriesResponse>, t: Throwable) {

                    hideProgressDialog()

                    findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false;

                    CommonUtil.handleException(mContext, t)

                }

                override fun onResponse(
                    call: Call<CategoriesResponse>,
                    response: Response<CategoriesResponse>
                ) {
                    hideProgressDialog()

                    findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false;

                    if (response.isSuccessful) {

                        // HTTP success is not enough. The body carries its own isSuccessfull flag,
                        // and when that flag is false its message is toasted and the list stays
                        // unchanged.
                        if (response.body()!!.isSuccessfull) {


                            // The field is reassigned to the new list, so later taps index the
                            // fresh data that updateAll also hands to the adapter.
                            mCategories = response.body()!!.data!!


                            // An empty result hides the grid without updating the adapter. A later
                            // non-empty result makes the grid visible again.
                            if (mCategories.isNotEmpty()) {
                                findViewById<RecyclerView>(R.id.rvRecycle).visibility = View.VISIBLE
                                mCategoriesAdapter.updateAll(mCategories)


                            } else {
                                findViewById<RecyclerView>(R.id.rvRecycle).visibility = View.GONE

                            }
                        } else {
                            CommonUtil.makeToast(
                                mContext,
                                response.body()!!.message!!
                            )
                        }
                    } else {

                        try {
                            // The error body is read as JSON with a "message" field, and that text
                            // is toasted. A missing body, invalid JSON or an absent key falls to
                            // the catch, which shows the HTTP reason phrase instead.
                            val jsonObject = JSONObject(response.errorBody()!!.string())

                            CommonUtil.makeToast(
                                mContext,
                                jsonObject.getString("message")
                            )
                        } catch (e: Exception) {
                            CommonUtil.makeToast(
                                mContext,
                                response.message()
                            )
                        }

                    }


                }
            })
    }


    override fun onItemClick(view: View, position: Int) {

        Log.d("MAS", "onTrackerSuccess: click  $lat , $lng")


        // The category id must be non-null. lat and lng are whatever the last accepted fix set, or
        // 0.0 if none was accepted.
        CategoriesProvidersActivity.startActivity(
            mContext as AppCompatActivity,
            mCategories[position].id!!,
            lat, lng
        )

    }


    override fun onTrackerSuccess(lat: Double?, log: Double?) {
        Log.d("MAS", "onTrackerSuccess: $lat , $log")

        // A coordinate of null or exactly 0.0 is treated as no fix, and the whole update is skipped.
        if (lat != null && log != null && lat != 0.0 && log != 0.0) {
            this.lat = lat

            lng = log

            lng.let {


                // The accepted fix is also written into the saved user data as strings, so 30.05
                // becomes "30.05".
                mSharedPrefManager.userData.lat = lat.toString()
                mSharedPrefManager.userData.lng = log.toString()


            }
        }
    }

    companion object {
        /**
         * No flags are added, so this screen stacks on top of the caller.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, CategoriesActivity::class.java)
            appCompatActivity.startActivity(intent)
        }
    }
}
