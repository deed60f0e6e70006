/*
 * Lets a signed-in user change their password and then closes the screen. Pressing send runs
 * validations(), which checks the fields in order. Only if every check passes does editPassword()
 * send the bearer token, the app language and the three field values through Retrofit. The
 * callback always hides the progress dialog first. It then either stores the returned user data
 * and finishes, or shows a message and keeps the screen open.
 */
package co.ixdevia.montagaty.UI.EditProfile

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.models.UserResponse.UserResponse
import co.ixdevia.montagaty.utils.CommonUtil
import co.ixdevia.montagaty.utils.ValidationUtils
import kotlinx.android.synthetic.main.activity_edit_password.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditPasswordActivity : ParentActivity() {


    /**
     * Callers open this screen through startActivity(); the intent carries no extras, so every
     * input comes from the form and the shared preference managers.
     */
    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, EditPasswordActivity::class.java)
            appCompatActivity.startActivity(intent)
        }

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_edit_password
    }

    override fun initializeComponents() {
        setToolbarTitle(getString(R.string.change_password))
        // The field text is read when the button is pressed, and nothing is sent while any
        // validation fails.
        btnSend.setOnClickListener {
            if (validations()) {
                // The stored token gets a "Bearer " prefix, and appLanguage!! throws if no
                // language has been saved.
                editPassword(
                    "Bearer " + mSharedPrefManager.userData.token,
                    mLanguagePrefManager.appLanguage!!,
                    etOldPassword.text.toString(),
                    etNewPassword.text.toString(),
                    etNewPasswordConfirm.text.toString()
                )
            }
        }
    }

    private fun editPassword(
        auth: String,
        lang: String,
        oldPassword: String,
        password: String,
        passwordConfirmation: String
    ) {
        // The dialog is shown before the call is queued, and both callback paths hide it again.
        showProgressDialog(resources.getString(R.string.pleas_wait))
        // A service is created for each request, and the arguments are positional, so their order
        // must match the editPassword declaration in ServiceApi.
        RetroWeb.getClient().create(ServiceApi::class.java)
            .editPassword(
                auth, lang, "application/json",
                "put", oldPassword, password, passwordConfirmation
            )
            .enqueue(object : Callback<UserResponse> {
                // On a network failure the dialog is dismissed and the failure shown, so the user
                // can edit the fields and press send again.
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    hideProgressDialog()
                    CommonUtil.handleException(mContext, t)
                }

                override fun onResponse(
                    call: Call<UserResponse>,
                    response: Response<UserResponse>
                ) {
                    hideProgressDialog()
                    if (response.isSuccessful()) {
                        // A 2xx reply can still carry a failed result in its body. Only a body
                        // reporting success stores data, shows the message and closes the screen.
                        // Otherwise its message is shown and the user stays here.
                        if (response.body()!!.isSuccessfull()) {
                            // The stored user data is replaced by the returned data; a null data
                            // or message field throws here.
                            mSharedPrefManager.userData = response.body()!!.data!!
                            CommonUtil.makeToast(
                                mContext,
                                response.body()!!.message!!
                            )
                            finish()
                        } else {
                            CommonUtil.makeToast(mContext, response.body()!!.message.toString())
                        }
                    } else {
                        // For a non-2xx reply the raw error body is read once as a string and
                        // turned into the toast text by CommonUtil.errorMessage.
                        val body = response.errorBody()!!.string()
                        CommonUtil.makeToast(mContext, CommonUtil.errorMessage(mContext, body))
                    }
                }
            })

    }

    /**
     * These overrides are flags read by ParentActivity; this screen asks for a toolbar with back
     * navigation and no full screen.
     */
    override fun hideInputType(): Boolean {
        return false
    }


    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isRecycle(): Boolean {
        return false
    }

    /**
     * Checks stop at the first failure. For example, an empty old password returns false before
     * the new-password fields are looked at, so the match check runs only when all three fields
     * are filled.
     */
    private fun validations(): Boolean {

        if (!ValidationUtils.emptyValidation(
                etOldPassword,
                getString(R.string.password)
            )
        ) {

            return false

        }

        if (!ValidationUtils.emptyValidation(
                etNewPassword,
                getString(R.string.new_password)
            )
        ) {

            return false

        }

        if (!ValidationUtils.emptyValidation(
                etNewPasswordConfirm,
                getString(R.string.confirm_pass)
            )
        ) {
            return false
        }

        // Only the new password and its confirmation are compared; the old password is never
        // checked against the new one.
        if (!ValidationUtils.checkMatch(
               etNewPassword,
                etNewPasswordConfirm,
                getString(R.string.passwords_not_match)
            )
        ) {
            return false
        }

        return true
    }
}
