/*
 * Lets the user add a new representative or edit an existing one, choosing the mode from whether
 * the launching intent carries "rep_id". onCreate loads the preference managers, applies the saved
 * language and attaches the ViewModel observers before it pre-fills any fields. An image picked in
 * the picker is turned into a multipart "avatar" part kept in filePart, which addRep or editRep
 * then sends with the stored token, language, user id, name and phone. Results come back on four
 * LiveData streams: on success the screen shows the message and closes, and on error it shows a
 * toast and stays open.
 */
package co.ixdevia.montgatyprovider.UI.Representatives.AddRepresntative

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.NetworkUtils
import co.ixdevia.montgatyprovider.utils.URIPathHelper

import com.bumptech.glide.Glide
import com.esafirm.imagepicker.features.ImagePicker

import java.io.File

import kotlinx.android.synthetic.main.activity_add_representative.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AddRepresentativeActivity : AppCompatActivity() {
    private lateinit var viewModel: AddRepresentativeViewMode
    protected lateinit var mSharedPrefManager: SharedPrefManager
    protected lateinit var mLanguagePrefManager: LanguagePrefManager
    /**
     * Stays null until an image is picked in onActivityResult, so an add or edit without a new
     * picture passes null for the avatar part.
     */
    var filePart: MultipartBody.Part? = null
    /**
     * Set only when the intent has "rep_id"; it decides which request the button sends.
     */
    private var isEdit = false
    /**
     * Holds the id from the "rep_id" extra and is sent as a string by editRep; it stays 0 in add
     * mode.
     */
    private var repId = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_representative)
        mSharedPrefManager = SharedPrefManager(this)
        mLanguagePrefManager = LanguagePrefManager(this)
        CommonUtil.setConfig(mLanguagePrefManager.appLanguage!!, this)
        setupViewModel()
        // Edit mode: the caller passes the current name, mobile and avatar URL as extras, so the
        // form starts with the existing values and the button text changes to the edit label.
        if (intent.hasExtra("rep_id")) {
            repId = intent.getIntExtra("rep_id",0)
            etName.setText(intent.getStringExtra("name"))
            etPhone.setText(intent.getStringExtra("mobile"))
            Glide.with(this).load(intent.getStringExtra("avatar")).into(civProfileImage)
            btnAddRepresentative.text = getString(R.string.edit)
            isEdit = true
        }
        // One button serves both modes; isEdit is read at click time, after onCreate has set it.
        btnAddRepresentative.setOnClickListener {
            if (isEdit)
                editRep()
            else
        addRep() }
        ibEditProfile.setOnClickListener { pickImages() }
    }

    private fun setupViewModel() {
        // The ViewModel is scoped to this activity, so all four observers below read the same
        // instance that addRep and editRep call.
        viewModel = ViewModelProvider(this).get(AddRepresentativeViewMode::class.java)
        // A successful add hides the spinner, shows the server message and closes the screen.
        viewModel.liveData.observe(this, Observer {
            progress_bar.visibility = View.GONE
            Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
            finish()
        })
        // Errors only hide the spinner and show the text, leaving the form open so the user can
        // retry.
        viewModel.error.observe(this, Observer {
            progress_bar.visibility = View.GONE
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        viewModel.liveDataEdit.observe(this, Observer {
            progress_bar.visibility = View.GONE
            Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
            finish()
        })
        viewModel.errorEdit.observe(this, Observer {
            progress_bar.visibility = View.GONE
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
    }

    private fun pickImages() {
        // Opens the picker in single-image mode with the camera enabled and videos excluded; the
        // chosen image arrives in onActivityResult.
        ImagePicker.create(this).folderMode(true).toolbarFolderTitle("اختر الصورة")
            .toolbarImageTitle("Tap to select") // image selection title
            .toolbarArrowColor(resources.getColor(R.color.colorWhite))
            .includeVideo(false)
            .single() // single mode
            .showCamera(true) // show camera or not
            .theme(R.style.ImagePickerTheme)
            .enableLog(false)
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // shouldHandle picks out the picker's own result, so other activity results go straight to
        // super.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {

            val image = ImagePicker.getFirstImageOrNull(data)
            val uri = image.uri
            val uriPath = URIPathHelper(this)
            // URIPathHelper turns the picker's URI into a file path, because the request body is
            // built from a File.
            val filePath = uriPath.getPath(uri)

            val file: File = File(filePath)
            val reqFile: RequestBody =
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            // The form field name "avatar" is the part name the server receives; the same part is
            // reused for add and edit.
            filePart = MultipartBody.Part.createFormData("avatar", file.name, reqFile)
            // The preview loads the local file, so the user sees the picked image before anything
            // is uploaded.
            Glide.with(this).load(File(filePath)).into(civProfileImage)
        }
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Add mode needs both name and phone to be non-empty and a network connection; if either check
     * fails, only a toast is shown.
     */
    private fun addRep() {
        if (etName.text.isNotEmpty() && etPhone.text.isNotEmpty()) {
            if (NetworkUtils.isNetworkConnected(this)) {
                progress_bar.visibility = View.VISIBLE
                viewModel.addRepresentative(
                    "${mSharedPrefManager.userData.token}",
                    mLanguagePrefManager.appLanguage!!,
                    "${mSharedPrefManager.userData.id}",
                    etName.text.toString(),
                    etPhone.text.toString(),
                    filePart
                )
            } else Toast.makeText(
                this,
                getString(R.string.no_network_found_please_check_your_connection_and_try_again),
                Toast.LENGTH_SHORT
            ).show()

        } else
            Toast.makeText(this, getString(R.string.fill_empty), Toast.LENGTH_SHORT).show()
    }private fun editRep() {
       // Edit mode checks only for a network connection and sends the current field values with
       // repId and, if one was picked, the new image.
       if (NetworkUtils.isNetworkConnected(this)) {
                progress_bar.visibility = View.VISIBLE
                viewModel.editRepresentative(
                    "${mSharedPrefManager.userData.token}",
                    mLanguagePrefManager.appLanguage!!,
                    "${mSharedPrefManager.userData.id}",
                    etName.text.toString(),
                    etPhone.text.toString(),
                    filePart,
                    repId.toString()
                )
            } else Toast.makeText(
                this,
                getString(R.string.no_network_found_please_check_your_connection_and_try_again),
                Toast.LENGTH_SHORT
            ).show()

    }

}
