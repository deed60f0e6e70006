/*
 * Contact form screen: it collects name, mobile, title and message and passes them, with the
 * stored bearer token and app language, to ContactUsPresenter. The presenter answers through
 * ContactUsContract.View. It calls showFieldsError for the first empty field, or it brackets the
 * request with showProgress and hideProgress and then calls one of the three response methods.
 * onDestroy detaches the presenter, so a response that arrives after the screen closes reaches no
 * view.
 */
package co.ixdevia.montagatyprovider.UI.ContactUs

import android.content.Intent
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.ValidationUtils


import kotlinx.android.synthetic.main.activity_contact_us.*

/*
Contact us screen built on ParentActivity
 */
class ContactUsActivity : ParentActivity(),ContactUsContract.View {



    // Set in initializeComponents; onDestroy relies on it having been set.
    lateinit var mPresenter: ContactUsPresenter

    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, ContactUsActivity::class.java)
            appCompatActivity.startActivity(intent)
        }
    }

    override fun initializeComponents() {
        mPresenter = ContactUsPresenter(this)

        btnSend.setOnClickListener {
            // The token and language are read on every tap; appLanguage!! throws if no language
            // has been stored.
            mPresenter.onContactClick(
                "Bearer ${mSharedPrefManager.userData.token}",mLanguagePrefManager.appLanguage!!,etUserName.text.toString(),
                etMobile.text.toString(),etTitle.text.toString(),etMessage.text.toString()
            )
        }
    }


    override fun getLayoutResource(): Int {
        return R.layout.activity_contact_us
    }

    override fun hideInputType(): Boolean {
        return true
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
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    // The keys match the strings ContactUsPresenter sends; an unknown key shows nothing.
    override fun showFieldsError(filed: String) {
        when (filed) {

            "name" -> {
                ValidationUtils.emptyValidation(etUserName, getString(R.string.fill_empty))
            }
            "mobile" -> {
                ValidationUtils.emptyValidation(etMobile, getString(R.string.fill_empty))
            }
            "title" -> {
                ValidationUtils.emptyValidation(etTitle, getString(R.string.fill_empty))
            }
            "message" -> {
                ValidationUtils.emptyValidation(etMessage, getString(R.string.fill_empty))
            }
        }
    }

    override fun onResponseSuccess(data: BaseResponse) {
        // Tapping the snackbar action closes the screen.
        CommonUtil.showSnackBarWithAction(mContext,lin,"تم الارسال بنجاح",R.color.colorWhite,R.color.colorPrimary,"خروج") {
            finish()
        }
    }

    override fun onResponseError(errorBody: String) {
        // A body that is not BaseResponse JSON with a message shows a general error.
        CommonUtil.showSnackBar(mContext, lin, CommonUtil.errorMessage(mContext, errorBody),R.color.colorWhite,R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
        // A null message is logged as the text "null".
        Log.e("ERROR", t.message.toString())
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }


}
