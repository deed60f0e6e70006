/*
 * Shows one provider's profile screen. It reads the provider id from the launching intent and asks
 * the presenter to load that provider's details. When the details arrive, it fills the header and
 * adds one category tab per category. The presenter calls showProgress, then hideProgress together
 * with exactly one of onResponseSuccess, onResponseError or onResponseFailure. onDestroy detaches
 * the presenter, so results that arrive later reach no view.
 */
package co.ixdevia.montagaty.UI.ProviderProfile

import android.content.Intent
import android.graphics.Typeface
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Cart.CartActivity
import co.ixdevia.montagaty.UI.ProviderProfile.ProviderCategoryProducts.CategoryProductsFragment
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.ProviderDetailsResponse.ProviderDetailsResponse
import co.ixdevia.montagaty.utils.CommonUtil

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_provider_profile.*

class ProviderProfileActivity : ParentActivity(), ProviderProfileContract.View {

    lateinit var mPresenter: ProviderProfilePresenter
    lateinit var adapter: MyFragmentPagerAdapter
    // Provider id taken from the "id" extra in initializeComponents; it stays 0 until then.
    var id = 0

    companion object {
        /**
         * Stores the id under the "id" key that initializeComponents reads back; starting this
         * screen without any extras makes the !! in initializeComponents throw.
         */
        fun startActivity(appCompatActivity: AppCompatActivity,id:Int) {
            val intent = Intent(appCompatActivity, ProviderProfileActivity::class.java)
            intent.putExtra("id", id)
            appCompatActivity.startActivity(intent)
        }
    }

    override fun initializeComponents() {
        mPresenter = ProviderProfilePresenter(this)
        adapter = MyFragmentPagerAdapter(supportFragmentManager)
       id = intent.extras!!.getInt("id")
        // The request is queued before the pager and listeners are set up, and its result comes
        // back asynchronously through the presenter.
        mPresenter.onGetProviderData(mLanguagePrefManager.appLanguage!!,"application/json",id)

        // Show the collapsed title only when the app bar is fully collapsed
        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

                // The offset is 0 when expanded and -totalScrollRange when fully collapsed; with a
                // range of 300 and an offset of -300 the difference is 0, so the collapsed title
                // shows, while any smaller scroll shows neither.
                if (Math.abs(verticalOffset) - appBarLayout.totalScrollRange == 0) {
                    toolbar_layout.isTitleEnabled = true
                    val typeface = Typeface.createFromAsset(assets,"font/cairo_regular.ttf")
                    toolbar_layout.setCollapsedTitleTypeface(typeface)

                    tv_title.visibility = View.VISIBLE
                } else {
                    toolbar_layout.isTitleEnabled = false
                    tv_title.visibility = View.GONE
                }
            }
        })

        viewPager.adapter = adapter
        // The tab layout follows the pages of the adapter set just above; those pages are added
        // only in onResponseSuccess.
        tablayout.setupWithViewPager(viewPager)
        ivCart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CartActivity.startActivity(mContext as AppCompatActivity)

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulls the presenter's view and interactor, so a request still in flight updates nothing.
        mPresenter.onDestroy()
    }

    // Throws if data, rate_avg or categories is null, or if any category's id or name is null.
    override fun onResponseSuccess(data: ProviderDetailsResponse) {
        Glide.with(mContext).load(data.data!!.profile_image).into(ivProviderImage)
        tv_title.text = data.data!!.store_name
        tvProviderName.text = data.data!!.store_name
        rbProviderRating.rating = data.data!!.rate_avg!!
        // Builds a fixed label, then delivery_price, then the SAR string, separated by a space.
        tvProviderPrice.text = "سعر التوصيل :"+data.data!!.delivery_price + " " + getString(R.string.SAR)

        // Adds one CategoryProductsFragment per category, in response order, titled with the
        // category name.
        for(item in data.data!!.categories!!){
            adapter.addFragment(CategoryProductsFragment().newInstance(item.id!!),item.name!!)
        }
    }

    override fun onResponseError(errorBody: String) {
        // The message of a JSON error body matching BaseResponse; any other body shows a general
        // error.
        CommonUtil.showSnackBar(mContext, content_layout, CommonUtil.errorMessage(mContext, errorBody),R.color.colorWhite,R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
        // If the throwable has no message, the log shows the text "null".
        Log.e("ERROR", t.message.toString())
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_provider_profile
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
        return false
    }

}
