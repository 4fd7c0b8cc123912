/*
 * Pages a ViewPager through a list of layout resource IDs: each page is inflated from its ID on
 * demand and added to the container, and the inflated view itself is the page key that destroyItem
 * removes.
 */
package app.dns.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class LayoutPagerAdapter(private val layouts: List<*>) : PagerAdapter() {
    override fun getCount() = layouts.size
    override fun isViewFromObject(view: View, `object`: Any) = view == `object`
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        // Each list element must be a Number holding a layout resource ID.
        val view = inflater.inflate((layouts[position] as Number).toInt(), container, false)
        container.addView(view)
        return view
    }
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as? View
        container.removeView(view)
    }
}
