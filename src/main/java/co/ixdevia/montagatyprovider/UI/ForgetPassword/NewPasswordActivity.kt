/*
 * Last recovery step: sends the new password, together with the Bearer token saved by the earlier
 * steps, the app language and a JSON content type. initializeComponents checks the field, and
 * changePassword enqueues the call behind a progress dialog that both callbacks hide. On success
 * the returned user replaces the stored one and only this screen finishes, which brings the user
 * back to VerificationActivity.
 */
package co.ixdevia.montagatyprovider.UI.ForgetPassword

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.FirstSignUp.FirstSignUpActivity
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse
import co.ixdevia.montagatyprovider.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_new_password.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewPasswordActivity : ParentActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_new_password
    override fun isFullScreen(): Boolean = true
    override fun isEnableBack(): Boolean = true
    override fun isEnableToolbar(): Boolean = false
    override fun isRecycle(): Boolean = false

    override fun hideInputType(): Boolean = false

    override fun initializeComponents() {
        tvSignUp.setOnClickListener{
            FirstSignUpActivity.startActivity(mContext as AppCompatActivity)
        }
        btnSend.setOnClickListener {
            // The check compares against "" only, so a password made of spaces passes and is sent.
            if (etNewPassword.text.toString()!="") {
                changePassword(etNewPassword.text.toString())
            }else
                etNewPassword.error=getString(R.string.password)
        }
    }

    private fun changePassword(password:String){
        showProgressDialog(getString(R.string.pleas_wait))
        val api = RetroWeb.getClient().create(ServiceApi::class.java)
        // The token comes from the user saved by VerificationActivity's reply; if that step was
        // skipped, the token from an older stored user is sent.
        api.changePassword( "Bearer "+mSharedPrefManager.getUserData().token,
            mLanguagePrefManager.appLanguage!!,
            "application/json",password).enqueue(object : Callback<UserResponse?> {
            override fun onResponse(
                call: Call<UserResponse?>,
                response: Response<UserResponse?>
            ) {
                hideProgressDialog()
                if (response.isSuccessful){
                    // A 2xx reply with isSuccessfull false leaves the dialog closed, shows nothing
                    // and keeps the screen open.
                    if (response.body()!!.isSuccessfull){
                        CommonUtil.makeToast(mContext, response.body()!!.message!!)
                        mSharedPrefManager.setUserData(response.body()!!.data!!)
                        // VerificationActivity and ForgetPasswordActivity never finish themselves,
                        // so both remain beneath this screen.
                        finish()
                    }
                }else{
                    CommonUtil.makeToast(mContext, response.message())


                }
            }

            // Connection and conversion failures are reported through CommonUtil, and the entered
            // password is left in the field for a retry.
            override fun onFailure(call: Call<UserResponse?>, t: Throwable) {
                hideProgressDialog()
                CommonUtil.handleException(mContext, t)
            }

        })
    }

    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, NewPasswordActivity::class.java)
            appCompatActivity.startActivity(intent)
        }
    }

}
