/*
 * Shows one text page fetched from the server. A caller opens the screen through startActivity
 * with a page key and a toolbar title. initializeComponents passes the key and the stored app
 * language to a PagesPresenter. The presenter then calls back into this activity to show or hide
 * the progress dialog, and then either puts the returned text on screen, shows an error snackbar
 * or reports a failure.
 */
package co.ixdevia.montagaty.UI.Pages

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.PagesResponse
import co.ixdevia.montagaty.utils.CommonUtil
import com.google.gson.Gson

class PagesActivity:ParentActivity(), PagesContract.View {
    override fun hideInputType(): Boolean {
        return false
    }


    companion object {
        /**
         * Both extras are read back by name in initializeComponents, so the keys here and there
         * must match.
         */
        fun startActivity(appCompatActivity: AppCompatActivity, page:String,title:String) {
            val intent = Intent(appCompatActivity,PagesActivity::class.java)
            intent.putExtra("page",page)
            intent.putExtra("title",title)
            appCompatActivity.startActivity(intent)
        }

    }

    var page : String? = null
    lateinit var mPresenter: PagesPresenter

    override fun initializeComponents() {
        mPresenter = PagesPresenter(this)
        // The presenter must exist before onGetData runs on the next line, and a missing "page"
        // extra or an unset app language throws at the !! there.
        page = intent.getStringExtra("page")
        mPresenter.onGetData(mLanguagePrefManager.appLanguage!!,page!!)

        // With no "title" extra the string template yields the text "null" instead of throwing.
        setToolbarTitle("${intent.getStringExtra("title")}")
        val cart = findViewById<ImageView>(R.id.ivCart)
        // INVISIBLE hides the cart icon but keeps its space in the toolbar layout.
        cart.visibility = View.INVISIBLE
    }

    override fun onResponseSuccess(data: PagesResponse) {

        // Throws if the response arrives with a null data field.
        findViewById<TextView>(R.id.tvPageData).text =data.data!!
    }

    override fun onResponseError(errorBody: String) {
        // Shows the message of a JSON error body; a non-JSON body or missing message shows a
        // general error.
        CommonUtil.showSnackBar(mContext,findViewById<LinearLayout>(R.id.lin),
            CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorWhite,R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext,t)
        Log.e("ERROR","${t.message}")
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_pages
    }
    override fun isRecycle(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

}
