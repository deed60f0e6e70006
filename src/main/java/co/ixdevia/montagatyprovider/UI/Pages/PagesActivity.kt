/*
 * Shows one text page fetched from the server, chosen by the page key and titled by the title
 * extra that startActivity puts in the Intent. initializeComponents builds the presenter, requests
 * the page in the app language and sets the toolbar title. The presenter then calls back
 * showProgress and hideProgress, followed by one of the three response methods. onDestroy detaches
 * the presenter.
 */
package co.ixdevia.montagatyprovider.UI.Pages

import android.content.Intent
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.models.PagesResponse
import co.ixdevia.montagatyprovider.utils.CommonUtil


class PagesActivity : ParentActivity(), PagesContract.View {

    companion object {
        /**
         * Callers open the screen through this method so that both extras exist, and
         * initializeComponents reads them by the same keys.
         */
        fun startActivity(appCompatActivity: AppCompatActivity,page:String,title:String) {
            val intent = Intent(appCompatActivity, PagesActivity::class.java)
            intent.putExtra("page", page)
            intent.putExtra("title", title)
            appCompatActivity.startActivity(intent)
        }
    }

    //region Vars
    lateinit var mPresenter: PagesPresenter
    var page: String? = null
    //endregion

    override fun initializeComponents() {
        mPresenter = PagesPresenter(this)
        page=intent.getStringExtra("page")
        // The !! throws if the language setting or the page extra is missing.
        mPresenter.onGetData(mLanguagePrefManager.appLanguage!!,page!!)
        // A missing title extra shows as the text "null" through the string template.
        setToolbarTitle("${intent.getStringExtra("title")}")
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_pages_provider
    }

    override fun onDestroy() {
        super.onDestroy()
        // a reply after the screen went reaches no view
        mPresenter.onDestroy()
    }

    //Presenter$View
    override fun onResponseSuccess(data: PagesResponse) {
        // Puts the page text from the response into the text view, and a null data field throws.
        findViewById<TextView>(R.id.tvPageData).text=data.data!!
    }

    override fun onResponseError(errorBody: String) {
        // A body that is not BaseResponse JSON with a message shows a general error.
        CommonUtil.showSnackBar(mContext, findViewById<LinearLayout>(R.id.lin), CommonUtil.errorMessage(mContext, errorBody), R.color.colorWhite, R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
        // A throwable with no message logs the text "null".
        Log.e("ERROR", t.message.toString())
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun hideInputType(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isRecycle(): Boolean {
        return false
    }
}
