/*
 * Runs the second step of provider sign-up, taking the UserModel from the earlier step and adding
 * store details before sending one registration request through SecondSignUpPresenter.
 * initializeComponents reads the model, resolves the city id, sets up the category list and asks
 * the presenter for categories, which come back through onGetCategories. Adapter check events pass
 * through onChooseCategry into choosenCategories, and the picker result sets imagePath; both are
 * read only when the sign-up button is pressed. The presenter then reports back through
 * showFieldsError, onResponseSuccess, onResponseError or onResponseFailure.
 */
package co.ixdevia.montagatyprovider.UI.SecondSignUp

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.ActivationCode.ActivationCodeActivity
import co.ixdevia.montagatyprovider.UI.Main.MainActivity
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.ListModel
import co.ixdevia.montagatyprovider.models.UserResponse.UserModel
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.ValidationUtils

import com.bumptech.glide.Glide
import com.esafirm.imagepicker.features.ImagePicker
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_second_sign_up.*

import java.io.File
import java.io.Serializable

class SecondSignUpActivity : ParentActivity(), SecondSignUpContract.View, OnCategoryChoosen {

    lateinit var model: UserModel
    var reg: String? = null
    lateinit var mPresenter: SecondSignUpPresenter
    lateinit var adapter: ChooseCategoryAdapter
    lateinit var models: ArrayList<ListModel>
    /**
     * Categories the user has checked, kept in the order they were checked; serialized to JSON
     * when the sign-up request is built.
     */
    lateinit var choosenCategories: ArrayList<ListModel>
    lateinit var lm: RecyclerView.LayoutManager
    private val SELECT_PICTURE = 1
    private var yourSelectedImage: Bitmap? = null
    /**
     * Empty until onActivityResult stores a picked file path; it is sent as is with the sign-up
     * request.
     */
    var imagePath: String = ""
    /**
     * Set once in initializeComponents from model.city and passed to the presenter on submit.
     */
    private var city: Int = 0

    override fun getLayoutResource(): Int {
        return R.layout.activity_second_sign_up
    }

    override fun hideInputType(): Boolean {
        return true
    }

    override fun initializeComponents() {

        mPresenter = SecondSignUpPresenter(this)
        model = intent.extras!!.getSerializable("model") as UserModel

        // The city may arrive either as a JSON object or as a plain id
        try {
            // If model.city prints as an object such as {"id":5,...}, Gson reads it and city
            // becomes 5. If it prints as a bare 5, parsing as an object throws, and the catch
            // block converts the text "5" to 5 directly.
            val c = Gson().fromJson("${model.city}", ListModel::class.java) as ListModel
            val id = c.id
            city = id!!
        } catch (e: Exception) {
            city = "${model.city}".toInt()
            Log.d("MAS", "onBindViewHolder:ee " + e.message)
        }

        models = ArrayList()
        choosenCategories = ArrayList()
        lm = LinearLayoutManager(mContext)
        // The adapter shares the models list and reports checkbox changes to this activity through
        // OnCategoryChoosen.
        adapter = ChooseCategoryAdapter(mContext, models, R.layout.item_cat, this)
        rvActivities.adapter = adapter
        rvActivities.layoutManager = lm
        // The reply is asynchronous and arrives in onGetCategories.
        mPresenter.getCategories()

        relImage.setOnClickListener {
            pickMultiImages()
        }

        ibAddImage.setOnClickListener {
            pickMultiImages()
        }
        // Checks run in a fixed order: store name, delivery price, then categories. Only the first
        // failure is shown, and nothing is sent until all three pass. The image is not checked
        // here; an "image" error can still come back through showFieldsError.
        btnSignUp.setOnClickListener {
            if (etStoreName?.text?.isEmpty()!!) {
                ValidationUtils.emptyValidation(etStoreName, getString(R.string.fill_empty))
            } else if (etDeliveryPrice?.text?.isEmpty()!!) {
                ValidationUtils.emptyValidation(etDeliveryPrice, getString(R.string.fill_empty))
            } else if (choosenCategories.isEmpty()) {
                CommonUtil.showSnackBar(
                    mContext,
                    lin,
                    getString(R.string.please_add_categories),
                    R.color.colorWhite,
                    R.color.colorTransparentBlack
                )
            } else {
                // Arguments are positional and must follow the presenter's parameter order. The
                // delivery price text is parsed to a Double, so "12.5" becomes 12.5. The device id
                // comes from the "device_id_pref" preferences under key "id", or the literal
                // fallback string if that key is absent.
                mPresenter.onSignUpClick(
                    mLanguagePrefManager.getAppLanguage()!!,
                    "application/x-www-form-urlencoded",
                    model.username!!,
                    model.mobile!!,
                    model.password!!,
                    model.email!!,
                    "android",
                    getSharedPreferences("device_id_pref", Context.MODE_PRIVATE).getString(
                        "id",
                        "reg!!"
                    )!!,
                    imagePath,
                    city,
                    etStoreName.text.toString(),
                    etDeliveryPrice.text.toString().toDouble(),
                    model.number_civil_registry!!,
                    Gson().toJson(choosenCategories),
                    model.lat,
                    model.lng!!
                )
            }
        }

    }

