/*
 * Screen that collects a name, mobile, title and message and sends them through
 * ContactUsPresenter. A tap on send passes the raw field text, the stored user token and the app
 * language to the presenter. The presenter then either reports the first empty field through
 * showFieldsError or runs the request. When it runs the request, it calls showProgress, then
 * hideProgress and one of the three response methods. onDestroy detaches the presenter, so a
 * result that arrives after the screen is gone reaches no view.
 */
package co.ixdevia.montagaty.UI.ContactUs

import android.content.Intent
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.utils.CommonUtil
import co.ixdevia.montagaty.utils.ValidationUtils

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_contact_us.*

class ContactUsActivity : ParentActivity(), ContactUsContract.View {
    // Set in initializeComponents, which also installs the send listener that uses it.
    lateinit var mPresenter: ContactUsPresenter

    override fun getLayoutResource(): Int = R.layout.activity_contact_us

    override fun initializeComponents() {
        mPresenter = ContactUsPresenter(this)
        setOnSubmitClick()
        ivCart.visibility = View.INVISIBLE
    }

    override fun isRecycle(): Boolean = false

    override fun hideInputType(): Boolean = true

    override fun isEnableBack(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun isEnableToolbar(): Boolean = true

    private fun setOnSubmitClick() {
        btnSend.setOnClickListener {
            // Field text is passed as typed, and the presenter checks only for empty strings, so a
            // field holding a single space counts as filled.
            mPresenter.onContactClick(
                auth = "Bearer ${mSharedPrefManager.getUserData().token}",
                lang = mLanguagePrefManager.getAppLanguage()!!,
                name = etUserName.text.toString(),
                mobile = etMobile.text.toString(),
                title = etTitle.text.toString(),
                message = etMessage.text.toString()
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the presenter's view and interactor, so a request still in flight reports to
        // nobody instead of to this finished activity.
        mPresenter.onDestroy()
    }

    override fun onResponseSuccess(data: BaseResponse) {
        // Shows a fixed message whose action button finishes the activity, so the screen closes
        // only when that action is tapped.
        CommonUtil.showSnackBarWithAction(
            mContext, lin, "\u062a\u0645 \u0627\u0644\u0627\u0631\u0633\u0627\u0644 \u0628\u0646\u062c\u0627\u062d",
            R.color.colorWhite, R.color.colorPrimary,
            "\u062e\u0631\u0648\u062c",
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    finish()
                }
            })
    }

    override fun onResponseError(errorBody: String) {
        // The error body's message; a body that is not BaseResponse JSON with a message shows a
        // general error.
        CommonUtil.showSnackBar(
            mContext, lin, CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorWhite, R.color.colorPrimary
        )
    }

    override fun onResponseFailure(t: Throwable) {
        // CommonUtil reports the failure to the user, and the log line prints "null" when the
        // throwable carries no message.
        CommonUtil.handleException(mContext, t)
        Log.e("ERROR", t.message.toString())
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    override fun showFieldsError(filed: String) {
        // Maps the presenter's field keys to their inputs and passes each input with the
        // fill_empty text to ValidationUtils.emptyValidation. A key that matches no branch shows
        // nothing.
        when (filed) {
            "name" -> ValidationUtils.emptyValidation(etUserName, getString(R.string.fill_empty))
            "mobile" -> ValidationUtils.emptyValidation(etMobile, getString(R.string.fill_empty))
            "title" -> ValidationUtils.emptyValidation(etTitle, getString(R.string.fill_empty))
            "message" -> ValidationUtils.emptyValidation(etMessage, getString(R.string.fill_empty))
        }
    }

    companion object {
        /**
         * Opens this screen from any AppCompatActivity without extras.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(
                Intent(
                    appCompatActivity,
                    ContactUsActivity::class.java
                )
            )
        }
    }
}
