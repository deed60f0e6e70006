/*
 * Shows the provider's new orders in a swipe-to-refresh list, with an image slider above it that
 * moves on by itself. Each resume builds a fresh HomePresenter, which asks HomeInterActor for
 * orders with a "Bearer" token and the app language, then calls back into the progress, success,
 * error and failure methods here. Slider images come from a separate, direct Retrofit call made
 * once in initializeComponents. When any images arrive, a Timer steps the ViewPager every three
 * seconds by posting to a main-thread Handler. The timer and page counters live in the companion,
 * so every instance shares them, and onStop and onDestroy cancel the timer.
 */
package co.ixdevia.montagatyprovider.UI.Main.Home

import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.OrderDetails.OrderDetailsActivtiy
import co.ixdevia.montagatyprovider.base.BaseFragment
import co.ixdevia.montagatyprovider.listners.OnItemClickListener
import co.ixdevia.montagatyprovider.models.ListResponse
import co.ixdevia.montagatyprovider.models.OrderListResponse.OrderListModel
import co.ixdevia.montagatyprovider.models.OrderListResponse.OrderListResponse
import co.ixdevia.montagatyprovider.utils.CommonUtil


import java.util.Timer
import java.util.TimerTask

import me.relex.circleindicator.CircleIndicator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : BaseFragment(), HomeContract.View, OnItemClickListener {


    lateinit var models: ArrayList<OrderListModel>
    lateinit var adapter: NewOrdersAdapter
    lateinit var lm: LinearLayoutManager
    lateinit var mPresenter: HomePresenter

    override fun initializeComponents(view: View) {

        models = ArrayList()
        lm = LinearLayoutManager(mContext)
        adapter = NewOrdersAdapter(mContext, models, R.layout.recycle_item_new_orders_row_provider)

        this.view!!.findViewById<RecyclerView>(R.id.rvRecycle).adapter = adapter
        this.view!!.findViewById<RecyclerView>(R.id.rvRecycle).layoutManager = lm

        adapter.setOnItemClickListener(this)

        // A pull reloads orders through mPresenter, which is only set in onResume, so a resume
        // must have happened before the first pull.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPresenter.onGetNewOrders(
                    "Bearer " + mSharedPrefManager.userData.token, mLanguagePrefManager.appLanguage!!
                )

                // The swipe spinner is dropped at once; loading shows instead through the
                // layProgress overlay, via showProgress and hideProgress.
                this@HomeFragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setRefreshing(false)

            }

        })
        slider()
    }

    override val layoutResource: Int
        get() = R.layout.fragment_home_provider

    override fun onResume() {
        super.onResume()
        // A new presenter is created on every resume (the one before it is destroyed), and the
        // order list is fetched again each time the fragment comes back.
        if (::mPresenter.isInitialized) mPresenter.onDestroy()
        mPresenter = HomePresenter(this)
        mPresenter.onGetNewOrders(
            "Bearer " + mSharedPrefManager.userData.token, mLanguagePrefManager.appLanguage!!
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the presenter's view means responses that arrive after this point are dropped;
        // the shared slider timer is then stopped.
        mPresenter.onDestroy()
        swipeTimer.cancel()

    }

    override fun onResponseSuccess(data: OrderListResponse) {
        // An empty list shows the empty layout and empties the adapter's rows.
        if (data.data!!.size > 0) {
            view!!.findViewById<RelativeLayout>(R.id.layNoItem).visibility = View.GONE
            adapter.updateAll(data.data!!)

        } else {
            view!!.findViewById<RelativeLayout>(R.id.layNoItem).visibility = View.VISIBLE
            adapter.updateAll(data.data!!)
        }
    }

    override fun onResponseError(errorBody: String) {
        // The error body's message is shown in a snackbar; a body that is not BaseResponse JSON
        // with a message shows a general error.
        CommonUtil.showSnackBar(
            mContext,
            view!!.findViewById(R.id.lin),
            CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorWhite,
            R.color.colorPrimary
        )


    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
        Log.e("ERROR", t.message.toString())

    }

    override fun showProgress() {
        view!!.findViewById<RelativeLayout>(R.id.layProgress).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        view!!.findViewById<RelativeLayout>(R.id.layProgress).visibility = View.GONE
    }

    override fun onItemClick(view: View, position: Int) {
        // Opens details for the tapped row's order id; the host must be an AppCompatActivity, or
        // the cast throws.
        OrderDetailsActivtiy.startActivity(mContext as AppCompatActivity, models.get(position).id!!)

    }

    private lateinit var images: ArrayList<String>
    private fun slider() {
        // The order overlay is hidden and a dialog is shown while slider images load; both
        // outcomes of the call close the dialog.
        hideProgress()
        showProgressDialog(getString(R.string.pleas_wait))
        RetroWeb.getClient().create(ServiceApi::class.java)
            .slider().enqueue(object : Callback<ListResponse> {

                override fun onResponse(call: Call<ListResponse>, response: Response<ListResponse>) {
                    hideProgressDialog()
                    // Non-2xx responses and bodies whose isSuccessfull flag is false leave the
                    // slider unset, with no message shown.
                    if (response.isSuccessful) {
                        if (response.body()!!.isSuccessfull) {
                            images = ArrayList()
                            for (obj in response.body()!!.data!!) {
                                images.add(obj.image!!)
                            }
                            // The slider is only set up when at least one image came back and the
                            // view still stands, so no timer runs for an empty list or a gone view.
                            if (!images.isEmpty() && view != null) {
                                setSlider(images)
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                    hideProgressDialog()
                    CommonUtil.handleException(mContext, t)
                }
            })

    }

    private fun setSlider(images: List<String>) {
        // A new Timer is needed each time, because a cancelled java.util.Timer rejects new tasks
        // with IllegalStateException.
        swipeTimer = Timer()

        val adapter = SlideShowAdapter(mContext, images)
        NUM_PAGES = images.size
        view!!.findViewById<ViewPager>(R.id.slider_view_pager).adapter = adapter
        view!!.findViewById<CircleIndicator>(R.id.slider_circle_indicator).setViewPager(view!!.findViewById(R.id.slider_view_pager))

        // Handler() binds to the calling thread's Looper; this runs from a Retrofit callback on
        // the main thread, so the posted runnable may touch the ViewPager.
        val handler = Handler()
        // Moves to the next page, starting over after the last one
        val runnable = Runnable {
            // With three images the pages go 0, 1, 2; then currentPage reaches 3 and is reset, so
            // the next step returns to page 0.
            if (currentPage == NUM_PAGES) {
                currentPage = 0
            }
            view!!.findViewById<ViewPager>(R.id.slider_view_pager).setCurrentItem(currentPage++, true)
        }

        // The timer thread only posts the runnable; the first step runs after 3000 ms and each
        // later one 3000 ms after that.
        swipeTimer.schedule(object : TimerTask() {
            override fun run() {
                handler.post(runnable)
            }
        }, 3000, 3000)

    }

    override fun onStop() {
        swipeTimer.cancel()
        super.onStop()
    }


    override fun isRecycle(): Boolean {
        return true
    }


    companion object {

        /**
         * Shared by every HomeFragment instance; setSlider replaces it, and onStop and onDestroy
         * cancel whichever one it holds.
         */
        var swipeTimer = Timer()
        private var NUM_PAGES = 0
        /**
         * Index of the next page to show; setSlider does not reset it, so it carries over to a
         * later slider.
         */
        private var currentPage = 0

    }


}
