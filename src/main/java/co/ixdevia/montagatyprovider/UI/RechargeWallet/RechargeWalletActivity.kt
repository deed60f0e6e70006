/*
 * Sends a wallet recharge request with a bank transfer receipt image. The screen gets the bank
 * name from the "name" intent extra and collects the account owner, account number and amount from
 * the user. Tapping the image button checks permissions and opens the system image chooser.
 * onActivityResult shows the picked image and stores its file path. The send button requires that
 * path, wraps the file as a multipart "image" part and passes everything to
 * RechargeWalletPresenter, which validates the fields and reports back through the View callbacks
 * below; onDestroy detaches the presenter.
 */
package co.ixdevia.montagatyprovider.UI.RechargeWallet

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Build

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.FileUtils
import co.ixdevia.montagatyprovider.utils.PermissionUtils
import co.ixdevia.montagatyprovider.utils.ProgressRequestBody
import co.ixdevia.montagatyprovider.utils.ValidationUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream

import kotlinx.android.synthetic.main.activity_recharge_wallet.*

import okhttp3.MultipartBody

/**
 * Acts as the View for the presenter and as the upload listener for the ProgressRequestBody it
 * builds on send.
 */
class RechargeWalletActivity : ParentActivity(), RechargeWalletContract.View, ProgressRequestBody.UploadCallbacks {
  /**
   * Created in initializeComponents; onDestroy reads it, so reaching onDestroy without
   * initializeComponents having run throws UninitializedPropertyAccessException.
   */
  lateinit var mPresenter: RechargeWalletPresenter
  /**
   * Used only for the on-screen preview; the upload reads the file at imagepath instead.
   */
  private var yourSelectedImage: Bitmap? = null
  /**
   * Request code passed with the runtime permission request.
   */
  val REQUEST_IMAGES = 400
  /**
   * Shown in tvBankName, and send reads it back from that view as the bankName argument.
   */
  var name : String =""


  override fun initializeComponents() {
      // extras!! throws if the activity was started without extras, and toString() turns a missing
      // "name" into the text "null"; the companion startActivity always puts "name".
      name = intent.extras!!.getString("name").toString()

    mPresenter = RechargeWalletPresenter(this)
    tvBankName.text = name
    ibDisplayImage.setOnClickListener {
        getPickImageWithPermission()
    }
    btnSend.setOnClickListener {
        // imagepath stays "" until a picker result arrives, so no request is sent without an
        // image; the text fields are checked later by the presenter.
        if (imagepath == "") {
            CommonUtil.makeToast(mContext, getString(R.string.upload_image_please))
        } else {
            val file = File(imagepath)
            // Passing this registers the activity for upload progress callbacks.
            val requestFile = ProgressRequestBody(file,this)
            // The server receives the file under the form field "image", with the file's own name.
            val body = MultipartBody.Part.createFormData("image", file.name, requestFile)

            // Arguments follow the Presenter.onRechargeClick order: auth is "Bearer " plus the
            // stored token, and appLanguage!! throws if no language is stored.
            mPresenter.onRechargeClick(
                "Bearer " + mSharedPrefManager.userData.token
                , mLanguagePrefManager.appLanguage!!
                , "application/json"
                , tvBankName.text.toString()
                , etAccountOwner.text.toString()
                , etAccountNumber.text.toString()
                , etAmount.text.toString()
                , body
            )
        }
    }

  }


    override fun getLayoutResource(): Int {
        return R.layout.activity_recharge_wallet
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }


    /**
     * Maps the presenter's keys to input fields, "owner" to etAccountOwner, "number" to
     * etAccountNumber and "amount" to etAmount; any other key does nothing.
     */
    override fun showFieldsError(filed: String) {
        when (filed) {
            "owner" -> ValidationUtils.emptyValidation(
                etAccountOwner,
                getString(R.string.fill_empty)
            )
            "number" -> ValidationUtils.emptyValidation(
                etAccountNumber,
                getString(R.string.fill_empty)
            )
            "amount" -> ValidationUtils.emptyValidation(
                etAmount,
                getString(R.string.fill_empty)
            )
        }
    }

    //--------------------- Pick Image Functions ---------------------------------------------------

    fun getPickImageWithPermission() {
        // If the PermissionUtils check for LOLLIPOP_MR1 fails, the picker opens with no permission
        // check.
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (!PermissionUtils.hasPermissions(mContext, *PermissionUtils.IMAGE_PERMISSIONS)) {
                CommonUtil.PrintLogE("Permission not granted")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // requestPermissions exists only from API 23, hence the guard; this branch
                    // only asks for permissions and does not open the picker.
                    requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, REQUEST_IMAGES)
                }
            } else {
                pickMultiImages()
                CommonUtil.PrintLogE("Permission is granted before")
            }
        } else {
            CommonUtil.PrintLogE("SDK minimum than 23")
            pickMultiImages()
        }
    }

    internal fun pickMultiImages() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(intent, resources.getString(R.string.choose_pic)),
            SELECT_PICTURE
        )

    }

    /**
     * Request code that lets onActivityResult tell the picker's result apart from others.
     */
    private val SELECT_PICTURE = 1
    private var imagepath = ""

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        imageReturnedIntent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent)
        // Cancelled picks and other request codes leave the earlier preview and imagepath
        // unchanged.
        if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            // Both !! throw if an OK result carries no data Uri.
            val selectedImageUri = imageReturnedIntent!!.data!!
            var imageStream: InputStream? = null
            try {
                imageStream = contentResolver.openInputStream(selectedImageUri)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            yourSelectedImage = BitmapFactory.decodeStream(imageStream)
            // The send button later builds its upload File from this path.
            imagepath = FileUtils.getPath(this, selectedImageUri)
            ibDisplayImage.setImageDrawable(BitmapDrawable(resources, yourSelectedImage))

        }
    }
    /**
     * The request succeeded, so the screen closes after the toast.
     */
    override fun onResponseSuccess(data: BaseResponse) {
        CommonUtil.makeToast(mContext,getString(R.string.send_successfully))
        finish()
    }
    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    /**
     * Overrides of ParentActivity hooks, each returning a fixed value for this screen.
     */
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

    companion object {
        /**
         * Launch helper that puts the "name" extra that initializeComponents reads.
         */
        fun startActivity(appCompatActivity: AppCompatActivity, name : String) {
            val intent = Intent(
                appCompatActivity,
                RechargeWalletActivity::class.java
            )
            intent.putExtra("name",name)

            appCompatActivity.startActivity(intent)
        }

    }

    /**
     * CommonUtil.errorMessage turns the raw error body text into the toast message.
     */
    override fun onResponseError(errorBody: String) {
        CommonUtil.makeToast(mContext, CommonUtil.errorMessage(mContext, errorBody))
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    /**
     * Upload callbacks from ProgressRequestBody; all three are left empty, so upload progress is
     * not shown here.
     */
    override fun onProgressUpdate(percentage: Int) {
    }

    override fun onError() {
    }

    override fun onFinish() {
    }

}
