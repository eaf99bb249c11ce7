/*
 * A banner pager that adds no behaviour of its own: setAdapter only forwards to ViewPager.
 */
package com.dalvalio.golfcaddy.banner

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * banner viewpager
 */
class BannerView : ViewPager {

    /**
     * Also generates a Context-only constructor, for Java callers.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
    }
}
