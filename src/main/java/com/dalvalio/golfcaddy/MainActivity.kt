/*
 * Splash screen that shows a start-up image and then routes the user on. onCreate reads the
 * install channel, starts analytics with it and asks the server for one start-up background image.
 * The reply, or an error handled as an empty reply, is loaded into ivBg by Picasso, with this
 * activity as the Picasso callback. Both callbacks wait off the main thread and then route through
 * isFirst(). isClose is shared state: opening the ad sets it false, which stops the delayed
 * routing and lets onResume route instead once the user comes back.
 */
package com.dalvalio.golfcaddy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.activitys.AdActivity
import com.dalvalio.golfcaddy.activitys.ExplanationActivity
import com.dalvalio.golfcaddy.activitys.GuideActivity
import com.dalvalio.golfcaddy.activitys.HomeActivity
import com.dalvalio.golfcaddy.activitys.LoginActivity
import com.dalvalio.golfcaddy.data.BannerImg
import com.dalvalio.golfcaddy.util.Util
import com.meituan.android.walle.WalleChannelReader
import com.raizlabs.android.dbflow.StringUtils
import com.squareup.picasso.Picasso
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import okhttp3.Call
import okhttp3.Response
import org.jetbrains.anko.async
import org.jetbrains.anko.uiThread
import java.util.LinkedList

class MainActivity : AppCompatActivity(), com.squareup.picasso.Callback {

    /**
     * Time of the last back press that showed the exit toast, in milliseconds; 0 means none yet.
     */
    private var mExitTime: Long = 0
    /**
     * Stays true unless the ad is opened; the delayed callbacks route only while it is true, and
     * onResume routes only once it is false.
     */
    var isClose = true
    private lateinit var ivBg: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ivBg= findViewById(R.id.ivBg) as ImageView
        var channel = WalleChannelReader.getChannel(applicationContext)
        //友盟统计的上下文，key,渠道名称
        MobclickAgent.startWithConfigure(MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", channel))//统计
        getBackgroudImgData()
    }

    /**
     * The "first" flag defaults to true, so until something stores false it opens GuideActivity
     * and closes this screen; otherwise start() picks the next screen.
     */
    internal fun isFirst() {
        val first = getSharedPreferences("caddyFirst", MODE_PRIVATE).getBoolean("first", true)
        if (first) {
            val intent = Intent(this@MainActivity, GuideActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            start()
        }
    }

    /**
     * On the normal first resume isClose is true, so nothing happens here; after returning from
     * AdActivity it is false and routing runs now.
     */
    override fun onResume() {
        super.onResume()
        if (!isClose) {
            isFirst()
        }
    }


    /**
     * An empty token string sends the user to login and any other token to home; this screen
     * finishes in both cases so back does not return to it.
     */
    private fun start() {
        val first = getSharedPreferences("caddyFirst", MODE_PRIVATE).getBoolean("first", true)
        if (first) {
            val mySharedPreferences = this.getSharedPreferences("caddyFirst", Activity.MODE_PRIVATE)
            val editor = mySharedPreferences.edit()
            editor.putBoolean("first", false)
            editor.commit()
            val intent = Intent(this@MainActivity, ExplanationActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            if (com.dalvalio.golfcaddy.data.Token.getTokenStr().equals("")) {
                val intent = Intent(this@MainActivity, LoginActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(this@MainActivity, HomeActivity::class.java)
                startActivity(intent)
            }
            finish()
        }
    }

    private fun getBackgroudImgData() {
        OkHttpUtils.post().url(Api.adBackgroundsUrl)
                .addParams("type", "agwc_caddy_app_start")
                .addParams("pageSize", "1")
                .addParams("sportsType", "2")
                .build()
                .execute(object : Callback<LinkedList<BannerImg>>() {

                    // The TypeToken keeps the generic list type so Gson builds BannerImg elements
                    // rather than plain maps.
                    override fun parseNetworkResponse(response: Response?, id: Int): LinkedList<BannerImg> {
                        val string = response?.body()?.string()
                        val fromJson = Gson().fromJson<Any>(string, object : TypeToken<LinkedList<BannerImg>>() {

                        }.type)
                        return fromJson as LinkedList<BannerImg>
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        // Shown like an empty reply: the bundled image, then the same routing.
                        onResponse(LinkedList(), id)
                    }

                    override fun onResponse(response: LinkedList<BannerImg>, id: Int) {
                        ivBg.visibility = View.VISIBLE
                        // Only the first banner is used, which matches the pageSize of 1 in the
                        // request.
                        if (!response.isEmpty()) {
                            Picasso.with(this@MainActivity).load(Api.baseImgUrl + response[0].image).into(ivBg, this@MainActivity)
                            ivBg.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    val intent = Intent(this@MainActivity, AdActivity::class.java)
                                    intent.putExtra("title",response[0].title)
                                    intent.putExtra("url",response[0].url)
                                    // A tap opens the ad only when the banner has a url; otherwise
                                    // the tap does nothing and the timed routing goes ahead.
                                    if (StringUtils.isNotNullOrEmpty(response[0].url)) {
                                        isClose = false
                                        startActivity(intent)
                                    }

                                }

                            })
                        } else {
                            // Even the bundled image goes through Picasso with this callback, so
                            // routing still happens when the list is empty.
                            Picasso.with(this@MainActivity).load(Util.resourceIdToPathStr(getApplication(), R.mipmap.bg_main)).into(ivBg, this@MainActivity)

                        }
                    }

                });
    }

    override fun onSuccess() {
        async {
            // The sleep runs on a background thread, so the image stays visible for 3 s; isClose
            // is read after the wait, so an ad tap during it cancels this routing.
            Thread.sleep(3000)
            uiThread {
                if (isClose) {
                    isFirst()
                }
            }
        }
    }

    override fun onError() {
        async {
            // A failed image load waits only 1 s before routing.
            Thread.sleep(1000)
            uiThread {
                if (isClose) {
                    isFirst()
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // For example, presses at 10000 and 11500 ms are 1500 apart, which is not over
                // 2000, so the second press closes the screen; a later press only shows the toast
                // again.
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Util.showToast(this, "再按一次退出程序")
                    mExitTime = System.currentTimeMillis()

                } else {
                    finish()
                }

                // Returning true consumes the back press, so the default back action never runs.
                return true
            }


        }
        // Every key other than back gets the default handling.
        return super.onKeyDown(keyCode, event)
    }
}
