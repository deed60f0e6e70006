/*
 * Shows the provider's product list and handles edit, delete, discount and update actions on it.
 * Data flows from onResume or swipe refresh into StorePresenter.onGetProducts, whose callbacks
 * fill the adapter. Tapping a row opens ProductOptionBottomSheet, and its option callbacks either
 * open a dialog or call the presenter. The load flag, set before each request, picks the inline
 * layProgress view or a modal progress dialog. positionn holds the row that a pending delete or
 * discount request targets, so its success callback can update that row.
 */
package co.ixdevia.montagatyprovider.UI.Main.Store

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.AddProduct.AddProductActivity
import co.ixdevia.montagatyprovider.UI.Main.Store.AddDiscount.AddDiscountDialog
import co.ixdevia.montagatyprovider.UI.Main.Store.AddDiscount.onAddDiscountListner
import co.ixdevia.montagatyprovider.UI.Main.Store.BottomSheetProductOptions.ProductOptionBottomSheet
import co.ixdevia.montagatyprovider.UI.Main.Store.BottomSheetProductOptions.onProductOptionsListner
import co.ixdevia.montagatyprovider.base.BaseFragment
import co.ixdevia.montagatyprovider.listners.OnItemClickListener
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.ProductsResponse.ProductModel
import co.ixdevia.montagatyprovider.models.ProductsResponse.ProductsResponse
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.DialogUtil

import com.shashank.sony.fancydialoglib.FancyAlertDialogListener

import kotlinx.android.synthetic.main.fragment_store_provider.*

