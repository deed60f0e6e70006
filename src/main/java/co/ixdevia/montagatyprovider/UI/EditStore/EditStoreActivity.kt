/*
 * Lets the provider edit their store's name, delivery price, categories and picture. On setup it
 * fills the fields from the stored user data, asks the presenter for the category list and shows
 * it in a checkable list, collecting ticks in choosenCategories. A picked image is previewed and
 * its file path kept. The save button passes everything to the presenter, whose results come back
 * through the View callbacks that show snackbars or a progress dialog.
 */
package co.ixdevia.montagatyprovider.UI.EditStore

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.SecondSignUp.ChooseCategoryAdapter
import co.ixdevia.montagatyprovider.UI.SecondSignUp.OnCategoryChoosen
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.models.ListModel
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.FileUtils
import co.ixdevia.montagatyprovider.utils.ValidationUtils

import com.bumptech.glide.Glide
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_edit_store.*

import java.io.FileNotFoundException
import java.io.InputStream

class EditStoreActivity: ParentActivity(), EditStoreContract.View,
    OnCategoryChoosen {
    /**
     * Called by the adapter when a row is toggled. A checked row is appended without a duplicate
     * check, so reporting the same model checked twice keeps two entries. Unchecking removes one
     * matching entry, found through ListModel equality.
     */
    override fun onChooseCategry(position: Int, model: ListModel, checked: Boolean) {
        if (checked)
            choosenCategories.add(model)
        else if (choosenCategories.contains(model))
            choosenCategories.remove(model)
    }

    override fun showFieldsError(field: String) {
        // Only "name" and "price" mark a field; any other key is ignored.
        when(field){
            "name"->{
                ValidationUtils.emptyValidation(etStoreName, getString(R.string.fill_empty))
            }
            "price"->{
                ValidationUtils.emptyValidation(etDeliveryPrice, getString(R.string.fill_empty))
            }
        }
    }


    override fun isRecycle(): Boolean = false

    override fun isFullScreen(): Boolean = false

    override fun isEnableToolbar(): Boolean = true

    override fun isEnableBack(): Boolean = true
    // Required Variables
    lateinit var mPresenter: EditStorePresenter
    lateinit var models: ArrayList<ListModel>
    lateinit var adapter: ChooseCategoryAdapter
    lateinit var lm: RecyclerView.LayoutManager
    override fun getLayoutResource(): Int = R.layout.activity_edit_store

    override fun hideInputType(): Boolean = true
    private lateinit var yourSelectedImage: Bitmap
    private val SELECT_PICTURE = 1
    /**
     * Holds the categories ticked in this session only. It starts empty on every setup, so saving
     * without touching the list sends no categories.
     */
    lateinit var choosenCategories: ArrayList<ListModel>
    /**
     * File path of a newly picked picture; it stays empty until onActivityResult sets it.
     */
    var imagePath=""
    override fun initializeComponents() {
        // The presenter must exist before getCategories is called on it below.
        mPresenter = EditStorePresenter(this@EditStoreActivity)
        models = ArrayList()

        choosenCategories= ArrayList()
        lm = LinearLayoutManager(mContext)
        // The adapter is built over models, which is still empty here; rows appear once
        // onGetCategories hands the fetched list to updateAll.
        adapter = ChooseCategoryAdapter(mContext, models, R.layout.item_cat,this@EditStoreActivity)
        rvActivities.adapter = adapter
        rvActivities.layoutManager = lm
        mPresenter.getCategories()
        // The fields and the preview start from the stored user data, so the form opens with the
        // current store values.
        etStoreName.setText(mSharedPrefManager.userData.store_name)
        etDeliveryPrice.setText(mSharedPrefManager.userData.delivery_price.toString())
        Glide.with(mContext).load(mSharedPrefManager.userData.profile_image).into(civAddImage)
        ibAddImage!!.visibility = View.GONE
        civAddImage!!.visibility = View.VISIBLE

        relImage.setOnClickListener {
            pickMultiImages()
        }
        civAddImage!!.setOnClickListener {
            pickMultiImages()
        }
        btnEditStore.setOnClickListener {
            // With no ticks, categories are sent as null; otherwise the chosen list is sent as a
            // JSON string. A price that does not parse is sent as NaN, e.g. "12,5" gives NaN while
            // "12.5" gives 12.5.
            if(choosenCategories.isEmpty())
                mPresenter.onEditClick("Bearer ${mSharedPrefManager.userData.token}",mLanguagePrefManager.appLanguage!!,"application/json","put",etStoreName.text.toString(),
                (etDeliveryPrice.text.toString().toDoubleOrNull() ?: Double.NaN),null,imagePath)
            else
                mPresenter.onEditClick("Bearer ${mSharedPrefManager.userData.token}",mLanguagePrefManager.appLanguage!!,"application/json","put",etStoreName.text.toString(),
                    (etDeliveryPrice.text.toString().toDoubleOrNull() ?: Double.NaN),Gson().toJson(choosenCategories),imagePath)
        }
    }

    override fun onGetCategories(data: ArrayList<ListModel>) {
        adapter.updateAll(data)
    }



    companion object {


        /**
         * Opens the screen with no extras, since all starting values come from the stored user
         * data.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, EditStoreActivity::class.java)
            appCompatActivity.startActivity(intent)
        }
    }


    override fun onResponseSuccess(data: UserResponse) {
        // Storing the returned user first means the next visit prefills with the saved values. The
        // snackbar's action then closes this screen.
        mSharedPrefManager.setUserData(data.data!!)
        CommonUtil.showSnackBarWithAction(
            mContext,
            lin,
            data.message!!, R.color.colorWhite,
            R.color.colorPrimary, "خروج"
        ) {
            this.finish()
        }
    }

    override fun onResponseError(errorBody: String) {

        // A body that is not BaseResponse JSON with a message shows a general error.
        CommonUtil.showSnackBar(
            mContext,
            lin,
            CommonUtil.errorMessage(mContext, errorBody), R.color.colorWhite,
            R.color.colorPrimary
        )
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }


    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    /**
     * Opens a chooser for any image content; the pick arrives in onActivityResult under
     * SELECT_PICTURE.
     */
    private fun pickMultiImages() {

        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(
                intent,
                resources.getString(R.string.choose_pic)
            ), SELECT_PICTURE
        )


    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        imageReturnedIntent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent)
        // Other request codes and cancelled picks leave the preview and imagePath as they were.
        if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            val selectedImage = imageReturnedIntent!!.data!!
            var imageStream: InputStream? = null
            try {
                imageStream = contentResolver.openInputStream(selectedImage)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            // The decoded bitmap only feeds the preview. The save uses imagePath, which is
            // resolved from the same URI.
            yourSelectedImage = BitmapFactory.decodeStream(imageStream)

            imagePath = FileUtils.getPath(this, selectedImage)
            civAddImage!!.setImageBitmap(yourSelectedImage)
            civAddImage.visibility=View.VISIBLE
            ibAddImage!!.visibility = View.GONE

        }

    }
}
