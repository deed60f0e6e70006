/*
 * Sends the code the customer typed to the activation call through ActivationCodePresenter, which
 * checks that it is not empty and hands it to ActivationCodeInterActor. The presenter then calls
 * back here to show progress, the empty-field error, a snackbar with the server's error or the
 * exception. On success the stored login state is marked activated and signed in, the returned
 * user replaces the stored one, and the customer main screen opens. The presenter is made in
 * initializeComponents and let go in onDestroy, so a reply that comes later reaches no view.
 */
package co.ixdevia.montagaty.UI.ActivationCode

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagaty.Network.Urls.ACCEPT
import co.ixdevia.montagaty.Network.Urls.BASE_TOKEN
import co.ixdevia.montagaty.Network.Urls.CONTENT_TYPE
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Main.MainActivity
import co.ixdevia.montagaty.UI.SignUp.SignUpActivity
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.UserResponse.UserResponse
import co.ixdevia.montagaty.utils.CommonUtil
import co.ixdevia.montagaty.utils.ValidationUtils

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_activate_account.*

/**
 * The customer's account activation by the code sent to the mobile; the token is the one sign-up
 * or sign-in stored.
 */
class ActivationCodeActivity : ParentActivity(), ActivationCodeContract.View {
    lateinit var mPresenter: ActivationCodePresenter

    override fun getLayoutResource(): Int {
        return R.layout.activity_activate_account
    }

    override fun initializeComponents() {
        // The presenter is made here, before the button listener that uses it is set.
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
            SignUpActivity.startActivity(mContext as AppCompatActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the presenter's view and interactor, so callbacks that arrive after the screen is
        // gone update nothing.
        mPresenter.onDestroy()
    }

    override fun showFieldError() {
        // Reached only when the code is empty; the presenter sends no request in that case.
        ValidationUtils.emptyValidation(etCode, getString(R.string.fill_empty))
    }

    // Activated and signed in: the customer main screen, and Back does not come here again
    override fun onResponseSuccess(data: UserResponse) {
        mSharedPrefManager.isActivated = true
        mSharedPrefManager.loginStatus = true
        // The user in the reply replaces the stored one, so later screens that read the stored
        // user get this reply's token.
        mSharedPrefManager.userData = data.data!!
        MainActivity.startActivity(mContext as AppCompatActivity)
        finish()
    }

    override fun onResponseError(errorBody: String) {
        // errorBody is the raw error body text that the presenter read from the reply;
        // CommonUtil.errorMessage turns it into the message shown over the lin layout.
        CommonUtil.showSnackBar(mContext, lin, CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorPrimary, R.color.colorWhite)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    companion object {
        /**
         * Starts this screen with no extras; the token comes from the stored user data instead.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, ActivationCodeActivity::class.java))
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
