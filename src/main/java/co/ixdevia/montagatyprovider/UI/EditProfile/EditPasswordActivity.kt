/*
 * Runs the change-password screen, which sends the old, new and confirmed passwords to the server.
 * Pressing btnSend first runs validations(). Only if that passes does editPassword start an
 * asynchronous Retrofit call, with the stored token and language. A progress dialog is shown while
 * the request runs, and both callbacks hide it. When the server accepts the change, the returned
 * user replaces the stored user data, the server message is shown as a toast and the screen
 * closes. Any other outcome leaves the screen open.
 */
package co.ixdevia.montagatyprovider.UI.EditProfile

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.ValidationUtils

import kotlinx.android.synthetic.main.activity_edit_password.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditPasswordActivity : ParentActivity() {


    companion object {
        //start activity
        fun startActivity(appCompatActivity: AppCompatActivity) {
            // Launches with no extras and expects no result, so the caller learns of the change
            // only through the shared user data.
            appCompatActivity.startActivity(Intent(appCompatActivity, EditPasswordActivity::class.java))
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_edit_password

    override fun isEnableToolbar(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun isEnableBack(): Boolean = true

    override fun isRecycle(): Boolean = false

    override fun hideInputType(): Boolean = false

    override fun initializeComponents() {
        //set the toolbar title
        setToolbarTitle(getString(R.string.change_password))

        // The listener reads the three fields at click time, so whatever is typed when the button
        // is pressed is what gets sent.
        btnSend.setOnClickListener {
            if (validations()) {
                // The "Bearer " prefix is added here, so editPassword receives the complete header
                // value and passes it through unchanged.
                editPassword(
                    "Bearer ${mSharedPrefManager.userData.token}",
                    mLanguagePrefManager.appLanguage!!,
                    etOldPassword.text.toString(),
                    etNewPassword.text.toString(),
                    etNewPasswordConfirm.text.toString()
                )
            }
        }

    }

    /**
     * The literal "put" goes as the method argument and "application/json" as the accept argument;
     * the remaining arguments are passed in the order the parameters are declared.
     */
    private fun editPassword(auth: String, lang: String, oldPassword: String, password: String, passwordConfirmation: String) {
        //show the progress bar
        showProgressDialog(getString(R.string.pleas_wait))
        //get the data
        RetroWeb.getClient().create(ServiceApi::class.java)
            .editPassword(
                auth,
                lang,
                "application/json",
                "put",
                oldPassword,
                password,
                passwordConfirmation
            )
            .enqueue(object : Callback<UserResponse> {

                // A transport failure only hides the dialog; no message is shown and the screen
                // stays open for another try.
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    hideProgressDialog()
                }

                override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    hideProgressDialog()
                    // A non-2xx HTTP status is dropped silently, and so is a 2xx whose body
                    // reports isSuccessfull() as false.
                    if (response.isSuccessful) {
                        if (response.body()!!.isSuccessfull()) {
                            // Saving the returned user keeps the token and other stored fields in
                            // step with the server after the change.
                            mSharedPrefManager.userData = response.body()!!.data!!
                            CommonUtil.makeToast(mContext, response.body()!!.message!!)
                            finish()
                        }
                    }
                }

            })
    }



    /**
     * The checks run top to bottom, and the first one that fails makes the result false and skips
     * the rest. The match check therefore runs only when all three fields passed the empty check.
     * For example, if old="a", new="b" and confirm="" then the confirm check fails and checkMatch
     * never runs.
     */
    private fun validations(): Boolean {
        //define the flag
        val flag: Boolean
        when {
            !ValidationUtils.emptyValidation(etOldPassword, getString(R.string.password)) -> flag = false
            !ValidationUtils.emptyValidation(etNewPassword, getString(R.string.new_password)) -> flag = false
            !ValidationUtils.emptyValidation(etNewPasswordConfirm, getString(R.string.confirm_pass)) -> flag = false
            !ValidationUtils.checkMatch(etNewPassword, etNewPasswordConfirm, getString(R.string.passwords_not_match)) -> flag = false
            else -> flag = true
        }
        return flag
    }
}
