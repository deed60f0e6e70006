/*
 * Starts a password reset by sending the user's mobile number to the backend, and opens the
 * code-verification screen when the server accepts it. initializeComponents wires the sign-up link
 * and the send button, and the button calls forgetPassword only when the field is not empty.
 * forgetPassword shows a progress dialog and queues an asynchronous Retrofit request with the app
 * language and the number. Each callback branch hides the dialog before it reports. On success the
 * returned user is stored in mSharedPrefManager, which the next screens read their bearer token
 * from.
 */
package co.ixdevia.montagaty.UI.ForgetPassword

import android.content.Intent
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.SignUp.SignUpActivity
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.models.UserResponse.UserResponse
import co.ixdevia.montagaty.utils.CommonUtil

import kotlinx.android.synthetic.main.activity_forget_password.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgetPasswordActivity : ParentActivity(){
    override fun getLayoutResource(): Int {
        return R.layout.activity_forget_password
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun hideInputType(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return false
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun initializeComponents() {
        tvSignUp.setOnClickListener {
            SignUpActivity.startActivity(mContext as AppCompatActivity)
        }

        btnSend.setOnClickListener {
            // Only an exactly empty string is rejected, so spaces or a badly formed number are
            // sent as typed.
            if (etMobile.text.toString() != ""){
                forgetPassword(etMobile.text.toString())
            }else{
                etMobile.error = getString(R.string.mobile)
            }
        }
    }

    private fun forgetPassword(mobile:String){
        showProgressDialog(getString(R.string.pleas_wait))
        val apiService = RetroWeb.getClient().create(ServiceApi::class.java)
        // appLanguage is force-unwrapped, so a language must be stored before this request is
        // made.
        apiService.forgetPassword(mLanguagePrefManager.appLanguage!!,mobile)
            .enqueue(object : Callback<UserResponse> {
                override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    // Hiding the dialog first ensures it closes whatever the outcome below.
                    hideProgressDialog()
                    // isSuccessful covers HTTP 2xx only; inside it the body's own isSuccessfull
                    // flag separates server-side refusals from accepted requests.
                    if (response.isSuccessful){
                        if (response.body()!!.isSuccessfull) {
                            Log.d("MAS", "onResponse: codddddeee")

                            CommonUtil.makeToast(mContext, response.body()!!.message!!)
                            // This replaces the stored user, and VerificationActivity sends that
                            // user's token as "Bearer <token>".
                            mSharedPrefManager.setUserData(response.body()!!.data!!)
                            // The code returned by the server is passed on to the next screen as
                            // the "code" extra.
                            VerificationActivity.startActivity(mContext as AppCompatActivity, response.body()!!.code!!)
                        } else {
                            CommonUtil.makeToast(mContext, response.body()!!.message.toString())
                        }
                    }else{
                        // For non-2xx statuses the HTTP reason phrase is shown, not the body.
                        CommonUtil.makeToast(mContext, response.message())
                    }
                }

                // Retrofit calls this for transport errors such as no connection or timeouts, and
                // when the response cannot be parsed.
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    hideProgressDialog()
                    CommonUtil.handleException(mContext, t)
                }
            })
    }

    companion object{
        /**
         * Opens this screen with no extras; the number is typed here, not passed in.
         */
        fun startActivity(appCompatActivity: AppCompatActivity){
            appCompatActivity.startActivity(
                Intent(appCompatActivity,
                    ForgetPasswordActivity::class.java
                )
            )
        }
    }
}
