package co.ixdevia.montagatyprovider.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager
import co.ixdevia.montagatyprovider.utils.DialogUtil

/** A provider screen: the customer side's screen hooks, with the provider's preferences. */
abstract class ParentActivity : AppCompatActivity() {

    @JvmField
    var mContext: Context = this
    @JvmField
    var mActivity: Activity = this
    @get:JvmName("mSharedPrefManager")
    lateinit var mSharedPrefManager: SharedPrefManager
    @get:JvmName("mLanguagePrefManager")
    lateinit var mLanguagePrefManager: LanguagePrefManager
    @JvmField
    var mSavedInstanceState: Bundle? = null
    private var mProgressDialog: ProgressDialog? = null

    fun getMContext() = mContext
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
        mSavedInstanceState = savedInstanceState
        mSharedPrefManager = SharedPrefManager(this)
        mLanguagePrefManager = LanguagePrefManager(this)
        co.ixdevia.montagaty.base.ParentActivity.setUpScreen(
            this, getLayoutResource(), isFullScreen(), isEnableToolbar(), isEnableBack(), hideInputType()
        )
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

    /** Lays [recyclerView]'s rows out again with the layout animation [animation]. */
    fun runLayoutAnimation(recyclerView: RecyclerView, animation: Int) {
        recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(this, animation)
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }
}