    override fun showFieldsError(field: String) {
        Log.d("MAS", "showFieldsError: ")
        // Maps field keys from the presenter to inline field errors or a snackbar; unknown keys
        // are ignored.
        when (field) {
            "price" -> ValidationUtils.emptyValidation(
                etDeliveryPrice,
                getString(R.string.fill_empty)
            )
            "categories" -> CommonUtil.showSnackBar(
                mContext,
                lin,
                getString(R.string.please_add_categories),
                R.color.colorWhite,
                R.color.colorTransparentBlack
            )
            "storeName" -> ValidationUtils.emptyValidation(
                etStoreName,
                getString(R.string.fill_empty)
            )
            "image" -> CommonUtil.showSnackBar(
                mContext,
                lin,
                getString(R.string.please_add_image),
                R.color.colorWhite,
                R.color.colorTransparentBlack
            )
            else -> {
            }
        }
    }

    override fun onGetCategories(data: java.util.ArrayList<ListModel>) {
        adapter.updateAll(data)
    }

    /**
     * Saves the returned user and marks the session as logged in as a provider before deciding
     * where to go. A null username routes to the activation screen and leaves activated false;
     * otherwise the user is marked activated and MainActivity opens. finish() keeps this screen
     * off the back stack in both cases.
     */
    override fun onResponseSuccess(data: UserResponse) {
        mSharedPrefManager.setActivated(false)
        mSharedPrefManager.setLoginStatus(true)
        mSharedPrefManager.setProvider(true)
        mSharedPrefManager.setUserData(data.data!!)
        Log.d("MAS", "onResponseSuccess: code provider : " + data.code)
        if (data.data!!.username == null) {
            mSharedPrefManager.setActivated(false)
            ActivationCodeActivity.startActivity(mContext as AppCompatActivity)
            finish()

        } else {
            mSharedPrefManager.setActivated(true)
            MainActivity.startActivity(mContext as AppCompatActivity)
            finish()

        }

    }

    override fun onResponseError(errorBody: String) {
        // The error body is parsed as a BaseResponse, and its message field is shown to the user.
        CommonUtil.showSnackBar(
            mContext,
            lin,
            Gson().fromJson(errorBody, BaseResponse::class.java).message!!,
            R.color.colorWhite,
            R.color.colorTransparentBlack
        )
    }

    override fun onResponseFailure(t: Throwable) {
        // Exceptions are passed to CommonUtil.handleException for display, then logged.
        CommonUtil.handleException(mContext, t)
        Log.e("ERROR", t.message.toString())
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()

    }


    override fun isRecycle(): Boolean = false


    companion object {
        /**
         * Stores the user under the "model" key, the same key initializeComponents reads back with
         * getSerializable.
         */
        fun startActivity(appCompatActivity: AppCompatActivity, user: UserModel) {
            val intent = Intent(appCompatActivity, SecondSignUpActivity::class.java)
            intent.putExtra("model", user as Serializable)
            appCompatActivity.startActivity(intent)
        }
    }

    override fun isFullScreen(): Boolean = false

    override fun isEnableToolbar(): Boolean = false

    override fun isEnableBack(): Boolean = false

    /**
     * A checked category is appended. An unchecked one removes the first equal entry if it is
     * present.
     */
    override fun onChooseCategry(position: Int, model: ListModel, checked: Boolean) {
        if (checked)
            choosenCategories.add(model)
        else if (choosenCategories.contains(model))
            choosenCategories.remove(model)
    }


    private fun pickMultiImages() {

        // Opens the picker for one image, with the camera allowed and videos excluded; the result
        // comes back through onActivityResult.
        ImagePicker.create(this)
            .folderMode(true) // set folder mode
            .toolbarFolderTitle("اختر الصورة") // folder selection title
            .toolbarImageTitle("Tap to select") // image selection title
            .toolbarArrowColor(mContext.resources.getColor(R.color.colorWhite)) // Toolbar 'up' arrow color
            .includeVideo(false) // Show video on image picker
            .single() // single mode
            .showCamera(true) // show camera or not
            .theme(R.style.ImagePickerTheme)
            .enableLog(false) // disabling log
            .start(); // start image picker activity


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, imageReturnedIntent))
        {
            // Keeps the path of the first returned image and previews it from that file.
            // civAddImage is then shown and the add button hidden.
            imagePath = ImagePicker.getFirstImageOrNull(imageReturnedIntent).path
            Glide.with(mContext).load(File(imagePath)).into(civAddImage)
            civAddImage.visibility = View.VISIBLE
            ibAddImage.visibility = View.GONE
        }
        // super is called for every result, so results the picker does not handle still reach the
        // base class.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent)
    }


}
