/*
 * Screen where the user submits a star rating for the order whose id it receives in its launch
 * extras. The button click reads the rating bar and asks RatePresenter to send the rating with the
 * stored user token and app language. The presenter then calls back into the view methods here to
 * show or hide progress, open the main screen on success, or show an error. The presenter is
 * released in onDestroy.
 */
package co.ixdevia.montagaty.UI.RateProvider

import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.RatingBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Main.MainActivity
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.utils.CommonUtil
import com.google.gson.Gson

class RateActivity : ParentActivity(), RateContract.View {
    lateinit var mPresenter: RatePresenter
    var id=0
    override fun initializeComponents() {
        mPresenter= RatePresenter(this)
        val intent = getIntent()
        val bundle = intent.extras
        // Throws if the activity was started without extras. The startActivity helper below is the
        // path that puts the id extra in.
        id = bundle!!.getInt("id")
        findViewById<Button>(R.id.btnRate).setOnClickListener {
           // Sends the user's token with a Bearer prefix, the method string PUT, and the rating
           // bar's value as read at click time.
           mPresenter.onFinishOrder("Bearer "+mSharedPrefManager.userData.token,mLanguagePrefManager.appLanguage!!,id,"PUT",findViewById<RatingBar>(R.id.rbRate).rating)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the presenter's view stops a response that arrives after this screen is gone
        // from calling back into it.
        mPresenter.onDestroy()
    }

    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity, id :Int) {
            val intent = Intent(appCompatActivity, RateActivity::class.java)
            intent.putExtra("id",id)
            appCompatActivity.startActivity(intent)
        }
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return false
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_rate_provider
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
       return  false
    }

    override fun onResponseSuccess(data: BaseResponse) {
        MainActivity.startActivity(mContext as AppCompatActivity)
    }

    override fun onResponseError(errorBody: String) {
        // The error body's message; a body that is not BaseResponse JSON with a message shows a
        // general error.
        CommonUtil.showSnackBar(mContext,findViewById<RelativeLayout>(R.id.lin),CommonUtil.errorMessage(mContext, errorBody),R.color.colorWhite, R.color.colorPrimary)

    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext,t)
        Log.e("ERROR", t.message.toString())

    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }
}