class StoreFragment : BaseFragment(),StoreContract.View
    ,OnItemClickListener, onProductOptionsListner, onAddDiscountListner {

    lateinit var lm:LinearLayoutManager
    lateinit var mPresenter:StorePresenter
    lateinit var adapter:ProductsAdapter
    // Backing list handed to ProductsAdapter; onItemClick and the discount callbacks read and edit
    // rows in it by position.
    lateinit var models:ArrayList<ProductModel>
    lateinit var productOptionsBottomSheet:ProductOptionBottomSheet

    // Builds the presenter and list before wiring the refresh listener, since the listener calls
    // mPresenter. Each onGetProducts call sends a bearer token, the app language, a JSON content
    // type and the user id; the !! calls throw if the language or id is null.
    override fun initializeComponents(view: View) {
        load=true
        mPresenter= StorePresenter(this)
        models=ArrayList()
        lm=LinearLayoutManager(mContext)
        adapter=ProductsAdapter(mContext,models,R.layout.recycle_item_my_products_row)
        rvRecycle.layoutManager=lm
        rvRecycle.adapter=adapter
        adapter.setOnItemClickListener(this)

        swipeRefresh.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {

            load=true
            mPresenter.onGetProducts("Bearer "+mSharedPrefManager.userData.token,mLanguagePrefManager.appLanguage!!,"application/json",mSharedPrefManager.userData.id!!)
            // The swipe spinner stops at once rather than on response; because load is true,
            // layProgress shows loading instead.
            swipeRefresh.setRefreshing(false)
        })

    }

    override val layoutResource: Int
        get() = R.layout.fragment_store_provider


    // Reloads the list on every resume, so the list is fetched again after returning from
    // AddProductActivity.
    override fun onResume() {
        super.onResume()

        load=true
        mPresenter.onGetProducts("Bearer "+mSharedPrefManager.userData.token,mLanguagePrefManager.appLanguage!!,"application/json",mSharedPrefManager.userData.id!!)
        swipeRefresh.setRefreshing(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes the fragment's destruction on to the presenter.
        mPresenter.onDestroy()
    }



    override fun isRecycle(): Boolean {
       return true
    }

    // With load true, as for a list fetch, the in-layout spinner is shown; with load false, as for
    // a delete or discount action, a blocking dialog with the wait text is shown.
    override fun showProgress() {
         if (load) layProgress.visibility=View.VISIBLE
         else showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
         if (load) layProgress.visibility=View.GONE
         else hideProgressDialog()
    }

    override fun onResponseSuccess(data: ProductsResponse) {

        // data.data must not be null, because the !! throws on null. An empty list shows
        // layNoItem and empties the adapter's rows.
        if (data.data!!.size>0) {
            layNoItem.visibility=View.GONE
            adapter.updateAll(data.data!!)
        }
        else {
            layNoItem.visibility=View.VISIBLE
            adapter.updateAll(data.data!!)
        }
    }

    override fun onDeleteProductSuccess(response: BaseResponse) {
        // Removes the row whose position was stored in positionn when the delete was confirmed.
        adapter.Delete(positionn)
        CommonUtil.showSnackBar(mContext,lin,response.message!!,R.color.colorWhite,R.color.colorPrimary)

    }



    override fun onResponseError(errorBody: String) {
        // A body that is not BaseResponse JSON with a message shows a general error.
        CommonUtil.showSnackBar(mContext,lin,CommonUtil.errorMessage(mContext,errorBody),R.color.colorWhite,R.color.colorPrimary)
    }

    // Network or parse failures go to CommonUtil.handleException and are also logged under the
    // ERROR tag.
    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext,t)
        Log.e("ERROR",t.message.toString())

    }

    /**
     * on Product click listner
     */

    var load=true
    lateinit var discountDialog: AddDiscountDialog
    // Passes the row's position, product id and has_offer value to the sheet, and registers this
    // fragment so the sheet's option clicks come back here. The !! calls throw if id or has_offer
    // is null.
    override fun onItemClick(view: View, position: Int) {
        productOptionsBottomSheet=ProductOptionBottomSheet().newInstance(position,models.get(position).id!!,models.get(position).has_offer!!)
        productOptionsBottomSheet.setListner(this@StoreFragment)
        productOptionsBottomSheet.show(childFragmentManager,"bottom")
    }

    /**
     * on Product option click listner
     */
    override fun onEditClick(position: Int, id: Int) {
        // Only sets load to false; no request or screen is started here.
        load=false
    }

    /**
     * On Delete Click Listner
     */
    var positionn=0
    // Shows a confirm dialog. Only the first listener stores position in positionn and sends the
    // delete request, so the second, empty listener leaves positionn and the list unchanged.
    override fun onDeleteClick(position: Int, id: Int) {
        load = false
        DialogUtil.showFancyDialog(mContext as Activity, getString(R.string.alert),
            getString(R.string.are_you_sure_to_delete), getString(R.string.cancel),
            getString(R.string.ok),
            R.drawable.ic_alert, object : FancyAlertDialogListener {
                override fun OnClick() {
                    positionn=position
                    mPresenter.onDeleteProduct("Bearer " +mSharedPrefManager.userData.token, mLanguagePrefManager.appLanguage!!, "application/json", id)
                }
            }, object : FancyAlertDialogListener {
                override fun OnClick() {

                }
            })
    }

    /**
     * On Discount click listner
     */
     override fun onDiscountClick(
        position: Int,
        id: Int
    ) {
        // Stores the row now, so that onAddDiscountSuccess later marks this row as having an
        // offer.
        positionn=position
        load=false
        discountDialog= AddDiscountDialog(mContext,models.get(position),this)
        discountDialog.show()
    }


    /**
     * On Confirm Discount Listner from dialog
     */
    override fun onConfirmDiscount(model: ProductModel, offerPrice: Double) {
        // Closes the dialog before sending the discount request with the "PUT" method value and
        // the entered offer price for the product's id.
        discountDialog.dismiss()
        mPresenter.onAddDisount("Bearer "+mSharedPrefManager.userData.token,mLanguagePrefManager.appLanguage!!,"application/json",model.id!!,"PUT",offerPrice)
    }

    /**
     * on response success of add discount
     */
    override fun onAddDiscountSuccess(response: BaseResponse) {
        CommonUtil.showSnackBar(mContext,lin,"\u062a\u0645 \u0627\u0636\u0627\u0641\u0629 \u0627\u0644\u062e\u0635\u0645 \u0628\u0646\u062c\u0627\u062d",R.color.colorWhite,R.color.colorPrimary)
        // Marks the offer locally instead of reloading, then redraws all rows so this row shows
        // it.
        models.get(positionn).has_offer="yes"
        adapter.notifyDataSetChanged()
    }

    // Uses the same confirm flow as onDeleteClick, but the request removes the product's discount.
    override fun onDeleteDiscountClick(position: Int, id: Int) {
        load = false
        DialogUtil.showFancyDialog(mContext as Activity, getString(R.string.alert),
            getString(R.string.are_you_sure_to_delete_discount), getString(R.string.cancel),
            getString(R.string.ok),
            R.drawable.ic_alert, object : FancyAlertDialogListener {
                override fun OnClick() {
                    positionn=position
                    mPresenter.onDeleteDiscount("Bearer " +mSharedPrefManager.userData.token, mLanguagePrefManager.appLanguage!!, "application/json", id)
                }
            }, object : FancyAlertDialogListener {
                override fun OnClick() {

                }
            })
    }


    // Opens AddProductActivity in edit mode with the product id; onResume reloads the list on
    // return.
    override fun onUpdateClick(position: Int, id: Int) {
        val intent=Intent(mContext, AddProductActivity::class.java)
        intent.putExtra("isEdit",true)
        intent.putExtra("id",id)
        startActivity(intent)
    }

    /**
     * On Delete Discount Success
     */
    override fun onDeleteDiscountSuccess(response: BaseResponse) {
        CommonUtil.showSnackBar(mContext,lin,"\u062a\u0645 \u062d\u0630\u0641 \u0627\u0644\u062e\u0635\u0645 \u0628\u0646\u062c\u0627\u062d",R.color.colorWhite,R.color.colorPrimary)
        // Sets has_offer to no on the stored row, mirroring onAddDiscountSuccess.
        models.get(positionn).has_offer="no"
        adapter.notifyDataSetChanged()
    }

}
