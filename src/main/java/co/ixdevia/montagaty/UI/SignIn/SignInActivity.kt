/*
 * Checks that mobile and password are filled, then sends them with the platform and the stored
 * device id to signIn. On a 2xx answer it stores the returned user with its login, activation and
 * provider flags in mSharedPrefManager, then opens the next screen those flags call for. The text
 * links open customer sign-up, password recovery and provider registration. An error answer shows
 * its message in a snackbar on lin; a failed call shows a toast.
 */
package co.ixdevia.montagaty.UI.SignIn

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.Network.Urls
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.ActivationCode.ActivationCodeActivity
import co.ixdevia.montagaty.UI.ForgetPassword.ForgetPasswordActivity
import co.ixdevia.montagaty.UI.Main.MainActivity
import co.ixdevia.montagaty.UI.SignUp.SignUpActivity
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.UserResponse.UserModel
import co.ixdevia.montagaty.models.UserResponseLogin.UserResponseLogin
import co.ixdevia.montagaty.utils.CommonUtil
import co.ixdevia.montagaty.utils.ValidationUtils
import co.ixdevia.montagatyprovider.UI.FirstSignUp.FirstSignUpActivity

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_sign_in.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Signs a customer or a provider in by mobile and password, stores the user and its state, and
 * opens the screen that state calls for.
 */
class SignInActivity : ParentActivity() {
    /**
     * Hooks read by PrefsActivity.onCreate: no toolbar or back button, and the soft keyboard stays
     * hidden when the screen opens.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_sign_in
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
        return true
    }

    override fun isEnableToolbar(): Boolean {
        return false
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return false
    }

    override fun initializeComponents() {
        btnSignIn.setOnClickListener {
            // && stops at the first empty field, so the password is checked only once the mobile
            // is filled.
            if (ValidationUtils.emptyValidation(etMobile, getString(R.string.fill_empty))
                && ValidationUtils.emptyValidation(etPassword, getString(R.string.fill_empty))) {
                signIn(etMobile.text.toString(), etPassword.text.toString())
            }
        }
        tvSignUp.setOnClickListener {
            // mContext is this activity, set by PrefsActivity, so the cast holds.
            SignUpActivity.startActivity(mContext as AppCompatActivity)
        }
        tvForgetPassword.setOnClickListener {
            ForgetPasswordActivity.startActivity(mContext as AppCompatActivity)
        }
        tvRegisterProvider.setOnClickListener {
            FirstSignUpActivity.startActivity(mContext as AppCompatActivity)
        }
    }

    private fun signIn(mobile: String, password: String) {
        showProgressDialog(getString(R.string.pleas_wait))
        // The push token is the one Splash stored
        val deviceId = getSharedPreferences("device_id_pref", MODE_PRIVATE).getString("id", "")!!
        RetroWeb.getClient().create(ServiceApi::class.java)
            .signIn(mLanguagePrefManager.appLanguage!!, Urls.CONTENT_TYPE, mobile, password, "android", deviceId)
            .enqueue(object : Callback<UserResponseLogin> {
                override fun onResponse(call: Call<UserResponseLogin>, response: Response<UserResponseLogin>) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        // A 2xx answer is expected to carry data; a missing body or data throws
                        // here.
                        val data = response.body()!!.data!!
                        // Writing out and reading back through Gson turns the login model into the
                        // UserModel type that userData stores, copying the fields whose JSON names
                        // match.
                        mSharedPrefManager.userData = Gson().run { fromJson(toJson(data), UserModel::class.java) }
                        mSharedPrefManager.loginStatus = true
                        // As after sign-up, an account not yet activated answers without its username
                        mSharedPrefManager.isActivated = data.username != null
                        // Only a type of exactly "provider" marks a provider; anything else, null
                        // included, is treated as a customer.
                        mSharedPrefManager.isProvider = data.type == "provider"
                        // Branch order matters: an unactivated provider must be caught before the
                        // plain unactivated case, which would otherwise send it to the customer's
                        // activation screen. For example, a provider without a username goes to
                        // the provider activation screen, a customer without one to the customer
                        // activation screen, and an activated provider to the provider main
                        // screen.
                        when {
                            mSharedPrefManager.isProvider && !mSharedPrefManager.isActivated ->
                                co.ixdevia.montagatyprovider.UI.ActivationCode.ActivationCodeActivity.startActivity(mContext as AppCompatActivity)
                            !mSharedPrefManager.isActivated -> ActivationCodeActivity.startActivity(mContext as AppCompatActivity)
                            mSharedPrefManager.isProvider -> co.ixdevia.montagatyprovider.UI.Main.MainActivity.startActivity(mContext as AppCompatActivity)
                            else -> MainActivity.startActivity(mContext as AppCompatActivity)
                        }
                    } else {
                        // Shows the text in the primary colour on white, with the message
                        // errorMessage reads from the error body.
                        CommonUtil.showSnackBar(mContext, lin,
                            response.errorBody()!!.string().let { body -> CommonUtil.errorMessage(mContext, body) },
                            R.color.colorPrimary, R.color.colorWhite)
                    }
                }

                override fun onFailure(call: Call<UserResponseLogin>, t: Throwable) {
                    hideProgressDialog()
                    CommonUtil.handleException(mContext, t)
                }
            })
    }

    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, SignInActivity::class.java))
        }
    }
}
