/*
 * Middle step of the password reset: sends the code the user types and opens the new-password
 * screen when the server accepts it. The call is authorised with the token of the user that
 * ForgetPasswordActivity stored in mSharedPrefManager, so it depends on that step's success.
 * initializeComponents sends the code only when the field is not empty. verify shows a progress
 * dialog, queues the Retrofit request with the language and the code, and hides the dialog in
 * every callback. On success it stores the returned user, whose token NewPasswordActivity then
 * uses.
 */
package co.ixdevia.montagaty.UI.ForgetPassword

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.SignUp.SignUpActivity
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.models.UserResponse.UserResponse
import co.ixdevia.montagaty.utils.CommonUtil

import kotlinx.android.synthetic.main.activity_verification.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerificationActivity : ParentActivity(){
    override fun getLayoutResource(): Int {
        return R.layout.activity_verification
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
            // Only an empty entry is rejected; the length and format of the code are left to the
            // server.
            if (etVerification.text.toString() != ""){
                verify(etVerification.text.toString())
            }else{
                etVerification.error = getString(R.string.verification_code)
            }
        }

    }

    private fun verify(verificationCode:String){
        showProgressDialog(getString(R.string.pleas_wait))
        val apiService = RetroWeb.getClient().create(ServiceApi::class.java)
        // The token is read when the button is pressed, so it is the one saved by the
        // forget-password response.
        apiService.verify("Bearer " + mSharedPrefManager.userData.token,
            mLanguagePrefManager.appLanguage!!,
            "application/json",
            verificationCode)
            .enqueue(object : Callback<UserResponse> {
                override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    hideProgressDialog()
                    // HTTP failure and application failure are shown separately: a non-2xx status
                    // goes to the else branch, and a 2xx with isSuccessfull false shows the body's
                    // message.
                    if (response.isSuccessful){
                        if (response.body()!!.isSuccessfull) {
                            CommonUtil.makeToast(mContext, response.body()!!.message!!)
                            // Overwrites the stored user so the new-password request sends the
                            // token returned here.
                            mSharedPrefManager.setUserData(response.body()!!.data!!)
                            NewPasswordActivity.startActivity(mContext as AppCompatActivity)
                        } else {
                            CommonUtil.makeToast(mContext, response.body()!!.message.toString())
                        }
                    }else{
                        // Shows the HTTP reason phrase for non-2xx statuses.
                        CommonUtil.makeToast(mContext, response.message())
                    }
                }

                // Transport failures and parse errors go to CommonUtil.handleException after the
                // dialog is hidden.
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    hideProgressDialog()
                    CommonUtil.handleException(mContext, t)
                }
            })
    }

    companion object{
        /**
         * The code from the forget-password response is stored in the intent under the key "code".
         */
        fun startActivity(appCompatActivity: AppCompatActivity, code:String){
            val intent = Intent(appCompatActivity,
                VerificationActivity::class.java
            )
            intent.putExtra("code",code)
            appCompatActivity.startActivity(intent)
        }
    }
}
