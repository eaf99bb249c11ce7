/*
 * Builds the home screen, which holds a sticky-header event list with pull-to-refresh and an
 * auto-advancing banner. afterCreate wires up the list first and then starts two POST requests.
 * The event reply refills dataList in place and notifies the adapter. The banner reply fills
 * dataSource and urlList and only then creates the banner adapter. Tapping a row opens the event
 * details screen with that row's id and name, and a handler that holds the fragment weakly
 * advances the banner every 3 seconds.
 */
package com.dalvalio.golfcaddy.fragments.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.activitys.EventDetailsActivity
import com.dalvalio.golfcaddy.adapter.HomeViewPagerAdapter
import com.dalvalio.golfcaddy.banner.BannerView
import com.dalvalio.golfcaddy.data.BannerImg
import com.dalvalio.golfcaddy.data.Event
import com.dalvalio.golfcaddy.data.NetBaseInquireModel
import com.dalvalio.golfcaddy.util.Util
import com.squareup.picasso.Picasso
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import okhttp3.Call
import okhttp3.Response
import java.lang.ref.WeakReference
import java.util.LinkedList

class HomeFragment : BaseFragment() {
    /**
     * Built over dataList, and it is told to redraw with notifyDataSetChanged after each
     * event-list reply.
     */
    private lateinit var recyclerViewAdapter: StickyRecyclerViewAdapter
    private lateinit var refresh: SwipeRefreshLayout
    /**
     * Passed to the adapter at construction and changed only in place with clear and addAll, so
     * the instance handed over stays the one that gets updated.
     */
    private var dataList = LinkedList<Event>()
    /**
     * One image path or URL per banner page, filled by the banner reply before initBanner gives it
     * to the adapter.
     */
    private val dataSource = LinkedList<String>()
    /**
     * Server banner records kept in the same order as dataSource; stays empty when the two bundled
     * fallback images are used, so the two lists can differ in size.
     */
    private var urlList = LinkedList<BannerImg>()

