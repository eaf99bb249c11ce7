/*
 * Runs the pager of guide images shown at start-up and then routes the user onward. afterCreate
 * posts a request with pageSize 3 for advert images. The callback fills pics and urlList, or falls
 * back to three bundled images when the reply is empty or the request fails, and only then builds
 * one ImageView page per image. A start button appears on the last page, and start() uses the
 * "first" flag in the "caddyFirst" preferences to send a first run to ExplanationActivity and
 * later runs to LoginActivity or HomeActivity. Two back presses within two seconds close the
 * screen.
 */
package com.dalvalio.golfcaddy.activitys

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.MainActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.adapter.GuideAdapter
import com.dalvalio.golfcaddy.data.BannerImg
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.util.Util
import com.raizlabs.android.dbflow.StringUtils
import com.squareup.picasso.Picasso
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.io.IOException
import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

import android.support.v4.view.ViewPager

/**
 * 引导页
 */

class GuideActivity : BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {

    private lateinit var vp: ViewPager
    private lateinit var vpAdapter: GuideAdapter
    /**
     * Pages handed to GuideAdapter, in the same order as pics.
     */
    private var views: LinkedList<View> = LinkedList()
    private lateinit var startBtn: TextView
    /**
     * Full image URLs or bundled-resource paths, one per page; urlList holds the matching
     * BannerImg entries only when they came from the server.
     */
    private val pics: LinkedList<String> = LinkedList()

    private var urlList: LinkedList<BannerImg> = LinkedList()

    override fun getLayoutId(): Int
        = R.layout.activity_guide

    override fun afterCreate(savedInstanceState: Bundle?) {
        getBackgroudImgData()
        // startBtn is assigned after the request is sent; initFirstView, reached from the
        // callback, reads it.
        startBtn = findViewById(R.id.ac_guide__btn) as TextView
    }

    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private var mExitTime: Long = 0

    fun initFirstView() {

        var mParams: LinearLayout.LayoutParams
        var iv: ImageView
        mParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        // Each iteration builds one page; page index i matches urlList index i, so a click on page
        // i opens the advert of entry i.
        for (i in pics.indices) {
            iv = ImageView(this)
            iv.layoutParams = mParams
            iv.scaleType = ImageView.ScaleType.FIT_XY
            Picasso.with(this).load(pics[i]).into(iv)
            if (!urlList.isEmpty()) {
                val index = i
                iv.setOnClickListener {
                    val intent = Intent(this@GuideActivity, AdActivity::class.java)
                    intent.putExtra("title", urlList[index].title)
                    intent.putExtra("url", urlList[index].url)
                    // AdActivity is started only for an entry with a non-empty url; otherwise the
                    // click does nothing.
                    if (StringUtils.isNotNullOrEmpty(urlList[index].url)) {
                        startActivity(intent)
                    }
                }
            }
            views.add(iv)
        }
        vp = findViewById(R.id.ac_guide_viewPager) as ViewPager
        vpAdapter = GuideAdapter(views)
        vp.adapter = vpAdapter
        vp.addOnPageChangeListener(this)
        // onPageSelected is not triggered for the initial page, so a single-page pager has to show
        // the start button here.
        if (1 == pics.size) {
            startBtn.visibility = View.VISIBLE
            startBtn.setOnClickListener { v -> start() }
        } else {
            startBtn.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Example: with three pages, selecting position 2 shows the start button, and going back
        // to 0 or 1 hides it again.
        if (position == pics.size - 1) {
            startBtn.visibility = View.VISIBLE
            startBtn.setOnClickListener { v -> start() }
        } else {
            startBtn.visibility = View.GONE
        }
    }

    private fun setFirstData() {
        val mySharedPreferences = getSharedPreferences("caddyFirst",
                Activity.MODE_PRIVATE)
        //实例化SharedPreferences.Editor对象
        val editor = mySharedPreferences.edit()
        editor.putBoolean("first", false)
        //提交当前数据
        editor.commit()
    }

    //umeng 统计api
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    private fun isFirst(){
        val sp = getSharedPreferences("caddyFirst", Activity.MODE_PRIVATE)
        //默认值为true
        val flag = sp.getBoolean("first", true)

        if (flag) {//第一次进入
            getBackgroudImgData()
        } else {
            val intent = Intent(this@GuideActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }
    /**
     * 获取广告图片
     */
    private fun getBackgroudImgData(){
        OkHttpUtils.post().url(Api.adBackgroundsUrl).addParams("type", "agwc_caddy_app_firsr").addParams("pageSize","3").addParams("sportsType", "2").build()
                .execute(object : Callback<LinkedList<BannerImg>>() {
                    override fun onResponse(response: LinkedList<BannerImg>, id: Int) {

                        if (!response.isEmpty()) {
                            for (bannerImg in response) {
                                // Each image path is prefixed with Api.baseImgUrl, and urlList
                                // grows in step so both lists share indexes.
                                pics.add(Api.baseImgUrl + bannerImg.image)
                                urlList.add(bannerImg)
                            }
                        } else {
                            // The fallback leaves urlList empty, so these pages get no click
                            // listener.
                            pics.add(Util.resourceIdToPathStr(application, R.mipmap.bg_guide1))
                            pics.add(Util.resourceIdToPathStr(application, R.mipmap.bg_guide2))
                            pics.add(Util.resourceIdToPathStr(application, R.mipmap.bg_guide3))
                        }

                        // Pages are built only after a response; onError hands on an empty one.
                        initFirstView()
                    }

                    @Throws(IOException::class)
                    override fun parseNetworkResponse(response: Response?, id: Int): LinkedList<BannerImg> {
                        // The raw body is parsed by Gson as a JSON array of BannerImg.
                        val string = response?.body()?.string()
                        return Gson().fromJson(string, object : TypeToken<LinkedList<BannerImg>>() {

                        }.type)
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        // A failed request gets the bundled pages like an empty reply.
                        onResponse(LinkedList(), id)
                    }
                })
    }

    private fun start(){
        val sp = getSharedPreferences("caddyFirst", Activity.MODE_PRIVATE)
        //默认值为true
        val flag = sp.getBoolean("first", true)

        // The "first" flag defaults to true when never written; it is set to false here before the
        // move to ExplanationActivity, so later runs skip that screen.
        if (flag) {//第一次进入
            val mySharedPreferences = getSharedPreferences("caddyFirst",Activity.MODE_PRIVATE)
            //实例化SharedPreferences.Editor对象
            val editor = mySharedPreferences.edit()
            editor.putBoolean("first", false)
            //提交当前数据
            editor.commit()
            val intent = Intent(this@GuideActivity, ExplanationActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            // After the first run the token decides the target: an empty string opens
            // LoginActivity, and anything else opens HomeActivity.
            if(Token.getTokenStr() == "") {
                val intent = Intent(this@GuideActivity, LoginActivity::class.java)
                startActivity(intent)
            }else{
                val intent = Intent(this@GuideActivity, HomeActivity::class.java)
                startActivity(intent)
            }
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK
        ) {
            // Example: a press at time T shows the toast and stores T; a second press before T
            // plus 2000 ms finishes the activity, while one after that shows the toast again. Back
            // presses are always consumed by returning true.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Util.showToast(this, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            true;
        } else super.onKeyDown(keyCode, event);
    }
}
