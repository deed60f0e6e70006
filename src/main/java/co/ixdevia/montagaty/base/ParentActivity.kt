package co.ixdevia.montagaty.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.preferences.SharedPrefManager
import co.ixdevia.montagaty.utils.DialogUtil

/**
 * A screen: its hooks say which layout it shows and how (full screen, toolbar, back button, soft
 * input); initializeComponents() then binds it. A toolbar in the layout is `toolbar`, with the
 * title `tvToolbarTitle`, the back button `ivBack` and the cart icon `ivCart`.
 */
abstract class ParentActivity : AppCompatActivity() {

    @JvmField
    var mContext: Context = this
    @JvmField
    var mActivity: Activity = this
    @get:JvmName("mSharedPrefManager")
    lateinit var mSharedPrefManager: SharedPrefManager
    @get:JvmName("mLanguagePrefManager")
    lateinit var mLanguagePrefManager: LanguagePrefManager
    private var mProgressDialog: ProgressDialog? = null

    fun getMContext() = mContext
    fun getMActivity() = mActivity
    fun getMSharedPrefManager() = mSharedPrefManager
    fun getMLanguagePrefManager() = mLanguagePrefManager

    abstract fun getLayoutResource(): Int
    abstract fun isFullScreen(): Boolean
    abstract fun isEnableToolbar(): Boolean
    abstract fun isEnableBack(): Boolean
    abstract fun isRecycle(): Boolean
    abstract fun hideInputType(): Boolean
    abstract fun initializeComponents()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSharedPrefManager = SharedPrefManager(this)
        mLanguagePrefManager = LanguagePrefManager(this)
        setUpScreen(this, getLayoutResource(), isFullScreen(), isEnableToolbar(), isEnableBack(), hideInputType())
        initializeComponents()
    }

    fun showProgressDialog(message: String) {
        hideProgressDialog()
        mProgressDialog = DialogUtil.showProgressDialog(this, message, false)
    }

    fun hideProgressDialog() {
        mProgressDialog?.dismiss()
    }

    fun setToolbarTitle(title: String) {
        findViewById<TextView>(R.id.tvToolbarTitle)?.text = title
    }

    companion object {
        /** Applies a screen's hooks and shows its layout (both sides' ParentActivity). */
        fun setUpScreen(
            activity: Activity, layout: Int, fullScreen: Boolean, toolbar: Boolean, back: Boolean, hideInput: Boolean
        ) {
            if (fullScreen) {
                activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            if (hideInput) {
                activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            }
            activity.setContentView(layout)
            activity.findViewById<View>(R.id.toolbar)?.visibility = if (toolbar) View.VISIBLE else View.GONE
            activity.findViewById<View>(R.id.ivBack)?.apply {
                visibility = if (back) View.VISIBLE else View.GONE
                setOnClickListener { activity.finish() }
            }
        }
    }
}
