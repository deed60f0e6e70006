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
import co.ixdevia.montagaty.utils.DialogUtil
import co.ixdevia.montagatyprovider.utils.CommonUtil

/**
 * Both sides' ParentActivity, over a side's preference managers [S] and [L] (whose stored
 * [language] the screen is shown in). A screen's hooks
 * say which layout it shows and how (full screen, toolbar, back button, soft input hidden);
 * initializeComponents() then binds it. A toolbar in the layout is `toolbar`, with the title
 * `tvToolbarTitle`, the back button `ivBack` and the cart icon `ivCart` (which screens use
 * themselves).
 */
abstract class PrefsActivity<S : Any, L : Any>(
    private val newSharedPrefManager: (Context) -> S,
    private val newLanguagePrefManager: (Context) -> L,
    private val language: (L) -> String?
) : AppCompatActivity() {

    /**
     * JvmField keeps mContext and mActivity as plain fields; both are this activity.
     */
    @JvmField
    var mContext: Context = this
    @JvmField
    var mActivity: Activity = this
    /**
     * JvmName frees the get names for the explicit getters. Both managers are lateinit, set early
     * in onCreate, and throw if used before.
     */
    @get:JvmName("mSharedPrefManager")
    lateinit var mSharedPrefManager: S
    @get:JvmName("mLanguagePrefManager")
    lateinit var mLanguagePrefManager: L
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
        // The managers are built before any hook runs, so hooks and initializeComponents may use
        // them.
        mSharedPrefManager = newSharedPrefManager(this)
        mLanguagePrefManager = newLanguagePrefManager(this)
        if (isFullScreen()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        if (hideInputType()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
        // The stored language is applied before setContentView, so the layout inflates under it; a
        // null language leaves the current configuration.
        language(mLanguagePrefManager)?.let { CommonUtil.setConfig(it, this) }
        setContentView(getLayoutResource())
        // A layout without a toolbar or back button is fine: findViewById gives null and the step
        // is skipped.
        findViewById<View>(R.id.toolbar)?.visibility = if (isEnableToolbar()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ivBack)?.apply {
            visibility = if (isEnableBack()) View.VISIBLE else View.GONE
            setOnClickListener { finish() }
        }
        // This runs last, once the content view exists, so view lookups resolve.
        initializeComponents()
    }

    fun showProgressDialog(message: String) {
        // Any earlier dialog is dismissed first, so only one shows at a time.
        hideProgressDialog()
        mProgressDialog = DialogUtil.showProgressDialog(this, message, false)
    }

    fun hideProgressDialog() {
        mProgressDialog?.dismiss()
    }

    fun setToolbarTitle(title: String) {
        // This does nothing when the layout has no tvToolbarTitle.
        findViewById<TextView>(R.id.tvToolbarTitle)?.text = title
    }
}
