/*
 * Shows an endlessly cycling banner with only three ImageViews. The middle page (position 1) is
 * the current image, and the pages either side hold the previous and next images. When a swipe
 * settles on position 0 or 2, onPageScrolled moves currentPage by one with wraparound. indexChange
 * then reloads all three images and jumps back to position 1 without animation. With a single
 * image there is one view and no cycling. A click opens AdActivity using the urlList entry at
 * currentPage, but only if its url is non-empty.
 */
package com.dalvalio.golfcaddy.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dalvalio.golfcaddy.activitys.AdActivity
import com.dalvalio.golfcaddy.data.BannerImg
import com.raizlabs.android.dbflow.StringUtils
import com.squareup.picasso.Picasso
import java.util.LinkedList

class HomeViewPagerAdapter(
        val context: Context,
        val viewPager: ViewPager,
        val dataSource: LinkedList<String>,
        val urlList: LinkedList<BannerImg>) : PagerAdapter(), ViewPager.OnPageChangeListener {

    /**
     * Index that currentPage wraps to after passing the last image.
     */
    private var START_INDEX = 0 // 循环滚动的起始图片索引
    /**
     * Index into dataSource of the image shown on the middle page.
     */
    var currentPage = 0 // 当前图片
        private set
    /**
     * Number of reused ImageViews when there is more than one image.
     */
    private val PAGE = 3
    private val INDEX = 1 // 默认中间图片为当前图片
    private val views = LinkedList<ImageView>()

    /**
     * The adapter registers itself as the only page listener. With an empty dataSource no views
     * are built, so getCount returns 0.
     */
    init {
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(this)
        if (!dataSource.isEmpty()) {
            initView()
            setDataToView()
        }
    }

    private fun initView() {
        // 初始化 views
        if (dataSource.size == 1) {
            // 只有一张图片
            views.add(getImageView(0))
            if (!urlList.isEmpty()) {
                // Replaces the listener set in getImageView, so a single banner always opens
                // urlList entry 0.
                views[0].setOnClickListener {
                    val intent = Intent(context, AdActivity::class.java)
                    intent.putExtra("title", urlList[0].title)
                    intent.putExtra("url", urlList[0].url)
                    if (StringUtils.isNotNullOrEmpty(urlList[0].url)) context.startActivity(intent)
                }
            }
        } else {
            // 超过一张图片
            for (i in 0..PAGE - 1) {
                views.add(getImageView(i))
            }
        }
    }

    private fun getImageView(i: Int): ImageView {
        val imageView = ImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        if (!urlList.isEmpty()) {
            imageView.setOnClickListener {
                val intent = Intent(context, AdActivity::class.java)
                intent.putExtra("title", urlList[currentPage].title)
                intent.putExtra("url", urlList[currentPage].url)
                if (StringUtils.isNotNullOrEmpty(urlList[currentPage].url)) context.startActivity(intent)
            }
        }
        return imageView
    }

    private fun setDataToView() {
        // 设置数据给 views
        val size = dataSource.size
        if (size == 1) {
            Picasso.with(context).load(dataSource[0]).into(views[0])
        } else {
            for (i in 0..PAGE - 1) {
                // Position 0 gets the last image and the rest shift by one. With 4 images the
                // views show 3, 0 and 1, so the middle view matches currentPage 0.
                Picasso.with(context).load(dataSource[if (i == 0) size - 1 else i - 1]).into(views[i])
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (dataSource.size == 1)
            return
        // An offset of 0 means the scroll has settled exactly on a page. Only landing on position
        // 0 or 2 counts as a move.
        if (positionOffset == 0f && position != INDEX) {
            if (position > INDEX) {
                currentPage++
            } else {
                currentPage--
            }
            // -INDEX is -1. With 4 images, stepping back from 0 gives 3, and stepping forward from
            // 3 gives 4, which wraps to 0.
            if (currentPage == -INDEX) {
                currentPage = dataSource.size - INDEX
            } else if (currentPage == dataSource.size) {
                currentPage = START_INDEX
            }
            indexChange()
        }
    }

    override fun onPageSelected(position: Int) {

    }

    override fun isViewFromObject(view: View?, obj: Any?): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return views.size
    }

    /**
     * The same three views are reused, so a view may still be attached elsewhere and must be
     * detached before it is added.
     */
    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        val imageView = views[position]
        if (imageView.parent != null) {
            val parent = imageView.parent as ViewGroup
            parent.removeView(imageView)
        }
        container?.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup?, position: Int, obj: Any?) {
        container?.removeView(obj as View)
    }

    /**
     * Reloads the previous, current and next images around currentPage. With 4 images and
     * currentPage 3, the views show 2, 3 and 0. With 2 images and currentPage 0, they show 1, 0
     * and 1.
     */
    private fun indexChange() {
        if (currentPage == START_INDEX) {
            Picasso.with(context).load(dataSource[dataSource.size - 1]).into(views[0])
        } else {
            Picasso.with(context).load(dataSource[currentPage - 1]).into(views[0])
        }
        Picasso.with(context).load(dataSource[currentPage]).into(views[1])
        if (currentPage == dataSource.size - 1) {
            Picasso.with(context).load(dataSource[0]).into(views[2])
        } else if (currentPage == 0 && dataSource.size == 2) {
            Picasso.with(context).load(dataSource[dataSource.size - 1]).into(views[2])
        } else {
            Picasso.with(context).load(dataSource[currentPage + 1]).into(views[2])
        }
        // Returning to position 1 keeps a neighbour on both sides, so the next swipe in either
        // direction works.
        viewPager.setCurrentItem(1, false) // false: 不显示跳转过程的动画
    }

    fun nextPage() {
        if (!dataSource.isEmpty()) {
            // Once the animated scroll settles on position 2, onPageScrolled advances currentPage
            // and recentres.
            viewPager.setCurrentItem(2, true) // 直接滚动到下一页
        }
    }

    fun showIndex(index: Int) {
        if (!dataSource.isEmpty()) {
            // An index equal to the image count maps to 0. Any other value is used as given.
            currentPage = if (index == dataSource.size) 0 else index
            if (dataSource.size == 1) {
                Picasso.with(context).load(dataSource[0]).into(views[0])
            } else {
                indexChange()
            }
        }
    }

}
