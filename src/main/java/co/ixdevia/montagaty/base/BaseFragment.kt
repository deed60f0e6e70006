package co.ixdevia.montagaty.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.preferences.SharedPrefManager

/** A screen part: it shows [layoutResource], then initializeComponents(view) binds it. */
abstract class BaseFragment : Fragment() {

    @get:JvmName("mContext")
    lateinit var mContext: Context
    @get:JvmName("mSharedPrefManager")
    lateinit var mSharedPrefManager: SharedPrefManager
    @get:JvmName("mLanguagePrefManager")
    lateinit var mLanguagePrefManager: LanguagePrefManager

    fun getMContext() = mContext
    fun getMLanguagePrefManager() = mLanguagePrefManager

    abstract val layoutResource: Int
    abstract val isRecycle: Boolean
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
}
