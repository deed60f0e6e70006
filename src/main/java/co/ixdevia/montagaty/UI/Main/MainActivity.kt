/*
 * Shows the signed-in customer's orders in a list and links to the other customer screens.
 * initializeComponents builds the adapter over mOrders, wires each menu item to its screen, then
 * asks the server for the orders, and the reply replaces the adapter's rows. A tapped row opens
 * that order by its id. Logging out clears the stored login, opens sign-in and closes this screen.
 */
package co.ixdevia.montagaty.UI.Main

import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Cart.CartActivity
import co.ixdevia.montagaty.UI.ContactUs.ContactUsActivity
import co.ixdevia.montagaty.UI.EditProfile.EditProfileActivity
import co.ixdevia.montagaty.UI.Notifications.NotificationsActivity
import co.ixdevia.montagaty.UI.OrderDetails.OrderDetailsActivity
import co.ixdevia.montagaty.UI.Pages.PagesActivity
import co.ixdevia.montagaty.UI.Settings.SettingsActivity
import co.ixdevia.montagaty.UI.SignIn.SignInActivity
import co.ixdevia.montagaty.UI.providersByCategories.CategoriesActivity
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.listners.OnItemClickListener
import co.ixdevia.montagaty.models.OrdersResponse.OrderModel
import co.ixdevia.montagaty.models.OrdersResponse.OrdersResponse
import co.ixdevia.montagaty.utils.CommonUtil

import kotlinx.android.synthetic.main.activity_main.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The customer's home: my orders, and the way to every customer screen that no other screen starts.
 */
class MainActivity : ParentActivity(), OnItemClickListener {
    /**
     * Handed to the adapter when it is created; onItemClick reads the tapped order's id from this
     * list by position.
     */
    var mOrders = ArrayList<OrderModel>()
    lateinit var mOrdersAdapter: MyOrdersAdapter

    override fun getLayoutResource(): Int {
        return R.layout.activity_main
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isRecycle(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return false
    }

    override fun initializeComponents() {
        setToolbarTitle(getString(R.string.home))
        // The row layout id is passed in, and MyOrdersAdapter inflates it for each row.
        mOrdersAdapter = MyOrdersAdapter(mContext, mOrders, R.layout.recycle_item_my_orders_row)
        // This activity is the row click listener, so row taps reach onItemClick.
        mOrdersAdapter.setOnItemClickListener(this)
        rvRecycle.layoutManager = LinearLayoutManager(mContext)
        rvRecycle.adapter = mOrdersAdapter

        tvCategories.setOnClickListener { CategoriesActivity.startActivity(this) }
        ivCart.setOnClickListener { CartActivity.startActivity(this) }
        tvNotifications.setOnClickListener { NotificationsActivity.startActivity(this) }
        tvEditProfile.setOnClickListener { EditProfileActivity.startActivity(this) }
        tvSettings.setOnClickListener { SettingsActivity.startActivity(this) }
        tvContactUs.setOnClickListener { ContactUsActivity.startActivity(this) }
        // PagesActivity receives a page key, "about" here or "terms" below, together with the text
        // of the tapped item.
        tvAboutApp.setOnClickListener { PagesActivity.startActivity(this, "about", tvAboutApp.text.toString()) }
        tvAgreements.setOnClickListener { PagesActivity.startActivity(this, "terms", tvAgreements.text.toString()) }
        tvLogOut.setOnClickListener {
            // The stored login is cleared before the sign-in screen opens; finish() then takes
            // this screen off the back stack.
            mSharedPrefManager.Logout()
            SignInActivity.startActivity(this)
            finish()
        }
        // Runs once each time the screen is created; nothing here reloads the orders later.
        getMyOrders()
    }

    override fun onItemClick(view: View, position: Int) {
        OrderDetailsActivity.startActivity(this, mOrders[position].id!!)
    }

    private fun getMyOrders() {
        // The token is sent after a "Bearer " prefix, and the language setting is expected to be
        // set.
        RetroWeb.getClient().create(ServiceApi::class.java)
            .getMyOrders("Bearer " + mSharedPrefManager.userData.token, mLanguagePrefManager.appLanguage!!)
            .enqueue(object : Callback<OrdersResponse> {
                override fun onResponse(call: Call<OrdersResponse>, response: Response<OrdersResponse>) {
                    if (response.isSuccessful) {
                        // A 2xx reply replaces the rows with the reply's data. Any other reply
                        // shows its HTTP status message in a toast and leaves the list unchanged.
                        mOrdersAdapter.updateAll(response.body()!!.data!!)
                    } else {
                        CommonUtil.makeToast(mContext, response.message())
                    }
                }

                override fun onFailure(call: Call<OrdersResponse>, t: Throwable) {
                    // No HTTP reply at all; CommonUtil.handleException reports the throwable.
                    CommonUtil.handleException(mContext, t)
                }
            })
    }

    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, MainActivity::class.java)
            // With CLEAR_TOP, an existing MainActivity in the task has every activity above it
            // closed, instead of a second home screen being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            appCompatActivity.startActivity(intent)
        }
    }
}
