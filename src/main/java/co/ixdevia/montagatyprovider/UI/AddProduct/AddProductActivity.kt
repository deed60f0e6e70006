/*
 * Runs a form screen for creating or editing a product. The form holds a name, description and
 * price, a category chosen from a dialog, images picked from the device and a list of addition
 * rows, each with a name and a price. The intent extra isEdit decides the path. In add mode
 * AddProductPresenter sends the form and reports back through the contract View callbacks. In edit
 * mode EditProductViewModel loads the product into the form and its LiveData reports the save and
 * any image deletion. The addition rows are shared with their adapter, and the adapter edits them
 * through the setAdditonName, setAdditonPrice and removeItem callbacks.
 */
package co.ixdevia.montagatyprovider.UI.AddProduct

import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.views.ListDialog
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.listners.OnItemClickListener
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.ListModel
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.NetworkUtils
import co.ixdevia.montagatyprovider.utils.ValidationUtils
import co.ixdevia.montgatyprovider.UI.AddProduct.EditProduct.EditContractor
import co.ixdevia.montgatyprovider.UI.AddProduct.EditProduct.EditProductViewModel
import co.ixdevia.montgatyprovider.models.ProductDetailsResponse.ProductDetailsResponse
import co.ixdevia.montgatyprovider.models.ProductDetailsResponse.ProductImagesModel
import co.ixdevia.montgatyprovider.utils.URIPathHelper

import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activtiy_add_product.*

import org.json.JSONObject

