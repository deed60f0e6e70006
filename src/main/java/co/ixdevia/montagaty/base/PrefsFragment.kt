/*
 * Creates both preference managers from the attaching context in onAttach, inflates layoutResource
 * in onCreateView, and hands the new view to initializeComponents in onViewCreated. Because
 * onAttach comes before the view is made, mContext and both managers are set by the time
 * initializeComponents runs. Reading them before attach throws, as they are lateinit.
 */
package co.ixdevia.montagaty.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Both sides' BaseFragment, over a side's preference managers [S] and [L]: it shows
 * [layoutResource], then initializeComponents(view) binds it.
 */
abstract class PrefsFragment<S : Any, L : Any>(
    private val newSharedPrefManager: (Context) -> S,
    private val newLanguagePrefManager: (Context) -> L
) : Fragment() {

    @get:JvmName("mContext")
    lateinit var mContext: Context
    @get:JvmName("mSharedPrefManager")
    lateinit var mSharedPrefManager: S
    @get:JvmName("mLanguagePrefManager")
    lateinit var mLanguagePrefManager: L

    fun getMContext() = mContext
    fun getMLanguagePrefManager() = mLanguagePrefManager

    abstract val layoutResource: Int
    abstract fun initializeComponents(view: View)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mSharedPrefManager = newSharedPrefManager(context)
        mLanguagePrefManager = newLanguagePrefManager(context)
    }

    /**
     * false: the fragment manager adds the view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutResource, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeComponents(view)
    }
}
