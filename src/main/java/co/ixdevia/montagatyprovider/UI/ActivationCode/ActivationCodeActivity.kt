/*
 * Shows the account activation screen and sends the typed code, through a presenter, to the
 * server. A click passes the app language, a bearer header built from the stored token, and the
 * raw code to the presenter. The presenter calls back into this view for field errors, progress
 * and the result. On success the user is stored as logged in and activated, the main screen opens
 * and this one closes. onDestroy detaches the presenter, so late replies are dropped.
 */
package co.ixdevia.montagatyprovider.UI.ActivationCode

import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import co.ixdevia.montagatyprovider.Network.Urls.ACCEPT
import co.ixdevia.montagatyprovider.Network.Urls.BASE_TOKEN
import co.ixdevia.montagatyprovider.Network.Urls.CONTENT_TYPE
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.FirstSignUp.FirstSignUpActivity
import co.ixdevia.montagatyprovider.UI.Main.MainActivity
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.ValidationUtils
import kotlinx.android.synthetic.main.activity_activate_account_provider.*

class ActivationCodeActivity : ParentActivity(), ActivationCodeContract.View {
    // Assigned in initializeComponents; reading it before then throws
    // UninitializedPropertyAccessException.
    lateinit var mPresenter: ActivationCodePresenter

    override fun getLayoutResource(): Int {
        return R.layout.activity_activate_account_provider
    }
    override fun initializeComponents() {
        mPresenter = ActivationCodePresenter(this)
        btnActivate.setOnClickListener {
            mPresenter.onActivateClick(
                lang = mLanguagePrefManager.appLanguage!!,
                auth = "$BASE_TOKEN${mSharedPrefManager.userData.token}",
                accept = ACCEPT,
                contentType = CONTENT_TYPE,
                code = etCode.text.toString()
            )
        }
        tvSignUp.setOnClickListener {
            // The cast throws ClassCastException if mContext is not an AppCompatActivity.
            FirstSignUpActivity.startActivity(mContext as AppCompatActivity)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // a reply after the screen went reaches no view
        mPresenter.onDestroy()
    }

    override fun showFieldError() {
        // The presenter calls this only when the code field is empty.
        ValidationUtils.emptyValidation(etCode, getString(R.string.fill_empty))
    }

    override fun onResponseSuccess(data: UserResponse) {
        mSharedPrefManager.activated = true
        mSharedPrefManager.loginStatus = true
        mSharedPrefManager.setProvider(true)
        // The !! means the success body must carry a non-null data field; the flags above are
        // written before this line.
        mSharedPrefManager.userData  = data.data!!
        mSharedPrefManager.guest = false
        MainActivity.startActivity(mContext as AppCompatActivity)
        // Finishing removes the activation screen, so pressing back from the main screen does not
        // come back here.
        finish()
    }

    // A body that is not BaseResponse JSON with a message shows a general error.
    override fun onResponseError(errorBody: String) {
        Log.d("MAS", "onResponseError: activation code provider")

        // The message is anchored to the lin view and uses white text on a translucent black
        // background.
        CommonUtil.showSnackBar(
            context = mContext,
            view = lin,
            msg = CommonUtil.errorMessage(mContext, errorBody),
            textColor = R.color.colorWhite,
            backgroundColor = R.color.colorTransparentBlack
        )
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
        // If the throwable has no message, toString on null logs the text null.
        Log.e("ERROR", t.message.toString())
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    companion object {
        /**
         * No extras are passed; the screen gets its token from shared preferences instead.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(
                Intent(
                    appCompatActivity,
                    ActivationCodeActivity::class.java
                )
            )
        }
    }
    override fun isEnableToolbar(): Boolean {
        return false
    }
    override fun isRecycle(): Boolean {
        return false
    }
    override fun hideInputType(): Boolean {
        return true
    }
    override fun isFullScreen(): Boolean {
        return false
    }
    override fun isEnableBack(): Boolean {
        return false
    }

}
