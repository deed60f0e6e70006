/*
 * Shows the products of one category in a two-column grid and opens a product's details on tap.
 * The category id travels in the fragment arguments from newInstance to initializeComponents,
 * which builds the presenter, list, grid and adapter and starts the first request; pull-to-refresh
 * repeats it. The presenter then calls back into this view: showProgress and hideProgress toggle
 * the layProgress overlay, success fills the adapter or shows the empty state, and errors surface
 * as a snackbar or through CommonUtil.
 */
package co.ixdevia.montagaty.UI.ProviderProfile.ProviderCategoryProducts

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.ProductDetails.ProductDetailsActivity
import co.ixdevia.montagaty.base.BaseFragment
import co.ixdevia.montagaty.listners.OnItemClickListener
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.ProductsResponse.ProductModel
import co.ixdevia.montagaty.models.ProductsResponse.ProductsResponse
import co.ixdevia.montagaty.utils.CommonUtil

import com.google.gson.Gson

class CategoryProductsFragment : BaseFragment() ,CategoryProductsContract.View, OnItemClickListener {
    override val layoutResource: Int
        get() = R.layout.fragment_category_products
    override val isRecycle: Boolean
        get() = true

    lateinit var adapter: ProductsAdapter
    lateinit var mPresenter: CategoryProductsPresenter
    var catId : Int = 0
    lateinit var lm: GridLayoutManager

    lateinit var models: ArrayList<ProductModel>

    /**
     * Builds a new fragment instead of configuring this one; the id goes under "id", the key
     * initializeComponents reads, and requireArguments there throws if a fragment was created
     * without arguments.
     */
    fun newInstance(catId: Int): CategoryProductsFragment {

        val fragment = CategoryProductsFragment()

        val args = Bundle()

        args.putInt("id", catId)

        fragment.setArguments(args)

        return fragment
    }
    override fun initializeComponents(view: View) {
        catId = requireArguments().getInt("id")
        mPresenter = CategoryProductsPresenter(this)
        models = ArrayList<ProductModel>()
        lm = GridLayoutManager(this@CategoryProductsFragment.getMContext(), 2)
        adapter =
            ProductsAdapter(getMContext(), models, R.layout.recyclet_item_products_row)
        getView()!!.findViewById<RecyclerView>(R.id.rvRecycle).setAdapter(adapter)
        getView()!!.findViewById<RecyclerView>(R.id.rvRecycle).setLayoutManager(lm)
        adapter.setOnItemClickListener(this)

        mPresenter.onGetCategoryproducts( getMLanguagePrefManager().appLanguage!!,"application/json",catId)

        // The swipe spinner is cleared at once, so loading is shown only by the layProgress
        // overlay that the presenter toggles around the request.
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            mPresenter.onGetCategoryproducts(getMLanguagePrefManager().appLanguage!!,"application/json",catId)

        }
    }

    override fun onResponseSuccess(data: ProductsResponse) {
        // A non-empty list hides the empty-state layout and is passed to the adapter's updateAll;
        // an empty list shows that layout and leaves the adapter's current rows as they are.
        if (data.data!!.size > 0) {
            getView()!!.findViewById<RelativeLayout>(R.id.layNoItem).visibility = View.GONE
            adapter.updateAll(data.data!!)
        } else {
            getView()!!.findViewById<RelativeLayout>(R.id.layNoItem).visibility = View.VISIBLE
        }
    }

    override fun onItemClick(view: android.view.View, position: Int) {
        // The tapped position is looked up in models, the list handed to the adapter, and that
        // product's id opens the details screen.
        ProductDetailsActivity.startActivity(mContext as AppCompatActivity,models[position].id!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the presenter's view and interactor references so replies arriving after
        // destruction are not delivered to this fragment.
        mPresenter.onDestroy()
    }

    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(
            getMContext(),
            getView()!!.findViewById<LinearLayout>(R.id.lin),
            CommonUtil.errorMessage(getMContext(), errorBody),
            R.color.colorWhite,
            R.color.colorPrimary
        )
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(getMContext(), t)
        Log.e("ERROR",t.message.toString())
    }

    override fun showProgress() {
        getView()!!.findViewById<RelativeLayout>(R.id.layProgress).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        getView()!!.findViewById<RelativeLayout>(R.id.layProgress).visibility = View.GONE
    }
}
