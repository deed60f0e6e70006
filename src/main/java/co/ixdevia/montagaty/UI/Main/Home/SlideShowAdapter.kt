/*
 * Feeds a ViewPager one page per URL in images. Each page is made when the pager asks for it and
 * removed when the pager releases it.
 */
package co.ixdevia.montagaty.UI.Main.Home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide

/**
 * One page per image URL, each an ImageView that Glide fills.
 */
class SlideShowAdapter(private val context: Context, private val images: List<String>) : PagerAdapter() {

    override fun getCount(): Int = images.size

    /**
     * The page key is the ImageView itself, because instantiateItem returns it, so the match is by
     * identity.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Glide loads the image asynchronously and fills the view later. CENTER_CROP fills the
        // whole page, cutting the edges off images with a different aspect ratio.
        Glide.with(context).load(images[position]).into(imageView)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The object is always the ImageView that instantiateItem added, so it can be cast and
        // removed.
        container.removeView(`object` as View)
    }
}