    /**
     * Assigned only in initBanner, and the handler that reads it is first posted right after that
     * assignment.
     */
    private lateinit var homeViewPagerAdapter: HomeViewPagerAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }



    /**
     * The list and refresh layout are set up before the request starts because the reply callbacks
     * use recyclerViewAdapter and refresh.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(activity,"A2")

        initStickyHeadRecyclerView()

        getEventListData()
        getBannerData()
    }

    private fun initBanner() {
        val bannerView = view?.findViewById(R.id.fm_home_vp) as BannerView
        homeViewPagerAdapter =  HomeViewPagerAdapter(activity,bannerView,dataSource,urlList)
        bannerView.setAdapter(homeViewPagerAdapter)
        bannerView.setCurrentItem(1, false) // the adapter's middle page is the current banner
        // Auto-advance the banner every 3 seconds
        ViewPagerHandler(this).sendEmptyMessageDelayed(1,3000)

    }

    /**
     * Looks up views through view, so it needs the fragment's view to exist already.
     */
    private fun initStickyHeadRecyclerView() {
        val recyclerView = view?.findViewById(R.id.fm_home_rv) as RecyclerView
        recyclerViewAdapter = StickyRecyclerViewAdapter(dataList, object : StickyRecyclerViewAdapter.OnItemClickListener{
            override fun invoke(position: Int) {
                toEventDatilsActivity(position)
            }
        }, activity)

        recyclerView.layoutManager = LinearLayoutManager(activity)
        val headersDecor = StickyRecyclerHeadersDecoration(recyclerViewAdapter)

        // notifyDataSetChanged reaches this observer as onChanged, which makes the decoration drop
        // its cached headers so they match the new rows.
        recyclerViewAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver(){
            override fun onChanged() {
                headersDecor.invalidateHeaders()
            }
        })
        recyclerView.addItemDecoration(headersDecor)
        recyclerView.adapter = recyclerViewAdapter

        // While the list moves, Picasso requests tagged with this fragment's tag are paused; they
        // resume once scrolling settles to idle.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE ){
                    Picasso.with(activity).resumeTag(tag)
                }else{
                    Picasso.with(activity).pauseTag(tag)
                }
            }
        })
        refresh = view?.findViewById(R.id.fm_home_refreshLayout) as SwipeRefreshLayout
        // A pull reruns the event request, and the spinner is cleared again in onResponse or
        // onError.
        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                getEventListData()
            }
        })
    }

    /**
     * position is used directly as an index into dataList, so it must match the adapter's row
     * order.
     */
    private fun toEventDatilsActivity(position: Int) {
        val intent = Intent(activity, EventDetailsActivity::class.java)
        intent.putExtra("eventId",dataList[position].id)
        intent.putExtra("eventName",dataList[position].name)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(activity)    //统计时长
    }
    private fun getEventListData() {
        // Asks for page 1 with a page size of 1000, which fetches the whole list in one call; no
        // later pages are requested.
        OkHttpUtils.post().url(Api.eventListUrl).addParams("pageSize", 1000.toString())
                .addParams("pageNo", 1.toString()).addParams("sportsType", "2")
                .build()
                .execute(object : Callback<NetBaseInquireModel<LinkedList<Event>>>(){
                    override fun onResponse(response: NetBaseInquireModel<LinkedList<Event>>, id: Int) {
                        dataList.clear()
                        dataList.addAll(response.result)
                        recyclerViewAdapter.notifyDataSetChanged()
                        if (refresh.isRefreshing) {
                            refresh.isRefreshing = false
                        }

                    }

                    // Runs before onResponse and reads the body as text. The TypeToken keeps the
                    // nested generic type, so Gson builds a LinkedList of Event objects rather
                    // than raw maps.
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseInquireModel<LinkedList<Event>> {
                        val string = response?.body()?.string()
                        val gson = Gson()
                        val netTypeToken = object : TypeToken<NetBaseInquireModel<LinkedList<Event>>>() {}.type
                        return gson.fromJson(string, netTypeToken) as NetBaseInquireModel<LinkedList<Event>>
                    }

                    // Stops the spinner and shows a toast only if the fragment still has an
                    // activity.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        refresh.isRefreshing = false
                        activity?.let { Util.showToast(it, "网络链接异常,请检查您的网络设置") }
                    }
                })
    }



    private fun getBannerData(){
        // Asks for up to three banner entries.
        OkHttpUtils.post().url(Api.adBackgroundsUrl)
                .addParams("type","agwc_caddy_app")
                .addParams("pageSize","3")
                .addParams("sportsType","2")
                .build()
                .execute(object : Callback<LinkedList<BannerImg>>() {
                    override fun onResponse(response: LinkedList<BannerImg>, id: Int) {
                        // The screen may have been left or recreated by the time the reply arrives.
                        if (view == null) return
                        // With an empty reply, two bundled images are used as path strings. For
                        // example, a reply with two records instead adds baseImgUrl plus each
                        // record's image to dataSource and both records to urlList.
                        if(response.size == 0){
                            dataSource.add(Util.resourceIdToPathStr(activity.application, R.mipmap.bg_banner1))
                            dataSource.add(Util.resourceIdToPathStr(activity.application, R.mipmap.bg_banner2))
                        }else {
                            for (i in 0..response.size - 1) {
                                val iconUrl = Api.baseImgUrl + response[i].image
                                dataSource.add(iconUrl)
                                urlList.add(response[i])
                            }
                        }
                        // The banner is built only once its lists are filled, so the adapter
                        // starts with every page.
                        initBanner()
                    }

                    override fun parseNetworkResponse(response: Response?, id: Int): LinkedList<BannerImg> {
                        Thread.sleep(1000)
                        val string = response?.body()?.string()
                        val gson = Gson()
                        val netTypeToken = object : TypeToken<LinkedList<BannerImg>>() {}.type
                        return gson.fromJson(string, netTypeToken) as LinkedList<BannerImg>
                    }

                    // Only logs the failure, so initBanner never runs and there is no banner
                    // adapter or auto-advance.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                    }
                })

    }

    companion object {
        val TAG: String = HomeFragment::class.java.simpleName



        /**
         * Attaches an empty arguments bundle.
         */
        fun newInstance() : HomeFragment{
            val args = Bundle()
            val homeFragment = HomeFragment()
            homeFragment.arguments = args
            return homeFragment
        }


        /**
         * Nested in the companion, so it holds no implicit reference to the fragment. The
         * WeakReference lets pending messages exist without keeping the fragment alive, and
         * Handler() binds to the looper of the thread that creates it.
         */
        class ViewPagerHandler(fragment: HomeFragment) : Handler(){

            var mWeakReference: WeakReference<HomeFragment>? = null

            init {
                mWeakReference = WeakReference(fragment)
            }

            /**
             * Each message advances one page and posts the next one 3 seconds later. The chain
             * ends for good once the weak reference returns null, and the message code is not
             * checked.
             */
            override fun handleMessage(msg: Message?) {
                val fragment = mWeakReference?.get()
                if (fragment != null) {
                    fragment.homeViewPagerAdapter.nextPage()
                    sendEmptyMessageDelayed(1, 3000)
                }
            }
        }
    }

}
