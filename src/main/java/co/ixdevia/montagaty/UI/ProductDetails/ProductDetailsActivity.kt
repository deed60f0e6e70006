/*
 * Shows one product's details and lets a customer pick a quantity and additions and add them to
 * the cart. The screen reads the product id from its launch intent and asks a
 * productDetailsPresenter for the details; the presenter reports back through the onResponse
 * callbacks, which fill the text views, the additions list and an auto-advancing image slider. The
 * Add to Cart button sends the id, the quantity and the chosen additions as JSON, but only for a
 * logged-in user. The slider's Timer and page counters live in the companion object, so every
 * instance of this screen shares them.
 */
package co.ixdevia.montagaty.UI.ProductDetails

import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Cart.CartActivity
import co.ixdevia.montagaty.UI.Main.Home.SlideShowAdapter
import co.ixdevia.montagaty.UI.Splash.SplashActivity
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.listners.OnItemClickListener
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.ProductDetailsResponse.ProductAdditionsModel
import co.ixdevia.montagaty.models.ProductDetailsResponse.ProductDetailsResponse
import co.ixdevia.montagaty.models.ProductDetailsResponse.ProductImagesModel
import co.ixdevia.montagaty.utils.CommonUtil

import com.daimajia.slider.library.SliderTypes.DefaultSliderView
import com.google.gson.Gson

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_product_details.*

class ProductDetailsActivity : ParentActivity(), ProductDetailsContract.View,OnItemClickListener {
    // Item click callback from ProductAdditionsAdapter, registered in initializeComponents; every
    // click only shows a fixed snackbar message, whatever the view or position.
    override fun onItemClick(view: View, position: Int) {
            CommonUtil.showSnackBar(
                mContext,
                lin,
                "لا يمكن ان يقل عن صفر ",
                R.color.colorWhite,
                R.color.colorPrimary
            )
    }

    lateinit var lm: LinearLayoutManager
    var id = 0
    lateinit var models: ArrayList<ProductAdditionsModel>
    lateinit var adapter: ProductAdditionsAdapter
    // Quantity for the cart request; it starts at 1, and the minus button never takes it below 1.
    var count = 1
    lateinit var choosenAdditions: ArrayList<ProductAdditionsModel>
    lateinit var mPresenter: productDetailsPresenter
    // Called by the presenter after a successful add; the snackbar's action opens the cart screen.
    override fun onAddToCartSuccess(response: BaseResponse) {
        CommonUtil.showSnackBarWithAction(
            mContext,
            lin,
            "تمت الإضافة بنجاح",
            R.color.colorWhite,
            R.color.colorPrimary,
            "التوجه للسلة",
            View.OnClickListener {
                CartActivity.startActivity(mContext as AppCompatActivity)
            }
        )
    }

    companion object {
        var swipeTimer = Timer()
        private var NUM_PAGES = 0
        private var currentPage = 0
        /**
         * Launches this screen with the product id under the "id" extra, which
         * initializeComponents reads back.
         */
        fun startActivity(appCompatActivity: AppCompatActivity, id: Int) {
            val intent = Intent(appCompatActivity, ProductDetailsActivity::class.java)
            intent.putExtra("id", id)
            appCompatActivity.startActivity(intent)
        }
    }

    // swipeTimer is shared through the companion object, so this cancels whichever slider timer is
    // current.
    override fun onDestroy() {
        super.onDestroy()
        swipeTimer.cancel()
    }

