package co.ixdevia.montagatyprovider.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager
import co.ixdevia.montagatyprovider.utils.DialogUtil

/** A provider screen part: it shows [layoutResource], then initializeComponents(view) binds it. */
abstract class BaseFragment : Fragment() {

    lateinit var mContext: Context
    lateinit var mSharedPrefManager: SharedPrefManager
    lateinit var mLanguagePrefManager: LanguagePrefManager
    private var mProgressDialog: ProgressDialog? = null

    abstract val layoutResource: Int
    abstract fun isRecycle(): Boolean
    abstract fun initializeComponents(view: View)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mSharedPrefManager = SharedPrefManager(context)
        mLanguagePrefManager = LanguagePrefManager(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutResource, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeComponents(view)
    }

    fun showProgressDialog(message: String) {
        hideProgressDialog()
        mProgressDialog = DialogUtil.showProgressDialog(mContext, message, false)
    }

    fun hideProgressDialog() {
        mProgressDialog?.dismiss()
    }
}
