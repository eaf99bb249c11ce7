/*
 * Shows a summary of one event. newInstance stores an event id in the fragment's arguments.
 * afterCreate binds the views, then posts that id to the event short-detail endpoint. The JSON
 * body is parsed into EventInformation with Gson and written into the text labels, while the
 * registration rules are rendered as styled HTML in a WebView. Tapping the players row asks the
 * listener to switch to fragment 0, so the listener must be set with setOnEventDetailsListner
 * before then.
 */
package com.dalvalio.golfcaddy.fragments.login

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.EventInformation
import com.dalvalio.golfcaddy.fragments.eventDetails.OnEventDetailsListner
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import okhttp3.Call
import okhttp3.Response

class EventInformationFragment : BaseFragment() {
    /**
     * Being lateinit, a tap on the players row before setOnEventDetailsListner has been called
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var eventDetailsListner: OnEventDetailsListner

    fun setOnEventDetailsListner(eventDetailsListner: OnEventDetailsListner) {
        this.eventDetailsListner = eventDetailsListner
    }

    private lateinit var courtTv: TextView
    private lateinit var timeTv: TextView
    private lateinit var tTv: TextView
    private lateinit var scaleTv: TextView
    private lateinit var gamerulerTv: TextView
    private lateinit var awardsTv: TextView
    private lateinit var webView: WebView
    /**
     * Style block put in front of every HTML string the WebView loads, so the rules text gets
     * fixed font sizes and images are capped at 310 pixels wide.
     */
    val CSS_STYLE = ("<style>" + "* {font-size:13px;line-height:20px;} p {color:#555555;} a {color:#333333;} img {max-width:"
            + 310 + "px;}\u007f" + "pre {font-size:9pt;line-height:12pt;font-family:Courier New,Arial;border:1px solid #ddd;border-left:5px solid #6CE26C;background:#f6f6f6;padding:5px;}"
            + "</style>")

    override fun getLayoutId() = R.layout.fragment_eventinformation

    /**
     * Views are bound before the request is sent, because the response handler writes into these
     * TextView and WebView fields.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        getEventInformationData()

    }

    private fun initView() {
        // Each lookup goes through the fragment's root view; if that is still null, the cast to a
        // non-null type throws, so this must run only after the view exists.
        val playerspacketRl = view?.findViewById(R.id.fm_eventinformation_playerspacket_rl) as RelativeLayout
        playerspacketRl.setOnClickListener {
            eventDetailsListner.changeFragment(0)
        }
        courtTv = view?.findViewById(R.id.fm_eventinformation_court_tv) as TextView
        timeTv = view?.findViewById(R.id.fm_eventinformation_time_tv) as TextView
        tTv = view?.findViewById(R.id.fm_eventinformation_T_tv) as TextView
        scaleTv = view?.findViewById(R.id.fm_eventinformation_scale_tv) as TextView
        gamerulerTv = view?.findViewById(R.id.fm_eventinformation_gameruler_tv) as TextView
        awardsTv = view?.findViewById(R.id.fm_eventinformation_awards_tv) as TextView
        webView = view?.findViewById(R.id.fm_eventinformation_webView) as WebView
        webView.settings.defaultTextEncodingName = "UTF-8"
    }

    override fun onResume() {
        super.onResume()


    }


    private fun getEventInformationData() {
        // Reads the same key that newInstance writes.
        val eventId = arguments.getString("eventId")
        OkHttpUtils
                .post()
                .url(Api.eventShortDetail)
                .addParams("eventId", eventId)
                .addParams("sportsType", "2")
                .build()
                .execute(object : Callback<EventInformation>() {

                    override fun onResponse(response: EventInformation, id: Int) {
                        initGameInformation(response)
                    }

                    // Reads the whole body as a string and maps it to EventInformation; the object
                    // returned here is the one onResponse receives.
                    override fun parseNetworkResponse(response: Response?, id: Int): EventInformation {
                        val string = response?.body()?.string()
                        return Gson().fromJson(string, object : TypeToken<EventInformation>() {}.type)
                    }

                    // Failures are only logged, so the labels keep whatever text the layout gave
                    // them.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                    }
                })
    }

    private fun initGameInformation(data: EventInformation) {
        courtTv.text = "球场名称:${data.building}"
        timeTv.text = "开球时间:${data.raceDate}"
        tTv.text = "默认T台: 蓝T"
        // Kotlin string templates print null as the text "null", so null fields show the bare
        // label instead. For example, a scale of 36 shows the label followed by 36.
        if (data.scale == null) {
            scaleTv.text = "赛事规模:"
        } else {
            scaleTv.text = "赛事规模:${data.scale}"
        }
        if (data.competitionSystem == null) {
            gamerulerTv.text = "赛制:"
        } else {
            gamerulerTv.text = "赛制:${data.competitionSystem}"
        }
        if (data.prize == null) {
            awardsTv.text = "奖项:"
        } else {
            awardsTv.text = "奖项:${data.prize}"
        }
        // Empty or null rules still load the style block alone, so the WebView gets a page with no
        // body text.
        if (data.registrationRules == "" || data.registrationRules == null) {
            webView.loadDataWithBaseURL(Api.baseImgUrl, CSS_STYLE + "" + "", "text/html", "UTF-8", null)
        } else {
            // Api.baseImgUrl is the base URL, so relative image paths inside the rules HTML
            // resolve against it.
            webView.loadDataWithBaseURL(Api.baseImgUrl, CSS_STYLE + data.registrationRules, "text/html", "UTF-8", null)

        }
    }

    companion object {
        val TAG = EventInformationFragment::class.java.simpleName.toString()
        /**
         * Builds the fragment with the event id in its arguments, under the key that
         * getEventInformationData reads back.
         */
        fun newInstance(eventId: String): EventInformationFragment {
            val args = Bundle()
            val eventInformationFragment = EventInformationFragment()
            args.putString("eventId", eventId)
            eventInformationFragment.arguments = args
            return eventInformationFragment
        }
    }

}
