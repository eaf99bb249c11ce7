/*
 * Pages through a fixed list of ready-made views, where pager position n is always the view at
 * index n in the list. Each view itself is the key object, so isViewFromObject compares by
 * equality.
 */
package com.dalvalio.golfcaddy.adapter

import android.os.Parcelable
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import java.util.LinkedList

class GuideAdapter(viewList: LinkedList<View>) : PagerAdapter() {
    private var views: LinkedList<View> = viewList

    override fun isViewFromObject(view: View?, obj: Any?): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun destroyItem(container: ViewGroup?, position: Int, obj: Any?) {
        (container as ViewPager).removeView(views[position])
    }

    override fun finishUpdate(container: ViewGroup?) {

    }

    /**
     * Inserts at child index 0 and returns the view itself, which is the object destroyItem and
     * isViewFromObject later receive.
     */
    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        (container as ViewPager).addView(views[position], 0)
        return views[position]
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

    }

    override fun startUpdate(container: ViewGroup?) {

    }
}