class AddProductActivity : ParentActivity(), AddProductContract.View, OnItemClickListener, onSetAdditionName, onSetAdditionPrice, EditContractor {
    companion object {
        /**
         * Passes no extras, so the screen opens in add mode.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, AddProductActivity::class.java))
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activtiy_add_product
    }

    lateinit var lm: LinearLayoutManager
    lateinit var hm: LinearLayoutManager
    lateinit var addImage: AddImagesAdapter
    /**
     * Given to the image adapter when it is built, and sent as the image list of an add request.
     */
    lateinit var imagesPaths: ArrayList<String>
    /**
     * Paths picked on the device in this session. Only these go with an update, and they are
     * indexed from just after the server images.
     */
    lateinit var updateImagesPaths: ArrayList<String>
    lateinit var category: ListModel
    lateinit var mDialog: ListDialog
    lateinit var models: ArrayList<ListModel>
    /**
     * Stays 0 until a category is picked in the dialog or loaded with a product in edit mode.
     */
    var catId = 0
    lateinit var mPresenter: AddProductPresenter
    lateinit var images: List<Image>
    var additions: String? = null
    /**
     * Assigned only by setupViewModel, which runs only in edit mode.
     */
    private lateinit var viewModel: EditProductViewModel
    /**
     * Images already stored on the server for the loaded product, in the same order as they were
     * inserted into the image adapter.
     */
    private var imagesList: ArrayList<ProductImagesModel> = ArrayList()
    lateinit var adapter: AddAdditionsAdapter
    /**
     * The same list object backs AddAdditionsAdapter, so the row callbacks and the submit code see
     * the same rows.
     */
    lateinit var additionsList: ArrayList<AddAdditionModel>


    override fun initializeComponents() {
        // The lists are created before the adapters because each adapter is given a reference to
        // its list.
        imagesPaths = ArrayList<String>()
        updateImagesPaths = ArrayList<String>()
        hm = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rvImages.layoutManager = (hm)
        mPresenter = AddProductPresenter(this)

        relAddImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pickImages()
            }
        })
        ibAddImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pickImages()
            }
        })

        etCategory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Fetches the categories again on every tap, and the result arrives in
                // onGetCategoriesSuccess. The !! throws if the stored user has no id.
                mPresenter.onGetCategories(mSharedPrefManager.getUserData().id!!)

            }
        })


        btnAddProduct.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // If any addition row is half filled, validateAdditions shows a snackbar and
                // nothing is sent.
                if (validateAdditions()) {
                    // For example, rows ("Cheese", 5.0) and ("", 0.0) pass validation, and the
                    // JSON holds only the Cheese row.
                    additions = Gson().toJson(getValidatedAdditionsList())
                    val price: Double
                    // An empty or unreadable price field is sent as 0.0 rather than being rejected here.
                    price =
                        if (etProductPrice.text.toString().equals("")) 0.0 else etProductPrice.text.toString().toDoubleOrNull() ?: 0.0

                    if (intent.hasExtra("isEdit") && intent.getBooleanExtra("isEdit", false)) {
                        progress_bar.visibility = View.VISIBLE
                        // Sends updateImagesPaths rather than imagesPaths, because server images
                        // are already stored and are managed one by one through deleteImage.
                        viewModel.updateProduct(
                            "Bearer ${mSharedPrefManager.getUserData().token}",
                            mLanguagePrefManager.getAppLanguage()!!,
                            "application/json",
                            intent.getIntExtra("id", 0),
                            catId,
                            etProductName.text.toString(),
                            price,
                            etProductDesc.text.toString(),
                            updateImagesPaths,
                            additions
                        )
                    } else {
                        mPresenter.onAddddProduct(
                            "Bearer ${mSharedPrefManager.getUserData().token}",
                            mLanguagePrefManager.getAppLanguage()!!,
                            "application/json",
                            catId,
                            etProductName.text.toString(),
                            price,
                            etProductDesc.text.toString(),
                            imagesPaths,
                            additions
                        );
                    }
                }
            }
        })
        additionsList = ArrayList()
        // In edit mode the list starts empty and is filled from the loaded product, while in add
        // mode it starts with one blank row.
        if (intent.hasExtra("isEdit") && intent.getBooleanExtra("isEdit", false)) {
        } else
            additionsList.add(AddAdditionModel())

        adapter = AddAdditionsAdapter(
            mContext,
            additionsList,
            R.layout.recycle_item_add_additions_row_provider,this,this,this
        )
        lm = LinearLayoutManager(mContext)
        rvAdditions.adapter = adapter
        rvAdditions.layoutManager = lm

        ivAddAddition.setOnClickListener(View.OnClickListener {
            // Appends a blank row through the adapter.
            adapter.Insert(AddAdditionModel())
        })

        if (intent.hasExtra("isEdit") && intent.getBooleanExtra("isEdit", false)) {
            addImage = AddImagesAdapter(mContext, imagesPaths, R.layout.recycle_item_image_row_provider,true)
            btnAddProduct?.setText(getString(R.string.save_changes))
            // Must come before getProductDetails because it is what assigns viewModel.
            setupViewModel()
            if (NetworkUtils.isNetworkConnected(this))
            {
                viewModel.getProductDetails(
                    mLanguagePrefManager.getAppLanguage()!!,
                    intent.getIntExtra("id", 0)
                )
            }
            else
            {
                // Without a network the edit form stays empty and the product is not requested.
                Toast.makeText(this,getString(R.string.no_network_found_please_check_your_connection_and_try_again),Toast.LENGTH_SHORT).show()
            }

        }
        else
        {
            addImage = AddImagesAdapter(mContext, imagesPaths, R.layout.recycle_item_image_row_provider,false)
        }

        // This activity also receives clicks from the category dialog, so onItemClick tells the
        // two sources apart by view id.
        addImage.setOnItemClickListener(this)
        rvImages.adapter = addImage
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(EditProductViewModel::class.java)
        viewModel.liveData.observe(this, object : Observer<ProductDetailsResponse> {
            override fun onChanged(t: ProductDetailsResponse?) {
                progress_bar.visibility = View.GONE
                // Setting catId from the loaded product means a save without picking a category
                // again keeps the current category.
                catId = t!!.data!!.category_provider_id!!
                // Uses the Arabic category name when the app language is "ar" and the English name
                // otherwise.
                if (mLanguagePrefManager.getAppLanguage().equals("ar")) {
                    etCategory.setText(t.data!!.category_name_ar.toString())
                } else {
                    etCategory.setText(t.data!!.category_name_en.toString())
                }

                etProductName.setText(t.data!!.name.toString())
                etProductDesc.setText(t.data!!.description.toString())
                etProductPrice.setText(t.data!!.price.toString())

                for (i in t.data!!.additions!!) {
                    Log.d("MAS", "setupViewModel: addons " + i.price)
                    // Each loaded addition keeps its id, and the !! calls throw if its price or id
                    // is null.
                    adapter.addData(i.name.toString(), i.price!!.toDouble(),i.id!!)
                }
                // imagesList is reassigned to the same list on each pass. The image600 paths go
                // into the adapter in server order, and onItemClick relies on that order to map
                // positions.
                for (i in t.data!!.images!!) {
                    imagesList = t.data!!.images!!
                    addImage.Insert(i.image600!!)
                }
            }
        })

        viewModel.error.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                progress_bar.visibility = View.GONE
                Toast.makeText(this@AddProductActivity, t, Toast.LENGTH_SHORT).show()
            }
        })
        viewModel.liveDataUpdate.observe(this, object : Observer<BaseResponse?> {
            override fun onChanged(t: BaseResponse?) {
                progress_bar.visibility = View.GONE
                Log.d("MAS", "setupViewModel:success ${t!!.message}")
                // A successful update closes the screen, and a failed one keeps the form open with
                // the server message.
                if (t.isSuccessfull)
                    finish()
                else
                    Toast.makeText(this@AddProductActivity, t.message.toString(), Toast.LENGTH_SHORT)
                        .show()
            }
        })

        viewModel.errorUpdate.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                Log.d("MAS", "setupViewModel:fail ${t.toString()}")
                // The error text is parsed as JSON, so a body that is not JSON or lacks a
                // "message" key makes JSONObject throw JSONException.
                var json = JSONObject(t)
                val error: Any = json.get("message")
                Log.d("MAS", "setupViewModel:fail msg ${error}")
                progress_bar.visibility = View.GONE

                Toast.makeText(this@AddProductActivity, error.toString(), Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * For example, with 2 server images and 1 picked image, deleting position 2 takes the else
     * branch and removes updateImagesPaths[0].
     */
    override fun onItemClick(view: View, position: Int) {
        if (view.id == R.id.ivDeleteImage) {
            // The adapter row is removed first, whichever list the position belongs to.
            addImage.Delete(position)
            // imagesList holds the images already stored on the server, in the order they were
            // inserted into the adapter. A position below its size therefore belongs to a server
            // image and is deleted remotely by its id. Positions past it are images picked
            // locally, which leave the paths to upload too.
            if (imagesList.isNotEmpty() && imagesList.size > position) {
                viewModel.deleteImage(
                    "Bearer ${mSharedPrefManager.getUserData().token}",
                    mLanguagePrefManager.getAppLanguage()!!,
                    "application/json",
                    imagesList[position].id!!
                )

                // Removing the entry keeps imagesList aligned with the adapter positions for later
                // deletions.
                imagesList.removeAt(position)
            } else updateImagesPaths.removeAt(position - imagesList.size)
        } else {
            // A click from the category dialog, where the position indexes models.
            mDialog.dismiss()
            category = models[position]
            catId = category.id!!
            etCategory.setText(category.name)
        }
    }

    override fun showFieldsError(field: String) {
        // Each key marks one field as empty, the image key shows a snackbar instead, and any other
        // key does nothing.
        when (field) {
            "name" -> {
                ValidationUtils.emptyValidation(etProductName, getString(R.string.fill_empty))
            }
            "desc" -> {
                ValidationUtils.emptyValidation(etProductDesc, getString(R.string.fill_empty))
            }
            "price" -> {
                ValidationUtils.emptyValidation(etProductPrice, getString(R.string.fill_empty))
            }
            "category" -> {
                ValidationUtils.emptyValidation(etCategory, getString(R.string.fill_empty))
            }
            "image" -> {
                CommonUtil.showSnackBar(
                    mContext,
                    lin,
                    getString(R.string.please_add_image),
                    R.color.colorWhite,
                    R.color.colorPrimary
                )
            }
        }
    }

    private fun validateAdditions(): Boolean {
        var isValid = true;
        // Every row is checked; a new row's price starts at 0.0, which counts as no price.
        for (i in additionsList) {
            Log.d("MAS", "validateAdditions: name ${i.name}")
            Log.d("MAS", "validateAdditions: price ${i.price}")
            // A row is rejected when exactly one of name and price is set. For example, ("Cheese",
            // 0.0) and ("", 3.0) fail, while ("", 0.0) and ("Cheese", 3.0) pass. The loop does not
            // stop early, so one snackbar can be shown for each bad row.
            if (!i.name.isNullOrEmpty() && (i.price ?: 0.0)==0.0  || i.name.isNullOrEmpty() && (i.price ?: 0.0)!=0.0 )
            {
                CommonUtil.showSnackBar(
                    mContext,
                    lin,
                    getString(R.string.fill_empty_additions),
                    R.color.colorWhite,
                    R.color.colorAccent
                )
                isValid=false
            }

        }
        return isValid;
    }

    // Keeps only the additions that have both a name and a price.
    private fun getValidatedAdditionsList(): ArrayList<AddAdditionModel> {
        val validList: ArrayList<AddAdditionModel> = ArrayList()
        for (i in additionsList) {
            // A row with a name and a price of 0.0 would pass this filter, but validateAdditions
            // has already rejected such a row.
            if (i.name == null || i.name!!.isEmpty() || i.price == null) {
                continue
            } else
                validList.add(i)
        }
        return validList
    }

    override fun onGetCategoriesSuccess(data: ArrayList<ListModel>) {
        models = data;
        // A new dialog is built on each fetch and kept in mDialog so that onItemClick can dismiss
        // it.
        mDialog = ListDialog(mContext, this, models, "اختر التصنيف");
        mDialog.show();
    }

    override fun onResponseSuccess(data: BaseResponse) {
        // The !! throws if the success response has no message.
        CommonUtil.showSnackBar(
            mContext,
            lin,
            data.message!!,
            R.color.colorWhite,
            R.color.colorPrimary
        )
        // The screen closes right after the snackbar is requested.
        finish()
    }

    override fun onResponseError(errorBody: String) {
        // A body that is not BaseResponse JSON with a message shows a general error.
        var message = CommonUtil.errorMessage(mContext, errorBody)
        Log.d("MAS", "onResponseError: $message")
        CommonUtil.showSnackBar(
            mContext,
            lin,
            message,
            R.color.colorWhite,
            R.color.colorPrimary
        )
    }

    override fun onResponseFailure(t: Throwable) {
        // Called for failures where no response body arrives, and CommonUtil.handleException
        // decides what the user sees.
        Log.d("MAS", "onResponseFailure: ${t.message}")
        CommonUtil.handleException(mContext, t);
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait));
    }

    override fun hideProgress() {
        hideProgressDialog();
    }

    override fun setAdditonPrice(position: Int, price: String) {
        try {
            // For example, "12.5" stores 12.5. Text such as "" or "1,5" throws
            // NumberFormatException, so the previous price stays and a toast is shown.
            additionsList[position].price = price.toDouble()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            Toast.makeText(
                this,
                "من فضلك ادخل سعر بشكل صحيح",
                Toast.LENGTH_LONG
            ).show();
        }
    }

    override fun setAdditonName(position: Int, name: String) {
        // The name is stored as typed, and an empty name is allowed here; validateAdditions judges
        // it on submit.
        additionsList[position].name = name
    }

    /**
     * These overrides answer the screen options asked for by ParentActivity with fixed values.
     */
    override fun hideInputType(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return true;
    }

    override fun isFullScreen(): Boolean {
        return false;
    }

    override fun isEnableToolbar(): Boolean {
        return true;
    }

    fun pickImages() {
        // Opens the picker with folder browsing, a camera option, no videos and a limit of five
        // images per pick.
        ImagePicker.create(this)
            .folderMode(true)
            .toolbarFolderTitle("اختر الصور")
            .toolbarImageTitle("Tap to select")
            .toolbarArrowColor(mContext.resources.getColor(R.color.colorWhite))
            .includeVideo(false)
            .single()
            .multi()
            .limit(5)
            .showCamera(true)
            .theme(R.style.ImagePickerTheme)
            .enableLog(false)
            .start();
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than cancel is handled, and each picked image adds a path to both
        // updateImagesPaths and the adapter.
        if (resultCode != RESULT_CANCELED) {
            if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                images = ImagePicker.getImages(data)
            }
            for (image in images) {
                val imageUri: Uri = image.uri
                // The !! throws if URIPathHelper cannot resolve a file path for the URI.
                val pathh: String = URIPathHelper(mContext).getPath(imageUri)!!
                updateImagesPaths.add(pathh)
                addImage.Insert(pathh)

            }
        }
        // Passes the result on to the base class after the picker images are handled.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Queries the content resolver with the given selection and reads the MediaStore DATA column
     * of the first row. It returns null when there is no cursor or no rows, and it closes the
     * cursor whenever one was returned.
     */
    private fun getPath(uri: Uri, selection: String): String? {
        var path: String? = null
        val cursor: Cursor? = contentResolver.query(uri, null, selection, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }
            cursor.close()
        }
        return path
    }

    override fun isRecycle(): Boolean {
        return false
    }

    /**
     * Removes the first row equal to the item from additionsList, so that a deleted row is left
     * out of the validation and the JSON sent on submit.
     */
    override fun removeItem(item: AddAdditionModel) {
        additionsList.remove(item)
    }
}