    override fun initializeComponents() {
        // This throws if the screen was started without extras; getInt gives 0 when "id" is
        // missing.
        id = intent.extras!!.getInt("id")
        models = ArrayList()
        choosenAdditions = ArrayList()
        lm = LinearLayoutManager(mContext)
        // models is the adapter's list, so later adapter updates are seen when the add-to-cart
        // click loops over models.
        adapter = ProductAdditionsAdapter(mContext, models, R.layout.recycle_item_product_addition_row)
        rvSpecialAdditions.adapter = adapter
        rvSpecialAdditions.layoutManager = lm
        adapter.setOnItemClickListener(this)
        tvCount.text=count.toString()
        ivPlus.setOnClickListener {
            count++
            tvCount.text=count.toString()
        }
        ivMinus.setOnClickListener {
            if (count==1)
                CommonUtil.showSnackBar(
                    mContext,
                    lin,
                    "لا يمكن ان يقل عن واحد ",
                    R.color.colorWhite,
                    R.color.colorPrimary
                )
            else {
                count--
                tvCount.text = count.toString()
            }
        }
        defaultSliderView = DefaultSliderView(mContext)
        mPresenter = productDetailsPresenter(this)
        // The reply arrives in onResponseSuccess, onResponseError or onResponseFailure.
        mPresenter.onGetProductDetails(
            mLanguagePrefManager.appLanguage!!,
            "application/json",
            id
        )
        ivCart.setOnClickListener {
            CartActivity.startActivity(mContext as AppCompatActivity)
        }

        btnAddToCart.setOnClickListener {
            // Guests get a snackbar whose action opens SplashActivity instead of a cart request.
            if (mSharedPrefManager.loginStatus)
            {
                // Cleared first so repeated clicks don't send additions twice.
                choosenAdditions.clear()
                for (additionsModel in models) {
                    // Keeps additions whose count is null or non-zero; for counts null, 0 and 2,
                    // the first and last are sent.
                    if (additionsModel.count == null || additionsModel.count != 0)
                        choosenAdditions.add(additionsModel)
                }
                // With no chosen additions the request passes null rather than an empty JSON
                // array.
                if (choosenAdditions.size > 0) {
                    mPresenter.onAddToCartClick(
                        "Bearer " + mSharedPrefManager.userData.token,
                        mLanguagePrefManager.appLanguage!!,
                        "application/json",
                        id,
                        count,
                        Gson().toJson(choosenAdditions)
                    )
                } else {
                    mPresenter.onAddToCartClick(
                        "Bearer " + mSharedPrefManager.userData.token,
                        mLanguagePrefManager.appLanguage!!,
                        "application/json",
                        id,
                        count,
                        null
                    )
                }
            }
            else
                CommonUtil.showSnackBarWithAction(
                    mContext,
                    lin,
                    "يجب أن تكون عميل لكي تتمكن من هذا",
                    R.color.colorWhite,
                    R.color.colorPrimary,
                    "تسجيل الدخول",
                    View.OnClickListener {
                        SplashActivity.startActivity(mContext as AppCompatActivity)
                    }
                )
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_product_details
    }

    override fun hideInputType(): Boolean {
        return false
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
        return false
    }

    // Every !! here throws if the response lacks data, images, price or additions; the price shows
    // followed by a space and the SAR string.
    override fun onResponseSuccess(data: ProductDetailsResponse) {
        customslider(data.data!!.images!!)
        tvProductName.text = data.data!!.name
        tvProductPrice.text = data.data!!.price!!.toString()+" "+getString(R.string.SAR)
        tvProductDesc.text = data.data!!.description
        adapter.updateAll(data.data!!.additions!!)
    }

    // The message of an error body that parses as a BaseResponse; any other body shows a general error.
    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(
            mContext,
            lin,
            CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorWhite,
            R.color.colorPrimary
        )
    }

    // Logs the throwable's message after CommonUtil handles it, with the text "null" when there is
    // no message.
    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
        Log.e("ERROR", t.message.toString())
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }
    lateinit var images:ArrayList<String>
    lateinit var defaultSliderView: DefaultSliderView

    // Takes the image600 URL of each image, in order; each URL must be non-null or the loop
    // throws.
    fun customslider(imagesList: ArrayList<ProductImagesModel>) {
        Log.d("MAS", "customslider: sider size " + imagesList.size)
        images= ArrayList<String>()
        for (i in 0 until imagesList.size) {
            images.add(imagesList.get(i).image600!!)
        }
        setSlider(images)
    }

    private fun setSlider(images: List<String>) {
        // The timer is replaced with a new one on each call to the slider setup; the earlier Timer
        // is cancelled first (and the last one when the screen is destroyed).
        swipeTimer.cancel()
        swipeTimer = Timer()
        val adapter = SlideShowAdapter(mContext, images)
        // Sets the wrap-around limit used by the Update runnable, e.g. 3 images gives NUM_PAGES 3.
        NUM_PAGES = images.size
        slider_view_pager.adapter = adapter
        slider_circle_indicator.setViewPager(slider_view_pager)

        // Auto start of viewpager
        val handler = Handler()
        val Update = Runnable {
            if (currentPage >= NUM_PAGES) {
                currentPage = 0
            }
            // Wraps back to page 0 once the post-incremented index reaches (or, left by an earlier
            // screen with more images, passes) NUM_PAGES, so with 3
            // images the pages shown run 0, 1, 2, 0, 1, 2. currentPage lives in the companion
            // object, so it carries over between screens and starts wherever the last slider
            // stopped.
            slider_view_pager!!.setCurrentItem(currentPage++, true)
        }
        // The first page change comes 5000 ms after setup, and later ones follow every 5000 ms
        // until the timer is cancelled.
        swipeTimer.schedule(object : TimerTask() {
            override fun run() {
                handler.post(Update)
            }
        }, 5000, 5000)
    }
}
