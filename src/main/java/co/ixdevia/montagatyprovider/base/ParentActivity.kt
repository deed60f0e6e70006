package co.ixdevia.montagatyprovider.base

import android.os.Bundle
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import co.ixdevia.montagaty.base.PrefsActivity
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager

/** A provider screen: the customer side's screen hooks, with the provider's preferences. */
abstract class ParentActivity :
    PrefsActivity<SharedPrefManager, LanguagePrefManager>(::SharedPrefManager, ::LanguagePrefManager, LanguagePrefManager::appLanguage) {

    @JvmField
    var mSavedInstanceState: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stored before super.onCreate, so it is already set while the base onCreate runs.
        mSavedInstanceState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    /** Lays [recyclerView]'s rows out again with the layout animation [animation]. */
    fun runLayoutAnimation(recyclerView: RecyclerView, animation: Int) {
        recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(this, animation)
        // All rows are rebound first, then the animation is scheduled for the next layout pass.
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }
}
