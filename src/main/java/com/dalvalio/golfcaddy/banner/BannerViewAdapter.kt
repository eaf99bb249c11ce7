package com.dalvalio.golfcaddy.banner

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

import java.util.LinkedList

/**
 * banner viewpager adapter
 */
class BannerViewAdapter(val viewList:LinkedList<View>): PagerAdapter(){

    override fun isViewFromObject(view: View?, obj: Any?) = view == obj

    /**
     * A near-endless count keeps paging going, and positions wrap onto viewList through the
     * modulo.
     */
    override fun getCount(): Int {
        return Integer.MAX_VALUE
    }

    override fun destroyItem(container: ViewGroup?, position: Int, obj: Any?) {
        // An empty viewList makes the modulo divide by zero and throw.
        container?.removeView(viewList.get(position % viewList.size))
    }

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        // With one or two views a view may still stand on another page; it leaves that page first.
        viewList.get(position % viewList.size).let { (it.parent as? ViewGroup)?.removeView(it) }
        container?.addView(viewList.get(position % viewList.size))
        return viewList.get(position % viewList.size)
    }
}
