/*
 * Backs a ViewPager with fragments and tab titles added at runtime, using two parallel lists where
 * index i holds both the page and its title.
 */
package co.ixdevia.montagaty.UI.ProviderProfile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class MyFragmentPagerAdapter (fm: FragmentManager) : FragmentPagerAdapter(fm) {


    private val fragmentList: ArrayList<Fragment> = ArrayList()
    /**
     * Only addFragment appends to these lists, so both stay the same length and getCount can read
     * either.
     */
    private val fragmentTitle: ArrayList<String> = ArrayList()

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
       return  fragmentTitle.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragmentTitle[position]
    }

    fun addFragment(fragment:Fragment, title: String) {
        fragmentList.add(fragment)
        fragmentTitle.add(title)
        notifyDataSetChanged()

    }

}
